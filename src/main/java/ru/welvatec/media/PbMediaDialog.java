package ru.welvatec.media;

/**
 * Диалог просмотра файлов.
 */
public interface PbMediaDialog {

    void show();

}
