/*
 * Tag handler for scheduling Gantt components that keeps the whole base Gantt rule set, including
 * the manager bindings and GanttRule. It adds method bindings for double-click, resource action,
 * task selection and resource selection listeners.
 */
package oracle.adfinternal.view.faces.bi.facelets.gantt;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.faces.bi.event.DoubleClickEvent;
import oracle.adf.view.faces.bi.event.ResourceActionEvent;
import oracle.adf.view.faces.bi.event.ResourceSelectionEvent;
import oracle.adf.view.faces.bi.event.TaskSelectionEvent;

import org.apache.myfaces.trinidad.facelets.MethodRule;

/**
 * Defines facelets tag handler for SchedulingGanttComponentHandler.
 */
public class SchedulingGanttComponentHandler
  extends BaseGanttComponentHandler
{
  public SchedulingGanttComponentHandler(ComponentConfig config)
  {
    super(config);
  }

  @SuppressWarnings("unchecked")
  @Override
  protected MetaRuleset createMetaRuleset(Class type)
  {
    // Super runs first, so the base listener, manager and Gantt rules are already present when the
    // four scheduling listener rules are added. Each of those binds one event-typed argument with
    // no return type.
    MetaRuleset m = super.createMetaRuleset(type);
    // setter based rules
    m.addRule(new MethodRule("doubleClickListener", null, new Class[]{DoubleClickEvent.class}));
    m.addRule(new MethodRule("resourceActionListener", null, new Class[]{ResourceActionEvent.class}));
    m.addRule(new MethodRule("taskSelectionListener", null, new Class[]{TaskSelectionEvent.class}));
    m.addRule(new MethodRule("resourceSelectionListener", null, new Class[]{ResourceSelectionEvent.class}));

    return m;
  }

}
