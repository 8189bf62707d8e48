/*
 * Trim behavior tag. It turns its trimLeft and trimRight attributes into booleans and passes them
 * to the JavaScript constructor call. getFeatureDependency names the client feature to load.
 */
package ru.welvatec.clientBehaviours;

import javax.faces.component.UIComponent;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.TagAttribute;
import javax.faces.view.facelets.TagConfig;

import oracle.adfinternal.view.faces.facelets.rich.BehaviorHandler;

public class TrimFieldBehaviour extends BehaviorHandler {

    private static final String ATTR_TRIM_LEFT = "trimLeft";
    private static final String ATTR_TRIM_RIGHT = "trimRight";

    public TrimFieldBehaviour(TagConfig config) {
        super(config);
    }

    @Override
    protected String getBehavior(FaceletContext faceletContext,
        final UIComponent uIComponent) {
        TagAttribute leftTrimAttr = this.getAttribute(ATTR_TRIM_LEFT);
        TagAttribute rightTrimAttr = this.getAttribute(ATTR_TRIM_RIGHT);
        // Only the text "true", in any letter case, counts as true; an absent attribute or any
        // other text gives false. Example: trimLeft="TRUE" with no trimRight yields "new
        // TrimFieldBehaviour('true','false')", so the flags reach the script as quoted strings.
        Boolean leftTrim = (leftTrimAttr == null) ? false : "true".equalsIgnoreCase(leftTrimAttr.getValue(faceletContext));
        Boolean rightTrim = (rightTrimAttr == null) ? false : "true".equalsIgnoreCase(rightTrimAttr.getValue(faceletContext));
        return "new TrimFieldBehaviour('" + leftTrim + "','" + rightTrim + "')";
    }
    
    @Override
    protected String getFeatureDependency() {
        return "TrimFieldBehaviour";
    }
}
