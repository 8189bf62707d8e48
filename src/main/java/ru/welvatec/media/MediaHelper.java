package ru.welvatec.media;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.enterprise.inject.spi.CDI;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.jsf.JSFUtils;

/**
 * Показ файлов в диалоге просмотра и скачивание файла. Списки файлов хранятся в сессии по ключу,
 * текущий ключ - в {@link MediaMB}.
 */
public class MediaHelper {

    private static final MediaHelper INSTANCE = new MediaHelper();

    private static final String SESSION_KEY_PREFIX = "ru.welvatec.media.MediaHelper:";

    public static MediaHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @return файлы, сохраненные под ключом; пустой список, если их нет
     */
    @SuppressWarnings("unchecked")
    public List<MediaItem> getItems(String key) {
        Object items = FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get(SESSION_KEY_PREFIX + key);
        return items != null ? (List<MediaItem>) items : Collections.emptyList();
    }

    /**
     * Сохраняет файлы под новым ключом (вместо прежнего списка) и показывает диалог просмотра страницы.
     */
    public void show(Media... media) {
        List<MediaItem> items = new ArrayList<>();
        for (Media oneMedia : media) {
            items.add(new MediaItem(oneMedia));
        }
        MediaMB mediaMB = CDI.current().select(MediaMB.class).get();
        Map<String, Object> sessionMap = FacesContext.getCurrentInstance().getExternalContext().getSessionMap();
        if (mediaMB.getKey() != null) {
            sessionMap.remove(SESSION_KEY_PREFIX + mediaMB.getKey());
        }
        String key = UUID.randomUUID().toString();
        sessionMap.put(SESSION_KEY_PREFIX + key, items);
        mediaMB.setKey(key);

        PbMediaDialog dialog = JSFUtils.findAnyChild(
                FacesContext.getCurrentInstance().getViewRoot(), PbMediaDialog.class);
        if (dialog == null) {
            throw new BusinessLogicException("На странице нет диалога просмотра файлов");
        }
        dialog.show();
    }

    /**
     * Отдает файл в ответ на текущий запрос как вложение.
     */
    public void startDownload(Media media) {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext externalContext = facesContext.getExternalContext();
        externalContext.responseReset();
        externalContext.setResponseContentType(media.getContentType());
        externalContext.setResponseContentLength(media.getData().length);
        externalContext.setResponseHeader("Content-Disposition", contentDisposition("attachment", media.getFileName()));
        try (OutputStream out = externalContext.getResponseOutputStream()) {
            out.write(media.getData());
        } catch (IOException e) {
            throw new BusinessLogicException("Ошибка передачи файла " + media.getFileName(), e);
        }
        facesContext.responseComplete();
    }

    /** The header naming a file in UTF-8 (RFC 6266/5987), beside an ASCII name for browsers that read no filename*. */
    public static String contentDisposition(String type, String fileName) {
        return type + "; filename=\"" + fileName.replaceAll("[^\\x20-\\x7e]|\"", "_") + "\"; filename*=UTF-8''"
                + URLEncoder.encode(fileName, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A");
    }

}
