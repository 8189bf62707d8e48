// Stand-in for the DVT faces runtime (not served by any registry): a drill on an edge, layer and slice of a view
package oracle.adf.view.faces.bi.event;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/** A drill on an edge, layer and slice of a view. */
public class DrillEvent extends FacesEvent
{
  public DrillEvent(UIComponent component, int edge, int layer, int slice, int drillFlag)
  {
    super(component);
    _edge = edge;
    _layer = layer;
    _slice = slice;
    _drillFlag = drillFlag;
  }

  public int getEdge()
  {
    return _edge;
  }

  public int getLayer()
  {
    return _layer;
  }

  public int getSlice()
  {
    return _slice;
  }

  public int getDrillFlag()
  {
    return _drillFlag;
  }

  /** No listener type takes this event: the component hands it to its method expression. */
  @Override
  public boolean isAppropriateListener(FacesListener listener)
  {
    return false;
  }

  @Override
  public void processListener(FacesListener listener)
  {
    throw new UnsupportedOperationException();
  }

  private final int _edge;
  private final int _layer;
  private final int _slice;
  private final int _drillFlag;
  private static final long serialVersionUID = 1L;
}
