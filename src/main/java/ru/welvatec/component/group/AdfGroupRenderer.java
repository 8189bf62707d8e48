/*
 * Renders a group by writing only its children, with no wrapping markup of its own, and does all
 * of its output in encodeEnd.
 */
package ru.welvatec.component.group;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.render.Renderer;

public class AdfGroupRenderer extends Renderer {

    /* см. замечание pbEncodeAll в ComponentRendererBase. */
    @Override
    public void encodeEnd(FacesContext facesContext, UIComponent component) throws IOException {
        for (UIComponent child : component.getChildren()) {
            if (child.isRendered()) {
                child.encodeAll(facesContext);
            }
        }
    }

    /**
     * Left empty because the children are already written in encodeEnd, and writing them here as
     * well would output them twice.
     */
    @Override
    public void encodeChildren(FacesContext context, UIComponent component) throws IOException {
    }

    @Override
    public boolean getRendersChildren() {
        return true;
    }

}
