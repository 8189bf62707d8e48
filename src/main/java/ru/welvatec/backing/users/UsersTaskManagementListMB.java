/*
 * Backs a page that lists user management items and moves a selected user's tasks to another user
 * or hands them back. The selected table row decides which button may act. A button stores its
 * name in btnName, and that name chooses both the confirmation text and the work done once the
 * dialog is confirmed. On OK, onTransfer calls the users logic EJB, posts an info message with the
 * processed document count, reloads the table and clears the selection. filterNewResponsible trims
 * the candidate list for the new responsible user to those the logic allows.
 */
package ru.welvatec.backing.users;

import java.sql.Date;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.entity.Glossary;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.security.PbUserController;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.users.TemporalEntity.UserManagementItem;
import ru.welvatec.users.schema1.DataCtrl.UsersBrowse01;
import ru.welvatec.users.schema1.UsersGeneralLogic;

public class UsersTaskManagementListMB extends PbAbstractWebBeanWithTransport {

    private UsersGeneralLogic ejbUsersLogic = PbTransportUtils.getEjb(UsersGeneralLogic.class);

    private UsersBrowse01 ejbUsersBrowse = PbTransportUtils.getEjb(UsersBrowse01.class);

    private PbUserController ejbUserContr = PbTransportUtils.getEjb(PbUserController.class);

    /**
     * The initializer calls getCollectionData(), so ejbUsersBrowse must be declared above this
     * field; moved below it, that field would still be null here.
     */
    private PbTableModel<UserManagementItem> tableModel =
        new PbTableModel<UserManagementItem>("#{pageFlowScope.UsersTaskManagementListMB.collectionData}",
                                             getCollectionData(), "user.visibleValue");

    /**
     * Set by the page to either "transferTasksButton" or "returnTasksButton"; getMsgBox, the
     * getIs...Action getters and onTransfer all branch on this exact text.
     */
    private String btnName;

    /**
     * Target user id picked in the dialog, used only by the transfer branch of onTransfer.
     */
    private Long newResponsible;

    private RichPopup controlPopUpTransfer;

    public UsersTaskManagementListMB() {
        super();
    }

    public void setTableModel(PbTableModel<UserManagementItem> tableModel) {
        this.tableModel = tableModel;
    }

    public PbTableModel<UserManagementItem> getTableModel() {
        return tableModel;
    }

    /**
     * Loads items valid on the server date, so the table shows the state as of the moment this is
     * called.
     */
    public List<UserManagementItem> getCollectionData() {
        return ejbUsersBrowse.findUserManagementItem(PbSystemData.getServerDate());
    }

    /**
     * Transfer is offered only for a selected user who is not already marked temporarily absent,
     * and return only for one who is; with no selection both are false.
     */
    public Boolean getCanTransferTasks() {
        UserManagementItem selected = tableModel.getSelectedRowData();
        if (selected == null) {
            return false;
        } else {
            return !selected.getFlagTemporaryAbsence();
        }
    }

    public Boolean getCanReturnTasks() {
        UserManagementItem selected = tableModel.getSelectedRowData();
        if (selected == null) {
            return false;
        } else {
            return selected.getFlagTemporaryAbsence();
        }
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getBtnName() {
        return btnName;
    }

    /**
     * Reads the selected row directly, so it expects a row to be selected.
     */
    public Long getSelectedResponsible() {
        return tableModel.getSelectedRowData().getId();
    }

    /**
     * Yields an empty string for a row without an id, otherwise the id as text, e.g. 42 gives
     * "42".
     */
    public String getFilterParameter() {
        return getSelectedResponsible() == null ? "" : getSelectedResponsible().toString();
    }

    public void setNewResponsible(Long newResponsible) {
        this.newResponsible = newResponsible;
    }

    public Long getNewResponsible() {
        return newResponsible;
    }

    public void setControlPopUpTransfer(RichPopup controlPopUpTransfer) {
        this.controlPopUpTransfer = controlPopUpTransfer;
    }

    public RichPopup getControlPopUpTransfer() {
        return controlPopUpTransfer;
    }

    /**
     * Any btnName other than the two known names yields a message asking the user to cancel.
     */
    public String getMsgBox() {
        if (btnName.equals("transferTasksButton")) {
            return "Подтвердите передачу задач";
        } else if (btnName.equals("returnTasksButton")) {
            return "Подтвердите возвращение задач";
        } else {
            return "Ошибка! Нажмите отмена!";
        }
    }

    public Boolean getIsTransferTasksAction() {
        return btnName.equals("transferTasksButton");
    }

    public Boolean getIsReturnTasksAction() {
        return btnName.equals("returnTasksButton");
    }

    /**
     * Acts only on the OK outcome; any other outcome leaves data and selection unchanged.
     */
    public void onTransfer(DialogEvent dialogEvent) {
        FacesMessage msg = null;
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            try {
                // A selected row with a null id skips all work, posts no message and keeps the
                // selection.
                Long idSelectedResponsible = tableModel.getSelectedRowData().getId();
                if (idSelectedResponsible != null) {
                    // Display names are fetched before the transfer runs, so the message uses
                    // names as they stood at the current date.
                    if (btnName.equals("transferTasksButton")) {
                        String newResponsibleName =
                            ejbGloss.find(newResponsible, PbUtils.obtainCurrentDate()).getVisibleValue();
                        String oldResponsibleName =
                            ejbGloss.find(idSelectedResponsible, PbUtils.obtainCurrentDate()).getVisibleValue();
                        Integer res = ejbUsersLogic.transferUserTasks(idSelectedResponsible, newResponsible);
                        msg =
                                new FacesMessage(FacesMessage.SEVERITY_INFO, "Задачи успешно переданы", "Задачи успешно переданы от пользователя " +
                                                 oldResponsibleName + " пользователю " + newResponsibleName +
                                                 ". Количество обработанных документов: " + res);
                    } else if (btnName.equals("returnTasksButton")) {
                        // Here the tasks are returned first and the name is read afterwards; res
                        // is the count the logic reports as processed.
                        Integer res = ejbUsersLogic.returnUserTasks(idSelectedResponsible);
                        String newResponsibleName =
                            ejbGloss.find(idSelectedResponsible, PbUtils.obtainCurrentDate()).getVisibleValue();
                        msg =
                                new FacesMessage(FacesMessage.SEVERITY_INFO, "Задачи успешно возвращены",
                                                 "Задачи успешно возвращены пользователю " + newResponsibleName +
                                                 ". Количество обработанных документов: " + res);
                    }
                    JSFUtils.addMessage(null, msg);
                    // Refresh reloads rows so the absence flags shown match the change; clearing
                    // the selection then disables both buttons until a new row is chosen.
                    tableModel.refresh();
                    tableModel.clearSelection();
                    
                }
            } catch (Exception ex) {
                // Any failure, including one in a lookup or the logic call, is logged and the
                // transfer popup is closed rather than left open.
                JSFUtils.logError("Ошибка при передаче задач", "Ошибка при передаче задач ", ex);
                controlPopUpTransfer.cancel();
            }
        }
    }
    
    /**
     * фильтрует вторую ссылку (новый ответственный) по условиям
     *
     * @param items список кандидатов, из которого удаляются неподходящие
     * @param dat не используется
     * @param pbFilterParameter не используется
     */
    public void filterNewResponsible(List items, Date dat,
                                     String pbFilterParameter) {
        // Candidates are compared by id against the selected user as found in the glossary for the
        // server date.
        Long idSelectedResponsible = tableModel.getSelectedRowData().getId();
        Glossary glOldResponsible =
            idSelectedResponsible == null ? null : ejbGloss.find(idSelectedResponsible, PbSystemData.getServerDate());
        Iterator<Glossary> itr = items.iterator();
        while (itr.hasNext()) {
            Glossary glNewResponsible = itr.next();
            // A candidate is dropped when no user is selected, when it is the selected user, when
            // its FlagTemporaryAbsence extra field is TRUE, or when the logic refuses the pair;
            // e.g. selected id 5 with candidates 5 and 7 drops 5 at once, and 7 reaches
            // canTransferUserTasks only if it is not absent.
            if ((glOldResponsible == null) || (glOldResponsible.getId().equals(glNewResponsible.getId())) ||
                (Boolean.TRUE.equals((Boolean) glNewResponsible.obtainAddFieldValue("FlagTemporaryAbsence"))) ||
                (!ejbUsersLogic.canTransferUserTasks(glOldResponsible, glNewResponsible)))
                itr.remove();
        }
    }
}
