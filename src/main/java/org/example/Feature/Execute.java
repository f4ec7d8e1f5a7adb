/*
 * Runs the GNU compilers and built programs as child processes in the project root and captures
 * their output. Both methods read standard output on the calling thread while a second thread
 * drains standard error. They join that thread before waiting for the exit code, so the captured
 * text is complete when the status object is built. Neither method sets a timeout, so each one
 * blocks until the child ends.
 */
package org.example.Feature;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.example.Response.StatusCompile;
import org.example.Response.StatusExec;
import org.example.Utils.Os;

public class Execute {

    /**
     * Selects the compiler: CPP runs g++ and C runs gcc.
     */
    public static enum type {
        CPP,
        C
    }

    public static StatusCompile exec_cpp_or_c(String root, String path, type fileType, String option) throws IOException, InterruptedException {
        ProcessBuilder processBuilder = new ProcessBuilder();
        processBuilder.directory(Paths.get(root).toFile());
        if (Os.isWindows) {
            System.out.println(path);
        }
        List<String> command = new ArrayList<>();
        if(fileType == type.CPP){
            command.add("g++");
        } else {
            command.add("gcc");
        }
        command.add(path);
        if(option != null){
            // Options are split on runs of whitespace, so "-g -o .debug" becomes three arguments.
            // A null option adds none, and no quoting is understood, so an argument cannot contain
            // a space.
            for (String arg : option.trim().split("\\s+")) {
                if (!arg.isEmpty()) {
                    command.add(arg);
                }
            }
        }
        processBuilder.command(command);
        Process process = processBuilder.start();
        StringBuilder output = new StringBuilder();
        StringBuilder error = new StringBuilder();
        BufferedReader output_reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        BufferedReader error_reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
        // stderr est lu en parallèle : sinon son tube plein bloque le processus pendant qu'on lit stdout
        Thread error_thread = new Thread(() -> error_reader.lines().forEach(error_line -> error.append(error_line).append("\n")));
        error_thread.start();
        String output_line;
        while ((output_line = output_reader.readLine()) != null) {
            output.append(output_line).append("\n");
        }
        // Joining first guarantees that error holds all of stderr before it may be returned.
        error_thread.join();
        int exitVal = process.waitFor();
        // On success, content is the compiler's stdout; on failure, it is only the compiler's
        // stderr. So warnings printed during a successful build are not returned.
        if (exitVal == 0) {
            return new StatusCompile(exitVal,output.toString());
        } else {
            return new StatusCompile(exitVal,error.toString());
        }
    }

    public static StatusExec exec_executable(String root, String name) throws IOException, InterruptedException {
        ProcessBuilder processBuilder = new ProcessBuilder();
        processBuilder.directory(Paths.get(root).toFile());
        if (!Os.isWindows) {
            // Outside Windows, the name is run from root with a ./ prefix; on Windows, cmd
            // resolves it.
            processBuilder.command("./" + name);
        }else{
            processBuilder.command("cmd", "/c", name);
        }
        Process process = processBuilder.start();
        StringBuilder output = new StringBuilder();
        StringBuilder error = new StringBuilder();
        BufferedReader output_reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        BufferedReader error_reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
        Thread error_thread = new Thread(() -> error_reader.lines().forEach(error_line -> error.append(error_line).append("\n")));
        error_thread.start();
        String output_line;
        while ((output_line = output_reader.readLine()) != null) {
            output.append(output_line).append("\n");
        }
        error_thread.join();
        int exitVal = process.waitFor();
        // Both branches keep stdout and stderr alike, so callers must read the exit value to tell
        // success from failure.
        if (exitVal == 0) {
            return new StatusExec(exitVal,output.toString(),error.toString());
        } else {
            return new StatusExec(exitVal,output.toString(),error.toString());
        }
    }
}
