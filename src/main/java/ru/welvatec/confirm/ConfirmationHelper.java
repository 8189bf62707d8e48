package ru.welvatec.confirm;

import javax.enterprise.context.RequestScoped;
import javax.faces.component.UIComponent;
import javax.faces.component.visit.VisitContext;
import javax.faces.component.visit.VisitResult;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.PbComponentReference;
import ru.welvatec.composite.control.ControlCompBase;

/**
 * Класс помощи после нажатия кнопки подтверждения.
 * <p/>
 * Содержит основной метод вызова всплывающего окна, а также обработку результата работы
 *
 */
@Named
@RequestScoped
public class ConfirmationHelper {
    private final PbComponentReference popup = new PbComponentReference();

    @Inject
    private ConfirmationData data;


    /**
     * Показывает всплывающее окно с сообщением.
     *
     * @param controlComposite Источник события
     * @param message Сообщение
     * @param commentRequired true - если требуется комментарий.
     */
    public void showConfirmationDialog(ControlCompBase controlComposite, String message, boolean commentRequired) {
        // Stores the client id rather than the component, so invokeAction can find the source
        // again by walking the tree once the dialog returns.
        data.refresh(controlComposite.getClientId(), message, commentRequired);
        ((RichPopup)getPopup()).show(new RichPopup.PopupHints());
    }

    /**
     * Обработчик нажания кнопки в диалоге.
     *
     * Если подтверждено, находит компонент по id и вызывает у него действие
     */
    public void onConfirm(DialogEvent dialogEvent) {
        // Any other outcome does nothing, and the stored data is left as it is.
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok)
            invokeAction();
    }

    /**
     * Вызов действия при подтверждении.
     */
    private void invokeAction(){
        String sourceClientId = data.getSourceClientId();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        VisitContext visitContext = VisitContext.createVisitContext(facesContext);
        facesContext.getViewRoot().visitTree(
                visitContext, (context, target) -> {
                    // The cast assumes the matching component is a ControlCompBase. COMPLETE stops
                    // the walk at the first match, and if nothing matches no action runs.
                    if (target.getClientId().equals(sourceClientId)) {
                        ((ControlCompBase)target).invokeAction();
                        return VisitResult.COMPLETE;
                    }
                    return VisitResult.ACCEPT;
                }
        );

    }

    /**
     * Возвращает всплывающее окно с сообщением.
     *
     * @return Всплывающее окно с сообщением.
     */
    public UIComponent getPopup() {
        return popup.get();
    }

    /**
     * Задает всплывающее окно с сообщением.
     *
     * @param popup Всплывающее окно с сообщением.
     */
    public void setPopup(UIComponent popup) {
        this.popup.set(popup);
    }

    /**
     * Возвращает ширину содержимого диалога по длине сообщения, но не больше ширины по умолчанию.
     */
    public Integer getContentWidth() {
        int defaultWidth = 800;
        if(data.getMessage() != null) {
            int messageLength = data.getMessage().length();
            // Seven units per character, capped at 800: 50 characters give 350, 200 characters
            // give 1400, which is capped to 800. An empty message gives 0.
            int width = messageLength * 7;
            return Math.min(width, defaultWidth);
        }
        else{
            return defaultWidth;
        }
    }
}
