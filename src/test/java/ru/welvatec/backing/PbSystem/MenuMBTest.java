/*
 * Drives the menu setup bean through a RichTreeTable bound to its tree model, over a Loans folder
 * with three ordered items whose access is given to RUK. setUp wraps the faces application so that
 * EL resolution and the project stage come from the test context. It also installs a render kit
 * without renderers, and only then builds the tree and attaches it to the view root and the bean.
 * Rows are chosen by name through choose, which walks folders and their items by row key as a
 * click would. Copy and paste move an item, the access pages change a folder's roles, and the
 * order and disclosure of folders are checked.
 */
package ru.welvatec.backing.PbSystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import javax.el.ELResolver;
import javax.faces.application.Application;
import javax.faces.application.ApplicationWrapper;
import javax.faces.application.ProjectStage;

import org.apache.myfaces.trinidad.model.RowKeySetTreeImpl;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import ru.welvatec.TemporalEntity.MenuTreeNode;
import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.entity.Glossary;
import testsupport.TestFaces;
import testsupport.TestRendering;

/**
 * Menu setup: an item marked and placed after another takes the place after it in its folder; a
 * folder's access is given to the roles chosen; a folder's items are shown in their order; the tree opens with its
 * folders disclosed on its first display.
 */
class MenuMBTest {

	private AmlTestBeans beans;
	private TestFaces faces;
	private Glossary loans;
	private MenuMB page;
	private RichTreeTable tree;

	@BeforeEach
	void setUp() {
		beans = new AmlTestBeans();
		beans.list("MenuFolder", "Order:Integer");
		// Items point to their folder's id through Parent and carry their place in Order.
		beans.list("MenuItem", "Parent:OtherDict", "Order:Integer");
		beans.list("ROLESACC");
		beans.record("ROLESACC", "TO");
		beans.record("ROLESACC", "RUK");
		loans = beans.record("MenuFolder", "Loans", "Order", 1);
		beans.record("MenuItem", "LOANAPPLICATIONLIST", "Parent", loans.getId(), "Order", 1);
		beans.record("MenuItem", "LOANCALCULATOR", "Parent", loans.getId(), "Order", 2);
		beans.record("MenuItem", "CHECKS", "Parent", loans.getId(), "Order", 3);
		// RUK starts as the only role with access to Loans.
		beans.run(() -> beans.gloss.updateAccess(loans.getId(), new HashSet<>(Arrays.asList("RUK"))));
		faces = beans.faces();
		// the tree sorts its rows by a property, read through the application's resolver
		Application app = faces.context().getApplication();
		faces.context().application(new ApplicationWrapper() {
			@Override
			public Application getWrapped() {
				return app;
			}

			@Override
			public ProjectStage getProjectStage() {
				return ProjectStage.UnitTest;
			}

			@Override
			public ELResolver getELResolver() {
				return faces.el().context().getELResolver();
			}
		});
		// components find no renderer, so that their client ids and partial targets need none
		faces.context().renderKit(new TestRendering.TestRenderKit());
		page = new MenuMB();
		tree = new RichTreeTable();
		// choose adds row keys to this set, so it must exist before any row is chosen.
		tree.setSelectedRowKeys(new RowKeySetTreeImpl());
		tree.setValue(page.getTreeModel());
		faces.viewRoot().getChildren().add(tree);
		page.setTreeComp(tree);
	}

	@AfterEach
	void tearDown() {
		faces.close();
		beans.close();
	}

	/** Chooses the row of the folder or item with the name, as a click on it in the tree does. */
	private void choose(String name) {
		// The selection and row currency are reset so the search starts at the top level with
		// nothing selected.
		tree.getSelectedRowKeys().clear();
		tree.setRowKey(null);
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.setRowIndex(i);
			Object folder = tree.getRowKey();
			if (((MenuTreeNode) tree.getRowData()).getName().equals(name)) {
				tree.getSelectedRowKeys().add(folder);
				tree.setRowKey(null);
				return;
			}
			// The folder is entered to scan its items. Its key is restored afterwards, so the next
			// row index again counts top-level folders.
			tree.enterContainer();
			for (int j = 0; j < tree.getRowCount(); j++) {
				tree.setRowIndex(j);
				if (((MenuTreeNode) tree.getRowData()).getName().equals(name)) {
					Object item = tree.getRowKey();
					// Currency is reset before the item's key is added, leaving the tree at the
					// top level.
					tree.setRowKey(null);
					tree.getSelectedRowKeys().add(item);
					return;
				}
			}
			tree.setRowKey(folder);
		}
		// No folder or item on the two levels has the name.
		throw new AssertionError("no row " + name);
	}

	/** The names of the folder's rows as the tree shows them. */
	private List<String> rowsOf(String folder) {
		choose(folder);
		// The chosen folder is made current so enterContainer lists its items.
		tree.setRowKey(tree.getSelectedRowKeys().iterator().next());
		tree.enterContainer();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.setRowIndex(i);
			names.add(((MenuTreeNode) tree.getRowData()).getName());
		}
		tree.setRowKey(null);
		return names;
	}

	private List<String> itemsInOrder() {
		return beans.gloss.findAll("MenuItem").stream()
				.sorted(Comparator.comparing(g -> (Integer) g.obtainAddFieldValue("Order"))).map(Glossary::getCode)
				.collect(Collectors.toList());
	}

	@Test
	void anItemIsMovedAndAFolderGivenToARole() {
		choose("CHECKS");
		beans.run(() -> page.doCopy(null));
		choose("LOANAPPLICATIONLIST");
		beans.run(() -> page.doPaste(null));
		// CHECKS, copied and pasted onto LOANAPPLICATIONLIST, now comes right after it, and
		// LOANCALCULATOR moves down.
		assertEquals(Arrays.asList("LOANAPPLICATIONLIST", "CHECKS", "LOANCALCULATOR"), itemsInOrder());

		choose("Loans");
		assertEquals("setUpAccess", page.moveToAccess());
		assertEquals("editOld", page.prepareEditOld());
		// Editing shows the roles set in setUp.
		assertEquals(Arrays.asList("RUK"), page.getSelectedRoles());
		page.setSelectedRoles(Arrays.asList("TO", "RUK"));
		assertEquals("back", beans.tx(page::saveRecord));
		// Access is now held by both chosen roles, TO added to RUK.
		assertEquals(new HashSet<>(Arrays.asList("TO", "RUK")), new HashSet<>(beans.gloss.findAllRolesHavingAccess(loans.getId())));
	}

	@Test
	void aFoldersItemsAreShownInTheirOrder() {
		Glossary reports = beans.record("MenuFolder", "Reports", "Order", 2);
		beans.record("MenuItem", "CBREPORT3979", "Parent", reports.getId(), "Order", 2);
		// Order 2 is stored before Order 1, so the expected list shows the tree sorts by Order
		// rather than by insertion.
		beans.record("MenuItem", "CBREPORTS", "Parent", reports.getId(), "Order", 1);
		// A fresh bean so its model includes the Reports folder.
		page = new MenuMB();
		tree.setValue(page.getTreeModel());
		assertEquals(Arrays.asList("CBREPORTS", "CBREPORT3979"), rowsOf("Reports"));
	}

	@Test
	void theTreeOpensWithItsFoldersOnItsFirstDisplay() {
		page = new MenuMB();
		// An empty disclosed set, which the first display must fill.
		tree.setDisclosedRowKeys(new RowKeySetTreeImpl());
		page.setTreeComp(tree);
		tree.setValue(page.getTreeModel());
		choose("Loans");
		// The Loans folder's row key is among the disclosed ones.
		assertTrue(tree.getDisclosedRowKeys().contains(tree.getSelectedRowKeys().iterator().next()));
	}
}
