package org.example.Utils;

// Erreur levée par le programme, avec l'endroit où elle survient.
public class MyError extends RuntimeException {
    public MyError(String where, String message) {
        super(where + " : " + message);
    }
}
