/*
 * JSP tag for the client composite. The container passes each attribute to a setter as a
 * ValueExpression, setProperties hands the non-null ones to the component's FacesBean under keys
 * that match ClientComponent's attribute names, and release nulls the fields. getViewId returns
 * the same path as ClientHandler's VIEW_ID.
 */
package ru.welvatec.composite;

import javax.el.ValueExpression;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class ClientTag extends RichDeclarativeComponentTag {
	/**
	 * Key strings must equal the attribute names ClientComponent reads, because the component
	 * looks up values by these exact strings.
	 */
	private static final PropertyKey PBDOC_KEY = PropertyKey
			.createPropertyKey("pbDoc");
	private static final PropertyKey PBIPROLEDOC_KEY = PropertyKey
			.createPropertyKey("pbIpRoleDoc");
	private static final PropertyKey PBREADONLY_KEY = PropertyKey
			.createPropertyKey("pbReadOnly");
	private static final PropertyKey PBBACKINGBEAN_KEY = PropertyKey
			.createPropertyKey("pbBackingBean");
	private ValueExpression pbDoc;
	private ValueExpression pbIpRoleDoc;
	private ValueExpression pbReadOnly;
	private ValueExpression pbBackingBean;

	public String getComponentType() {
		return "ru.welvatec.composite.ClientComponentType";
	}

	protected String getViewId() {
		return "/composites/frontOffice/clients/Client.jsf";
	}

	protected RichDeclarativeComponent createComponent() {
		return new ClientComponent();
	}

	public void setPbDoc(ValueExpression value) {
		pbDoc = value;
	}

	public void setPbIpRoleDoc(ValueExpression value) {
		pbIpRoleDoc = value;
	}

	public void setPbReadOnly(ValueExpression value) {
		pbReadOnly = value;
	}

	public void setPbBackingBean(ValueExpression value) {
		pbBackingBean = value;
	}

	public void release() {
		super.release();

		pbDoc = null;
		pbIpRoleDoc = null;
		pbReadOnly = null;
		pbBackingBean = null;
	}

	/**
	 * All four attributes are stored as unevaluated expressions, so they are resolved when the
	 * component reads them rather than when the tag runs. An attribute left off the tag is skipped
	 * rather than written as null.
	 */
	protected void setProperties(FacesBean facesBean) {
		super.setProperties(facesBean);

		if (pbDoc != null)
			facesBean.setValueExpression(PBDOC_KEY, pbDoc);
		if (pbIpRoleDoc != null)
			facesBean.setValueExpression(PBIPROLEDOC_KEY, pbIpRoleDoc);
		if (pbReadOnly != null)
			facesBean.setValueExpression(PBREADONLY_KEY, pbReadOnly);
		if (pbBackingBean != null)
			facesBean.setValueExpression(PBBACKINGBEAN_KEY, pbBackingBean);
	}
}
