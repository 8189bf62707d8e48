/*
 * Both lookups store the binding's container as the shared current page definition before
 * resolving the id, so that value stays set after the call returns. They differ only in which
 * metadata service they use and which definition type they return.
 */
package oracle.adf.controller.internal.dtrt.metadata;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.dtrt.binding.DTTaskFlowBinding;
import oracle.adf.controller.internal.dtrt.context.CurrentContext;
import oracle.adf.controller.metadata.MetadataService;
import oracle.adf.controller.metadata.model.TaskFlowDefinition;

/**
 * Utility class to read task flow definitions from the metadata services.
 */
public final class MetadataUtils {

    private MetadataUtils() {
    }

    public static TaskFlowDefinition findTaskFlowDef(DTTaskFlowBinding taskFlowBinding,
                                                     TaskFlowId taskFlowId) {
        // This is set before the lookup, so the shared context reflects this binding's page during
        // the lookup and after it.
        CurrentContext.getInstance().setPageDefinition(taskFlowBinding.getBindingContainer());
        MetadataService ms = MetadataService.getInstance();
        return ms.getTaskFlowDefinition(taskFlowId);
    }

    public static oracle.adf.controller.internal.metadata.TaskFlowDefinition findTaskFlowDefinition(DTTaskFlowBinding taskFlowBinding,
                                                                                                    TaskFlowId taskFlowId) {
        CurrentContext.getInstance().setPageDefinition(taskFlowBinding.getBindingContainer());
        // The internal service returns the internal definition type rather than the public one.
        oracle.adf.controller.internal.metadata.MetadataService ms = oracle.adf.controller.internal.metadata.MetadataService.getInstance();
        return ms.getTaskFlowDefinition(taskFlowId);
    }
}
