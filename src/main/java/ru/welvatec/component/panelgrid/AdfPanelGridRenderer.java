/*
 * Lays out a panel's children as a responsive grid. The layout attribute chooses the per-cell
 * column classes and how many cells fill a row, and the label width attribute adds a container
 * class. Children come through the base traversal, so grouping nodes are flattened. A running cell
 * count decides when a stretched child needs padding so that it starts its own full-width row.
 */
package ru.welvatec.component.panelgrid;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import ru.welvatec.component.ComponentRendererBase;
import ru.welvatec.composite.HasStretched;

public class AdfPanelGridRenderer extends ComponentRendererBase {

    enum Layout {
        OneColumn("col-12 lg:col-12 md:col-12 sm:col-12", 1),
        TwoColumns("col-6 lg:col-6 md:col-6 sm:col-12", 2),
        ThreeColumns("col-4 lg:col-4 md:col-6 sm:col-12", 3),
        FourColumns("col-3 lg:col-3 md:col-6 sm:col-12", 4),
        SixColumns("col-2 lg:col-2 md:col-6 sm:col-12", 6);

        private final String styleClass;
        /**
         * Number of cells in one row, used to detect row boundaries when padding before a
         * stretched child.
         */
        private final int countCells;

        Layout(String styleClass, int countCells) {
            this.styleClass = styleClass;
            this.countCells = countCells;
        }
    }

    enum LabelWidth {
        Normal("label-width-normal"),
        Wide("label-width-wide");

        private final String styleClass;

        LabelWidth(String styleClass) {
            this.styleClass = styleClass;
        }
    }

    @Override
    protected void pbEncodeAll(FacesContext facesContext, final UIComponent component) throws IOException {

        final AdfPanelGrid panelGrid = (AdfPanelGrid) component;

        if (panelGrid.getChildCount() <= 0) {
            return;
        }

        // Both values must match constant names exactly, otherwise valueOf throws
        // IllegalArgumentException.
        Layout layout = Layout.valueOf(panelGrid.getLayout());
        LabelWidth labelWidth = LabelWidth.valueOf(panelGrid.getLabelWidth());

        String containerStyleClass = "grid pb-panel-grid " + labelWidth.styleClass;

        ResponseWriter writer = facesContext.getResponseWriter();

        writer.startElement("div", null);

        writer.startElement("div", panelGrid);
        writer.writeAttribute("id", panelGrid.getClientId(facesContext), null);
        writer.writeAttribute("class", containerStyleClass, null);

        // Holds the count of cells written so far and can be changed from inside the lambda, where
        // a plain local variable could not be reassigned.
        final AtomicInteger counter = new AtomicInteger(0);

        pbEncodeChildren(facesContext, component, (fctx, child) -> {
            // The base traversal hands over non-group nodes without checking isRendered, so hidden
            // children are skipped here and do not use up a cell.
            if (child.isRendered()) {
                boolean stretched = (child instanceof HasStretched) && ((HasStretched) child).getComponentStretched();
                String styleClass = stretched ? Layout.OneColumn.styleClass : layout.styleClass;
                if (stretched) {
                    // Растянутый компонент начинается с новой строки: оставшиеся ячейки текущей строки заполняются пустыми
                    while (counter.get() % layout.countCells != 0) {
                        writer.startElement("div", child);
                        writer.writeAttribute("class", layout.styleClass, null);
                        writer.endElement("div");
                        counter.incrementAndGet();
                    }
                }
                writer.startElement("div", child);
                writer.writeAttribute("class", styleClass, null);
                child.encodeAll(fctx);
                writer.endElement("div");
                // A stretched child counts as a whole row, so the counter stays a multiple of
                // countCells. For example, with ThreeColumns and a counter of 4, two empty cells
                // raise it to 6 and the stretched child raises it to 9.
                counter.addAndGet(stretched ? layout.countCells : 1);
            }
        });

        writer.endElement("div");

        writer.endElement("div");
    }

}
