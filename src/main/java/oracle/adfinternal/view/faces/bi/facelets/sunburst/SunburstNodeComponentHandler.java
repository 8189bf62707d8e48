/*
 * Provides a sunburst node tag handler that adds nothing. It behaves exactly as the base DVT
 * handler does, metadata rules included.
 */
package oracle.adfinternal.view.faces.bi.facelets.sunburst;

import javax.faces.view.facelets.ComponentConfig;

import oracle.adfinternal.view.faces.bi.facelets.common.RichDvtComponentHandler;

public class SunburstNodeComponentHandler extends RichDvtComponentHandler {
    public SunburstNodeComponentHandler(ComponentConfig config) {
        super(config);
    }
}
