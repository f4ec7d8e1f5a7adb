/*
 * Wraps one filesystem path as a tree node that knows whether it is a file or a folder and splits
 * its last segment into a name and an extension. The constructor first asks the filesystem for the
 * type and then runs the path text through a regex that depends on the platform separator. Either
 * step can throw MyError, so an instance only exists for a path that was a file or folder when it
 * was built and whose text contains the separator. Children are listed one level deep on demand,
 * each wrapped as a new NodeEntity, so nothing is cached and each call reflects the disk at that
 * moment.
 */
package org.example.Entity;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.example.Interface.Node;
import org.example.Utils.MyError;
import org.example.Utils.Os;

public class NodeEntity implements Node {
    protected Path _path;
    protected Type _type;
    protected String _name;
    protected String _extension;

    public NodeEntity(Path path) {
        _path = path;
        // getType() reads _path, so _path must be assigned before this call.
        _type = getType();
        List<String> stringList = extractNameWithPath(path.toString());
        _name = stringList.get(0);
        _extension = stringList.get(1);
    }

    // Splits the last path segment into its name (up to the first dot) and the rest as extension
    private static List<String> extractNameWithPath(String path) {
        Pattern pattern;
        if (Os.isWindows) {
            pattern = Pattern.compile(".*\\\\([^[\\\\.]]*)(\\..*)?");
        } else {
            pattern = Pattern.compile(".*/([^[/.]]*)(\\..*)?");
        }
        Matcher matcher = pattern.matcher(path);
        List<String> stringList = new ArrayList<>();

        // Greedy .* backtracks to the last separator, so for /home/u/a.tar.gz group 1 is a and
        // group 2 is .tar.gz; with no dot group 2 is null and the extension becomes the empty
        // string.
        if (matcher.find()) {
            stringList.add(matcher.group(1));
            if (matcher.group(2) == null) {
                stringList.add("");
            } else {
                stringList.add(matcher.group(2));
            }

            return stringList;
        } else {
            // A path text without any separator, such as a bare relative name, ends up here.
            throw new MyError("regex", "no match found");
        }
    }

    @Override
    public String getName() {
        return _name;
    }

    @Override
    public String getExtension() {
        return _extension;
    }

    @Override
    public Path getPath() {
        return _path;
    }

    @Override
    public Type getType() {
        File file = new File(_path.toString());
        if (file.isFile()) {
            return Types.FILE;
        }
        if (file.isDirectory()) {
            return Types.FOLDER;
        }
        throw new MyError("NodeEntity", "getType() : wasn't able to find type of the path");
    }

    @Override
    public List<Node> getChildren() {
        if (_type == Types.FILE) {
            return Collections.emptyList();
        }
        File root = new File(_path.toString());
        File[] files = root.listFiles();
        // listFiles returns null when the directory cannot be read, and that case yields an empty
        // list instead of an exception.
        Stream<File> fileStream = files == null ?  Stream.empty() : Arrays.stream(files);
        // Entries that are neither file nor folder are dropped, because the NodeEntity constructor
        // would throw on them.
        return fileStream.filter(file -> file.isFile() || file.isDirectory())
                .map(file -> new NodeEntity(file.toPath()))
                .collect(Collectors.toList());
    }

    @Override
    public boolean isFile() {
        return Node.super.isFile();
    }

    @Override
    public boolean isFolder() {
        return Node.super.isFolder();
    }

    @Override
    public String toString() {
        return "path: " + _path.toString() + ", type: " + _type.toString();
    }
}
