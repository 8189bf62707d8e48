/*
 * Checks the data model of AdfTableComp. Column filters are applied to each row through the
 * column's value expression, with the row bound to the table's var. A sort event sorts by the
 * chosen column, and a chosen state keeps filtering when the table gets a new list. Column widths
 * that add up to more than the whole are shrunk to 100. Each test builds a table whose value is a
 * list of Row beans, with var row and preserveFilter false. names reads the filtered and sorted
 * rows in model order.
 */
package ru.welvatec.composite.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.faces.component.UIPanel;

import oracle.adf.view.rich.component.rich.data.RichTable;

import org.apache.myfaces.trinidad.event.SortEvent;
import org.apache.myfaces.trinidad.model.SortCriterion;
import org.junit.jupiter.api.Test;

import ru.welvatec.composite.data.table.NonSortableModel;
import ru.welvatec.entity.State;
import ru.welvatec.table.filter.FilterValueList;
import ru.welvatec.table.filter.FilterValueNumber;
import ru.welvatec.table.filter.FilterValueString;
import testsupport.TestFaces;

class AdfTableCompTest {

    /**
     * Row is public with public getters so that the expressions #{row.name}, #{row.amount} and
     * #{row.state} resolve.
     */
    public static class Row {
        private final String name;
        private final BigDecimal amount;
        private State state;

        Row(String name, String amount) {
            this.name = name;
            // A null amount stands for a row without a value, which the number filter drops and an
            // ascending sort puts first.
            this.amount = amount == null ? null : new BigDecimal(amount);
        }

        /**
         * The state's code and name are the same text, and its id is given separately, so a state
         * of the same name can come with another id.
         */
        static Row withState(String name, long stateId, String state) {
            Row row = new Row(name, null);
            row.state = new State(state, state, null, false, false);
            row.state.setId(stateId);
            return row;
        }

        public State getState() {
            return state;
        }

        public String getName() {
            return name;
        }

        public BigDecimal getAmount() {
            return amount;
        }
    }

    private static List<String> names(NonSortableModel model) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < model.getRowCount(); i++) {
            names.add(((Row) model.getRowData(i)).getName());
        }
        return names;
    }

    @Test
    void filtersByColumnsAndSortsByTheColumnTheUserChose() {
        try (TestFaces faces = TestFaces.install("/list.xhtml")) {
            AdfTableComp table = new AdfTableComp();
            table.getAttributes().put("value", Arrays.asList(
                    new Row("Иванов", "300"), new Row("Петров", "100"), new Row("Иванова", null), new Row("Сидорова", "50")));
            table.getAttributes().put("var", "row");
            table.getAttributes().put("preserveFilter", false);
            // Columns nested in a UIPanel are still found and filtered.
            UIPanel columns = new UIPanel();
            table.getChildren().add(columns);
            AdfColumnStringComp name = new AdfColumnStringComp();
            name.setId("name");
            name.setValueExpression("value", faces.el().value("#{row.name}"));
            AdfColumnNumberComp amount = new AdfColumnNumberComp();
            amount.setId("amount");
            amount.setValueExpression("value", faces.el().value("#{row.amount}"));
            columns.getChildren().add(name);
            columns.getChildren().add(amount);
            // The variable row is set in advance to check that evaluating the rows restores it, as
            // asserted at the end of the test.
            faces.el().variables().put("row", "the table's own row");

            ((FilterValueString) name.getFilterValue()).setValue(" ова ");
            // The filter text has its spaces trimmed and matches a part of the name, so Иванова
            // and Сидорова pass while Иванов does not.
            assertEquals(Arrays.asList("Иванова", "Сидорова"), names(table.getDataModel()));

            RichTable richTable = new RichTable();
            // The sort is ascending by amount: Иванова, with no amount, comes before Сидорова with
            // 50.
            table.sortListener(new SortEvent(richTable, Collections.singletonList(new SortCriterion("amount", true))));
            assertEquals(Arrays.asList("Иванова", "Сидорова"), names(table.getDataModel()), "rows without a value come first");

            ((FilterValueString) name.getFilterValue()).setValue(null);
            // With the name filter cleared, a lower bound of 100 keeps Иванов at 300 and Петров at
            // 100, and drops Сидорова at 50 and Иванова with no value.
            amount.getFilterValue().setFrom(new BigDecimal("100"));
            // A descending sort by name puts Петров before Иванов.
            table.sortListener(new SortEvent(richTable, Collections.singletonList(new SortCriterion("name", false))));
            assertEquals(Arrays.asList("Петров", "Иванов"), names(table.getDataModel()));
            assertEquals("the table's own row", faces.el().variables().get("row"), "the row variable is given back");
        }
    }

    @Test
    void numberFilterKeepsBothBoundsAndDropsRowsWithoutValue() {
        try (TestFaces faces = TestFaces.install("/list.xhtml")) {
            AdfTableComp table = new AdfTableComp();
            table.getAttributes().put("value", Arrays.asList(
                    new Row("a", "10"), new Row("b", "20"), new Row("c", "30"), new Row("d", null)));
            table.getAttributes().put("var", "row");
            table.getAttributes().put("preserveFilter", false);
            AdfColumnMoneyComp amount = new AdfColumnMoneyComp();
            amount.setId("amount");
            amount.setValueExpression("value", faces.el().value("#{row.amount}"));
            table.getChildren().add(amount);

            FilterValueNumber filter = amount.getFilterValue();
            // Both bounds are inclusive, and the values are compared as numbers, so 10.00 keeps a
            // at 10. b at 20 stays, c at 30 is above the bound, and d has no value.
            filter.setFrom(new BigDecimal("10.00"));
            filter.setTo(new BigDecimal("20"));
            assertEquals(Arrays.asList("a", "b"), names(table.getDataModel()));
        }
    }

    @Test
    void aChosenStateStillFiltersANewDataList() {
        try (TestFaces faces = TestFaces.install("/list.xhtml")) {
            AdfTableComp table = new AdfTableComp();
            table.getAttributes().put("value", Arrays.asList(Row.withState("a", 1, "Открыт"), Row.withState("b", 2, "Закрыт")));
            table.getAttributes().put("var", "row");
            table.getAttributes().put("preserveFilter", false);
            AdfColumnStateComp state = new AdfColumnStateComp();
            state.setId("state");
            state.setValueExpression("value", faces.el().value("#{row.state}"));
            table.getChildren().add(state);

            FilterValueList filter = state.getFilterValue();
            // The chosen item keeps only row a, whose state is Открыт with id 1.
            filter.setItems(Arrays.asList((FilterValueList.Item) state.getFilterItems().get(1).getValue()));
            assertEquals(Arrays.asList("a"), names(table.getDataModel()));

            // another document type's state of the same name
            table.getAttributes().put("value", Arrays.asList(Row.withState("c", 3, "Открыт"), Row.withState("d", 2, "Закрыт")));
            // Row c has Открыт with id 3 and is kept, so the chosen state matches the new list by
            // its code or name, which are equal here, and not by its id.
            assertEquals(Arrays.asList("c"), names(table.getDataModel()), "the new list's rows of the chosen state");
        }
    }

    @Test
    void widthsGivenAboveTheWholeAreShrunkToTheWhole() {
        try (TestFaces faces = TestFaces.install("/list.xhtml")) {
            AdfTableComp table = new AdfTableComp();
            // a date column has a minimum width of 6%
            AdfColumnCompBase[] columns = {new AdfColumnDateComp(), new AdfColumnStringComp(), new AdfColumnStringComp()};
            String[] widths = {"50%", "40%", "30%"};
            for (int i = 0; i < columns.length; i++) {
                columns[i].setId("c" + i);
                // Each column is visible, so every width takes part in the total.
                columns[i].getAttributes().put("visible", true);
                columns[i].getAttributes().put("width", widths[i]);
                table.getChildren().add(columns[i]);
            }

            // The given widths of 50%, 40% and 30% add up to 120, and the widths returned add up
            // to exactly 100.
            assertEquals(100, table.getColumnWidths().values().stream().mapToInt(Integer::parseInt).sum());
        }
    }
}
