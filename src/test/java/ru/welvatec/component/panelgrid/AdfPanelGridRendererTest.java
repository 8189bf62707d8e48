/*
 * Renders an AdfPanelGrid with AdfPanelGridRenderer.encodeEnd in a test faces context and checks
 * the captured HTML. Text writes its value as plain text. WideText also implements HasStretched
 * and sets the stretched attribute. One test shows that a group that is not rendered writes none
 * of its children. The other shows that a plain cell between two stretched children is written
 * together with one empty cell of the same class.
 */
package ru.welvatec.component.panelgrid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import javax.faces.component.UIOutput;
import javax.faces.context.FacesContext;

import org.junit.jupiter.api.Test;

import ru.welvatec.component.group.AdfGroup;
import ru.welvatec.composite.HasStretched;
import testsupport.TestFaces;
import testsupport.TestRendering;

class AdfPanelGridRendererTest {

    /**
     * This is the class of a cell six columns wide on large and medium screens and twelve on small
     * ones.
     */
    private static final String CELL = "class=\"col-6 lg:col-6 md:col-6 sm:col-12\"";

    public static class Text extends UIOutput {
        Text(String text) {
            setValue(text);
        }

        @Override
        public void encodeAll(FacesContext context) throws IOException {
            context.getResponseWriter().writeText(getValue(), null);
        }
    }

    public static class WideText extends Text implements HasStretched {
        WideText(String text) {
            super(text);
            getAttributes().put("stretched", true);
        }
    }

    private static String render(TestFaces faces, AdfPanelGrid grid) throws IOException {
        try (TestRendering rendering = TestRendering.install(faces)) {
            faces.viewRoot().getChildren().add(grid);
            new AdfPanelGridRenderer().encodeEnd(faces.context(), grid);
            return rendering.output();
        }
    }

    private static int count(String text, String part) {
        // The limit of -1 keeps trailing empty pieces, so a match at the very end still counts:
        // splitting "xCx" on "C" gives 2 pieces, which is 1 match.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void aHiddenGroupWritesNoneOfItsChildren() throws IOException {
        try (TestFaces faces = TestFaces.install("/page.xhtml")) {
            AdfPanelGrid grid = new AdfPanelGrid();
            AdfGroup hidden = new AdfGroup();
            hidden.setRendered(false);
            hidden.getChildren().add(new Text("hidden"));
            grid.getChildren().add(new Text("shown"));
            grid.getChildren().add(hidden);

            String html = render(faces, grid);

            assertTrue(html.contains("shown"));
            assertFalse(html.contains("hidden"), html);
        }
    }

    @Test
    void aCellAfterAStretchedChildIsPaddedBeforeTheNextStretchedOne() throws IOException {
        try (TestFaces faces = TestFaces.install("/page.xhtml")) {
            AdfPanelGrid grid = new AdfPanelGrid();
            grid.getChildren().add(new WideText("first"));
            grid.getChildren().add(new Text("a"));
            grid.getChildren().add(new WideText("second"));

            String html = render(faces, grid);

            // The stretched children do not get this class; the cell of a gets one, and the empty
            // padding cell written before second gets the other.
            assertEquals(2, count(html, CELL), "the cell of a and one empty cell beside it: " + html);
        }
    }
}
