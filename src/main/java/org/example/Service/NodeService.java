package org.example.Service;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.example.Entity.NodeEntity;
import org.example.Interface.Node;
import org.example.Utils.NodeServiceUtils;

public class NodeService implements org.example.Interface.NodeService {

    @Override
    // Supprime un nœud (fichier/dossier) du système de fichiers en récursif.
    public void delete(Node node) throws IOException {
        NodeServiceUtils.deleteRecursive(new File(node.getPath().toString())); //convert to file
    }

    @Override
    // Cree un nouveau fichier ou dossier selon le type fourni.
    public Node create(String path, String name, Node.Type type) throws IOException {
        File newFile = new File(path, name);
        if(type == Node.Types.FILE){ //create a file with utils
            NodeServiceUtils.touch_file(newFile);
            return new NodeEntity(newFile.toPath());
        }
        else{ //create a folder with utils
            NodeServiceUtils.mkdir(newFile);
            return new NodeEntity(newFile.toPath());
        }
    }

    @Override
    // Déplace un nœud vers un nouveau dossier.
    public Node move(Node nodeToMove, Node destinationFolder) throws IOException {
        Path srcPath = nodeToMove.getPath();
        Path dstPath = Paths.get(destinationFolder.getPath().toString(), srcPath.getFileName().toString());
        NodeServiceUtils.move_file(srcPath, dstPath);
        return new NodeEntity(dstPath);
    }
}
