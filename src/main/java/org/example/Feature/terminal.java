/*
 * Opens an interactive terminal window in the project root: xfce4-terminal outside Windows, or a
 * new cmd window on Windows.
 */
package org.example.Feature;

import java.io.File;
import java.io.IOException;

import org.example.Utils.Os;

public class terminal {
    public static void startTerminal(String root) {
        Runtime runtime = Runtime.getRuntime();
        String command;
        if (!Os.isWindows) {
            command = "/usr/bin/xfce4-terminal";
        }else{
            command = "cmd /c start cmd";
        }
        try {
            runtime.exec(command, null, new File(root));
        } catch (IOException e) {
            // A failed launch is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

}
