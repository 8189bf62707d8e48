// Stand-in for the DVT faces runtime (not served by any registry): base of the components drawn by a BI image view (graph, gauge): the view, its size and image format, its data and the pending client action.
package oracle.adf.view.faces.bi.component.imageView;

import java.awt.Rectangle;
import java.util.List;

import oracle.adf.view.faces.bi.model.DataModel;
import oracle.dss.dataView.CommonDataview;
import oracle.dss.dataView.ImageView;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * Base of the image view components. The image format is a code: IMAGE_FORMAT_FLASH,
 * IMAGE_FORMAT_PNG, IMAGE_FORMAT_AUTO or IMAGE_FORMAT_HTML5.
 */
public abstract class UIImageView extends UIXComponentBase
{
  public static final int IMAGE_FORMAT_FLASH = 0;
  public static final int IMAGE_FORMAT_PNG = 1;
  public static final int IMAGE_FORMAT_AUTO = 2;
  public static final int IMAGE_FORMAT_HTML5 = 3;

  /** Action types of the client action being handled. */
  public static final int NO_ACTION_TYPE = 0;
  public static final int CLICK_EVENT_TYPE = 1;
  public static final int DRILL_ACTION_TYPE = 2;

  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  public static final PropertyKey VALUE_KEY = TYPE.registerKey("value", DataModel.class);
  public static final PropertyKey IMAGE_WIDTH_KEY = TYPE.registerKey("imageWidth", Integer.class);
  public static final PropertyKey IMAGE_HEIGHT_KEY = TYPE.registerKey("imageHeight", Integer.class);
  public static final PropertyKey IMAGE_FORMAT_KEY = TYPE.registerKey("imageFormat");
  public static final PropertyKey CONTENT_DELIVERY_KEY = TYPE.registerKey("contentDelivery", String.class);
  public static final PropertyKey TABULAR_DATA_KEY = TYPE.registerKey("tabularData", List.class);
  public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", String.class);
  public static final PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass", String.class);
  public static final PropertyKey SHORT_DESC_KEY = TYPE.registerKey("shortDesc", String.class);
  public static final PropertyKey DATA_UPDATE_HINT_KEY =
    TYPE.registerKey("dataUpdateHint", String.class, PropertyKey.CAP_NOT_BOUND);
  public static final PropertyKey ACTION_TYPE_KEY =
    TYPE.registerKey("actionType", Integer.class, PropertyKey.CAP_NOT_BOUND);
  public static final PropertyKey POPUP_HELPER_BOUNDS_KEY =
    TYPE.registerKey("popupHelperBounds", Rectangle.class, PropertyKey.CAP_NOT_BOUND);

  protected UIImageView(String rendererType)
  {
    super(rendererType);
  }

  /** The view that draws this component. */
  public abstract ImageView getImageView();

  public DataModel getDataModel()
  {
    return (DataModel) getProperty(VALUE_KEY);
  }

  public void setDataModel(DataModel model)
  {
    setProperty(VALUE_KEY, model);
  }

  public int getImageWidth()
  {
    return ComponentUtils.resolveInteger(getProperty(IMAGE_WIDTH_KEY), 0);
  }

  public void setImageWidth(int width)
  {
    setProperty(IMAGE_WIDTH_KEY, Integer.valueOf(width));
  }

  public int getImageHeight()
  {
    return ComponentUtils.resolveInteger(getProperty(IMAGE_HEIGHT_KEY), 0);
  }

  public void setImageHeight(int height)
  {
    setProperty(IMAGE_HEIGHT_KEY, Integer.valueOf(height));
  }

  /** The image format code; IMAGE_FORMAT_AUTO when none is set. */
  public int getImageFormat()
  {
    return ComponentUtils.resolveInteger(getProperty(IMAGE_FORMAT_KEY), IMAGE_FORMAT_AUTO);
  }

  public void setImageFormat(int format)
  {
    setProperty(IMAGE_FORMAT_KEY, Integer.valueOf(format));
  }

  public String getContentDelivery()
  {
    return (String) getProperty(CONTENT_DELIVERY_KEY);
  }

  public void setContentDelivery(String contentDelivery)
  {
    setProperty(CONTENT_DELIVERY_KEY, contentDelivery);
  }

  public List<?> getTabularData()
  {
    return (List<?>) getProperty(TABULAR_DATA_KEY);
  }

  public void setTabularData(List<?> data)
  {
    setProperty(TABULAR_DATA_KEY, data);
  }

  public String getInlineStyle()
  {
    return (String) getProperty(INLINE_STYLE_KEY);
  }

  public void setInlineStyle(String style)
  {
    setProperty(INLINE_STYLE_KEY, style);
  }

  public String getStyleClass()
  {
    return (String) getProperty(STYLE_CLASS_KEY);
  }

  public void setStyleClass(String styleClass)
  {
    setProperty(STYLE_CLASS_KEY, styleClass);
  }

  public String getShortDesc()
  {
    return (String) getProperty(SHORT_DESC_KEY);
  }

  public void setShortDesc(String shortDesc)
  {
    setProperty(SHORT_DESC_KEY, shortDesc);
  }

  /** A hint the next XML response carries ahead of the view (then it is cleared). */
  public String getDataUpdateHint()
  {
    return (String) getProperty(DATA_UPDATE_HINT_KEY);
  }

  public void setDataUpdateHint(String hint)
  {
    setProperty(DATA_UPDATE_HINT_KEY, hint);
  }

  /** The type of the client action being handled (CLICK_EVENT_TYPE, DRILL_ACTION_TYPE...). */
  public int getActionType()
  {
    return ComponentUtils.resolveInteger(getProperty(ACTION_TYPE_KEY), NO_ACTION_TYPE);
  }

  public void setActionType(int type)
  {
    setProperty(ACTION_TYPE_KEY, Integer.valueOf(type));
  }

  /** Where the client drew the helper a popup is aligned to, or null. */
  public Rectangle getPopupHelperBounds()
  {
    return (Rectangle) getProperty(POPUP_HELPER_BOUNDS_KEY);
  }

  public void setPopupHelperBounds(Rectangle bounds)
  {
    setProperty(POPUP_HELPER_BOUNDS_KEY, bounds);
  }

  /**
   * Hands the component's data to its view: the tabular data when set, else the data access of
   * the data model.
   */
  public void transferProperties()
  {
    ImageView view = getImageView();
    if (view == null)
      return;
    List<?> tabular = getTabularData();
    if (tabular != null)
      view.setTabularData(tabular);
    else if (getDataModel() != null && view instanceof CommonDataview)
      ((CommonDataview) view).setDataAccess(getDataModel().getDataAccess());
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
