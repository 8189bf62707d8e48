/*
 * Passes the attributes of the MainClient05 JSP tag on to the component. The setters collect the
 * expressions, setProperties copies the non-null ones into the FacesBean, and release clears them.
 * Value attributes are bound as value expressions. onSaveRelatives, the only method attribute, is
 * stored as a plain value, so the component's handleOnSaveRelatives can fetch it and invoke it.
 * Each field is declared beside its setter rather than in one block.
 */
package component;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class MainClient05Tag
   extends RichDeclarativeComponentTag
{
   /**
    * Every key name must equal, case included, the attribute name that MainClient05Component
    * reads, for example "PbReadOnly" with a capital P.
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
   private static final PropertyKey DEBTCONNECTOR_KEY =
      PropertyKey.createPropertyKey("debtConnector");
   private static final PropertyKey ROLEDOCS_KEY =
      PropertyKey.createPropertyKey("roleDocs");          
   private static final PropertyKey LISTIDCATEGORIES_KEY =
      PropertyKey.createPropertyKey("listIdCategories");          
   private static final PropertyKey SHOWPHOTO_KEY =
      PropertyKey.createPropertyKey("showPhoto");
   private static final PropertyKey ONSAVERELATIVES_KEY =
      PropertyKey.createPropertyKey("onSaveRelatives");
   
   public MainClient05Tag()
   {
   }

   /**
    * Returns the type string that identifies the MainClient05 component to the tag base class.
    */
   public String getComponentType()
   {
      return "component.MainClient05ComponentType";
   }

   /**
    * Matches VIEW_ID in MainClient05Handler, so the JSP tag and the Facelets handler render the
    * same content page.
    */
   protected String getViewId()
   {
      return("/composites/clients/schema05/MainClient05.jspx");
   }

   @Override
   protected RichDeclarativeComponent createComponent()
   {
      // Built directly with new, so the instance is always a MainClient05Component, the class
      // whose accessors read the keys bound below.
      return (new component.MainClient05Component());
   }

   /**
    * Each field is null until its setter runs, and null again after release; setProperties skips
    * it while it is null.
    */
   private ValueExpression PbReadOnly;

   public void setPbReadOnly(ValueExpression PbReadOnly)
   {
      this.PbReadOnly = PbReadOnly;
   }
   
   private ValueExpression client;

   public void setClient(ValueExpression client)
   {
      this.client = client;
   }
   
   private ValueExpression debt;

   public void setDebt(ValueExpression debt)
   {
      this.debt = debt;
   }

   private ValueExpression relatedDoc;

   public void setRelatedDoc(ValueExpression relatedDoc)
   {
      this.relatedDoc = relatedDoc;
   }
   
   private ValueExpression jobConnector;

   public void setJobConnector(ValueExpression jobConnector)
   {
      this.jobConnector = jobConnector;
   }

   private ValueExpression appConnector;

   public void setAppConnector(ValueExpression appConnector)
   {
      this.appConnector = appConnector;
   }

   private ValueExpression debtConnector;

   public void setDebtConnector(ValueExpression debtConnector)
   {
      this.debtConnector = debtConnector;
   }

   private ValueExpression roleDocs;

   public void setRoleDocs(ValueExpression roleDocs)
   {
      this.roleDocs = roleDocs;
   }
   
   private ValueExpression listIdCategories;

   public void setListIdCategories(ValueExpression listIdCategories)
   {
      this.listIdCategories = listIdCategories;
   }
   
   private ValueExpression showPhoto;

   public void setShowPhoto(ValueExpression showPhoto)
   {
      this.showPhoto = showPhoto;
   }

   private MethodExpression onSaveRelatives;

   /**
    * Only stores the expression; it is evaluated later, when the component invokes it.
    */
   public void setOnSaveRelatives(MethodExpression onSaveRelatives)
   {
     this.onSaveRelatives = onSaveRelatives;
   }

/**
    * Cause any configured values to be initialized on the
    * underlying component. This will be called
    * after the component has been created (or pulled from
    * the component tree) but before any of its children
    * tags have been visited (and therefore created).
    */
   @Override
   protected void setProperties(FacesBean bean)
   {
      // The base tag's attributes go into the bean first, before the custom keys below.
      super.setProperties(bean);

      // A null field means the attribute was absent from the tag, so its key gets no binding. For
      // instance, leaving out debtConnector leaves DEBTCONNECTOR_KEY unset while the others are
      // still bound.
      if (PbReadOnly != null)
      {
         bean.setValueExpression(PBREADONLY_KEY, PbReadOnly);
      }

      if (client != null)
      {
         bean.setValueExpression(CLIENT_KEY, client);
      }

      if (debt != null)
      {
         bean.setValueExpression(DEBT_KEY, debt);
      }

      if (relatedDoc != null)
      {
         bean.setValueExpression(RELATEDDOC_KEY, relatedDoc);
      }
      
      if (jobConnector != null)
      {
         bean.setValueExpression(JOBCONNECTOR_KEY, jobConnector);
      }

      if (appConnector != null)
      {
         bean.setValueExpression(APPCONNECTOR_KEY, appConnector);
      }

      // debtConnector and listIdCategories are bound here under the names that the MainClient05
      // component's accessors read.
      if (debtConnector != null)
      {
         bean.setValueExpression(DEBTCONNECTOR_KEY, debtConnector);
      }

      if (roleDocs != null)
      {
         bean.setValueExpression(ROLEDOCS_KEY, roleDocs);
      }

      if (listIdCategories != null)
      {
         bean.setValueExpression(LISTIDCATEGORIES_KEY, listIdCategories);
      }
      
      if (showPhoto != null)
      {
         bean.setValueExpression(SHOWPHOTO_KEY, showPhoto);
      }
      
      // Stored as the value itself rather than bound, so getOnSaveRelatives returns the
      // MethodExpression object unevaluated.
      if (onSaveRelatives != null)
      {
         bean.setProperty(ONSAVERELATIVES_KEY, onSaveRelatives);
      }
   }

   @Override
   public void release()
   {
      // After the base reset, all eleven fields are nulled, so a reused tag instance starts with
      // no expressions left over from its previous use.
      super.release();

      PbReadOnly = null;
      client = null;
      debt = null;
      relatedDoc = null;
      jobConnector = null;
      appConnector = null;
      debtConnector = null;
      roleDocs = null;
      listIdCategories = null;
      showPhoto = null;
      onSaveRelatives = null;
   }

}
