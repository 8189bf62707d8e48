/*
 * Renders one area layer of a thematic map as a div that names its map and layer, and encodes only
 * the children that are data layers. getClientComponentType decides whether a client component is
 * produced, based on the owning map's image format and the partial page state. encodeAll writes
 * nothing when the layer name is blank. Otherwise it adds the map's client id as a client
 * property, then encodes the children between the setup and teardown of the children encoding
 * context. With a PNG image format the div is left out and only the data layer children are
 * encoded.
 */
package oracle.adfinternal.view.faces.bi.renderkit.thematicMap;

import java.io.IOException;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.faces.bi.component.thematicMap.UIAreaLayer;
import oracle.adf.view.faces.bi.component.thematicMap.UIDataLayer;
import oracle.adf.view.faces.bi.component.thematicMap.UIThematicMap;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adf.view.rich.render.ClientMetadata;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichDVTRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichDvtRendererBase;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.context.PartialPageContext;
import org.apache.myfaces.trinidad.context.RenderingContext;

public class AreaLayerRenderer
        extends RichDvtRendererBase {
    public AreaLayerRenderer(FacesBean.Type type) {
        super(type);
    }

    public AreaLayerRenderer() {
        super(UIAreaLayer.TYPE);
    }

    @Override
    protected void findTypeConstants(FacesBean.Type type, ClientMetadata metadata) {
        super.findTypeConstants(type, metadata);
        // The key is created after the superclass has processed the type, and is later used to
        // send the owning map's client id to the client.
        _tmapIdKey = PropertyKey.createPropertyKey("tmapId");
    }

    @Override
    protected ClientComponent.Type getClientComponentType(FacesContext fc, UIComponent component, FacesBean bean) {
        boolean bPartialRender = isPartialRender(RenderingContext.getCurrentInstance());

        UIThematicMap tm = ThematicMapUtils.getThematicMap(component);
        RichDVTRenderer.ImageFormat imageFormat = ThematicMapUtils.getImageFormat(tm);
        boolean isPNG = imageFormat == RichDVTRenderer.ImageFormat.PNG;

        // A client component is produced only for a known, non-PNG image format when
        // isPartialRender is false; a null format, PNG, or a partial page context outside a
        // partial target all give SKIP_ALWAYS.
        if ((imageFormat != null) && (!bPartialRender) && (!isPNG)) {
            return super.getClientComponentType(fc, component, bean);
        } else {
            return ClientComponent.Type.SKIP_ALWAYS;
        }
    }

    protected boolean isPartialRender(RenderingContext renderingContext) {
        PartialPageContext ppc = renderingContext.getPartialPageContext();
        // True only when a partial page context exists and rendering is not inside a partial
        // target; a request with no partial page context gives false.
        return ((ppc != null) && (!ppc.isInsidePartialTarget()));
    }

    protected void addClientProperties(UIComponent component, ClientComponent client, FacesBean bean) throws IOException {
        // A null client component has nothing to carry the map id, so the property is not added.
        if (client.isNull()) {
            return;
        }

        UIComponent tmap = ThematicMapUtils.getThematicMap(component);
        client.addProperty(_tmapIdKey,
                tmap.getClientId(FacesContext.getCurrentInstance()));
    }

    protected void encodeAll(FacesContext facesContext, RenderingContext arc, UIComponent component, ClientComponent client,
            FacesBean bean)
            throws IOException {
        UIAreaLayer areaLayer = (UIAreaLayer) component;
        UIThematicMap tm = ThematicMapUtils.getThematicMap(areaLayer);
        String layer = areaLayer.getLayer();

        // A layer name that is null or only whitespace renders nothing at all, not even the client
        // properties or children.
        if ((layer == null) || (layer.trim().isEmpty())) {
            return;
        }

        addClientProperties(component, client, bean);

        boolean isPNG = (ThematicMapUtils.getImageFormat(tm) == RichDVTRenderer.ImageFormat.PNG);

        ResponseWriter writer = null;

        // The writer is fetched only in the non-PNG case; the closing endElement below is guarded
        // by the same flag, so it is never called on a null writer.
        if (!isPNG) {
            writer = facesContext.getResponseWriter();
            writer.startElement("div", areaLayer);
            writer.writeAttribute("id", areaLayer.getClientId(facesContext), null);
            writer.writeAttribute("parent", tm.getClientId(facesContext), null);
            writer.writeAttribute("layer", areaLayer.getLayer(), null);
        }

        setupChildrenEncodingContextHelper(facesContext, arc, areaLayer);
        List<UIComponent> childList = component.getChildren();

        try {
            for (UIComponent childComp : childList) {
                if ((childComp instanceof UIDataLayer)) {
                    encodeChild(facesContext, childComp);
                }

            }

        } finally {
            // Teardown runs in finally so the children encoding context set up above is undone
            // even when a child throws.
            tearDownChildrenEncodingContextHelper(facesContext, arc, areaLayer);
        }
        if (!isPNG) {
            writer.endElement("div");
        }
    }

    protected String getClientConstructor() {
        return "AdfRichAreaLayer";
    }

    @Override
    protected String getDefaultStyleClass(FacesContext fc, RenderingContext rc, FacesBean bean) {
        return "af|dvt-areaLayer";
    }

    private PropertyKey _tmapIdKey;
}
