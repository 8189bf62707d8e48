/*
 * Checks the relation-tree bean over a hierarchy built in setUp: a Client, a LoanApplication under
 * it, and three Comments under the application, the last of them moved to DELETED. The start
 * document is given to the tree through the idStartDoc key of the page flow. The tree is built
 * from the client down, with each type's children grouped in a folder node named by type and
 * count. The tests set the show-deleted flag and apply it with switchShowDeleted. They look nodes
 * up by document id through PbDocumentTreeData to see deleted documents appear and vanish.
 */
package ru.welvatec.backing.PbDocument;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.myfaces.trinidad.model.RowKeySet;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.FrontOfficeWorld;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.TemporalEntity.pbdocumenttree.PbDocumentTreeData;
import ru.welvatec.TemporalEntity.pbdocumenttree.PbDocumentTreeNode;
import ru.welvatec.pbtree.TemporalEntity.PbTreeModel;

/**
 * The tree of a document's relations: built from the document's topmost readable ancestor, with
 * children in folders by type, the start document opened and chosen, and deleted documents hidden
 * until asked for.
 */
class PbDocumentTreeMBTest {

	private FrontOfficeWorld world;
	private Map<String, Object> pageFlow;
	private PbDocument client;
	private PbDocument application;
	/**
	 * Index 2 is deleted in setUp; index 0 is deleted during the second test.
	 */
	private List<PbDocument> comments = new ArrayList<>();

	@BeforeEach
	void setUp() {
		world = new FrontOfficeWorld();
		world.type("Client", Arrays.asList("ACTIVE", "DELETED"), "PbAdmin");
		world.type("LoanApplication", Arrays.asList("CREATED", "DELETED"), "PbAdmin");
		world.type("Comment", Arrays.asList("CREATED", "DELETED"), "PbAdmin", "Text:String");
		client = world.newDoc("Client", null, "ACTIVE");
		application = world.newDoc("LoanApplication", client.getId(), "CREATED");
		for (int i = 0; i < 3; i++)
			comments.add(world.newDoc("Comment", application.getId(), "CREATED", "Text", "c" + i));
		// Moved through the workflow in a transaction, leaving two live comments and one deleted.
		world.tx(() -> world.workFlow.moveState(world.doc.find(comments.get(2).getId()), "DELETED", null));
		pageFlow = world.faces("/tree.jspx");
		pageFlow.put("idStartDoc", application.getId());
	}

	@AfterEach
	void tearDown() {
		world.close();
	}

	private static List<String> names(List<PbDocumentTreeNode> nodes) {
		List<String> ret = new ArrayList<>();
		for (PbDocumentTreeNode n : nodes)
			ret.add(n.getCode());
		return ret;
	}

	@Test
	void treeGrowsFromTheTopAncestorWithFoldersAndHidesDeleted() {
		PbDocumentTreeMB tree = new PbDocumentTreeMB();
		PbTreeModel<PbDocumentTreeNode> model = tree.getTreeModel();
		List<PbDocumentTreeNode> roots = model.getTreeData().getModel();
		// The only root is the client, coded D plus its id; the start application sits below it.
		assertEquals(Arrays.asList("D" + client.getId()), names(roots));
		// each type's documents in a folder of their own
		PbDocumentTreeNode appFolder = roots.get(0).getChilds().get(0);
		assertEquals("Тип LoanApplication (Количество документов: 1)", appFolder.getName());
		PbDocumentTreeNode appNode = appFolder.getChilds().get(0);
		assertEquals(application.getId(), appNode.getId());
		PbDocumentTreeNode folder = appNode.getChilds().stream().filter(n -> n.getName().startsWith("Тип Comment")).findFirst().get();
		// Two, not three: the deleted comment is hidden by default.
		assertEquals("Тип Comment (Количество документов: 2)", folder.getName());
		assertEquals(2, folder.getChilds().size());

		RowKeySet disclosed = tree.getDisclosed();
		// Row keys are lists of node codes from the root, so the selected key runs client, folder,
		// application.
		assertTrue(disclosed.contains(Arrays.asList(roots.get(0).getCode())));
		assertTrue(tree.getSelected().contains(Arrays.asList(roots.get(0).getCode(), appFolder.getCode(), appNode.getCode())));
		assertEquals(application.getId(), tree.getCurrentNode().getDoc().getId());

		// The flag is applied by switchShowDeleted; the same folder node read earlier gains the
		// third comment.
		tree.setNotShowDeleted(false);
		tree.switchShowDeleted();
		assertEquals(3, folder.getChilds().size());
		tree.setNotShowDeleted(true);
		tree.switchShowDeleted();
		assertEquals(2, folder.getChilds().size());
		PbDocumentTreeData data = (PbDocumentTreeData) tree.getTreeModel().getTreeData();
		// A hidden document is gone from the lookup by id as well, not only from its folder.
		assertTrue(data.getAllById(comments.get(2).getId()).isEmpty());
	}

	@Test
	void aDocumentDeletedWhileDeletedAreShownIsHiddenWithThem() {
		PbDocumentTreeMB tree = new PbDocumentTreeMB();
		PbDocumentTreeData data = (PbDocumentTreeData) tree.getTreeModel().getTreeData();
		tree.setNotShowDeleted(false);
		tree.switchShowDeleted();
		// the comment opened from the tree and deleted on its own page
		tree.setCurrentNode(data.getAllById(comments.get(0).getId()).iterator().next());
		tree.getDocForEditId();
		world.tx(() -> world.workFlow.moveState(world.doc.find(comments.get(0).getId()), "DELETED", null));
		// The comment was live when deleted ones were shown, so hiding them must now catch this
		// deletion too.
		tree.refreshTableFromEdit();

		tree.setNotShowDeleted(true);
		tree.switchShowDeleted();
		assertTrue(data.getAllById(comments.get(0).getId()).isEmpty());
	}
}
