package org.example.Interface;

import java.nio.file.Path;

// Interface représentant un projet avec des opérations de gestion des nœuds et du répertoire racine.
public interface Project {

    // Renvoie le nœud racine du projet.
    Node getRootNode();

    void setRootNode(Path root);

}
