/*
 * Exercises PbTableModel over four rows keyed 1 to 4 whose info.rank values are 30, null, 10 and
 * 20. The same list is bound to the EL variable rows, so the model's #{rows} expression reads it
 * on refresh. An HtmlDataTable with id t1 is added to the view root and serves as the source of
 * the synthetic selection events. keys walks the model by index, so its result shows the model's
 * current sort order.
 */
package ru.welvatec.pbTable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.faces.component.html.HtmlDataTable;

import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.RowKeySetImpl;
import org.apache.myfaces.trinidad.model.SortCriterion;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.component.rich.data.RichTable;

import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;
import testsupport.TestFaces;

/**
 * The screens' table model: sorting by a property path, row access, selection from the table's
 * events (cleared with the table's own) and refresh through its EL expression.
 */
class PbTableModelTest {

	/**
	 * Rank is nested one level down so that the sort key is the two-step path info.rank.
	 */
	public static class Info {
		private final Integer rank;

		Info(Integer rank) {
			this.rank = rank;
		}

		public Integer getRank() {
			return rank;
		}
	}

	/**
	 * A row's key is its id, and that key is what every assertion compares.
	 */
	public static class Row implements PbTableModelItem {
		private final Long id;
		private final Info info;

		Row(long id, Integer rank) {
			this.id = id;
			this.info = new Info(rank);
		}

		public Info getInfo() {
			return info;
		}

		@Override
		public Object getKey() {
			return id;
		}
	}

	private TestFaces faces;
	private HtmlDataTable table;
	private final List<Row> rows = new ArrayList<>(
			Arrays.asList(new Row(1, 30), new Row(2, null), new Row(3, 10), new Row(4, 20)));

	@BeforeEach
	void setUp() {
		faces = TestFaces.install("/test.jspx");
		table = new HtmlDataTable();
		table.setId("t1");
		faces.viewRoot().getChildren().add(table);
		faces.el().variables().put("rows", rows);
	}

	@AfterEach
	void tearDown() {
		faces.close();
	}

	/**
	 * setRowIndex moves the model's current row, so after the walk the model is left on the last
	 * row.
	 */
	private static List<Object> keys(PbTableModel<Row> model) {
		List<Object> keys = new ArrayList<>();
		for (int i = 0; i < model.getRowCount(); i++) {
			model.setRowIndex(i);
			keys.add(model.getRowKey());
		}
		return keys;
	}

	/**
	 * Builds an event whose added set holds the given keys and whose removed set is empty.
	 */
	private SelectionEvent select(Object... keys) {
		RowKeySetImpl added = new RowKeySetImpl();
		added.addAll(Arrays.asList(keys));
		return new SelectionEvent(table, new RowKeySetImpl(), added);
	}

	@Test
	void rowsAreSortedByThePropertyPathWithNullsFirst() {
		PbTableModel<Row> model = new PbTableModel<>("#{rows}", rows, "info.rank", true, false);
		// Ascending by rank puts row 2's null first: null, 10, 20, 30 gives keys 2, 3, 4, 1.
		assertEquals(Arrays.asList(2L, 3L, 4L, 1L), keys(model));
		model.setSortCriteria(Collections.singletonList(new SortCriterion("info.rank", false)));
		// Descending gives 30, 20, 10, null, so keys 1, 4, 3, 2, and the null row ends last.
		assertEquals(Arrays.asList(1L, 4L, 3L, 2L), keys(model));
		// Lookup by key 3 must return the very object at list index 2, whatever the sort order;
		// index 4 is past the four rows.
		model.setRowKey(3L);
		assertSame(rows.get(2), model.getRowData());
		model.setRowIndex(4);
		assertFalse(model.isRowAvailable());
	}

	@Test
	void singleSelectionKeepsTheLastSelectedRowMultipleKeepsAll() {
		// With the last constructor argument false, the second event replaces the first and only
		// key 3 is left; the table is taken from the event's source.
		PbTableModel<Row> single = new PbTableModel<>("#{rows}", rows, "info.rank", true, false);
		single.onSelect(select(1L));
		single.onSelect(select(3L));
		assertEquals(Arrays.asList(3L), single.getSelectedRowKeyList());
		assertSame(table, single.getTableComp());

		// With the last argument true, every selected key is kept, most recent first: 3, then 1.
		PbTableModel<Row> multi = new PbTableModel<>("#{rows}", rows, "info.rank", true, true);
		multi.onSelect(select(1L));
		multi.onSelect(select(3L));
		assertEquals(Arrays.asList(3L, 1L), multi.getSelectedWrappedKeyList());
		assertEquals(Arrays.asList(3L, 1L),
				multi.getSelectedRowDataList().stream().map(Row::getKey).collect(Collectors.toList()));
		multi.clearSelection();
		assertNull(multi.getSelectedRowData());
	}

	@Test
	void clearingTheSelectionClearsTheTablesSoTheSameRowCanBeChosenAgain() {
		// The RichTable's own selected set holds key 3 and is passed as the event's added set;
		// clearing the model must empty that set too, so that row 3 can be chosen again.
		RichTable richTable = new RichTable();
		richTable.setSelectedRowKeys(new RowKeySetImpl());
		richTable.getSelectedRowKeys().add(3L);
		PbTableModel<Row> model = new PbTableModel<>("#{rows}", rows, "info.rank", true, false);
		model.onSelect(new SelectionEvent(richTable, new RowKeySetImpl(), richTable.getSelectedRowKeys()));
		model.clearSelection();
		assertTrue(richTable.getSelectedRowKeys().isEmpty());
	}

	@Test
	void refreshReadsTheListAgainAndKeepsTheSelectionOfRowsStillThere() {
		// The model gets a copy of rows, so any new data can only come in through the refresh of
		// #{rows}.
		PbTableModel<Row> model = new PbTableModel<>("#{rows}", new ArrayList<>(rows), "info.rank", true, true);
		model.onSelect(select(1L, 3L));
		// The new list has row 1 with rank 5 and row 5 with rank 1, so ascending order gives keys
		// 5, 1. Of the selected keys 1 and 3, only 1 is still present, so only 1 stays selected.
		faces.el().variables().put("rows", Arrays.asList(new Row(1, 5), new Row(5, 1)));
		model.refresh();
		assertEquals(Arrays.asList(5L, 1L), keys(model));
		assertEquals(Arrays.asList(1L), model.getSelectedRowKeyList());
	}
}
