/*
 * Declarative component that keeps its inputs in the attribute map, read and written through typed
 * accessors, and relays three user actions to method expressions supplied by the page that uses
 * it. Each handle method first flags the component for partial update, then looks up its
 * expression and invokes it with no arguments if one is set. JudicalEntity06Tag on the JSP path
 * and JudicalEntity06Handler on the Facelets path both create this class, so both paths fill the
 * same map keys.
 */
package component;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.context.RequestContext;

import ru.welvatec.PageNavigationHelper;
import ru.welvatec.PbDoc.PbDocument;

public class JudicalEntity06Component extends RichDeclarativeComponent
{
    /**
     * Getters cast whatever is stored under the key, so they return null when the attribute is
     * unset and throw ClassCastException if a value of another type was stored there.
     */
    public Boolean getPbReadOnly()
    {
        return (Boolean)getAttributes().get("PbReadOnly");
    }

    public void setPbReadOnly(Boolean attr)
    {
        getAttributes().put("PbReadOnly", attr);
    }
    public PbDocument getClient()
    {
        return (PbDocument)getAttributes().get("client");
    }

    public void setClient(PbDocument attr)
    {
        getAttributes().put("client", attr);
    }
    public PbDocument getRelatedDoc()
    {
        return (PbDocument)getAttributes().get("relatedDoc");
    }

    public void setRelatedDoc(PbDocument attr)
    {
        getAttributes().put("relatedDoc", attr);
    }
    public PbDocument getAppConnector()
    {
        return (PbDocument)getAttributes().get("appConnector");
    }

    public void setAppConnector(PbDocument attr)
    {
        getAttributes().put("appConnector", attr);
    }

    public PageNavigationHelper getPageNavigationHelper()
    {
        return (PageNavigationHelper)getAttributes().get("pageNavigationHelper");
    }

    public void setPageNavigationHelper(PageNavigationHelper attr)
    {
        getAttributes().put("pageNavigationHelper", attr);
    }

    public MethodExpression getAddFile()
    {
        return (MethodExpression)getAttributes().get("addFile");
    }

    public void setAddFile(MethodExpression attr)
    {
        getAttributes().put("addFile", attr);
    }
    public MethodExpression getOnSaveRepresentatives()
    {
        return (MethodExpression)getAttributes().get("onSaveRepresentatives");
    }

    public void setOnSaveRepresentatives(MethodExpression attr)
    {
        getAttributes().put("onSaveRepresentatives", attr);
    }
    public MethodExpression getOnSaveBankAccounts()
    {
        return (MethodExpression)getAttributes().get("onSaveBankAccounts");
    }

    public void setOnSaveBankAccounts(MethodExpression attr)
    {
        getAttributes().put("onSaveBankAccounts", attr);
    }

    /**
     * The component is flagged before the lookup, so it is flagged even when no addFile expression
     * is bound and the method does nothing else.
     */
    public void handleAddFile()
    {
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getAddFile();
        if (me != null)
        {
            // The empty argument array matches the empty parameter-type list that
            // JudicalEntity06Handler registers for addFile.
            me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] {});
        }
    }

    public void handleOnSaveRepresentatives()
    {
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getOnSaveRepresentatives();
        if (me != null)
        {
            me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] {});
        }
    }
    public void handleOnSaveBankAccounts()
    {
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getOnSaveBankAccounts();
        if (me != null)
        {
            me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] {});
        }
    }
}
