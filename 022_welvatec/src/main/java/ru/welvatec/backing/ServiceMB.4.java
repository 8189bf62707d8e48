package ru.welvatec.backing;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.faces.validator.ValidatorException;
import javax.sql.rowset.serial.SerialBlob;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.input.RichInputFile;
import oracle.adf.view.rich.component.rich.layout.RichPanelBox;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.commons.lang3.StringUtils;
import org.apache.myfaces.trinidad.model.UploadedFile;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.GeneralSystemLogic;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.general.generalLogic;
import ru.welvatec.install.FileType;
import ru.welvatec.install.Script;
import ru.welvatec.install.scriptParams.InputFileParameter;
import ru.welvatec.install.scriptParams.ScriptParameter;
import ru.welvatec.install.scriptParams.SelectParameter;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.multimediatree.MultiMediaTreeNodeType;
import ru.welvatec.preloan.InstallLibrary;
import ru.welvatec.service.PbService;
import ru.welvatec.system01.PbMainSingleton;

public class ServiceMB extends PbAbstractWebBeanWithTransport {

    private byte[] uploadedFileContent;

    private byte[] decodedFileContent;

    private String uploadedFileName;

    private String signer;

    private String certificateIssuer;

    private String encryptionAlgorithm;

    private final InstallLibrary ejbInstalLibrary;

    private final PbMainSingleton ejbMainSingleton = (PbMainSingleton) PbUtils.lookupEjb(PbMainSingleton.class);

    private final PbService ejbService = (PbService) PbUtils.lookupEjb(PbService.class);

    private final generalLogic ejbGeneralLogic = (generalLogic) PbUtils.lookupEjb(generalLogic.class);

    private final GeneralSystemLogic ejbGeneralSystemLogic  = (GeneralSystemLogic) PbUtils.lookupEjb(GeneralSystemLogic.class);

    private PbDocument doc;

    public void setSelectedScripts(List<Script> selectedScripts) {
        this.selectedScripts = selectedScripts;
    }

    public List<Script> getSelectedScripts() {
        return selectedScripts;
    }

    private final List<SelectItem> scriptItems = new ArrayList<>();
    private List<Script> selectedScripts = new ArrayList<>();
    private Script selectedScriptWithPars;

    public List<SelectItem> getScriptItems() {
        if (scriptItems.isEmpty() && ejbGlossList.existsList("GENERALOPTIONS")) {
            for (Script script : ejbInstalLibrary.obtainAllScripts()) {
                SelectItem scriptItem = new SelectItem(script, script.obtainName(), script.obtainShortDescription());

                scriptItems.add(scriptItem);
            }
            Collections.sort(scriptItems, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return ((SelectItem)o1).getLabel().compareTo(((SelectItem)o2).getLabel());
                }
            });
        }
        return scriptItems;
    }

    public void validateServerFilePath(FacesContext facesContext, UIComponent uIComponent, Object object) {
        File file = new File((String) object);
        if (file.exists() && file.isFile()) {
            return;
        }
        throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка", "Не найден файл " + object));
    }    
    
    public void syncDictsWithAbs (ActionEvent actionEvent) {
        try {
            ejbInstalLibrary.syncDictsWithAbs();
        } catch (Throwable e) {
            JSFUtils.logError(e);
        }
    }    
    
    public void clearCache(ActionEvent actionEvent) {
        ejbService.clearCache();
    }    
    
    private RichPopup popupScriptParameters; 
    
    public void setPopupScriptParameters(RichPopup popupScriptParameters) {
        this.popupScriptParameters = popupScriptParameters;
    }

    public RichPopup getPopupScriptParameters() {
        return popupScriptParameters;
    }    
    
    public void runScriptWithParameters (DialogEvent dialogEvent) {
        if (DialogEvent.Outcome.ok.equals(dialogEvent.getOutcome())) {
            try {
                ejbInstalLibrary.doUpdate(Arrays.asList(selectedScriptWithPars));
                String msg = selectedScriptWithPars.obtainRetMessage();
                msg = "Скрипт '" + selectedScriptWithPars.getClass().getSimpleName() + "' успешно прогнан." + (StringUtils.isBlank(msg) ? "" : (" " + msg));
                JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, msg );
                refreshListScriptNewRequired();
            } catch (Exception e) {
                popupScriptParameters.hide();
                Throwable cause = BusinessLogicException.obtainCause(e);
                JSFUtils.logError(new BusinessLogicException("Ошибка при прогоне скрипта '" + selectedScriptWithPars.getClass().getSimpleName() + "'. " + cause.getMessage(), e));
            }
        }
    }    
    
    public Script getSelectedScriptWithPars() {
        return selectedScriptWithPars;
    }    
    
    public List<SelectItem> obtainScriptParSelectItems (ScriptParameter parameter) {
        if (parameter instanceof SelectParameter) { 
            List<SelectItem> ret = new ArrayList<>();
            SelectParameter selectParameter = (SelectParameter) parameter;
            for (Object posibleValue : selectParameter.getPossibleValues()) {
                ret.add(new SelectItem(posibleValue, selectParameter.obtainSelectItemName(posibleValue), selectParameter.obtainSelectItemDescr(posibleValue)));
            }
            return ret;
        }
        return Collections.emptyList();
    }    
    
    public List<FileType> obtainScriptParAllowedTypes (ScriptParameter parameter) {
        if (parameter instanceof InputFileParameter) { 
            InputFileParameter selectParameter = (InputFileParameter) parameter;
            List<FileType> ret = selectParameter.getAllowedTypes();
            return ret;
        }
        return Collections.emptyList();
    }
    
    public void validateScriptParFile(FacesContext facesContext, UIComponent uIComponent, Object object) {
        String paramName = ((RichInputFile)uIComponent).getLabel();
        ScriptParameter par = getSelectedScriptWithPars().getParameters().getParameterByName(paramName);        
        UploadedFile uploadedFile = (UploadedFile) object;
        MultiMediaTreeNodeType type = MultiMediaTreeNodeType.obtainTypeByFileName(uploadedFile.getFilename());
            
            // No allowed types configured means any file is accepted
            if (obtainScriptParAllowedTypes(par).size() == 0) {
                return;
            }
            
            boolean ok = false;
            for (FileType t : obtainScriptParAllowedTypes(par)) {
                if (t.getMime().equals(type.getCode())) {
                    ok = true;
                    break;
                }
            }
            if (!ok) {
                String typesForMess = "";
                for (FileType t : obtainScriptParAllowedTypes(par)) {
                    typesForMess += (typesForMess.equals("") ? "" : ", ") + t.getExtension();
                }
                throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Неверный тип файла", "Загружать можно только файлы следующих типов: " + typesForMess + "."));
            }
    } 

    public void onScriptParFileUpload(ValueChangeEvent valueChangeEvent) {                
         String paramName = ((RichInputFile)valueChangeEvent.getComponent()).getLabel();
         UploadedFile file = (UploadedFile) valueChangeEvent.getNewValue();
         try {
            String uploadedFileName = file.getFilename();
            String uploadedFileContentType = FacesContext.getCurrentInstance().getExternalContext().getMimeType(uploadedFileName);
            BufferedInputStream in = new BufferedInputStream(file.getInputStream());
            long lngth = file.getLength();
            int len = (int)lngth;
            byte[] uploadedFileContent = new byte[len];
            int cnt = 0, nmb =1;
            // Read the whole upload into memory
            while(nmb > 0) {
                nmb = in.read(uploadedFileContent, cnt, len - cnt);
                cnt+=nmb;
            }  
            Map<String, Object> mp = new TreeMap<>();
            mp.put("ContentType", uploadedFileContentType);
            mp.put("Data", new SerialBlob(uploadedFileContent));
            mp.put("FileName", uploadedFileName);
            getSelectedScriptWithPars().getParameters().getParameterByName(paramName).setValue(mp);
         } catch (Exception ex) {
            JSFUtils.logError("Ошибка при загрузке файла", "Ошибка при загрузке файла", ex);
        }        
    }
    
    public void setSigner(String signer) {
    }
    
    public String getSigner() {
        return signer;
    }
    
    public void setCertificateIssuer(String certificateIssuer) {
    }

    public String getCertificateIssuer() {
        return certificateIssuer;
    }
    
    public void setEncryptionAlgorithm(String encryptionAlgorithm) {
    
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }
    
    public class LogRecord {
        private final GeneralSystemLogic.PbMessageType type;
        private final String message;
        private final Timestamp time;
        private final String imagePath;   
        private final PbDocument doc;
        
        private LogRecord(PbDocument doc) {
            type = GeneralSystemLogic.PbMessageType.valueOf((String) doc.obtainFieldValue("Type"));
            message = (String) doc.obtainFieldValue("Message");
            time = (Timestamp) doc.obtainFieldValue("Time");
            this.doc = doc;
            if (type.equals(GeneralSystemLogic.PbMessageType.ERROR)) this.imagePath = "/resources/icon/error.png";
            else if (type.equals(GeneralSystemLogic.PbMessageType.WARNING)) this.imagePath = "/resources/icon/warning.png";
            else this.imagePath = "/resources/icon/info.png";
        }

        public GeneralSystemLogic.PbMessageType getType() {
            return type;
        }

        public String getMessage() {
            return message;
        }

        public Timestamp getTime() {
            return time;
        }

        public String getImagePath() {
            return imagePath;
        }

        public PbDocument getDoc() {
            return doc;
        }
        
    }
    
    public void listenLoadExcelDialog(DialogEvent dialogEvent) {

        Long parentId = null;

        FileType fileType = null;
    }   
    
    public void validateExcelFile(FacesContext facesContext, UIComponent uIComponent, Object object) {
        UploadedFile uf = (UploadedFile) object;
        String fileName = uf.getFilename();
        if (fileName.endsWith(".xls.sig") || fileName.endsWith(".xlsx.sig")) {
            return;
        }
        throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Неверный тип файла", "Загружать можно только файлы c расширением sig. Концовка имени файла должна быть .xls или .xlsx"));
    }    


    public void onFileAutoSubmit(ValueChangeEvent valueChangeEvent) {
         UploadedFile uf = (UploadedFile) valueChangeEvent.getNewValue();
         try {
            BufferedInputStream in = new BufferedInputStream(uf.getInputStream());
            long lngth = uf.getLength();
            int len = (int)lngth;
            uploadedFileContent = new byte[len];
            int cnt = 0, nmb =1;
            while(nmb > 0) {
                nmb = in.read(uploadedFileContent, cnt, len - cnt);
                cnt+=nmb;
            }  
         } catch (IOException ex) {
            JSFUtils.logError("Ошибка при загрузке файла", "Ошибка при загрузке файла", ex);
            uploadedFileContent = new byte[0];
            return;
        }        
        // Signed files are verified and unwrapped; the signature details are kept for display
        if (uf.getFilename().endsWith("sig")) {
            try {
                Map<String, Object> fileData = ejbGeneralLogic.verifySignature(uploadedFileContent);
                decodedFileContent = (byte[])fileData.get("Data");
                signer = (String)fileData.get("Subject");
                certificateIssuer = (String)fileData.get("Issuer");
                encryptionAlgorithm = (String)fileData.get("Algorithm");
                uploadedFileName = uf.getFilename();
            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при проверке подписи", "Ошибка при проверке подписи", ex);
                decodedFileContent = new byte[0];
                signer = "";
                certificateIssuer = "";
                encryptionAlgorithm = "";
                uploadedFileName = "";
                uploadedFileContent = new byte[0];
            }
        } else {
            uploadedFileName = uf.getFilename();
        }
    }  
    
    private String userCodeReadLogStackTrace;

    public void stopUserLogReadStackTrace(ActionEvent actionEvent) {
        if (userCodeReadLogStackTrace != null) {
            ejbMainSingleton.stopUserToLogReadStackTrace(userCodeReadLogStackTrace);
            String ms = "Прекращено расширенное протоколирование доступа к чувствительным данным для " + ejbGloss.find("USER", userCodeReadLogStackTrace).getVisibleValue();
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, ms);
        }
    }   
    
    public void addUserLogReadStackTrace(ActionEvent actionEvent) {
        if (userCodeReadLogStackTrace != null) {
            ejbMainSingleton.addUserToLogReadStackTrace(userCodeReadLogStackTrace);
            String ms = "Включено расширенное протоколирование доступа к чувствительным данным для " + ejbGloss.find("USER", userCodeReadLogStackTrace).getVisibleValue();
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, ms);
        }
    }   
    
    public void clearUserLogReadStackTrace(ActionEvent actionEvent) {
        ejbMainSingleton.clearUserToLogReadStackTrace();
        String ms = "Прекращено расширенное протоколирование доступа к чувствительным данным для всех пользователей";
        JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, ms);
    }      
    
    public void switchReadLog(ActionEvent actionEvent) {
        try {
            if (getIsAdmin()) {
                ejbGeneralSystemLogic.switchReadLogOn(!ejbGeneralSystemLogic.getReadLogOn(), readLogPassw);
                AdfFacesContext.getCurrentInstance().addPartialTarget(getPanelReadLog());
            } else {
                String str = "Данную операцию может осуществлять только администратор";
                JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, str);
            }
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при переключении протоколирования чтения", "Ошибка при переключении протоколирования чтения", ex);
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Ошибка при переключении", ex.getMessage());
        }
    

    }   
    
    private String readLogPassw;       
    
    private RichPanelBox panelReadLog;

    public void setPanelReadLog(RichPanelBox panelReadLog) {
        this.panelReadLog = panelReadLog;
    }
    
    public RichPanelBox getPanelReadLog() {
        return panelReadLog;
    }
    
}
