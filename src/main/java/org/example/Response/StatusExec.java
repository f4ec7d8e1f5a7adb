/*
 * Holds the result of running a built program: its exit code plus its full standard output and
 * standard error, each line ending in a newline. Both texts are kept whatever the exit code, so
 * callers judge success only by exitValue.
 */
package org.example.Response;

public class StatusExec {

    private int exitValue;
    private String out_content;
    private String err_content;

    public StatusExec(int exitValue, String out_content, String err_content) {
        this.exitValue = exitValue;
        this.out_content = out_content;
        this.err_content = err_content;
    }

    public int getExitValue() {
        return exitValue;
    }

    public void setExitValue(int exitValue) {
        this.exitValue = exitValue;
    }

    public String getOut_content() {
        return out_content;
    }

    public void setOut_content(String out_content) {
        this.out_content = out_content;
    }

    public String getErr_content() {
        return err_content;
    }

    public void setErr_content(String err_content) {
        this.err_content = err_content;
    }
}
