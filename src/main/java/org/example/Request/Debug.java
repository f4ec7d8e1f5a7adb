/*
 * Request data holding only the path of a file.
 */
package org.example.Request;

public class Debug {
    String path;
    public String getPath() {
        return path;
    }
}
