// Stand-in for the DVT faces runtime (not served by any registry): a threshold of a graph: the upper value of a range and its fill color.
package oracle.adf.view.faces.bi.component.graph;


import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

/** A threshold of a graph: the upper value of a range and its fill color. */
public class Threshold extends oracle.adf.view.faces.bi.component.imageView.Threshold
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(oracle.adf.view.faces.bi.component.imageView.Threshold.TYPE);

  public Threshold()
  {
    super();
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
