/*
 * Ties the comment list tag to the page fragment at VIEW_ID, with a CommentListComponent as the
 * component behind the included page.
 */
package ru.welvatec.lowerlevel;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

public class CommentListHandler extends IncludeHandler {
    private static final String VIEW_ID = "/composites/lowerlevel/CommentList.jspx";

    public CommentListHandler(ComponentConfig config) {
        super(config);
    }

    protected String getViewId(FaceletContext ctx) {
        return VIEW_ID;
    }

    /**
     * A new component each time. The comments it reads are kept in the page's transport, not in
     * the component's own fields.
     */
    protected RichDeclarativeComponent createComponent() {
        return new CommentListComponent();
    }
}
