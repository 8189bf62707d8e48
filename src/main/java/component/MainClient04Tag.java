/*
 * Passes the attributes of a JSP tag on to a declarative client component whose content comes from
 * the page that getViewId returns. The JSP container first calls a setter for each attribute
 * written in the tag. It then calls setProperties, which copies each non-null expression into the
 * component's FacesBean under a PropertyKey with the matching name. After the tag is used, release
 * clears the fields. Value expressions are bound, so they are evaluated whenever the component
 * reads them. Method expressions are stored as plain values, so the component gets the
 * MethodExpression object back and decides when to invoke it.
 */
package component;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class MainClient04Tag
   extends RichDeclarativeComponentTag
{
   /**
    * Each key is created from an attribute name, and that name must match exactly, case included,
    * the name under which the component and its page read the attribute. "PbReadOnly" begins with
    * a capital letter, unlike the other names.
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
   private static final PropertyKey SHOWPHOTO_KEY =
      PropertyKey.createPropertyKey("showPhoto");
   private static final PropertyKey SHOWINSURANCE_KEY =
      PropertyKey.createPropertyKey("showInsurance");
   private static final PropertyKey CANADDSCAN_KEY =
      PropertyKey.createPropertyKey("canAddScan");
   private static final PropertyKey CANDELETESCAN_KEY =
      PropertyKey.createPropertyKey("canDeleteScan");
   private static final PropertyKey AVAILABLEZALOG_KEY =
      PropertyKey.createPropertyKey("availableZalog");
   private static final PropertyKey RELATEDAPPPRODUCTCODE_KEY =
      PropertyKey.createPropertyKey("relatedAppProductCode");
   private static final PropertyKey RELATEDAPPPROGRAMCODE_KEY =
      PropertyKey.createPropertyKey("relatedAppProgramCode");
   private static final PropertyKey AMLMODE_KEY =
      PropertyKey.createPropertyKey("amlMode");
   private static final PropertyKey PBDOONCHANGEPROPERTY_KEY =
      PropertyKey.createPropertyKey("pbDoOnChangeProperty");
   private static final PropertyKey PBDOONCHANGEOTHERLOANS_KEY =
      PropertyKey.createPropertyKey("pbDoOnChangeOtherLoans");
   private static final PropertyKey PBDOONCHANGEFIELDFORSCORING_KEY =
      PropertyKey.createPropertyKey("pbDoOnChangeFieldForScoring");
   private static final PropertyKey PBDOONCHANGEINSURANCE_KEY =
      PropertyKey.createPropertyKey("pbDoOnChangeInsurance");
   private static final PropertyKey ONADDCLIENTDOC_KEY =
      PropertyKey.createPropertyKey("onAddClientDoc");
   
   /**
    * Each field holds the expression from the tag between its setter call and setProperties. A
    * field stays null when its attribute is absent from the tag, and setProperties takes null to
    * mean "leave this attribute unset".
    */
   private ValueExpression PbReadOnly;
   private ValueExpression client;
   private ValueExpression debt;
   private ValueExpression relatedDoc;
   private ValueExpression jobConnector;
   private ValueExpression appConnector;
   private ValueExpression roleDocs;
   private ValueExpression showPhoto;
   private ValueExpression showInsurance;
   private ValueExpression canAddScan;
   private ValueExpression canDeleteScan;
   private ValueExpression availableZalog;
   private ValueExpression relatedAppProductCode;
   private ValueExpression relatedAppProgramCode;
   private ValueExpression amlMode;
   /**
    * Callback attributes are kept as MethodExpression rather than ValueExpression, so
    * setProperties stores them with setProperty instead of binding them.
    */
   private MethodExpression pbDoOnChangeProperty;    
   private MethodExpression pbDoOnChangeOtherLoans;
   private MethodExpression pbDoOnChangeFieldForScoring;
   private MethodExpression pbDoOnChangeInsurance;
   private MethodExpression onAddClientDoc;

   public MainClient04Tag()
   {
   }

   /**
    * Returns the type string that identifies the MainClient04 component to the tag base class.
    */
   public String getComponentType()
   {
      return "component.MainClient04ComponentType";
   }

   /**
    * The leading slash makes the path relative to the web application root. The page at this path
    * supplies the content rendered inside the component.
    */
   protected String getViewId()
   {
      return("/composites/clients/schema04/MainClient04.jspx");
   }

   /**
    * The instance is built directly with new rather than looked up by type, so the component is
    * always a MainClient04Component.
    */
   @Override
   protected RichDeclarativeComponent createComponent()
   {
      return (new component.MainClient04Component());
   }


   /**
    * Setters only store the expression and evaluate nothing. A value such as "#{...}" stays
    * unevaluated until the component reads the attribute.
    */
   public void setPbReadOnly(ValueExpression PbReadOnly)
   {
      this.PbReadOnly = PbReadOnly;
   }

   public void setClient(ValueExpression client)
   {
      this.client = client;
   }

   public void setDebt(ValueExpression debt)
   {
      this.debt = debt;
   }

   public void setRelatedDoc(ValueExpression relatedDoc)
   {
      this.relatedDoc = relatedDoc;
   }

   public void setJobConnector(ValueExpression jobConnector)
   {
      this.jobConnector = jobConnector;
   }

   public void setAppConnector(ValueExpression appConnector)
   {
      this.appConnector = appConnector;
   }
   
   public void setRoleDocs(ValueExpression roleDocs)
   {
      this.roleDocs = roleDocs;
   }
   
   public void setShowPhoto(ValueExpression showPhoto)
    {
      this.showPhoto = showPhoto;
    }
    
    public void setShowInsurance(ValueExpression showInsurance)
     {
       this.showInsurance = showInsurance;
     }

   public void setCanAddScan(ValueExpression canAddScan)
    {
      this.canAddScan = canAddScan;
    }

    public void setCanDeleteScan(ValueExpression canDeleteScan)
    {
      this.canDeleteScan = canDeleteScan;
    }
    
    public void setAvailableZalog(ValueExpression availableZalog)
    {
      this.availableZalog = availableZalog;
    }
    
    public void setRelatedAppProductCode(ValueExpression relatedAppProductCode)
    {
      this.relatedAppProductCode = relatedAppProductCode;
    }
    
    public void setRelatedAppProgramCode(ValueExpression relatedAppProgramCode)
    {
      this.relatedAppProgramCode = relatedAppProgramCode;
    }
    
    public void setAmlMode(ValueExpression amlMode)
    {
      this.amlMode = amlMode;
    }
    
    public void setPbDoOnChangeProperty(MethodExpression pbDoOnChangeProperty)
    {      
      this.pbDoOnChangeProperty = pbDoOnChangeProperty;
    }

    public void setPbDoOnChangeOtherLoans(MethodExpression pbDoOnChangeOtherLoans)
    {      
      this.pbDoOnChangeOtherLoans = pbDoOnChangeOtherLoans;
    }

    public void setPbDoOnChangeFieldForScoring(MethodExpression pbDoOnChangeFieldForScoring)
    {      
      this.pbDoOnChangeFieldForScoring = pbDoOnChangeFieldForScoring;
    }

    public void setPbDoOnChangeInsurance(MethodExpression pbDoOnChangeInsurance)
    {      
      this.pbDoOnChangeInsurance = pbDoOnChangeInsurance;
    }
    
    public void setOnAddClientDoc(MethodExpression onAddClientDoc)
    {      
      this.onAddClientDoc = onAddClientDoc;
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
      // Base attributes are applied first, so the component's standard properties are in the bean
      // before the custom ones below are added to it.
      super.setProperties(bean);

      // Skipping null fields means an attribute left out of the tag leaves its key with neither a
      // value nor a binding in the bean.
      if (PbReadOnly != null)
      {
         bean.setValueExpression(PBREADONLY_KEY, PbReadOnly);
      }

      // For example, a tag with client="#{...}" and no debt attribute binds CLIENT_KEY to that
      // expression and leaves DEBT_KEY untouched.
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
      
      if (roleDocs != null)
      {
         bean.setValueExpression(ROLEDOCS_KEY, roleDocs);
      }
      
      if (showPhoto != null)
      {
         bean.setValueExpression(SHOWPHOTO_KEY, showPhoto);
      }
      
      if (showInsurance != null)
      {
         bean.setValueExpression(SHOWINSURANCE_KEY, showInsurance);
      }

      if (canAddScan != null)
      {
         bean.setValueExpression(CANADDSCAN_KEY, canAddScan);
      }

      if (canDeleteScan != null)
      {
         bean.setValueExpression(CANDELETESCAN_KEY, canDeleteScan);
      }
      
      if (availableZalog != null)
      {
         bean.setValueExpression(AVAILABLEZALOG_KEY, availableZalog);
      }
      
      if (relatedAppProductCode != null)
      {
         bean.setValueExpression(RELATEDAPPPRODUCTCODE_KEY, relatedAppProductCode);
      }
      
      if (relatedAppProgramCode != null)
      {
         bean.setValueExpression(RELATEDAPPPROGRAMCODE_KEY, relatedAppProgramCode);
      }

      if (amlMode != null)
      {
         bean.setValueExpression(AMLMODE_KEY, amlMode);
      }
      
      // setProperty stores the MethodExpression object itself as the attribute value. A component
      // that reads "pbDoOnChangeProperty" therefore gets the expression back and has to call
      // invoke to run it.
      if (pbDoOnChangeProperty != null)
      {
         bean.setProperty(PBDOONCHANGEPROPERTY_KEY, pbDoOnChangeProperty);
      }

      if (pbDoOnChangeOtherLoans != null)
      {
         bean.setProperty(PBDOONCHANGEOTHERLOANS_KEY, pbDoOnChangeOtherLoans);
      }

      if (pbDoOnChangeFieldForScoring != null)
      {
         bean.setProperty(PBDOONCHANGEFIELDFORSCORING_KEY, pbDoOnChangeFieldForScoring);
      }
      
      if (pbDoOnChangeInsurance != null)
      {
         bean.setProperty(PBDOONCHANGEINSURANCE_KEY, pbDoOnChangeInsurance);
      }      
      
      if (onAddClientDoc != null)
      {
         bean.setProperty(ONADDCLIENTDOC_KEY, onAddClientDoc);
      }      
   }

   @Override
   public void release()
   {
      // The base tag state is reset first. Every field is then nulled, so a reused tag instance
      // cannot carry one page's expressions into a later tag that omits those attributes.
      super.release();

      PbReadOnly = null;
      client = null;
      debt = null;
      relatedDoc = null;
      jobConnector = null;
      appConnector = null;
      roleDocs = null;
      showPhoto = null;
      showInsurance = null;
      canAddScan = null;
      canDeleteScan = null;
      availableZalog = null;
      relatedAppProductCode = null;
      relatedAppProgramCode = null;
      amlMode = null;
      pbDoOnChangeProperty = null;
      pbDoOnChangeOtherLoans = null;
      pbDoOnChangeFieldForScoring = null;    
      pbDoOnChangeInsurance = null;  
      onAddClientDoc = null;
   }

}
