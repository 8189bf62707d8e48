/*
 * Contract that dialog composite components implement: show and updateButtons.
 */
package ru.welvatec.composite;

/**
 * Составной компонент-диалог.
 */
public interface PbDialog {

    void show();

    void updateButtons();

}
