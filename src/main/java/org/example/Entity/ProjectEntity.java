/*
 * Holds the project's single root node; the constructor and setRootNode each build a fresh
 * NodeEntity, so an unusable path fails there with MyError.
 */
package org.example.Entity;

import java.nio.file.Path;

import org.example.Interface.Node;
import org.example.Interface.Project;

public class ProjectEntity implements Project {
    protected NodeEntity rootNode;

    public ProjectEntity(Path path) {
        rootNode = new NodeEntity(path);
    }

    @Override
    public Node getRootNode() {
        return rootNode;
    }

    @Override
    public void setRootNode(Path path) {
        rootNode = new NodeEntity(path);
    }
}
