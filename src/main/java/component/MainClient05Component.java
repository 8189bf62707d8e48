/*
 * Exposes the attributes of the MainClient05 declarative component as typed getters and setters
 * that read and write the component's attribute map under each attribute's name. The tag and the
 * facelets handler put values, bindings and method expressions into that map.
 * handleOnSaveRelatives marks the component for a partial page update, reads the stored
 * MethodExpression back through getOnSaveRelatives, and invokes it.
 */
package component;

import java.util.List;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.context.RequestContext;

import ru.welvatec.PbDoc.PbDocument;

public class MainClient05Component
    extends RichDeclarativeComponent
{

  public MainClient05Component()
  {
  }

  // *********************************
  // attribute PbReadOnly
  // *********************************
  public Boolean getPbReadOnly()
  {
    // Reading through getAttributes falls back to a bound value expression when no local value is
    // set, so the result is either the stored value or the evaluated binding. A missing attribute
    // gives null, and a value of another type makes the cast throw ClassCastException.
    return (Boolean)getAttributes().get("PbReadOnly");
  }
  public void setPbReadOnly(Boolean attr)
  {
    // The key "PbReadOnly", with its capital P, must equal the PropertyKey name used by the tag;
    // otherwise the tag and this accessor would refer to different attributes.
    getAttributes().put("PbReadOnly",attr);
  }

  // *********************************
  // attribute client
  // *********************************
  public PbDocument getClient()
  {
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
  // attribute debtConnector
  // *********************************
  public PbDocument getDebtConnector()
  {
    // debtConnector is read with the same PbDocument cast as the other connector attributes, so
    // the value stored under "debtConnector" must be a PbDocument or null.
    return (PbDocument)getAttributes().get("debtConnector");
  }
  public void setDebtConnector(PbDocument attr)
  {
    getAttributes().put("debtConnector",attr);
  }

  // *********************************
  // attribute roleDocs
  // *********************************
  public List getRoleDocs()
  {
    // The raw List carries no element type, so nothing here checks what the list holds.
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
  // attribute onSaveRelatives
  // *********************************
  public MethodExpression getOnSaveRelatives()
  {
    // Returns the MethodExpression itself, not a result: the tag stores the expression object with
    // setProperty, and this getter hands it back unevaluated.
    return (MethodExpression)getAttributes().get("onSaveRelatives");
  }
  public void setOnSaveRelatives(MethodExpression attr)
  {
    getAttributes().put("onSaveRelatives",attr);
  }

  // *********************************
  // method handleOnSaveRelatives
  // *********************************
  public void handleOnSaveRelatives()
  {
   // The component is marked for re-rendering in the partial page response before the callback
   // runs, so it is refreshed even when no callback is set.
   RequestContext.getCurrentInstance().partialUpdateNotify(this);
   MethodExpression me = getOnSaveRelatives();
   // With no onSaveRelatives attribute, the method stops after the refresh. Otherwise it invokes
   // the expression with an empty argument array, which matches the zero-parameter rule the
   // handler declares, and ignores any return value.
   if(me != null)
      {
        me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[0]);
      }
  }

}
