// Stand-in for the ADF model layer (not served by any registry): the binding context of a session.
package oracle.adf.model;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.share.ADFContext;

/**
 * The binding containers and data control frames of a session, and named values such as those
 * the event dispatcher leaves for the debugger. The current one is kept in the session scope
 * under this class's name.
 */
public class BindingContext extends HashMap<String, Object> {
  private static final long serialVersionUID = 1L;

  private final Map<String, DCBindingContainer> m_containers = new LinkedHashMap<String, DCBindingContainer>();
  private final Map<String, DataControlFrame> m_frames = new LinkedHashMap<String, DataControlFrame>();
  private String m_currentFrame;

  /** The binding context of the current session; null when the session has none. */
  public static BindingContext getCurrent() {
    Object context = ADFContext.getCurrent().getSessionScope().get(BindingContext.class.getName());
    return context instanceof BindingContext ? (BindingContext)context : null;
  }

  public void addBindingContainer(String name, DCBindingContainer container) {
    m_containers.put(name, container);
  }

  public DCBindingContainer findBindingContainer(String name) {
    return m_containers.get(name);
  }

  /** Adds a frame; the first one added becomes the current frame. */
  public void addDataControlFrame(DataControlFrame frame) {
    m_frames.put(frame.getName(), frame);
    if (m_currentFrame == null)
      m_currentFrame = frame.getName();
  }

  public DataControlFrame findDataControlFrame(String name) {
    return m_frames.get(name);
  }

  public DataControlFrame dataControlFrame() {
    return m_currentFrame != null ? m_frames.get(m_currentFrame) : null;
  }
}
