/*
 * Declarative component with the same attribute set and handler pattern as JudicalEntityComponent.
 * JudicalEntityDeutscheHandler creates it and registers its six method attributes with parameter
 * types that line up with the handle methods here: none for addFile and the two save actions, Long
 * for the contragent and bank-correspondent views, and Long then Boolean for the payment view.
 * Each handle method flags the component for partial update, then invokes its expression only if
 * one is stored in the attribute map.
 */
package component;

import java.util.List;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.context.RequestContext;

import ru.welvatec.PbDoc.PbDocument;

public class JudicalEntityDeutscheComponent extends RichDeclarativeComponent
{
    /**
     * Getters cast the stored value, so they return null when the attribute is unset and throw
     * ClassCastException if a value of another type sits under the key.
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

    
    /**
     * Raw List: element types are not checked, so callers must cast each entry they read.
     */
    public List getRoleDocs()
    {
        return (List)getAttributes().get("roleDocs");
    }

    public void setRoleDocs(List attr)
    {
        getAttributes().put("roleDocs", attr);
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
    public MethodExpression getOnViewContragent()
    {
        return (MethodExpression)getAttributes().get("onViewContragent");
    }

    public void setOnViewContragent(MethodExpression attr)
    {
        getAttributes().put("onViewContragent", attr);
    }
    public MethodExpression getOnViewBankCorrespondent()
    {
        return (MethodExpression)getAttributes().get("onViewBankCorrespondent");
    }

    public void setOnViewBankCorrespondent(MethodExpression attr)
    {
        getAttributes().put("onViewBankCorrespondent", attr);
    }
    public MethodExpression getOnViewPayment()
    {
        return (MethodExpression)getAttributes().get("onViewPayment");
    }

    public void setOnViewPayment(MethodExpression attr)
    {
        getAttributes().put("onViewPayment", attr);
    }
    
    
    /**
     * Takes no argument, matching the empty parameter-type list JudicalEntityDeutscheHandler
     * registers for addFile.
     */
    public void handleAddFile()
    {
        // partialUpdateNotify runs before the null check, so the component is flagged even when no
        // expression is bound.
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getAddFile();
        if (me != null)
        {
            me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] {      });
        }
    }

    public void handleOnSaveRepresentatives()
    {
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getOnSaveRepresentatives();
        if (me != null)
        {
            // The empty array means the bound onSaveRepresentatives expression must take no
            // parameters.
            me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] {        });
        }
    }
    public void handleOnSaveBankAccounts()
    {
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getOnSaveBankAccounts();
        if (me != null)
        {
            me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] {           });
        }
    }
    /**
     * The id is forwarded as given, null included; it lines up with the single Long parameter type
     * registered for onViewContragent.
     */
    public void handleOnViewContragent(Long param1)
    {
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getOnViewContragent();
        if (me != null)
        {
            me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] { param1});
        }
    }
    public void handleOnViewBankCorrespondent(Long param1)
    {
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getOnViewBankCorrespondent();
        if (me != null)
        {
            // One Long argument, matching the Long.class rule the handler registers for
            // onViewBankCorrespondent.
            me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] { param1});
        }
    }
    /**
     * Arguments keep declaration order, so the Long id comes first and the flag second. For
     * example, handleOnViewPayment(7L, false) invokes the expression with [7, false].
     */
    public void handleOnViewPayment(Long param1, Boolean param2)
    {
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getOnViewPayment();
        if (me != null)
        {
            me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] { param1,  param2});
        }
    }
    
}
