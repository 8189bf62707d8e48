/*
 * Configures a hierarchy viewer tag by extending the base Facelets ruleset with five
 * method-expression attributes. selectionListener and rowDisclosureListener take a SelectionEvent
 * and a RowDisclosureEvent, while navigateUpListener, actionListener and resultListener each take
 * an ActionEvent.
 */
package oracle.adfinternal.view.faces.bi.facelets.hierarchyViewer;

import javax.faces.event.ActionEvent;
import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adfinternal.view.faces.bi.facelets.common.RichDvtComponentHandler;

import org.apache.myfaces.trinidad.event.RowDisclosureEvent;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.facelets.MethodRule;

public class HierarchyViewerComponentHandler extends RichDvtComponentHandler
{
  public HierarchyViewerComponentHandler(
     ComponentConfig config)
  {
     super(config);
  }

  @Override
  protected MetaRuleset createMetaRuleset(Class type)
  {
    // Each rule below binds the named tag attribute as a method expression with the listed
    // parameter types and no return type given; the base rules are kept.
    MetaRuleset m = super.createMetaRuleset(type);
     m.addRule(new MethodRule("selectionListener", null,
                              new Class[]{SelectionEvent.class}));
     m.addRule(new MethodRule("navigateUpListener", null,
                              new Class[]{ActionEvent.class}));
     m.addRule(new MethodRule("actionListener", null,
                              new Class[]{ActionEvent.class}));
     m.addRule(new MethodRule("resultListener", null,
                              new Class[]{ActionEvent.class}));
     m.addRule(new MethodRule("rowDisclosureListener", null,
                              new Class[]{RowDisclosureEvent.class}));     
     return m;
  }
}
