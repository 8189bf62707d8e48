/*
 * Resolves skin styles for a fixed set of ADF components and writes them out, either as attributes
 * on response elements or as nested maps for JSON. Each entry point stores its render flag in a
 * thread-local, copies the two-column selector tables into three-column rows and fills the third
 * column from the current skin. It then emits the component selector names under "st" and, when
 * the flag is set, the resolved inline styles under "afStyles". getStyleClassId collects custom
 * style classes in a request-scoped map keyed by root component id. The "afStyles" pass writes
 * that map out and then sets the request entry to null, so the collecting calls must come first.
 */
package oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adfinternal.view.faces.bi.renderkit.common.DVTRendererUtils;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichDVTRendererUtils;
import oracle.adfinternal.view.faces.bi.util.MapUtils;

import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.style.Selector;
import org.apache.myfaces.trinidad.style.Style;
import org.apache.myfaces.trinidad.style.Styles;

/**
 * Utility class to resolve skin styles for the ADF sub components rendered inside the component.
 * The styles are resolved each time they are rendered. They can be written out as a set of
 * attributes (or a JSON map) holding either style class names or inlined css styles.
 */
public class StyleUtils
{
  public   static final String SKYROS_SKIN      = "skyros";
  public   static final String ALTA_SKIN        = "alta";
  
  /**
   * Used two ways: as a whole selector-table key that marks a row for disabled-state lookup, and
   * as a suffix appended to the root selector when that lookup falls back.
   */
  public   static final String COLON_DISABLED   = ":disabled";
  public   static final String DVT_DOT_PREFIX   = "dvtdot_";
  /**
   * Appended to the root component id to form the request-map key under which custom style classes
   * for one component group are collected and later written out.
   */
  public   static final String DVT_CUSTOM_STYLE_KEY = "_customStyles";
  
  /**
   * Joins the per-row names into one comma-separated attribute or map value, such as
   * "cb,cbi,cbt,cba,cbh,cbd" for the command button table when the render flag is set.
   */
  private  static final String DISABLED_SELECTOR_TERMINATOR = ",";
  
  /**
   * Column indexes into the resolved three-column rows: 0 is the skin key, 1 the short toolkit
   * name, and 2 the resolved style. The FLASH and AFCOMP indexes are both 2, so with the render
   * flag off the joined names come from the resolved style column.
   */
  private static final int SELECTOR_INDEX           = 0;
  private static final int TOOKKIT_SELECTOR_INDEX   = 1;
  private static final int FLASH_SELECTOR_INDEX     = 2;
  private static final int AFCOMP_STYLE_INDEX       = 2;

  /**
   * Each row is a skin key and a short name. The first row's key is the component's root selector;
   * keys starting with ":" are pseudo-states resolved relative to that root, and a key equal to
   * ":disabled" gets the disabled-class lookup.
   */
  private static String[][] s_commandButtonSelectors =
  {
  {"af|commandButton", "cb"},
  {"af|commandButton::icon-style", "cbi"},
  {"af|commandButton::text-by-icon-style", "cbt"},
  {":active", "cba"},
  {":hover", "cbh"},
  {COLON_DISABLED, "cbd"}
  };

  private static String[][] s_commandImageLinkSelectors =
  {
  {"af|commandImageLink", "cil"},
  {"af|commandImageLink::image", "cili"},
  {"af|commandImageLink::text", "cilt"},
  {":active", "cila"},
  {":hover", "cilh"},
  {COLON_DISABLED, "cild"},
  {"af|commandImageLink::text:active", "cilta"},
  {"af|commandImageLink::text:hover", "cilth"}
  };     

  private static String[][] s_commandLinkSelectors =
  {
  {"af|commandLink", "cl"},
  {":active", "cla"},
  {":hover", "clh"},
  {COLON_DISABLED, "cld"}
  };

  private static String[][] s_commandMenuItemSelectors =
  {
  {"af|commandMenuItem", "cmi"},
  {"af|commandMenuItem::menu-item", "cmi2"},
  {"af|commandMenuItem::menu-item-icon-style", "cmii"},
  {"af|commandMenuItem::menu-item-text", "cmit"},
  {"af|commandMenuItem:highlighted::menu-item-text", "cmih"},
  {"af|commandMenuItem:disabled::menu-item-text", "cmid"}
  };     
     
  private static String[][] s_goButtonSelectors =
  {
  {"af|goButton", "gb"},
  {"af|goButton::icon-style", "gbi"},
  {"af|goButton::text-by-icon-style", "gbt"},
  {":active", "gba"},
  {":hover", "gbh"},
  {COLON_DISABLED, "gbd"},
  };
     
  private static String[][] s_goLinkSelectors =
  {
  {"af|goLink", "gl"},
  {":active", "gla"},
  {":hover", "glh"},
  {COLON_DISABLED, "gld"},
  };
          
  private static String[][] s_imageSelectors =
  {
  {"af|image", "i"},
  };
  
  /**
   * Keys containing a space are descendant selectors; they do not start with ":", so they are
   * looked up in the skin exactly as written.
   */
  private static String[][] s_menuSelectors =
  {
  {"af|menu", "m"},
  {"af|menu::bar-item", "m2"},
  {"af|menu::bar-item-icon-style", "mi"},
  {"af|menu::bar-item-text", "mt"},
  {"af|menu::bar-item-open-icon-style", "moi"},
  {"af|menu::bar-item:depressed", "ma"},
  {"af|menu::bar-item:highlighted", "mh"},
  {"af|menu::bar-item:disabled af|menu::bar-item-text", "md"},
  {".AFPopupSelector", "mpu"},
  {"af|menu:depressed af|menu::bar-item-open-icon-style", "mica"},
  {"af|menu:highlighted af|menu::bar-item-open-icon-style", "mich"},
  {"af|menu:disabled af|menu::bar-item-open-icon-style", "micd"},
  {"af|menu::bar-item:depressed af|menu::bar-item-text", "mta"},
  {"af|menu::bar-item:hover af|menu::bar-item-text", "mth"},
  };

  private static String[][] s_panelFormLayoutSelectors =
  {
  {"af|panelFormLayout", "pfl"},
  {".AFPanelFormLayoutContentCell", "pflcc"},
  {"af|panelFormLayout::label-cell", "pfllc"},
  };  

  private static String[][] s_panelGroupLayoutSelectors =
  {    
  {"af|panelGroupLayout", "pgl"}
  };

  private static String[][] s_panelLabelAndMessageSelectors =
  {
  {"af|panelLabelAndMessage", "plm"},
  {"af|panelLabelAndMessage::label", "plml"},
  {"af|panelLabelAndMessage::content-cell", "plmcc"},
  };

  private static String[][] s_separatorSelectors =
  {
  {"af|separator", "s"}
  };

  private static String[][] s_linkSelectors = 
  {
  {"af|link", "lk"},
  {"af|link::image", "lki"},
  {"af|link::text", "lkt"},
  {"af|link::image-hover", "lkih"},
  {"af|link::image-depressed", "lkia"},
  {":active", "lka"},
  {":hover", "lkh"},
  {COLON_DISABLED, "lkd"},
  {"af|link::text:active", "lkta"},
  {"af|link::text:hover", "lkth"},
  };

  private static String[][] s_buttonSelectors =
  {
  {"af|button", "bt"},
  {"af|button::image", "bti"},
  {"af|button::text", "btt"},
  {"af|button::image-hover", "btih"},
  {"af|button::image-depressed", "btia"},
  {"af|button::link", "btk"},
  {"af|button::leading-text", "btlt"},
  {":depressed", "bta"},
  {":hover", "bth"},
  {COLON_DISABLED, "btd"},
  };
 
  /**
   * Compiled on the first call to getURLPattern and reused afterwards.
   */
  private static Pattern            m_urlPattern = null;
  private static boolean 			m_renderStyles = false;
  /**
   * Holds the render flag for the current thread so that the style resolution and the output steps
   * of one call agree on which columns to use and whether to inline styles.
   */
  private static final ThreadLocal<Boolean> s_renderStylesFlag = new ThreadLocal<Boolean>();

  /**
   * An unset thread-local reads as null, which counts as false here.
   */
  private static boolean _isRenderStyles()
  {
    return Boolean.TRUE.equals(s_renderStylesFlag.get());
  }
  
  /**
   * Writes the "st" element and, when renderFlag is true, the "afStyles" element, using one
   * freshly resolved set of component styles for both.
   */
  public static void renderStyles(FacesContext facesContext, String rootCompId, boolean renderFlag) throws IOException
  {
	m_renderStyles = renderFlag;
	// Must be set before initAfCompsStyles, because addStyleToList reads it to decide between
	// inline CSS and style class names.
	s_renderStylesFlag.set(renderFlag);
	
    // Resolve the styles that are to be rendered.
    CompEntry[] afCompsStyles = initAfCompsStyles(facesContext);
    renderStyles(facesContext, afCompsStyles);
    
    // Only this branch writes inline styles and drains the custom styles collected under
    // rootCompId, so with renderFlag false those collected styles stay in the request map.
    if(renderFlag)
    {
      renderCSSStyles(facesContext, rootCompId, "afStyles", afCompsStyles);
    }
  }

  /**
   * Builds the JSON counterpart of renderStyles: "st" maps to the per-component selector names
   * and, when renderFlag is true, "afStyles" maps to the inline styles.
   */
  public static Map<String, Object> renderStylesJSON(FacesContext facesContext, String rootCompId, boolean renderFlag)
  {
	Map<String, Object> jsonMap = null;
	m_renderStyles = renderFlag;
	s_renderStylesFlag.set(renderFlag);
    // Resolve the styles that are to be rendered.
    CompEntry[] afCompsStyles = initAfCompsStyles(facesContext);
    jsonMap = new HashMap();
    
    Map<String, Object> stylesMap = renderStylesJSON(facesContext, afCompsStyles);
	jsonMap.put("st", stylesMap);
    
    if(renderFlag)
    {
      Map<String, Object> cssStylesMap = renderCSSStylesJSON(facesContext, rootCompId, afCompsStyles);
      jsonMap.put("afStyles", cssStylesMap);
    }
    
    return jsonMap;
  }
  
  /**
   * Produces one entry per component, keyed by its tag name, such as "cb", with the comma-joined
   * names of its rows as the value.
   */
  protected static Map<String, Object> renderStylesJSON(FacesContext facesContext, CompEntry[] afCompsStyles)
  {
	Map<String, Object> stylesMap = new HashMap<String, Object>();
    
    for (int i=0; i < afCompsStyles.length; i++)
    {
      renderAfComponentSelectorsJSON(
        afCompsStyles[i]._tagName, afCompsStyles[i]._styles, stylesMap);
    }
    
    return stylesMap;
  }
  
  /**
   * Does the same join as renderAfComponentSelectors but stores the result in the map. A table
   * with no rows leaves the buffer empty, so no key is added.
   */
  public static void renderAfComponentSelectorsJSON(
    String afComponentTagName, String[][] compStyles, Map<String, Object> stylesMap)
  {
    StringBuffer buffer = new StringBuffer();
    
    for (int i=0; i < compStyles.length; i++) 
    {
      String[] entry = compStyles[i];
      if(i > 0)
      {
        buffer.append(DISABLED_SELECTOR_TERMINATOR);
      }
      
      // With the flag set this picks the short name, such as "cba"; otherwise it picks column 2,
      // which holds the resolved class name or null when the skin had no matching style.
      int index = _isRenderStyles() ? TOOKKIT_SELECTOR_INDEX : FLASH_SELECTOR_INDEX;
      buffer.append(entry[index]);
    }
    
    if(buffer.length() > 0)
    {
      // Keyed by the component tag name
      stylesMap.put(afComponentTagName, buffer.toString());
    }
  }

  /**
   * Fills the map in a fixed order: the default font, then the short name to inline style pairs
   * for each row, then the custom classes. A custom class whose id equals an earlier key replaces
   * that value.
   */
  private static Map<String, Object> renderCSSStylesJSON(
    FacesContext facesContext, String rootCompId, CompEntry[] afCompsStyles)
  {
    ResponseWriter writer = facesContext.getResponseWriter();
    RenderingContext arc = RenderingContext.getCurrentInstance();
    Map<String, Object> cssStylesMap = new HashMap<String, Object>();

    // First, the default font family
    renderDefaultFontJSON(facesContext, arc, cssStylesMap);

    // Next, write out the styles for the AF components that we care about.
    renderAfComponentsStylesJSON(facesContext, arc, cssStylesMap, afCompsStyles);
    
    // Render Custom Skin Style Classes
    renderCustomStyleClassesJSON(facesContext, arc, cssStylesMap, rootCompId);
    
    return cssStylesMap;
  }

  /**
   * Adds "defaultFont" only when the skin is available and defines the .AFHVDefaultFont selector;
   * otherwise the key is left out.
   */
  private static void renderDefaultFontJSON(
    FacesContext facesContext, RenderingContext rc, Map<String, Object> cssStylesMap)
  {
    // the default styles        
    Styles styles = RenderingContext.getCurrentInstance().getStyles();
    if (styles != null)
    {
      Map<Selector, Style> selectorStyleMap = styles.getSelectorStyleMap();
      
      // Default font
      Selector selector = Selector.createSelector(".AFHVDefaultFont");
      Style font = selectorStyleMap.get(selector);
      if (font != null)
      {
        cssStylesMap.put("defaultFont"
            , font.toInlineString());    
      }
    }
  }
  
  /**
   * Adds one map entry per resolved row across all components, keyed by the column the render flag
   * selects.
   */
  private static void renderAfComponentsStylesJSON(
    FacesContext facesContext, RenderingContext rc, Map<String, Object> cssStylesMap, CompEntry[] afCompsStyles)
  {
    for(int cc=0; cc < afCompsStyles.length; cc++)
    {
      String[][] compStyles = afCompsStyles[cc]._styles;
    
      for (int ss = 0; ss < compStyles.length; ss++)
      {
        String[] entry = compStyles[ss];
        writeStylesJSON(facesContext, cssStylesMap, entry);
      }
    }
  }  

  /**
   * Copies the custom style classes into the map and then sets the request entry to null, so a
   * second call for the same root id finds nothing to add.
   */
  private static void renderCustomStyleClassesJSON(
    FacesContext facesContext, RenderingContext rc, Map<String, Object> cssStylesMap, String rootCompId)
  {
    // Custom styles collected by getStyleClassId
    // The key is the ID of the root component + "_customStyles"
    String requestKey = rootCompId + DVT_CUSTOM_STYLE_KEY;
    // At design time this map is rebuilt from four fixed skin classes instead of being read from
    // the request map, so classes collected by getStyleClassId are not used there.
    Map customStyles = null;
    
    // At design time, resolve a fixed set of style classes from the skin instead
    if(DVTRendererUtils.isDesignTime())
    {     
       // the default styles        
	    Styles styles = rc.getStyles();
	    if (styles != null)
	    {
		    customStyles = new HashMap();
		    Map<Selector, Style> selectorStyleMap = styles.getSelectorStyleMap();
		    
		    // Viewport stretching
		    String[] styleClasses = 
		    {
		      "AFHVNodeStretchHeight",     //viewport style
		      "AFHVNodePadding",           //node padding
		      "AFHVNodeTitleTextStyle",    //title
		      "AFStretchWidth"             //builtin style class
		    };

		    // A class missing from the skin is skipped, so the map may hold fewer than four
		    // entries.
		    for (int i=0; i < styleClasses.length; i++)
		    {	    
		        Style style = selectorStyleMap.get(
		          Selector.createSelector("." + styleClasses[i]));
		        
		      if (style != null)
		      {
		        customStyles.put(styleClasses[i], style.toInlineString());
		      }
		    }
	    }
    }  
    else
    {
        // This is the map filled by getStyleClassId for the same root id; it is null if nothing
        // was collected.
        customStyles = (Map)facesContext.getExternalContext().getRequestMap().get(requestKey);
    }
    
    // When there is no map, the method returns before the request entry is set to null.
    if(customStyles == null)
    {
      return;
    }
    
    // Write out the custom skins
    if (!customStyles.isEmpty())
    {
    	cssStylesMap.putAll(customStyles);
    }
    
    // Clear current request
    facesContext.getExternalContext().getRequestMap().put(requestKey, null);
  }  

  /**
   * Stores the resolved style under the row's short name when the flag is set. If the skin did not
   * resolve the row, the stored value is null.
   */
  private static void writeStylesJSON(
   FacesContext facesContext, Map<String, Object> cssStylesMap,
   String[] list)
  {
	int index = (_isRenderStyles() ? TOOKKIT_SELECTOR_INDEX : FLASH_SELECTOR_INDEX);
	cssStylesMap.put(list[index], list[AFCOMP_STYLE_INDEX]);
  }

  /**
   * All per-component attributes are written directly after startElement, so they land on the
   * single "st" element.
   */
  protected static void renderStyles(FacesContext facesContext, CompEntry[] afCompsStyles) throws IOException
  {
    ResponseWriter writer = facesContext.getResponseWriter();
    String styleTagName = "st";
    writer.startElement(styleTagName, null);
                  
    for (int i=0; i < afCompsStyles.length; i++)
    {
      renderAfComponentSelectors(
        writer, afCompsStyles[i]._tagName, afCompsStyles[i]._styles);
    }
    
    writer.endElement(styleTagName);
  }
  
  /**
   * Writes one attribute named after the component tag, with the comma-joined row names as its
   * value; no attribute is written for an empty table.
   */
  public static void renderAfComponentSelectors(
    ResponseWriter writer, String afComponentTagName,
    String[][] compStyles) throws IOException
  {
    StringBuffer buffer = new StringBuffer();
    
    for (int i=0; i < compStyles.length; i++) 
    {
      String[] entry = compStyles[i];

      if(i > 0)
      {
        buffer.append(DISABLED_SELECTOR_TERMINATOR);
      }
      
      int index = _isRenderStyles() ? TOOKKIT_SELECTOR_INDEX : FLASH_SELECTOR_INDEX;
      buffer.append(entry[index]);
    }
    
    if(buffer.length() > 0)
    {
      // Attribute named after the component tag name
      writer.writeAttribute(afComponentTagName, buffer.toString(), null);
    }
  }

  /**
   * The writes inside must stay between startElement and endElement, with nothing written in
   * between, because they are attributes of the "afStyles" element.
   */
  private static void renderCSSStyles(
    FacesContext facesContext, String rootCompId, String styleTagName, CompEntry[] afCompsStyles) throws IOException
  {
    ResponseWriter writer = facesContext.getResponseWriter();
    RenderingContext arc = RenderingContext.getCurrentInstance();

    // now write them out
    writer.startElement(styleTagName, null);

    // First, the default font family
    renderDefaultFont(facesContext, arc, writer);

    // Next, write out the styles for the AF components that we care about.
    renderAfComponentsStyles(facesContext, arc, writer, afCompsStyles);
    // Render Custom Skin Style Classes
    renderCustomStyleClasses(facesContext, arc, writer, rootCompId);

    writer.endElement(styleTagName);
  }

  /**
   * Writes the "defaultFont" attribute only when the skin defines .AFHVDefaultFont.
   */
  private static void renderDefaultFont(
    FacesContext facesContext, RenderingContext rc, ResponseWriter writer) throws IOException
  {
    // the default styles        
    Styles styles = RenderingContext.getCurrentInstance().getStyles();
    if (styles != null)
    {
      Map<Selector, Style> selectorStyleMap = styles.getSelectorStyleMap();
      
      // Default font
      Selector selector = Selector.createSelector(".AFHVDefaultFont");
      Style font = selectorStyleMap.get(selector);
      if (font != null)
      {
        writer.writeAttribute("defaultFont"
            , font.toInlineString(), null);    
      }
    }
  }
  
  private static List<Selector> hvSelectors = null;
  
  /**
   * Writes one attribute per resolved row: the short name as the attribute name and the inline
   * style as its value.
   */
  private static void renderAfComponentsStyles(
    FacesContext facesContext, RenderingContext rc, ResponseWriter writer, CompEntry[] afCompsStyles) 
      throws IOException
  {
    for(int cc=0; cc < afCompsStyles.length; cc++)
    {
      String[][] compStyles = afCompsStyles[cc]._styles;
    
      for (int ss = 0; ss < compStyles.length; ss++)
      {
        String[] entry = compStyles[ss];
        writeStyles(facesContext, writer, entry);
      }
    }
  }  

  private static void renderCustomStyleClasses(
    FacesContext facesContext, RenderingContext rc, ResponseWriter writer, String rootCompId) throws IOException
  {
    // Custom styles collected by getStyleClassId
    // The key is the ID of the root component + "_customStyles"
    String requestKey = rootCompId + DVT_CUSTOM_STYLE_KEY;
    
    // The map is raw-typed; its keys and values are cast to String below, so getStyleClassId and
    // addStyleClass must only store strings.
    Map customStyles = (Map)facesContext.getExternalContext().getRequestMap().get(requestKey);
    if(customStyles == null)
    {
      return;
    }
    
    // Write out the custom skins
    if (!customStyles.isEmpty())
    {
      Iterator sIterator = customStyles.entrySet().iterator();
      while (sIterator.hasNext()) 
      {
        Map.Entry pairs = (Map.Entry)sIterator.next();
        writer.writeAttribute( (String) pairs.getKey(), 
                               (String) pairs.getValue(), null);
      }
    }
    
    // Clear current request
    facesContext.getExternalContext().getRequestMap().put(requestKey, null);
  }  

  /**
   * Converts a style to inline CSS and rewrites any url(...) references through the resource URL
   * lookup.
   */
  public static String toInlineString(FacesContext facesContext, Style style)
  {
    String inline = style.toInlineString();
    return encodeURLInInlineStyle(facesContext, inline);
  }
  
  /**
   * Called only from renderCSSStyles, where the flag is true, so the attribute name is the short
   * toolkit name.
   */
  private static void writeStyles(
   FacesContext facesContext, ResponseWriter writer,
   String[] list) 
      throws IOException
  {
	int index = (_isRenderStyles() ? TOOKKIT_SELECTOR_INDEX : FLASH_SELECTOR_INDEX);
    writer.writeAttribute(
            list[index], list[AFCOMP_STYLE_INDEX], null);
  }
  
  /**
   * Example: "af|commandButton:disabled" becomes the skin's class for "af|commandButton" followed
   * by ".p_AFDisabled". Only the text before the first ":disabled" is mapped, and anything after
   * it is dropped.
   */
  private static String getStyleClass(RenderingContext rc, String sclass)
  {
    // A ":disabled" selector maps to the style class of the part before it plus p_AFDisabled
    int index = sclass.indexOf(":disabled");
    if(index == -1)
    {
      return rc.getStyleClass(sclass);
    }
    
    return rc.getStyleClass(sclass.substring(0, index)) + "." + "p_AFDisabled"; 
  }
  
  /**
   * Skips null and empty names, so each added Selector comes from a non-empty string.
   */
  private static void addSelectors(
    List<Selector> list, String[] styleClasses)
  {
    for (int i = 0; i < styleClasses.length; i++)
    {
      if (styleClasses[i] != null && styleClasses[i].length() > 0)
      {
        addSelector(list, styleClasses[i]);
      }
    }
  }
  
  private static void addSelector(List<Selector> list, String sel) 
  {
    Selector selector = Selector.createSelector(sel);
    list.add(selector);
  }
  
  public static Pattern getURLPattern() 
  {
    if (m_urlPattern == null)
    {
      // Group 1 captures an optional opening quote and the backreference \1 requires the same
      // closing quote; group 2 lazily captures the URL without surrounding spaces. For example,
      // url( 'img/a.png' ) gives group 2 "img/a.png".
      m_urlPattern = Pattern.compile("url\\s*\\(\\s*([\\\"\\']?)\\s*(.+?)\\s*\\1\\s*\\)");
    }
    return m_urlPattern;
  }

  /**
   * Update the URLs in a style to properly link to the resources within the component library.
   */
  public static String encodeURLInInlineStyle(
    FacesContext facesContext,String inlineStyle) 
  {
    // Uses the appendReplacement/appendTail pair so that text between matches is copied unchanged.
    StringBuffer buffer = new StringBuffer();
    Pattern p = StyleUtils.getURLPattern();
    Matcher m = p.matcher(inlineStyle); 
      
    while (m.find())
    {
      // Only the URL text is replaced. For example, url("x.png") becomes url(<resolved>) with the
      // quotes removed; quoteReplacement keeps any '$' or '\' in the URL from being read as group
      // references.
      String url = m.group(2);
      // set the url with the context path that lets the resource
      // handler resolve it   
      url = (String)MapUtils.getResourceURL(facesContext, url);     
      m.appendReplacement(buffer, 
                          "url(" + Matcher.quoteReplacement(url) + ")");
    } 
          
    // Copies everything after the last match; with no match the whole input is returned unchanged.
    m.appendTail(buffer);  
    return buffer.toString();
  }
  
  //
  // Mapping of component classes to CSS selector.
  //
  protected static final Map<String, String> m_compClzSelector =
  new HashMap<String, String>()
  {
    // Needed because the double-brace initialisation creates an anonymous subclass of HashMap,
    // which is Serializable.
    private static final long serialVersionUID = 1L;

    {
     // Keys are simple class names as returned by getSimpleName, so a subclass with a different
     // simple name finds no selector and gets only the plain-class lookup in addStyleClass.
     put("PanelCard", "af|dvt-panelCard");

     put("RichImage", "af|image");

     put("RichOutputText", "af|outputText");
     put("RichOutputFormatted", "af|outputFormatted");
     
     put("RichCommandButton", "af|commandButton");
     put("RichCommandLink", "af|commandLink");
     put("RichCommandImageLink", "af|commandImageLink");
     
     put("RichPanelGroupLayout", "af|panelGroupLayout");
                 
     put("RichSeparator", "af|separator");
     put("RichSpacer", "af|spacer");

     put("RichPanelFormLayout", "af|panelFormLayout");
                 
     put("RichGoLink", "af|goLink");
     put("RichGoButton", "af|goButton");
     
     put("RichMenu", "af|menu");
     put("RichCommandMenuItem", "af|commandMenuItem");
     
     put("RichPanelLabelAndMessage", "af|panelLabelAndMessage");

     put("RichShowDetailItem", "af|showDetailItem");

     put("RichLink", "af|link");
     put("RichButton", "af|button");
    }
  };
  
  
  /**
   * Get the space separated style ids for the given style class names of a component
   *
   * @param facesContext
   * @param rootCompId
   * @param component
   * @param styleNames
   * @return the style ids
   */
  public static String getStyleClassId(
    FacesContext facesContext, String rootCompId, UIComponent component, String styleNames)
  {
    // With the default "dvt", the matching render call must be given the same id to find these
    // styles, since the render methods build the key from rootCompId without defaulting.
    if(rootCompId == null)
    {
      rootCompId = "dvt";
    }
    
    // Track all custom styles and their proper ids for this component group
    String requestKey = rootCompId + DVT_CUSTOM_STYLE_KEY;
    // The map is created on first use for each root id and shared by every later call in the same
    // request until the render pass sets the entry to null.
    Map customStyles = (Map)facesContext.getExternalContext().getRequestMap().get(requestKey);
    if(customStyles == null)
    {
      customStyles = new HashMap();
      facesContext.getExternalContext().getRequestMap().put(requestKey, customStyles);
    }

    // styleNames must be non-null. Splitting on a single space yields empty tokens for repeated
    // spaces, so "foo  bar" gives "foo", "", "bar", and the empty token is skipped below.
    String[] styleIds = styleNames.split(" ");
    StringBuffer buffer = new StringBuffer();
    String clzName = component.getClass().getSimpleName();
    for(int i=0; i < styleIds.length; i++)
    {
      // Skip empty names
      if(styleIds[i].length() == 0)
      {
        continue;
      }

      String styleId;

      // Special case. Built-in style classes are used as they are
      if(_isBuiltInStyleClasses(styleIds[i])) 
      {
        // Built-in classes are passed through unchanged and are never added to the custom styles
        // map.
        styleId = styleIds[i]; 
      }
      else
      {
        // An empty id means the skin had no style for this name, so the name is dropped from the
        // result instead of being emitted.
        styleId = _getStyleId(customStyles, clzName, styleIds[i]);
        if(styleId.length() == 0)
        {
          continue;
        }
      }
      
      if(buffer.length() > 0)
      {
        buffer.append(" ");
      }
      buffer.append(styleId);
    }
    
    return buffer.toString();
  }

  /**
   * Checks ids already cached for this request in order of specificity: the combined "_cons" id,
   * then the class-qualified id, then the plain name. Only when none is present does it resolve
   * the name against the skin.
   */
  private static String _getStyleId(Map customStyles, String clzName, String styleName)
  {
    if((customStyles == null) || (clzName == null))
    {
      return "";
    }
    
    // First, the constructed id
    String prefix = "";
    // The prefix is always empty here, so for RichCommandLink and "foo" the candidates are
    // "RichCommandLink_foo_cons", "RichCommandLink_foo" and "foo".
    String styleId = prefix + clzName + "_" + styleName + "_cons";
    if(customStyles.get(styleId) != null)
    {
      return styleId;
    }   
    
    // Second, style class plus component class
    styleId = prefix + clzName + "_" + styleName; 
    if(customStyles.get(styleId) != null)
    {
      return styleId;
    }
    
    // Third, the plain style class
    styleId = prefix + styleName;
    if(customStyles.get(styleId) != null)
    {
      return styleId;
    }
    
    // Else, cache a new custom style class and provide a uniq id
    if((styleName != null) && (styleName.length() > 0))
    {
      // Caches the new style so that later components using the same name reuse the id through the
      // checks above.
      return addStyleClass(customStyles, clzName, styleName, prefix);
    }
    
    // Else, provide a blank id  
    return "";
  }

  /**
   * Builds the id from which skin selectors exist. With .foo alone the id is "foo"; with only
   * af|commandLink.foo it is "RichCommandLink_foo"; with both it is "RichCommandLink_foo_cons" and
   * the value joins both inline strings with ';'. With neither, or with no skin, it returns "".
   */
  private static String addStyleClass(Map customStyles, String clzName, String styleName, String prefix)
  {
      String styleId = "";
      //
      // Look up the plain style class, ex .AFPicker-in-popup
      // and the component specific one, ex af|commandImageLink.AFPicker-in-popup
      //

      // the default styles        
      Styles styles = RenderingContext.getCurrentInstance().getStyles();
      if (styles != null)
      {
        Map<Selector, Style> selectorStyleMap = styles.getSelectorStyleMap();
        StringBuffer inlines = new StringBuffer();

        // Specific style class
        String dotKey = "." + styleName;
        // Plain class lookup, such as ".foo"; this style does not depend on the component type.
        Style simpleStyle = selectorStyleMap.get(Selector.createSelector(dotKey));
        if(simpleStyle != null)
        {
          inlines.append(simpleStyle.toInlineString());
          styleId = prefix + styleName;
        }
        
        // Attach style class to the node tag name
        String selector = m_compClzSelector.get(clzName);
        
        // Only component classes listed in m_compClzSelector get the component-specific lookup,
        // such as "af|commandLink.foo".
        if(selector != null)
        {
          dotKey = selector + dotKey;
          Style classStyle = selectorStyleMap.get(Selector.createSelector(dotKey));
          // Checked against simpleStyle so that a lookup returning the same Style object as the
          // plain class is not appended a second time.
          if(classStyle != null && classStyle != simpleStyle)
          {
            inlines.append(";" + classStyle.toInlineString());
            if(styleId.length() == 0)
            {
              styleId = prefix + clzName + "_" + styleName;
            }
            else
            {
              // Use the constructed Id
              styleId = prefix + clzName + "_" + styleName + "_cons"; 
            }
          }
        }
      
        // Cache the style that will be read later by the container.
        if(styleId.length() > 0)
        {
          String inlinesString = inlines.toString();
          if(inlinesString.length() > 0)
          {
            // An entry is stored only when there is both an id and non-empty inline text, so a
            // style with empty inline output yields an id that is not cached.
            customStyles.put(styleId, inlinesString);
          }
        }
      } // if(styles != null)
      
      return styleId;
  }
  
  /**
   * Both arguments are ignored; the result comes from RichDVTRendererUtils alone.
   */
  public static String getSkinFamily(RenderingContext renderingContext, FacesContext facesContext)
  {
    return(RichDVTRendererUtils.getSkinFamily());
  }

  public static boolean isSkyrosSkin()
  {
    return (SKYROS_SKIN.equals(getSkinFamily(RenderingContext.getCurrentInstance()
                                              , FacesContext.getCurrentInstance())));
  }
  
  /**
   * These two names are used as-is by getStyleClassId instead of being resolved through the skin.
   */
  private static boolean _isBuiltInStyleClasses(String styleName)
  {
    return("AFStretchWidth".equals(styleName) ||
            "AFAuxiliaryStretchWidth".equals(styleName));
  }
  
  /**
   * Resolution happens on every call, so the result always reflects the current thread's render
   * flag and skin. The tag names match each table's first short name except for the separator,
   * which uses "se".
   */
  private static CompEntry[] initAfCompsStyles(FacesContext facesContext)
  {
    CompEntry[] afCompStyles =
    {
      new CompEntry(s_commandButtonSelectors, "cb"),
      new CompEntry(s_commandImageLinkSelectors, "cil"),
      new CompEntry(s_commandLinkSelectors, "cl"),
      new CompEntry(s_commandMenuItemSelectors, "cmi"),
      new CompEntry(s_goButtonSelectors, "gb"),
      new CompEntry(s_goLinkSelectors, "gl"),
      new CompEntry(s_imageSelectors, "i"),
      new CompEntry(s_menuSelectors, "m"),
      new CompEntry(s_panelFormLayoutSelectors, "pfl"),
      new CompEntry(s_panelGroupLayoutSelectors, "pgl"),
      new CompEntry(s_panelLabelAndMessageSelectors, "plm"),
      new CompEntry(s_separatorSelectors, "se"),
      new CompEntry(s_linkSelectors, "lk"),
      new CompEntry(s_buttonSelectors, "bt"),
    };
    
    // The static tables are not changed; resolved rows go into new entries.
    CompEntry[] newCompsStyles = new CompEntry[afCompStyles.length];
    
    RenderingContext renderingContext = RenderingContext.getCurrentInstance();
    Map<Selector, Style> selectorStyleMap = null;
    Styles styles = renderingContext.getStyles();
    
    // Without a skin the map stays null, so no row gets a resolved style and column 2 remains
    // null.
    if (styles != null)
    {
      selectorStyleMap = styles.getSelectorStyleMap();
    }
      
    for(int i=0; i < afCompStyles.length; i++)
    {
      String[][] compStyles = afCompStyles[i]._styles;
      newCompsStyles[i] = new CompEntry(
        resolveAfComponentStyles(facesContext, renderingContext, selectorStyleMap, compStyles), 
        afCompStyles[i]._tagName);
    }
    
    return newCompsStyles;
  }
  
  /**
   * Each table must have at least one row, because its first key is used as the root selector.
   * Each result row holds the copied key and short name plus the resolved style, or null when
   * nothing matched.
   */
  private static String[][] resolveAfComponentStyles(
    FacesContext facesContext, RenderingContext renderingContext, Map<Selector, Style> selectorStyleMap, 
    String[][] compStyles)
  {
    String [][] newCompStyles = new String[compStyles.length][3];
    
    // the first entry's skin key is the root selector of the component
    String rootSelector = compStyles[0][0];
    
    for (int i = 0; i < compStyles.length; i++)
    {
      // Current entry
      String[] entry = compStyles[i];
      
      // --------------------------------------------------------
      // Skin Key

      // ex, af|commandImageLink::image:active or .xyz:disabled
      String skinKey = entry[0];
      
      // index 0 is the skin Key, index 1 is for toolkit name, index 2 is for the resolved style
      String newEntry[] = new String[entry.length + 1]; 

      // Copies the original key and short name; column 2 is left null until a skin lookup
      // succeeds.
      for(int e=0; e < entry.length; e++)
      {
        newEntry[e] = entry[e];
      }

      // This test must come before the general ":" check. Otherwise ":disabled" would be looked up
      // only as root + ":disabled", skipping the .p_AFDisabled class lookup.
      if(skinKey.startsWith(COLON_DISABLED))
      {
        // Disabled styles are looked up via .p_AFDisabled first.
        addDisabledStyle(facesContext, 
                         renderingContext, 
                         selectorStyleMap, 
                         compStyles, 
                         rootSelector, 
                         newEntry);
      }
      else
      {
        // Detect if skinkey starts with ":", Ex :hover or :active.
        // Ensure that the child styleclass starts with the same styleclass applied to 
        // the parent component group. In other words, af|commandButton:hover describes 
        // UI details relative to af|commandButton.
        if(skinKey.startsWith(":"))
            skinKey = rootSelector + skinKey;
            
        // Pseudo-state keys are made relative to the root. For example, ":hover" in the command
        // button table is looked up as "af|commandButton:hover".
        addStyleToList(facesContext, renderingContext, selectorStyleMap, skinKey, newEntry);  
      }
      
      // Styles
      newCompStyles[i] = newEntry;
    }
    
    return newCompStyles;
  }
  
  /**
   * Tries the root's skin class with ".p_AFDisabled" first and falls back to root + ":disabled".
   * Both lookups are skipped when there is no skin map.
   */
  private static void addDisabledStyle(
    FacesContext facesContext, RenderingContext renderingContext, Map<Selector, Style> selectorStyleMap, 
    String[][] compStyles, String rootSelector, String [] list)
  {
    if (selectorStyleMap != null && rootSelector != null)
    {
      // First, try the root style class with .p_AFDisabled
      if(addStyleToList(facesContext, renderingContext, selectorStyleMap, 
                     renderingContext.getStyleClass(rootSelector) + 
                       '.' + "p_AFDisabled", list))
      {
        // The first match wins, so the fallback selector is not looked up.
        return;
      }
      
      // Fall back to just the rootSelector:disabled
      addStyleToList(facesContext, renderingContext, selectorStyleMap, 
                     rootSelector + COLON_DISABLED, list);
    }
  }
 
  /**
   * Returns true and fills column 2 only when the skin has a style for this exact selector;
   * otherwise the row is left unchanged.
   */
  private static boolean addStyleToList(
    FacesContext facesContext, RenderingContext renderingContext, Map<Selector, Style> selectorStyleMap, 
    String skinKey, String[] list)
  {
    Selector selector = Selector.createSelector(skinKey);
    Style style = (selectorStyleMap == null) ? null : selectorStyleMap.get(selector);
    if (style != null)
    {
      // The selector's string form is mapped back to a skin style class; getStyleClass handles a
      // ":disabled" part by appending .p_AFDisabled.
      skinKey = getStyleClass(renderingContext, selector.toString());
      
      // Inline css directives when rendering the styles
      if(_isRenderStyles())
      {
        // Inline CSS has its url(...) references rewritten, so the client can load the resources.
        list[AFCOMP_STYLE_INDEX] = toInlineString(facesContext, style);
      }
      else
      {
        // Otherwise provide the style class name with ':' replaced by '_'
        list[AFCOMP_STYLE_INDEX] = skinKey.replace(':', '_');
      }
      
      // Class names have ':' replaced by '_'. For example, "x:hover" becomes "x_hover".
      return true;
    }
    return false;
  }

  /**
   * Prints to standard output each skin selector containing "af|menu" along with its style.
   */
  private static void _dumpStyles()
  {
    RenderingContext renderingContext = RenderingContext.getCurrentInstance();      
    Styles styles = renderingContext.getStyles();
    
    if (styles != null)
    {
      Map<Selector, Style> selectorStyleMap = styles.getSelectorStyleMap();
      for(Iterator<Selector> selectorIterator = selectorStyleMap.keySet().iterator(); selectorIterator.hasNext();)
      {
        Selector selector = selectorIterator.next();
        if(selector.toString().contains("af|menu"))
              System.out.println(selector + ": " + selectorStyleMap.get(selector));
      }
    }
  }
  
  /**
   * Pairs a tag name with its style table. The table has two columns in the static setup and three
   * after resolveAfComponentStyles.
   */
  public static class CompEntry
  {
    protected String _tagName;
    protected String[][] _styles;
    
    public CompEntry(String[][] styles, String tagName)
    {
      _tagName = tagName;
      _styles = styles;
    }
  }
}
