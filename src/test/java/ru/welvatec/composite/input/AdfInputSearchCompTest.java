/*
 * Tests the search input. A search method supplies SelectItems, a label builder makes labels for
 * values, and a value converter turns labels into values and back. validateValue refuses text that
 * was not one of the offered labels, and refuses null when the field is required. citySearch wires
 * both attributes as EL method expressions through TestEl. Each test runs inside an installed
 * TestFaces context.
 */
package ru.welvatec.composite.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.model.SelectItem;
import javax.faces.validator.ValidatorException;

import oracle.adf.view.rich.model.AutoSuggestUIHints;

import org.junit.jupiter.api.Test;

import testsupport.TestEl;
import testsupport.TestFaces;

class AdfInputSearchCompTest {

    private static AdfInputSearchComp citySearch() {
        AdfInputSearchComp search = new AdfInputSearchComp();
        // The search method ignores its parameters and always returns the same two cities, so the
        // hint text "т" filters nothing here.
        search.getAttributes().put("searchMethod", TestEl.method(params -> Arrays.asList(
                new SelectItem(1L, "Москва"), new SelectItem(2L, "Тула"))));
        // The label builder gets the value as params[0], so 7L gives "Город №7".
        search.getAttributes().put("labelBuilder", TestEl.method(params -> "Город №" + params[0]));
        return search;
    }

    @Test
    void labelsConvertToValuesAndBack() {
        try (TestFaces faces = TestFaces.install("/edit.xhtml")) {
            FacesContext context = faces.context();
            AdfInputSearchComp search = citySearch();
            Converter<Object> converter = search.getValueConverter();

            assertEquals(Arrays.asList("Москва", "Тула"),
                    Arrays.asList(search.search(context, new AutoSuggestUIHints("т", 10)).stream()
                            .map(SelectItem::getLabel).toArray()));
            // After a search, the converter maps a listed label to its item's value, here "Тула"
            // to 2L, and back.
            assertEquals(2L, converter.getAsObject(context, search, "Тула"));
            assertEquals("Тула", converter.getAsString(context, search, 2L));

            // 7L was never returned by a search, so its label comes from the label builder.
            assertEquals("Город №7", converter.getAsString(context, search, 7L), "a value never found gets a built label");
            // The built label converts back to 7L.
            assertEquals(7L, converter.getAsObject(context, search, "Город №7"));
        }
    }

    @Test
    void textNotChosenFromTheListFailsValidation() {
        try (TestFaces faces = TestFaces.install("/edit.xhtml")) {
            FacesContext context = faces.context();
            AdfInputSearchComp search = citySearch();
            search.search(context, new AutoSuggestUIHints("т", 10));

            // "Тверь" is not among the labels the search returned, so whatever the converter
            // yields must fail validation.
            Object typed = search.getValueConverter().getAsObject(context, search, "Тверь");

            assertThrows(ValidatorException.class, () -> search.validateValue(context, search, typed));
            // 1L is Москва's value from the last search, so it passes.
            search.validateValue(context, search, 1L);
            search.getAttributes().put("required", true);
            // With "required" set, null is refused. Before that, it was not checked.
            assertThrows(ValidatorException.class, () -> search.validateValue(context, search, null), "required");
        }
    }

    @Test
    void textTypedBeforeAnySearchFailsValidation() {
        try (TestFaces faces = TestFaces.install("/edit.xhtml")) {
            FacesContext context = faces.context();
            AdfInputSearchComp search = citySearch();

            // No search has run, so no label can match and typed text is refused.
            Object typed = search.getValueConverter().getAsObject(context, search, "Тверь");

            assertThrows(ValidatorException.class, () -> search.validateValue(context, search, typed));
        }
    }
}
