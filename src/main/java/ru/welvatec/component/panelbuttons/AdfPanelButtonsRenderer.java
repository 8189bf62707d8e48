/*
 * Renders the button panel as an outer grid div holding one full-width cell, whose alignment class
 * comes from the align attribute, and writes the buttons into that cell through the base class
 * traversal.
 */
package ru.welvatec.component.panelbuttons;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import ru.welvatec.component.ComponentRendererBase;

public class AdfPanelButtonsRenderer extends ComponentRendererBase {

    @Override
    protected void pbEncodeAll(FacesContext facesContext, UIComponent component) throws IOException {

        final AdfPanelButtons panelButtons = (AdfPanelButtons) component;

        // With no children nothing at all is written, not even the empty container.
        if (panelButtons.getChildCount() <= 0) {
            return;
        }

        String containerStyleClass = "grid pb-panel-buttons";

        ResponseWriter writer = facesContext.getResponseWriter();
        writer.startElement("div", panelButtons);
        writer.writeAttribute("class", containerStyleClass, null);

        String cellStyleClass = "col-12 lg:col-12 md:col-12 sm:col-12 " +
                calcAlignStyleClass(panelButtons);

        writer.startElement("div", null);
        writer.writeAttribute("class", cellStyleClass, null);

        // Group and panel nodes are walked through rather than written, so their children end up
        // directly inside the cell.
        pbEncodeChildren(facesContext, component, (fctx, child) -> child.encodeAll(fctx));

        writer.endElement("div");

        writer.endElement("div");
    }

    private String calcAlignStyleClass(AdfPanelButtons panelButtons) {
        switch (panelButtons.getAlign()) {
            case "start":
                return "pb-align-start";
            case "center":
                return "pb-align-center";
            case "end":
                return "pb-align-end";
            default:
                // Any align value other than start, center or end makes rendering fail here.
                throw new UnsupportedOperationException();
        }
    }

}
