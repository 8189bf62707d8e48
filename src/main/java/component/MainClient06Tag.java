/*
 * Tag handler that takes attribute expressions for a declarative component backed by
 * MainClient06.jspx and copies them onto the component's FacesBean. The container calls the
 * setters to fill the twelve fields. setProperties then stores each non-null field under its
 * matching PropertyKey, and release clears them all so a reused handler carries nothing over from
 * its previous use. Value-type attributes are stored as value expressions that stay live. The two
 * method-type attributes are stored as plain property values holding the MethodExpression object.
 */
package component;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class MainClient06Tag extends RichDeclarativeComponentTag {
    /**
     * The string given to each key is the property name the bean files the value under, so
     * changing it changes which attribute the page and component see.
     */
    private static final PropertyKey PBREADONLY_KEY =
        PropertyKey.createPropertyKey("PbReadOnly");
    private static final PropertyKey CLIENT_KEY =
        PropertyKey.createPropertyKey("client");
    private static final PropertyKey DEBT_KEY =
        PropertyKey.createPropertyKey("debt");
    private static final PropertyKey RELATEDDOC_KEY =
        PropertyKey.createPropertyKey("relatedDoc");
    private static final PropertyKey JOBCONNECTOR_KEY =
        PropertyKey.createPropertyKey("jobConnector");
    private static final PropertyKey APPCONNECTOR_KEY =
        PropertyKey.createPropertyKey("appConnector");
    private static final PropertyKey ROLEDOCS_KEY =
        PropertyKey.createPropertyKey("roleDocs");
    private static final PropertyKey LISTIDCATEGORIES_KEY =
        PropertyKey.createPropertyKey("listIdCategories");
    private static final PropertyKey SHOWPHOTO_KEY =
        PropertyKey.createPropertyKey("showPhoto");
    private static final PropertyKey PAGENAVIGATIONHELPER_KEY =
        PropertyKey.createPropertyKey("pageNavigationHelper");
    private static final PropertyKey ONSAVERELATIVES_KEY =
        PropertyKey.createPropertyKey("onSaveRelatives");
    private static final PropertyKey PBDOONCHANGEPROPERTY_KEY =
        PropertyKey.createPropertyKey("pbDoOnChangeProperty");

    /**
     * Holds the unevaluated expression from the tag attribute. It is never evaluated here, only
     * handed to the bean, so its value is worked out whenever the property is later read.
     */
    private ValueExpression PbReadOnly;
    private ValueExpression client;
    private ValueExpression debt;
    private ValueExpression relatedDoc;
    private ValueExpression jobConnector;
    private ValueExpression appConnector;
    private ValueExpression roleDocs;
    private ValueExpression listIdCategories;
    private ValueExpression showPhoto;
    private ValueExpression pageNavigationHelper;

    /**
     * Method-type attributes are kept as MethodExpression objects, to be stored as the property
     * value itself rather than as a value expression.
     */
    private MethodExpression onSaveRelatives;
    private MethodExpression pbDoOnChangeProperty;

    public MainClient06Tag() {
        super();
    }

    public String getComponentType() {
        return "component.MainClient06ComponentType";
    }

    /**
     * Page that defines the component's contents; moving or renaming that page needs this path
     * changed to match.
     */
    protected String getViewId() {
        return "/composites/clients/schema06/MainClient06.jspx";
    }

    /**
     * The component is built directly here as a MainClient06Component, so every use of this tag
     * gets that class.
     */
    @Override
    protected RichDeclarativeComponent createComponent() {
        return new MainClient06Component();
    }

    public void setPbReadOnly(ValueExpression PbReadOnly) {
        this.PbReadOnly = PbReadOnly;
    }

    public void setClient(ValueExpression client) {
        this.client = client;
    }

    public void setDebt(ValueExpression debt) {
        this.debt = debt;
    }

    public void setRelatedDoc(ValueExpression relatedDoc) {
        this.relatedDoc = relatedDoc;
    }

    public void setJobConnector(ValueExpression jobConnector) {
        this.jobConnector = jobConnector;
    }

    public void setAppConnector(ValueExpression appConnector) {
        this.appConnector = appConnector;
    }

    public void setRoleDocs(ValueExpression roleDocs) {
        this.roleDocs = roleDocs;
    }

    public void setListIdCategories(ValueExpression listIdCategories) {
        this.listIdCategories = listIdCategories;
    }

    public void setShowPhoto(ValueExpression showPhoto) {
        this.showPhoto = showPhoto;
    }

    public void setPageNavigationHelper(ValueExpression pageNavigationHelper) {
        this.pageNavigationHelper = pageNavigationHelper;
    }

    public void setOnSaveRelatives(MethodExpression onSaveRelatives) {
        this.onSaveRelatives = onSaveRelatives;
    }

    public void setPbDoOnChangeProperty(MethodExpression pbDoOnChangeProperty) {
        this.pbDoOnChangeProperty = pbDoOnChangeProperty;
    }

    @Override
    public void release() {
        // The base class clears its own state first. Every field here is then nulled so a pooled
        // handler cannot pass an expression from an earlier tag to the next one it serves.
        super.release();
        PbReadOnly = null;
        client = null;
        debt = null;
        relatedDoc = null;
        jobConnector = null;
        appConnector = null;
        roleDocs = null;
        listIdCategories = null;
        showPhoto = null;
        pageNavigationHelper = null;
        onSaveRelatives = null;
        pbDoOnChangeProperty = null;
    }

    @Override
    protected void setProperties(FacesBean bean) {
        // Base properties are applied first. Each attribute below is copied only when its setter
        // was called, so an attribute left off the tag leaves the bean's existing value or default
        // in place.
        super.setProperties(bean);
        if (PbReadOnly != null) {
            bean.setValueExpression(PBREADONLY_KEY, PbReadOnly);
        }
        if (client != null) {
            bean.setValueExpression(CLIENT_KEY, client);
        }
        if (debt != null) {
            bean.setValueExpression(DEBT_KEY, debt);
        }
        if (relatedDoc != null) {
            bean.setValueExpression(RELATEDDOC_KEY, relatedDoc);
        }
        if (jobConnector != null) {
            bean.setValueExpression(JOBCONNECTOR_KEY, jobConnector);
        }
        if (appConnector != null) {
            bean.setValueExpression(APPCONNECTOR_KEY, appConnector);
        }
        if (roleDocs != null) {
            bean.setValueExpression(ROLEDOCS_KEY, roleDocs);
        }
        if (listIdCategories != null) {
            bean.setValueExpression(LISTIDCATEGORIES_KEY, listIdCategories);
        }
        if (showPhoto != null) {
            bean.setValueExpression(SHOWPHOTO_KEY, showPhoto);
        }
        if (pageNavigationHelper != null) {
            bean.setValueExpression(PAGENAVIGATIONHELPER_KEY, pageNavigationHelper);
        }
        // Unlike the value attributes, the method expressions go in through setProperty, so the
        // bean holds the MethodExpression object itself for the component to fetch and invoke.
        if (onSaveRelatives != null) {
            bean.setProperty(ONSAVERELATIVES_KEY, onSaveRelatives);
        }
        if (pbDoOnChangeProperty != null) {
            bean.setProperty(PBDOONCHANGEPROPERTY_KEY, pbDoOnChangeProperty);
        }
    }
}
