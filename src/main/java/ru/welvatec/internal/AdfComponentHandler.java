package ru.welvatec.internal;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import javax.el.MethodExpression;
import javax.el.ValueExpression;
import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.event.FacesListener;
import javax.faces.event.MethodExpressionActionListener;
import javax.faces.event.MethodExpressionValueChangeListener;
import javax.faces.view.facelets.ComponentHandler;
import javax.faces.view.facelets.FaceletContext;

import oracle.adf.view.rich.event.Target;

import org.apache.myfaces.trinidad.bean.PropertyKey;

import ru.welvatec.component.internal.ComponentCache;
import ru.welvatec.composite.CompositeBase;

/**
 * Обработчик xhtml тегов Composite & Framework.
 * 
 */
public class AdfComponentHandler extends PbComponentHandler {
    
    private static final Logger logger = Logger.getLogger(AdfComponentHandler.class.getName());
    
    /**
     * Создает экземпляр данного класса.
     * 
     * @param wrapped обработчик, который обертывается данным класом
     */
    public AdfComponentHandler(ComponentHandler wrapped) {
        super(wrapped);
    }
    
    /**
     * Callback-метод, вызываемый после установки свойств компонента.
     * <p/>
     * Заменяет стандартные EL выражения, установленные для списка целей и методов реакции
     * на события, новыми EL выражениями, сохраняющими ссылку на компонент, в которы
     * потом нужно записать значение свойства.
     * 
     * @param ctx контекст FaceletContext
     * @param component связываемый компонент
     * @param parent родительский компонент (может быть {@code null})
     */
    @Override
    public void onComponentPopulated(FaceletContext ctx, UIComponent component, UIComponent parent) {
        // Runs the base handling first, so the attributes read below are already populated.
        super.onComponentPopulated(ctx, component, parent);
        
        // Wraps the render and execute expressions of each target in a PbValueExpression that
        // keeps this component. The instanceof check prevents wrapping an expression twice.
        List<Target> targetList = (List<Target>) component.getAttributes().get("targetList");
        if (targetList != null)
            for (Target target : targetList)
                for (String propertyName : new String[] {"render", "execute"}) {
                    PropertyKey propertyKey = target.getBean().getType().findKey(propertyName);
                    ValueExpression valueExpression = target.getBean().getValueExpression(propertyKey);
                    if (valueExpression != null && ! (valueExpression instanceof PbValueExpression))
                        target.getBean().setValueExpression(
                                propertyKey, new PbValueExpression(valueExpression, component));
                }
        
        FacesListener[] facesListeners = (FacesListener[]) component.getAttributes().get("listeners");
        if (facesListeners != null)
            for (FacesListener facesListener : facesListeners)
                if (facesListener instanceof MethodExpressionActionListener 
                        || facesListener instanceof MethodExpressionValueChangeListener) {
                    StateHolder stateHolder = (StateHolder) facesListener;
                    // Assumes the saved state of these listeners is an array of MethodExpression.
                    // Each element is wrapped and restored into the same listener, which replaces
                    // its expressions in place. Any other element type causes a
                    // ClassCastException.
                    Object[] expressions = (Object[]) stateHolder.saveState(ctx.getFacesContext());
                    Object[] pbExpressions = Arrays.stream(expressions)
                            .map(obj -> (MethodExpression) obj)
                            .map(me -> new PbMethodExpression(me, component))
                            .toArray();

                    stateHolder.restoreState(ctx.getFacesContext(), pbExpressions);
                }

        // Caches the component under its facelets mark id. A later component with the same mark id
        // replaces the earlier one.
        ComponentCache.getInstance(ctx.getFacesContext()).getData()
                .put(
                        (String) component.getAttributes().get("com.sun.faces.facelets.MARK_ID"),
                        component);

        // The composite's own hook runs last, after the expressions are wrapped and the component
        // is cached.
        if (component instanceof CompositeBase)
            ((CompositeBase) component).onComponentPopulated();
        
    }
    
    /**
     * Возвращает уникальную позицию данного компонента в структуре всего дерева компонентов.
     */
    @Override
    public String getTagId() {
        // Appends the position from PbComponentStack, so the same tag used at different places in
        // the tree gets different ids.
        return tagId + '_' + PbComponentStack.getInstance().calcLocationId();
    }

}
