/*
 * JSP tag handler that ties a page tag to a declarative component drawn from a fixed .jspx view.
 * The container calls the setters with the expressions written on the tag. setProperties then
 * copies each one that was supplied into the component's FacesBean, and release clears them so a
 * reused handler starts empty. Value expressions go into the bean unevaluated, while method
 * expressions are stored as plain property values for later invocation.
 */
package component;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class JudicalEntity04Tag extends RichDeclarativeComponentTag
{
    /**
     * Each key's string is the property name setProperties publishes under, so it must match the
     * component's attribute name exactly, case included, as with PbReadOnly.
     */
    private static final PropertyKey PBREADONLY_KEY =
        PropertyKey.createPropertyKey("PbReadOnly");
    private static final PropertyKey CLIENT_KEY =
        PropertyKey.createPropertyKey("client");
    private static final PropertyKey RELATEDDOC_KEY =
        PropertyKey.createPropertyKey("relatedDoc");
    private static final PropertyKey APPCONNECTOR_KEY =
        PropertyKey.createPropertyKey("appConnector");
    private static final PropertyKey CONTRAGENTLIST_KEY =
        PropertyKey.createPropertyKey("contragentList");
    private static final PropertyKey PBDOONCHANGEPROPERTY_KEY =
        PropertyKey.createPropertyKey("pbDoOnChangeProperty");
    private static final PropertyKey ADDFILE_KEY =
        PropertyKey.createPropertyKey("addFile");
    /**
     * A field stays null unless its attribute appeared on the tag, and setProperties skips null
     * fields, so an omitted attribute sets nothing in the bean.
     */
    private ValueExpression PbReadOnly;
    private ValueExpression client;
    private ValueExpression relatedDoc;
    private ValueExpression appConnector;
    private ValueExpression contragentList;
    private MethodExpression pbDoOnChangeProperty;
    private MethodExpression addFile;

    public JudicalEntity04Tag()
    {
        super();
    }

    public String getComponentType()
    {
        return "component.JudicalEntity04ComponentType";
    }

    protected String getViewId()
    {
        return "/composites/clients/schema04/JudicalEntity04.jspx";
    }

    @Override
    protected RichDeclarativeComponent createComponent()
    {
        // Builds a fresh component on each call; nothing here caches or reuses an instance.
        return (new component.JudicalEntity04Component());
    }

    public void setPbReadOnly(ValueExpression PbReadOnly)
    {
        this.PbReadOnly = PbReadOnly;
    }

    public void setClient(ValueExpression client)
    {
        this.client = client;
    }

    public void setRelatedDoc(ValueExpression relatedDoc)
    {
        this.relatedDoc = relatedDoc;
    }

    public void setAppConnector(ValueExpression appConnector)
    {
        this.appConnector = appConnector;
    }

    public void setContragentList(ValueExpression contragentList)
    {
        this.contragentList = contragentList;
    }

    public void setPbDoOnChangeProperty(MethodExpression pbDoOnChangeProperty)
    {
        this.pbDoOnChangeProperty = pbDoOnChangeProperty;
    }

    public void setAddFile(MethodExpression addFile)
    {
        this.addFile = addFile;
    }

    @Override
    public void release()
    {
        // The superclass is released first, then every field is nulled, so expressions from one
        // use of the tag cannot carry over into the next when the container reuses this handler.
        super.release();
        PbReadOnly = null;
        client = null;
        relatedDoc = null;
        appConnector = null;
        contragentList = null;
        pbDoOnChangeProperty = null;
        addFile = null;
    }

    @Override
    protected void setProperties(FacesBean bean)
    {
        // Superclass properties are applied first, and the keys below are then added on top of
        // them.
        super.setProperties(bean);
        if (PbReadOnly != null)
        {
            bean.setValueExpression(PBREADONLY_KEY, PbReadOnly);
        }
        if (client != null)
        {
            bean.setValueExpression(CLIENT_KEY, client);
        }
        if (relatedDoc != null)
        {
            bean.setValueExpression(RELATEDDOC_KEY, relatedDoc);
        }
        if (appConnector != null)
        {
            bean.setValueExpression(APPCONNECTOR_KEY, appConnector);
        }
        if (contragentList != null)
        {
            bean.setValueExpression(CONTRAGENTLIST_KEY, contragentList);
        }
        if (pbDoOnChangeProperty != null)
        {
            // Method expressions go in through setProperty rather than setValueExpression, so the
            // bean holds the expression object itself and hands it back unevaluated when the
            // property is read.
            bean.setProperty(PBDOONCHANGEPROPERTY_KEY, pbDoOnChangeProperty);
        }
        if (addFile != null)
        {
            bean.setProperty(ADDFILE_KEY, addFile);
        }
    }
}
