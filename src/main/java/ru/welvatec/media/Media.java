/*
 * Holds a file in memory as bytes with its name and content type. It is built directly, as a PDF,
 * or by reading the multimedia record that a document points to. It is Serializable because
 * MediaItem lists holding it are stored in the session by MediaHelper.
 */
package ru.welvatec.media;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.SQLException;

import org.apache.commons.io.IOUtils;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.exception.BusinessLogicException;

/**
 * Файл для показа или скачивания: содержимое, имя и тип содержимого.
 */
public class Media implements Serializable {

    private static final long serialVersionUID = 1L;

    private final byte[] data;
    private final String fileName;
    private final String contentType;

    public Media(byte[] data, String fileName, String contentType) {
        this.data = data;
        this.fileName = fileName;
        this.contentType = contentType;
    }

    public static Media pdf(byte[] data, String fileName) {
        return new Media(data, fileName, "application/pdf");
    }

    /**
     * @param idDoc id документа с полем IdMultiMedia
     * @return файл мультимедиа документа
     */
    public static Media fromDocument(Long idDoc) {
        // Two lookups: the document is read with only its IdMultiMedia field, then that id fetches
        // the MultiMedia record holding the file.
        PbDocumentController ejbDoc = PbUtils.lookupEjb(PbDocumentController.class);
        PbDocument doc = ejbDoc.find(new String[] {"IdMultiMedia"}, idDoc);
        MultiMedia multiMedia = ejbDoc.findMultiMedia((Long) doc.obtainFieldValue("IdMultiMedia"));
        // The whole binary stream is copied into one byte array, so the full file sits in memory;
        // try-with-resources closes the stream.
        try (InputStream in = multiMedia.getData().getBinaryStream()) {
            return new Media(IOUtils.toByteArray(in), multiMedia.getFileName(), multiMedia.getContentType());
        } catch (IOException | SQLException e) {
            // Both IO and SQL failures surface as BusinessLogicException naming the document id.
            throw new BusinessLogicException("Ошибка чтения файла документа " + idDoc, e);
        }
    }

    public byte[] getData() {
        return data;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentType() {
        return contentType;
    }

}
