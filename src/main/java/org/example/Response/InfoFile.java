/*
 * Response data pairing a file name with its full text content.
 */
package org.example.Response;

public class InfoFile {
    private String name;
    private String content;

    public InfoFile(String name, String content) {
        this.name = name;
        this.content = content;
    }
}
