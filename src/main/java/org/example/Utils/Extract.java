package org.example.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Extract {

    // Extrais le chemin et le nom de fichier d'un chemin.
    public static List<String> StringToPathAndName(String path) {
        // Splits a path at its last separator, because the first group is greedy. For example,
        // /home/u/main.c gives /home/u and main.c, /main.c gives an empty directory and main.c,
        // and a trailing slash gives an empty name. A path with no separator throws MyError.
        Pattern pattern;
        if (!Os.isWindows) {
            pattern = Pattern.compile("(.*)/([^/]*)");
        } else {
            pattern = Pattern.compile("(.*)\\\\([^\\\\]*)");
        }
        Matcher matcher = pattern.matcher(path);
        List<String> stringList = new ArrayList<>();
        if (matcher.find()) {
            stringList.add(matcher.group(1));
            if (matcher.group(2) == null)
            {
                stringList.add("");
            } else {
                stringList.add(matcher.group(2));
            }
            return stringList;
        } else {
            throw new MyError("regex", "no match found");
        }
    }
}
