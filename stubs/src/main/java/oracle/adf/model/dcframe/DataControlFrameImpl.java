// Stand-in for the ADF model layer (not served by any registry): a frame of data controls.
package oracle.adf.model.dcframe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.adf.model.DataControlFrame;
import oracle.adf.model.binding.DCDataControl;

/** A named frame and the data controls in it. */
public class DataControlFrameImpl implements DataControlFrame {
  private final String m_name;
  private final List<DCDataControl> m_dataControls = new ArrayList<DCDataControl>();

  public DataControlFrameImpl(String name) {
    m_name = name;
  }

  public String getName() {
    return m_name;
  }

  public void addDataControl(DCDataControl dc) {
    m_dataControls.add(dc);
  }

  public Collection<DCDataControl> datacontrols() {
    return m_dataControls;
  }
}
