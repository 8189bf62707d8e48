// Stand-in for the ADF DVT transform engine (not served by any registry): how a total aggregates.
package oracle.adfinternal.model.dvt.util.transform.total;

import java.util.HashMap;
import java.util.Map;

import oracle.adf.model.dvt.util.transform.total.AggType;
import oracle.dss.util.QDR;

/**
 * The aggregation of a total for each data layer member ("dataValue" is the default), optionally
 * only where the total's position matches a QDR.
 */
public class AggMethod {
  private final QDR m_qdr;
  private final Map<String, AggType> m_layerAggType;

  public AggMethod(AggType type) {
    this(null, type);
  }

  public AggMethod(QDR qdr, AggType type) {
    m_qdr = qdr;
    m_layerAggType = new HashMap<String, AggType>();
    m_layerAggType.put("dataValue", type);
  }

  public AggMethod(QDR qdr, Map<String, AggType> layerAggType) {
    m_qdr = qdr;
    m_layerAggType = layerAggType;
  }

  public QDR getQDR() {
    return m_qdr;
  }

  /** The aggregation for a data layer member, else the default one. */
  public AggType getAggType(String layer) {
    AggType type = m_layerAggType.get(layer);
    return type != null ? type : m_layerAggType.get("dataValue");
  }
}
