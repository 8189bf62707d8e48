/*
 * A reusable single-choice popup. The caller sets the title, label, selection map and OK handler,
 * binds the RichPopup, then calls showPopup. On OK, dialogListener closes the popup and passes the
 * current selected value to the handler. The popup must be bound before showPopup or an OK
 * outcome, because both dereference it without a null check.
 */
package ru.welvatec.backing.collection.schema01.popup;

import java.io.IOException;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.JSFUtils;

public class ChoiceOneElem {
    private RichPopup popup;
    private String title;
    private String label;
    private HandlerSelectedOk handlerOk;

    /**
     * Keys are strings and values are arbitrary objects; this class only stores and exposes the
     * map.
     */
    private Map<String, Object> selections; // список для выбора
    private Object selected;

    public interface HandlerSelectedOk {
        /**
         * Действие при нажатии кнопки "ОК" в попапе
         *
         * @param selected выбранное значение
         */
        void handle(Object selected);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setSelected(Object selected) {
        this.selected = selected;
    }

    public Object getSelected() {
        return selected;
    }

    public void setSelections(Map<String, Object> selections) {
        this.selections = selections;
    }

    public Map<String, Object> getSelections() {
        return selections;
    }

    public void setHandlerOk(HandlerSelectedOk handlerOk) {
        this.handlerOk = handlerOk;
    }

    public HandlerSelectedOk getHandlerOk() {
        return handlerOk;
    }

    public void setPopup(RichPopup popup) {
        this.popup = popup;
    }

    public RichPopup getPopup() {
        return popup;
    }

    public void dialogListener(DialogEvent dialogEvent) throws JRException, IOException {
        DialogEvent.Outcome outcome = dialogEvent.getOutcome();
        // Any other outcome does nothing here.
        if (outcome == DialogEvent.Outcome.ok) {
            // The popup is closed before the handler runs, so it is dismissed even if the handler
            // fails.
            getPopup().cancel(); // закрыть
            try {
                HandlerSelectedOk handlerOk = getHandlerOk();
                if (handlerOk != null) {
                    // The handler receives null if no value was selected.
                    handlerOk.handle(getSelected());
                }
            } catch (Throwable e) {
                JSFUtils.logError(e);
            }
        }
    }

    public void showPopup() {
        getPopup().show(new RichPopup.PopupHints());
    }

}
