/*
 * Backs a client-form page fragment. The constructor reads the client document from the EL
 * attribute attrs.doc and the co-applicant list and main applicant from ApplicationEditMB in
 * page-flow scope. Getters drive what the page renders, and most of them turn a glossary id stored
 * in a document field into its code and compare it with fixed codes. Validators return two-element
 * message arrays. Action listeners write values back through the document controller's
 * putFieldValue. hasSpouse and totalIncome are computed on first read and kept for the life of the
 * bean. The phone-call action puts its outcome in msgBoxText and then shows the bound popupMsgBox.
 */
package ru.welvatec.backing.preloan.schema01;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;

import oracle.adf.view.rich.component.fragment.UIXDeclarativeComponent;
import oracle.adf.view.rich.component.rich.RichPopup;

import ru.welvatec.GlossaryController;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.preloan.TemporalEntity.CoApplicant;
import ru.welvatec.preloan.schema1.TemporalEntity.PhonesItem01;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.web.ListenersEJB;
import ru.welvatec.web.ValidatorsEJB;

public class Client01MB {
    private UIXDeclarativeComponent comp;
    protected PbDocumentController ejbFacade = (PbDocumentController)PbUtils.lookupEjb(PbDocumentController.class);
    private PbDocumentTypeController ejbDocType;
    protected GlossaryController ejbGloss = (GlossaryController)PbUtils.lookupEjb(GlossaryController.class);
    private ListenersEJB ejbListener = (ListenersEJB)PbUtils.lookupEjb(ListenersEJB.class);
    private PbMainSingleton ejbMainSingleton = (PbMainSingleton)PbUtils.lookupEjb(PbMainSingleton.class);
    protected ValidatorsEJB ejbValidators;
    protected preloanGeneralLogic ejbLogic;
    private PbDocumentWorkFlowWeb ejbWorkFlow;
    protected BigDecimal totalIncome;
    private Boolean hasSpouse;
    
    
    protected PbDocument doc;
    protected Date dat;
    private RichPopup popupMsgBox;

    /**
     * doc must be read before dat, because dat is taken from it. attrs.doc must therefore resolve
     * to a document, or the constructor fails.
     */
    public Client01MB() {
        super();
        ejbDocType = (PbDocumentTypeController)PbUtils.lookupEjb(PbDocumentTypeController.class);
        ejbValidators = (ValidatorsEJB) PbUtils.lookupEjb(ValidatorsEJB.class);
        ejbLogic = (preloanGeneralLogic) PbUtils.lookupEjb(preloanGeneralLogic.class);
        ejbWorkFlow = (PbDocumentWorkFlowWeb) PbUtils.lookupEjb(PbDocumentWorkFlowWeb.class);
        comp = (UIXDeclarativeComponent)JSFUtils.getELValue("#{comp}",UIXDeclarativeComponent.class);
        doc = (PbDocument)JSFUtils.getELValue("#{attrs.doc}", PbDocument.class);
        dat = doc.getDat();
        listCoApplicants = (List)JSFUtils.getELValue("#{pageFlowScope.ApplicationEditMB.coApplicants}", List.class);
        mainApplicant = (PbDocument)JSFUtils.getELValue("#{pageFlowScope.ApplicationEditMB.mainApplicant}", PbDocument.class);
    }

    public void setDoc(PbDocument doc) {
        this.doc = doc;
    }

    public PbDocument getDoc() {
        return doc;
    }
    
    public void updateFIO(ValueChangeEvent valueChangeEvent) {
        ejbListener.updateFIO(valueChangeEvent.getNewValue(), valueChangeEvent.getOldValue(),doc);
    }
    
    /**
     * Sets IncomeSpouse to zero when the marital status changes to a status other than the
     * glossary entries Married or MarriedInOfficial in MARTSTAT. A null value, an unchanged value
     * or either married status leaves the document alone. For example, changing from the Married
     * id to any other status id zeroes the spouse income.
     */
    public void updateSpouse(ValueChangeEvent valueChangeEvent) {
       UIComponent uiComponent = valueChangeEvent.getComponent();
        Object newVal, oldVal;
    
        newVal = valueChangeEvent.getNewValue();
        oldVal = valueChangeEvent.getOldValue();
        
        if(newVal == null)
            return;
        
        if(newVal.equals(oldVal))
            return;
        
        if(newVal.equals(ejbGloss.find("MARTSTAT", "Married").getId()))
            return;            
           
        if(newVal.equals(ejbGloss.find("MARTSTAT", "MarriedInOfficial").getId()))
            return;            
           
        ejbFacade.putFieldValue(doc, "IncomeSpouse", BigDecimal.ZERO);
    }
    
    /**
     * Returns an empty string in place of null, so callers need no null check. The field value
     * must hold a String, or the cast fails.
     */
    protected String obtainElement(String fieldCode) {
        String ret = (String)doc.obtainFieldValue(fieldCode);
        if(ret == null)
            return "";
        
        return ret;
    }
    
    /**
     * A block counts as confirmed once any value is stored in its ConfBlock field. confirmBlock
     * stores the current user's id there.
     */
    public Boolean getBlock01Confirmed() {
        return doc.obtainFieldValue("ConfBlock01") != null;
    }
    
    public Boolean getIsTo() {
        return ejbMainSingleton.isUserInRoles("PreLoanTO");
    }
    
    public Boolean getIsTpvd() {
        return ejbMainSingleton.isUserInRoles("PreLoanTPVD");
    }
    
    public Boolean getIsCaller() {
        return ejbMainSingleton.isUserInRoles("PreLoanCALLER");
    }
    
    public Boolean getCanSeeScoring() {
        return ejbLogic.canSeeScoring();
    }
    
    public Boolean getBlock02Confirmed() {
        return doc.obtainFieldValue("ConfBlock02") != null;
    }
    
    public Boolean getBlock03Confirmed() {
        return doc.obtainFieldValue("ConfBlock03") != null;
    }
    
    public Boolean getHasPreviousName() {
        return !isStringFieldEmpty("FamilyNamePrevious");
    }
    
    /**
     * The glossary lookup here passes a null date. Only the code Temporal gives true, and an empty
     * field gives false.
     */
    public Boolean getTemporaryRegistration() {
        Long id = (Long)doc.obtainFieldValue("RegistrationType");
        if (id == null)
            return false;
        
        String code = ejbGloss.find(id,null).getCode();
        
        if(code.equals("Temporal"))
            return true;
        return false;
    }
    
    public Boolean getHasRegistration() {
        Long id = (Long)doc.obtainFieldValue("RegistrationType");
        if (id == null)
            return false;
        
        // Any registration type code other than ZAbsent counts as having a registration. An empty
        // field counts as none.
        return ! "ZAbsent".equals(ejbGloss.find(id,null).getCode());
    }
    
    public Boolean getMainDocIsRussianPassport() {
        Long id = (Long)doc.obtainFieldValue("DocTypemain");
        if (id == null)
            return false;
        return "Passport".equals(ejbGloss.find(id,null).getCode());
    }
    
    /**
     * Both ZAbsent and Pensioner job types count as having no job. Every other code, including
     * Temporal, counts as employed.
     */
    public Boolean getHasJob() {
        Long id = (Long)doc.obtainFieldValue("JobType");
        if (id == null)
            return false;
        
        String code = ejbGloss.find(id,null).getCode();
        if(code.equals("ZAbsent"))
            return false;

        if(code.equals("Pensioner"))
            return false;

        return true;
    }
    
    public Boolean getTemporaryJob() {
        Long id = (Long)doc.obtainFieldValue("JobType");
        if (id == null)
            return false;
        
        String code = ejbGloss.find(id,null).getCode();
        
        if(code.equals("Temporal"))
            return true;
        return false;
    }
    
    public Boolean getBlock04Confirmed() {
        return doc.obtainFieldValue("ConfBlock04") != null;
    }
    
    public Date getDat() {
        return dat;
    }
     
    /**
     * The latest allowed birth date is the document date moved back by the minimum age, counted in
     * months. A minimum age of 18 for the client's Status gives addMonth(dat, -216).
     * getMinBirthDate does the same with the maximum age.
     */
    public Date getMaxBirthDate() {
        Integer minAge = ejbLogic.obtainClientMinimumAge((Long)doc.obtainFieldValue("Status"));
        
        return  PbUtils.addMonth(dat, -12*minAge);
    }
    
    
    public Date getMinBirthDate() {
        Integer maxAge = ejbLogic.obtainClientMaximumAge((Long)doc.obtainFieldValue("Status"));
        
        return  PbUtils.addMonth(dat, -12*maxAge);
    }
    
    /**
     * Registration may not predate birth. Without a birth date, the earliest allowed birth date is
     * the bound.
     */
    public Date getMinRegDate() {
        Date birthDate = (Date)doc.obtainFieldValue("BirthDate");
        return birthDate == null?getMinBirthDate():birthDate;
    }
    
    /**
     * The earliest passport issue date is 168 months, or 14 years, after the birth date. Without a
     * birth date it is 14 years after the earliest allowed birth date.
     */
    public Date getMinPasspDate() {
        Date birthDate = (Date)doc.obtainFieldValue("BirthDate");
        return PbUtils.addMonth(birthDate == null?getMinBirthDate():birthDate, 14 * 12);
    }
    
    public String[] validateGender(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        return ejbValidators.validateGender(object, label, doc, null);
    }
    
    public String[] validatePodr(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        return ejbValidators.validatePodr((String)object, label);
    }
    
    public String[] validateINN(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        return ejbValidators.validateINN((String)object, label, true);
    }
    
    
    /**
     * Accepts a value only if splitting on "@" gives exactly two non-empty parts. The returned
     * array keeps both entries null when the value passes; on failure, entry 0 holds a short
     * message and entry 1 holds a message naming the field label.
     */
    public String[] validateEmail(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        String[] err = new String[2];
        String val;
        val = (String)object;
        String[] arr;
        boolean ok;
        
        // String.split drops trailing empty strings. So "a@" yields one element and fails the
        // length test, "@b" yields an empty first part, and "a@b@c" yields three elements.
        arr = val.split("@");
        if(arr.length != 2) {
            ok = false;
        } else if(arr[0].length() == 0) {
            ok = false;
        } else if(arr[1].length() == 0) {
            ok = false;
        } else
            ok = true;
        
        if(!ok) {
            err[0] = "Неверный e-mail адрес";
            err[1] = "Неверный e-mail адрес. Поле " + label;
        }
       
        return err;
    }
    
    /**
     * additionalParameter is the code of another field, whose value is the upper limit. Long and
     * Integer values are compared as longs, and any other type becomes -1. An empty limit field
     * gives no error. A value of 5 against a limit of 3 fails, and the message names the limit
     * field by its metadata name.
     */
    public String[] validateIntegerNotGreaterThen(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        String[] err = new String[2];
        Long val;
        Integer otherValue;
        
        val = new Long((object instanceof Long)?((Long)object).longValue():
                (object instanceof Integer)?((Integer)object).intValue():(-1));
        
        otherValue = (Integer)doc.obtainFieldValue((String)additionalParameter);
        if(otherValue == null)
            return err;
        
        if(val.compareTo(new Long(otherValue)) > 0) {
            err[0] = "Неверное значение";
            err[1] = "Значение в поле " + label + " не может быть больше, чем в поле " + doc.obtainField((String)additionalParameter).getMetaData().getFieldName() + ".";
        }
        
        return err;
    }
    
    public Boolean getHasMainDocType() {
        return doc.obtainFieldValue("DocTypemain") != null;
    }

    /**
     * The 10-digit rule applies only when the main document type's glossary code, looked up at the
     * document date, is Passport. Other document types, or no type, pass any number.
     */
    public String[] validatePassportNumber(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        String[] err = new String[2];
        String val, passportTypeCode;
        val = (String)object;

        Long id = (Long)doc.obtainFieldValue("DocTypemain");
        if(id == null)
            return err;
      
        passportTypeCode = ejbGloss.find(id,dat).getCode();
            
        // The whole value must be ten digits: "4509123456" passes, and "4509 123456" fails.
        if(passportTypeCode.equals("Passport") && !val.matches("\\d{10}")) {
            err[0] = "Неверный номер российского паспорта";
            err[1] = "Номер российского паспорта должен состоять из 10 цифр. Без пробелов.";
        }
               
        return err;
    }
    
    public String[] validateName(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        return ejbValidators.validateName ((String) object, label);
    }
    
    /**
     * The full name must have three words when Patronic is filled and two when it is null or
     * empty. Each word is checked with testOneWord: result 0 marks one alphabet, 1 marks the
     * other, and anything else fails that word and stops the loop.
     */
    public String[] validateFIO(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        String[] err = new String[2];
        String val;
        val = (String)object;
        String[] arr;  
        // Splitting on single spaces means a double space creates an empty word, which changes the
        // count.
        arr = val.split(" ");
        String patronic = (String)doc.obtainFieldValue("Patronic");
        int correctLen = 3;
        if (patronic == null)
            correctLen = 2;
        
        if("".equals(patronic))
            correctLen = 2;
        
        String errMes = "";
        boolean ok, wasRussian, wasLatin;
        wasRussian = wasLatin = false;
        ok = false;
        if(arr.length == correctLen) {
            int res;
            
            for(String str : arr) {
               ok = false;
               res = ejbValidators.testOneWord(str, false);
               if(res == 0) {
                   ok = true;
                   wasRussian = ok;
               }
               if(res == 1) {    
                   ok = true;
                   wasLatin = true;
               }
               if(!ok) {
                    errMes =  "В ФИО могут быть использованы только символы. Каждое слово  должно быть с большой буквы. Смешение русских и латинских букв не допускается.";
                    break;
                }
            }
            // The mixing check runs after the loop, so its message replaces any per-word message.
            if(wasLatin && wasRussian) {
                errMes = "В ФИО не допускается смешение русских и латинских букв.";
            }
        } else {
            errMes = "ФИО не соответствует фамилии имени и отчеству.";
        }
        
        if(!"".equals(errMes)) {
            err[0] = "Неверно указано ФИО";
            err[1] = errMes  + "Поле " + label;
        }
        return err;
    }
    
   
    public String[] validateBirthPlace(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        return ejbValidators.validateBirthPlace((String) object, label);
    }    
    
    /**
     * Compares the JobSphera field with the id of glossary entry ZOther in JOBSPHERA. An empty
     * field gives false.
     */
    public Boolean getIsSpheraInoe() {
        return ejbGloss.find("JOBSPHERA","ZOther").getId().equals((Long)doc.obtainFieldValue("JobSphera"));    
    }
    
    private Boolean isStringFieldEmpty(String fldCode) {
        String str = (String)doc.obtainFieldValue(fldCode);
        
        if(str == null)
            return true;
        else if("".equals(str))
            return true;
        else 
            return false;
    }
    
    /**
     * Copies the registration address into the actual-address field.
     */
    public void putUrAddress(ActionEvent actionEvent) {
        ejbFacade.putFieldValue(doc, "AddrFact", (String)doc.obtainFieldValue("AddrReg")); 
    }
    
    /**
     * Computed once and cached in hasSpouse. It is true only when MartialStatus resolves, at the
     * document date, to Married or MarriedInOfficial.
     */
    public Boolean getHasSpouse() {
        if(hasSpouse == null) {
            Long id = (Long)doc.obtainFieldValue("MartialStatus");
            hasSpouse = id != null && ("Married".equals(ejbGloss.find(id,doc.getDat()).getCode()) || "MarriedInOfficial".equals(ejbGloss.find(id,doc.getDat()).getCode()));
        }
        
        return hasSpouse;
    }
    
    public Boolean getIsSpouseDocAdded() {
        return doc.obtainFieldValue("IdSpouse") != null;
    }
    
    protected List<CoApplicant> listCoApplicants;
    protected PbDocument mainApplicant;
    
    /**
     * Sums the main, additional and spouse income fields, skipping empty ones, and caches the
     * result. Main 50000, additional 10000 and spouse empty give 60000.
     */
    public BigDecimal getTotalIncome() {
        if(totalIncome == null) {
            totalIncome = BigDecimal.ZERO;
            BigDecimal wrk;
            wrk = (BigDecimal)doc.obtainFieldValue("IncomeMain");
            if(wrk != null)
                totalIncome = totalIncome.add(wrk);
            wrk = (BigDecimal)doc.obtainFieldValue("IncomeAdditional");
            if(wrk != null)
                totalIncome = totalIncome.add(wrk);
            
            wrk = (BigDecimal)doc.obtainFieldValue("IncomeSpouse");
            if(wrk != null)
                totalIncome = totalIncome.add(wrk);
        }
        
        return totalIncome;
    }
    
    public Boolean getIsNDFLSprav() {
        return isSprav("NDFLSprav");        
    }
    
    public Boolean getIsBancSprav() {
        return isSprav("BancSprav");        
    }
    
    /**
     * The field holds a glossary id. The code 2Absent means no certificate, and an empty field
     * also gives false.
     */
    private Boolean isSprav(String fieldCode) {
        Long id = (Long)doc.obtainFieldValue(fieldCode);
        if (id == null)
            return false;
        
        return !"2Absent".equals(ejbGloss.find(id,doc.getDat()).getCode());
    }
    
    public void setTotalIncome(BigDecimal totalIncome) {

    }
    
    public void reCalcScoring(ActionEvent actionEvent) {
        ejbLogic.fillScoringValues(doc);
    }
    
    public void confirmBlock01(ActionEvent actionEvent)  {
        confirmBlock("ConfBlock01");
    }
    
    public void confirmBlock02(ActionEvent actionEvent)  {
        confirmBlock("ConfBlock02");
    }
    
    public void confirmBlock03(ActionEvent actionEvent)  {
        confirmBlock("ConfBlock03");
    }
    
    public void confirmBlock04(ActionEvent actionEvent)  {
        confirmBlock("ConfBlock04");
    }
        
    /**
     * The stored user id is what makes the matching getBlockNNConfirmed return true.
     */
    private void confirmBlock(String fld) {
        ejbFacade.putFieldValue(doc, fld, this.ejbMainSingleton.obtainCurrentUserId());
    }
    
    /**
     * The doc parameter, not the field, is the parent searched here. Outside production mode, the
     * method looks for child CheckPhones documents in state CREATED. If any exist, it creates a
     * PhoneRecord under the first one and finishes it with an audio attachment. In production
     * mode, and when no check exists, it only sets a message.
     */
    public void makePhoneCall(PbDocument doc, String fieldCode, String phoneNumber) {
        RichPopup.PopupHints hints = new RichPopup.PopupHints();

        // The set holds the state ids that findChildren filters children by. Here it is only the
        // CREATED state of CheckPhones.
        Set<Long> st = new HashSet<>();
        
        if(!PbSystemData.getProductionMode()) {
        
            st.add(ejbDocType.findState(ejbDocType.find("CheckPhones").getId(), "CREATED").getId());
        
            List<PbDocument> lst = ejbFacade.findChildren(doc,
                                            Collections.emptyList(),
                                            ejbDocType.find("CheckPhones").getId(), 
                                            st,
                                            null, false, false);
        
            if(lst.size() > 0) {
                Map<String,Object> fldValues = new HashMap<>();
                fldValues.put("docId", doc.getId());
                fldValues.put("User", ejbMainSingleton.obtainCurrentUserId());
                fldValues.put("PhoneNumber", phoneNumber);
                fldValues.put("Time", PbSystemData.getServerTime());
                fldValues.put("FieldName", fieldCode);
            
                // The record is initiated with the first check's id as parent, the call details as
                // field values and the server date.
                PbDocument record = ejbFacade.initiate("PhoneRecord", 
                    lst.get(0).getId(), fldValues, PbSystemData.getServerDate());
            
                // outside production mode a stored sample recording is attached
                MultiMedia mm = ejbFacade.findMultiMedia(-701L);
                Map<String,Object> mp = new HashMap<>();
                mp.put("ContentType", "audio/mp3");
                mp.put("Data", mm.getData());
                mp.put("FileName", mm.getFileName());
            
                // Moving the record to FINISHED passes the content type, data and file name as the
                // attachment map.
                record = ejbWorkFlow.moveState(record, "FINISHED", mp);
                
                Map<Long, List<PhonesItem01>> phoneRecordsMap;
                phoneRecordsMap = (Map)JSFUtils.getELValue("#{pageFlowScope.phoneRecordsMap}", Map.class);
                
                // Drops the page-flow entry for this check document's id from phoneRecordsMap.
                phoneRecordsMap.remove(lst.get(0).getId());
            
                msgBoxText = "Аудиозапись звонка сохранена";
            } else {
                msgBoxText = "Аудио запись звонка не доступна";
            }
        } else {
            msgBoxText = "Не настроена интеграция с телефонией";
        }
                
        // msgBoxText is set on every path before the popup opens, so getMsgBoxText returns the
        // outcome of this call.
        popupMsgBox.show(hints);                
    }
        
    public void setPopupMsgBox(RichPopup popupMsgBox) {
        this.popupMsgBox = popupMsgBox;
    }

    public RichPopup getPopupMsgBox() {
        return popupMsgBox;
    }
    
    /**
     * Starts empty until makePhoneCall sets a message.
     */
    private String msgBoxText = "";

    public String getMsgBoxText() {
        return msgBoxText;
    }
}
