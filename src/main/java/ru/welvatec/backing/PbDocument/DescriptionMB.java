/*
 * Backing bean for a JSF page that lists document types in a table model and lets the user delete
 * a type after confirmation, open it for editing or for one of several sub-pages, create a new
 * one, or attach an image to it. Editing state is shared in editItem, editingNew and
 * elDataTransport, so prepareAction or prepareEditNew must run before saveRecord. An image is
 * attached in two steps: onFileAutoSubmit buffers the uploaded bytes, then onUpload stores them as
 * a multimedia record and links its id to editItem. Removing an image only marks it in
 * onDeleteImage; saveRecord deletes it after a successful edit. obtainImageSource turns stored
 * images, or the first page of a PDF, into temporary PNG files and caches their names per
 * multimedia id.
 */
package ru.welvatec.backing.PbDocument;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.faces.validator.ValidatorException;
import javax.imageio.ImageIO;
import javax.servlet.ServletContext;
import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialException;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.input.RichInputFile;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.myfaces.trinidad.model.UploadedFile;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbDocumentTypeInternal;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.doc.migration.PbDocUniToFlatConverter;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.enums.DocSensitivity;
import ru.welvatec.exception.ItemAlreadyExistException;
import ru.welvatec.multimediatree.MultiMediaTreeNodeType;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.pbTable.TemporalEntity.PbDocumentTypeItem;
import ru.welvatec.replib.MoneyFormat;

public class DescriptionMB {

    /**
     * Type being created or edited: prepareAction replaces it with the found entity,
     * prepareEditNew with a fresh instance, and saveRecord with the entity returned by create or
     * edit.
     */
    private PbDocumentType editItem;
    /**
     * Action key set from the page; prepareAction branches on it and also returns it as the
     * navigation outcome.
     */
    private String elDataTransport;
    private PbTableModel<PbDocumentTypeItem> collectionModel;
    /**
     * Selects create or edit in saveRecord; prepareEditNew sets it true, and only prepareAction
     * with "editOld" sets it false, so other actions leave the previous value in place.
     */
    private boolean editingNew;
    private Long currentTypDId;
    private PbDocumentTypeController ejbFacade;
    private PbDocumentController ejbDoc = (PbDocumentController)PbUtils.lookupEjb(PbDocumentController.class);
    private RichPopup controlPopUp;
    private PbDocumentTypeInternal ejbPbDocTypeInternal;
    /**
     * Multimedia id to temporary PNG file name, so each image is rendered at most once per bean
     * instance; onDeleteImage drops the entry of the removed image.
     */
    private Map<Long, String> imageSources = new HashMap<Long, String>();
    /**
     * Upload buffer filled by onFileAutoSubmit and consumed and cleared by onUpload; a null in any
     * of the three fields makes onUpload do nothing.
     */
    private byte[] uploadedFileContent;
    private String uploadedFileMimeType;
    private String uploadedFileName;
    private RichInputFile inputFile;
    /**
     * Image marked by onDeleteImage, removed only when saveRecord edits an existing type, then
     * cleared.
     */
    private MultiMedia mmToDelete;
    /**
     * File types accepted by validateFile, also listed in its error message in this order.
     */
    private static final MultiMediaTreeNodeType[] ALLOWED_TYPES = {MultiMediaTreeNodeType.JPEG, MultiMediaTreeNodeType.PNG};
    private List<SelectItem> possibleRightParents = new ArrayList<SelectItem>();
    private List<SelectItem> siSensitivity;
    /**
     * Null until refreshPossibleRightsParents runs for the first time.
     */
    private Boolean haveRightsChildren;

    public DescriptionMB() {

        ejbFacade = (PbDocumentTypeController)PbUtils.lookupEjb(PbDocumentTypeController.class);
        ejbPbDocTypeInternal = (PbDocumentTypeInternal)PbUtils.lookupEjb(PbDocumentTypeInternal.class);

        // The model receives the EL path of getCollectionData, the initial list and the property
        // path type.code; refresh is called after each change so that the table shows current
        // rows.
        collectionModel =
            new PbTableModel("#{pageFlowScope.DescriptionMB.collectionData}", getCollectionData(),
                             "type.code", true, true, this.getClass().getName());

    }

    /**
     * Requires a selected row, since the type label is read from it without a null check.
     */
    public String getMsgBox() {
        return "Подтвердите удаление: " +
            collectionModel.getSelectedRowData().getType().getVisibleValue();
    }

    /**
     * Acts only on the OK outcome with a row selected, and re-reads the type by its code so that
     * the removed entity is the one currently stored. On success it adds an info message and
     * refreshes the table; on failure it logs the code and cancels the bound confirmation popup.
     */
    public void onDelete(DialogEvent dialogEvent) {
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            PbDocumentTypeItem lst = collectionModel.getSelectedRowData();
            if (lst != null) {
                String code = lst.getType().getCode();
                try {
                    PbDocumentType it = ejbPbDocTypeInternal.find(code);
                    ejbFacade.remove(it);
                    FacesMessage msg =
                        new FacesMessage(FacesMessage.SEVERITY_INFO, "Удаление типа документов",
                                         "Удален тип документов " + it.getVisibleValue());
                    JSFUtils.addMessage(null, msg);
                    collectionModel.refresh();
                } catch (Exception ex) {
                    JSFUtils.logError("Ошибка при удалении", "Ошибка при удалении " + code + ".",
                                      ex);
                    controlPopUp.cancel();
                }
            }
        }
    }

    public void setCollectionModel(PbTableModel<PbDocumentTypeItem> collectionModel) {
        this.collectionModel = collectionModel;
    }

    public PbTableModel<PbDocumentTypeItem> getCollectionModel() {
        return collectionModel;
    }

    public void onBackFromEdit(){
        collectionModel.refresh();    
    }
    
    /**
     * Wraps every type returned by findAll in a table item; returns an empty list when there are
     * none.
     */
    public List<PbDocumentTypeItem> getCollectionData() {
        List<PbDocumentType> lst = ejbFacade.findAll();
        List<PbDocumentTypeItem> data = new ArrayList<PbDocumentTypeItem>();
        for (PbDocumentType gl : lst) {
            data.add(new PbDocumentTypeItem(gl));
        }
        return data;
    }

    public void setEditItem(PbDocumentType editItem) {
        this.editItem = editItem;
    }

    public PbDocumentType getEditItem() {
        return editItem;
    }

    /**
     * Requires editItem to be set; true when a multimedia id is linked.
     */
    public Boolean getIsImageRendered() {
        return getEditItem().getMultimediaId() != null;
    }

    public List<SelectItem> getPossibleRightParents() {
        return possibleRightParents;
    }

    /**
     * Built lazily once, with one item per DocSensitivity constant, the constant as value and its
     * visible value as label.
     */
    public List<SelectItem> getSiSensitivity() {
        if (siSensitivity == null) {
            siSensitivity = new ArrayList<SelectItem>();
            for (DocSensitivity ord : DocSensitivity.values()) {
                siSensitivity.add(new SelectItem(ord, ord.getVisibleValue()));
            }
        }
        return siSensitivity;
    }

    /**
     * Returns "back" as the navigation outcome on success and an empty string to stay on the page
     * after a failure.
     */
    public String saveRecord() {

        if (editingNew) {
            try {
                // The returned entity replaces editItem, so it carries whatever create assigned.
                editItem = ejbFacade.create(editItem, true);
                collectionModel.refresh();
                return "back";
            } catch (Exception ex) {
                //Если поймали EJBException (Throwable)- разворачиваем его
                Throwable exx = PbUtils.obtainCause(ex);
                //если ошибка не создание дубля - пишем в лог
                if (!(exx instanceof ItemAlreadyExistException)) {
                    JSFUtils.logError(ex, false);
                }
                //для всех ошибок выводим сообщение на форму
                FacesMessage msg =
                    new FacesMessage(FacesMessage.SEVERITY_INFO, "Ошибка", //summary,
                                     exx.getMessage()); //detail
                JSFUtils.addMessage(null, msg);
                return "";
            }
        } else {
            try {
                // The marked image is removed only after the edit succeeds, so a failed save
                // leaves it in place; clearing mmToDelete stops a later save from removing it
                // again.
                editItem = ejbFacade.edit(editItem);
                if (mmToDelete != null) {
                    ejbDoc.removeMultiMedia(mmToDelete);
                    mmToDelete = null;
                }
                return "back";
            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при сохранении", "Ошибка при сохранении", ex);
                return "";
            }
        }
    }

    /**
     * Candidates are types that have no rights parent themselves, minus the edited type.
     * haveRightsChildren becomes true when some type names the edited one as its rights parent;
     * for an unsaved type with a null id it stays false. Example: with A (no parent), B (parent A)
     * and C (no parent), editing A yields only C as candidate and haveRightsChildren true.
     */
    private void refreshPossibleRightsParents(PbDocumentType editItem) {
        possibleRightParents.clear();
        haveRightsChildren = false;
        for (PbDocumentType type : ejbPbDocTypeInternal.findAll()) {
            if (type.getRightsParentId() == null && !type.equals(editItem)) {
                possibleRightParents.add(new SelectItem(type.getId(), type.getVisibleValue()));
            }
            if (editItem.getId() != null && editItem.getId().equals(type.getRightsParentId())) {
                haveRightsChildren = true;
            }
        }
        // Orders candidates by label with String.compareTo, which is case-sensitive.
        Collections.sort(possibleRightParents, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((SelectItem)o1).getLabel().compareTo(((SelectItem)o2).getLabel());
            }
        });
    }

    public Boolean getHaveRightsChildren() {
        return haveRightsChildren;
    }

    /**
     * Returns elDataTransport as the navigation outcome, or an empty string when no row is
     * selected or the lookup fails; it also reloads the rights-parent choices for the found type.
     */
    public String prepareAction() {

        String ret = "";

        PbDocumentTypeItem lst = collectionModel.getSelectedRowData();
        if (lst != null) {

            String code = lst.getType().getCode();
            try {
                editItem = ejbPbDocTypeInternal.find(code);
                refreshPossibleRightsParents(editItem);

                if ("editOld".equals(elDataTransport)) {
                    editingNew = false;
                }

                // Each of these five actions only records the id of the selected type in
                // currentTypDId.
                if ("metadata".equals(elDataTransport)) {
                    currentTypDId = editItem.getId();
                }
                if ("list".equals(elDataTransport)) {
                    currentTypDId = editItem.getId();
                }
                if ("states".equals(elDataTransport)) {
                    currentTypDId = editItem.getId();
                }
                if ("stepAccess".equals(elDataTransport)) {
                    currentTypDId = editItem.getId();
                }
                if ("indexList".equals(elDataTransport)) {
                    currentTypDId = editItem.getId();
                }
                ret = elDataTransport;
            } catch (Exception ex) {
                JSFUtils.logError("Ошибка", "Ошибка", ex);
            }
        } else {
            FacesMessage msg =
                new FacesMessage(FacesMessage.SEVERITY_INFO, "Требуется выбрать тип документов",
                                 "Требуется выбрать тип документов");
            JSFUtils.addMessage(null, msg);
        }
        return ret;
    }

    /**
     * Defaults sensitivity to NONE; possibleRightParents is not rebuilt here, so it keeps the list
     * left by the last prepareAction.
     */
    public void prepareEditNew() {
        editItem = new PbDocumentType();
        editItem.setSensitivity(DocSensitivity.NONE);
        editingNew = true;
    }

    public void setElDataTransport(String elDataTransport) {
        this.elDataTransport = elDataTransport;
    }

    public String getElDataTransport() {
        return elDataTransport;
    }

    public void setCurrentTypDId(Long currentTypDId) {
        this.currentTypDId = currentTypDId;
    }

    public Long getCurrentTypDId() {
        return currentTypDId;
    }

    public void setEditingNew(boolean editingNew) {
        this.editingNew = editingNew;
    }

    public boolean isEditingNew() {
        return editingNew;
    }

    public void setControlPopUp(RichPopup controlPopUp) {
        this.controlPopUp = controlPopUp;
    }

    public RichPopup getControlPopUp() {
        return controlPopUp;
    }

    /**
     * Returns a servlet URL carrying a temporary file name, or null when the row has no image, the
     * record or its data is missing, the content can't be decoded, or reading fails.
     */
    public String obtainImageSource(PbDocumentType oneRow) {
        String result = null;
        try {
            String tmpFileName = imageSources.get(oneRow.getMultimediaId());
            // A cached file name is reused without touching the stored data again.
            if (!PbUtils.isStringEmpty(tmpFileName)) {
                result = "/pbmultimediaservlet?tmpfile=" + tmpFileName;
            } else if (oneRow.getMultimediaId() != null) {
                MultiMedia mm = ejbDoc.findMultiMedia(oneRow.getMultimediaId());
                if (mm != null && mm.getData() != null) {
                    BufferedImage img;
                    // A PDF is shown as its first page (index 0) rendered at 300 DPI in RGB;
                    // try-with-resources closes both the stream and the document.
                    if (mm.getContentType().equals("application/pdf")) {
                        try (InputStream pdfIn = mm.getData().getBinaryStream();
                             PDDocument document = PDDocument.load(pdfIn)) {
                            PDFRenderer pdfRenderer = new PDFRenderer(document);
                            int pageCounter = 0;                        
                            img = pdfRenderer.renderImageWithDPI(pageCounter, 300, ImageType.RGB);                        
                        }
                    } else {
                        // ImageIO.read returns null for formats it can't decode, which leaves
                        // result null and nothing cached.
                        img = ImageIO.read(mm.getData().getBinaryStream());
                    }
                    if (img != null) {
                        // Only the file name goes into the URL; the file is created in the default
                        // temporary directory.
                        File tmpFile = File.createTempFile("PbTempFilemmImageViewer", ".png");
                        ImageIO.write(img, "png", tmpFile);
                        result = "/pbmultimediaservlet?tmpfile=" + tmpFile.getName();
                        imageSources.put(oneRow.getMultimediaId(), tmpFile.getName());
                    }
                }
            }

            return result;
        } catch (SerialException | IOException ex) {
            JSFUtils.logError("Ошибка при получении файла",
                              "Ошибка при получении файла", ex);
            return null;
        }
    }

    /**
     * Reads the upload limit in bytes from a context init parameter and divides by 1024000 with
     * integer division: 10240000 gives 10, while 512000 gives 0. A missing parameter makes
     * Integer.valueOf throw NumberFormatException.
     */
    public String getMaxFileSizeMess() {
        ServletContext sc =
            (ServletContext)FacesContext.getCurrentInstance().getExternalContext().getContext();
        Integer sizeInBytes =
            Integer.valueOf(sc.getInitParameter("org.apache.myfaces.trinidad.UPLOAD_MAX_DISK_SPACE"));
        Integer sizeInMegabytes = sizeInBytes / 1024000;
        String size =
            sizeInMegabytes + " " + MoneyFormat.curr2str(sizeInMegabytes, "мегабайт,мегабайт,мегабайта,мегабайт");
        return "Размер файла не должен превышать " + size;
    }

    /**
     * Checks the type derived from the file name against ALLOWED_TYPES; any other type raises a
     * ValidatorException listing the visible names joined by ", " and ending with a period.
     */
    public void validateFile(FacesContext facesContext, UIComponent uIComponent, Object object) {
        UploadedFile uploadedFile = (UploadedFile)object;
        MultiMediaTreeNodeType type =
            MultiMediaTreeNodeType.obtainTypeByFileName(uploadedFile.getFilename());
        Boolean ok = false;
        for (MultiMediaTreeNodeType t : ALLOWED_TYPES) {
            if (t.equals(type)) {
                ok = true;
                break;
            }
        }
        if (!ok) {
            String typesForMess = "";
            for (MultiMediaTreeNodeType t : ALLOWED_TYPES) {
                typesForMess += (typesForMess.equals("") ? "" : ", ") + t.getVisibleName();
            }
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                                          "Неверный тип файла",
                                                          "Загружать можно только файлы следующих типов: " +
                                                          typesForMess + "."));
        }
    }

    /**
     * Buffers the whole upload in memory in an array sized by the reported length, so the length
     * must fit in an int; the MIME type comes from the servlet context by file name and may be
     * null.
     */
    public void onFileAutoSubmit(ValueChangeEvent valueChangeEvent) {
        UploadedFile uf = (UploadedFile)valueChangeEvent.getNewValue();
        uploadedFileName = uf.getFilename();
        uploadedFileMimeType =
                FacesContext.getCurrentInstance().getExternalContext().getMimeType(uploadedFileName);
        try (BufferedInputStream in = new BufferedInputStream(uf.getInputStream())) {
            Long lngth = uf.getLength();
            int len = lngth.intValue();
            uploadedFileContent = new byte[len];
            int cnt = 0;
            int nmb = 1;
            // The loop ends when read returns 0 because the buffer is full, or -1 at end of
            // stream. Example: a 5-byte file read as 3 then 2 bytes leaves cnt 5, and the next
            // read asks for 0 bytes and returns 0.
            while (nmb > 0) {
                nmb = in.read(uploadedFileContent, cnt, len - cnt);
                cnt += nmb;
            }
        } catch (Exception ex) {
            // A failed read leaves the content null, so a later onUpload does nothing.
            uploadedFileContent = null;
            JSFUtils.logError("Ошибка при загрузке файла","Ошибка при загрузке файла",ex);
        }
    }

    /**
     * Runs only on the OK outcome with name, type and content all present. The finally block
     * clears the buffer and resets the file input even when storing fails, and a failure returns
     * before the plam1 refresh.
     */
    public void onUpload(DialogEvent dialogEvent) {
        DialogEvent.Outcome outcome = dialogEvent.getOutcome();
        if (outcome == DialogEvent.Outcome.ok) {
            if (uploadedFileMimeType != null && uploadedFileContent != null && uploadedFileName != null) {
                try {
                    SerialBlob sb = new SerialBlob(uploadedFileContent);                    
                    MultiMedia mm =
                        ejbDoc.createMultiMedia(sb, -1l, uploadedFileMimeType, uploadedFileName);
                    // Only the id is set on editItem; it is persisted when saveRecord runs.
                    getEditItem().setMultimediaId(mm.getId());
                } catch (Exception ex) {
                    JSFUtils.logError("Ошибка при загрузке файла","Ошибка при загрузке файла",ex);
                    return;
                } finally {
                    uploadedFileContent = null;
                    uploadedFileMimeType = null;
                    uploadedFileName = null;
                    inputFile.setValue(null);
                    AdfFacesContext.getCurrentInstance().addPartialTarget(inputFile);
                }
                // Re-renders the component with id plam1 when it is found, so the new image shows
                // up.
                UIComponent component =JSFUtils.findComponent("plam1");
                if(component!=null){
                     AdfFacesContext.getCurrentInstance().addPartialTarget(component);
                }
            }
        }
    }

    /**
     * Marks the linked image for removal and unlinks it from editItem, without deleting it yet;
     * the cache entry is dropped so its old file name can't be reused for this id.
     */
    public void onDeleteImage(DialogEvent dialogEvent) {
        DialogEvent.Outcome outcome = dialogEvent.getOutcome();
        if (outcome == DialogEvent.Outcome.ok) {
            mmToDelete = ejbDoc.findMultiMedia(getEditItem().getMultimediaId());
            imageSources.remove(getEditItem().getMultimediaId());
            getEditItem().setMultimediaId(null);
            UIComponent component =JSFUtils.findComponent("plam1");
            if(component!=null){
                 AdfFacesContext.getCurrentInstance().addPartialTarget(component);
            }
        }
    }

    public void setInputFile(RichInputFile inputFile) {
        this.inputFile = inputFile;
    }

    public RichInputFile getInputFile() {
        return inputFile;
    }

    // offered only outside production mode, see getCanConvertDocsUniToFlat
    public void convertDocsUniToFlat(ActionEvent actionEvent) {
        // The converter is looked up on each call, and the completion message is shown without
        // checking the outcome of convert.
        PbDocumentTypeItem selectedItem = collectionModel.getSelectedRowData();
        if (selectedItem == null) {
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Не выбран тип документов");
            return;
        }
        PbDocUniToFlatConverter ejbUniToFlatConverter = (PbDocUniToFlatConverter)PbUtils.lookupEjb(PbDocUniToFlatConverter.class);
        ejbUniToFlatConverter.convert(selectedItem.getType());
        JSFUtils.addMessage(FacesMessage.SEVERITY_INFO,
                            "Процесс завершен. Подробности в логах.");
    }

    /**
     * True only when a row is selected and production mode is off.
     */
    public Boolean getCanConvertDocsUniToFlat() {
        PbDocumentTypeItem selectedItem = collectionModel.getSelectedRowData();

        if (selectedItem != null && !PbSystemData.getProductionMode()) {
            return true;
        }
        return false;
    }

    /**
     * True only when a row is selected and its flat flag is Boolean.TRUE, so a null flag counts as
     * false.
     */
    public Boolean getCanShowIndexes() {
        PbDocumentTypeItem selectedItem = collectionModel.getSelectedRowData();

        if (selectedItem != null && Boolean.TRUE.equals(selectedItem.getType().getFlat())) {
            return true;
        }
        return false;
    }
}
