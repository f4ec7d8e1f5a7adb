/*
 * Compiles a C or C++ source with debug symbols through Execute, then opens gdb on the result in a
 * new terminal and passes each recorded breakpoint as a gdb break command. Breakpoints sit in a
 * static map shared by all callers, so they must be added before debug is called to reach that
 * session.
 */
package org.example.Feature;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.example.Utils.Os;

public class Debuger {

    /**
     * Maps a source path to its breakpoint specs. The LinkedHashSet drops duplicate specs for one
     * path and keeps their insertion order, and nothing in this class removes entries.
     */
    static Map<String,Set<String>> breakpoints = new HashMap<>();

    public static void addBreakpoint(String path, String lineOrFunction) {
        breakpoints.computeIfAbsent(path, key -> new LinkedHashSet<>()).add(lineOrFunction);
    }

    public static void debug(String root, String path){
        int index = path.lastIndexOf('.');
        // A path with no dot, or with only a leading one, does nothing.
        if(index > 0){
            String extension = path.substring(index + 1);
            Execute.type fileType;
            // Only the exact extension c selects gcc; any other extension, such as cpp or h,
            // selects g++.
            if (extension.equals("c")) {
                fileType = Execute.type.C;
            } else {
                fileType = Execute.type.CPP;
            }
            Runtime runtime = Runtime.getRuntime();
            List<String> command;
            if (!Os.isWindows) {
                try {
                    Execute.exec_cpp_or_c(root,path,fileType,"-g -o .debug");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                command = new ArrayList<>(List.of("/usr/bin/xfce4-terminal", "--disable-server", "-x", "gdb", ".debug"));
            } else {
                try {
                    Execute.exec_cpp_or_c(root,path,fileType,"-g -o debug");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                command = new ArrayList<>(List.of("cmd", "/c", "start", "cmd", "/c", "gdb", "debug"));
            }
            for(Map.Entry<String, Set<String>> entry : breakpoints.entrySet()) {
                for (String lineOrFunction : entry.getValue()) {
                    // Each spec becomes a pair of arguments, for example -ex and break main.c:42.
                    command.add("-ex");
                    command.add("break " + entry.getKey() + ":" + lineOrFunction);
                }
            }
            try {
                Process process = runtime.exec(command.toArray(new String[0]), null, new File(root));
                process.waitFor();
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
