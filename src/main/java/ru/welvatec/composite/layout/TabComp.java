package ru.welvatec.composite.layout;

import java.util.HashMap;
import java.util.Map;

import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;

import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.myfaces.trinidad.event.DisclosureEvent;

import ru.welvatec.composite.CompositeBase;
import ru.welvatec.composite.RelocationEventListener;
import ru.welvatec.composite.data.AdfTableComp;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.internal.NonInsertableComposite;

/**
 * Вкладка
 */
@FacesComponent("ru.welvatec.composite.layout.TabComp")
public class TabComp extends CompositeBase implements NonInsertableComposite, LayoutComposite, RelocationEventListener {

    /**
     * Page flow scope key for a map from a tab container's facelets mark id to the mark id of its
     * chosen tab.
     */
    private static final String STORAGE_KEY = "ru.welvatec.composite.layout.TabComp.disclosedTabStorage";

    /**
     * Ссылка на иерархию ADF компонентов.
     */
    private UIComponent adfComponent;

    public enum PropertyKeys {
        
        /**
         * Заголовок вкладки.
         */
        header,
        
        /**
         * Признак отображения вкладки.
         */
        disclosed

    }
    
    /**
     * Возвращает заголовок вкладки.
     *
     * @return заголовок вкладки
     */
    public String getTabHeader() {
        return (String) obtainAttrValue(PropertyKeys.header);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean getStretchChildren() {
        // Browsers are the table composites (AdfTableBase: a toolbar over a list of records), resolved
        // by name on every call.
        Class<?> browseClass;
        try {
            browseClass = ((Object) this).getClass().getClassLoader().loadClass("ru.welvatec.composite.data.AdfTableBase");
        }
        catch (ClassNotFoundException exc) {
            throw new BusinessLogicException(exc);
        }

        // Если на вкладке лежит единственная таблица или браузер, растягиваем его на всю высоту
        
        if (adfComponent.getChildCount() == 1) {
            UIComponent child = adfComponent.getChildren().get(0);
            return
                    child instanceof AdfTableComp ||  // Таблицы всегда на всю высоту
                            browseClass.isAssignableFrom(child.getClass());
        }
        else
            return false;
    }
    
    /**
     * Callback-метод, вызываемый после переноса ADF дочерних компонентов в данный
     * составной АДФ компонент.
     * 
     * @param relocatedComp ссылка на родитель перенесенных компонентов
     */
    @Override
    public void onRelocate(UIComponent relocatedComp) {
        adfComponent = relocatedComp;
    }
    
    /**
     * Возвращает признак выбора данной вкладки.
     * <p/>
     * Признак отображает содержимое вкладки. Отображение вкладки запоминается в 
     * PageFlowScope контексте текущего бин контейнера. Это позволяет сохрантиь 
     * выбранали вкладку при переходе в контекст другого вьюфлоу.
     * <p/>
     * Участвует в привязке к EL выражению посредством JSF.
     * 
     * @return признак выбора данной вкладки
     */
    public Boolean getTabDisclosed() {
        // Keyed by the parent's mark id, so every tab container keeps its own choice. With no
        // stored choice the disclosed attribute decides.
        String tabViewMark = (String) getParent().getAttributes().get("com.sun.faces.facelets.MARK_ID");
        String disclosedTabMark = obtainDisclosedTabStorage().get(tabViewMark);
        if (disclosedTabMark != null) {
            String tabMark = (String) getAttributes().get("com.sun.faces.facelets.MARK_ID");
            return tabMark.equals(disclosedTabMark);
        }
        else
            return (Boolean) obtainAttrValue(PropertyKeys.disclosed);
    }
    
    /**
     * Обработчик события смены произвольной вкладки.
     * 
     * @param event событие
     */
    public void onDisclosure (DisclosureEvent event) {
        String tabViewMark = (String) getParent().getAttributes().get("com.sun.faces.facelets.MARK_ID");
        String tabMark = (String) getAttributes().get("com.sun.faces.facelets.MARK_ID");
        // Overwrites the container's entry, so only the last disclosed tab of each container is
        // remembered.
        if (event == null || event.isExpanded())
            obtainDisclosedTabStorage().put(tabViewMark, tabMark);
    }

    /**
     * Возвращает хранилище текущий вкладок вьюфлоу.
     * 
     * @return хранилище текущий вкладок вьюфлоу
     */
    private Map<String, String> obtainDisclosedTabStorage() {
        Map<String, Object> flowScope = AdfFacesContext.getCurrentInstance().getPageFlowScope();
        // The map is created on first access and then shared by all tabs in the same page flow
        // scope.
        return (Map<String, String>) flowScope.computeIfAbsent(
                STORAGE_KEY, k -> new HashMap<>());
    }
    
}
