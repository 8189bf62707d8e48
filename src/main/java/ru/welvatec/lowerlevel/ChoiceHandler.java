package ru.welvatec.lowerlevel;

import java.sql.Date;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adfinternal.view.faces.facelets.rich.RichComponentHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.PbDoc.PbDocument;

/**
 * Facelets handler of the framework's choices (pb:glossaryChoice, pb:documentChoice): the bean's filter
 * methods as method expressions of the forms the beans write.
 */
public class ChoiceHandler extends RichComponentHandler {

	public ChoiceHandler(ComponentConfig config) {
		super(config);
	}

	@Override
	protected MetaRuleset createMetaRuleset(Class type) {
		MetaRuleset m = super.createMetaRuleset(type);
		if (DocumentChoice.class.isAssignableFrom(type)) {
			m.addRule(new MethodRule("filter", null,
					new Class[] { List.class, Date.class, PbDocFilterParameters.class, Object.class }));
			m.addRule(new MethodRule("visibleValue", String.class, new Class[] { PbDocument.class }));
		} else {
			m.addRule(new MethodRule("filter", null, new Class[] { List.class, Date.class, String.class }));
			m.addRule(new MethodRule("itemFilter", null, new Class[] { List.class, Date.class, String.class }));
		}
		return m;
	}

	/** A glossary choice by code sends its value as the code (the tag sets byCode past its setter). */
	@Override
	public void onComponentCreated(FaceletContext ctx, UIComponent c, UIComponent parent) {
		super.onComponentCreated(ctx, c, parent);
		if (c instanceof GlossaryChoice && ((GlossaryChoice) c).isByCode())
			((GlossaryChoice) c).setConverter(null);
	}
}
