package ru.welvatec.component;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.component.UIPanel;
import javax.faces.component.visit.VisitCallback;
import javax.faces.component.visit.VisitContext;
import javax.faces.component.visit.VisitResult;
import javax.faces.context.FacesContext;
import javax.faces.render.Renderer;

import ru.welvatec.component.group.AdfGroup;
import ru.welvatec.exception.BusinessLogicException;

/**
 * Базовый класс рендерера компонентов.
 */
public abstract class ComponentRendererBase extends Renderer {

    /* Соответствует методу encodeAll класса UIComponent. В наследниках класса ComponentRendererBase следует
     переопределять pbEncodeAll вместо encodeBegin, encodeEnd и encodeChildren */
    protected abstract void pbEncodeAll(FacesContext facesContext, UIComponent component) throws IOException;

    /* Всё формирование компонента выполняется в pbEncodeAll. */
    @Override
    public void encodeEnd(FacesContext facesContext, UIComponent component) throws IOException {
        // encodeBegin is not overridden, so all output happens here, and pbEncodeAll must write
        // the component and its children in one pass.
        pbEncodeAll(facesContext, component);
    }

    /* Дочерние узлы формируются в pbEncodeAll, поэтому здесь ничего не делается. */
    @Override
    public void encodeChildren(FacesContext context, UIComponent component) throws IOException {
    }

    /* Рендерер сам обеспечивает формирование html для всех дочерних узлов. */
    @Override
    public boolean getRendersChildren() {
        // True stops JSF from encoding the children itself; without it they would be written
        // twice, once by JSF and once from pbEncodeAll.
        return true;
    }

    /**
     * Вспомогательный метод обхода дочерних компонентов.
     * Компоненты AdfGroup и UIPanel не формируются сами, обход продолжается в их дочерние узлы.
     *
     * @param facesContext Контекст JSF.
     * @param component    Компонент (родительский), чьё дерево обходится.
     * @param encodeLogic  Метод формирования представления (html) узла дерева.
     */
    public void pbEncodeChildren(FacesContext facesContext, UIComponent component, ComponentEncodeLogic encodeLogic) {

        // ACCEPT descends into a node's children. REJECT ends the walk below a node once
        // encodeLogic has written it, so its subtree is not visited again.
        VisitCallback visitCallback = (visitContext, target) -> {
            // The root itself is only traversed and is never passed to encodeLogic.
            if (target == component) {
                return VisitResult.ACCEPT;
            }

            if (target instanceof AdfGroup || target instanceof UIPanel) {
                return target.isRendered() ? VisitResult.ACCEPT : VisitResult.REJECT;
            }

            try {
                encodeLogic.encodeAll(visitContext.getFacesContext(), target);
            } catch (IOException e) {
                // VisitCallback cannot throw checked exceptions, so the IOException is wrapped.
                throw new BusinessLogicException("Ошибка формирования компонента", e);
            }

            return VisitResult.REJECT;
        };

        // No visit hints are given, so children that are not rendered are still visited;
        // encodeLogic must check isRendered itself.
        VisitContext visitContext = VisitContext.createVisitContext(facesContext);

        component.visitTree(visitContext, visitCallback);
    }

}
