/*
 * Contract for composite command components; onAction receives the JSF action event.
 */
package ru.welvatec.composite;

import javax.faces.event.ActionEvent;

/**
 * Составной компонент-команда.
 */
public interface PbCommand {

    void onAction(ActionEvent event);

}
