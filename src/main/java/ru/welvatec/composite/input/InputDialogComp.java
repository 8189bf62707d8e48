/*
 * Implements an input whose value is edited in a dialog rather than typed. The transport keeps a
 * pending value and a visibility flag: showDialog copies the current value into the pending one
 * and opens the dialog, the dialog edits the pending value, and onOk validates it, fires a
 * value-change event, stores it and closes. Cancel only hides, leaving the current value as it
 * was.
 */
package ru.welvatec.composite.input;

import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;

import ru.welvatec.composite.CompositeWithTransportBase;
import ru.welvatec.composite.HasDescription;
import ru.welvatec.composite.HasEditableValue;
import ru.welvatec.composite.HasLabel;
import ru.welvatec.composite.HasReadOnly;
import ru.welvatec.composite.HasStretched;
import ru.welvatec.composite.PbDialog;
import ru.welvatec.composite.PbInputDialog;
import ru.welvatec.jsf.JSFUtils;

@FacesComponent("ru.welvatec.composite.input.InputDialogComp")
public class InputDialogComp
extends CompositeWithTransportBase<InputDialogComp.Transport>
implements PbInputDialog, HasReadOnly, HasEditableValue, HasDescription, HasStretched, HasLabel {
  /**
   * Bound dialog component; showDialog and updateDialogButtons cast it to PbDialog, so it must be
   * set before either runs.
   */
  private UIComponent dialog;

  public enum PropertyKeys {
    converter,

    /**
     * Сигнатура параметров: {@code ()}
     */
    okListener,

    /**
     * Сигнатура параметров: {@code ()}
     */
    showDialogListener,

    okButtonVisible,
    ;
  }

  public Converter<?> getValueConverter() {
    return obtainAttrValue(PropertyKeys.converter);
  }

  @Override
  public Transport newTransport() {
    return new Transport();
  }


  public void showDialog(ActionEvent event) {
    getTransport().newComponentValue = getComponentValue();
    getTransport().dialogVisible = true;

    // The listener runs after the pending value is seeded, so it can read or replace it before the
    // dialog opens.
    invokeMethodFromAttribute(PropertyKeys.showDialogListener);

    ((PbDialog) dialog).show();
  }

  public void clearValue(ActionEvent event) {
    setComponentValue(null);

    JSFUtils.update(this);
    JSFUtils.processUpdateExpression(this);
  }

  public void onOk() {
    // Captured before okListener runs, so a pending value the listener sets afterwards is not the
    // one validated and stored.
    Object newComponentValue = getTransport().newComponentValue;

    invokeMethodFromAttribute(PropertyKeys.okListener);

    // производится ручная валидация и установка значения
    validateValue(FacesContext.getCurrentInstance(), this, newComponentValue);
    // If validateValue throws, the event and the assignment below are skipped and the dialog stays
    // marked visible.
    onValueChange(new ValueChangeEvent(this, getComponentValue(), newComponentValue));
    setComponentValue(newComponentValue);

    getTransport().dialogVisible = false;

    JSFUtils.update(this);
    JSFUtils.processUpdateExpression(this);
  }

  public void popCancelledListener() {
    // The pending value is kept; the next showDialog overwrites it with the current value.
    getTransport().dialogVisible = false;
  }

  public Boolean getOkVisible() {
    Boolean visible = obtainAttrValue(PropertyKeys.okButtonVisible);
    // With no okButtonVisible attribute, OK shows only when a pending value exists: a null pending
    // value hides it, and any other value shows it.
    if (visible == null) {
      Object newComponentValue = getTransport().newComponentValue;
      return newComponentValue != null;
    } else {
      return visible;
    }
  }

  public UIComponent getDialog() {
    return dialog;
  }

  public void setDialog(UIComponent dialog) {
    this.dialog = dialog;
  }

  public Object getNewComponentValue() {
    return getTransport().newComponentValue;
  }

  public void setNewComponentValue(Object newComponentValue) {
    getTransport().newComponentValue = newComponentValue;
  }

  public void updateDialogButtons() {
    ((PbDialog) dialog).updateButtons();
  }

  public String getVisibleValue() {
    Converter valueConverter = getValueConverter();
    if (valueConverter != null) {
      return valueConverter.getAsString(FacesContext.getCurrentInstance(), JSFUtils.obtainCurrentComponent(), getComponentValue());
    } else {
      Object componentValue = getComponentValue();
      return componentValue == null ? "" : componentValue.toString();
    }
  }

  /**
   * Submitted text is discarded; the value changes only through the dialog or clearValue.
   */
  public void setVisibleValue(String visibleValue) {
  }

  public Boolean getDialogVisible() {
    return getTransport().dialogVisible;
  }

  public static class Transport {
    private Object newComponentValue;
    private Boolean dialogVisible = false;
  }
}
