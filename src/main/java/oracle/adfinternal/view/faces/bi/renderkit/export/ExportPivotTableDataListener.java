/*
 * Exports a pivot table, located by id, as an Excel-HTML file when an action fires. The five
 * settings (exportedId, filename, title, type, exportedData) live in a nested FacesBean, so each
 * can be a literal or an EL expression, and they are saved and restored through StateHolder.
 * processAction first checks for a servlet or portlet request, then resolves the target and checks
 * the type. It encodes the filename to suit the browser and then either writes straight to the
 * servlet response or, in a portlet, renders to a string, parks it in the session under a random
 * UUID and redirects to a resource URL carrying that UUID.
 */
package oracle.adfinternal.view.faces.bi.renderkit.export;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.el.ValueExpression;
import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;
import javax.servlet.http.HttpServletResponse;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.faces.bi.component.pivotTable.UIPivotTable;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.FacesBeanImpl;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.util.ComponentUtils;
import org.apache.myfaces.trinidad.util.ExternalContextUtils;
import org.apache.myfaces.trinidadinternal.util.MimeUtility;

/**
 * <p>This action listener is used 
 * to export pivot table data.</p>
 * 
 */
public class ExportPivotTableDataListener implements ActionListener, StateHolder
{
  /**
   * Object for invoking process action
   * @param event the action event
   * @ADFInternal
   */
  public void processAction(ActionEvent event)
  {
    FacesContext context = FacesContext.getCurrentInstance();
    ExternalContext externalContext = context.getExternalContext();
    boolean isPortlet = ExternalContextUtils.isPortlet(externalContext);
    // Export needs either a servlet response or the portlet resource path. Any other environment
    // logs and returns without marking the response complete.
    if (!ExternalContextUtils.isHttpServletRequest(externalContext) && !isPortlet)
    {
      _LOG.severe("EXPORT_REQUIRES_HTTP_SERVLET");
      return;
    }
    String exportedId = getExportedId();
    // The lookup is relative to the component that fired the event, so the id follows that
    // component's naming-container rules. A null id skips the lookup and ends in the not-found
    // branch.
    UIComponent exported = exportedId == null ? null : 
                              event.getComponent().findComponent(exportedId);
    // instanceof is false for null, so a missing component and a component of the wrong type both
    // log EXPORT_COMPONENT_NOT_FOUND.
    if(exported instanceof UIPivotTable)
    {
      PivotTableExporter exporter = null;
      String exportedData = getExportedData();
      // Maps the configured exportedData string to the exporter's own enum before any export path
      // is chosen.
      PivotTableExporter.ExportedDataType exportedRowsType = PivotTableExporter.ExportedDataType.getExportedDataType(exportedData);
      String type = getType();
      // Calling equals on the constant means a null type safely falls to the unsupported-type
      // branch.
      if (EXCEL_HTML_TYPE.equals(type))
      {
        exporter = new PivotTableExporter();        
        try
        {
          String filename = getFilename();
          if(filename != null)
          {
            // Encoding starts in Gecko style. An agent string containing "trident", "msie",
            // "applewebkit" or "safari" flips it, so the second argument to encodeHTTPHeader
            // becomes true.
            boolean isGecko = true;
            Map<String, String> headers = context.getExternalContext().getRequestHeaderMap();
            String userAgent = headers.get("User-Agent");
            // A missing User-Agent header becomes the empty string, so every substring check fails
            // and Gecko-style encoding is kept.
            String agentName = userAgent == null ? "" : userAgent.toLowerCase();
            
            if ((agentName.contains("trident")) || (agentName.contains("msie")))
              isGecko = false; 
            else if ((agentName.contains("applewebkit")) || (agentName.contains("safari")))
              isGecko = false;
            filename = MimeUtility.encodeHTTPHeader(filename, !isGecko);
          }
          if (isPortlet)
          {
            // In a portlet the markup is rendered into memory rather than into the response,
            // because the file is delivered by a later request.
            StringWriter writer = new StringWriter();
            exporter.export(context, writer, (UIPivotTable)exported, getTitle(), exportedRowsType);
            String fileValue = writer.toString();

            // The map carries everything needed to send the file later: the rendered markup, the
            // encoded filename (null when none is configured) and an Excel content type with
            // UTF-8.
            Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("data", fileValue);
			dataMap.put("filename", filename);
			dataMap.put("contentType", "application/vnd.ms-excel;charset=utf-8");
			// The same random UUID is both the session key and the uuid query parameter, which
			// ties the redirected request to this data.
			String uuid = UUID.randomUUID().toString();

			StringBuffer url = new StringBuffer();
			url.append(externalContext.getRequestContextPath());
			url.append("/afr/export.exp");
			url.append("?_xResourceMethod=wsrp");
			url.append("&uuid=");
			url.append(uuid);

			// encodeResourceURL lets the portlet container rewrite the URL into a form it can
			// route.
			String encodedUrl = externalContext.encodeResourceURL(url.toString());
			Map<String, Object> sessionMap = externalContext.getSessionMap();

			// The data is stored before the redirect so it is already in the session when the
			// redirected URL is requested.
			sessionMap.put(uuid, dataMap);
			externalContext.redirect(encodedUrl);
          }
          else
          {
            // This branch runs only when isPortlet is false, which after the earlier check means
            // the request is an HTTP servlet request.
            HttpServletResponse response = (HttpServletResponse)externalContext.getResponse();
            exporter.export(context, response, (UIPivotTable)exported, filename, getTitle(), exportedRowsType);
          }
        }
        catch (Exception ioe)
        {
          // Any failure, including an export or redirect error, is logged as a warning and not
          // rethrown, and the response is still marked complete below.
          _LOG.warning(ioe);
        }
        // Marking the response complete skips page rendering, so only the exported file or the
        // redirect is sent.
        context.responseComplete();
      }
      else
      {
        _LOG.severe("EXPORT_TYPE_NOT_SUPPORTED", type);
      }
    }
    else
    {
      _LOG.severe("EXPORT_COMPONENT_NOT_FOUND", exportedId);
    }
  }
  
  /**
   * Each setter pair works the same way: the ValueExpression form stores a binding that is
   * evaluated when read, and the String form stores a literal.
   */
  public void setExportedId(ValueExpression id)
  {
    _bean.setValueExpression(PropertyBean.EXPORTED_ID_KEY, id);
  }
  
  public void setExportedId(String id)
  {
    _bean.setProperty(PropertyBean.EXPORTED_ID_KEY, id);    
  }

  public String getExportedId()
  {
    // getProperty falls back to the bound expression when no literal is stored, and resolveString
    // converts the result to a String.
    return ComponentUtils.resolveString(_bean.getProperty(PropertyBean.EXPORTED_ID_KEY));
  }

  public void setFilename(ValueExpression name)
  {
    _bean.setValueExpression(PropertyBean.FILENAME_KEY, name);
  }
  
  public void setFilename(String name)
  {
    _bean.setProperty(PropertyBean.FILENAME_KEY, name);
  }

  public String getFilename()
  {
    return ComponentUtils.resolveString(_bean.getProperty(PropertyBean.FILENAME_KEY));
  }

  public void setTitle(ValueExpression title)
  {
    _bean.setValueExpression(PropertyBean.TITLE_KEY, title);
  }
  
  public void setTitle(String title)
  {
    _bean.setProperty(PropertyBean.TITLE_KEY, title);
  }

  public String getTitle()
  {
    return ComponentUtils.resolveString(_bean.getProperty(PropertyBean.TITLE_KEY));
  }

  public void setType(ValueExpression type)
  {
    _bean.setValueExpression(PropertyBean.TYPE_KEY, type);
  }
  
  public void setType(String type)
  {
    _bean.setProperty(PropertyBean.TYPE_KEY, type);
  }

  public String getType()
  {
    return ComponentUtils.resolveString(_bean.getProperty(PropertyBean.TYPE_KEY));
  }

  public void setExportedData(ValueExpression exportedData)
  {
    _bean.setValueExpression(PropertyBean.EXPORTED_DATA_KEY, exportedData);
  }
  
  public void setExportedData(String exportedData)
  {
    _bean.setProperty(PropertyBean.EXPORTED_DATA_KEY, exportedData);
  }

  public String getExportedData()
  {
    return ComponentUtils.resolveString(_bean.getProperty(PropertyBean.EXPORTED_DATA_KEY));
  }

  /**
   * The whole bean, including any bound expressions, is saved, so all five settings survive across
   * requests.
   */
  public Object saveState(FacesContext context)
  {
    return _bean.saveState(context);
  }
  

  public void restoreState(FacesContext context, Object state)
  {
    _bean.restoreState(context, state);
  }
  

  /**
   * Always false, so the listener's state is saved with its component.
   */
  public boolean isTransient()
  {
    return false;
  }
  
  
  public void setTransient(boolean newTransientValue)
  {
    // The transient flag is fixed, so any attempt to change it throws.
    throw new UnsupportedOperationException();
  }

  /**
   * A per-instance store that the getters, setters, saveState and restoreState all share.
   */
  final PropertyBean _bean = new PropertyBean();

  /**
   * The bean type declares exactly the five keys read by the accessors above.
   */
  private static class PropertyBean extends FacesBeanImpl 
  {
    static final Type TYPE = new Type();
    
    static final PropertyKey EXPORTED_ID_KEY = TYPE.registerKey("exportedId");
    static final PropertyKey FILENAME_KEY = TYPE.registerKey("filename");
    static final PropertyKey TITLE_KEY = TYPE.registerKey("title");
    static final PropertyKey TYPE_KEY = TYPE.registerKey("type");
    static final PropertyKey EXPORTED_DATA_KEY = TYPE.registerKey("exportedData");

    static 
    {
      // The type is locked after all keys are registered, so the key declarations must stay above
      // this static block.
      TYPE.lock();
    }
    
    public Type getType()
    {
      return TYPE;
    }
  }
  
  /**
   * The only type value processAction handles. Any other value logs EXPORT_TYPE_NOT_SUPPORTED.
   */
  public static final String  EXCEL_HTML_TYPE = 
    "excelHTML";

  private static final ADFLogger _LOG = 
    ADFLogger.createADFLogger(ExportPivotTableDataListener.class, "oracle.adfinternal.view.faces.bi.renderkit.resource.RichBundle");
}
