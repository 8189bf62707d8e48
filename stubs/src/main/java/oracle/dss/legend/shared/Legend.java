// Stand-in for the BI legend runtime (not served by any registry): the model of a legend panel (a palette keeps one; the project calls nothing of it).
package oracle.dss.legend.shared;

import java.io.Serializable;

/** The model of a legend panel. */
public class Legend implements Serializable
{
  public Legend()
  {
  }

  private static final long serialVersionUID = 1L;
}
