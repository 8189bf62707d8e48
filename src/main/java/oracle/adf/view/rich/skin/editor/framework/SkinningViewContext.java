package oracle.adf.view.rich.skin.editor.framework;

import java.io.Serializable;

/**
 * Class SkinningViewContext.java: 
 * Represents a view context.
 *
 */
public abstract class SkinningViewContext implements Serializable {
    /**
     * returns the uri of the preview page to use to show a preview of a selected skin.  This preview
     * page should be stored on the classpath, but packaged within a skin, meaning that 
     * the preview page can use skin styles or components from the skinning family.
     * 
     * @return the uri of a preview page or null if there is no preview page.
     */
    public abstract String getPreviewUri();

    /**
     * Indicates whether this context supports the Activate button being enabled
     * or disabled.  If true, then activation can be done in this mode, and if
     * so the skinning manager may include an activate button depending on if the
     * current skin is not already active.
     * 
     * @return whether this context supports the Activate button being enabled
     */        
    public boolean isActivationEnabled() {
        // Activation is allowed by default. Override to return false to keep the activate button
        // disabled while this view context is shown.
        return true;
    }

}
