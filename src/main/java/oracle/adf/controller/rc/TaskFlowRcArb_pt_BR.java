package oracle.adf.controller.rc;

import oracle.ide.util.ArrayResourceBundle;

public final class TaskFlowRcArb_pt_BR extends ArrayResourceBundle
  {
    public TaskFlowRcArb_pt_BR()
    {
    }

    protected Object[] getContents()
    {
      return _sfContents;
    }

    /**
     * Each constant is a position in _sfContents, so the array order must match; inserting or
     * removing an entry shifts every later key.
     */
    public static final int TASK_FLOW_RESOURCE_SERVICE_STRATEGY_DISPLAY_NAME = 0;
    public static final int TASK_FLOW_RESOURCE_SERVICE_STRATEGY_TOOL_TIP_TEXT = 1;
    public static final int DEPRECATED_RESOURCE_SERVICE_STRATEGY_DISPLAY_NAME = 2;
    public static final int DEPRECATED_RESOURCE_SERVICE_STRATEGY_TOOL_TIP_TEXT = 3;

    private static final Object[] _sfContents =
      {
        "Fluxos de Tarefas do ADF", // Name of the Task Flow resource service
        "Resume os Fluxos de Tarefas do ADF reutiliz\u00E1veis da Biblioteca do ADF", // Tool tip of the Task Flow resource service
        "Fluxos de Tarefas do ADF (Desatualizados)", // Name of the deprecated Task Flow resource service
        "Esta Biblioteca do ADF possui conte\u00FAdo desatualizado e precisa ser reimplantado." // Tool tip of the deprecated Task Flow resource service
      };
  }
