/*
 * Carries the attribute expressions of a JSP tag onto a declarative component. The container calls
 * the setters with the tag's expressions. setProperties then copies each non-null one onto the
 * component's FacesBean under a PropertyKey of the same name, and release clears the fields so the
 * handler can be reused for another tag. The four data attributes go in as value expressions that
 * are evaluated later, while pbDoOnDocChange goes in as a stored method expression.
 */
package component;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class ColLegalCase01Tag extends RichDeclarativeComponentTag
{

	  /**
	   * Key names must equal the attribute names the component reads, including the capital P of
	   * PbReadOnly.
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


	  public String getComponentType() {
	    return "component.ColLegalCase01ComponentType";
	  }

	  /**
	   * Names the fragment page whose markup the base class uses as this component's content.
	   */
	  protected String getViewId()
	  {
	    return "/composites/collection/schema01/ColLegalCase01.jspx";
	  }

	  protected RichDeclarativeComponent createComponent()
	  {
	    return new ColLegalCase01Component();
	  }




	  public void setLegalCaseDoc(ValueExpression legalCaseDoc) {
	    this.legalCaseDoc = legalCaseDoc;
	  }

	  public void setDebtDoc(ValueExpression debtDoc) {
	    this.debtDoc = debtDoc;
	  }

	  public void setListBankrupts(ValueExpression listBankrupts) {
	    this.listBankrupts = listBankrupts;
	  }

	  public void setPbReadOnly(ValueExpression PbReadOnly) {
	    this.PbReadOnly = PbReadOnly;
	  }

	  public void setPbDoOnDocChange(MethodExpression pbDoOnDocChange) {
	    this.pbDoOnDocChange = pbDoOnDocChange;
	  }

	  /**
	   * The superclass is reset first, and every field is nulled so that expressions from one tag
	   * use do not carry into the next when the handler is reused.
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

	  protected void setProperties(FacesBean bean) {
	    super.setProperties(bean);

	    if (this.legalCaseDoc != null)
	      bean.setValueExpression(LEGALCASEDOC_KEY, this.legalCaseDoc);
	    if (this.debtDoc != null)
	      bean.setValueExpression(DEBTDOC_KEY, this.debtDoc);
	    if (this.listBankrupts != null)
	      bean.setValueExpression(LISTBANKRUPTS_KEY, this.listBankrupts);
	    if (this.PbReadOnly != null)
	      bean.setValueExpression(PBREADONLY_KEY, this.PbReadOnly);
	    // Stored with setProperty rather than setValueExpression, so the component reads back the
	    // MethodExpression object itself and invokes it instead of evaluating it to a value.
	    if (this.pbDoOnDocChange != null)
	      bean.setProperty(PBDOONDOCCHANGE_KEY, this.pbDoOnDocChange);
	  }
}
