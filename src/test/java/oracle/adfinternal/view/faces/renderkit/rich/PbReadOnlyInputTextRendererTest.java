/*
 * Exercises the renderer of PbReadOnlyInputText without producing markup: a stub ResponseWriter
 * keeps only attribute names and values, so the test can read back what the field renderer wrote.
 * The first test installs that writer on a faces context and renders a read-only input's content
 * attributes. It then asks the renderer for the root style classes, the label alignment and the
 * field-cell wrapping. The second test needs no faces context and checks the same getters for an
 * editable line and for a multi-row text area.
 */
package oracle.adfinternal.view.faces.renderkit.rich;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.ResponseWriter;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.render.ClientComponent;

import ru.welvatec.adfoverride.PbReadOnlyInputText;
import testsupport.TestFaces;

/**
 * The read-only input text as its renderer shows it: the field is always written read-only and marked with the
 * class pbReadOnlyInputText; the label is aligned to the top of a read-only field or a text area, and a
 * read-only field does not wrap.
 */
class PbReadOnlyInputTextRendererTest {

    /** Keeps the attributes written. */
    private static final class AttributeWriter extends ResponseWriter {
        /**
         * Holds the last value per attribute name, so a repeated name overwrites the earlier
         * value; URI attributes land here too.
         */
        final Map<String, Object> attributes = new HashMap<>();

        /**
         * Attributes are the only output kept; elements, text and raw characters go to the empty
         * methods below and are dropped.
         */
        @Override
        public void writeAttribute(String name, Object value, String property) {
            attributes.put(name, value);
        }

        @Override
        public String getContentType() {
            return "text/html";
        }

        @Override
        public String getCharacterEncoding() {
            return "UTF-8";
        }

        @Override
        public void flush() {
        }

        @Override
        public void startDocument() {
        }

        @Override
        public void endDocument() {
        }

        @Override
        public void startElement(String name, UIComponent component) {
        }

        @Override
        public void endElement(String name) {
        }

        @Override
        public void writeURIAttribute(String name, Object value, String property) {
            attributes.put(name, value);
        }

        @Override
        public void writeComment(Object comment) {
        }

        @Override
        public void writeText(Object text, String property) {
        }

        @Override
        public void writeText(char[] text, int off, int len) {
        }

        /**
         * Returns itself instead of wrapping the given writer, so anything written through a clone
         * still lands in the same map.
         */
        @Override
        public ResponseWriter cloneWithWriter(Writer writer) {
            return this;
        }

        @Override
        public void write(char[] cbuf, int off, int len) {
        }

        @Override
        public void close() {
        }
    }

    @Test
    void readOnlyFieldIsWrittenReadOnlyAndMarked() throws Exception {
        try (TestFaces faces = TestFaces.install("/page.jspx")) {
            AttributeWriter writer = new AttributeWriter();
            faces.context().setResponseWriter(writer);
            PbReadOnlyInputText input = new PbReadOnlyInputText();
            input.setReadOnly(true);
            FacesBean bean = input.getFacesBean();
            PbReadOnlyInputTextRenderer renderer = new PbReadOnlyInputTextRenderer();
            // The field is drawn by a separate form-input renderer; this cast fails if
            // getFormInputRenderer returns any other type.
            PbSimpleReadOnlyInputTextRenderer field = (PbSimpleReadOnlyInputTextRenderer) renderer.getFormInputRenderer();

            // A null rendering context is passed, and the attributes go to the AttributeWriter
            // installed above, so readonly is read back from its map as Boolean.TRUE.
            field.renderAllContentAttributes(faces.context(), null, new ClientComponent(input, ClientComponent.Type.SKIP_IF_POSSIBLE), bean);
            assertEquals(Boolean.TRUE, writer.attributes.get("readonly"));
            assertTrue(renderer.getRootStateStyleClasses(faces.context(), null, bean, input)
                .containsAll(java.util.Arrays.asList("p_AFReadOnly", "pbReadOnlyInputText")));
            assertEquals("top", renderer.getDefaultLabelValign(input, bean));
            assertEquals(Boolean.FALSE, renderer.getWrapFieldCell(input, bean));
            assertEquals("ru.welvatec.adfoverride", input.getFamily());
        }
    }

    @Test
    void labelOfAnEditableLineKeepsItsAlignmentAndOfATextAreaGoesTop() {
        PbReadOnlyInputText input = new PbReadOnlyInputText();
        PbReadOnlyInputTextRenderer renderer = new PbReadOnlyInputTextRenderer();
        // A fresh input is neither read-only nor multi-row, so both getters return null.
        assertNull(renderer.getDefaultLabelValign(input, input.getFacesBean()));
        assertNull(renderer.getWrapFieldCell(input, input.getFacesBean()));
        // Three rows make the input a text area, whose label goes to the top even though the input
        // stays editable.
        input.setRows(3);
        assertEquals("top", renderer.getDefaultLabelValign(input, input.getFacesBean()));
    }
}
