package ru.welvatec.composite.data;

import javax.faces.component.FacesComponent;

import ru.welvatec.composite.CompositeBase;
import ru.welvatec.internal.NonInsertableComposite;

/**
 * Группа колонок
 */
@FacesComponent(value = "ru.welvatec.composite.data.AdfColumnGroupComp")
public class AdfColumnGroupComp extends CompositeBase implements NonInsertableComposite {

}
