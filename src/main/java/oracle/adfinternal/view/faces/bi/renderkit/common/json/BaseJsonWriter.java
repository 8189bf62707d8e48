package oracle.adfinternal.view.faces.bi.renderkit.common.json;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

import oracle.adf.view.rich.event.ClientListenerSet;
import oracle.adfinternal.view.faces.bi.renderkit.common.PopupUtils;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichDvtSkinSelectors;
import oracle.adfinternal.view.faces.bi.renderkit.util.DvtNumberConverterUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.convert.NumberConverter;
import org.apache.myfaces.trinidad.skin.Skin;

/**
 * This class provide methods for setting convenient JSON names
 * for properties using {@link Attr} instances and for encoding JSF UIComponent 
 * instances.
 */
public abstract class BaseJsonWriter implements RichDvtSkinSelectors {

  /**
   * Both are captured when the writer is constructed, so an instance must be created and used on
   * the request thread whose current instances it should hold.
   */
  protected final FacesContext           context                    = FacesContext.getCurrentInstance();
  protected final RenderingContext       rc                         = RenderingContext.getCurrentInstance();
  
  protected static final String CHILD_SHOW_POPUP_BEHAVIOR = "_spb";
  
  /**
   * Get the options object for given component. This method first encodes all the child 
   * UIComponents of the given component and builds the options object that the component
   * should be initialized with.
   */
  
  public Map<String, Object> getOptionsObj(UIComponent component) throws IOException {    
    // Children are encoded before the options map is built, so the subclass sees whatever state
    // the children set while encoding.
    encodeChildren(context, component);
    return getOptionsObj(context, component);    
  }
  
  protected String getSkinIconUri(String selector) {
    // Returns null when the skin defines no icon for the selector; the icon is looked up twice.
    return rc.getIcon(selector) != null ?
      (String) rc.getIcon(selector).getImageURI(context, rc) : null;
  }
  
  protected abstract Map<String, Object> getOptionsObj(FacesContext context, UIComponent component) throws IOException;

  /**
   * Add an attribute to the JSON options.
   * @param map of JSON attribute values
   * @param attr attribute
   * @param value attribute value
   * @param childMapNames child map names from the top attr map to the
   *                      leaf in which to add the attr
   */
  protected static void addEntry(Map<String, Object> map, Attr attr, Object value, String... childMapNames) {
    // The Attr's default is passed on so that a value equal to it is left out of the options.
    addEntry(map, attr.name, attr.defaultValue, value, childMapNames);
  }
  
  /**
   * Add an attribute to the JSON options
   * @param map of JSON attribute values
   * @param attrName attribute name
   * @param value attribute value
   * @param childMapNames child map names from the top attr map to the
   *                      leaf in which to add the attr
   */
  protected static void addEntry(Map<String, Object> map, String attrName, Object value, String... childMapNames) {
    addEntry(map, attrName, null, value, childMapNames);
  }
  
  /**
   * Add an attribute to the JSON options
   * @param map of JSON attribute values
   * @param attrName attribute name
   * @param defaultValue default attribute value - will not add value if this default value matches value parameter.
   * @param value attribute value
   * @param childMapNames child map names from the top attr map to the
   *                      leaf in which to add the attr
   */
  private static void addEntry(Map<String, Object> map, String attrName, Object defaultValue, Object value, String... childMapNames) {
    JsonUtils.setProperty(map, attrName, defaultValue, value, childMapNames);
  }

  /**
   * The list is created on the first value for a name and then reused. Any existing entry under
   * childListName must be a List, or the cast throws ClassCastException.
   */
  protected static void addListEntry(Map<String, Object> map, String childListName, Object value) {
    @SuppressWarnings("unchecked")
    List<Object> list = (List<Object>) map.get(childListName);
    if (list == null) {
      // if list is new, add it to the map with the associated array name
      list = new ArrayList<Object>();
      map.put(childListName, list);
    }
    list.add(value);
  }
  
  protected static String getSkinProperty(
    Skin   skin, 
    String property,
    String... selectors) 
  {
    // Selectors are searched from last to first, so later selectors win. The property is appended
    // with no separator, e.g. selectors ("A", "B") with "-tr-color" try "B-tr-color", then
    // "A-tr-color". Non-String values fail the cast.
    for (int i = selectors.length-1; i >= 0; i--) {
      String selector = selectors[i];
      String value = (String) skin.getProperty(selector+property);
      if (value != null) 
        return value;
    }
    
    return null;
  }
  
  protected static String getFontStyle(Skin skin, String... selectors) {
    String color      = getSkinProperty(skin, "-tr-color", selectors);
    String fontFamily = getSkinProperty(skin, "-tr-font-family", selectors);
    String fontSize   = getSkinProperty(skin, "-tr-font-size", selectors);
    String fontStyle  = getSkinProperty(skin, "-tr-font-style", selectors);
    String fontWeight = getSkinProperty(skin, "-tr-font-weight", selectors);
    
    StringBuilder ret = new StringBuilder();
    if (color != null)
      ret.append("color: ").append(color).append(';');
    if (fontFamily != null)
      ret.append("font-family: ").append(fontFamily).append(';');
    if (fontSize != null)
      ret.append("font-size: ").append(fontSize).append(';');
    if (fontStyle != null)
      ret.append("font-style: ").append(fontStyle).append(';');
    if (fontWeight != null)
      ret.append("font-weight: ").append(fontWeight).append(';');
    
    // Declarations always come in the order color, family, size, style, weight, with no space
    // between them. For example, only color red and size 12px gives "color: red;font-size: 12px;".
    // Null is returned, not an empty string, when the skin sets none of them.
    return ret.length() > 0 ? ret.toString() : null;
  }

  
  
  protected List<ShowPopupBehavior> getShowPopupBehaviors(UIComponent stamp) {
    List<ShowPopupBehavior> spbs = new ArrayList<ShowPopupBehavior>();
    
    // The stamp must be a UIXComponentBase, or the cast throws ClassCastException.
    FacesBean bean = ((UIXComponentBase)stamp).getFacesBean();
    PropertyKey key =  bean.getType().findKey("clientListeners");
    // The result is never null. It is empty when the component type has no ClientListenerSet
    // "clientListeners" property, when the property is unset, or when no behaviors are encoded.
    if (key != null && key.getType() == ClientListenerSet.class) {
      ClientListenerSet cls = (ClientListenerSet)bean.getProperty(key);
      if (cls == null) {
        return spbs;
      }
      
      String behaviors = cls.encodeBehaviorsAsJson();
      if (behaviors != null) {
        List<PopupUtils.Behavior> list = PopupUtils.parseShowPopupBehavior(behaviors);
        for (PopupUtils.Behavior behavior : list) {
          spbs.add(new ShowPopupBehavior(
                     behavior.getPopupId(),
                     behavior.getTriggerType(),
                     behavior.getAlign(),
                     behavior.getAlignId()));
        }
      }
      return spbs;
    } else {
      return spbs;
    }
  }


  
  /**
   * Get the view format string for the given converter. If the convert is not
   * a number format, returns null.
   */
  
  protected String getViewFormat(FacesContext context, UIComponent component, Converter converter) {
    if (converter != null && converter instanceof NumberConverter)
      return DvtNumberConverterUtils.getViewFormat(context, component, converter);
    else
      return null;
  }
  
  /**
   * Encode all the children of a component.
   */
  
  protected void encodeChildren(FacesContext context, UIComponent component) throws IOException {
    List<UIComponent> children = component.getChildren();
    for (UIComponent child : children) {
      // Children are rendered in list order; encodeAll covers each child's own descendants.
      child.encodeAll(context);
    }
  }
  
  /**
   * Class for handling the attributes of the JSON object.
   */
  
  public static class Attr {
        
    public final String name;
    public final Object defaultValue;
    
    public Attr(String name) {
      this(name, null);
    }
    
    public Attr(String name, Object defaultValue) {
      this.name = name;
      this.defaultValue = defaultValue;
    }
    
  }
  
  /**
   * Map holding the data of a single show popup behavior.
   */
  
  protected static class ShowPopupBehavior extends HashMap<String, String> {
                
    private static final long serialVersionUID = 1L;

    /**
     * All four keys are always present; a null argument is stored as a null value.
     */
    public ShowPopupBehavior(
      String popupId,
      String triggerType,
      String align,
      String alignId) 
    {
      put("popupId",     popupId);
      put("triggerType", triggerType);
      put("align",       align);
      put("alignId",     alignId);
    }
    
  }
    
}
