/*
 * Backs a dialog that imports financial data from an uploaded Excel or HTML file into an
 * application document. The user picks a template and then the client, date or balance account it
 * needs; the show/hide getters read this state, and the file input appears only once every shown
 * choice is filled. An uploaded .sig file, except for INEK, is verified to obtain its payload and
 * certificate details. Most templates import after a confirmation popup, while OSV first returns
 * parsed lines to review, link to counterparties or bank accounts, and save with importOsv.
 * Changing the template or the add-client flag discards the file.
 */
package ru.welvatec.backing.bbr;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.faces.validator.ValidatorException;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.input.RichInputFile;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.commons.lang3.StringUtils;
import org.apache.myfaces.trinidad.component.UIXGroup;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.UploadedFile;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.general.generalLogic;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.bbr.BBRExcelImport;
import ru.welvatec.preloan.bbr.TemporalEntity.Contragents;
import ru.welvatec.preloan.bbr.TemporalEntity.OsvLine;
import ru.welvatec.preloan.bbr.TemporalEntity.TypeTemplate;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;

import ru.welvatec.general.X500Name;

/**
 * Managed Bean импорта данных из Excel-файлов.
 */
public class ExcelImportBbrMB extends PbAbstractWebBeanWithTransport {    
    
    /** generalLogic в режиме view. */
    private generalLogic ejbGeneralLogic = (generalLogic) PbUtils.lookupEjb(generalLogic.class);
    
    /** BBRExcelImport в режиме view. */
    private BBRExcelImport ejbBBRImport = (BBRExcelImport)PbUtils.lookupEjb(BBRExcelImport.class);
    
    /** preloanGeneralLogic в режиме view. */
    private preloanGeneralLogic ejbPreloanLogic = (preloanGeneralLogic) PbUtils.lookupEjb(preloanGeneralLogic.class);
    
    /** ClientsGeneralLogic в режиме view. */
    private ClientsGeneralLogic ejbClientLogic = (ClientsGeneralLogic) PbUtils.lookupEjb(ClientsGeneralLogic.class);
    
    /** Имя cookie для хранения числа строк на странице таблицы. */
    private static final String PAGE_SIZE_COOKIE_NAME = "ExcelImportBbrPageSize";
    
    /** Модель ОСВ. */
    private PbTableModel<OsvLine> osvModel;
    
    /** Строки ОСВ для импорта. */
    private List<OsvLine> listOsvLines;
    
    /** Документ заявки. */
    private PbDocument application;
    
    /** Возвращаемое значение. */
    private Long returnValue;
    
    /** Список форматов Excel-файлов. */
    private List<SelectItem> excelTemplates;
    
    /** Формат Excel-файла. */
    private TypeTemplate template;
    
    /** Флаг необходости создания нового Клиента. */
    private Boolean addClient = false;    
        
    /** Группы для выбора юридических или физ.лиц с возможностью поиска. */
    private MapDocsForChoice judicals;
    /**
     * Like judicals, its map supplies both the documents and their display labels for
     * getNaturalsList, so it must be set before that getter is first called.
     */
    private MapDocsForChoice naturals;
    
    /** Выбранное физ.лицо. */
    private PbDocument selectedNatural;

    /** Выбранное юр.лицо. */ 
    private PbDocument selectedJudical;    
    
    /** Id выбранного в базе физ. лица. */
    private Long selectedNaturalInBaseId;
    
    /** Селектый для выбора юр.лица или физ.лица. */  
    private List<SelectItem> judicalsList;
    /**
     * Built once from the naturals map on first read and then reused, so a later replacement of
     * naturals does not reach this list.
     */
    private List<SelectItem> naturalsList;
    
    /** Дата.
     * Для формата Анкеты.
     */
    private Date date;

    /** Выбранная дата отчета. */
    private Date selectedDate;
    
    /** Балансовый счет. */
    private String balanceAccount;
        
    /** Списки для выбора балансового счета и дат. */  
    private List<SelectItem> accounts;
    /**
     * Cached by getDatesBalanceAndOsv on first use; cleanMaindialogVariables clears it so the next
     * read recomputes it from the current server date.
     */
    private List<SelectItem> datesBalanceAndOsv;
    /**
     * Cached by getDatesDetails on first use.
     */
    private List<SelectItem> datesDetails;
    /**
     * Cached by getDatesOSV51 on first use; cleanMaindialogVariables clears it as well.
     */
    private List<SelectItem> datesOSV51;
    
    /** Содержимое выбранного файла. */
    private byte[] uploadedFileContent;
    
    /** Содержимое выбранного файла без подписи. */
    private byte[] decodedFileContent;        
    
    /** Имя файла. */
    private String uploadedFileName;
    
    /** Владелец сертификата подписи. */
    private X500Name signer;
    
    /** Издатель сертификата. */
    private X500Name certificateIssuer;

    /** Метод шифрования. */
    private String encryptionAlgorithm;        
    
    /** Флаг готовности к импорту. */
    private Boolean readyForImport = false;
    
    /** Флаг установки всех флагов импорта. */        
    private Boolean flagAll;
    
    /** Редактируемая строка. */
    private OsvLine editedLine;   
    
    /** Id выбранного контрагента. */
    private Long idContragent;    
    
    /** Флаг добавления нового контрагента. */
    private Boolean newContragent = false;
    
    /** Новый контрагент. Наименование. */
    private String newContragentName;
    
    /** Новый контрагент. ИНН. */
    private String newContragentINN;
    
    /** Флаг режима редактирования. */
    private Boolean editMode = false;
    
    /** Все контрагенты. */
    private Contragents contragents;    
    
    /** Ошибка проверки данных. */
    private String checkError;
    
    /** Id банковского счета. */
    private Long idBankAccount;
    
    /** Список всех клиентских банковских счетов
     * для выбранного клиента.
     */
    private List<PbDocument> listClientBankAccounts;
    
    /** Формат даты. */
    private DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
       
    public void setApplication(PbDocument application) {
        this.application = application;
    }

    public PbDocument getApplication() {
        return application;
    }

    /**
     * doImport stores here the value returned by the import EJB for every template except OSV.
     */
    public void setReturnValue(Long returnValue) {
        this.returnValue = returnValue;
    }

    public Long getReturnValue() {
        return returnValue;
    }       
        
    /**
     * Becomes true only after onFileAutoSubmit has read the file and, for signed files, verified
     * it; clearUploadedFile sets it back to false.
     */
    public Boolean getReadyForImport() {
        return readyForImport;
    }
    
    public List<SelectItem> getExcelTemplates() {
        // Built once from every TypeTemplate constant in declaration order, with the enum value as
        // the item value and its description as the label.
        if (excelTemplates == null){
            excelTemplates = new ArrayList<>();
            for (TypeTemplate template : TypeTemplate.values()){
                excelTemplates.add(new SelectItem(template, template.getDescription()));
            }                        
        }
        return excelTemplates;
    }

    public void setTemplate(TypeTemplate template) {
        this.template = template;
        // Changing the template invalidates any file already read, because both the extension
        // check and the decision whether to verify a signature depend on the template.
        clearUploadedFile();
    }

    public TypeTemplate getTemplate() {
        return template;
    }

    public void setAddClient(Boolean addClient) {
        this.addClient = addClient;
        // Choosing to create a new client drops any existing natural or judical selection, so
        // doImport for NATURAL_PERSON then passes null as the client; the file is cleared
        // whichever way the flag changes.
        if(addClient) {
            setSelectedJudical(null);
            setSelectedNatural(null);
            setSelectedNaturalInBaseId(null);
        }
        clearUploadedFile();
    }

    public Boolean getAddClient() {
        return addClient;
    }
    
    /**
     * Отобразить ли флаг добавления Клиента.
     * Только для физлиц.
     * 
     * @return 
     */
    public boolean getNeedShowAddClient() {
        // The add-client checkbox is offered only for NATURAL_PERSON; a null template gives false.
        if (TypeTemplate.NATURAL_PERSON.equals(template)){
            return true;
        } else {
            return false;
        }
    }

    public void setJudicals(MapDocsForChoice judicals) {
        this.judicals = judicals;
    }

    public MapDocsForChoice getJudicals() {
        return judicals;
    }       
    
    public void setNaturals(MapDocsForChoice naturals) {
        this.naturals = naturals;
    }

    public MapDocsForChoice getNaturals() {
        return naturals;
    }               
    
    /**
     * Список юр.лиц для выбора.
     * 
     * @return 
     */
    public List<SelectItem> getJudicalsList() {
        // Built on first call from the judicals map and cached, so judicals must already be set;
        // each item's value is the document and its label is the map's value for that document.
        if (judicalsList == null){
            judicalsList = new ArrayList<>();
            for (PbDocument doc : judicals.getMap().keySet()){
                judicalsList.add( new SelectItem(doc, judicals.getMap().get(doc)) );
            }                        
        }
        return judicalsList;
    }
    
    /**
     * Список физ.лиц для выбора.
     * 
     * @return 
     */
    public List<SelectItem> getNaturalsList() {
        if (naturalsList == null){
            naturalsList = new ArrayList<>();
            for (PbDocument doc : naturals.getMap().keySet()){
                naturalsList.add( new SelectItem(doc, naturals.getMap().get(doc)) );
            }                        
        }
        return naturalsList;
    }
    
    public void setSelectedNatural(PbDocument selectedNatural) {
        this.selectedNatural = selectedNatural;
    }

    public PbDocument getSelectedNatural() {
        return selectedNatural;
    }

    public void setSelectedJudical(PbDocument selectedJudical) {
        this.selectedJudical = selectedJudical;
        this.checkError = null;
    }

    public PbDocument getSelectedJudical() {
        return selectedJudical;
    }
        
     /**
     * Отобразить ли список Юр.лиц.
     * 
     * @return 
     */
    public Boolean getNeedShowListJudicals() {
        // Decision order: adding a new client hides the list, a null template hides it,
        // NATURAL_PERSON and ANCETA hide it, and every other template shows it.
        if (addClient){
            return false;
        }
        if (template != null){
            if (template.equals(TypeTemplate.NATURAL_PERSON) || template.equals(TypeTemplate.ANCETA)){
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Отобразить ли поле даты. 
     * Только для формата Анкета.
     * 
     * @return 
     */
    public Boolean getNeedShowDate() {
        return TypeTemplate.ANCETA.equals(template);
    }            

    /**
     * Отобразить ли список Физ.лиц.
     * 
     * @return 
     */
    public Boolean getNeedShowListNaturals() {
        // A null addClient counts as hidden instead of being unboxed; with addClient false the
        // list shows only for NATURAL_PERSON.
        if (addClient != null){
            if (addClient){
                return false;
            } else {
                return TypeTemplate.NATURAL_PERSON.equals(template);
            }
        } else {
            return false;
        }
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    public void setBalanceAccount(String balanceAccount) {
        this.balanceAccount = balanceAccount;
        this.checkError = null;
    }

    public String getBalanceAccount() {
        return balanceAccount;
    }        
           
    /**
     * Даты для выбора 
     * 
     * @return 
     */
    public List<SelectItem> getDates() {
        // BALANCE uses three-month steps over 18 months, DETAILS three-month steps over 9 months,
        // and OSV depends on the account: nothing until an account is chosen, monthly dates for
        // account 51, otherwise the BALANCE list. Any other template gets an empty list.
        if (TypeTemplate.BALANCE.equals(template)){
            return getDatesBalanceAndOsv();
        } else if (TypeTemplate.DETAILS.equals(template)){
            return getDatesDetails();
        } else if (TypeTemplate.OSV.equals(template)){
            if (balanceAccount == null){
                return Collections.emptyList();
            }
            else if (balanceAccount.equals("51")){
                return getDatesOSV51();
            }
            else {
                return getDatesBalanceAndOsv();
            }
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Список счетов для выбора 
     * 
     * @return 
     */
    public List<SelectItem> getAccounts() {
        // Fixed choices of balance account; the value "51" switches the date list, the pre-import
        // checks and line editing to bank accounts elsewhere in this bean.
        if (accounts == null){
            accounts = new ArrayList<>();
            accounts.add(new SelectItem("51", "51"));
            accounts.add(new SelectItem("60", "60"));
            accounts.add(new SelectItem("62", "62"));
            accounts.add(new SelectItem("76", "76"));
        }
        return accounts;
    }
    
    /**
     * Отобразить ли поле выбора счета.
     * 
     * @return 
     */
    public Boolean getNeedShowBalanceAccount() {
        return TypeTemplate.OSV.equals(template);            
    }
    
    /**
     * Даты для Баланса и ОСВ.
     * 
     * @return 
     */
    private List<SelectItem> getDatesBalanceAndOsv() {
        // Steps back from PbUtils.boq of the server date three months at a time while the step
        // date is not before the start minus 18 months, so with exact month arithmetic there are
        // seven steps (0, -3, ..., -18 months). Each item shows the day before its step date,
        // formatted dd.MM.yyyy, with that Date as its value.
        if (datesBalanceAndOsv == null){
            Date currentDate = PbSystemData.getServerDate();            
            datesBalanceAndOsv = new ArrayList<>();
            Date firstDate = PbUtils.addMonth(PbUtils.boq(currentDate), -18);
            for (Date dat = PbUtils.boq(currentDate); dat.compareTo(firstDate) > -1; dat = PbUtils.addMonth(dat, -3)) {
                Date dat2 = PbUtils.addDay(dat, -1);
                datesBalanceAndOsv.add(new SelectItem(dat2, dateFormat.format(dat2)));
            }
        }
        return datesBalanceAndOsv;
    }    
    
    /**
     * Даты для Детализации.
     * 
     * @return 
     */
    private List<SelectItem> getDatesDetails() {
        // Same scheme as getDatesBalanceAndOsv but bounded at 9 months, giving four steps: 0, -3,
        // -6 and -9 months.
        if (datesDetails == null){
            Date currentDate = PbSystemData.getServerDate();            
            datesDetails = new ArrayList<>();
            Date firstDate = PbUtils.addMonth(PbUtils.boq(currentDate), -9);
            for (Date dat = PbUtils.boq(currentDate); dat.compareTo(firstDate) > -1; dat = PbUtils.addMonth(dat, -3)) {
                Date dat2 = PbUtils.addDay(dat, -1);
                datesDetails.add(new SelectItem(dat2, dateFormat.format(dat2)));
            }
        }
        return datesDetails;
    }    
    
     /**
     * Даты для ОСВ 51.
     * 
     * @return 
     */
    private List<SelectItem> getDatesOSV51() {
        // Uses PbUtils.bom and one-month steps back to 13 months, so fourteen items, each again
        // the day before its step date.
        if (datesOSV51 == null){
            Date currentDate = PbSystemData.getServerDate();            
            datesOSV51 = new ArrayList<>();
            Date firstDate = PbUtils.addMonth(PbUtils.bom(currentDate), -13);
            for (Date dat = PbUtils.bom(currentDate); dat.compareTo(firstDate) > -1; dat = PbUtils.addMonth(dat, -1)) {
                Date dat2 = PbUtils.addDay(dat, -1);
                datesOSV51.add(new SelectItem(dat2, dateFormat.format(dat2)));
            }
        }
        return datesOSV51;
    }
    
    /**
     * Отобразить ли поле даты отчета.
     * 
     * @return 
     */
    public Boolean getNeedShowReportDate() {
        // True for the three templates whose import uses selectedDate; doImport relies on this
        // getter to pick that date.
        return TypeTemplate.BALANCE.equals(template) || TypeTemplate.OSV.equals(template)|| TypeTemplate.DETAILS.equals(template);
    }
    
    /**
     * Метка для поля загрузки файлов.
     * 
     * @return
     */
    public String getLabelInputFile(){
        // INEK expects an HTML page and every other template an Excel workbook, matching the
        // extension check in validateFile.
        return TypeTemplate.INEK.equals(template)?"Файл htm/html":"Файл MS Excel";
    }    
    
    /**
     * Отобразить ли поле загрузки файла.
     * 
     * @return 
     */
    public Boolean getNeedShowInputFile() {
        // Each check pairs a shown input with its value, so the file input appears only once every
        // displayed input has been filled. For NATURAL_PERSON either a listed person or a person
        // id from the database is enough.
        if (template == null){
            return false;
        }
        if (getNeedShowListJudicals() && getSelectedJudical() == null){
            return false;
        }
        if (getNeedShowListNaturals() && selectedNatural == null && selectedNaturalInBaseId == null){
            return false;
        }
        if (getNeedShowReportDate() && selectedDate == null){
            return false;
        }
        if (getNeedShowDate() && date == null){
            return false;
        }
        if (getNeedShowBalanceAccount() && balanceAccount == null){
            return false;
        }
        return true;
    }    

    /**
     * Отобразить ли поля подписи.
     * 
     * @return 
     */
    public Boolean getNeedShowSignature() {
        // Comparison is by reference: for unsigned or INEK files decodedFileContent is the same
        // array as uploadedFileContent, so only a verified signature, which supplies a separate
        // array, shows the signature fields; the empty arrays set by clearUploadedFile give false.
        return decodedFileContent != null && decodedFileContent.length > 0 && decodedFileContent != uploadedFileContent;
    }
    
    /**
     * Валидация загрузки файла по расширению.
     *
     * @param facesContext контекст.
     * @param component компонент.
     * @param value проверяемое значение.
     */
    public void validateFile(FacesContext facesContext, UIComponent component, Object value) {
        UploadedFile uf = (UploadedFile) value;
        String fileName = uf.getFilename();
        // template must be non-null here; the page shows the file input only after a template is
        // chosen.
        if (template.equals(TypeTemplate.INEK)){            
            // The check is case-sensitive, so a name ending in ".HTM" is rejected.
            if (!fileName.endsWith(".htm") &&
                !fileName.endsWith(".html")){
                throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Неверный тип файла", "Загружать можно только файлы c расширением htm или html."));
            }
        } else {
            String[] extensions = {"xls", "xls.sig", "xlsx", "xlsx.sig"};
            // Dots in the extensions are escaped for the regex, giving
            // .+\.(xls|xls\.sig|xlsx|xlsx\.sig); for example "osv.xlsx.sig" and "a.xls" pass,
            // while "osv.xlsm" and "osv.XLS" fail.
            String regex = ".+\\.(" + StringUtils.join(extensions, "|").replaceAll("\\.", "\\\\.") + ")";
            // matches() must match the whole name, and ".+" requires at least one character before
            // the dot of the extension.
            if (!fileName.matches(regex)){
                throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Неверный тип файла", "Загружать можно только файлы, имя которых оканчивается на " + StringUtils.join(extensions, " или ")));
            }
        }
    }        

    public void onFileAutoSubmit(ValueChangeEvent valueChangeEvent) {
        // Reads the whole upload into memory as soon as it is submitted; the buffer size comes
        // from the reported length converted to int.
        UploadedFile uf = (UploadedFile) valueChangeEvent.getNewValue();        
        try (BufferedInputStream in = new BufferedInputStream(uf.getInputStream())) {
            Long lngth = uf.getLength();
            int len = lngth.intValue();
            uploadedFileContent = new byte[len];            
            int cnt = 0;
            int nmb = 1;
            // read may return fewer bytes than asked, so the loop keeps filling from offset cnt;
            // it stops when read returns 0 because the buffer is full, or -1 at end of stream.
            while (nmb > 0){
                nmb = in.read(uploadedFileContent, cnt, len - cnt);
                cnt += nmb;
            }            
        } catch (IOException ex) {
            JSFUtils.logError("Ошибка при загрузке файла", "Ошибка при загрузке файла", ex);
            // On a read failure the partial buffer is discarded and readyForImport stays false.
            clearUploadedFile();
            return;
        }         
        // Files whose whole name ends in ".sig" are treated as signed unless the template is INEK;
        // anything else is imported as read, with decodedFileContent pointing at the same array.
        if (template.equals(TypeTemplate.INEK) || !uf.getFilename().matches(".+\\.sig")){
            readyForImport = true;
            uploadedFileName = uf.getFilename();            
            decodedFileContent = uploadedFileContent;
        } else {
            try {
                // The verification result supplies the unsigned payload under "Data" plus the
                // certificate subject, issuer and algorithm; any failure, including a rejected
                // signature, clears the file and leaves readyForImport false.
                Map<String, Object> fileData = ejbGeneralLogic.verifySignature(uploadedFileContent);
                decodedFileContent = (byte[]) fileData.get("Data");
                signer = new X500Name((String) fileData.get("Subject"));
                certificateIssuer = new X500Name((String) fileData.get("Issuer"));
                encryptionAlgorithm = (String) fileData.get("Algorithm");  
                uploadedFileName = uf.getFilename();          
                readyForImport = true;
            } catch (Exception ex) {
                JSFUtils.logError(ex);
                clearUploadedFile();            
            }
        }
    }
    
    private void clearUploadedFile() {        
        // Empty arrays rather than null keep length checks such as getNeedShowSignature from
        // failing; called when the template or add-client flag changes and when reading or
        // verification fails.
        decodedFileContent = new byte[0];
        signer = null;
        certificateIssuer = null;
        encryptionAlgorithm = "";
        uploadedFileName = "";
        uploadedFileContent = new byte[0];
        readyForImport = false;
    }

    @Override
    protected String obtainPageSizeCookieName() {
        return PAGE_SIZE_COOKIE_NAME;
    }
    
    /**
     * Discards its argument; the algorithm is set only by onFileAutoSubmit and cleared by
     * clearUploadedFile or cleanMaindialogVariables.
     */
    public void setEncryptionAlgorithm(String encryptionAlgorithm) {
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }  
    
    public void setOsvModel(PbTableModel<OsvLine> osvModel) {
        this.osvModel = osvModel;
    }

    public PbTableModel<OsvLine> getOsvModel() {
        // Created lazily around the EL path of listOsvLines and its current contents;
        // cleanMaindialogVariables drops it so a later call builds a new model.
        if (osvModel == null){
            osvModel = new PbTableModel("#{pageFlowScope.ExcelImportBbrMB.listOsvLines}", getListOsvLines());            
        }
        return osvModel;
    }

    public List<OsvLine> getListOsvLines() {
        return listOsvLines;
    }
    
    /**
     * Выбор строки таблицы ОСВ.
     * 
     * @param selectionEvent 
     */
    public void onSelectRow(SelectionEvent selectionEvent) {
        // Passes the event to osvModel; goEditMode later takes the edited line from the model's
        // selected row data.
        osvModel.onSelect(selectionEvent);
    }        

    /**
     * Сбросить обобщающий чекбокс.
     * 
     * @param valueChangeEvent 
     */
    public void onSelectImport(ValueChangeEvent valueChangeEvent) {
        // Unchecking any single line clears the select-all box; checking a line never sets it
        // back, even if all lines end up checked.
        if (Boolean.FALSE.equals(valueChangeEvent.getNewValue())){
            flagAll = false;
        }
    }    
    
    /**
     * Реакция на обобщающий флаг.
     * 
     * @param valueChangeEvent 
     */
    public void onSelectAll(ValueChangeEvent valueChangeEvent) {
        // Applies the new select-all value to every line and then re-renders the table so the
        // per-line boxes show it; listOsvLines must already be filled by the OSV branch of
        // doImport.
        for (OsvLine line : listOsvLines){
            line.setNeedImport((Boolean)valueChangeEvent.getNewValue());
        }
        AdfFacesContext.getCurrentInstance().addPartialTarget(osvModel.getTableComp());
    }
    
    /**
     * Импортировать ОСВ.
     * 
     * @return 
     */
    public String importOsv(){
        try {
           // Sends the original upload, the decoded payload, the chosen date and account, and the
           // lines with their import flags and linked counterparties to the import EJB; on success
           // "refreshApp" navigates, on failure the error is logged and the empty outcome keeps
           // the page.
           ejbBBRImport.saveOsvData(application, selectedJudical, uploadedFileContent, decodedFileContent, selectedDate, listOsvLines, balanceAccount, uploadedFileName);
           return "refreshApp";
        } catch (Exception ex) {
            JSFUtils.logError(ex);
            return "";
        }
    }  
    
    /**
     * Нужно ли запрашивать подтверждение импорта.
     * 
     * @return 
     */
    private Boolean needConfirmation(){
        // Confirmation is skipped only when a new natural-person client is being created; every
        // other case, including all judical templates, goes through the popup.
        if(getNeedShowAddClient() && addClient){
            return false;
        }
        return true;
    }  
    
    /**
     * Импортировать данные из Excel-файла.
     * 
     * @param withConfirmation с подтверждением или нет.
     * @return 
     */
    private String doImport(Boolean withConfirmation) {
        String ret = null;
        try {
            // OSV is a two-step import: this branch only parses the file into lines for review and
            // returns the "osv" outcome, while importOsv saves them later.
            if (template.equals(TypeTemplate.OSV)) {
                // For account 51 the lines are linked to bank accounts, so the selected judical
                // must have at least one child ClientBankAccount in state ACTIVE; otherwise the
                // BusinessLogicException ends the import with the empty outcome.
                if (balanceAccount.equals("51") &&
                    ejbDoc.findChildren(selectedJudical.getId(), null, "ClientBankAccount",
                    new String[]{"ACTIVE"}, null, false, false, null, null, null).size() == 0)
                {
                    throw new BusinessLogicException("На вкладке 'Банковские счета' "
                        + "отсутствует информация хотя бы об одном действующем счете");
                }

                // Parses the decoded payload rather than the signed upload, together with the file
                // type derived from the uploaded name.
                listOsvLines = ejbBBRImport.selectLinesForImportOsv(decodedFileContent, ejbGeneralLogic.obtainfileType(uploadedFileName), balanceAccount, selectedJudical.getId());
                // The select-all box starts checked only if every parsed line is already marked
                // for import; an empty list leaves it checked.
                flagAll = true;
                for (OsvLine line : listOsvLines) {
                    if (!Boolean.TRUE.equals(line.getNeedImport())) {
                        flagAll = false;
                        break;
                    }
                }
                ret = "osv";
            } else {
                // Date choice: the server date by default, replaced by selectedDate for BALANCE
                // and DETAILS, or by date for ANCETA.
                Date dat = PbSystemData.getServerDate();
                if (getNeedShowReportDate()) {
                    dat = selectedDate;
                } else if (getNeedShowDate()) {
                    dat = date;
                }
                // Client by template: for NATURAL_PERSON the listed person, or, when none is
                // listed but a database id is set, that document loaded by id, and null when a new
                // client is being added. Every other template passes selectedJudical.
                returnValue = ejbBBRImport.importData(application, template,
                        (template.equals(TypeTemplate.NATURAL_PERSON) ? (selectedNatural == null && selectedNaturalInBaseId != null ? ejbDoc.find(selectedNaturalInBaseId) : selectedNatural) : selectedJudical),
                        uploadedFileContent, decodedFileContent, dat, addClient, uploadedFileName);
                ret = "refreshApp";
            }
        } catch (Exception ex) {
            JSFUtils.logError(ex);
            ret = "";
            // When called from the confirmation popup, a failure cancels the popup; the error is
            // only logged and the empty outcome keeps the user on the page.
            if (withConfirmation) {
                cntrConfirm.getComponent().cancel();
            }
        }
        return ret;
    }
    
    /**
     * Импортировать данные из Excel-файла.
     * 
     * @return 
     */
    public String importData() {
        // When confirmation is needed the popup is shown and the empty outcome keeps the page;
        // onConfirm then runs doImport(true) and navigates by its outcome.
        if (needConfirmation()){
            cntrConfirm.getComponent().show(new RichPopup.PopupHints());
            return "";
        }
        return doImport(false);
    }
    
    public void setFlagAll(Boolean flagAll) {
        this.flagAll = flagAll;
    }

    public Boolean getFlagAll() {
        return flagAll;
    }

    public void listenConfirm(DialogEvent dialogEvent) {
        // Hides the dialog's parent popup first, so it closes on both OK and Cancel; only OK
        // navigates with the "confirm" outcome.
        RichPopup popup = (RichPopup)dialogEvent.getComponent().getParent();
        popup.hide();    
        if (DialogEvent.Outcome.ok.equals(dialogEvent.getOutcome())){            
            JSFUtils.handleNavigation("confirm");
        }
    }
    
    public void setEditedLine(OsvLine editedLine) {
        this.editedLine = editedLine;
    }

    public OsvLine getEditedLine() {
        return editedLine;
    }

    public void setIdContragent(Long idContragent) {
        this.idContragent = idContragent;
    }

    public Long getIdContragent() {
        return idContragent;
    }

    public void setNewContragent(Boolean newContragent) {
        this.newContragent = newContragent;
    }

    public Boolean getNewContragent() {
        return newContragent;
    }

    public void setNewContragentName(String newContragentName) {
        this.newContragentName = newContragentName;
    }

    public String getNewContragentName() {
        return newContragentName;
    }

    public void setNewContragentINN(String newContragentINN) {
        this.newContragentINN = newContragentINN;
    }

    public String getNewContragentINN() {
        return newContragentINN;
    }
    
    /**
     * Валидация имени нового контрагента.
     * 
     * @param facesContext
     * @param component
     * @param value 
     */
    public void validateName(FacesContext facesContext, UIComponent component, Object value) {
        String name = (String) value;
        // Checks only against the counterparties loaded by goEditMode for the selected judical, so
        // contragents must already be set; a null name passes.
        if (name != null && contragents.getDocByName(name) != null) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Данное наименование указано у другого контрагента", "Данное наименование указано у другого контрагента"));
        }
    }  
    
    /**
     * Валидация ИНН нового контрагента.
     * 
     * @param facesContext
     * @param component
     * @param value 
     */
    public void validateINN(FacesContext facesContext, UIComponent component, Object value) {        
        String inn = (String) value;
        // The validator returns a message pair with the summary at index 0 and the detail at index
        // 1; a null summary means no error was found.
        String[] err = ejbValidators.validateINN(inn, "ИНН", true, false);
        if (err[0] != null) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1]));
        }        
        // A null or empty INN skips the duplicate check; otherwise an INN already held by a loaded
        // counterparty is rejected.
        if ((inn != null) && (!"".equals(inn)) && (contragents.getDocByInn(inn) != null)) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Данный ИНН указан у другого контрагента", "Данный ИНН указан у другого контрагента"));
        }
    }    
    
    public Boolean getEditMode() {
        return editMode;
    }
    
    /**
     * Перейти в режим редактирования строки ОСВ.
     * 
     * @param actionEvent 
     */
    public void goEditMode(ActionEvent actionEvent) {
        editMode = true;
        // Loads the selected judical's counterparties and its client bank accounts with their
        // Account and Bank fields; these back getContragentItems, getBanksItems and the name and
        // INN validators.
        contragents = new Contragents(ejbDoc, selectedJudical.getId(), null, ejbWorkFlow);
        listClientBankAccounts = ejbClientLogic.obtainClientBankAccounts(
                selectedJudical.getId(),
                ejbDocType.formListFields("ClientBankAccount",
                    new String[]{"Account", "Bank"}), false);

        // Clears the new-counterparty inputs so a previous edit does not carry over, then takes
        // the line to edit from the table selection and re-renders the top container.
        newContragent = false;
        newContragentINN = null;
        newContragentName = null;
        editedLine = (OsvLine) osvModel.getSelectedRowData();
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrTop);
    }

    private UIXGroup cntrTop;

    public void setCntrTop(UIXGroup cntrTop) {
        this.cntrTop = cntrTop;
    }

    public UIXGroup getCntrTop() {
        return cntrTop;
    }
    
    /**
     * Применить выбранного контрагента или банковский счет к строке ОСВ.
     * 
     * @param actionEvent 
     */
    public void listenOk(ActionEvent actionEvent) {
        PbDocument contragent; 
        try {
            // For account 51 the chosen bank account is attached to the line; for other accounts a
            // counterparty is attached, either obtained from the entered name and INN or an
            // existing one found by id.
            if (getIsBankContragent()){                
                editedLine.putBankAccount(ejbDoc.find(idBankAccount), ejbGloss);
                idBankAccount = null;
            } else {
                if (newContragent) {
                    contragent = contragents.obtainDocByNameAndInn(newContragentName, newContragentINN, newContragent);
                } else {
                    contragent = ejbDoc.find(idContragent);
                }
            
                editedLine.putContragent(contragent);
                newContragent = false;
                newContragentINN = null;
                newContragentName = null;
                idContragent = null;
            }
            // A line edited here is always marked for import, and only then does edit mode end; an
            // exception leaves edit mode on and shows its message.
            editedLine.setNeedImport(true);
            editMode = false;            
            AdfFacesContext.getCurrentInstance().addPartialTarget(cntrTop);
        } catch (Exception ex) {
            // The message has no client id, so it appears as a page-level message rather than next
            // to a field.
            FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_INFO, "Ошибка", ex.getMessage());
            FacesContext.getCurrentInstance().addMessage(null, message);
        }
    }
    
    /**
     * Отмена изменений режима редактирования строки ОСВ.
     * 
     * @param actionEvent 
     */
    public void listenCancel(ActionEvent actionEvent) {
        // Leaves the edited line unchanged; only the mode flag is reset and the container
        // re-rendered.
        editMode = false;        
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrTop);
    }        
    
    /**
     * Сбросить значения переменных основной формы.
     */
    private void cleanMaindialogVariables() {
        // Resets the main form to its initial state: template, client choices, dates, account,
        // uploaded content and signature details; osvModel and two of the date lists are dropped
        // so they are rebuilt on next access.
        osvModel = null;
        template = null;
        addClient = false;
        
        selectedNatural = null;
        selectedNaturalInBaseId = null;
        
        selectedJudical = null;

        date = null;

        selectedDate = null;

        balanceAccount = null;        

        datesBalanceAndOsv = null;
        datesOSV51 = null;

        uploadedFileContent = new byte[0];

        decodedFileContent = new byte[0];

        uploadedFileName = null;
        signer = null;
        certificateIssuer = null;
        encryptionAlgorithm = null;
        readyForImport = false;
    }
    
    public void onConfirm(DialogEvent dialogEvent) {        
        // Runs the import with confirmation handling and navigates by its outcome: "osv",
        // "refreshApp" or the empty string on failure.
        JSFUtils.handleNavigation(doImport(true));      
    }
    
    private ComponentReference<RichPopup> cntrConfirm;

    public void setCntrConfirm(RichPopup cntrConfirm) {
        // Only the first bound popup is kept, wrapped in a Trinidad ComponentReference so the bean
        // refers to the component without holding the instance; getCntrConfirm resolves it on each
        // call.
        if (this.cntrConfirm == null) {
            this.cntrConfirm = ComponentReference.newUIComponentReference(cntrConfirm);
        }
    }

    public RichPopup getCntrConfirm() {
        return cntrConfirm == null ? null : cntrConfirm.getComponent();
    }       
    
    public void setSignerName(String signerName) {        
    }

    public String getSignerName() {
        // Signer and issuer getters share one pattern: an empty string with no certificate, the
        // requested name part otherwise, and an IOException turned into display text prefixed
        // "Ошибка. " instead of propagating. Their setters discard the value.
        if (signer == null){
            return "";
        } 
        try {
            return signer.getCommonName();
        } catch (IOException ex) {
            return "Ошибка. " + ex.getMessage();
        }
    }

    public void setSignerCountry(String signerCountry) {
    }

    public String getSignerCountry() {
        if (signer == null){
            return "";
        } 
        try {
            return signer.getCountry();
        } catch (IOException ex) {
            return "Ошибка. " + ex.getMessage();
        }
    }

    public void setSignerOrganization(String signerOrganization) {
    }

    public String getSignerOrganization() {
        if (signer == null){
            return "";
        } 
        try {
            return signer.getOrganization();
        } catch (IOException ex) {
            return "Ошибка. " + ex.getMessage();
        }
    }

    public void setSignerState(String signerState) {
    }
    
    public String getSignerState() {
        if (signer == null){
            return "";
        } 
        try {
            return signer.getState();
        } catch (IOException ex) {
            return "Ошибка. " + ex.getMessage();
        }
    }

    public void setSignerLocality(String signerLocality) {
    }

    public String getSignerLocality() {
        if (signer == null){
            return "";
        } 
        try {
            return signer.getLocality();
        } catch (IOException ex) {
            return "Ошибка. " + ex.getMessage();
        }
    }

    public void setIssuerName(String issuerName) {
    }

    public String getIssuerName() {
        if (certificateIssuer == null){
            return "";
        } 
        try {
            return certificateIssuer.getCommonName();
        } catch (IOException ex) {
            return "Ошибка. " + ex.getMessage();
        }
    }

    public void setIssuerCountry(String issuerCountry) {
    }

    public String getIssuerCountry() {
        if (certificateIssuer == null){
            return "";
        } 
        try {
            return certificateIssuer.getCountry();
        } catch (IOException ex) {
            return "Ошибка. " + ex.getMessage();
        }
    }

    public void setIssuerOrganization(String issuerOrganization) {
    }

    public String getIssuerOrganization() {
        if (certificateIssuer == null){
            return "";
        } 
        try {
            return certificateIssuer.getOrganization();
        } catch (IOException ex) {
            return "Ошибка. " + ex.getMessage();
        }
    }

    public void setIssuerState(String issuerState) {
    }

    public String getIssuerState() {
        if (certificateIssuer == null){
            return "";
        } 
        try {
            return certificateIssuer.getState();
        } catch (IOException ex) {
            return "Ошибка. " + ex.getMessage();
        }
    }

    public void setIssuerLocality(String issuerLocality) {
    }

    public String getIssuerLocality() {
        if (certificateIssuer == null){
            return "";
        } 
        try {
            return certificateIssuer.getLocality();
        } catch (IOException ex) {
            return "Ошибка. " + ex.getMessage();
        }
    }
    
    public void setCheckError(String checkError) {
        this.checkError = checkError;
    }
    
    /**
     * Возвращает сообщение о незаполненных блоках.
     * 
     * @return 
     */
    public String getCheckError() {
        // Computed only when nothing is cached, a judical is chosen, the template is OSV and the
        // account is not 51; the result stays in checkError until setSelectedJudical or
        // setBalanceAccount clears it. When no block is missing, checkError stays null and the
        // queries run again on every call.
        if (checkError == null && 
            selectedJudical != null && 
            TypeTemplate.OSV.equals(template) && 
            !balanceAccount.equals("51")){
            List<String> listErr = new ArrayList<>();
            // Every check counts children of the connector between the application and the
            // selected judical, ignoring documents in state DELETED.
            PbDocument appConnector = ejbPreloanLogic.obtainApplicationClientConnector(application, selectedJudical.getId());            
            if (ejbDoc.find("JudicalReceivables").where().parent().eq(appConnector.getId()).and().state().ne(new String[]{"DELETED"}).getAll().size() == 0){
                listErr.add("Дебиторы");
            }
            if (ejbDoc.find("JudicalPayables").where().parent().eq(appConnector.getId()).and().state().ne(new String[]{"DELETED"}).getAll().size() == 0){
                listErr.add("Кредиторы");
            }        
            // The Absence flags on the connector mark a block as intentionally empty: only TRUE
            // suppresses the check, while null or false still requires at least one document. Sale
            // contracts are split by their Type field into the customer and seller roles.
            if (!Boolean.TRUE.equals(appConnector.obtainFieldValue("AbsenceCustomers")) && ejbDoc.find("JudicalSaleDog")
                .where().parent().eq(appConnector.getId()).and().field("Type").eq(ejbGloss.find("SaleDogRole", "Customer").getId()).and()
                .state().ne(new String[]{"DELETED"}).getAll().size() == 0){

                listErr.add("Покупатели");
            }        
            if (!Boolean.TRUE.equals(appConnector.obtainFieldValue("AbsenceSellers")) && ejbDoc.find("JudicalSaleDog")
                .where().parent().eq(appConnector.getId()).and().field("Type").eq(ejbGloss.find("SaleDogRole", "Seller").getId()).and()
                .state().ne(new String[]{"DELETED"}).getAll().size() == 0){

                listErr.add("Поставщики");
            }        
            if (!Boolean.TRUE.equals(appConnector.obtainFieldValue("AbsenceContracts")) && ejbDoc.find("JudicalContractDog")
                .where().parent().eq(appConnector.getId()).and().state().ne(new String[]{"DELETED"}).getAll().size() == 0){

                listErr.add("Подряды");
            }                        
            if (listErr.size() > 0){
                // For example, if only receivables and contracts are missing, the message lists
                // "Дебиторы, Подряды".
                checkError = "ВНИМАНИЕ! Рекомендуется отложить импорт. Не заполнены блоки: " + StringUtils.join(listErr, ", ") + ". Подтвердите, что вся имеющаяся по данному ЮЛ информация в указанных блоках уже введена в Систему. ";                                      
            }
        }
        return checkError;
    }
    
    /**
     * Список контрагентов заданного клиента.
     * 
     * @return 
     */
    public List<SelectItem> getContragentItems() {
        // Empty until goEditMode loads contragents; the list is rebuilt on each call, with the id
        // as value and "Name, INN" as label.
        if (contragents == null) {
            return Collections.emptyList();
        }
        List<SelectItem> ret = new ArrayList<>();
        String name;
        for (PbDocument contragent : contragents.getAll()) {
            name = contragent.obtainFieldValue("Name") + ", " + contragent.obtainFieldValue("INN");
            ret.add(new SelectItem(contragent.getId(), name));
        }
        return ret;
    }   
   
    /**
     * Сбросить uploadedFile.
     * При смене типа шаблона.
     * 
     * @param valueChangeEvent 
     */
    public void changeTempleteTypeListener(ValueChangeEvent valueChangeEvent) {
        // Only a real change to a non-null template resets the file input with id dc_if1, so the
        // displayed file matches the bean-side clearing done in setTemplate.
        if (valueChangeEvent.getNewValue() != null && !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())){
            UIComponent comp = JSFUtils.findComponent("dc_if1");
            if (comp != null) {
               RichInputFile inputFile = (RichInputFile)comp;
               inputFile.resetValue();
            }
        }        
    }

    public String getNaturalClientTypeCode() {
        return PreloanConfig.DOC_CODE_CLIENT;
    }

    public void setSelectedNaturalInBaseId(Long selectedNaturalInBaseId) {
        this.selectedNaturalInBaseId = selectedNaturalInBaseId;
    }

    public Long getSelectedNaturalInBaseId() {
        return selectedNaturalInBaseId;
    }
   
    /**
     * Сбросить selectedNaturalInBaseId.     
     * 
     * @param valueChangeEvent 
     */
    public void changeSelectedNaturalListener(ValueChangeEvent valueChangeEvent) {
        // Choosing a person from the list cancels a person chosen by database id, so only one of
        // the two choices stays set.
        if (valueChangeEvent.getNewValue() != null){
            selectedNaturalInBaseId = null;
        }        
    }
    
    /**
     * Сбросить selectedNatural.     
     * 
     * @param valueChangeEvent 
     */
    public void changeNaturalInBaseListener(ValueChangeEvent valueChangeEvent) {
        // The reverse case: a database id clears the list choice, which doImport needs before it
        // falls back to loading by id, and re-renders the pflParam component when present.
        if (valueChangeEvent.getNewValue() != null){
            selectedNatural = null;
            UIComponent comp = JSFUtils.findComponent("pflParam");
            if (comp != null) {                               
                AdfFacesContext.getCurrentInstance().addPartialTarget(comp);
            }
        }        
    }

    public Boolean getIsBankContragent() {
        // Account 51 switches line editing from counterparties to client bank accounts;
        // balanceAccount must be set.
        return balanceAccount.equals("51");
    }

    public void setIdBankAccount(Long idBankAccount) {
        this.idBankAccount = idBankAccount;
    }

    public Long getIdBankAccount() {
        return idBankAccount;
    }
    
    /**
     * Список банковских счетов выбранного клиента.
     * 
     * @return 
     */
    public List<SelectItem> getBanksItems() {
        if (listClientBankAccounts == null) {
            return Collections.emptyList();
        }

        List<SelectItem> ret = new ArrayList<>();
        for (PbDocument docAccount : listClientBankAccounts) {
            // The label is the bank's FullName from the gloss entry for the account's Bank id as
            // of the account document's date, followed by the account number; the value is the
            // account document id that listenOk resolves.
            ret.add(new SelectItem(docAccount.getId(), ((String) ejbGloss.find((Long) docAccount.obtainFieldValue("Bank"), docAccount.getDat()).obtainAddFieldValue("FullName")) + " " + ((String) docAccount.obtainFieldValue("Account"))));
        }
        return ret;
    }

    public String getSelectedJudicalName() {
        // Looks up the display label of selectedJudical in the same map that fills
        // getJudicalsList.
        return judicals.getMap().get(selectedJudical);
    }
    
    public String getSelectedDateFormatted() {
        // Formats with the bean's dd.MM.yyyy pattern; selectedDate must be set.
        return dateFormat.format(selectedDate);
    }        
}
