/*
 * Starts the real server once through Main.main, then drives its routes over HTTP as a browser
 * front end would and checks both the JSON answers and their effects on disk. Each test gets a
 * fresh temporary directory that load fills with main.c and lib and registers as the project, so
 * relative paths in requests resolve against it. The static client and the first response are
 * shared; first is captured before any project exists, so it shows the server's initial state.
 * Compile, exec, debug and terminal tests run real compilers, programs, a debugger and a terminal,
 * which started finds among this JVM's descendant processes.
 */
package org.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import spark.Spark;

// Les routes de Main, appelées en HTTP sur localhost:4567 comme le ferait le front.
class MainTest {
    /**
     * One client serves every test, for both blocking and asynchronous sends.
     */
    static final HttpClient client = HttpClient.newHttpClient();
    /**
     * Answer to /hierarchy taken in start before any project is loaded; serverStartsOnHomeWithCors
     * reads it.
     */
    static HttpResponse<String> first;

    /**
     * JUnit gives each test method its own empty directory, so files written by one test never
     * reach another.
     */
    @TempDir
    Path root;

    @BeforeAll
    static void start() throws Exception {
        Main.main(new String[0]);
        // Blocks until the server accepts connections; without it the first request could arrive
        // too early and fail.
        Spark.awaitInitialization();
        first = send(HttpRequest.newBuilder(URI.create("http://localhost:4567/hierarchy")));
    }

    // Un projet avec plus d'un élément : main.c et un dossier lib.
    @BeforeEach
    void load() throws Exception {
        // This program prints "hi" and exits with 3, the values execRunsOnlyAnExecutable checks.
        Files.writeString(root.resolve("main.c"), "#include <stdio.h>\nint main(){printf(\"hi\\n\");return 3;}\n");
        Files.createDirectory(root.resolve("lib"));
        // Every test starts with this root loaded, so later paths such as "main.c" are relative to
        // it.
        assertEquals("SUCCESS", post("project", "{\"path\":\"" + root + "\"}").get("status").getAsString());
    }

    static HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    static HttpRequest.Builder request(String route, String body) {
        // 60-second limit per request, since compile, exec and debug wait on external processes.
        return HttpRequest.newBuilder(URI.create("http://localhost:4567/" + route)).timeout(Duration.ofSeconds(60)).POST(HttpRequest.BodyPublishers.ofString(body));
    }

    static JsonObject post(String route, String body) throws Exception {
        HttpResponse<String> response = send(request(route, body));
        // Any status other than 200 fails the test, so errors must come back as 200 with status
        // ERROR in the JSON.
        assertEquals(200, response.statusCode());
        return JsonParser.parseString(response.body()).getAsJsonObject();
    }

    // Attend un processus lancé par le serveur dont la commande finit par name.
    static ProcessHandle started(String name) throws InterruptedException {
        // 150 polls of 200 ms give about 30 seconds; descendants also covers processes started by
        // a child, not only direct children.
        for (int i = 0; i < 150; i++) {
            Optional<ProcessHandle> found = ProcessHandle.current().descendants()
                    .filter(p -> p.info().command().orElse("").endsWith(name)).findFirst();
            if (found.isPresent()) {
                return found.get();
            }
            Thread.sleep(200);
        }
        throw new AssertionError(name + " was not started");
    }

    static String status(JsonObject answer) {
        return answer.get("status").getAsString();
    }

    @Test
    void serverStartsOnHomeWithCors() {
        assertEquals(200, first.statusCode());
        assertEquals("http://localhost:3000", first.headers().firstValue("Access-Control-Allow-Origin").orElse(""));
        // Before any project is loaded, the tree's root path is "/home".
        assertEquals("/home", JsonParser.parseString(first.body()).getAsJsonObject()
                .getAsJsonObject("data").get("path").getAsString());
    }

    @Test
    void projectIsLoadedOrNotFound() throws Exception {
        JsonObject missing = post("project", "{\"path\":\"" + root.resolve("nope") + "\"}");
        assertEquals("ERROR", status(missing));
        // A missing path still answers HTTP 200, with ERROR and this exact message.
        assertEquals("Path not found", missing.get("message").getAsString());
    }

    @Test
    void hierarchyListsFoldersFirstThenByName() throws Exception {
        Files.createDirectories(root.resolve("zz/inner"));
        Files.writeString(root.resolve("a.h"), "");
        // Dangling link: because "broken" sorts before "lib" and "main", it cannot be listed as a
        // folder or file by name without shifting the checked order.
        Files.createSymbolicLink(root.resolve("broken"), root.resolve("nowhere"));
        JsonObject data = JsonParser.parseString(send(HttpRequest.newBuilder(URI.create("http://localhost:4567/hierarchy"))).body())
                .getAsJsonObject().getAsJsonObject("data");
        assertEquals(root.toString(), data.get("path").getAsString());
        JsonArray children = data.getAsJsonArray("children");
        // Folders lib and zz come first, then files a and main, named without their extension;
        // only these first four entries are checked.
        String[] names = {"lib", "zz", "a", "main"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], children.get(i).getAsJsonObject().get("name").getAsString());
        }
        JsonObject main = children.get(3).getAsJsonObject();
        assertEquals(".c", main.get("extension").getAsString());
        assertFalse(main.get("directory").getAsBoolean());
        JsonObject zz = children.get(1).getAsJsonObject();
        assertTrue(zz.get("directory").getAsBoolean());
        // Nested children carry absolute paths, here root/zz/inner.
        assertEquals(root.resolve("zz/inner").toString(),
                zz.getAsJsonArray("children").get(0).getAsJsonObject().get("path").getAsString());
    }

    @Test
    void fileIsReadOnlyInsideTheRoot() throws Exception {
        JsonObject data = post("info/file", "{\"path\":\"main.c\"}").getAsJsonObject("data");
        assertEquals("main.c", data.get("name").getAsString());
        assertTrue(data.get("content").getAsString().startsWith("#include <stdio.h>"));
        assertEquals("ERROR", status(post("info/file", "{\"path\":\"absent.c\"}")));
        // The file sits beside root and is reached with "../name"; it exists, yet reading it must
        // fail, and finally removes it because the temporary directory will not.
        Path outside = Files.createTempFile(root.getParent(), "outside", ".c");
        try {
            assertEquals("ERROR", status(post("info/file", "{\"path\":\"../" + outside.getFileName() + "\"}")));
        } finally {
            Files.delete(outside);
        }
    }

    @Test
    void folderIsCreatedOnce() throws Exception {
        assertEquals("SUCCESS", status(post("create/folder", "{\"path\":\"src\"}")));
        assertTrue(Files.isDirectory(root.resolve("src")));
        // Creating an existing folder again is an error.
        assertEquals("ERROR", status(post("create/folder", "{\"path\":\"src\"}")));
    }

    @Test
    void fileIsCreatedWithItsMissingFolder() throws Exception {
        // The missing folder src is created along with src/a.c.
        assertEquals("SUCCESS", status(post("create/file", "{\"path\":\"src/a.c\"}")));
        assertTrue(Files.isRegularFile(root.resolve("src/a.c")));
        assertEquals("ERROR", status(post("create/file", "{\"path\":\"src/a.c\"}")));
    }

    @Test
    void saveReplacesTheContent() throws Exception {
        assertEquals("SUCCESS", status(post("file", "{\"path\":\"main.c\",\"content\":\"int main(){return 0;}\"}")));
        assertEquals("int main(){return 0;}", Files.readString(root.resolve("main.c")));
    }

    @Test
    void deleteRemovesAWholeFolder() throws Exception {
        Files.writeString(root.resolve("lib/b.c"), "int b;");
        assertEquals("SUCCESS", status(post("delete", "{\"path\":\"lib\"}")));
        assertFalse(Files.exists(root.resolve("lib")));
        assertTrue(Files.exists(root.resolve("main.c")));
        assertEquals("ERROR", status(post("delete", "{\"path\":\"lib\"}")));
        // An empty path names the root itself; deleting it must fail and main.c must remain.
        assertEquals("ERROR", status(post("delete", "{\"path\":\"\"}")));
        assertTrue(Files.exists(root.resolve("main.c")));
    }

    @Test
    void compileUsesTheCompilerOfTheExtension() throws Exception {
        // "-o a" is passed to the compiler and the output a lands in the root.
        JsonObject c = post("compile", "{\"path\":\"main.c\",\"option\":\"-o a\"}").getAsJsonObject("data");
        assertEquals(0, c.get("exitValue").getAsInt());
        assertTrue(Files.isExecutable(root.resolve("a")));
        Files.writeString(root.resolve("b.cpp"), "#include <iostream>\nint main(){std::cout << 1;}\n");
        assertEquals(0, post("compile", "{\"path\":\"b.cpp\",\"option\":\"-o b\"}").getAsJsonObject("data").get("exitValue").getAsInt());
        Files.writeString(root.resolve("bad.c"), "int main(){return x;}");
        // A source error is not a request error: data holds exitValue 1 and the compiler text in
        // content.
        JsonObject bad = post("compile", "{\"path\":\"bad.c\"}").getAsJsonObject("data");
        assertEquals(1, bad.get("exitValue").getAsInt());
        assertTrue(bad.get("content").getAsString().contains("error"));
        Files.writeString(root.resolve("a.h"), "");
        JsonObject header = post("compile", "{\"path\":\"a.h\"}");
        assertEquals("ERROR", status(header));
        // An unsupported extension gives ERROR, with the explanation in data rather than message.
        assertEquals("Wrong type : .h", header.get("data").getAsString());
        // Each line is 10 + 80 + 2 characters, so 1000 lines make 92 000 characters of warnings;
        // compiling must still finish with exit value 0.
        Files.writeString(root.resolve("loud.c"), ("#warning \"" + "w".repeat(80) + "\"\n").repeat(1000) + "int main(){}\n");
        assertEquals(0, post("compile", "{\"path\":\"loud.c\"}").getAsJsonObject("data").get("exitValue").getAsInt());
    }

    @Test
    void execRunsOnlyAnExecutable() throws Exception {
        post("compile", "{\"path\":\"main.c\",\"option\":\"-o a\"}");
        JsonObject run = post("exec", "{\"name\":\"a\"}").getAsJsonObject("data");
        // 3 and "hi\n" come from main.c's return and printf.
        assertEquals(3, run.get("exitValue").getAsInt());
        assertEquals("hi\n", run.get("out_content").getAsString());
        // A source file is not run.
        assertEquals("ERROR", status(post("exec", "{\"name\":\"main.c\"}")));
        Files.writeString(root.resolve("err.c"), "#include <stdio.h>\nint main(){for(int i=0;i<200000;i++)fputc('e',stderr);puts(\"done\");}\n");
        post("compile", "{\"path\":\"err.c\",\"option\":\"-o err\"}");
        JsonObject loud = post("exec", "{\"name\":\"err\"}").getAsJsonObject("data");
        assertEquals("done\n", loud.get("out_content").getAsString());
        // 200 000 'e' bytes go to stderr; err_content must hold 200 001 characters and stdout
        // "done\n" must still arrive whole.
        assertEquals(200001, loud.get("err_content").getAsString().length());
    }

    @Test
    void breakpointsReachGdbOnDebug() throws Exception {
        Files.writeString(root.resolve("helper.h"), "int helper(int x){return x+1;}\n");
        Files.writeString(root.resolve("d.c"), "#include \"helper.h\"\nint main(){\n int a=1;\n a=helper(a);\n return a;\n}\n");
        // Breakpoints are registered before debugging, by line number or function name; only the
        // HTTP status is checked here.
        assertEquals(200, send(request("breakpoint", "{\"path\":\"d.c\",\"lineOrFunction\":\"4\"}")).statusCode());
        assertEquals(200, send(request("breakpoint", "{\"path\":\"d.c\",\"lineOrFunction\":\"3\"}")).statusCode());
        assertEquals(200, send(request("breakpoint", "{\"path\":\"helper.h\",\"lineOrFunction\":\"helper\"}")).statusCode());

        // Sent asynchronously because the debug request stays open while the debugger runs.
        CompletableFuture<HttpResponse<String>> debug = client.sendAsync(request("debug", "{\"path\":\"d.c\"}").build(),
                HttpResponse.BodyHandlers.ofString());
        ProcessHandle gdb = started("gdb");
        List<String> args = List.of(gdb.info().arguments().orElseThrow());
        assertEquals(".debug", args.get(0));
        // Each registered breakpoint must reach the debugger as a "break file:lineOrFunction"
        // argument; args is printed on failure.
        assertTrue(args.containsAll(List.of("break d.c:4", "break d.c:3", "break helper.h:helper")), args.toString());
        // The debugged program is built as .debug in the root.
        assertTrue(Files.isExecutable(root.resolve(".debug")));
        assertFalse(debug.isDone());

        // Destroying the debugger's parent ends the session, after which the pending request must
        // finish with 200 within 30 seconds.
        gdb.parent().orElseThrow().destroy();
        assertEquals(200, debug.get(30, TimeUnit.SECONDS).statusCode());
    }

    @Test
    void terminalOpensInTheProjectRoot() throws Exception {
        assertEquals(200, send(HttpRequest.newBuilder(URI.create("http://localhost:4567/terminal"))).statusCode());
        ProcessHandle terminal = started("xfce4-terminal");
        try {
            // Linux exposes a process's working directory at /proc/<pid>/cwd; toRealPath on both
            // sides removes links in the temporary path.
            assertEquals(root.toRealPath(), Path.of("/proc/" + terminal.pid() + "/cwd").toRealPath());
        } finally {
            // Killed in finally so the terminal does not outlive the test.
            terminal.destroy();
        }
    }
}
