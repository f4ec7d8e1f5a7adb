package org.example.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class NodeServiceUtils {

    // Supprime un fichier, ou un dossier avec tout son contenu.
    public static void deleteRecursive(File file) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        Files.delete(file.toPath());
    }

    // Crée un nouveau fichier vide.
    public static void touch_file(File file) throws IOException {
        Files.createFile(file.toPath());
    }

    // Crée un nouveau dossier.
    public static void mkdir(File file) throws IOException {
        Files.createDirectory(file.toPath());
    }

    // Déplace un fichier ou un dossier.
    public static void move_file(Path src, Path dst) throws IOException {
        Files.move(src, dst);
    }
}
