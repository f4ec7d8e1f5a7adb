/*
 * Checks that NodeService.move puts a file and a folder inside a destination folder. A file a.c
 * and a folder lib holding inner are moved into dst; afterwards their content and nested folder
 * exist under dst and the old paths are gone.
 */
package org.example.Service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.example.Entity.NodeEntity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NodeServiceTest {

    @Test
    void moveFileAndFolderIntoAFolder(@TempDir Path root) throws Exception {
        Path dst = Files.createDirectory(root.resolve("dst"));
        Path file = Files.writeString(root.resolve("a.c"), "int a;");
        Path folder = Files.createDirectories(root.resolve("lib/inner"));
        NodeService nodeService = new NodeService();

        // move returns a node for the new location, dst/a.c, not for the destination folder
        // itself.
        assertEquals(dst.resolve("a.c"), nodeService.move(new NodeEntity(file), new NodeEntity(dst)).getPath());
        nodeService.move(new NodeEntity(root.resolve("lib")), new NodeEntity(dst));

        assertEquals("int a;", Files.readString(dst.resolve("a.c")));
        assertTrue(Files.isDirectory(dst.resolve("lib/inner")));
        assertFalse(Files.exists(file));
        assertFalse(Files.exists(folder));
    }
}
