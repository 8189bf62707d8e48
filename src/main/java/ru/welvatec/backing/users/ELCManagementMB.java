/*
 * A JSF/ADF page bean that lists the electronic credit committees active on a chosen date and lets
 * the user create, view, edit and delete them, and change their members, chairman and clerk.
 * Glossary records loaded through the EJBs become ElComitteeItem rows in a PbTableModel table.
 * Selecting a row sets editItem, and the edit panel, the validators and every action then read
 * editItem. The flags readOnlyMode, isEditMode and disclosed decide what the page shows, and
 * updatePanelRenders switches between the table and the edit panel. doSave stores the committee
 * record first and its memberships second; a ValueInFutureExistException opens a conflict popup
 * whose OK resolves the conflict and replays the save.
 */
package ru.welvatec.backing.users;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.faces.validator.ValidatorException;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelStretchLayout;
import oracle.adf.view.rich.component.rich.output.RichPanelCollection;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;
import oracle.adf.view.rich.util.ResetUtils;

import org.apache.myfaces.trinidad.event.DisclosureEvent;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.GlossaryControllerInternal;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.compositeitem.ItemParent;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.exception.ValueInFutureExistException;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;

/**
 * Представляет текущие активные электронные кредитные комитеты и их пользователей.
 * Позволяет их редактировать.
 */
public class ELCManagementMB extends PbAbstractWebBeanWithTransport {
    /**
     * Writes additional fields onto glossary records; the short and full name setters use it.
     */
    private GlossaryControllerInternal ejbGlossInt  = (GlossaryControllerInternal) PbUtils.lookupEjb(GlossaryControllerInternal.class);
    /**
     * Membership logic: finding, updating and deleting memberships, resolving date conflicts and
     * synchronising documents.
     */
    private preloanGeneralLogic ejbLogic = (preloanGeneralLogic) PbUtils.lookupEjb(preloanGeneralLogic.class);
    
    /**
     * Cache of the committees active on dat; null makes the next getAllELComittees reload it, and
     * doUpdateList clears it.
     */
    private List<Glossary> allELComittees;
    
    /**
     * Components are held through ComponentReference, and each setter keeps only the first binding
     * it receives.
     */
    private ComponentReference<RichPopup> conflictPopup;
    private ComponentReference<RichPanelGroupLayout> panelEdit;
    private ComponentReference<RichPanelCollection> panelForTable;
    private ComponentReference<RichPanelStretchLayout> panelVneshn;
    
    /**
     * Built on the first getTableModel call; later refreshes reuse the same instance.
     */
    private PbTableModel<ElComitteeItem> tableModel;
    /**
     * Passed to PbTableModel with the first row list; it names this bean's tableList property in
     * page flow scope.
     */
    private static final String EL_OBTAIN_DATA = "#{pageFlowScope.ELCManagementMB.tableList}";
    
    /**
     * Date that scopes every lookup; the constructor sets it to the server date and
     * listenChangeDate changes it.
     */
    private Date dat;
    
    /**
     * Stays true except between doCreate or doEdit and a successful save or a cancel.
     */
    private Boolean readOnlyMode = true;
    /**
     * doSave sets it on any failure but never clears it; doSaveAndSync and onUpdateConflict reset
     * it before they call doSave.
     */
    private Boolean wasSaveError = false;
    /**
     * Records that the failed save came from doSaveAndSync, so that OK in the conflict popup
     * replays the same action.
     */
    private Boolean needSyncDocs = false;
    /**
     * True renders the edit panel and false renders the table (updatePanelRenders).
     */
    private Boolean isEditMode = false;
    private Boolean disclosed = false;
    
    
    private Long elcMembersGlossId;
    /**
     * Id of the ELCREDCOM glossary: new committees are created in it, and obtainOtherElcs reads
     * all of its records.
     */
    private Long elcGlossId;
    
    /**
     * Limit on the active committee memberships a user may hold; checkForElcAvailability applies
     * it.
     */
    private Integer maxComitteesPerUser;
    
    /**
     * Every active USER record, loaded once in the constructor with no date and not reloaded when
     * dat changes.
     */
    private List<Glossary> allUsers = new ArrayList<Glossary>();
    
    /**
     * Roles per user code, filled lazily by obtainUserRoles and kept for the bean's lifetime.
     */
    private Map<String,List<String>> userRoles = new HashMap<String,List<String>>();
    
    /**
     * The USERPOSITION record ElcCleric; a user whose POSITION field holds its id qualifies as a
     * clerk.
     */
    private Glossary clercPosition;

    private ElComitteeItem editItem;
    
    /**
     * Action event of the save that ended in a conflict, replayed by onUpdateConflict; a
     * successful membership update clears it.
     */
    private ActionEvent erroredActionEvent = null;
    
    /**
     * dat is set first because initElcData and later lookups depend on it, and initElcData must
     * run before any availability check because it supplies maxComitteesPerUser and clercPosition.
     */
    public ELCManagementMB() {
        dat =  PbSystemData.getServerDate();
        for(Glossary rec : ejbGloss.findAllActive("USER", null)) {
            allUsers.add(rec);
        }
        initElcData();
    }

    public String getHeaderText() {
        // For a new committee this returns null until a name is saved, because the blank record
        // has no visible value.
        return getIsEditMode()? getEditItem().getComitteeVisibleValue() : "Управление электронными кредитными комитетами";
    }
    
    public Boolean getIsReadOnlyMode() {
        return readOnlyMode;
    }

    public Boolean getIsEditMode() {
        return isEditMode;
    }
    
    public List<Glossary> getAllELComittees() {
        if(allELComittees == null) {
            allELComittees = ejbGloss.findAllActive("ELCREDCOM", getDat()); 
        }
        return allELComittees;
    }
    
    /**
     * Only drops the cache, so the next getAllELComittees call queries again for dat.
     */
    public void doUpdateList() {
        // доп. действия по обновлению списка ЭКК
        allELComittees = null;
        
    }

    /**
     * Builds the model only when it is null and otherwise returns it as it is; refreshElcList
     * brings in fresh data.
     */
    public PbTableModel<ElComitteeItem> getTableModel() {
        
        Boolean needRefresh = false;
        
        // tableModel is null only on the first access
        if (tableModel == null) {
            needRefresh = true;
        }
        
        if (needRefresh) {
            refreshDocsListModel();
        }
        
        return tableModel;
    }

    /**
     * Обновление данных бин-класса, содержащего выборку из таблицы, для tableModel
     */
    protected void refreshDocsListModel() {
        if (tableModel == null)
        {
            tableModel = new PbTableModel(EL_OBTAIN_DATA, getTableList());
            // On the first build, the row the model reports as selected becomes editItem when none
            // is set yet, so the edit panel has an item to show.
            if(getEditItem() == null && tableModel.getSelectedRowData() != null) {
                setEditItem((ElComitteeItem)tableModel.getSelectedRowData());
            }
        }
        // every other time refresh the existing model
        else
        {
            // Later calls refresh the existing model, which keeps the same instance bound to the
            // table.
            tableModel.refresh();
        }
    }
    
    /**
     * Builds one item per active committee and reads its members twice, so selected and initial
     * are separate lists; editing the selection leaves the initial list intact for doCancel.
     */
    public List<ElComitteeItem> getTableList() {
       List<ElComitteeItem> ret = new ArrayList<ElComitteeItem>();
       for(Glossary comittee : getAllELComittees()) {
           ElComitteeItem itm = new ElComitteeItem();
           itm.setComittee(comittee);
           itm.getOtherElcCodes().clear();
           itm.getOtherElcCodes().clear();
           obtainOtherElcs(itm);
           itm.setSelectedElcMembers(obtainAllActiveComitteeMembers(comittee));
           itm.setInitialElcMembers(obtainAllActiveComitteeMembers(comittee));
           itm.setElcHead(obtainElcHead(comittee));
           itm.setElcCleric(obtainElcCleric(comittee));
           // Points editItem at the rebuilt item with the same committee id, so after a refresh
           // the edit panel shows fresh data; an unsaved committee with a null id never matches.
           if(getEditItem() != null && getEditItem().getComittee() != null && Objects.equals(getEditItem().getComittee().getId(), comittee.getId())) {
               setEditItem(itm);
           }
           ret.add(itm);
       }
       return ret;
    }
    
    /**
     * The codes of the other committees (a deleted one's too: a glossary's codes are unique) and the names of the other
     * active ones, which the item's may not repeat (validateElcCode, validateElcVisibleValue).
     */
    private void obtainOtherElcs(ElComitteeItem itm) {
        // Example: with A and B active and C deleted, the item for A gets codes B and C but only
        // the name of B; equals excludes the item's own committee.
        for(Glossary otherComm : ejbGloss.findAll(elcGlossId, getDat())) {
            if(!itm.getComittee().equals(otherComm)) {
                itm.getOtherElcCodes().add(otherComm.getCode());
                if(getAllELComittees().contains(otherComm)) {
                    itm.getOtherElcNames().add(otherComm.getVisibleValue());
                }
            }
        }
    }

    public void setEditItem(ElComitteeItem editItem) {
        this.editItem = editItem;
    }

    public ElComitteeItem getEditItem() {
        return editItem;
    }

    /**
     * Список пользователей, которые могут входить в ЭКК
     */
    public List<SelectItem> getAllUsers() {
        // Each label has the form "name (code)" and the list is sorted with String.compareTo,
        // which is case-sensitive and orders by UTF-16 code units.
        List<SelectItem> ret = new ArrayList<SelectItem>();
        for(Glossary rec : getAllAvailableElcUsers()) {
            ret.add(new SelectItem(rec, rec.getVisibleValue() + " (" + rec.getCode() + ")", rec.getVisibleValue()));
        }
        Collections.sort(ret, new Comparator<SelectItem>() {
            @Override
            public int compare(SelectItem o1, SelectItem o2) {
                return o1.getLabel().compareTo(o2.getLabel());
            }
        });
        return ret;
    }

    /**
     * Действительно выбранные пользователи
     */
    public List<SelectItem> getSelectedElcUsers() {
        // Needs a non-null editItem; the labels and sort order match getAllUsers.
        List<SelectItem> ret = new ArrayList<SelectItem>();
        for(Glossary rec : getEditItem().getSelectedElcMembers()) {
            ret.add(new SelectItem(rec, rec.getVisibleValue() + " (" + rec.getCode() + ")", rec.getVisibleValue()));
        }
        Collections.sort(ret, new Comparator<SelectItem>() {
            @Override
            public int compare(SelectItem o1, SelectItem o2) {
                return o1.getLabel().compareTo(o2.getLabel());
            }
        });
        return ret;
    }

    /**
     * A clerk needs either the ElcCleric position or the Cleric role, and the membership limit
     * does not apply; clercPosition must have been found, or this call throws.
     */
    public List<SelectItem> getAvailableClercUsers() {
        List<SelectItem> ret = new ArrayList<SelectItem>();
        // The loop runs over a copy of allUsers, so allUsers itself is never touched.
        List<Glossary> users = new ArrayList<Glossary>(allUsers); 
        for(Glossary rec : users) {
            if(clercPosition.getId().equals(rec.obtainAddFieldValue("POSITION")) || obtainUserRoles(rec.getCode()).contains("Cleric")) {
                ret.add(new SelectItem(rec, rec.getVisibleValue() + " (" + rec.getCode() + ")", rec.getVisibleValue()));
            }
        }
        Collections.sort(ret, new Comparator<SelectItem>() {
            @Override
            public int compare(SelectItem o1, SelectItem o2) {
                return o1.getLabel().compareTo(o2.getLabel());
            }
        });
        return ret;
    }

    /**
     * Список всех пользователей, которые могут входить в ЭКК
     */
    public List<Glossary> getAllAvailableElcUsers() {
        // Removing from a copy through the iterator keeps allUsers whole and avoids
        // ConcurrentModificationException.
        List<Glossary> ret = new ArrayList<Glossary>(allUsers);
        Iterator<Glossary> itr = ret.iterator();
        while(itr.hasNext()) {
            if(!checkForElcAvailability(itr.next())) {
                itr.remove();
            }
        }
        return ret;
    }
    
    /**
     * A user qualifies only with the PreLoanELC role and with fewer than maxComitteesPerUser
     * active memberships on dat, unless one of those memberships is in the edited committee.
     * Example: with a limit of 2, a user in two committees including the edited one stays, and a
     * user in two other committees is dropped.
     */
    private Boolean checkForElcAvailability(Glossary user) {
        if(!obtainUserRoles(user.getCode()).contains("PreLoanELC")) {
            return false;
        }
        Map<String,Set> fldEquals = new HashMap<String,Set>();
        Set<Long> userId = new HashSet<Long>();
        userId.add(user.getId());
        fldEquals.put("User", userId);
        List<Glossary> memberships = ejbLogic.findElcMembershipsForUserAndComittees(user.getId(), null, true, getDat());
        
        Boolean inCurrentComittee = false;
        
        // The labelled block is skipped for a new committee with no id, so a user at the limit is
        // never offered for it; break leaves the block at the first match.
        membershipCheck:
        if(getEditItem().getComittee() != null && getEditItem().getComittee().getId() != null) {
            for(Glossary mem : memberships) {
                if(getEditItem().getComittee().getId().equals(mem.obtainAddFieldValue("Elc"))) {
                    inCurrentComittee = true;
                    break membershipCheck;
                }
            }
        }
        if(memberships.size() >= maxComitteesPerUser && !inCurrentComittee) {
            return false;
        }
        return true;
    }

    public void onElcSelect(SelectionEvent selectionEvent) {
        
        // The model must record the selection before its selected row is read.
        getTableModel().onSelect(selectionEvent);

        setEditItem((ElComitteeItem) getTableModel().getSelectedRowData());
    }

    /**
     * Writes into the committee record that editItem holds; namesChanged compares it with the
     * stored one. The value is ignored while there is no committee.
     */
    public void setShortName(String shortName) {
        if(getEditItem().getComittee() != null) {
            ejbGlossInt.putAddFieldValue(getEditItem().getComittee(), "SHORTNAME", shortName);
        }
    }

    public String getShortName() {
        if(getEditItem().getComittee() != null) {
            return (String)getEditItem().getComittee().obtainAddFieldValue("SHORTNAME");
        }
        return null;
    }

    public void setFullName(String fullName) {
        if(getEditItem().getComittee() != null) {
            ejbGlossInt.putAddFieldValue(getEditItem().getComittee(), "FULLNAMEEKK", fullName);
        }
    }

    public String getFullName() {
        if(getEditItem().getComittee() != null) {
            return (String)getEditItem().getComittee().obtainAddFieldValue("FULLNAMEEKK");
        }
        return null;
    }

    /**
     * The blank Glossary has a null id, which marks the committee as new for doSave and doCancel.
     */
    public void doCreate(ActionEvent actionEvent) {
        setEditItem(new ElComitteeItem());
        getEditItem().setComittee(new Glossary(null, elcGlossId, null, null));
        // a new committee takes no stored committee's code or name either
        obtainOtherElcs(getEditItem());
        readOnlyMode = false;
        isEditMode = true;
        disclosed = true;
        updatePanelRenders();
    }
    
    /**
     * Opens the edit panel but leaves readOnlyMode unchanged, so after a save or a cancel it shows
     * the committee read-only; it toggles the disclosure.
     */
    public void doViewHide(ActionEvent actionEvent) {
        isEditMode = true;
        disclosed = !disclosed;
        updatePanelRenders();
    }
    
    public String getViewHideText() {
        return "Просмотреть";
    }

    /**
     * The existing editItem is edited in place; doCancel restores its members from the initial
     * list.
     */
    public void doEdit(ActionEvent actionEvent) {
        readOnlyMode = false;
        isEditMode = true;
        disclosed = true;
        updatePanelRenders();
    }

    /** The short and full names are typed into the record held (setShortName/setFullName): they are compared with the stored one. */
    private boolean namesChanged() {
        // Only called for a committee that has an id; it rereads the stored record on dat to
        // compare its SHORTNAME and FULLNAMEEKK.
        Glossary stored = ejbGloss.find(getEditItem().getComittee().getId(), getDat());
        return !Objects.equals(getShortName(), stored.obtainAddFieldValue("SHORTNAME"))
            || !Objects.equals(getFullName(), stored.obtainAddFieldValue("FULLNAMEEKK"));
    }

    /**
     * Steps: check the members and chairman, store the committee record, work out chairman and
     * clerk changes, then update memberships. Any failure returns early with edit mode still on.
     */
    public void doSave(ActionEvent actionEvent) {
        
        // проверим заполнение основных полей
        if(getEditItem().getSelectedElcMembers() == null || getEditItem().getSelectedElcMembers().size() == 0) {
            wasSaveError = true;
            FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка", "Электронный кредитный комитет не может быть пустым.");
            // The message is attached to the component with id "sms1", which findComponent must
            // locate.
            FacesContext.getCurrentInstance().addMessage(JSFUtils.findComponent("sms1").getClientId(), message);
            return;
        }
        // a committee has its chairman (the membership's PROLOCUTOR), one of the members chosen
        if(getEditItem().getElcHead() == null) {
            wasSaveError = true;
            FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка", "Не выбран председатель электронного кредитного комитета.");
            FacesContext.getCurrentInstance().addMessage(JSFUtils.findComponent("sms1").getClientId(), message);
            return;
        }
        
        // сначала сохраним сам комитет
        if(getEditItem().getComittee().getId() == null) {
            // The typed code and name go onto the blank record; createIfAbsent returns the stored
            // record, and setComittee copies its id, code and name back into the item.
            getEditItem().getComittee().setVisibleValue(getEditItem().getComitteeVisibleValue());
            getEditItem().getComittee().setCode(getEditItem().getComitteeCode());
            getEditItem().setComittee(ejbGloss.createIfAbsent(getEditItem().getComittee(), getDat()));
        }
        else if(!Objects.equals(getEditItem().getComittee().getCode(), getEditItem().getComitteeCode()) 
            || !Objects.equals(getEditItem().getComittee().getVisibleValue(), getEditItem().getComitteeVisibleValue())
            || namesChanged())
        {
            // The stored record is written only when the code, the name or the short or full name
            // differs.
            getEditItem().getComittee().setVisibleValue(getEditItem().getComitteeVisibleValue());
            getEditItem().getComittee().setCode(getEditItem().getComitteeCode());
            getEditItem().setComittee(ejbGloss.edit(getEditItem().getComittee(), getDat()));
        }
        
        // A null here means unchanged; only a head or clerk that differs from the record's
        // PROLOCUTOR or CLERC value is passed on.
        Glossary newProlocutor = null;
        Glossary newCleric = null;
        
        if(!getEditItem().getElcHead().equals(obtainElcHead(getEditItem().getComittee()))) {
            newProlocutor = getEditItem().getElcHead();
        }
        
        // The clerk is optional: with none chosen, newCleric stays null.
        if(getEditItem().getElcCleric() != null && !getEditItem().getElcCleric().equals(obtainElcCleric(getEditItem().getComittee()))) {
            newCleric = getEditItem().getElcCleric();
        }
        
        try {
            // The whole selected list is passed; the final false is the value onDelete passes as
            // true.
            ejbLogic.updateElcMembership(getDat(), getEditItem().getComittee(), newProlocutor, newCleric, getEditItem().getSelectedElcMembers(), false);
            erroredActionEvent = null;
        }
        catch(Exception e) {
            wasSaveError = true;
            erroredActionEvent = actionEvent;
            // The root cause decides: a value already set for a later date opens the conflict
            // popup, and any other failure shows an error message.
            Throwable ex = BusinessLogicException.obtainCause(e);
            if(ex instanceof ValueInFutureExistException) {
                getConflictPopup().show(new RichPopup.PopupHints());
            }
            else {
                FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка", "Не удалось сохранить состав электронного кредитного комитета.");
                FacesContext.getCurrentInstance().addMessage(JSFUtils.findComponent("sms1").getClientId(), message);
            }
            return;
        }
        
        // Rebuilds the rows; getTableList re-points editItem at the fresh item.
        refreshElcList();

        readOnlyMode = true;
        isEditMode = false;
        disclosed = false;
        updatePanelRenders();
        
    }
    
    /**
     * wasSaveError is cleared first so an earlier failure cannot block this call. needSyncDocs
     * stays true after a failure so that a replay from the conflict popup also synchronises, and
     * documents are synchronised only after the save succeeded.
     */
    public void doSaveAndSync(ActionEvent actionEvent) {
        needSyncDocs = true;
        wasSaveError = false;
        doSave(actionEvent);
        if(!wasSaveError) {
            ejbLogic.synchronizeElcDocs(getDat());
            needSyncDocs = false;
            readOnlyMode = true;
            isEditMode = false;
            disclosed = false;
            updatePanelRenders();
            FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_INFO, "Успех", "Обновление информации по комитету прошло успешно.");
            FacesContext.getCurrentInstance().addMessage(null, message);
        }
    }
    
    public void doCancel(ActionEvent actionEvent) {
        readOnlyMode = true;
        isEditMode = false;
        disclosed = false;
        // The selection goes back to the members read from storage; after this both fields refer
        // to the same list.
        getEditItem().setSelectedElcMembers(getEditItem().getInitialElcMembers());
        // the press is immediate: the inputs drop what they sent, else they would show it over the next committee opened
        ResetUtils.reset(getPanelEdit());
        // a refused save has put the typed code and names on the stored committee held: the list is read again from the stored ones
        if(getEditItem().getComittee().getId() != null) {
            refreshElcList();
        }
        else {
            // a new committee closed unsaved gives way to the row chosen in the list, which "Изменить" opens
            setEditItem(getTableModel().getSelectedRowData());
        }
        updatePanelRenders();
    }
    
    /**
     * Exactly one of the two panels renders; both must be bound, or this call throws.
     */
    private void updatePanelRenders() {
        getPanelEdit().setRendered(isEditMode);
        getPanelForTable().setRendered(!isEditMode);
    }
    
    /**
     * Only OK acts: null head, clerk and members with the flag true are handed to
     * updateElcMembership.
     */
    public void onDelete(DialogEvent dialogEvent) { 
        if (DialogEvent.Outcome.ok.equals(dialogEvent.getOutcome())) {
            ejbLogic.updateElcMembership(getDat(), getEditItem().getComittee(), null, null, null, true);
            refreshElcList();
            // the committee deleted is listed no more: "Изменить" does not open it
            setEditItem(getTableModel().getSelectedRowData());
        }
    }

    public void onUpdateConflict(DialogEvent dialogEvent) {
        if (DialogEvent.Outcome.ok.equals(dialogEvent.getOutcome())) {
            // Memberships of this committee are read with the flag false, unlike the true used to
            // list active members.
            List<Glossary> membershipsToClear = 
                ejbLogic.findElcMembershipsForUsersAndComittee(null, getEditItem().getComittee().getId(), false, getDat());
            ejbLogic.resolveElcConflicts(getEditItem().getInitialElcMembers(), getEditItem().getSelectedElcMembers(), membershipsToClear, getDat());
            // Resets the error before replaying the stored event through the same action that
            // failed, then repaints the outer panel.
            wasSaveError = false;
            if(needSyncDocs) {
                doSaveAndSync(erroredActionEvent);
            }
            else {
                doSave(erroredActionEvent);
            }
            AdfFacesContext.getCurrentInstance().addPartialTarget(getPanelVneshn());
        }
    }

    public void setDat(Date dat) {
        this.dat = dat;
    }

    /**
     * Acts only on a real change; the committee list is rebuilt for the new date, while allUsers
     * stays as loaded.
     */
    public void listenChangeDate(ValueChangeEvent valueChangeEvent) {
        // При смене даты обновляем список ЭКК
        if(!Objects.equals(getDat(), valueChangeEvent.getNewValue())) {
            setDat((Date) valueChangeEvent.getNewValue());
            refreshElcList();
            if(getPanelEdit() != null) {
                AdfFacesContext.getCurrentInstance().addPartialTarget(getPanelEdit());
            }
        }
    }
    
    public Date getDat() {
        return dat;
    }
    
    /**
     * Keeps the flag in step with a disclosure the user toggles on the page.
     */
    public void panelDisclosureChanged(DisclosureEvent disclosureEvent) {
        disclosed = disclosureEvent.isExpanded();
    }

    public Boolean getDisclosed() {
        return disclosed;
    }
    
    public void validateElcCode(FacesContext facesContext, UIComponent uIComponent, Object value) {
        // An exact, case-sensitive match against the codes of the other committees, deleted ones
        // included.
        if (getEditItem().otherElcCodes.contains(((String)value))) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка", "Запись с таким кодом уже существует"));
        }
    }

    public void validateElcVisibleValue(FacesContext facesContext, UIComponent uIComponent, Object value) {
        // Compared only with the names of the other active committees.
        if (getEditItem().otherElcNames.contains(((String)value))) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка", "Запись с таким названием уже существует"));
        }
    }
    
    /**
     * The cache must be dropped before the model refreshes, or the model would see the old
     * committees.
     */
    private void refreshElcList() {
        doUpdateList();
        refreshDocsListModel();
    }
    
    /**
     * Inner row class: holds the committee record, with the edited code and name kept apart until
     * doSave copies them onto it.
     */
    public class ElComitteeItem extends ItemParent {
        private Glossary comittee;
        private String comitteeCode;
        private String comitteeVisibleValue;
        private List<Glossary> selectedElcMembers  = new ArrayList<Glossary>();
        private List<Glossary> initialElcMembers = new ArrayList<Glossary>();
        private List<String> otherElcCodes  = new ArrayList<String>();
        private List<String> otherElcNames  = new ArrayList<String>();
        private Glossary elcHead;
        private Glossary elcCleric;
        
        public ElComitteeItem() {
            
        }

        public Glossary getComittee() {
            return comittee;
        }

        /**
         * comittee must not be null; this sets ItemParent's id and overwrites any typed code and
         * name with the record's own.
         */
        public void setComittee(Glossary comittee) {
            this.comittee = comittee;
            setId(comittee.getId());
            setComitteeCode(comittee.getCode());
            setComitteeVisibleValue(comittee.getVisibleValue());
        }

        public void setComitteeCode(String code) {
            // Ignored while there is no committee, so a code set before the committee is lost.
            if(getComittee() != null) {
                this.comitteeCode = code;
            }
        }

        public String getComitteeCode() {
            // Null while there is no committee, whatever was stored before.
            if(getComittee() == null) {
                return null;
            }
            return comitteeCode;
        }

        public void setComitteeVisibleValue(String visibleValue) {
            if(getComittee() != null) {
                this.comitteeVisibleValue = visibleValue;
            }
        }

        public String getComitteeVisibleValue() {
            if(getComittee() == null) {
                return null;
            }
            return comitteeVisibleValue;
        }

        public List<String> getOtherElcCodes() {
            return otherElcCodes;
        }

        public List<String> getOtherElcNames() {
            return otherElcNames;
        }

        public void setSelectedElcMembers(List<Glossary> selectedElcMembers) {
            // none chosen in the page's list comes as null: the committee is then empty
            this.selectedElcMembers = selectedElcMembers == null ? new ArrayList<Glossary>() : selectedElcMembers;
        }

        public List<Glossary> getSelectedElcMembers() {
            return selectedElcMembers;
        }

        public void setInitialElcMembers(List<Glossary> initialElcMembers) {
            this.initialElcMembers = initialElcMembers;
        }

        public List<Glossary> getInitialElcMembers() {
            return initialElcMembers;
        }

        /**
         * Joins member names with ", ", for example "Ivanov, Petrov"; an empty selection gives "".
         */
        public String getSelectedElcMembersStr() {
            StringBuilder ret = new StringBuilder();
            for(Glossary selected : getSelectedElcMembers()) {
                if(ret.length() > 0) {
                    ret.append(", ");
                }
                ret.append(selected.getVisibleValue());
            }
            return ret.toString();
        }

        public void setElcHead(Glossary elcHead) {
            this.elcHead = elcHead;
        }

        public Glossary getElcHead() {
            return elcHead;
        }

        public void setElcCleric(Glossary elcCleric) {
            this.elcCleric = elcCleric;
        }

        public Glossary getElcCleric() {
            return elcCleric;
        }
    }
    
    /**
     * Each lookup must find its record, and Integer.valueOf throws NumberFormatException when the
     * option is not a whole number, so construction fails on either.
     */
    private void initElcData() {
        elcMembersGlossId = ejbGlossList.find("ElcMembers").getId();
        elcGlossId = ejbGlossList.find("ELCREDCOM").getId();
        maxComitteesPerUser = Integer.valueOf(ejbGloss.obtainGeneralOptionVal("MaxComitteesPerUser")); 
        clercPosition = ejbGloss.find("USERPOSITION", "ElcCleric");
    }

    private List<Glossary> obtainAllActiveComitteeMembers(Glossary comittee) {
        List<Glossary> ret = new ArrayList<Glossary>();
        if(comittee != null) {
            // Resolves each membership's User field to the user record valid on dat, with one
            // lookup per member.
            for(Glossary membership : ejbLogic.findElcMembershipsForUsersAndComittee(null, comittee.getId(), true, getDat())) {
                ret.add(ejbGloss.find((Long)membership.obtainAddFieldValue("User"), getDat()));
            }
        }
        return ret;
    }
    
    private Glossary obtainElcHead(Glossary comittee) {
        // The chairman is the user whose id sits in the committee's PROLOCUTOR field; null when it
        // is empty.
        if(comittee != null && comittee.obtainAddFieldValue("PROLOCUTOR") != null) {
            return ejbGloss.find((Long)comittee.obtainAddFieldValue("PROLOCUTOR"), getDat());
        }
        return null;
    }
    
    private Glossary obtainElcCleric(Glossary comittee) {
        // Same as the chairman, read from the CLERC field.
        if(comittee != null && comittee.obtainAddFieldValue("CLERC") != null) {
            return ejbGloss.find((Long)comittee.obtainAddFieldValue("CLERC"), getDat());
        }
        return null;
    }
    
    private List<String> obtainUserRoles(String userCode) {
        if(!this.userRoles.containsKey(userCode)) {
            // Asked once per user code and copied into a list; later calls reuse it even if the
            // roles change.
            this.userRoles.put(userCode, new ArrayList<String>(ejbMainSingleton.obtainUserRoles(userCode)));
        }
        return this.userRoles.get(userCode);
    }

    public void setConflictPopup(RichPopup conflictPopup) {
        // Later bindings are ignored, so the first popup instance stays referenced.
        if(this.conflictPopup == null) {
            this.conflictPopup = ComponentReference.newUIComponentReference(conflictPopup);
        }
    }

    public RichPopup getConflictPopup() {
        // Null until the popup is bound; doSave would throw when showing it.
        return conflictPopup == null ? null : conflictPopup.getComponent();
    }

    public void setPanelEdit(RichPanelGroupLayout panelEdit) {
        // Same one-time binding rule as the popup.
        if(this.panelEdit == null) {
            this.panelEdit = ComponentReference.newUIComponentReference(panelEdit);
        }
    }

    public RichPanelGroupLayout getPanelEdit() {
        return panelEdit == null ? null : panelEdit.getComponent();
    }

    public void setPanelForTable(RichPanelCollection panelForTable) {
        if(this.panelForTable == null) {
            this.panelForTable = ComponentReference.newUIComponentReference(panelForTable);
        }
    }

    public RichPanelCollection getPanelForTable() {
        return panelForTable == null ? null : panelForTable.getComponent();
    }

    public void setPanelVneshn(RichPanelStretchLayout panelVneshn) {
        // This outer panel is repainted after a conflict is resolved.
        if(this.panelVneshn == null) {
            this.panelVneshn = ComponentReference.newUIComponentReference(panelVneshn);
        }
    }

    public RichPanelStretchLayout getPanelVneshn() {
        return panelVneshn == null ? null : panelVneshn.getComponent();
    }

}
