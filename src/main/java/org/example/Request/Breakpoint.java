/*
 * Mutable request carrying a breakpoint's source path and its line number or function name, the
 * same two values Debuger.addBreakpoint takes.
 */
package org.example.Request;

public class Breakpoint {
    String  path;
    String lineOrFunction;
    public Breakpoint(String path, String lineOrFunction) {
        this.path = path;
        this.lineOrFunction = lineOrFunction;
    }
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public String getLineOrFunction() {
        return lineOrFunction;
    }
    public void setLineOrFunction(String lineOrFunction) {
        this.lineOrFunction = lineOrFunction;
    }
}
