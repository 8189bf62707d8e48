/*
 * JSP tag handler for ColLegalCase05Component, the same in shape as the schema01 handler but
 * pointing at the schema05 fragment. Setters record the tag's expressions, setProperties copies
 * the non-null ones onto the component's FacesBean, and release clears them between uses. Data
 * attributes are bound as value expressions. The pbDoOnDocChange method expression is stored as a
 * plain property, which ColLegalCase05Component.getPbDoOnDocChange later reads from its attribute
 * map.
 */
package component;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class ColLegalCase05Tag extends RichDeclarativeComponentTag
{
	  /**
	   * Each key name matches an attribute key read by ColLegalCase05Component, for example
	   * "PbReadOnly" in getPbReadOnly.
	   */
	  private static final PropertyKey LEGALCASEDOC_KEY = PropertyKey.createPropertyKey("legalCaseDoc");
	  private static final PropertyKey DEBTDOC_KEY = PropertyKey.createPropertyKey("debtDoc");
	  private static final PropertyKey LISTBANKRUPTS_KEY = PropertyKey.createPropertyKey("listBankrupts");
	  private static final PropertyKey PBREADONLY_KEY = PropertyKey.createPropertyKey("PbReadOnly");
	  private static final PropertyKey PBDOONDOCCHANGE_KEY = PropertyKey.createPropertyKey("pbDoOnDocChange");
	  private ValueExpression legalCaseDoc;
	  private ValueExpression debtDoc;
	  private ValueExpression listBankrupts;
	  private ValueExpression PbReadOnly;
	  private MethodExpression pbDoOnDocChange;


	  public String getComponentType()
	  {
	    return "component.ColLegalCase05ComponentType";
	  }

	  protected String getViewId()
	  {
	    return "/composites/collection/schema05/ColLegalCase05.jspx";
	  }

	  protected RichDeclarativeComponent createComponent()
	  {
	    // This is the same class that ColLegalCase05Handler creates, so JSP and Facelets pages
	    // yield the same component.
	    return new ColLegalCase05Component();
	  }



	  public void setLegalCaseDoc(ValueExpression legalCaseDoc)
	  {
	    this.legalCaseDoc = legalCaseDoc;
	  }

	  public void setDebtDoc(ValueExpression debtDoc)
	  {
	    this.debtDoc = debtDoc;
	  }

	  public void setListBankrupts(ValueExpression listBankrupts)
	  {
	    this.listBankrupts = listBankrupts;
	  }

	  public void setPbReadOnly(ValueExpression PbReadOnly)
	  {
	    this.PbReadOnly = PbReadOnly;
	  }

	  public void setPbDoOnDocChange(MethodExpression pbDoOnDocChange)
	  {
	    this.pbDoOnDocChange = pbDoOnDocChange;
	  }

	  /**
	   * Fields are cleared after the superclass reset so a reused handler starts with no attribute
	   * set.
	   */
	  public void release()
	  {
	    super.release();
	    this.legalCaseDoc = null;
	    this.debtDoc = null;
	    this.listBankrupts = null;
	    this.PbReadOnly = null;
	    this.pbDoOnDocChange = null;
	  }

	  protected void setProperties(FacesBean bean)
	  {
	    super.setProperties(bean);

	    // Null means the attribute was absent from the tag, and the bean entry is then left
	    // untouched rather than cleared.
	    if (this.legalCaseDoc != null)
	      bean.setValueExpression(LEGALCASEDOC_KEY, this.legalCaseDoc);
	    if (this.debtDoc != null)
	      bean.setValueExpression(DEBTDOC_KEY, this.debtDoc);
	    if (this.listBankrupts != null)
	      bean.setValueExpression(LISTBANKRUPTS_KEY, this.listBankrupts);
	    if (this.PbReadOnly != null)
	      bean.setValueExpression(PBREADONLY_KEY, this.PbReadOnly);
	    if (this.pbDoOnDocChange != null)
	      bean.setProperty(PBDOONDOCCHANGE_KEY, this.pbDoOnDocChange);
	  }
}
