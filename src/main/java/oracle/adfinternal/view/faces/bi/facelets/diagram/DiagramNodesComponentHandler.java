/*
 * Tag handler for diagram node collections that extends the DVT handler's rule set. It adds method
 * bindings for selection, drill, row disclosure, node creation and node deletion listeners, and
 * keeps the inherited color and number conversions and action post-processing.
 */
package oracle.adfinternal.view.faces.bi.facelets.diagram;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.faces.bi.event.DrillReplaceEvent;
import oracle.adf.view.faces.bi.event.diagram.DiagramCreateNodeEvent;
import oracle.adf.view.faces.bi.event.diagram.DiagramDeleteNodeEvent;
import oracle.adfinternal.view.faces.bi.facelets.common.RichDvtComponentHandler;

import org.apache.myfaces.trinidad.event.RowDisclosureEvent;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.facelets.MethodRule;

/**
 * Defines facelets tag handler for DiagramNodesComponentHandler.
 */
public class DiagramNodesComponentHandler
  extends RichDvtComponentHandler
{
  public DiagramNodesComponentHandler(ComponentConfig componentConfig)
  {
    super(componentConfig);
  }

  @Override
  protected MetaRuleset createMetaRuleset(Class type)
  {
    // Calling super first keeps the conversion rules from RichDvtComponentHandler, and the five
    // listener rules are added after them.
    MetaRuleset m = super.createMetaRuleset(type);
    // Each rule binds one listener attribute to a method taking a single argument of the listed
    // event class, with no return type given.
    m.addRule(new MethodRule("selectionListener", null, new Class[]{SelectionEvent.class}));
    m.addRule(new MethodRule("drillListener", null, new Class[]{DrillReplaceEvent.class}));
    m.addRule(new MethodRule("rowDisclosureListener", null, new Class[]{RowDisclosureEvent.class}));
    m.addRule(new MethodRule("nodeCreateListener", null, new Class[]{DiagramCreateNodeEvent.class}));
    m.addRule(new MethodRule("nodeDeleteListener", null, new Class[]{DiagramDeleteNodeEvent.class}));
    return m;
  }
}
