/*
 * Extends the base Facelets ruleset for a sunburst tag with four method-expression attributes.
 * drillListener takes a DrillReplaceEvent and selectionListener takes a SelectionEvent. otherColor
 * and otherPattern each take a RowKeySet and return a String; they are the only rules here given a
 * return type.
 */
package oracle.adfinternal.view.faces.bi.facelets.sunburst;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.faces.bi.event.DrillReplaceEvent;
import oracle.adfinternal.view.faces.bi.facelets.common.RichDvtComponentHandler;

import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.facelets.MethodRule;
import org.apache.myfaces.trinidad.model.RowKeySet;

public class SunburstComponentHandler extends RichDvtComponentHandler {

  public SunburstComponentHandler(ComponentConfig componentConfig) {
    super(componentConfig);    
  }

  @Override
  protected MetaRuleset createMetaRuleset(Class type) {
    MetaRuleset m = super.createMetaRuleset(type);
    m.addRule(new MethodRule("drillListener", null,
                             new Class[]{DrillReplaceEvent.class}));
    m.addRule(new MethodRule("selectionListener", null,
                             new Class[]{SelectionEvent.class}));
    // Unlike the listeners, this binding is declared to yield a String from the RowKeySet passed
    // to it.
    m.addRule(new MethodRule("otherColor", String.class,
                             new Class[]{RowKeySet.class}));
    m.addRule(new MethodRule("otherPattern", String.class,
                             new Class[]{RowKeySet.class}));    
    return m;
  }
}
