/*
 * Tag handler for a single diagram node that adds nothing of its own and relies on the inherited
 * DVT conversion and action handling.
 */
package oracle.adfinternal.view.faces.bi.facelets.diagram;

import javax.faces.view.facelets.ComponentConfig;

import oracle.adfinternal.view.faces.bi.facelets.common.RichDvtComponentHandler;

/**
 * Defines facelets tag handler for DiagramNodeComponentHandler.
 */
public class DiagramNodeComponentHandler
  extends RichDvtComponentHandler
{
  public DiagramNodeComponentHandler(ComponentConfig config)
  {
    super(config);
  }
}
