/*
 * Grid panel component that keeps the layout and label width as strings in component state for
 * AdfPanelGridRenderer.
 */
package ru.welvatec.component.panelgrid;

import ru.welvatec.component.ComponentBase;
import ru.welvatec.composite.HasReadOnly;

public class AdfPanelGrid extends ComponentBase implements HasReadOnly {

    public enum PropertyKeys {
        layout,
        labelWidth
    }

    /**
     * Must name an AdfPanelGridRenderer.Layout constant exactly, since the renderer resolves it
     * with valueOf, and TwoColumns is used when it is unset.
     */
    public String getLayout() {
        return (String) getStateHelper().eval(PropertyKeys.layout,
                AdfPanelGridRenderer.Layout.TwoColumns.toString());
    }

    public void setLayout(String layout) {
        getStateHelper().put(PropertyKeys.layout, layout);
    }

    public String getLabelWidth() {
        return (String) getStateHelper().eval(PropertyKeys.labelWidth,
                AdfPanelGridRenderer.LabelWidth.Normal.toString());
    }

    public void setLabelWidth(String labelWidth) {
        getStateHelper().put(PropertyKeys.labelWidth, labelWidth);
    }

}
