package org.example.Interface;

import java.io.IOException;

public interface NodeService {
    // Supprime un nœud (fichier ou répertoire) du système de fichiers.
    void delete(Node node) throws IOException;

    // Crée un nouveau fichier ou répertoire selon le type spécifié à l'emplacement donné.
    Node create(String path, String name, Node.Type type) throws IOException;

    // Déplace un nœud vers un nouveau répertoire.
    Node move(Node nodeToMove, Node destinationFolder) throws IOException;
}
