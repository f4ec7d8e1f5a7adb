/*
 * Request data holding a file path and a compiler option string.
 */
package org.example.Request;

public class compile {
    String path;
    String option;
    public String getPath() {
        return path;
    }
    public String getOption() {
        return option;
    }
}
