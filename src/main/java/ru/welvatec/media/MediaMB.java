package ru.welvatec.media;

import java.io.Serializable;

import javax.enterprise.context.SessionScoped;
import javax.inject.Named;

/**
 * Ключ текущего списка файлов для показа в сессии пользователя.
 */
@Named
@SessionScoped
public class MediaMB implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
