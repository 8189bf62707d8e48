package ru.welvatec.composite.layout;

import javax.faces.component.FacesComponent;

import ru.welvatec.composite.CompositeBase;

/**
 * Контейнер для вкладок.
 * <p/>
 * Реализует интерфейс {@link LayoutComposite}, что защищает от ошибочной вставки данного компонента вместо вкладки.
 * 
 * @see TabComp
 */
@FacesComponent("ru.welvatec.composite.layout.TabViewComp")
public class TabViewComp extends CompositeBase implements LayoutComposite {
    
}
