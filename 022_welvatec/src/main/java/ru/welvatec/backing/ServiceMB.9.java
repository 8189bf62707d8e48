package ru.welvatec.backing;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Date;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.faces.validator.ValidatorException;
import javax.sql.rowset.serial.SerialBlob;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.context.AdfFacesContext;
import org.apache.myfaces.trinidad.event.PollEvent;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.abs.TimeContainer;
import ru.welvatec.aml.PurposeLogic;
import ru.welvatec.aml.temporalEntity.FuzzyCompareResult;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.expiredPassport.ExpiredPassportController;
import ru.welvatec.findDoc.PbFindUtils;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.fns.smev.SmevFNS;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

public class ServiceMB extends PbAbstractWebBeanWithTransport {
    /**
     * Each EJB is looked up once, when the bean instance is created.
     */
    private final ClientsGeneralLogic ejbClientLogic = (ClientsGeneralLogic) PbUtils.lookupEjb(ClientsGeneralLogic.class);

    private final PurposeLogic ejbPurposeLogic = (PurposeLogic) PbUtils.lookupEjb(PurposeLogic.class);

    private final ExpiredPassportController ejbExpiredPassport = (ExpiredPassportController) PbUtils.lookupEjb(ExpiredPassportController.class);

    private final SmevFNS ejbFNS = (SmevFNS) PbUtils.lookupEjb(SmevFNS.class);
        

    public static class PurposeItem implements PbTableModelItem {
        private String purpose;
        private String main;
        private Long id;
        private Long parentId;


        public PurposeItem(Long id, String main, Long parentId, String purpose) {
            this.id = id;
            this.main = main;
            this.purpose = purpose;
            this.parentId = parentId;
        }
        
        public void setPurpose(String purpose) {
            this.purpose = purpose;
        }

        public String getPurpose() {
            return purpose;
        }

        public void setMain(String main) {
            this.main = main;
        }

        public String getMain() {
            return main;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public Long getId() {
            return id;
        }

        public void setParentId(Long parentId) {
            this.parentId = parentId;
        }

        public Long getParentId() {
            return parentId;
        }
        
        /**
         * The row key is the payment id, the same value getId returns.
         */
        public Object getKey() {
            return id;
        }

    }
    
    private Tab selectedTab;
    /**
     * With no tab chosen yet, the first access selects APP_UPDATE.
     */
    public Tab getSelectedTab() {
        if (selectedTab==null)
            selectedTab = Tab.APP_UPDATE;
        return selectedTab;
    }
    
    public static enum Tab {APP_UPDATE, UPDATE_DIC, SYSTEM, UTILITIES, LISENCE_INFO, TESTING, PARSEBKI};
    
    private Long tempClientDocId;
    
    

    private final PbTableModel<PurposeItem> purposesModel;

    FuzzyCompareResult fuzzyCompareResult = new FuzzyCompareResult();

    private Long idReceiver;
    private Date datfrom;
    private Double thresholdWord;
    private Double thresholdSentence;
    
    public void setIdReceiver(Long idReceiver) {
        this.idReceiver = idReceiver;
    }

    public Long getIdReceiver() {
        return idReceiver;
    }

    public void setDatfrom(Date datfrom) {
        this.datfrom = datfrom;
    }

    public Date getDatfrom() {
        return datfrom;
    }

    public void setThresholdWord(Double thresholdWord) {
        this.thresholdWord = thresholdWord;
    }

    public Double getThresholdWord() {
        return thresholdWord;
    }

    public void setThresholdSentence(Double thresholdSentence) {
        this.thresholdSentence = thresholdSentence;
    }

    public Double getThresholdSentence() {
        return thresholdSentence;
    }

    private List<SelectItem> listPaymentTypes;

    public void validateThreshold(FacesContext facesContext, 
                                           UIComponent uIComponent, 
                                           Object object) {
        if (object instanceof Double) {
            double wordThreshold = (Double)object;
            // Both bounds are inclusive, so 0 and 1 pass. Any value that is not a Double is
            // rejected by the else branch.
            if (wordThreshold < 0 || wordThreshold > 1) {
                throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                                      "Ошибка",
                                                      "Введите число с плавающей точкой меньше 1  и больше 0"));
            }
        } else {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                                      "Ошибка",
                                                      "Введите число с плавающей точкой меньше 1 и больше 0"));
        }
    } 

    public void setListPaymentTypes(List<SelectItem> listPaymentTypes) {
        this.listPaymentTypes = listPaymentTypes;
    }

    private String selectedPaymentType;

    public void setSelectedPaymentType(String selectedPaymentType) {
        this.selectedPaymentType = selectedPaymentType;
    }

    public String getSelectedPaymentType() {
        return selectedPaymentType;
    }
    
    public void doFuzzyComparation(ActionEvent actionEvent) {
        Date dateTo = PbUtils.obtainCurrentDate();
        try {
            // The window runs from datfrom to today's date. The sentence threshold is passed
            // before the word threshold, and the call depends on that order.
            this.fuzzyCompareResult = ejbPurposeLogic.obtainFuzzyEqualPayments(this.idReceiver, this.selectedPaymentType, this.datfrom, dateTo, this.thresholdSentence, this.thresholdWord);
            this.purposesModel.refresh();
        } catch (Exception ex) {
            JSFUtils.logError("Нечеткое сравнение строк в назначении платежа", "Ошибка при сравнении назначений платежей: ", ex);
        }
        // This runs outside the try, so after a failed comparison the previous result, or the
        // initial empty one, is written again.
        writeFuzzyResultToFile();
    }
    
    /**
     * This flattens the result into table rows: each compared payment, then its similar ones, with
     * parentId pointing to the compared payment. For example, {10:[11,12]} gives rows 10
     * (labelled, parent 10), 11 (parent 10) and 12 (parent 10). A payment listed under two
     * compared payments yields two rows with the same key.
     */
    public List<PurposeItem> getPurposeItems() {
        List<PurposeItem> ret = new ArrayList<PurposeItem>();
        for (Map.Entry<Long, List<Long>> entry : fuzzyCompareResult.getSimilarPaymentsMap().entrySet()) {
            Long comparedPaymentId = entry.getKey();
            ret.add(new PurposeItem(comparedPaymentId, "Сравниваемый платеж", comparedPaymentId, fuzzyCompareResult.getPurposesMap().get(comparedPaymentId)));
            for (Long similarPaymentId : entry.getValue()) {
                ret.add(new PurposeItem(similarPaymentId, "", comparedPaymentId, fuzzyCompareResult.getPurposesMap().get(similarPaymentId)));                 
            }
        }
        return ret;
    }

    private void writeFuzzyResultToFile() {
        String ls = System.getProperty("line.separator");
        String filePath = "c:\\test\\";
        // The name is stamped to the second. Two runs within the same second append to one file.
        // An empty result writes nothing and creates no file.
        String fileName = "test" + new java.text.SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(PbSystemData.getServerTime()) + ".txt";
        File file = new File(filePath + fileName);
        for (Map.Entry<Long, List<Long>> entry : fuzzyCompareResult.getSimilarPaymentsMap().entrySet()) {
            StringBuilder paymentPurpose = new StringBuilder();
            Long comparedPaymentId = entry.getKey();
            paymentPurpose.append("====================================================================================");
            paymentPurpose.append(ls);
            paymentPurpose.append(String.format("Сравниваемый платеж(главный) ID '%s':", comparedPaymentId));
            paymentPurpose.append(ls);
            // %n inside the format gives the platform line separator, the same as ls.
            paymentPurpose.append(String.format("Назначение платежа :%n%s",fuzzyCompareResult.getPurposesMap().get(comparedPaymentId)));
            paymentPurpose.append(ls);
            paymentPurpose.append(ls);
            paymentPurpose.append("----------------------------------------------------------------------------------");
            paymentPurpose.append(ls);
            for (Long similarPaymentId : entry.getValue()) {
                paymentPurpose.append(String.format("Платеж ID '%s':", similarPaymentId));
                paymentPurpose.append(ls);
                paymentPurpose.append(String.format("Назначение платежа :%n%s", fuzzyCompareResult.getPurposesMap().get(similarPaymentId)));
                paymentPurpose.append(ls);
                paymentPurpose.append("----------------------------------------------------------------------------------");
                paymentPurpose.append(ls);
            }
            writeFuzzyResultRecordToFile(paymentPurpose.toString(), file);
        }
    }
    
    private void writeFuzzyResultRecordToFile(String resulRecord,File file) {
        // The writer opens in append mode and closes once per record. A failing disk therefore
        // yields one error message per compared payment, and the Cyrillic text is written in the
        // platform default charset.
        try (FileWriter fr = new FileWriter(file, true)) {
            fr.write(resulRecord);
        } catch (IOException ex) {
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Нечеткое сравнение строк в назначении платежа", "Ошибка записи в файл результатов сравнения назначений платежей!");
        }
    }

    // Creates a test AML config version from a local XML file
    public void createTestAmlConfigVersion11889(ActionEvent event) throws IOException, SQLException {
        Path configPath = Paths.get("C:/Temp/11889/aml-config.xml");
        PbDocument doc = ejbDoc.initiate("AmlConfigVersion", null, null);
        ejbWorkFlow.moveState(doc, "CREATED", null);
        // The suffix is drawn from 0 to 999999, e.g. "99.0.4711". The same value also names the
        // attached file.
        String versionNumber = "99.0." + new Random().nextInt(1000000);
        String fileName = "aml-config-" + versionNumber + ".xml";
        // The whole file is read into memory. If it is absent, the IOException comes after the
        // document was already initiated and moved to CREATED.
        MultiMedia mm = ejbDoc.createMultiMedia(new SerialBlob(Files.readAllBytes(configPath)), doc.getId(), "application/xml", fileName);
        doc.put("VersionNumber", versionNumber);
        doc.put("Description", "Тестовая версия");
        // The multimedia record is created first because it needs the document id, and its id is
        // then stored on the document.
        doc.put("IdXml", mm.getId());
        ejbWorkFlow.moveState(doc, "CREATED", null);
    }

    public String getTimeContainerSwitchLabel() {
        return TimeContainer.isEnabled() ? "Выключить запись" : "Включить запись";
    }

    public void switchTimeContainerOnOff(ActionEvent event) {
        if (TimeContainer.isEnabled())
            TimeContainer.disable();
        else
            TimeContainer.enable();
    }

    public String getTimeContainerMedianSwitchLabel() {
        return TimeContainer.isMedianEnabled() ? "Выключить запись медианы" : "Включить запись медианы";
    }

    public void switchTimeContainerMedianOnOff(ActionEvent event) {
        if (TimeContainer.isMedianEnabled())
            TimeContainer.disableMedian();
        else
            TimeContainer.enableMedian();
    }

    public void clearTimeContainerStat(ActionEvent event) {
        TimeContainer.clear();
    }

    public void logTimeContainerStat(ActionEvent event) {
        TimeContainer.statHierarchySingleLog();
    }
    
    public void validateNumberNonZero(FacesContext facesContext, UIComponent uIComponent, Object object) {
        String[] err = ejbValidators.validateNumberNonZero(object);
        // A null or empty err[0] means the value is valid. Otherwise err[0] is the summary and
        // err[1] the detail.
        if (err[0]!=null && !err[0].equals("")) {
            FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1]);
            throw new ValidatorException(message);
        }
    }

    public Long getTempClientDocId() {
        return tempClientDocId;
    }

    public void setTempClientDocId(Long tempClientDocId) {
        this.tempClientDocId = tempClientDocId;
    }

    public void formRMSPCheckDoc(ActionEvent actionEvent) {
        if (tempClientDocId==null)
            throw new BusinessLogicException("Не введен ID документа клиента");
        Glossary glSetting = obtainActiveSetting();
        Integer period = (Integer)glSetting.obtainAddFieldValue("CheckPeriod");
        // For example, with CheckPeriod 30 the cut-off is the server date minus 30 days.
        // CheckPeriod must be set, since a null fails on unboxing.
        Date minCheckDate = PbUtils.addDay(PbSystemData.getServerDate(),-1*period);
        Map<Long, PbDocument> mapRoleByParent = null;
        // Roles are IP roles in ACTIVE or CREATED state whose last check is on or before the
        // cut-off. The next query adds those never checked.
        List<PbDocument> listIpRoles = ejbDoc.find(ejbClientLogic.obtainClientRoleDocumentCode("IP"))
            .where().state().eq("ACTIVE","CREATED").and().field("RMSPCheckDate").le(minCheckDate).readFields("RMSPCheckDate","SizeCategory").getAll();
        listIpRoles.addAll(ejbDoc.find(ejbClientLogic.obtainClientRoleDocumentCode("IP"))
            .where().state().eq("ACTIVE","CREATED").and().field("RMSPCheckDate").isNull().readFields("RMSPCheckDate","SizeCategory").getAll());
        // When no IP role is due anywhere, nothing is formed for the client.
        if (listIpRoles.size()>0) {
                mapRoleByParent = PbFindUtils.mapSingleChildByParentId(listIpRoles);
                PbDocument client = null;
                if (tempClientDocId!=null)
                    client = ejbDoc.find(tempClientDocId);
                if (client!=null) {
                    // The map holds only roles due for a check, so a client whose role is not due
                    // gets a null role.
                    PbDocument role = mapRoleByParent==null?null:mapRoleByParent.get(client.getId());
                    ejbRMSPLogic.formCheckDoc(client, role);
                }
        }
    }
    
    public void formInnSingularCheck(ActionEvent actionEvent) {
        if (tempClientDocId==null)
            throw new BusinessLogicException("Не введен ID документа клиента");
        PbDocument client = ejbDoc.find(tempClientDocId);
        ejbFNS.initCheckNPINN(Arrays.asList(client));
    }
    
    public void formPassportValidityCheck(ActionEvent actionEvent) {
        if (tempClientDocId != null) {
            ejbDoc.find(tempClientDocId);
        } else {
            throw new BusinessLogicException("Не введен ID документа клиента");
        }
    }

    public void formEGRULIPExcCheck(ActionEvent actionEvent) {
        if (tempClientDocId!=null) {
            PbDocument client = ejbDoc.find(tempClientDocId);
            PbDocument role = ejbClientLogic.obtainIPRoleDocument(client);
            ejbFNS.initEGRULIPExcCheckDoc(client, role);
        } else {
            throw new BusinessLogicException("Не введен ID документа клиента");
        }
    }
    
    /**
     * This picks the first active RMSPSetting entry whose Activity field is Boolean TRUE. If
     * several qualify, the order returned by findAllActive decides.
     */
    private Glossary obtainActiveSetting() {
        List<Glossary> list = ejbGloss.findAllActive("RMSPSetting",PbSystemData.getServerDate());
        for (Glossary gl : list) {
            if (gl.obtainAddFieldValue("Activity")!=null && Boolean.TRUE.equals(gl.obtainAddFieldValue("Activity")))
                return gl;
        }
        // This is reached only when no active entry has Activity set to TRUE.
        throw new BusinessLogicException("Не найдено активных профилей проверки по РМСП в справочнике RMSPSetting.");
    }    

    public void updateExpiredPassportsFromFile(ActionEvent actionEvent) {
       // The work runs in the shared bean. The flag turns on the poll that watches for completion,
       // and the partial target re-renders the container so the poll appears.
       obtainSharedServiceMB().updateExpiredPassportsFromFile(actionEvent);
       isExpiredPassportsUpdatePollRendered = true;
       AdfFacesContext.getCurrentInstance().addPartialTarget(expiredPassportsCntr);
    }

    public void updateExpiredPassportsFromWebServicee(ActionEvent actionEvent) {
       obtainSharedServiceMB().updateExpiredPassportsFromWebServicee(actionEvent);
       isExpiredPassportsUpdatePollRendered = true;
       AdfFacesContext.getCurrentInstance().addPartialTarget(expiredPassportsCntr);
    }

    private RichPanelGroupLayout expiredPassportsCntr;

    private Boolean isExpiredPassportsUpdatePollRendered = false;

    /**
     * The poll ends only once the controller reports no update running. Re-rendering the container
     * then hides it.
     */
    public void checkUpdateExpiredPassports(PollEvent pollEvent) {
        if (!ejbExpiredPassport.obtainIsUpdateRunning()) {
            isExpiredPassportsUpdatePollRendered = false;
            AdfFacesContext.getCurrentInstance().addPartialTarget(expiredPassportsCntr);
        }
    }
   
    public void updateKbkFromFiles(ActionEvent actionEvent) {        
        obtainSharedServiceMB().updateKbkFromFiles(actionEvent);
        // The container is re-rendered so the updated KBK data shows without a full page reload.
        AdfFacesContext.getCurrentInstance().addPartialTarget(getKbkCntr());
    }
    
    public Boolean getIsExpiredPassportsUpdatePollRendered() {
        return isExpiredPassportsUpdatePollRendered;
    }

    public void setIsExpiredPassportsUpdatePollRendered(Boolean expiredPassportsUpdatePollRendered) {
        this.isExpiredPassportsUpdatePollRendered = expiredPassportsUpdatePollRendered;
    }

}
