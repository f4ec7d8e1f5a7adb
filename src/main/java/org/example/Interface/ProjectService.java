/*
 * Loads a project from its root path and exposes the node operations.
 */
package org.example.Interface;

import java.nio.file.Path;

public interface ProjectService {
    Project load(Path root);
    NodeService getNodeService();

}
