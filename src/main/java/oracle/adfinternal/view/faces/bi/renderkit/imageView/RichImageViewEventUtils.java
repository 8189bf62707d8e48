/*
 * Applies a client event to an image-view or graph component. handleEvent switches on the event
 * parameter. A content fetch stores the reported width and height. A click sets the action type,
 * builds a handle through ComponentHandleUtils, attaches data access and queues a ClickEvent. A
 * drill parses its indexes and queues a DrillEvent. For every event name, including unrecognized
 * ones, the component is then added as a partial target.
 */
package oracle.adfinternal.view.faces.bi.renderkit.imageView;

import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;

import oracle.adf.view.faces.bi.component.imageView.UIImageView;
import oracle.adf.view.faces.bi.event.ClickEvent;
import oracle.adf.view.faces.bi.event.DrillEvent;
import oracle.dss.dataView.CommonDataview;
import oracle.dss.dataView.ComponentHandle;

import org.apache.myfaces.trinidad.context.RequestContext;

public class RichImageViewEventUtils
{
  protected final static String CONTENT_FETCH_EVENT = "bi_contentFetch";
  protected final static String ADS_GAUGE_PPR = "ads_gauge_ppr";

  protected static void handleEvent(UIComponent component,
          Map<String, Object> params)
  {
    String evtName = (String)params.get("event");
    if (evtName.equals(CONTENT_FETCH_EVENT))
    {
      if (component instanceof UIImageView)
      {
        UIImageView uiImgView = (UIImageView)component;
        // Sizes may arrive as decimal text. Parsing as a double and truncating turns 300.7 into
        // 300. Each dimension is set only when present.
        Object width = params.get("width");
        if (width != null)
          uiImgView.setImageWidth(
                  Double.valueOf(width.toString()).intValue());
        Object height = params.get("height");
        if (height != null)
          uiImgView.setImageHeight(
                  Double.valueOf(height.toString()).intValue());
      }
    }
    else if (evtName.equals("bi_click"))
    {
      UIImageViewWrapper.setActionType(component, UIImageView.CLICK_EVENT_TYPE);
      ComponentHandle handle = ComponentHandleUtils.getComponentHandle(params, component);
      // Data access is chosen in order. Tabular data stored on the bean is loaded into the image
      // view first and that view's data access is used. Next comes an image view's data model.
      // Otherwise the image view's own data access is used.
      Object prop = UIImageViewWrapper.getFacesBean(component).getProperty(UIImageView.TABULAR_DATA_KEY);
      if (prop != null)
      {
        UIImageViewWrapper.getImageView(component).setTabularData((List)prop);
        // get the dataAccess from flatteneddata for datahandle to work
        handle.setDataAccess(((CommonDataview)UIImageViewWrapper.getImageView(component)).getDataAccess());
      } 
      else if(component instanceof UIImageView &&
              ((UIImageView)component).getDataModel() != null)
      {
        handle.setDataAccess(((UIImageView)component).getDataModel().getDataAccess());
      }
      else
      {
        handle.setDataAccess(((CommonDataview)UIImageViewWrapper.getImageView(component)).getDataAccess());
      }
      new ClickEvent(component,handle).queue();
    }
    else if (evtName.equals("bi_drill"))
    {
      int edge = Integer.parseInt((String)params.get("bi_edge"));
      int layer = Integer.parseInt((String)params.get("bi_layer"));
      int slice = Integer.parseInt((String)params.get("bi_slice"));

      // The flag defaults to 0 when bi_flag is absent or empty. Edge, layer and slice have no
      // default.
      int drill_flag = 0;
      String flag = (String)params.get("bi_flag");
      if (flag != null && flag.length() > 0)
        drill_flag = Integer.parseInt(flag);

      UIImageViewWrapper.setActionType(component, UIImageView.DRILL_ACTION_TYPE);
      new DrillEvent(component, edge, layer, slice, drill_flag).queue();
    }
    
    RequestContext.getCurrentInstance().addPartialTarget(component);
  }
}
