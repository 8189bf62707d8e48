/*
 * Search-field behavior tag. It reads the search, cancel and extra-search button ids from its
 * attributes and embeds them as quoted string literals in the JavaScript constructor call.
 * getFeatureDependency names the client feature to load.
 */
package ru.welvatec.clientBehaviours;

import javax.faces.component.UIComponent;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.TagAttribute;
import javax.faces.view.facelets.TagConfig;

import oracle.adfinternal.view.faces.facelets.rich.BehaviorHandler;

public class SearchFieldBehaviour extends BehaviorHandler {

    private static final String ATTR_SERACH_BUTTON_ID = "searchButtonId";
    private static final String ATTR_EXTRA_SERACH_BUTTON_ID = "extraSearchButtonId";
    private static final String ATTR_CANCEL_BUTTON_ID = "cancelButtonId";

    public SearchFieldBehaviour(TagConfig config) {
        super(config);
    }

    @Override
    protected String getBehavior(FaceletContext faceletContext,
        final UIComponent uIComponent) {
        // searchButtonId is read without a null check, so the tag needs it; the other two ids are
        // optional.
        String searchButtonId =
            this.getAttribute(ATTR_SERACH_BUTTON_ID).getValue(faceletContext);
        TagAttribute cancelButtonAttr = this.getAttribute(ATTR_CANCEL_BUTTON_ID);
        TagAttribute extraButtonAttr = this.getAttribute(ATTR_EXTRA_SERACH_BUTTON_ID);
        // A missing optional id ends up as the literal text null in quotes, for example "new
        // SearchFieldBehaviour('sb1','null','null')".
        String cancelButtonId =
            (cancelButtonAttr == null) ? null : cancelButtonAttr.getValue(faceletContext); 
        String extraButtonId =
            (extraButtonAttr == null) ? null : extraButtonAttr.getValue(faceletContext); 
        return "new SearchFieldBehaviour('" + searchButtonId + "','" + cancelButtonId + "','" + extraButtonId + "')";
    }
    
    @Override
    protected String getFeatureDependency() {
        return "SearchFieldBehaviour";
    }
}
