/*
 * Builds the debug entries for the data controls of a data control frame in the current binding
 * context. A null or empty name selects the context's current frame; otherwise the frame is looked
 * up by name. Only a DataControlFrameImpl can list its data controls, and any other outcome logs a
 * severe message and leaves the list empty. The frame name is passed on, so a root data control
 * with the same name is skipped.
 */
package oracle.adfinternal.model.debug;

import java.util.ArrayList;
import java.util.List;

import oracle.adf.model.BindingContext;
import oracle.adf.model.DataControlFrame;
import oracle.adf.model.binding.DCDebugHelper;
import oracle.adf.model.dcframe.DataControlFrameImpl;
import oracle.adf.share.logging.ADFLogger;
import oracle.jbo.debug.AdfDebugData;
import oracle.jbo.uicli.binding.JUBindingDebugHelper;

/**
 * The constructor fills mDebugData with the entries for the frame.
 */
class ApplicationDataDebugDetails {

    private static final ADFLogger LOG = 
        ADFLogger.createADFLogger(JUBindingDebugHelper.class);
    List<AdfDebugData> mDebugData = new ArrayList<AdfDebugData>();

    ApplicationDataDebugDetails(String dcFrameName) {

        BindingContext context = BindingContext.getCurrent();

        DataControlFrame frame;

        if (dcFrameName == null || dcFrameName.length() == 0) {
            frame = context.dataControlFrame();
        } else {
            frame = context.findDataControlFrame(dcFrameName);
        }

        if (frame == null) {
            LOG.severe("ApplicationDataDebugDetails", 
                       "ApplicationDataDebugDetails", 
                       "Cannot find data control frame");
        } else {
            if (frame instanceof DataControlFrameImpl) {
                mDebugData.addAll(DCDebugHelper.getDataControlDebugData(((DataControlFrameImpl)frame).datacontrols(), dcFrameName,
                                                                    AdfDebugData.ADFBC));
            } else {
                LOG.severe("ApplicationDataDebugDetails", 
                           "ApplicationDataDebugDetails", 
                           "dcFrameName not instanceof DataControlFrameImpl");
            }
        }
    }
}
