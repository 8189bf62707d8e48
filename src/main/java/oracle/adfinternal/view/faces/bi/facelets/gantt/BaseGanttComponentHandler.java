/*
 * Sets up Facelets attribute binding for Gantt components. It extends the rich component rule set
 * with method rules for data change, filter and sort listeners and for the filter, taskbar format
 * and undo managers, then adds GanttRule.Instance. Because it extends RichComponentHandler
 * directly, the DVT color and number conversions and action post-processing do not apply to these
 * tags.
 */
package oracle.adfinternal.view.faces.bi.facelets.gantt;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.faces.bi.component.gantt.FilterManager;
import oracle.adf.view.faces.bi.component.gantt.TaskbarFormatManager;
import oracle.adf.view.faces.bi.component.gantt.UndoManager;
import oracle.adf.view.faces.bi.event.DataChangeEvent;
import oracle.adf.view.faces.bi.event.FilterEvent;
import oracle.adfinternal.view.faces.bi.facelets.gantt.rules.GanttRule;
import oracle.adfinternal.view.faces.facelets.rich.RichComponentHandler;

import org.apache.myfaces.trinidad.event.SortEvent;
import org.apache.myfaces.trinidad.facelets.MethodRule;

/**
 * Defines facelets tag handler for BaseGanttComponentHandler.
 */
public class BaseGanttComponentHandler
  extends RichComponentHandler
{
  public BaseGanttComponentHandler(ComponentConfig config)
  {
    super(config);
  }

  @SuppressWarnings("unchecked")
  @Override
  protected MetaRuleset createMetaRuleset(Class type)
  {
    MetaRuleset m = super.createMetaRuleset(type);
    // setter based rules
    m.addRule(new MethodRule("dataChangeListener", null, new Class[]{DataChangeEvent.class}));
    // Listener rules take one event argument and declare no return type, the reverse of the
    // manager rules that follow.
    m.addRule(new MethodRule("filterListener", null, new Class[]{FilterEvent.class}));
    // filterManager, taskbarFormatManager and undoManager are bound as no-argument methods
    // returning their manager type.
    m.addRule(new MethodRule("filterManager", FilterManager.class, null));
    m.addRule(new MethodRule("sortListener", null, new Class[]{SortEvent.class}));
    m.addRule(new MethodRule("taskbarFormatManager", TaskbarFormatManager.class, null));
    m.addRule(new MethodRule("undoManager", UndoManager.class, null));
    // GanttRule.Instance is one shared rule object added after every method rule.
    // SchedulingGanttComponentHandler appends its own rules after it.
    m.addRule(GanttRule.Instance);

    return m;
  }
}
