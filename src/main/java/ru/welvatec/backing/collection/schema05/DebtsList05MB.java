/*
 * Limits the debt list for schema 05. Every move and regroup action is turned off, along with the
 * general responsible change. Changing the responsible person is left to particular roles, and
 * only when the selected debts are in the listed states. The btnName of the pressed button chooses
 * both the role used to filter candidates and the responsible field code, so the two mappings must
 * stay in step. The select-debts button is allowed only when there is a search criterion or a
 * state filter without terminal or MONITORING states.
 */
package ru.welvatec.backing.collection.schema05;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.faces.model.SelectItem;

import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.commons.lang3.StringUtils;

import ru.welvatec.backing.collection.schema01.DebtsListMB;
import ru.welvatec.entity.State;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.general.PromiseKeeping;

public class DebtsList05MB extends DebtsListMB {

    /**
     * All the move, regroup and general responsible-change actions in this schema return false
     * whatever the selection.
     */
    @Override
    public Boolean getCanMoveSoft() {
        return false;
    }

    @Override
    public Boolean getCanMoveHard() {
        return false;
    }

    @Override
    public Boolean getCanMoveLegal() {
        return false;
    }

    @Override
    public Boolean getCanMoveMonitoring() {
        return false;
    }

    @Override
    public Boolean getCanReGroup() {
        return false;
    }

    @Override
    public Boolean getCanMoveExecution() {
        return false;
    }

    @Override
    public Boolean getCanChangeResponsible() {
        return false;
    }

    @Override
    public Boolean getCanChangeResponsibleSoft() {
        // The soft and hard changes need getIsCollectionRuk, a movable selection and every
        // selected debt in one of the five listed states.
        if (!getIsCollectionRuk()) return false;
        return testCanMoveSelected(null) && testSelectedInState(Arrays.asList("MONITORING", "SOFT", "HARD", "DEATH", "PREPARATION"));
    }

    @Override
    public Boolean getCanChangeResponsibleHard() {
        if (!getIsCollectionRuk()) return false;
        return testCanMoveSelected(null) && testSelectedInState(Arrays.asList("MONITORING", "SOFT", "HARD", "DEATH", "PREPARATION"));
    }

    @Override
    public Boolean getCanChangeResponsibleLegal() {
        if (!getIsCollectionRuk()) return false;
        // The executive change is limited to debts in EXECUTIVE, and the lawyer change below to
        // debts in LEGAL.
        return testCanMoveSelected(null) && testSelectedInState(Arrays.asList("EXECUTIVE"));
    }

    @Override
    public Boolean getCanChangeResponsibleLawyer() {
        if (!getIsCollectionRuk()) return false;
        return testCanMoveSelected(null) && testSelectedInState(Arrays.asList("LEGAL"));
    }

    @Override
    public Boolean getCanChangeResponsibleKred() {
        // For TORUK only movability is checked, with no state restriction.
        if (!ejbMainSingleton.isUserInRoles("TORUK")) return false;
        return testCanMoveSelected(null);
    }

    @Override
    public Boolean getCanChangeResponsibleKredOper() {
        if (!ejbMainSingleton.isUserInRoles("CollectionUSRRBOOSRUK")) return false;
        // For CollectionUSRRBOOSRUK, the selected debts must be in DEATH.
        return testCanMoveSelected(null) && testSelectedInState(Arrays.asList("DEATH"));
    }

    @Override
    public String getFilterParameter() {
        // Each button name maps to the role whose users can be picked as the new responsible
        // person, so chButtonSoft gives Collector. Any other name, including one with no match in
        // obtainResponsibleFieldCode, throws WrongParametersException.
        if (getBtnName().equals("chButtonSoft")) return "Collector";
        if (getBtnName().equals("chButtonHard")) return "CollectionVisitor";
        if (getBtnName().equals("chButtonExecutive")) return "CollectionExecutive";
        if (getBtnName().equals("chButtonLawyer")) return "Lawyer";
        if (getBtnName().equals("chButtonKred")) return "TO";
        if (getBtnName().equals("chButtonKredOper")) return "CollectionUSRRBOOS";
        throw new WrongParametersException("Значение btnName для кнопки смены ответственного задано неверно:" + getBtnName());
    }

    @Override
    protected String obtainResponsibleFieldCode() {
        // These codes follow the same button order as getFilterParameter, so chButtonSoft writes
        // ResponsibleURPASOFT for users in the Collector role.
        if (getBtnName().equals("chButtonSoft")) return "ResponsibleURPASOFT";
        if (getBtnName().equals("chButtonHard")) return "ResponsibleURPAHARD";
        if (getBtnName().equals("chButtonExecutive")) return "ResponsibleURPAOISR";
        if (getBtnName().equals("chButtonLawyer")) return "ResponsibleLawyer";
        if (getBtnName().equals("chButtonKred")) return "ResponsibleURPKO";
        if (getBtnName().equals("chButtonKredOper")) return "ResponsibleUSRRBOOS";
        throw new WrongParametersException("Значение btnName для кнопки смены ответственного задано неверно:" + getBtnName());
    }

    @Override
    public void doRefresh() {
        // The model is refreshed before the selection is cleared. The null check on the toolbar
        // allows this to run without a bound toolbar.
        getCollectionModel().refresh();
        getCollectionModel().clearSelection();
        if (getToolbar() != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(getToolbar());
        }
    }

    @Override
    public Boolean getLoanActionsRendered() {
        return false;
    }

    @Override
    public List<SelectItem> getPromiseKeepingList() {
        // The promise-keeping choices are built once and cached in the inherited field, in the
        // order all, given, kept, violated.
        if (promiseKeepingList == null) {
            promiseKeepingList = new ArrayList<>();
            promiseKeepingList.add(new SelectItem(PromiseKeeping.ALL, PromiseKeeping.ALL.getVisibleValue()));
            promiseKeepingList.add(new SelectItem(PromiseKeeping.GIVEN, PromiseKeeping.GIVEN.getVisibleValue()));
            promiseKeepingList.add(new SelectItem(PromiseKeeping.KEPT, PromiseKeeping.KEPT.getVisibleValue()));
            promiseKeepingList.add(new SelectItem(PromiseKeeping.VIOLATED, PromiseKeeping.VIOLATED.getVisibleValue()));
        }
        return promiseKeepingList;
    }

    @Override
    public Boolean getCanUpdateFromAbs() {
        return false;
    }

    @Override
    public Boolean getNeedRenderStatePrefilter() {
        return true;
    }

    @Override
    public String getExcludedStateCodes() {
        // For an active filter, ", MONITORING" is added to the parent's list, so monitoring debts
        // are left out of active lists.
        String ret = super.getExcludedStateCodes();
        return getFilterParams().getActive() ? ret + ", MONITORING" : ret;
    }

    @Override
    public Boolean getNeedRenderPromisesColumn() {
        return false;
    }

    @Override
    public Boolean getNeedRenderResponsibleColumn() {
        return true;
    }

    @Override
    public Boolean getSelectDebtsButtonDisabled() {
        // Any filled-in person, document or organisation field enables the button, and so does a
        // chosen group. Otherwise a state filter is required. A null or empty state list disables
        // the button. For example, a list of SOFT and HARD enables it, but adding MONITORING or
        // any terminal state disables it. Each state id is looked up on every call.
        if (isDebtSpecification()) return false;
        if (getFilterParams().getGroupId() != null) return false;
        if (getFilterParams().getDebtStateIds() == null) return true;
        if (getFilterParams().getDebtStateIds().size() == 0) return true;
        for (Long id: getFilterParams().getDebtStateIds()) {
            State state = ejbDocType.findState(id);
            if (state.getTerminal()) return true;
            if (state.getCode().equals("MONITORING")) return true;
        }
        return false;
    }

    private boolean isDebtSpecification() {
        // Blank text, meaning null, empty or whitespace only, is not counted as a criterion. For
        // the birth date, only a non-null value counts.
        if (!StringUtils.isBlank(getFilterParams().getFamilyName())) return true;
        if (!StringUtils.isBlank(getFilterParams().getNomer())) return true;
        if (!StringUtils.isBlank(getFilterParams().getPassportNumber())) return true;
        if (!StringUtils.isBlank(getFilterParams().getPassportSeries())) return true;
        if (!StringUtils.isBlank(getFilterParams().getGivenName())) return true;
        if (!StringUtils.isBlank(getFilterParams().getPatronic())) return true;
        if (!StringUtils.isBlank(getFilterParams().getOrgName())) return true;
        if (!StringUtils.isBlank(getFilterParams().getInn())) return true;
        if (getFilterParams().getBirthDate() != null) return true;
        return false;
    }

    @Override
    public String getSelectDebtsButtonShortDesc() {
        // The tooltip gives the reason only while the button is disabled. Otherwise it is empty.
        return getSelectDebtsButtonDisabled() ? "Для отбора необходимо выбрать состояние и категорию, либо заполнить одно из полей условий отбора." : "";
    }

    @Override
    public Boolean getCanUpdateFromAbsAndOpen() {
        // Unlike the parent, which allows any selection, this needs exactly the one selected row
        // that getIsOneSelected checks for.
        return getIsOneSelected();
    }

    @Override
    public Boolean getNeedRenderSumLastPayment() {
        return true;
    }

}
