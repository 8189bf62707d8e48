/*
 * Exposes the attributes of the MainClient06 declarative component as typed accessors backed by
 * the component's attribute map. Besides the data attributes, it holds a pageNavigationHelper and
 * two callbacks, onSaveRelatives and pbDoOnChangeProperty. Each callback has a handle method that
 * marks the component for a partial page update and then invokes the stored MethodExpression with
 * no arguments, if one is present.
 */
package component;

import java.util.List;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.context.RequestContext;

import ru.welvatec.PageNavigationHelper;
import ru.welvatec.PbDoc.PbDocument;

public class MainClient06Component
    extends RichDeclarativeComponent
{

  public MainClient06Component()
  {
  }

  // *********************************
  // attribute PbReadOnly
  // *********************************
  public Boolean getPbReadOnly()
  {
    // getAttributes returns a local value, or else the evaluation of a bound value expression. An
    // unset attribute gives null, and a value of another type fails the cast with
    // ClassCastException.
    return (Boolean)getAttributes().get("PbReadOnly");
  }
  public void setPbReadOnly(Boolean attr)
  {
    getAttributes().put("PbReadOnly",attr);
  }

  // *********************************
  // attribute client
  // *********************************
  public PbDocument getClient()
  {
    // "client" and the other PbDocument attributes share the same cast, so whatever is stored
    // under these names must be a PbDocument or null.
    return (PbDocument)getAttributes().get("client");
  }
  public void setClient(PbDocument attr)
  {
    getAttributes().put("client",attr);
  }

  // *********************************
  // attribute debt
  // *********************************
  public PbDocument getDebt()
  {
    return (PbDocument)getAttributes().get("debt");
  }
  public void setDebt(PbDocument attr)
  {
    getAttributes().put("debt",attr);
  }

  // *********************************
  // attribute relatedDoc
  // *********************************
  public PbDocument getRelatedDoc()
  {
    return (PbDocument)getAttributes().get("relatedDoc");
  }
  public void setRelatedDoc(PbDocument attr)
  {
    getAttributes().put("relatedDoc",attr);
  }

  // *********************************
  // attribute jobConnector
  // *********************************
  public PbDocument getJobConnector()
  {
    return (PbDocument)getAttributes().get("jobConnector");
  }
  public void setJobConnector(PbDocument attr)
  {
    getAttributes().put("jobConnector",attr);
  }

  // *********************************
  // attribute appConnector
  // *********************************
  public PbDocument getAppConnector()
  {
    return (PbDocument)getAttributes().get("appConnector");
  }
  public void setAppConnector(PbDocument attr)
  {
    getAttributes().put("appConnector",attr);
  }
  
  // *********************************
  // attribute roleDocs
  // *********************************
  public List getRoleDocs()
  {
    // Raw List, so nothing here checks the element type.
    return (List)getAttributes().get("roleDocs");
  }
  public void setRoleDocs(List attr)
  {
    getAttributes().put("roleDocs",attr);
  }

  // *********************************
  // attribute listIdCategories
  // *********************************
  public List getListIdCategories()
  {
    return (List)getAttributes().get("listIdCategories");
  }
  public void setListIdCategories(List attr)
  {
    getAttributes().put("listIdCategories",attr);
  }

  // *********************************
  // attribute showPhoto
  // *********************************
  public Boolean getShowPhoto()
  {
    return (Boolean)getAttributes().get("showPhoto");
  }
  public void setShowPhoto(Boolean attr)
  {
    getAttributes().put("showPhoto",attr);
  }

  // *********************************
  // attribute pageNavigationHelper
  // *********************************
  public PageNavigationHelper getPageNavigationHelper()
  {
    // Unlike the other attributes, this one holds a PageNavigationHelper, and it is cast to that
    // type on every read.
    return (PageNavigationHelper)getAttributes().get("pageNavigationHelper");
  }
  public void setPageNavigationHelper(PageNavigationHelper attr)
  {
    getAttributes().put("pageNavigationHelper",attr);
  }
  
  // *********************************
  // attribute onSaveRelatives
  // *********************************
  public MethodExpression getOnSaveRelatives()
  {
    // Holds the MethodExpression itself rather than a result; handleOnSaveRelatives reads it from
    // here.
    return (MethodExpression)getAttributes().get("onSaveRelatives");
  }
  public void setOnSaveRelatives(MethodExpression attr)
  {
    getAttributes().put("onSaveRelatives",attr);
  }
  // *********************************
// attribute pbDoOnChangeProperty
// *********************************
public MethodExpression getPbDoOnChangeProperty()
{
  // Read by handlePbDoOnChangeProperty. The Facelets handler declares it with no parameters,
  // matching the empty argument array used when it is invoked.
  return (MethodExpression)getAttributes().get("pbDoOnChangeProperty");
}
public void setPbDoOnChangeProperty(MethodExpression attr)
{
  getAttributes().put("pbDoOnChangeProperty",attr);
}

  // *********************************
  // method handleOnSaveRelatives
  // *********************************
  public void handleOnSaveRelatives()
  {
   // The component is marked for re-rendering before the callback runs, so the refresh happens
   // even when no callback is set.
   RequestContext.getCurrentInstance().partialUpdateNotify(this);
   MethodExpression me = getOnSaveRelatives();
   // With no callback, the method ends after the refresh; with one, it is invoked with an empty
   // argument array and its return value is ignored.
   if(me != null)
      {
        me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[0]);
      }
  }
  /**
   * Works the same way as handleOnSaveRelatives, except that it reads the pbDoOnChangeProperty
   * attribute.
   */
  public void handlePbDoOnChangeProperty()
  {
   RequestContext.getCurrentInstance().partialUpdateNotify(this);
   MethodExpression me = getPbDoOnChangeProperty();
   // A missing pbDoOnChangeProperty attribute leaves only the partial update; otherwise the
   // expression runs with no arguments.
   if(me != null)
      {
        me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[0]);
      }
  }
}
