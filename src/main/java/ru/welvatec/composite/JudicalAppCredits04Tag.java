/*
 * JSP tag for the JudicalAppCredits04 composite. The setters receive three value expressions and
 * two method expressions. setProperties copies each non-null one into the component's FacesBean:
 * value expressions stay expressions to be evaluated later, and method expressions become plain
 * properties. release clears all five fields so a reused tag carries nothing over.
 */
package ru.welvatec.composite;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class JudicalAppCredits04Tag extends RichDeclarativeComponentTag {
	private static final PropertyKey APPLICATIONDOC_KEY = PropertyKey
			.createPropertyKey("applicationDoc");

	private static final PropertyKey DEBTORSLIST_KEY = PropertyKey
			.createPropertyKey("debtorsList");
	
	/**
	 * The key string is PbReadOnly with an upper-case P, identical to the one
	 * JudicalAppCredits04Component reads.
	 */
	private static final PropertyKey PBREADONLY_KEY = PropertyKey
			.createPropertyKey("PbReadOnly");
	
	private static final PropertyKey PBDOONDOCCHANGE_KEY = PropertyKey
			.createPropertyKey("pbDoOnDocChange");
	
	private static final PropertyKey PBDOONPROPERTYCHANGE_KEY = PropertyKey
			.createPropertyKey("pbDoOnPropertyChange");
	
	private ValueExpression applicationDoc;
	private ValueExpression debtorsList;
	/**
	 * The field is named with an upper-case P to mirror the attribute. The setter assigns through
	 * this because its parameter has the same name.
	 */
	private ValueExpression PbReadOnly;
	private MethodExpression pbDoOnDocChange;
	private MethodExpression pbDoOnPropertyChange;

	public String getComponentType() {
		return "ru.welvatec.composite.JudicalAppCredits04ComponentType";
	}

	protected String getViewId() {
		return "/composites/preloan/schema04/JudicalAppCredits04.jspx";
	}

	protected RichDeclarativeComponent createComponent() {
		return new JudicalAppCredits04Component();
	}

	public void setApplicationDoc(ValueExpression value) {

		applicationDoc = value;
	}

	public void setDebtorsList(ValueExpression debtorsList) {
		this.debtorsList = debtorsList;
	}

	public void setPbReadOnly(ValueExpression PbReadOnly) {
		this.PbReadOnly = PbReadOnly;
	}
	
	public void setPbDoOnDocChange(MethodExpression pbDoOnDocChange) {
		this.pbDoOnDocChange = pbDoOnDocChange;
	}
	
	public void setPbDoOnPropertyChange(MethodExpression pbDoOnPropertyChange) {
		this.pbDoOnPropertyChange = pbDoOnPropertyChange;
	}

	public void release() {
		super.release();
		applicationDoc = null;
		debtorsList = null;
		PbReadOnly = null;
		pbDoOnDocChange = null;
		pbDoOnPropertyChange = null;
	}

	/**
	 * Attributes missing from the tag are not written, so those keys stay unset on the bean.
	 */
	protected void setProperties(FacesBean facesBean) {
		super.setProperties(facesBean);

		if (applicationDoc != null) {
			facesBean.setValueExpression(APPLICATIONDOC_KEY, applicationDoc);
		}
		
		if (debtorsList != null) {
			facesBean.setValueExpression(DEBTORSLIST_KEY, debtorsList);
		}
		
		if (PbReadOnly != null) {
			facesBean.setValueExpression(PBREADONLY_KEY, PbReadOnly);
		}
		
		// setProperty stores the MethodExpression object itself, which the component later reads
		// back and invokes with no arguments.
		if (pbDoOnDocChange != null) {
			facesBean.setProperty(PBDOONDOCCHANGE_KEY, pbDoOnDocChange);
		}
		
		if (pbDoOnPropertyChange != null) {
			facesBean.setProperty(PBDOONPROPERTYCHANGE_KEY, pbDoOnPropertyChange);
		}
	}
}
