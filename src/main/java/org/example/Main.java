/*
 * Starts a Spark HTTP server that exposes a workspace rooted at one directory. Clients choose the
 * root, browse its tree, read, create, overwrite and delete files and folders, compile C or C++
 * sources, run executables, and drive the debugger and terminal features. A single Project loaded
 * at start-up is captured by the route handlers and replaced in place by /project, so each later
 * request resolves its relative path against whatever root was set last. Most file routes join the
 * root and the client's relative path with the platform separator and reject the result unless
 * isInsideRoot accepts it. They then answer with a Gson-serialized StandardResponse carrying
 * SUCCESS or ERROR.
 */
package org.example;

import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Objects;

import org.example.Entity.NodeEntity;
import org.example.Feature.Debuger;
import org.example.Feature.Execute;
import org.example.Feature.terminal;
import org.example.Interface.Node;
import org.example.Interface.Project;
import org.example.Request.Breakpoint;
import org.example.Request.ContentFile;
import org.example.Request.Debug;
import org.example.Request.Path_request;
import org.example.Request.compile;
import org.example.Request.exec;
import org.example.Response.Hierarchy;
import org.example.Response.InfoFile;
import org.example.Response.StandardResponse;
import org.example.Response.StatusCompile;
import org.example.Response.StatusExec;
import org.example.Response.StatusResponse;
import org.example.Service.ProjectService;
import org.example.Utils.Extract;
import org.example.Utils.Os;

import spark.Spark;

public class Main {
    /**
     * Normalizing both sides removes . and .. segments before the prefix test, so with root
     * /home/u a request for ../v becomes /home/v and is refused. The root itself is also refused,
     * and a string that Paths.get cannot parse returns false instead of throwing.
     */
    private static boolean isInsideRoot(Project project, String path) {
        try {
            Path base = project.getRootNode().getPath().toAbsolutePath().normalize();
            Path target = Paths.get(path).toAbsolutePath().normalize();
            return target.startsWith(base) && !target.equals(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }

    public static void main(String[] args) {
        // Runs after every route and adds CORS headers, so a browser page served from the local
        // origin on port 3000 may call these endpoints with GET or POST.
        Spark.after((request, response) -> {
            response.header("Access-Control-Allow-Origin", "http://localhost:3000");
            response.header("Access-Control-Allow-Methods", "GET, POST");
        });

        Path root ;
        // The start-up root is the parent of the user home folders on each platform, until a
        // client posts to /project.
        if (!Os.isWindows) {
            root = Paths.get("/home");
        } else {
            root = Paths.get("C:\\Users");
        }
        ProjectService projectService = new ProjectService();

        // This one instance is shared by the handlers below; no route creates its own.
        Project project = projectService.load(root);

//  /project ------------------------------------------------------------------- //

        Spark.post("/project",(request, response) -> {
            response.type("application/json");

            Path_request path_request = new Gson().fromJson(request.body(), Path_request.class);

            File file = new File(path_request.getPath());
            // Only existence is tested. The new root then replaces the old one for every later
            // request, and setRootNode can still throw MyError from NodeEntity.
            if (!file.exists()) {
                return new Gson().toJson(new StandardResponse(StatusResponse.ERROR, "Path not found"));
            }

            project.setRootNode(Paths.get(path_request.getPath()));
            project.getRootNode().getPath();

            return new Gson().toJson(new StandardResponse(StatusResponse.SUCCESS, "Loading the project root node"));
        });

//  /hierarchy ----------------------------------------------------------------- //

        Spark.get("/hierarchy", (request, response) -> {
            response.type("application/json");

            // Hierarchy is built from the current root on each request, so the listing follows
            // disk changes and root switches.
            Hierarchy hierarchy = new Hierarchy(project);

            return new Gson().toJson(new StandardResponse(StatusResponse.SUCCESS,new Gson().toJsonTree(hierarchy)));
        });

//  /info/file ----------------------------------------------------------------- //

        Spark.post("/info/file", (request, response) -> {
            response.type("application/json");
            Path_request path_request = new Gson().fromJson(request.body(), Path_request.class);
            try {
                String path;
                // The client path is relative; with root /home/u and a.txt the joined text is
                // /home/u/a.txt.
                if (!Os.isWindows) {
                    path = project.getRootNode().getPath() + "/" + path_request.getPath();
                }
                else {
                    path = project.getRootNode().getPath() + "\\" + path_request.getPath();
                }
                Path of = Path.of(path);
                // Failing the containment check is turned into an IOException, so it shares the
                // catch below with read failures such as a missing file or a folder path.
                if (!isInsideRoot(project, path)) {
                    throw new IOException();
                }

                // Files.readString decodes as UTF-8 and throws a CharacterCodingException, an
                // IOException, for malformed input, which also lands in the catch.
                String content = Files.readString(of);

                Node node = new NodeEntity(of);
                // The extension keeps its leading dot, so joining the two restores the full file
                // name: a plus .txt gives a.txt.
                String name = node.getName() + node.getExtension();

                InfoFile infoFile = new InfoFile(name, content);

                return new Gson().toJson(new StandardResponse(StatusResponse.SUCCESS,new Gson().toJsonTree(infoFile)));
            } catch (IOException e) {
                String error = "no file with the path : " + project.getRootNode().getPath() + "/" + path_request.getPath();
                return new Gson().toJson(new StandardResponse(StatusResponse.ERROR,new Gson().toJsonTree(error)));
            }
        });

//  /create/folder ------------------------------------------------------------- //

        Spark.post("/create/folder", (request, response) -> {
            response.type("application/json");
            Path_request path_request = new Gson().fromJson(request.body(), Path_request.class);
            String path;
            if (!Os.isWindows) {
                path = project.getRootNode().getPath() + "/" + path_request.getPath();
            }
            else {
                path = project.getRootNode().getPath() + "\\" + path_request.getPath();
            }
            // The joined path is split into two parts, and create receives them as its first two
            // arguments.
            List<String> path_and_name = Extract.StringToPathAndName(path);

            try {
                // The check runs after the split but before anything touches the disk, so a
                // refused path creates nothing.
                if (!isInsideRoot(project, path)) {
                    throw new IOException();
                }
                Node createNode = projectService.getNodeService().create(path_and_name.get(0),
                        path_and_name.get(1),
                        Node.Types.FOLDER);
                String success = "Success to create the file with the path : " + createNode.getPath();
                return new Gson().toJson(new StandardResponse(StatusResponse.SUCCESS, new Gson().toJsonTree(success)));
            } catch (IOException e) {
                String error = "Impossible to create the folder with the path : " + project.getRootNode().getPath() + "/" + path_request.getPath();
                return new Gson().toJson(new StandardResponse(StatusResponse.ERROR, new Gson().toJsonTree(error)));
            }
        });

//  /create/file --------------------------------------------------------------- //

        Spark.post("/create/file", (request, response) -> {
            response.type("application/json");
            Path_request path_request = new Gson().fromJson(request.body(), Path_request.class);
            String path;
            if (!Os.isWindows) {
                path = project.getRootNode().getPath() + "/" + path_request.getPath();
            } else {
                path = project.getRootNode().getPath() + "\\" + path_request.getPath();
            }
            List<String> path_and_name = Extract.StringToPathAndName(path);

            try {
                if (!isInsideRoot(project, path)) {
                    throw new IOException();
                }
                // Only the immediate parent is created here, by splitting the parent path again.
                // For new/x.txt under the root, new is made in the root and then x.txt inside new.
                File folder = new File(path_and_name.get(0));
                if (!folder.exists()) {
                    List<String> path_and_name_folder = Extract.StringToPathAndName(path_and_name.get(0));
                    projectService.getNodeService().create(path_and_name_folder.get(0), path_and_name_folder.get(1), Node.Types.FOLDER);
                }
                Node createNode = projectService.getNodeService().create(path_and_name.get(0), path_and_name.get(1), Node.Types.FILE);
                String success = "Success to create the file with the path : " + createNode.getPath();
                return new Gson().toJson(new StandardResponse(StatusResponse.SUCCESS, new Gson().toJsonTree(success)));
            } catch (IOException e) {
                String error = "Impossible to create the file with the path : " + project.getRootNode().getPath() + "/" + path_request.getPath();
                return new Gson().toJson(new StandardResponse(StatusResponse.ERROR, new Gson().toJsonTree(error)));
            }
        });

//  /file ---------------------------------------------------------------------- //

        Spark.post("/file", (request, response) -> {
            response.type("application/json");
            ContentFile contentFile = new Gson().fromJson(request.body(), ContentFile.class);

            String path;
            if (!Os.isWindows) {
                path = project.getRootNode().getPath() + "/" + contentFile.getPath();
            } else {
                path = project.getRootNode().getPath() + "\\" + contentFile.getPath();
            }

            try {
                // The check must come before the FileWriter, because opening it already creates or
                // empties the target.
                if (!isInsideRoot(project, path)) {
                    throw new IOException();
                }
                // Append is false, so the posted content replaces the whole file instead of being
                // added to it.
                FileWriter fileWriter = new FileWriter(path, false);
                // Closing the BufferedWriter also closes the wrapped FileWriter, which flushes the
                // text to disk.
                try (BufferedWriter writer = new BufferedWriter(fileWriter)) {
                    writer.write(contentFile.getContent());
                }

                String success = "Success to change the file";
                return new Gson().toJson(new StandardResponse(StatusResponse.SUCCESS, new Gson().toJsonTree(success)));
            } catch (IOException e) {
                String error = "Impossible to open the file with the path : " + project.getRootNode().getPath() + "/" + contentFile.getPath();
                return new Gson().toJson(new StandardResponse(StatusResponse.ERROR, new Gson().toJsonTree(error)));
            }
        });

//  /delete -------------------------------------------------------------------- //

        Spark.post("/delete", (request, response) -> {
            response.type("application/json");
            Path_request path_request = new Gson().fromJson(request.body(), Path_request.class);

            String path;
            if (!Os.isWindows) {
                path = project.getRootNode().getPath() + "/" + path_request.getPath();
            } else {
                path = project.getRootNode().getPath() + "\\" + path_request.getPath();
            }
            try {
                File file = new File(path);
                // Existence is required because the NodeEntity built next throws MyError for a
                // path that is neither a file nor a folder.
                if (!isInsideRoot(project, path) || !file.exists()) {
                    throw new IOException();
                }

                Node nodeToDelete = new NodeEntity(Paths.get(path));

                projectService.getNodeService().delete(nodeToDelete);

                String success = "Success to delete the file/folder";
                return new Gson().toJson(new StandardResponse(StatusResponse.SUCCESS, new Gson().toJsonTree(success)));
            } catch (IOException e) {
                String error = "Impossible to delete the file/folder with the path : " + project.getRootNode().getPath() + "/" + path_request.getPath();
                return new Gson().toJson(new StandardResponse(StatusResponse.ERROR, new Gson().toJsonTree(error)));
            }
        });

//  /compile ------------------------------------------------------------------- //

        Spark.post("/compile", (request, response) -> {
            response.type("application/json");
            compile compile = new Gson().fromJson(request.body(), compile.class);

            String path;

            if (!Os.isWindows) {
                path = project.getRootNode().getPath() + "/" + compile.getPath();
            } else {
                path = project.getRootNode().getPath() + "\\" + compile.getPath();
            }
            // Each refusal branch stores its own message in error before throwing, so the catch
            // reports why the request was refused.
            String error = "";
            try {
                File file = new File(path);
                if (!isInsideRoot(project, path) || !file.isFile()) {
                    error = "Impossible to exec the file with the path : " + project.getRootNode().getPath() + "/" + compile.getPath();
                    throw new IOException();
                }
                Node node = new NodeEntity(Paths.get(path));
                Execute.type type;
                // The extension selects the toolchain: .cpp and .cc map to CPP and .c maps to C.
                // Any other value, including the empty extension of a name without a dot, is
                // refused.
                if (Objects.equals(node.getExtension(), ".cpp") || Objects.equals(node.getExtension(), ".cc")) {
                    type = Execute.type.CPP;
                } else if (Objects.equals(node.getExtension(), ".c")) {
                    type = Execute.type.C;
                } else {
                    error = "Wrong type : " + node.getExtension();
                    throw new IOException();
                }
                // The root path is passed alongside the source path and the client's option value,
                // and the returned StatusCompile becomes the data of a SUCCESS reply.
                StatusCompile statusCompile = Execute.exec_cpp_or_c(project.getRootNode().getPath().toString(), path, type, compile.getOption());

                return new Gson().toJson(new StandardResponse(StatusResponse.SUCCESS, new Gson().toJsonTree(statusCompile)));
            } catch (IOException | InterruptedException e) {
                return new Gson().toJson(new StandardResponse(StatusResponse.ERROR, new Gson().toJsonTree(error)));
            }
        });

//  /exec ---------------------------------------------------------------------- //

        Spark.post("/exec", (request, response) -> {
            response.type("application/json");
            exec exec = new Gson().fromJson(request.body(), exec.class);

            try {
                System.out.println(project.getRootNode().getPath().toString());
                System.out.println(exec.getName());
                System.out.println(new File(project.getRootNode().getPath().toString() + "/" + exec.getName()).exists());
                // Unlike the other routes, the name is joined with a forward slash on every
                // platform, and the target must be both inside the root and executable by this
                // process.
                if (!isInsideRoot(project, project.getRootNode().getPath() + "/" + exec.getName())
                        || !Files.isExecutable(Paths.get(project.getRootNode().getPath() + "/" + exec.getName()))) {
                    throw new IOException();
                }
                // Execute receives the root and the bare name, not the joined path.
                StatusExec statusExec = Execute.exec_executable(project.getRootNode().getPath().toString(), exec.getName());

                return new Gson().toJson(new StandardResponse(StatusResponse.SUCCESS, new Gson().toJsonTree(statusExec)));
            } catch (IOException | InterruptedException e) {
                String error = "this file is not executable (name : " + exec.getName() + ")";
                // The error reply carries the exception's own text.
                return new Gson().toJson(new StandardResponse(StatusResponse.ERROR, new Gson().toJsonTree(e.toString())));
            }
        });

//  /breakpoint ---------------------------------------------------------------- //

        Spark.post("/breakpoint", (request, response) -> {
            Breakpoint breakpoint = new Gson().fromJson(request.body(), Breakpoint.class);

            // The breakpoint path and line-or-function value are forwarded unchanged; when the
            // call returns, the reply body is empty.
            Debuger.addBreakpoint(breakpoint.getPath(), breakpoint.getLineOrFunction());

            return "";
        });

//  /debug --------------------------------------------------------------------- //

        Spark.post("/debug", (request, response) -> {
            Debug debug = new Gson().fromJson(request.body(), Debug.class);
            System.out.println(debug.getPath());
            // The debugger receives the root and the client's path as separate arguments.
            Debuger.debug(project.getRootNode().getPath().toString(), debug.getPath());

            return "";
        });

//  /terminal ------------------------------------------------------------------- //

        Spark.get("/terminal", (request, response) -> {
            // The terminal is started with the current root path, and the GET reply has an empty
            // body.
            terminal.startTerminal(project.getRootNode().getPath().toString());

            return "";
        });
    }
}
