/*
 * Sets up a Rates glossary whose Value field is made chronical by a direct update of
 * GlossMetaData. Record BASE gets two dated values: 5 from 2020-01-01 and 7 from 2021-01-01. The
 * record is then opened as "record" for HistoryEditMB. The test binds a RichTreeTable to the
 * page's tree model, selects the first history entry under the Value node, calls onDelete and
 * counts what is left.
 */
package ru.welvatec.backing.glossary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Date;

import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.entity.Glossary;
import ru.welvatec.pbtree.PbTreeUtils;
import ru.welvatec.pbtree.TemporalEntity.PbTreeNode;
import ru.welvatec.web.glossary.HistoryEditSupportBean;
import testsupport.TestFaces;

/**
 * The history of a chronical field of a glossary record edited on its page: an entry deleted leaves the
 * other entries as they are.
 */
class HistoryEditMBTest {

	private AmlTestBeans beans;
	private TestFaces faces;

	@BeforeEach
	void setUp() {
		beans = new AmlTestBeans(new HistoryEditSupportBean());
		beans.list("Rates", "Value:Integer");
		// The update runs inside beans.run, before any record exists, so both entries are written
		// as history.
		beans.run(() -> beans.em.createQuery("update GlossMetaData m set m.chronical = true where m.fieldCode = 'Value'")
				.executeUpdate());
		Long id = beans.record("Rates", "BASE").getId();
		// Each entry is written in its own run: the record is found as of the entry's date, Value
		// is set, and the record is edited as of that same date.
		for (String[] entry : new String[][] { { "2020-01-01", "5" }, { "2021-01-01", "7" } })
			beans.run(() -> {
				Glossary rec = beans.gloss.find(id, Date.valueOf(entry[0]));
				beans.gloss.putAddFieldValue(rec, "Value", Integer.valueOf(entry[1]));
				beans.gloss.edit(rec, Date.valueOf(entry[0]));
			});
		faces = beans.faces("record", beans.gloss.find("Rates", "BASE"));
	}

	@AfterEach
	void tearDown() {
		faces.close();
		beans.close();
	}

	@Test
	void aDeletedEntryAddsNoEntryDatedToday() {
		HistoryEditMB page = new HistoryEditMB();
		RichTreeTable tree = new RichTreeTable();
		tree.setValue(page.getTreeModel());
		page.setTreeTable(tree);
		PbTreeNode<?> root = page.getTreeModel().getTreeData().getNode("Value");
		assertEquals(2, root.getChilds().size());
		// The selection key set is built from the tree model for the first child of Value, the
		// entry from 2020-01-01.
		tree.setSelectedRowKeys(PbTreeUtils.buildSelectedRowKeySet(page.getTreeModel(), (HistoryEditMB.FieldHistoryTreeItem) root.getChilds().get(0)));
		page.onDelete(null);
		assertEquals(1, root.getChilds().size());
	}
}
