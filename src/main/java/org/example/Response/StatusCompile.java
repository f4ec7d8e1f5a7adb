/*
 * Holds the result of a compiler run: the process exit code, and a content string that is the
 * compiler's standard output when the code is zero and its standard error otherwise.
 */
package org.example.Response;

public class StatusCompile {
    private int exitValue;
    private String content;
    public StatusCompile(int exitValue, String content) {
        this.exitValue = exitValue;
        this.content = content;
    }
    public int getExitValue() {
        return exitValue;
    }
    public void setExitValue(int exitValue) {
        this.exitValue = exitValue;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
}
