/*
 * Provides a thematic map area tag handler with no overrides, so the base DVT handler's behaviour
 * and rules apply unchanged.
 */
package oracle.adfinternal.view.faces.bi.facelets.thematicMap;

import javax.faces.view.facelets.ComponentConfig;

import oracle.adfinternal.view.faces.bi.facelets.common.RichDvtComponentHandler;

public class AreaComponentHandler extends RichDvtComponentHandler
{
    public AreaComponentHandler(
     ComponentConfig config)
  {
     super(config);    
  }
}
