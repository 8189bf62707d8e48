/*
 * Backs a passport recognition screen: the constructor loads the default reader template, quality
 * settings and default scanner, then the user either uploads an image file or picks a scanner, and
 * the bytes or scanner code go to the clients logic, which returns a ClientPassport. That passport
 * can then be sent through the web API logic to create an ABS client or cash-desk client, with a
 * confirmation popup when clients with the same passport already exist. Input masks taken from the
 * selected reader template drive both the page fields and the three document validators. The ready
 * flags decide what the page renders: an upload must succeed before recognisePassport has bytes,
 * recognition sets readyData, and clearData resets the cycle.
 */
package ru.welvatec.backing.clients;

import java.io.BufferedInputStream;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.faces.validator.ValidatorException;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.commons.lang3.StringUtils;
import org.apache.myfaces.trinidad.model.UploadedFile;

import ru.welvatec.JSFUtils;
import ru.welvatec.abs.ABSUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.clients.TemporalEntity.ClientPassport;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.general.generalLogic;
import ru.welvatec.install.FileType;
import ru.welvatec.omega.schema01.WebApiExchangeLogic;
import ru.welvatec.service.PbService;
import ru.welvatec.transport.PbTransportUtils;

/**
 * Relies on ejbGloss and ejbValidators, which are not declared here and so come from the parent
 * bean.
 */
public class ScanPassportMB extends PbAbstractWebBeanWithTransport {

    /**
     * These lookups run as field initialisers, before the constructor body, so they sit outside
     * the constructor's try block.
     */
    private ClientsGeneralLogic ejbClientsLogic = (ClientsGeneralLogic) PbTransportUtils.getEjb(ClientsGeneralLogic.class);
    private WebApiExchangeLogic ejbWebApiLogic = (WebApiExchangeLogic) PbTransportUtils.getEjb(WebApiExchangeLogic.class);
    private generalLogic ejbGeneralLogic = (generalLogic) PbTransportUtils.getEjb(generalLogic.class);
    private PbService ejbService = (PbService) PbTransportUtils.getEjb(PbService.class);
    private ABSUtils ejbAbs = (ABSUtils) PbTransportUtils.getEjb(ABSUtils.class);

    /**
     * Set only after an uploaded file has been read into passportFileContent without an exception.
     */
    private Boolean readyForRecognise = false;
    /**
     * True once a default scanner was found or the user picked one in changeScan.
     */
    private Boolean readyForScan = false;
    /**
     * Set by a successful recognition and cleared by clearData; the data panel is shown from this
     * flag.
     */
    private Boolean readyData = false;
    private Boolean readyForInit = false; //дополнительный флаг для отрисовки окна при ошибке
    private Boolean showQuality = false;
    /**
     * Threshold from the reader settings that obtainQualityStyle compares against.
     */
    private Integer minQuality;
    /**
     * Holds the whole uploaded file in memory, sized from the length the upload reports.
     */
    private byte[] passportFileContent;
    private String passportFileName;
    private String docReaderCode;
    /**
     * A null mask makes the matching validate method skip its check entirely.
     */
    private String maskDocSeries;
    private String maskDocNumber;
    private String maskDocCodePodr;
    private Boolean hasDocCodePodr;
    private ClientPassport passportData;
    private List<SelectItem> listOperations;
    private String operation;
    private String scanerCode;

    private RichPopup ctrlPopupConfirmClient;
    private RichPopup ctrlPopupConfirmClientKassa;
    private RichPanelGroupLayout ctrlGroupData;
    /**
     * Filled by the two check methods and read by getMsgClient and getMsgClientKassa while the
     * confirmation popup is open.
     */
    private List<String> listFoundIds;

    private String msgAllowedTypes;

    private static final String OPERATION_SCAN = "SCAN";
    private static final String OPERATION_UPLOAD = "UPLOAD";
    private static final String PASSPORT_RU_CODE = "Passport_RU";

    /**
     * One list feeds the upload validator, its error text and getUploadFileTypes, so adding a type
     * here updates all three.
     */
    private static final FileType[] ALLOWED_TYPES = new FileType[]{FileType.JPEG, FileType.PNG, FileType.TIFF, FileType.BMP, FileType.PDF};

    /**
     * Steps run in order, and the first exception jumps to the catch, leaving later fields at
     * their defaults; for example, if the settings lookup fails, showQuality stays false,
     * readyForScan stays false and readyForInit is set false.
     */
    public ScanPassportMB() {
        try {
            passportData = new ClientPassport();
            docReaderCode = PASSPORT_RU_CODE;
            operation = OPERATION_UPLOAD;
            putMaskDoc(ejbGloss.find("PassportReaderTemplates", docReaderCode));

            Glossary glReaderSettings = ejbGeneralLogic.obtainPassportReaderSettings();
            // Boolean.TRUE.equals treats a missing or non-Boolean value as false.
            showQuality = (Boolean.TRUE.equals(glReaderSettings.obtainAddFieldValue("ShowUserQuality")));
            minQuality = (Integer)glReaderSettings.obtainAddFieldValue("MinQuality");
            //готовность сканера
            Glossary glDefaultScanner = ejbGeneralLogic.obtainDefaultScanner();
            // With no default scanner the scan mode stays unavailable until the user selects a
            // scanner.
            if(glDefaultScanner!=null){
                scanerCode = glDefaultScanner.getCode();
                readyForScan = true;
            }else{
                scanerCode = null;
            }
            readyForInit = true;
        }catch (Exception ex){
            readyForInit = false;
            JSFUtils.logError(ex);
        }
    }

    /**
     * Judges the file only by the text after the last dot, so "scan.page.jpg" gives "jpg"; a name
     * with no dot makes lastIndexOf return -1, and the whole name is looked up as the extension.
     */
    public void validatePassportFile(FacesContext facesContext, UIComponent component, Object value) {
        UploadedFile uploadedFile = (UploadedFile) value;
        if (uploadedFile == null)
            return;
        String uploadedFileName = uploadedFile.getFilename();
        FileType type = FileType.getFileTypeByExtension(uploadedFileName.substring(uploadedFileName.lastIndexOf(".")+1));
        Boolean ok = false;
        for(FileType t : ALLOWED_TYPES){
            if(t.equals(type)){
                ok = true;
                break;
            }
        }
        if(!ok){
            String typesForMess = "";
            for(FileType t : ALLOWED_TYPES){
                // Adds ", " only when the text is already non-empty, so the list has no leading
                // separator.
                typesForMess = typesForMess+(typesForMess.equals("") ? "" : ", ")+t.getExtension();
            }
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                    "Неверный тип файла", "Загружать можно только файлы следующих типов: "+typesForMess+"."));
        }
    }

    /**
     * Reads the upload into one array of the reported length; the loop stops when read returns 0
     * or less, which happens once the buffer is full because the remaining length passed is then
     * 0. For a 1000-byte file read as 600 then 400, the third call asks for 0 bytes and ends the
     * loop.
     */
    public void onPassportFileSubmit(ValueChangeEvent valueChangeEvent) {
        UploadedFile uploadedFile = (UploadedFile) valueChangeEvent.getNewValue();
        if (uploadedFile == null)
            return;
        passportFileName = uploadedFile.getFilename();
        BufferedInputStream input = null;
        try{
            input = new BufferedInputStream(uploadedFile.getInputStream());
            Long length = uploadedFile.getLength();
            int len = length.intValue();
            passportFileContent = new byte[len];
            int offset=0;
            int bytesRead = 1;
            while (bytesRead > 0) {
                bytesRead = input.read(passportFileContent, offset, len-offset);
                offset+=bytesRead;
            }
            input.close();

            // Only reached when the full read succeeded; after a failure the flag keeps its old
            // value.
            readyForRecognise = true;
        }catch (Exception ex){
            JSFUtils.logError("Ошибка при загрузке файла", "Ошибка при загрузке файла", ex);
        }finally{
            // Closes again in case an exception skipped the close above; closing an already closed
            // stream has no effect.
            if(input!=null){
                try{
                    input.close();
                }catch (Exception ex){
                    JSFUtils.logError(ex);
                }
            }
        }
    }

    public Boolean getReadyForRecognise() {
        return readyForRecognise;
    }

    public Boolean getReadyForScan() {
        return readyForScan;
    }

    public Boolean getReadyData() {
        return readyData;
    }

    public Boolean getReadyForInit() {
        return readyForInit;
    }

    public Boolean getShowQuality() {
        return showQuality;
    }

    public Integer getMinQuality() {
        return minQuality;
    }

    public void setPassportData(ClientPassport passportData) {
        this.passportData = passportData;
    }

    public ClientPassport getPassportData() {
        return passportData;
    }

    public void setDocReaderCode(String docReaderCode) {
        this.docReaderCode = docReaderCode;
    }

    public String getDocReaderCode() {
        return docReaderCode;
    }

    /**
     * Built once per bean and then reused; the item values are the operation constants compared by
     * getIsUploadMode and getIsScanMode.
     */
    public List<SelectItem> getListOperations() {
        if(listOperations==null){
            listOperations = new ArrayList<SelectItem>();
            listOperations.add(new SelectItem(OPERATION_UPLOAD, "Распознать из файла"));
            listOperations.add(new SelectItem(OPERATION_SCAN, "Сканировать и распознать"));
        }
        return listOperations;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOperation() {
        return operation;
    }

    public void setScanerCode(String scanerCode) {
        this.scanerCode = scanerCode;
    }

    public String getScanerCode() {
        return scanerCode;
    }

    public Boolean getIsUploadMode(){
        return OPERATION_UPLOAD.equals(operation);
    }

    public Boolean getIsScanMode(){
        return OPERATION_SCAN.equals(operation);
    }

    /**
     * Rebuilds the masks for the newly chosen template; a null selection leaves the current masks
     * in place.
     */
    public void changeType(ValueChangeEvent valueChangeEvent) {
        if(valueChangeEvent.getNewValue()!=null) {
            putMaskDoc(ejbGloss.find("PassportReaderTemplates", (String) valueChangeEvent.getNewValue()));
        }
    }

    /**
     * When the template has no DocType, none of the masks change, so the previous document's masks
     * remain active.
     */
    private void putMaskDoc(Glossary glReaderDocType) {
        Glossary glDocType = null;
        if(glReaderDocType.obtainAddFieldValue("DocType")!=null){
            glDocType = ejbGloss.find((Long)glReaderDocType.obtainAddFieldValue("DocType"));
            setMaskDocSeries(buildDocNumberPattern(glDocType, "SeriesPattern"));
            setMaskDocNumber(buildDocNumberPattern(glDocType, "NumberPattern"));
            setHasDocCodePodr((Boolean) Boolean.TRUE.equals(glDocType.obtainAddFieldValue("HasCodePodr")));
            if("Passport".equals(glDocType.getCode())){
                // The hyphenated division-code mask is used only when the ABS is Omega and its URL
                // is not blank; any other setup gets six plain digits.
                if(ejbAbs.isAbsOmega() && !StringUtils.isBlank(ejbAbs.getAbsUrl())) {
                    setMaskDocCodePodr("999\\-999");
                }else{
                    setMaskDocCodePodr("999999");
                }
            }else{
                // Other document types get no division-code mask, which switches
                // validateDocCodePodr off.
                setMaskDocCodePodr(null);
            }

        }
    }

    /**
     * Reads the named pattern field from the document type and has the service turn it into an
     * input mask.
     */
    private String buildDocNumberPattern(Glossary glDocType, String codePattern){
        String numberPattern = (String)glDocType.obtainAddFieldValue(codePattern);
        return ejbService.convertDocSeriesNumberPatternToInputMask(numberPattern);
    }

    /**
     * The validator returns a summary and a detail; a null or empty summary means the value
     * passed.
     */
    public void validateDocSeries(FacesContext facesContext, UIComponent component, Object value) {
        if(maskDocSeries!=null){
            String[] err = ejbValidators.validateDocSeries((String)value, null, (String)component.getAttributes().get("label"), maskDocSeries);
            if(err[0]!=null && !err[0].equals("")){
                throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1]));
            }
        }
    }

    public void validateDocNumber(FacesContext facesContext, UIComponent component, Object value) {
        if(maskDocNumber!=null){
            String[] err = ejbValidators.validateDocNumber(null, (String)value, (String)component.getAttributes().get("label"), maskDocNumber);
            if(err[0]!=null && !err[0].equals("")){
                throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1]));
            }
        }
    }

    public void validateDocCodePodr(FacesContext facesContext, UIComponent component, Object value) {
        if(maskDocCodePodr!=null){
            String[] err = ejbValidators.validateByMask((String)value, (String)component.getAttributes().get("label"), maskDocCodePodr);
            if(err[0]!=null && !err[0].equals("")){
                throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1]));
            }
        }
    }

    public void setMaskDocSeries(String maskDocSeries) {
        this.maskDocSeries = maskDocSeries;
    }

    public String getMaskDocSeries() {
        return maskDocSeries;
    }

    public void setMaskDocNumber(String maskDocNumber) {
        this.maskDocNumber = maskDocNumber;
    }

    public String getMaskDocNumber() {
        return maskDocNumber;
    }

    public void setMaskDocCodePodr(String maskDocCodePodr) {
        this.maskDocCodePodr = maskDocCodePodr;
    }

    public String getMaskDocCodePodr() {
        return maskDocCodePodr;
    }

    public void setHasDocCodePodr(Boolean hasDocCodePodr) {
        this.hasDocCodePodr = hasDocCodePodr;
    }

    public Boolean getHasDocCodePodr() {
        return hasDocCodePodr;
    }

    /**
     * Sends the uploaded bytes with the current reader code and refreshes the data panel; on
     * failure passportData and readyData keep their previous values and only an error is logged.
     */
    public void recognisePassport(ActionEvent actionEvent) {
        try{
            passportData = ejbClientsLogic.buildPassportByReader(passportFileContent, null, docReaderCode);
            readyData = true;
            AdfFacesContext.getCurrentInstance().addPartialTarget(ctrlGroupData);
        }catch (Exception ex){
            JSFUtils.logError("Ошибка во время распознавания документа.", "Ошибка во время распознавания документа.", ex);
        }
    }

    /**
     * Same flow as recognisePassport, but the scanner code takes the place of the file bytes.
     */
    public void scanAndRecognisePassport(ActionEvent actionEvent) {
        try{
            passportData = ejbClientsLogic.scanAndBuildPassportByReader(scanerCode, null, docReaderCode);
            readyData = true;
            AdfFacesContext.getCurrentInstance().addPartialTarget(ctrlGroupData);
        }catch (Exception ex){
            JSFUtils.logError("Ошибка во время сканирования/распознавания документа.", "Ошибка во время сканирования/распознавания документа.", ex);
        }
    }

    public void clearData(ActionEvent actionEvent) {
        readyData = false;
        passportData = new ClientPassport();
        readyForRecognise = false;
        // readyForScan stays true when a scanner code is set, so scanning can be repeated without
        // picking the scanner again.
        if(scanerCode == null){
            readyForScan = false;
        }
        AdfFacesContext.getCurrentInstance().addPartialTarget(ctrlGroupData);
    }

    /**
     * Any matching id opens the confirmation popup and defers creation to onConfirmClient; an
     * empty result creates the client at once.
     */
    public void createClientWithCheck(ActionEvent actionEvent) {
        try{
            listFoundIds = ejbWebApiLogic.findClientIdByPassport(passportData);
            if(listFoundIds.size()>0){
                ctrlPopupConfirmClient.show(new RichPopup.PopupHints());
            }else{
                createClient();
            }
        }catch (Exception ex){
            JSFUtils.logError("Ошибка при создании клиента в АБС", "Ошибка при создании клиента в АБС", ex);
        }
    }

    /**
     * Public because both createClientWithCheck and onConfirmClient call it; the new ABS id is
     * shown to the user as an info message.
     */
    public void createClient() {
        try{
            String idAbs = ejbWebApiLogic.createClientByPassport(passportData);
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Клиент успешно создан. Id клиента = "+idAbs);
        }catch (Exception ex){
            JSFUtils.logError("Ошибка при создании клиента в АБС", "Ошибка при создании клиента в АБС", ex);
        }
    }

    /**
     * Same check-then-create flow as createClientWithCheck, using the cash-desk client lookup and
     * popup.
     */
    public void createClientKassaWithCheck(ActionEvent actionEvent) {
        try{
            listFoundIds = ejbWebApiLogic.findClientKassaIdByPassport(passportData);
            if(listFoundIds.size()>0){
                ctrlPopupConfirmClientKassa.show(new RichPopup.PopupHints());
            }else{
                createClientKassa();
            }
        }catch (Exception ex){
            JSFUtils.logError("Ошибка при поиске клиента в АБС", "Ошибка при поиске клиента в АБС", ex);
        }
    }

    public void createClientKassa() {
        try{
            String idAbs = ejbWebApiLogic.createClientKassaByPassport(passportData);
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Клиент кассы успешно создан. Id клиента = "+idAbs);
        }catch (Exception ex){
            JSFUtils.logError("Ошибка при создании клиента в АБС", "Ошибка при создании клиента в АБС", ex);
        }
    }

    public void setCtrlPopupConfirmClient(RichPopup ctrlPopupConfirmClient) {
        this.ctrlPopupConfirmClient = ctrlPopupConfirmClient;
    }

    public RichPopup getCtrlPopupConfirmClient() {
        return ctrlPopupConfirmClient;
    }

    public void setCtrlPopupConfirmClientKassa(RichPopup ctrlPopupConfirmClientKassa) {
        this.ctrlPopupConfirmClientKassa = ctrlPopupConfirmClientKassa;
    }

    public RichPopup getCtrlPopupConfirmClientKassa() {
        return ctrlPopupConfirmClientKassa;
    }

    public void setCtrlGroupData(RichPanelGroupLayout ctrlGroupData) {
        this.ctrlGroupData = ctrlGroupData;
    }

    public RichPanelGroupLayout getCtrlGroupData() {
        return ctrlGroupData;
    }

    /**
     * Only the ok outcome creates the client, and the popup is closed afterwards whether or not
     * creation succeeded.
     */
    public void onConfirmClient(DialogEvent dialogEvent) {
        if(dialogEvent.getOutcome()==DialogEvent.Outcome.ok){
            createClient();
            ctrlPopupConfirmClient.cancel();
        }
    }

    public void onConfirmClientKassa(DialogEvent dialogEvent) {
        if(dialogEvent.getOutcome()==DialogEvent.Outcome.ok){
            createClientKassa();
            ctrlPopupConfirmClientKassa.cancel();
        }
    }

    /**
     * Joins the found ids with ";", so ids 12 and 45 appear as "ID = 12;45".
     */
    public String getMsgClient(){
        return "В АБС найдены клиенты с указанными паспортными данными (ID = "+ StringUtils.join(listFoundIds, ";")+"). Создать нового клиента?";
    }

    public String getMsgClientKassa(){
        return "В АБС найдены клиенты кассы с указанными паспортными данными (ID = "+ StringUtils.join(listFoundIds, ";")+"). Создать нового клиента кассы?";
    }

    /**
     * Keeps only templates whose Active field is Boolean true and whose DocType is set, and
     * removes the others from the given list in place; an item with Active true but no DocType is
     * dropped, since putMaskDoc could not build masks for it.
     */
    public void filterTemplates(List items, Date date, String filterParam) {
        Iterator<Glossary> iterator = items.iterator();
        while (iterator.hasNext()) {
            Glossary item = iterator.next();
            if((Boolean.TRUE.equals(item.obtainAddFieldValue("Active"))) && item.obtainAddFieldValue("DocType")!=null) {
                continue;
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * Any non-null scanner choice enables scanning; choosing null does not clear the flag.
     */
    public void changeScan(ValueChangeEvent valueChangeEvent) {
        if(valueChangeEvent.getNewValue()!=null) {
            readyForScan = true;
        }
    }

    public void filterScanners(List items, Date date, String filterParam) {
        //список сканеров не фильтруется
    }

    /**
     * Quality below minQuality is shown in red, and equal or higher in gray; with minQuality 70,
     * 65 is red and 70 is gray.
     */
    public String obtainQualityStyle(Integer quality){
        if(quality<minQuality){
            return "font-style:italic; color:Red; padding-left: 38%; display: block;";
        }else{
            return "font-style:italic; color:Gray; padding-left: 38%; display: block;";
        }
    }

    /**
     * These reader-code checks feed the getShow getters below, which choose which recognised
     * fields the page displays.
     */
    public Boolean getIsPassportRus() {
        return PASSPORT_RU_CODE.equals(docReaderCode);
    }

    public Boolean getIsPassportUz() {
        return "Passport_UZ".equals(docReaderCode);
    }

    public Boolean getIsForeignPassportUz() {
        return "ForeignPassport_UZ".equals(docReaderCode);
    }

    public Boolean getIsForeignPassportUa() {
        return "ForeignPassport_UA".equals(docReaderCode);
    }

    public Boolean getShowPatronic(){
        return getIsPassportRus() || getIsForeignPassportUz() || getIsPassportUz();
    }

    public Boolean getShowPersonalCode(){
        return getIsForeignPassportUa();
    }

    public Boolean getShowFamilyNameEng(){
        return getIsForeignPassportUa() || getIsForeignPassportUz();
    }

    public Boolean getShowGivenNameEng(){
        return getIsForeignPassportUa() || getIsForeignPassportUz();
    }

    /**
     * Series and division code are shown only for the Russian passport reader code.
     */
    public Boolean getShowDocSeries(){
        return getIsPassportRus();
    }

    public Boolean getShowDocPodr(){
        return getIsPassportRus();
    }

    public Boolean getShowCitizenship(){
        return getIsForeignPassportUa() || getIsForeignPassportUz() || getIsPassportUz();
    }

    public Boolean getShowDocDateExpiry(){
        return getIsForeignPassportUa() || getIsForeignPassportUz() || getIsPassportUz();
    }

    /**
     * Lists the enum constant names rather than the extensions used in validatePassportFile's
     * error text.
     */
    public String getUploadFileTypes(){
        String types = "";
        for(FileType t : ALLOWED_TYPES){
            types = types + (types.equals("") ? "" : ", ") + t.name();
        }

        return types;
    }
}
