/*
 * Request data holding a file path and its text content.
 */
package org.example.Request;

public class ContentFile {
    String path;
    String content;
    public String getPath() {
        return path;
    }
    public String getContent() {
        return content;
    }
}
