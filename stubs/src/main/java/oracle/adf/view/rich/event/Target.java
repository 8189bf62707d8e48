// Stand-in for Oracle ADF Faces (not served by any registry): one target entry of a component (which ids to execute and render for an event), kept in a FacesBean.
package oracle.adf.view.rich.event;

import java.io.Serializable;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.FacesBeanImpl;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class Target implements Serializable
{
  public static final FacesBean.Type TYPE = new FacesBean.Type();
  public static final PropertyKey EVENT_KEY = TYPE.registerKey("event", String.class);
  public static final PropertyKey EXECUTE_KEY = TYPE.registerKey("execute", String.class);
  public static final PropertyKey RENDER_KEY = TYPE.registerKey("render", String.class);

  static
  {
    TYPE.lock();
  }

  public FacesBean getBean()
  {
    return _bean;
  }

  private static final class Bean extends FacesBeanImpl implements Serializable
  {
    @Override
    public Type getType()
    {
      return TYPE;
    }

    private static final long serialVersionUID = 1L;
  }

  private final FacesBean _bean = new Bean();
  private static final long serialVersionUID = 1L;
}
