/*
 * Renderer for the area data layer component that reuses the shared data layer rendering and
 * supplies the area data layer type and client constructor name.
 */
package oracle.adfinternal.view.faces.bi.renderkit.thematicMap;

import oracle.adf.view.faces.bi.component.thematicMap.UIAreaDataLayer;

import org.apache.myfaces.trinidad.bean.FacesBean;

public class AreaDataLayerRenderer
        extends DataLayerRenderer {
    public AreaDataLayerRenderer(FacesBean.Type type) {
        super(type);
    }

    public AreaDataLayerRenderer() {
        super(UIAreaDataLayer.TYPE);
    }

    protected String getClientConstructor() {
        return "AdfRichAreaDataLayer";
    }
}
