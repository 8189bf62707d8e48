/*
 * Schema 06 debt list bean that narrows DebtsListMB. Most move, regroup and loan actions are
 * switched off, the only responsible change allowed is the SB one, and the default filter states,
 * prefilters and columns are fixed here. Two dialog listeners build loss, consolidated analytical
 * and overdue reports through the report helper and pass the result to ReportHelperWeb. Report
 * access is decided by combining checks for single roles.
 */
package ru.welvatec.backing.collection.schema06;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.jasperreports.engine.JRException;

import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.JSFUtils;
import ru.welvatec.backing.collection.schema01.DebtsListMB;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.reports.ReportHelperWeb;

public class DebtsList06MB extends DebtsListMB {

	public DebtsList06MB() {
		super();
	}
	
	@Override
	public Boolean getCanChangeResponsibleSB() {
		// Only collection managers may change the SB responsible; the selection must also be
		// movable and in one of the listed state codes.
		if (!getIsCollectionRuk())
			return false;
		return testCanMoveSelected(null) && testSelectedInState(Arrays.asList(
				"MONITORING",
				"SOFT",
				"LEGAL",
				"EXECUTIVE", "ZABALANS"
		));
	}
	
	@Override
	protected String obtainResponsibleFieldCode() {
		// Only the button name "chButtonSB" is accepted; any other name throws
		// WrongParametersException, so the page button must send exactly that name.
		if (getBtnName().equals("chButtonSB"))
			return "ResponsibleSB";
		else
			throw new WrongParametersException("Значение btnName для кнопки смены ответственного задано неверно:" + getBtnName());
	}

	@Override
	public String getFilterParameter() {
		// Uses the same button-name rule and maps "chButtonSB" to the filter value "SB".
		if (getBtnName().equals("chButtonSB"))
			return "SB";
		else
			throw new WrongParametersException("Значение btnName для кнопки смены ответственного задано неверно:" + getBtnName());
	}
	
	
	@Override
	public Boolean getCanChangeResponsible() {
		return false;
	}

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
    public void doRefresh() {
    	// Reloads the rows without clearing the selection, then repaints the toolbar if the page
    	// has bound it.
    	collectionModel.refresh();
		if (getToolbar() != null)
			AdfFacesContext.getCurrentInstance().addPartialTarget(getToolbar());
    }

	@Override
	public Boolean getLoanActionsRendered() {
		return false;
	}
	
	@Override
	public Boolean getCanUpdateFromAbs() {
		return false;
	}
	
	
	@Override
	public Boolean getNeedRenderPromisePrefilter() {
		return false;
	}
	
	@Override
	public Boolean getNeedRenderSubdivisionPrefilter() {
		return true;
	}
	
	public Boolean getNeedRenderActivePrefilter() {
		return false;
	}

	@Override
	protected List<Long> obtainDefaulFilterStateIds() {
		// The default states are SOFT, LEGAL, EXECUTIVE and ZABALANS, in that order; MONITORING is
		// left out even though getCanChangeResponsibleSB accepts it.
		List<Long> ret = new ArrayList<Long>();
		ret.add(ejbDocType.findState(debtType.getId(), "SOFT").getId());
		ret.add(ejbDocType.findState(debtType.getId(), "LEGAL").getId());
		ret.add(ejbDocType.findState(debtType.getId(), "EXECUTIVE").getId());
		ret.add(ejbDocType.findState(debtType.getId(), "ZABALANS").getId());
		return ret;
	}
	
	
	@Override
	public Boolean getNeedRenderSubdivisionColumn() {
		return true;
	}
	
	@Override
	public Boolean getNeedRenderResponsibleColumn() {
		return false;
	}
	
	@Override
	public Boolean getCanAdd() {
		// A debt is made in the card from the list, as in schemas 01 and 05.
		return super.getCanAdd();
	}
	
	@Override
	public Boolean getNeedRenderStatePrefilter() {
		return false;
	}
	
	
	
	//Убытки
	@Override
	public void repParsPopupDatesListener(DialogEvent dialogEvent) throws JRException,
			IOException {
		DialogEvent.Outcome outcome = dialogEvent.getOutcome();
		// Only the ok outcome does anything; any other outcome leaves the dialog event without
		// effect.
		if (outcome == DialogEvent.Outcome.ok) {
			// The dates popup is closed before the report is built, so it is already closed if
			// building fails.
			getRepParsPopupDates().cancel();
			try {
				// "Loss" gives a docx through XDocReport, "ConsolAnaliticalReport" gives an xlsx
				// through JXLS, and any other report type does nothing.
				if ("Loss".equals(getReptype())) {
					Object repObject = ejbReportHelper.getUgInvestUniversalBlank().obtainLossDataReport(getRepDebtPaymentsDateBeg(), getRepDebtPaymentsDateEnd());
					ReportHelperWeb.addReportXDocReport("Loss", "Loss.docx", repObject);
				} else if ("ConsolAnaliticalReport".equals(getReptype())) {
					Object repObject = ejbReportHelper.getUgInvestUniversalBlank().obtainConsolAnaliticalReport(getRepDebtPaymentsDateBeg(), getRepDebtPaymentsDateEnd());
					ReportHelperWeb.addReportJXLS("ConsolAnaliticalReport", "ConsolAnaliticalReport.xlsx", repObject);
				}
			} catch (Throwable e) {
				// Every Throwable is logged and swallowed, so the listener never actually throws
				// the JRException or IOException it declares.
				JSFUtils.logError(e);
			}
		}
	}
	
	@Override
	public Boolean getCanStartLoss() {
		return true;
	}
	
	@Override
	public Boolean getCanStartConsolAnaliticalReport() {
		// True when the user has any one of the five roles.
		return getIsAdmin() || getIsCollectionRuk() || getIsToRuk() || getIsCollectionUSRRBOOSRUK() ||
				getIsCollectionUSRRBOOSRUKPORTF();
	}

	public Boolean getIsToRuk() {
		return ejbMainSingleton.isUserInRoles("TORUK");
	}

	public Boolean getIsCollectionUSRRBOOSRUK() {
		return ejbMainSingleton.isUserInRoles("CollectionUSRRBOOSRUK");
	}
	
	public Boolean getIsCollectionUSRRBOOSRUKPORTF() {
		return ejbMainSingleton.isUserInRoles("CollectionUSRRBOOSRUKPORTF");
	}
	
	
	//Отчет о просрочках в целом
	@Override
	public void repParsPopupOverdueListener(DialogEvent dialogEvent) throws JRException, IOException {

		DialogEvent.Outcome outcome = dialogEvent.getOutcome();
		if (outcome == DialogEvent.Outcome.ok) {
			// This listener also closes the dates popup before building the report.
			getRepParsPopupDates().cancel();
			try {
				if ("OverdueDebts".equals(getReptype())) {
					// Builds the OverdueDebts report for the selected quarter, year and
					// subdivision and publishes it as "i33" from the OverdueDebts.xlsx template.
					Object repObject = ejbReportHelper.getUgInvestUniversalBlank().obtainOverdueDebts(getQuartal(), getYear(), getSubdivisionId());
					ReportHelperWeb.addReportJXLS("i33", "OverdueDebts.xlsx", repObject);
				}
			} catch(Throwable e) {
				JSFUtils.logError(e);
			}
		}	
	}
	
}
