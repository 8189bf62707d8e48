package oracle.adfinternal.view.faces.bi.taglib.export;

import javax.el.ValueExpression;
import javax.faces.event.ActionListener;

import oracle.adfinternal.view.faces.bi.renderkit.export.ExportPivotTableDataListener;
import oracle.adfinternal.view.faces.taglib.listener.BaseActionListenerTag;

/**
 * Taglib to invoke the ExportDataAction passing in the id of the pivotTable to
 * be exported.
 * This tag should be added to a command component that will post form
 * information to the server.
 */
public class ExportPivotTableDataTag extends BaseActionListenerTag
{
  /**
   * Set the name to be used with the filename.
   * @param name The filename
   */
  public void setFilename(ValueExpression name)
  {
    // The expression is stored as given and only evaluated by the listener built in
    // createActionListener.
    _name = name;
  }
  
  /**
   * Set the id of the component to be exported.
   * @param id The id of the exported component
   */
  public void setExportedId(ValueExpression id)
  {
    _exportedId = id;
  }

  
  /**
   * @param title Sets the title for the export
   */
  public void setTitle(ValueExpression title)
  {
    _title = title;
  }

  /**
   * @param type Sets the type for the export
   */
  public void setType(ValueExpression type)
  {
    _type = type;
  }

  /**
   * @param exportedData Sets which data is exported
   */
  public void setExportedData(ValueExpression exportedData)
  {
    _exportedData = exportedData;
  }
  
  @Override
  public void release()
  {
    // Clears every attribute after the superclass so a pooled tag instance carries none of its
    // previous page's values into its next use.
    super.release();

    _name = null;
    _exportedId = null;
    _title = null;
    _type = null;
    _exportedData = null;
  }

  /**
   * Creation action listener.
   * @return ExportPivotTableDataListener
   * @see oracle.adfinternal.view.faces.bi.renderkit.export.ExportPivotTableDataListener
   */
  protected ActionListener createActionListener()
  {
    // Each call builds a new listener from the expressions held at that moment; a later setter
    // call changes only listeners created after it.
    ExportPivotTableDataListener listener = new ExportPivotTableDataListener();
    listener.setExportedId(_exportedId);
    listener.setFilename(_name);
    listener.setTitle(_title);
    listener.setType(_type);
    listener.setExportedData(_exportedData);
    return listener;
  }

  /**
   * Returns that we are expecting a non HTML response.
   * @return boolean
   */
  protected boolean isExpectingNonHtmlResponse()
  {
    // True marks this action as producing a non HTML response, such as the exported file.
    return true;
  }
  
  /**
   * Implements the necessary method of getting the tagName.
   * @return string representing the tag name
   */
  protected String getTagName()
  {
    return "exportPivotTableData";
  }

  // filename
  private ValueExpression _name = null;
  // id of the component to be exported.
  private ValueExpression _exportedId = null;
  // type
  private ValueExpression _type = null;
  // title
  private ValueExpression _title = null; 
  // data
  private ValueExpression _exportedData = null;
}
