/*
 * Supplies the Promise tag to Facelets: the inherited IncludeHandler includes the page named by
 * getViewId and builds a PromiseComponent from createComponent, which carries the doc and
 * PbReadOnly attributes.
 */
package ru.welvatec.lowerlevel;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

/**
 * Facelets handler of PromiseComponent: the component with its view.
 */
public class PromiseHandler extends IncludeHandler {
    private static final String VIEW_ID = "/composites/collection/schema01/Promise.jspx";

    public PromiseHandler(ComponentConfig config) {
        super(config);
    }

    protected String getViewId(FaceletContext ctx) {
        return VIEW_ID;
    }

    protected RichDeclarativeComponent createComponent() {
        return new PromiseComponent();
    }
}
