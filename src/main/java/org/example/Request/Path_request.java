/*
 * Request data holding a single path string, read through its getter.
 */
package org.example.Request;

public class Path_request {
    String path;
    public String getPath() {
        return path;
    }
}
