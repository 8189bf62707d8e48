/*
 * Exposes a layout block's header text, its disclosed state and whether disclosure can be toggled,
 * reading each from the component's attributes through the inherited attribute helpers.
 */
package ru.welvatec.composite.layout;

import javax.faces.component.FacesComponent;

import ru.welvatec.composite.HasReadOnly;

/**
 * Компоновочная таблица.
 */
@FacesComponent("ru.welvatec.composite.layout.BlockComp")
public class BlockComp extends LayoutCompositeBase implements HasReadOnly {
    
    public enum PropertyKeys {
        
        header,
        showDisclosure,
        disclosed
        
    }
    
    public String getBlockHeader() {
        return (String) obtainAttrValue(PropertyKeys.header);
    }
    
    public Boolean getIsDisclosed() {
        return obtainAttrBoolean(PropertyKeys.disclosed);
    }
    
    /**
     * Reports the showDisclosure attribute, so "can close" here means the block shows a disclosure
     * control.
     */
    public Boolean getCanClose() {
        return obtainAttrBoolean(PropertyKeys.showDisclosure);
    }

}
