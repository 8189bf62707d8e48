/*
 * Keeps the inputs debtDoc, defendantDocs, PbReadOnly and pageNavigationHelper, plus three
 * callback method expressions, in the component's attribute map. The fragment page calls one of
 * the three handle methods. Each one queues the component for partial refresh and then invokes the
 * matching callback if one is bound. Only the scan handler passes an argument, the component that
 * was scanned, so its bound method must accept one UIXDeclarativeComponent.
 */
package component;

import java.util.List;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.fragment.UIXDeclarativeComponent;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.context.RequestContext;

import ru.welvatec.PageNavigationHelper;
import ru.welvatec.PbDoc.PbDocument;

public class ColLegalCase06Component extends RichDeclarativeComponent
{
	  public PbDocument getDebtDoc() {
	    return (PbDocument)getAttributes().get("debtDoc");
	  }

	  public void setDebtDoc(PbDocument attr)
	  {
	    getAttributes().put("debtDoc", attr);
	  }

	  /**
	   * The list is raw, so callers cast its elements themselves.
	   */
	  public List getDefendantDocs() {
	    return (List)getAttributes().get("defendantDocs");
	  }

	  public void setDefendantDocs(List attr)
	  {
	    getAttributes().put("defendantDocs", attr);
	  }

	  public Boolean getPbReadOnly() {
	    return (Boolean)getAttributes().get("PbReadOnly");
	  }

	  public void setPbReadOnly(Boolean attr)
	  {
	    getAttributes().put("PbReadOnly", attr);
	  }

	  /**
	   * Returns null when the page binds no helper; nothing in this class calls it.
	   */
	  public PageNavigationHelper getPageNavigationHelper() {
	    return (PageNavigationHelper)getAttributes().get("pageNavigationHelper");
	  }

	  public void setPageNavigationHelper(PageNavigationHelper attr)
	  {
	    getAttributes().put("pageNavigationHelper", attr);
	  }

	  public MethodExpression getPbDoOnDocChange() {
	    return (MethodExpression)getAttributes().get("pbDoOnDocChange");
	  }

	  public void setPbDoOnDocChange(MethodExpression attr)
	  {
	    getAttributes().put("pbDoOnDocChange", attr);
	  }

	  public MethodExpression getPbDoOnCommentChange() {
	    return (MethodExpression)getAttributes().get("pbDoOnCommentChange");
	  }

	  public void setPbDoOnCommentChange(MethodExpression attr)
	  {
	    getAttributes().put("pbDoOnCommentChange", attr);
	  }

	  public MethodExpression getPbDoOnScanChange() {
	    return (MethodExpression)getAttributes().get("pbDoOnScanChange");
	  }

	  public void setPbDoOnScanChange(MethodExpression attr)
	  {
	    getAttributes().put("pbDoOnScanChange", attr);
	  }

	  /**
	   * Each handler follows the same order: refresh is queued first, then the callback runs, and
	   * an unbound callback only skips the call.
	   */
	  public void handlePbDoOnDocChange() {
	    RequestContext.getCurrentInstance().partialUpdateNotify(this);

	    MethodExpression me = getPbDoOnDocChange();
	    if (me != null) {
	      FacesContext context = FacesContext.getCurrentInstance();
	      me.invoke(context.getELContext(), new Object[0]);
	    }
	  }

	  public void handlePbDoOnCommentChange() {
	    RequestContext.getCurrentInstance().partialUpdateNotify(this);

	    MethodExpression me = getPbDoOnCommentChange();
	    if (me != null) {
	      FacesContext context = FacesContext.getCurrentInstance();
	      me.invoke(context.getELContext(), new Object[0]);
	    }
	  }

	  public void handlePbDoOnScanChange(UIXDeclarativeComponent scanned) {
	    RequestContext.getCurrentInstance().partialUpdateNotify(this);

	    MethodExpression me = getPbDoOnScanChange();
	    if (me != null) {
	      FacesContext context = FacesContext.getCurrentInstance();
	      // The single argument must match the UIXDeclarativeComponent parameter declared for
	      // pbDoOnScanChange in ColLegalCase06Handler.
	      me.invoke(context.getELContext(), new Object[] { scanned });
	    }
	  }

}
