/*
 * Keeps the inputs PbReadOnly, client, relatedDoc, appConnector and contragentList, plus two
 * callbacks, in the attribute map under the names its accessors use. The fragment page triggers
 * handlePbDoOnChangeProperty or handleAddFile. Each one queues the component for partial refresh
 * and then invokes the matching method expression with no arguments, as the rules in
 * JudicalEntity04Handler declare.
 */
package component;

import java.util.List;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.context.RequestContext;

import ru.welvatec.PbDoc.PbDocument;

public class JudicalEntity04Component extends RichDeclarativeComponent
{
	  public Boolean getPbReadOnly() {
	    return (Boolean)getAttributes().get("PbReadOnly");
	  }

	  public void setPbReadOnly(Boolean attr)
	  {
	    getAttributes().put("PbReadOnly", attr);
	  }

	  public PbDocument getClient() {
	    return (PbDocument)getAttributes().get("client");
	  }

	  public void setClient(PbDocument attr)
	  {
	    getAttributes().put("client", attr);
	  }

	  public PbDocument getRelatedDoc() {
	    return (PbDocument)getAttributes().get("relatedDoc");
	  }

	  public void setRelatedDoc(PbDocument attr)
	  {
	    getAttributes().put("relatedDoc", attr);
	  }

	  /**
	   * appConnector is typed as PbDocument like client and relatedDoc, so storing any other type
	   * makes this getter throw ClassCastException.
	   */
	  public PbDocument getAppConnector() {
	    return (PbDocument)getAttributes().get("appConnector");
	  }

	  public void setAppConnector(PbDocument attr)
	  {
	    getAttributes().put("appConnector", attr);
	  }

	  public List getContragentList() {
	    return (List)getAttributes().get("contragentList");
	  }

	  public void setContragentList(List attr)
	  {
	    getAttributes().put("contragentList", attr);
	  }

	  public MethodExpression getPbDoOnChangeProperty() {
	    return (MethodExpression)getAttributes().get("pbDoOnChangeProperty");
	  }

	  public void setPbDoOnChangeProperty(MethodExpression attr)
	  {
	    getAttributes().put("pbDoOnChangeProperty", attr);
	  }

	  public MethodExpression getAddFile() {
	    return (MethodExpression)getAttributes().get("addFile");
	  }

	  public void setAddFile(MethodExpression attr)
	  {
	    getAttributes().put("addFile", attr);
	  }

	  /**
	   * Refresh is queued even when pbDoOnChangeProperty is unbound, so the fragment is redrawn
	   * either way.
	   */
	  public void handlePbDoOnChangeProperty() {
	    RequestContext.getCurrentInstance().partialUpdateNotify(this);

	    MethodExpression me = getPbDoOnChangeProperty();
	    if (me != null) {
	      FacesContext context = FacesContext.getCurrentInstance();
	      me.invoke(context.getELContext(), new Object[0]);
	    }
	  }

	  /**
	   * Follows the same pattern as handlePbDoOnChangeProperty: addFile is just another
	   * zero-argument callback, and this method does not itself handle any file.
	   */
	  public void handleAddFile() {
	    RequestContext.getCurrentInstance().partialUpdateNotify(this);

	    MethodExpression me = getAddFile();
	    if (me != null) {
	      FacesContext context = FacesContext.getCurrentInstance();
	      me.invoke(context.getELContext(), new Object[0]);
	    }
	  }
}
