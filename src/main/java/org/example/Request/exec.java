/*
 * Request data holding only a name, read through its getter.
 */
package org.example.Request;

public class exec {
    String name;
    public String getName() {
        return name;
    }
}
