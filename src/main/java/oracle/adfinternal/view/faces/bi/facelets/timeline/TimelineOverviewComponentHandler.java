/*
 * Provides a timeline overview tag handler that overrides nothing, leaving the base DVT handler's
 * behaviour and metadata rules unchanged.
 */
package oracle.adfinternal.view.faces.bi.facelets.timeline;

import javax.faces.view.facelets.ComponentConfig;

import oracle.adfinternal.view.faces.bi.facelets.common.RichDvtComponentHandler;

public class TimelineOverviewComponentHandler extends RichDvtComponentHandler {
    public TimelineOverviewComponentHandler(ComponentConfig config) {
        super(config);
    }
}
