/*
 * JSP tag handler for ColLegalCase06Component. The container sets four value expressions (debtDoc,
 * defendantDocs, PbReadOnly, pageNavigationHelper) and three method expressions for the doc,
 * comment and scan callbacks. setProperties then copies the non-null ones onto the component's
 * FacesBean, and release clears them so the handler can be reused. Value expressions are evaluated
 * on demand, while method expressions are stored as plain properties that the component's handle
 * methods fetch and invoke.
 */
package component;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class ColLegalCase06Tag extends RichDeclarativeComponentTag
{
	  /**
	   * Key names must equal the attribute keys ColLegalCase06Component reads; a mismatch leaves
	   * the getter returning null.
	   */
	  private static final PropertyKey DEBTDOC_KEY = PropertyKey.createPropertyKey("debtDoc");
	  private static final PropertyKey DEFENDANTDOCS_KEY = PropertyKey.createPropertyKey("defendantDocs");
	  private static final PropertyKey PBREADONLY_KEY = PropertyKey.createPropertyKey("PbReadOnly");
	  /**
	   * pageNavigationHelper is passed through like the data attributes; the component only stores
	   * and returns it.
	   */
	  private static final PropertyKey PAGENAVIGATIONHELPER_KEY = PropertyKey.createPropertyKey("pageNavigationHelper");
	  private static final PropertyKey PBDOONDOCCHANGE_KEY = PropertyKey.createPropertyKey("pbDoOnDocChange");
	  private static final PropertyKey PBDOONCOMMENTCHANGE_KEY = PropertyKey.createPropertyKey("pbDoOnCommentChange");
	  private static final PropertyKey PBDOONSCANCHANGE_KEY = PropertyKey.createPropertyKey("pbDoOnScanChange");
	  private ValueExpression debtDoc;
	  private ValueExpression defendantDocs;
	  private ValueExpression PbReadOnly;
	  private ValueExpression pageNavigationHelper;
	  private MethodExpression pbDoOnDocChange;
	  private MethodExpression pbDoOnCommentChange;
	  private MethodExpression pbDoOnScanChange;


	  public String getComponentType()
	  {
	    return "component.ColLegalCase06ComponentType";
	  }

	  /**
	   * Uses the same fragment page as ColLegalCase06Handler, so JSP and Facelets views of the
	   * component match.
	   */
	  protected String getViewId()
	  {
	    return "/composites/collection/schema06/ColLegalCase06.jspx";
	  }

	  protected RichDeclarativeComponent createComponent()
	  {
	    return new ColLegalCase06Component();
	  }



	  public void setDebtDoc(ValueExpression debtDoc)
	  {
	    this.debtDoc = debtDoc;
	  }

	  public void setDefendantDocs(ValueExpression defendantDocs)
	  {
	    this.defendantDocs = defendantDocs;
	  }

	  public void setPbReadOnly(ValueExpression PbReadOnly)
	  {
	    this.PbReadOnly = PbReadOnly;
	  }

	  public void setPageNavigationHelper(ValueExpression pageNavigationHelper)
	  {
	    this.pageNavigationHelper = pageNavigationHelper;
	  }

	  public void setPbDoOnDocChange(MethodExpression pbDoOnDocChange)
	  {
	    this.pbDoOnDocChange = pbDoOnDocChange;
	  }

	  public void setPbDoOnCommentChange(MethodExpression pbDoOnCommentChange)
	  {
	    this.pbDoOnCommentChange = pbDoOnCommentChange;
	  }

	  public void setPbDoOnScanChange(MethodExpression pbDoOnScanChange)
	  {
	    this.pbDoOnScanChange = pbDoOnScanChange;
	  }

	  /**
	   * Clears all seven fields after the superclass reset so no binding carries into the next tag
	   * use.
	   */
	  public void release()
	  {
	    super.release();
	    this.debtDoc = null;
	    this.defendantDocs = null;
	    this.PbReadOnly = null;
	    this.pageNavigationHelper = null;
	    this.pbDoOnDocChange = null;
	    this.pbDoOnCommentChange = null;
	    this.pbDoOnScanChange = null;
	  }

	  protected void setProperties(FacesBean bean)
	  {
	    super.setProperties(bean);

	    // Absent attributes are skipped so the bean keeps whatever value it already holds.
	    if (this.debtDoc != null)
	      bean.setValueExpression(DEBTDOC_KEY, this.debtDoc);
	    if (this.defendantDocs != null)
	      bean.setValueExpression(DEFENDANTDOCS_KEY, this.defendantDocs);
	    if (this.PbReadOnly != null)
	      bean.setValueExpression(PBREADONLY_KEY, this.PbReadOnly);
	    if (this.pageNavigationHelper != null)
	      bean.setValueExpression(PAGENAVIGATIONHELPER_KEY, this.pageNavigationHelper);
	    // The three callbacks use setProperty so the component receives the MethodExpression
	    // object, which it later invokes with the arguments ColLegalCase06Handler declares.
	    if (this.pbDoOnDocChange != null)
	      bean.setProperty(PBDOONDOCCHANGE_KEY, this.pbDoOnDocChange);
	    if (this.pbDoOnCommentChange != null)
	      bean.setProperty(PBDOONCOMMENTCHANGE_KEY, this.pbDoOnCommentChange);
	    if (this.pbDoOnScanChange != null)
	      bean.setProperty(PBDOONSCANCHANGE_KEY, this.pbDoOnScanChange);
	  }

}
