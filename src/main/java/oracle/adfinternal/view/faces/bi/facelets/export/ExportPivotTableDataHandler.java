/*
 * Turns an exportPivotTableData tag into an ExportPivotTableDataListener attached to the parent
 * component. The constructor captures the tag attributes once: exportedId and type are required,
 * while filename, title and exportedData may be absent. Each call to createActionListener copies
 * every present attribute into a new listener. A literal goes in as its string value and anything
 * else as an unevaluated value expression.
 */
package oracle.adfinternal.view.faces.bi.facelets.export;

import javax.el.ValueExpression;
import javax.faces.event.ActionListener;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.TagAttribute;
import javax.faces.view.facelets.TagConfig;

import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.view.faces.bi.renderkit.export.ExportPivotTableDataListener;
import oracle.adfinternal.view.faces.facelets.rich.BaseActionListenerHandler;

/**
 * Defines facelets tag handler for ExportPivotTableDataHandler.
 **/
public class ExportPivotTableDataHandler extends BaseActionListenerHandler
{
  public ExportPivotTableDataHandler(TagConfig config)
  {
    super(config);
    // The _exportedId field initializer has already run here, because field initializers execute
    // right after super(config). A missing exportedId or type makes getRequiredAttribute throw a
    // TagException as soon as the handler is built.
    _name = getAttribute("filename");
    _title = getAttribute("title");
    _type =  getRequiredAttribute("type");
    _exportedData = getAttribute("exportedData");
  }

  protected String getTagName()
  {
    return "exportPivotTableData";
  }

  /**
   * Called to create the ActionListener which will be associated with the parent component.
   * @param ctx the context
   * @return the created ActionListener
   */
  protected ActionListener createActionListener(FaceletContext ctx)
  {
    ExportPivotTableDataListener listener = new ExportPivotTableDataListener();

    //exportedId - required
    if(_exportedId.isLiteral())
    {
      listener.setExportedId(_exportedId.getValue());
    }
    else
    {
      // Non-literal values are passed as Object-typed value expressions rather than evaluated. For
      // example, exportedId="#{bean.tableId}" reaches the listener unresolved.
      ValueExpression valueExp = _exportedId.getValueExpression(ctx, Object.class);
      listener.setExportedId(valueExp);
    }

    //type - required
    if(_type.isLiteral())
    {
      listener.setType(_type.getValue());
    }
    else
    {
      ValueExpression valueExp = _type.getValueExpression(ctx, Object.class);
      listener.setType(valueExp);
    }

    //filename - optional
    if (_name != null)
    {
      // Optional attributes that are absent are skipped entirely, so the matching listener setter
      // is never called for them.
      if(_name.isLiteral())
      {
        listener.setFilename(_name.getValue());
      }
      else
      {
        ValueExpression valueExp = _name.getValueExpression(ctx, Object.class);
        listener.setFilename(valueExp);
       }
    }

    //title - optional
    if(_title!=null)
    {
      if(_title.isLiteral())
      {
        listener.setTitle(_title.getValue());
      }
      else
      {
        ValueExpression valueExp = _title.getValueExpression(ctx, Object.class);
        listener.setTitle(valueExp);
      }
    }

    //exportedData - optional
    if (_exportedData != null)
    {
      if (_exportedData.isLiteral())
      {
        listener.setExportedData(_exportedData.getValue());
      }
      else
      {
        ValueExpression valueExp = _exportedData.getValueExpression(ctx, Object.class);
        listener.setExportedData(valueExp);
      }
    }

    return listener;
  }

  /**
   * This handler works for downloading exported data. Makes sure that partial response was turned off for the current request
   * @return true
   */
  protected boolean isExpectingNonHtmlResponse()
  {
    return true;
  }

  private final TagAttribute _type;
  private final TagAttribute _name;
  /**
   * Set by a field initializer, so it is fetched before the constructor body reads the other
   * attributes.
   */
  private final TagAttribute _exportedId = getRequiredAttribute("exportedId");
  private final TagAttribute _title;
  private final TagAttribute _exportedData;


  @SuppressWarnings("unused")
  private static final ADFLogger _LOG = ADFLogger.createADFLogger(ExportPivotTableDataHandler.class);
}
