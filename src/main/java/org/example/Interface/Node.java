package org.example.Interface;

import java.nio.file.Path;
import java.util.List;

// Interface représentant un nœud (fichier ou dossier) du projet.
public interface Node {

    // Type d'un nœud.
    interface Type {
    }

    // Les types possibles d'un nœud.
    enum Types implements Type {
        FILE,
        FOLDER
    }

    String getName();

    String getExtension();

    Path getPath();

    Type getType();

    // Renvoie les nœuds contenus dans ce nœud (vide pour un fichier).
    List<Node> getChildren();

    default boolean isFile() {
        return getType() == Types.FILE;
    }

    default boolean isFolder() {
        return getType() == Types.FOLDER;
    }
}
