/*
 * Turns a project's node tree into a nested tree of plain path, name, extension and directory
 * values. The project constructor fills in the root and then calls getTreeStructureRec, which
 * copies each child node into a new instance through the setters and recurses into it. The whole
 * tree is therefore copied at construction, and later filesystem changes are not reflected.
 */
package org.example.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.example.Interface.Node;
import org.example.Interface.Project;

public class Hierarchy {

    private String path;
    private String name;
    private String extension;

    private boolean directory;

    private List<Hierarchy> children;

    /**
     * The root is always marked as a directory, whatever the node reports.
     */
    public Hierarchy(Project project) {
        Node rootNode = project.getRootNode();
        this.path = rootNode.getPath().toString();
        this.name = rootNode.getName();
        this.extension = rootNode.getExtension();
        this.directory = true;
        this.children = getTreeStructureRec(rootNode);
    }

    public Hierarchy(){};

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getExtension() {
        return extension;
    }

    public boolean isDirectory() {
        return directory;
    }

    public List<Hierarchy> getChildren() {
        return children;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public void setChildren(List<Hierarchy> children) {
        this.children = children;
    }

    private static List<Hierarchy> getTreeStructureRec(Node currentNode) {

        List<Node> listNode = currentNode.getChildren();

        // Leaves get an immutable empty list, so adding to the children of a leaf throws
        // UnsupportedOperationException.
        if (listNode.isEmpty()) {
            return Collections.emptyList();
        }
        List<Hierarchy> hierarchyList = new ArrayList<>();
        listNode.stream()
                .sorted((a, b) -> {
                    String valA = a.getName();
                    String valB = b.getName();
                    if ((a.isFile() && b.isFile()) || (a.isFolder() && b.isFolder())) {
                        return valA.compareTo(valB);
                    }
                    return Boolean.compare(a.isFile(), b.isFile());
                })
                .forEach(node -> {
                    Hierarchy hierarchy = new Hierarchy();
                    hierarchy.setPath(node.getPath().toString());
                    hierarchy.setName(node.getName());
                    hierarchy.setExtension(node.getExtension());
                    hierarchy.setDirectory(node.isFolder());
                    hierarchy.setChildren(getTreeStructureRec(node));
                    hierarchyList.add(hierarchy);
                });
        return hierarchyList;
    }
}
