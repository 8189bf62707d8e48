/*
 * Checks that AdfTreeData refuses a second top-level node that reuses code "1" by throwing
 * BusinessLogicException.
 */
package ru.welvatec.composite.data.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

import ru.welvatec.exception.BusinessLogicException;

class AdfTreeDataTest {

    @Test
    void aTopLevelNodeWithATakenCodeIsRefusedAndLeavesTheModelAsItWas() {
        AdfTreeData<String> tree = new AdfTreeData<>(null);
        AdfTreeNode<String> first = new AdfTreeNode<>("a", "1", "First");
        tree.addNode(first, null);

        // The refused node differs from the first only in its first argument, so the clash is on
        // the code.
        assertThrows(BusinessLogicException.class, () -> tree.addNode(new AdfTreeNode<>("b", "1", "Second"), null));
        assertEquals(List.of(first), tree.getModel());
        // Rebuilding the index after the refusal still maps "1" to the first node.
        tree.refreshIndex();
        assertEquals(first, tree.getNode("1"));
    }
}
