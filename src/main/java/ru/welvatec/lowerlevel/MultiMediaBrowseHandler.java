/*
 * Supplies the MultiMediaBrowse tag to Facelets. The inherited IncludeHandler includes the page
 * named by getViewId and builds a new component from createComponent. createMetaRuleset adds one
 * rule so that the tag's pbDoOnScanChange attribute becomes a method expression.
 */
package ru.welvatec.lowerlevel;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.fragment.UIXDeclarativeComponent;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

/**
 * Facelets handler for MultiMediaBrowse: includes its view. pbDoOnScanChange takes the one
 * UIXDeclarativeComponent MultiMediaBrowseComponent passes (itself).
 */
public class MultiMediaBrowseHandler extends IncludeHandler {
	private static final String VIEW_ID = "/composites/lowerlevel/MultiMediaBrowse.jspx";

	public MultiMediaBrowseHandler(ComponentConfig config) {
		super(config);
	}

	protected String getViewId(FaceletContext ctx) {
		return VIEW_ID;
	}

	protected RichDeclarativeComponent createComponent() {
		return new MultiMediaBrowseComponent();
	}

	protected MetaRuleset createMetaRuleset(Class type) {
		MetaRuleset m = super.createMetaRuleset(type);
		// pbDoOnScanChange takes one UIXDeclarativeComponent argument and declares no expected
		// return type.
		m.addRule(new MethodRule("pbDoOnScanChange", null, new Class[] { UIXDeclarativeComponent.class }));
		return m;
	}
}
