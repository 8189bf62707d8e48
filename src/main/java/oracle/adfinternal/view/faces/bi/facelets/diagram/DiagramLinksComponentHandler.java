/*
 * Builds the Facelets tag handler for diagram links on top of the DVT handler, so the tag keeps
 * its color and number conversion rules and its mapping of action to actionExpression. It also
 * adds method bindings for the link selection, create, change and delete listeners.
 */
package oracle.adfinternal.view.faces.bi.facelets.diagram;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.faces.bi.event.diagram.DiagramChangeLinkEvent;
import oracle.adf.view.faces.bi.event.diagram.DiagramCreateLinkEvent;
import oracle.adf.view.faces.bi.event.diagram.DiagramDeleteLinkEvent;
import oracle.adfinternal.view.faces.bi.facelets.common.RichDvtComponentHandler;

import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.facelets.MethodRule;

/**
 * Defines facelets tag handler for DiagramLinksComponentHandler.
 */
public class DiagramLinksComponentHandler
  extends RichDvtComponentHandler
{
  public DiagramLinksComponentHandler(ComponentConfig componentConfig)
  {
    super(componentConfig);
  }

  @Override
  protected MetaRuleset createMetaRuleset(Class type)
  {
    MetaRuleset m = super.createMetaRuleset(type);
    // Each listener attribute is bound as a method expression with exactly one parameter of the
    // listed event class, and no return type is passed.
    m.addRule(new MethodRule("selectionListener", null, new Class[]{SelectionEvent.class}));
    m.addRule(new MethodRule("linkCreateListener", null, new Class[]{DiagramCreateLinkEvent.class}));
    m.addRule(new MethodRule("linkChangeListener", null, new Class[]{DiagramChangeLinkEvent.class}));
    m.addRule(new MethodRule("linkDeleteListener", null, new Class[]{DiagramDeleteLinkEvent.class}));
    return m;
  }
}
