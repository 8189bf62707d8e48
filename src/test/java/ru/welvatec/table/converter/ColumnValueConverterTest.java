/*
 * Checks two table column converters in both directions. The money converter writes a BigDecimal
 * with grouped thousands, a comma and two decimals, and reads that text back. The date converter
 * reads and writes day.month.year. Each is expected to throw ConverterException on text it cannot
 * read, such as a currency suffix or a day the month lacks.
 */
package ru.welvatec.table.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import javax.faces.convert.ConverterException;

import org.junit.jupiter.api.Test;

class ColumnValueConverterTest {

    @Test
    void moneyRoundTripsThroughItsRussianText() {
        ColumnValueConverterMoney money = new ColumnValueConverterMoney();

        String text = money.getAsString(null, null, new BigDecimal("1234567.5"));

        // Non-breaking and narrow no-break spaces are turned into plain ones, so the check holds
        // whichever grouping space the formatter emits.
        assertEquals("1 234 567,50", text.replace('\u00a0', ' ').replace('\u202f', ' '));
        // compareTo ignores scale, so the parsed value equals 1234567.50 whether it comes back
        // with scale 1 or 2.
        assertEquals(0, new BigDecimal("1234567.50").compareTo((BigDecimal) money.getAsObject(null, null, text)));
        assertThrows(ConverterException.class, () -> money.getAsObject(null, null, "12,3 руб."));
    }

    @Test
    void dateRoundTripsAndRejectsADayThatDoesNotExist() throws Exception {
        ColumnValueConverterDate date = new ColumnValueConverterDate();

        Object value = date.getAsObject(null, null, "05.03.2024");

        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05"), value);
        assertEquals("05.03.2024", date.getAsString(null, null, value));
        assertThrows(ConverterException.class, () -> date.getAsObject(null, null, "31.02.2024"));
    }
}
