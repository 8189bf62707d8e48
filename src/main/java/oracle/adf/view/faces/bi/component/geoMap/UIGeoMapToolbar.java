package oracle.adf.view.faces.bi.component.geoMap;

import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;

import oracle.javatools.annotations.Concealed;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * Component class for a Toolbar associated with a HTML 5 Map component.
 * <p>
 * To more easily attach Toolbar buttons to a Map, toolbar buttons are added 
 * as children to the Toolbar inside ShuttleButton. Then, the attribute 
 * 'clickButton' of the Toolbar is updated to the ShuttleButton type.
 * <p>
 * The clickButton attribute is initially null which signifies the current 
 * behavior of the View/Map toolbar, which by default does the 
 * Drag/Pan operation.
 * <p>
 * The method isButtonSelected() tells whether a given button type matches 
 * the current click button type, so the button can be styled as selected 
 * or not.
 * <p>
 * This component is build upon Trinidad's {@link org.apache.myfaces.trinidad.component.UIXComponentBase} 
 * component.
 * <p>
 *
 */
public class UIGeoMapToolbar extends UIXComponentBase
{
  /**
   * Returning TYPE makes this component resolve properties through the keys registered on TYPE
   * below. A bean type without those keys would not recognise them.
   */
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
  
  /**
   * The bean type for this component.
   */
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);

    
  // Button types:
  public static final String MAPTOOLBARBUTTONTYPE_RECTSELECTION = "rectSelection";
  public static final String MAPTOOLBARBUTTONTYPE_CIRCLESELECTION = "circleSelection";
  public static final String MAPTOOLBARBUTTONTYPE_POLYGONSELECTION = "polygonSelection";
  public static final String MAPTOOLBARBUTTONTYPE_POINTSELECTION = "pointSelection";
  public static final String MAPTOOLBARBUTTONTYPE_ZOOMIN = "zoomIn";
  public static final String MAPTOOLBARBUTTONTYPE_ZOOMOUT = "zoomOut";
  public static final String MAPTOOLBARBUTTONTYPE_HAND	= "hand";
  public static final String MAPTOOLBARBUTTONTYPE_RULER = "ruler";
  public static final String MAPTOOLBARBUTTONTYPE_AREA  = "area";

  /**
   * Used only when clickButton is still null. This makes the hand (pan) button show as selected
   * before any shuttle button has been clicked.
   */
  private static final String MAPTOOLBARDEFAULTBUTTON = MAPTOOLBARBUTTONTYPE_HAND;
  
  /**
   * Constructs a Map Toolbar component.
   */
  public UIGeoMapToolbar() {
    // The component type, family and renderer type all use the same string. Renaming one means
    // renaming all three together.
    super("oracle.dss.adf.geoMap.GeoMapToolbar");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getFamily() {
    return "oracle.dss.adf.geoMap.GeoMapToolbar";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getRendererType() {
    return "oracle.dss.adf.geoMap.GeoMapToolbar";
  }
  
  /**
   * Sets the Map component Id associated with this Toolbar. 
   * <p>
   * The initial value of MapId is null.
   */
  public void setMapId(String mapId) {
    setProperty(MAPID_KEY, mapId);
  }
  

  /**
   * Gets the Map Id associated with this Toolbar.
   */
  public String getMapId() {
    return (String)getProperty(MAPID_KEY);
  }  

  /**
   * Sets the 'clickButton' attribute to the Toolbar, which signifies the 
   * shuttle button that was clicked last.
   * <p>
   * The default value is null which corresponds to the hand (Pan) operation.
   * <p>
   * @param buttonType The ShuttleButton type. See MAPTOOLBARBUTTONTYPE_xxx constants.
   */
  @Concealed
  public void setClickButton(String buttonType) 
  {
    // The name recorded here must stay equal to the name registered for CLICK_BUTTON
    // ("clickButton"). The change is recorded before the new value is stored.
    addAttributeChange("clickButton", buttonType);
    super.setProperty(CLICK_BUTTON, buttonType);
  }
  
  /**
   * Returns the ShuttleButton type that was clicked last.
   * <p>
   */
  @Concealed
  public String getClickButton() {
    return (String)getProperty(CLICK_BUTTON);
  }    
  
  /**
   * Sets the property to show/hide the View menu.
   * <p>
   * The default value is true.
   * <p>
   * @param bShown Whether the View menu should be shown or not.
   */  
  public void setShowViewMenu(boolean bShown) {
    // Only a Boolean is ever stored. The matching getter treats an unset (null) value as true.
    setProperty(SHOWVIEWMENU_KEY, new Boolean(bShown));
  }
  
  /**
   * Returns the property to show/hide the View menu.
   * <p>
   */  
  public boolean isShowViewMenu() {
    // Unset resolves to true, so the View menu shows until it is explicitly set to false. The
    // other show/hide getters follow the same rule.
    return ComponentUtils.resolveBoolean(getProperty(SHOWVIEWMENU_KEY), true);
  }  

  
  /**
   * Sets the property to show/hide all Selection tools.
   * <p>
   * The default value is true.
   * <p>
   * @param bShown Whether the Selection tools should be shown or not.
   */
  public void setShowSelectionTools(boolean bShown) {
    setProperty(SHOWSELECTIONTOOLS_KEY, new Boolean(bShown));
  }
  
  /**
   * Returns the property to show/hide all Selection tools.
   * <p>
   */  
  public boolean isShowSelectionTools() {
    return ComponentUtils.resolveBoolean(getProperty(SHOWSELECTIONTOOLS_KEY), true);
  }  
  

  /**
   * Sets the property to show/hide the Zoom tools.
   * <p>
   * The default value is true.
   * <p>
   * @param bShown Whether the Zoom tools should be shown or not.
   */  
  public void setShowZoomTools(boolean bShown) {
    setProperty(SHOWZOOMTOOLS_KEY, new Boolean(bShown));
  }
  
  /**
   * Returns the property to show/hide the Zoom tools.
   * <p>
   */  
  public boolean isShowZoomTools() {
    return ComponentUtils.resolveBoolean(getProperty(SHOWZOOMTOOLS_KEY), true);
  }  

  
  /**
   * Sets the property to show/hide the Distance tools.
   * <p>
   * The default value is true.
   * <p>
   * @param bShown Whether the Distance tools should be shown or not.
   */
  public void setShowDistanceTools(boolean bShown) {
    setProperty(SHOWDISTANCETOOLS_KEY, new Boolean(bShown));
  }
  
  /**
   * Returns the property to show/hide all Distance tools.
   * <p>
   */  
  public boolean isShowDistanceTools() {
    return ComponentUtils.resolveBoolean(getProperty(SHOWDISTANCETOOLS_KEY), true);
  }    
  
  
  /**
   * Sets the property to show/hide the Select Theme dialog.
   * <p>
   * The default value is true.
   * <p>
   * @param bShown Whether the Select Theme dialog should be shown or not.
   */  
  public void setShowSelectThemeDialog(boolean bShown) {
    setProperty(SHOWSELECTTHEMEDIALOG_KEY, new Boolean(bShown));
  }
  
  /**
   * Returns the property to show/hide the Select Theme dialog.
   * <p>
   */  
  public boolean isShowSelectThemeDialog() {
    return ComponentUtils.resolveBoolean(getProperty(SHOWSELECTTHEMEDIALOG_KEY), true);
  }  

  
  /**
   * Sets the property to show/hide the SelectTheme menu item.
   * <p>
   * The default value is true.
   * <p>
   * @param bShown Whether the SelectTheme menu item should be shown or not.
   */  
  public void setShowSelectThemeMenuItem(boolean bShown) {
    setProperty(SHOWSELECTTHEMEMENUITEM_KEY, new Boolean(bShown));
  }
  
  /**
   * Returns the property to show/hide the Select Theme menu item.
   * <p>
   */  
  public boolean isShowSelectThemeMenuItem() {
    return ComponentUtils.resolveBoolean(getProperty(SHOWSELECTTHEMEMENUITEM_KEY), true);
  }  

                          
  /**
   * Sets the CSS style class.
   * <p>
   * The default value is null.
   * <p>
   * @param styleClass The CSS style class.
   */
  public void setStyleClass(String styleClass) {
    setProperty(STYLECLASS_KEY, styleClass);
  }
  
  /**
   * Returns the CSS style class.
   * <p>
   */  
  public String getStyleClass() {
    return (String)getProperty(STYLECLASS_KEY);
  }    
    

 /**
  * Sets the partial triggers property.
  * <p>
  * @see UIXComponent#setPartialTriggers
  * <p>
  * @param ids The component ids of the partial triggers.
  */
  public void setPartialTriggers(String[] ids)
  {
    setProperty(PARTIAL_TRIGGERS_KEY, ids);
  }
  
  /**
  * Gets the partial triggers property.
  * <p>
  * @see UIXComponent#setPartialTriggers
  */
  public String[] getPartialTriggers()
  {
    return (String[])getProperty(PARTIAL_TRIGGERS_KEY);
  }


  @Override
  public void broadcast(FacesEvent fcesevent) throws AbortProcessingException {
    // Adds no handling of its own. Every event goes straight to the base class.
    super.broadcast(fcesevent);
  }


  /**
   * Returns if the Button type argument matches to the current Button type in 
   * the Toolbar. 
   * <p>
   */
  @Concealed  
  public boolean isButtonSelected(String buttonType) 
  {
    // A null clickButton means no shuttle button has been clicked yet. For example, with
    // clickButton null, "hand" returns true and "zoomIn" returns false.
    String clickButton = getClickButton();
    if (clickButton == null)
      return buttonType.equals(MAPTOOLBARDEFAULTBUTTON);
    return clickButton.equals(buttonType);
  }


  @Override
  public Object saveState(FacesContext context)
  {
    // The saved state is exactly the FacesBean state, which holds every property including
    // clickButton. restoreState must receive this same object back.
    return getFacesBean().saveState(context);
  }

  @Override
  public void restoreState(FacesContext context, Object state)
  {
    getFacesBean().restoreState(context, state);
  }
  
  
  /**
   * These keys are registered on TYPE, so TYPE must stay declared above them. Static initialisers
   * run in textual order, and a null TYPE would fail here.
   */
  public static final PropertyKey MAPID_KEY =
    TYPE.registerKey("mapId");

  public static final PropertyKey SHOWVIEWMENU_KEY =
    TYPE.registerKey("showViewMenu");

  public static final PropertyKey SHOWSELECTIONTOOLS_KEY =
    TYPE.registerKey("showSelectionTools");

  public static final PropertyKey SHOWZOOMTOOLS_KEY =
    TYPE.registerKey("showZoomTools");

  public static final PropertyKey SHOWDISTANCETOOLS_KEY =
    TYPE.registerKey("showDistanceTools");

  /**
   * The registered name "showThemeDialog" differs from the accessor name. Tags and EL must use the
   * key string, not "showSelectThemeDialog".
   */
  public static final PropertyKey SHOWSELECTTHEMEDIALOG_KEY =
    TYPE.registerKey("showThemeDialog");

  /**
   * The registered name "showThemeMenuItem" likewise differs from the accessor name
   * setShowSelectThemeMenuItem.
   */
  public static final PropertyKey SHOWSELECTTHEMEMENUITEM_KEY =
      TYPE.registerKey("showThemeMenuItem");
    
  /**
   * This name must match the one passed to addAttributeChange in setClickButton.
   */
  public static final PropertyKey CLICK_BUTTON =
    TYPE.registerKey("clickButton");

  public static final PropertyKey PARTIAL_TRIGGERS_KEY =
    TYPE.registerKey("partialTriggers");
  
  public static final PropertyKey STYLECLASS_KEY =
    TYPE.registerKey("styleClass");
  
}
