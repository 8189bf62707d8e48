/*
 * Keeps the component's inputs in its attribute map behind typed accessors, so the tag or Facelets
 * handler can fill them by name and the fragment page reads them back. handlePbDoOnDocChange lets
 * the fragment signal a document change: it queues the component for partial refresh and then
 * calls the bound pbDoOnDocChange method, if any, with no arguments.
 */
package component;

import java.util.List;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.context.RequestContext;

import ru.welvatec.PbDoc.PbDocument;

public class ColLegalCase05Component extends RichDeclarativeComponent
{
	  /**
	   * The cast returns null when the key is absent and throws ClassCastException if another type
	   * was stored.
	   */
	  public PbDocument getLegalCaseDoc() {
	    return (PbDocument)getAttributes().get("legalCaseDoc");
	  }

	  public void setLegalCaseDoc(PbDocument attr)
	  {
	    getAttributes().put("legalCaseDoc", attr);
	  }
	  public PbDocument getDebtDoc() {
	    return (PbDocument)getAttributes().get("debtDoc");
	  }

	  public void setDebtDoc(PbDocument attr)
	  {
	    getAttributes().put("debtDoc", attr);
	  }

	  public List getListBankrupts() {
	    return (List)getAttributes().get("listBankrupts");
	  }

	  public void setListBankrupts(List attr)
	  {
	    getAttributes().put("listBankrupts", attr);
	  }

	  public Boolean getPbReadOnly() {
	    return (Boolean)getAttributes().get("PbReadOnly");
	  }

	  public void setPbReadOnly(Boolean attr)
	  {
	    getAttributes().put("PbReadOnly", attr);
	  }

	  public MethodExpression getPbDoOnDocChange() {
	    return (MethodExpression)getAttributes().get("pbDoOnDocChange");
	  }

	  public void setPbDoOnDocChange(MethodExpression attr)
	  {
	    getAttributes().put("pbDoOnDocChange", attr);
	  }

	  public void handlePbDoOnDocChange() {
	    // Refresh is queued before the call and happens even when no method is bound.
	    RequestContext.getCurrentInstance().partialUpdateNotify(this);

	    MethodExpression me = getPbDoOnDocChange();
	    if (me != null) {
	      FacesContext context = FacesContext.getCurrentInstance();
	      me.invoke(context.getELContext(), new Object[0]);
	    }
	  }
}
