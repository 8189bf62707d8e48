// Stand-in for Oracle ADF Faces (not served by any registry): the per-request state of the rich render kit.
package oracle.adf.view.rich.render;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.faces.component.UIComponent;

import oracle.adf.view.rich.datatransfer.ClientEncoder;

import org.apache.myfaces.trinidad.context.RenderingContext;

/**
 * Kept in the Trinidad RenderingContext of a request: the client features the page needs, the
 * components whose content is streamed to the client after the page, and the encoder of values
 * written for the client.
 */
public class RichRenderingContext
{
  /** The rich rendering context of this rendering, created on first use. */
  public static RichRenderingContext getInstance(RenderingContext rc)
  {
    Object context = rc.getProperties().get(_KEY);
    if (!(context instanceof RichRenderingContext))
    {
      context = new RichRenderingContext();
      rc.getProperties().put(_KEY, context);
    }
    return (RichRenderingContext) context;
  }

  /** Asks for a client feature (a script module) to be loaded with the page. */
  public void addFeature(String feature)
  {
    _features.add(feature);
  }

  public Set<String> getFeatures()
  {
    return Collections.unmodifiableSet(_features);
  }

  /**
   * Whether a component may send its content later, when the client fetches it. Not while the
   * content itself is being streamed, nor for a component inside a streamed one.
   */
  public boolean getLazyDataFetchAllowed(UIComponent component)
  {
    return !_streamingContent;
  }

  public void setStreamingContent(boolean streaming)
  {
    _streamingContent = streaming;
  }

  /** Queues a component whose content follows the page, with the event the client sends back for it. */
  public void addStreamingComponent(UIComponent component, Object data, ClientEvent event)
  {
    _streaming.add(new Object[] { component, data, event });
  }

  /** The queued components: each entry holds the component, its data and the client event. */
  public List<Object[]> getStreamingComponents()
  {
    return Collections.unmodifiableList(_streaming);
  }

  public ClientEncoder getClientEncoder()
  {
    return _encoder;
  }

  private boolean _streamingContent;
  private final Set<String> _features = new LinkedHashSet<String>();
  private final List<Object[]> _streaming = new ArrayList<Object[]>();
  private final ClientEncoder _encoder = new ClientEncoder();
  private static final String _KEY = RichRenderingContext.class.getName();
}
