/*
 * Before delegating encoding, increments the request attribute "_adfStretchedChildStyle" by one if
 * it already holds an Integer, so 2 becomes 3; if the attribute is absent it stays absent. Nothing
 * here decrements it again, so the raised value stays in place for the rest of the request.
 */
package ru.welvatec.adffix;

import java.io.IOException;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.render.ClientComponent;
import oracle.adfinternal.view.faces.renderkit.rich.PanelCollectionRenderer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.RenderingContext;

public class PanelCollectionRendererFixed extends PanelCollectionRenderer {

    @Override
    protected void encodeAll(FacesContext context, RenderingContext rc, UIComponent component, ClientComponent client, FacesBean bean) throws IOException {
        // увеличиваем счётчик в _adfStretchedChildStyle, если он уже задан
        Map<String, Object> requestMap = context.getExternalContext().getRequestMap();
        Integer depth = (Integer) requestMap.get("_adfStretchedChildStyle");
        if (depth != null) {
            requestMap.put("_adfStretchedChildStyle", ++depth);
        }
        super.encodeAll(context, rc, component, client, bean);
    }

}
