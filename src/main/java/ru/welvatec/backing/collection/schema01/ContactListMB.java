package ru.welvatec.backing.collection.schema01;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import java.sql.SQLException;

import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.sql.rowset.serial.SerialBlob;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.collection.ContactListComponent;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.compositebacking.CompositeMB;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.general.Utility;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.reports.schema03.CollectionReport;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.preloan.TemporalEntity.CheckItem;

/**
 * Backing bean of the contacts of a debt (component ContactList, attribute doc): its calls, visits, letters and
 * tasks, listed by date; a new one of each kind planned (PLAN) for a client of the debt, the current user its
 * responsible unless another one is chosen (a letter also written from its blank, its file made as it is saved); one edited or viewed; the chosen one done (FINISHED) or deleted after
 * confirmation. The card is told through the component's pbDoOnDocChange.
 */
public class ContactListMB extends CompositeMB {

    private static final String[] CONTACT_TYPES = {"CollectionPhoneCall", "CollectionVisit", "CollectionLetter", "CollectionTask"};

    private CollectionGeneralLogic ejbLogic = PbTransportUtils.getEjb(CollectionGeneralLogic.class);
    private Utility ejbUtility = PbTransportUtils.getEjb(Utility.class);
    private PbMainSingleton ejbMainSingleton = PbTransportUtils.getEjb(PbMainSingleton.class);
    private CollectionReport ejbReport = PbTransportUtils.getEjb(CollectionReport.class);
    private GlossaryController ejbGloss = PbTransportUtils.getEjb(GlossaryController.class);

    private Long blankId;

    public ContactListMB() {
        super("CollectionPhoneCall", "doc", "#{backingBeanScope.ContactListMB.docsList}", "PLAN",
              new String[][] {
            {"doneButton", "FINISHED"},
            {"delButton", "DELETED"}
        });
    }

    protected List<CheckItem> obtainDocsList() {
        List<CheckItem> ret = new ArrayList<>();
        if (parentDoc == null || parentDoc.getId() == null)
            return ret;
        Map<String, List<PbDocumentFieldDescription>> typesAndFields = new LinkedHashMap<>();
        for (String typeCode : CONTACT_TYPES)
            typesAndFields.put(typeCode, null);
        for (PbDocument contact : ejbLogic.findContacts(null, parentDoc, typesAndFields, null)) {
            CheckItem item = new CheckItem();
            item.setId(contact.getId());
            item.setDoc(contact);
            item.setTypD(contact.getTypD());
            item.setStateId(contact.getStateId());
            item.setTypeName(contact.getType().getVisibleValue());
            item.setStateName(contact.getState().getVisibleValue());
            item.setDat(contact.getDat());
            ret.add(item);
        }
        ret.sort(Comparator.comparing(CheckItem::getDat, Comparator.nullsFirst(Comparator.naturalOrder())));
        return ret;
    }

    protected String obtainConfirmMsg(Long id, String btnName) {
        if (btnName.equals("doneButton"))
            return "Подтвердите, что контакт состоялся";
        else if (btnName.equals("delButton"))
            return "Подтвердите удаление контакта";
        return "Ошибка! Нажмите 'Отмена'!";
    }

    public void addCall(ActionEvent actionEvent) {
        addNewOfType("CollectionPhoneCall", actionEvent);
    }

    public void addVisit(ActionEvent actionEvent) {
        addNewOfType("CollectionVisit", actionEvent);
    }

    public void addLetter(ActionEvent actionEvent) {
        addNewOfType("CollectionLetter", actionEvent);
    }

    public void addTask(ActionEvent actionEvent) {
        addNewOfType("CollectionTask", actionEvent);
    }

    private void addNewOfType(String typeCode, ActionEvent actionEvent) {
        docType = ejbDocType.find(typeCode);
        super.addNew(actionEvent);
        getEditItem().put("Responsible", ejbMainSingleton.obtainCurrentUserId());
    }

    /** The blank (a record of ReportBlank) the letter being edited is written from. */
    public Long getBlankId() {
        return blankId;
    }

    public void setBlankId(Long blankId) {
        this.blankId = blankId;
    }

    /**
     * Saves the contact; a letter given its blank gets its file (IdMultiMedia, the letter to send): the blank
     * filled with the debt's and the client's data at the letter's date, which is also its pay-by date (the card's
     * print of a blank gives both the day it is printed unless changed), as a PDF.
     */
    @Override
    public void doSave(ActionEvent actionEvent) {
        PbDocument letter = getEditItem();
        super.doSave(actionEvent);
        if (blankId == null || !letter.typeEquals("CollectionLetter") || letter.getId() == null)
            return;
        try {
            JasperPrint print = ejbReport.obtainUniversalBlanc(parentDoc, ejbDoc.find(letter.obtainPbDocIdField("IdClient")),
                    letter.getDat(), ejbGloss.find(blankId, letter.getDat()), Collections.singletonMap("dateToPay", letter.getDat()));
            MultiMedia file = ejbDoc.createMultiMedia(new SerialBlob(JasperExportManager.exportReportToPdf(print)),
                    letter.getId(), "application/pdf", "Letter" + letter.getId() + ".pdf");
            letter.put("IdMultiMedia", file.getId());
            ejbWorkFlow.moveState(letter, letter.getState().getCode(), null);
            blankId = null;
        } catch (JRException | SQLException ex) {
            JSFUtils.logError("Ошибка при формировании письма", "Файл письма не сформирован", ex);
        }
    }

    public Boolean getIsLetter() {
        return getEditItem() != null && getEditItem().typeEquals("CollectionLetter");
    }

    /** The clients of the debt (and their relatives) a contact may concern: the component's clients. */
    public List<SelectItem> getClientItems() {
        List<SelectItem> ret = new ArrayList<>();
        List<?> clients = ((ContactListComponent) getComp()).getClients();
        if (clients != null)
            for (Object client : clients)
                ret.add(new SelectItem(((PbDocument) client).getId(), ejbUtility.obtainFIO((PbDocument) client)));
        return ret;
    }

    @Override
    public void doOnDocChange() {
        ((ContactListComponent) getComp()).handlePbDoOnDocChange();
    }
}
