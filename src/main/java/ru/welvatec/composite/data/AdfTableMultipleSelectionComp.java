/*
 * Same in-memory table component, with multiple row selection always turned on.
 */
package ru.welvatec.composite.data;

import javax.faces.component.FacesComponent;

@FacesComponent("ru.welvatec.composite.data.AdfTableMultipleSelectionComp")
public class AdfTableMultipleSelectionComp extends AdfTableComp {
  @Override
  protected boolean isMultipleSelectionMode() {
    return true;
  }
}
