package ru.welvatec.component.panelbuttons;

import ru.welvatec.component.ComponentBase;

/**
 * Компонент, размещающий кнопки. Выравнивание задаётся параметром align (start, center, end).
 */
public class AdfPanelButtons extends ComponentBase {

    public enum PropertyKeys {
        align
    }

    public String getAlign() {
        // Defaults to "center"; the renderer accepts only start, center or end.
        return (String) getStateHelper().eval(PropertyKeys.align, "center");
    }

    public void setAlign(String style) {
        getStateHelper().put(PropertyKeys.align, style);
    }

}
