/*
 * Dialog composite wrapping a RichPopup whose open and close actions also call the listener method
 * attributes. show and hide fire the listener after changing the popup, while the button handlers
 * onOk and onCancel fire it first and close the popup afterwards. A PopupCanceledEvent passed to
 * popupCloseListener invokes popupCancelledListener.
 */
package ru.welvatec.composite;

import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.event.PopupCanceledEvent;

import ru.welvatec.composite.layout.LayoutComposite;
import ru.welvatec.jsf.JSFUtils;

/**
 * Составной компонент диалога на основе RichPopup. Поддерживает размеры содержимого и слушатели
 * показа, подтверждения, отмены и закрытия.
 */
@FacesComponent("ru.welvatec.composite.DialogComp")
public class DialogComp extends CompositeBase implements PbDialog, LayoutComposite {

    public enum PropertyKeys {
        contentWidth,
        contentHeight,
        cancelListener,
        okListener,
        showListener,
        popupCancelledListener
    }

    private RichPopup popup;

    @Override
    public void show() {
        popup.show(new RichPopup.PopupHints());
        invokeMethodFromAttribute(PropertyKeys.showListener);
    }

    public void hide() {
        // hide fires the same cancelListener as the cancel button.
        popup.cancel();
        invokeMethodFromAttribute(PropertyKeys.cancelListener);
    }

    @Override
    public void updateButtons() {
        // The first popup child is taken as the dialog, and only its buttonBar facet is refreshed;
        // nothing happens when the popup has no children or the facet is missing.
        if (popup.getChildCount() > 0) {
            UIComponent dialog = popup.getChildren().get(0);
            UIComponent buttonBar = dialog.getFacet("buttonBar");
            if (buttonBar != null) {
                JSFUtils.update(buttonBar);
            }
        }
    }

    public void onCancel(ActionEvent event) {
        invokeMethodFromAttribute(PropertyKeys.cancelListener);
        popup.cancel();
    }

    public void onOk(ActionEvent event) {
        invokeMethodFromAttribute(PropertyKeys.okListener);
        popup.hide();
    }

    /**
     * @return Значение ширины содержимого диалога (атрибут contentWidth).
     */
    public Integer getDialogWidth() {
        // The attribute value is cast straight to Integer, so a value of any other type fails with
        // ClassCastException.
        return (Integer) obtainAttrValue(PropertyKeys.contentWidth);
    }

    /**
     * @return Значение высоты содержимого диалога (атрибут contentHeight).
     */
    public Integer getDialogHeight() {
        return (Integer) obtainAttrValue(PropertyKeys.contentHeight);
    }

    public void popupCloseListener(PopupCanceledEvent popupCanceledEvent) {
        invokeMethodFromAttribute(PropertyKeys.popupCancelledListener);
    }

    public RichPopup getPopup() {
        return popup;
    }

    public void setPopup(RichPopup popup) {
        this.popup = popup;
    }

}
