/*
 * Wraps one Media as a gallery entry; MediaHelper.show builds one per file it stores.
 */
package ru.welvatec.media;

import java.io.Serializable;

/**
 * Элемент галереи просмотра файлов.
 */
public class MediaItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Media media;

    public MediaItem(Media media) {
        this.media = media;
    }

    public Media getMedia() {
        return media;
    }

}
