/*
 * Checks that the tree table builds its starting disclosed and selected row keys from
 * TreeTableParameters, and that FilterString bolds the matched part of a name. Each tree test
 * opens a TestFaces context over a page, wraps the child map from tree() in parameters, and puts
 * them under the component's "value" attribute. The component reads them when its key sets are
 * asked for. A row key is the list of node strings from the root down, such as ["root", "a",
 * "a1"].
 */
package ru.welvatec.composite.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.myfaces.trinidad.model.RowKeySet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.GlossaryController;
import ru.welvatec.composite.data.tree.FilterString;
import ru.welvatec.composite.data.tree.TreeTableParameters;
import testsupport.TestCdi;
import testsupport.TestFaces;

class AdfTreeTableCompTest {

    @BeforeEach
    void glossaryController() {
        // Before each test, registers in TestCdi a proxy that implements GlossaryController and
        // returns null from every call, so a CDI lookup of that type finds an instance.
        TestCdi.install().add(Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {GlossaryController.class}, (proxy, method, args) -> null));
    }

    /** root - a - a1 - a11, root - b; codes are the names. */
    private static Map<String, List<String>> tree() {
        Map<String, List<String>> data = new HashMap<>();
        // "b" and "a11" get no entry of their own, so they have no children and count as leaves.
        data.put("root", new ArrayList<>(Arrays.asList("a", "b")));
        data.put("a", new ArrayList<>(Arrays.asList("a1")));
        data.put("a1", new ArrayList<>(Arrays.asList("a11")));
        return data;
    }

    private static AdfTreeTableComp<String> treeTable(TreeTableParameters<String> parameters) {
        AdfTreeTableComp<String> treeTable = new AdfTreeTableComp<>();
        // The parameters go in as a plain attribute value, with no EL binding, and the component
        // reads them from there.
        treeTable.getAttributes().put("value", parameters);
        return treeTable;
    }

    @Test
    void upperLevelDisclosureOpensTheRootAndItsChildrenThatHaveChildren() {
        try (TestFaces faces = TestFaces.install("/tree.xhtml")) {
            // The node string serves as both its code and its name, so the row keys hold the node
            // strings themselves.
            TreeTableParameters<String> parameters = new TreeTableParameters<>(AdfTreeTableCompTest::tree, s -> s, s -> s);
            parameters.setDiscloseUpperLevel(true);
            AdfTreeTableComp<String> treeTable = treeTable(parameters);

            RowKeySet disclosed = treeTable.getDisclosedKeySet();

            assertTrue(disclosed.contains(Arrays.asList("root")));
            // "a" is opened because it has a child, while "b" under the same root is not.
            assertTrue(disclosed.contains(Arrays.asList("root", "a")));
            assertFalse(disclosed.contains(Arrays.asList("root", "b")), "a leaf is not disclosed");
            assertFalse(disclosed.contains(Arrays.asList("root", "a", "a1")), "the third level stays closed");
            // Only the first key of the selected set is checked, and it is the root's one-element
            // path.
            assertEquals(Arrays.asList("root"), treeTable.getSelectedKeySet().iterator().next(), "the root is selected");
        }
    }

    @Test
    void disclosurePredicateOpensMatchingNodesWithTheirPath() {
        try (TestFaces faces = TestFaces.install("/tree.xhtml")) {
            TreeTableParameters<String> parameters = new TreeTableParameters<>(AdfTreeTableCompTest::tree, s -> s, s -> s);
            // Only "a1" matches, yet the next asserts expect every ancestor on its path to be
            // disclosed as well.
            parameters.setInitialDisclosurePredicate("a1"::equals);
            AdfTreeTableComp<String> treeTable = treeTable(parameters);

            RowKeySet disclosed = treeTable.getDisclosedKeySet();

            assertTrue(disclosed.contains(Arrays.asList("root", "a", "a1")));
            assertTrue(disclosed.contains(Arrays.asList("root", "a")), "the path to the node is disclosed too");
            // "b" is not on the path to "a1", so it stays closed.
            assertFalse(disclosed.contains(Arrays.asList("root", "b")));
        }
    }

    @Test
    void theFilteredTextIsBoldedInANameWithALetterThatGrowsInUpperCase() {
        FilterString filter = new FilterString();
        filter.setFilter("*стр");

        // The tags sit exactly around "стр" even though the name holds "ß", which
        // String.toUpperCase turns into the two letters "SS". The leading "*" of the filter does
        // not appear in the output.
        assertEquals("Straße, <b>стр</b>ойка", filter.formatValue("Straße, стройка"));
    }
}
