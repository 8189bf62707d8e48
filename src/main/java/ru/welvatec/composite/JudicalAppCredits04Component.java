/*
 * Declarative component for the JudicalAppCredits04 composite that keeps an application document,
 * a debtors list, a read-only flag and two no-argument callbacks in its attribute map. The page
 * calls handlePbDoOnDocChange or handlePbDoOnPropertyChange. Each one marks the component for
 * partial refresh and then invokes its own bound method with no arguments.
 */
package ru.welvatec.composite;

import java.util.List;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.context.RequestContext;

import ru.welvatec.PbDoc.PbDocument;

public class JudicalAppCredits04Component extends RichDeclarativeComponent {
	
	public PbDocument getApplicationDoc() {
		return (PbDocument) getAttributes().get("applicationDoc");
	}

	public void setApplicationDoc(PbDocument applicationDoc) {
		getAttributes().put("applicationDoc", applicationDoc);
	}
	
	public List getDebtorsList() {
		return (List) getAttributes().get("debtorsList");
	}

	public void setDebtorsList(List debtorsList) {
		getAttributes().put("debtorsList", debtorsList);
	}
	
	/**
	 * The key is PbReadOnly with an upper-case P, the same string JudicalAppCredits04Tag uses. The
	 * lookup is case-sensitive, so pbReadOnly would be a different attribute.
	 */
	public Boolean getPbReadOnly() {
		return (Boolean) getAttributes().get("PbReadOnly");
	}

	public void setPbReadOnly(Boolean pbReadOnly) {
		getAttributes().put("PbReadOnly", pbReadOnly);
	}
	
	public MethodExpression getPbDoOnDocChange() {
		return (MethodExpression) getAttributes().get("pbDoOnDocChange");
	}

	public void setPbDoOnDocChange(MethodExpression pbDoOnDocChange) {
		getAttributes().put("pbDoOnDocChange", pbDoOnDocChange);
	}
	
	public MethodExpression getPbDoOnPropertyChange() {
		return (MethodExpression) getAttributes().get("pbDoOnPropertyChange");
	}

	public void setPbDoOnPropertyChange(MethodExpression pbDoOnPropertyChange) {
		getAttributes().put("pbDoOnPropertyChange", pbDoOnPropertyChange);
	}
	
	/**
	 * The refresh is queued whether or not pbDoOnDocChange is bound. The empty argument array
	 * matches the zero-parameter MethodRule registered in JudicalAppCredits04Handler.
	 */
	public void handlePbDoOnDocChange() {
		RequestContext.getCurrentInstance().partialUpdateNotify(this);
		
		MethodExpression me = getPbDoOnDocChange();
		if (me != null) {
			me.invoke(FacesContext.getCurrentInstance().getELContext(),
					new Object[0]);
		}
	}
	
	public void handlePbDoOnPropertyChange() {
		RequestContext.getCurrentInstance().partialUpdateNotify(this);
		
		MethodExpression me = getPbDoOnPropertyChange();
		if (me != null) {
			me.invoke(FacesContext.getCurrentInstance().getELContext(),
					new Object[0]);
		}
	}
}
