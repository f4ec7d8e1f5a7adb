package org.example.Service;

import java.nio.file.Path;

import org.example.Entity.ProjectEntity;
import org.example.Interface.Project;

public class ProjectService implements org.example.Interface.ProjectService {

    NodeService nodeService = new NodeService();

    @Override
    // Charge un projet à partir d'un chemin racine.
    public Project load(Path root) {
        return new ProjectEntity(root);
    }

    @Override
    // Retourne le service de gestion des nœuds associé.
    public NodeService getNodeService() {
        return nodeService;
    }

}
