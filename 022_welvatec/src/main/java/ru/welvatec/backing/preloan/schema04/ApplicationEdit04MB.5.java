package ru.welvatec.backing.preloan.schema04;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import oracle.adf.view.rich.component.rich.RichPopup;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.preloan.schema03.ApplicationEdit03MB;
import ru.welvatec.entity.PbDocumentLog;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.exception.PbAbstractRuntimeException;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.reports.ReportHelperWeb;
import ru.welvatec.reportsBBR.temporalEntity.UnifiedReportData;
import ru.welvatec.servlet.ReportViewerPDF;

public class ApplicationEdit04MB extends ApplicationEdit03MB {
	private static final Logger logger = Logger.getLogger(ApplicationEdit04MB.class.getName());

	public String getNameReportQuestionary() {
		if (getIsProgramIpoteka()) {
			return "Заявление-анкета на предоставление ипотечного кредита";
		} else {
			return "Заявление-анкета на предостав. типового потреб. кредита";
		}		
	}

	//Проверим, проходила ли заявка через состояние СБ
	public Boolean getCanDoRepUnified() {
		Long idApp =  application.getId();
		// текущее состояние
		String codeState = application.getState().getCode();
		List<Long> docIds = new ArrayList<Long>();
		docIds.add(idApp);
		//Лог заявки
		List<PbDocumentLog> logs = ejbDoc.obtainLogs(docIds , null, null, true).get(idApp);
		Set<String> visitedStateCodes = new HashSet<String>();
		
		for (PbDocumentLog log: logs) {
			// Only target states are collected, so a state counts as visited once a transition has
			// entered it.
			visitedStateCodes.add(ejbDocType.findState(log.getStateToId()).getCode());
		}
		// Printing is allowed if the application is in SBSTATE now or if any logged transition
		// ever led into SBSTATE.
		if( !( codeState.equals("SBSTATE") || visitedStateCodes.contains("SBSTATE") ) ) {
			return false;
		}
		return true;
	}
	
	//Печать отчета по коду; некоторые отчеты выбираются по продукту и программе
	 @SuppressWarnings("unchecked")
	 public String doRep(String repCode, PbDocument clientDoc) throws JRException, IOException {
		Map<String, Object> repParams = new HashMap<String, Object>();
		Date date = PbSystemData.getServerDate();
		repParams.put("date", date);
		// The tariff id comes from LoanProduct. Its PROGRAM field, read as of the server date,
		// chooses the report variants.
		Long tariff = (Long) application.obtainFieldValue("LoanProduct");

		Long program = null;
		String programCode = null;
		if (tariff != null) {
			program = (Long) ejbGloss.find(tariff, date).obtainAddFieldValue("PROGRAM");
			if (program != null) {
				programCode = ejbGloss.find(program, date).getCode();
			}
		}

		// Errors left from an earlier print would otherwise stop this report at the error-count
		// checks below.
		clearErrorLst();
		try {
			JasperPrint report;

			if (repCode.equals("ConclusionSB")) {
				Long idSB = ejbDocType.find(PreloanConfig.DOC_CODE_CHECK_SB).getId();
				List<PbDocument> listChildSB = new ArrayList<PbDocument>();

				if (idSB != null) {
					Set<Long> stateIdSetExc = new HashSet<Long>();
					stateIdSetExc.add(ejbDocType.findState(idSB, "DELETED").getId());
					stateIdSetExc.add(ejbDocType.findState(idSB, "OUTDATED").getId());
					listChildSB = ejbDoc.findChildren(application, null, idSB, null, stateIdSetExc, false, false);
					// Blocks the report if there is more than one non-deleted, non-outdated
					// security check, or if the last one has an empty Decision.
					if (listChildSB.size() > 1 || PbUtils.isStringEmpty(listChildSB.get(listChildSB.size() - 1)
							.obtainStringFieldValue("Decision"))) {
						addErrorToLst(
								"Не заполнено поле 'Заключение' в документе Согласование СБ");
					}
				}

				if (getErrorLst().size() > 0) {
					return null;
				}

				report = ejbReportHelper.getConclusionSB().obtainReport(getApplicationId());
			} //ConlusionSB
			
			else if (repCode.contains("Questionary")) {
				List<String> err = ejbLogic.validateApplication(application, mainApplicant, coApplicants, "SUBMITTED",
						obtainListClientsConnectors(), obtainListClientsRoles(),
						new String[] { "Anceta", "ApplicationForElc01", "ConfirmIncome", "ConfirmJob", "MainZalogDocs", "Military", "Passport" });
				if (err.size() > 0) {
					for (String str : err) {
						if (str != null) {
							// Cuts the "cannot be moved to 'Подана' if n..." prefix and keeps the
							// condition as a sentence starting with a capital "Н".
							str = str.replaceAll("Заявка не может быть переведена в состояние 'Подана', если н", "Н");
							str = str.replaceAll(", если", ". И ");
							// Order matters because replaceAll takes regular expressions, where
							// "." matches any character. Run first, this pattern would also match
							// "'Подана'," in the clause-style message and leave " если н...". Run
							// last, it removes only the bare prefix of messages that give no
							// condition.
							str = str.replaceAll("Заявка не может быть переведена в состояние 'Подана'.", "");
						}
						addErrorToLst(str);
					}
					return null;
				}

				// QuestionaryPoruch keeps its own template. Without a program code, the code the
				// caller passed is used as it is.
				if (!repCode.equals("QuestionaryPoruch") && programCode != null) {
					switch (programCode) {
					case "IPOTEKA":
						repCode = "QuestionaryIpotPalette";
						break;
					case "POTREB":
						repCode = "Questionary";
						//Отдельная анкета для тарифа на реабилитацию
						if (ejbGloss.find(tariff, date).getCode().equals("POTREBREABILITATION")) {
							repCode = "QuestionaryReabil";
						}
						break;
					case "POTREBZALOG":
						repCode = "QuestionaryObesp";
						break;
					case "CARD":
						repCode = "QuestionaryCard";
						break;
					case "CARDCHANGELIMIT":
						repCode = "QuestionaryCardLimit";
						break;
					case "AUTO":
						repCode = "QuestionaryAuto";
						break;
					default:
						repCode = "Questionary";
						break;
					}
				}
				report = ejbReportHelper.getQuestionary().obtainReport(clientDoc.getId(), getApplicationId(), repCode);
			} //Questionary
			 
			else if (repCode.equals("ApplicationEKK") || repCode.equals("ConclusionEKKObesp")) {
				List<String> dopParams = new ArrayList<String>();
				dopParams.add("NoCheckApplicantVerified");
				dopParams.add("NoCheckMultimediaNames");

				List<String> err = ejbLogic.validateApplication(application, mainApplicant, coApplicants,
						"ELC",
						obtainListClientsConnectors(), obtainListClientsRoles(),
						new String[] { "ApplicationForElc03", "ApplicationForElc04" },
						getCheckRisk(), dopParams, false);

				// These errors are not returned at once. They are added to the list together with
				// the underwriting checks, so the user sees every problem, and the check before
				// building the report stops on any of them.
				if (err.size() > 0) {
					for (String str : err) {
						if ( str != null) {
							str = str.replaceAll("Заявка не может быть переведена в состояние 'Подана', если н", "Н");
							str = str.replaceAll(", если", ". И ");
							str = str.replaceAll("Заявка не может быть переведена в состояние 'Подана'.", "");
						}
						addErrorToLst(str);
					}
				}
				
				if (getCheckRisk() != null) {
					if (PbUtils.isStringEmpty(
						getCheckRisk().obtainStringFieldValue("Decision"))) {
						addErrorToLst(
								"Не заполнено 'Решение' в документе Андеррайтинг");
					}
					
					if (PbUtils.isStringEmpty(getCheckRisk()
							.obtainStringFieldValue("LoanPortfel"))) {
						addErrorToLst(
								"Не заполнено поле 'Портфель однородных ссуд' в документе Андерайтинг");
					}
					
					if (PbUtils.isStringEmpty(
						getCheckRisk().obtainStringFieldValue("LoanQualityCategory"))) {
						addErrorToLst(
								"Не заполнено поле 'Категория качества ' в документе Андерайтинг");
					}
					
					if (PbUtils.isStringEmpty(
						getCheckRisk().obtainStringFieldValue("PrcRvp"))) {
						addErrorToLst(
							"Не заполнено поле 'Процент резервирования' в документе Андерайтинг");
					}
				}
				
				BigDecimal fieldSumLoan   = (BigDecimal) application.obtainOriginalFieldValue("SumLoan"); 
				BigDecimal fieldSumMax    = (BigDecimal) application.obtainOriginalFieldValue("SumMax"); 

				if (getErrorLst().size() > 0) {
					return null;
				}

				//Используем repCode для указания источника для вызова метода
				repCode = repCode.equals("ApplicationEKK") ? "ConclusionEKK" : "ConclusionEKKObesp";
				//Отдельное заключение для тарифа на реабилитацию
				if (program != null && programCode.equals("POTREB")) {
					if (repCode.equals("ConclusionEKK") && ejbGloss.find(tariff, date).getCode().equals("POTREBREABILITATION")) {
						repCode = "ConclusionEKKReabil";
					}					
				}
 
				report = ejbReportHelper.getApplicationEKK().obtainReport(getApplicationId(), repCode);
			} //ApplicationEKK , ConclusionEKKObesp
			
			else if (repCode.equals("ApplicationEKKInfoPath")) {
				List<String> err = ejbLogic.validateApplication(application, mainApplicant, coApplicants,
						"SUBMITTED",
						obtainListClientsConnectors(), obtainListClientsRoles(),
						new String[] {"Anceta", "ApplicationForElc01", "Photo" });
				//Проверка ответов на дополнительные вопросы по клиентам
				PbDocumentType qwestType = ejbDocType.find("BooleanQwestions");
				Map<Long, PbDocument> docIdToDocMap = new HashMap<Long, PbDocument>();
				
				for ( PbDocument qwestion : getDocumentsToSave() ) {
					if ( qwestType.getId().equals(qwestion.getTypD()) ) {
						// The map is filled once, on the first question whose parent is missing.
						// It holds every client and its application connector, keyed by id,
						// because a question's parent may be either.
						if ( !docIdToDocMap.containsKey( qwestion.getParentId() ) ) {
							for (PbDocument client : getAllClients()) {
								docIdToDocMap.put(client.getId(), client);
								PbDocument appConnector  = obtainClientAppConnector(client.getId());
								docIdToDocMap.put(appConnector.getId(), appConnector);
							}
						}
						
						Long statusClient 	= (Long) docIdToDocMap.get(qwestion.getParentId()).obtainFieldValue("Status");
						// The parent's IdClient is looked up in the same map to get the client
						// document for the name.
						String fio   		= ejbUtility.obtainFIO(docIdToDocMap.get(docIdToDocMap.get(qwestion.getParentId()).obtainFieldValue("IdClient"))  );
						if (  qwestion.obtainOriginalFieldValue("Answer") == null ) {
							String errString = String.format(
									"Клиент %1$s, вкладка Документы, фото, опросники, блок Анкета оценки клиента : Не заполнено обязательное поле Ответ в документе Дополнительные вопросы. Сохраните изменения в заявке для создания отчета.",
									 fio);
							// A client with several unanswered questions gets the same text, so it
							// is listed only once.
							if ( !err.contains(errString) ) {
								err.add( errString );
							}
						}
					}
				}
				
				if (err.size() > 0) {
					for (String str : err) {
						if ( str != null) {
							str = str.replaceAll("Заявка не может быть переведена в состояние 'Подана', если н", "Н");
							str = str.replaceAll(", если", ". И ");
							str = str.replaceAll("Заявка не может быть переведена в состояние 'Подана'.", "");
						}
						addErrorToLst(str);
					}
					return null;
				}

				repCode = "InfoPath";
				
				if (program != null && programCode.equals("POTREB")) {
					if ( ejbGloss.find(tariff, date).getCode().equals("POTREBREABILITATION")) {
						repCode = "InfoPathReabil";
					}
				}

				report = ejbReportHelper.getApplicationEKK().obtainReport(getApplicationId(), repCode);
			} //ApplicationEKKInfoPath 

			else if (repCode.equals("ExcerptDecision")) {
				// Выписка из заключения кредитной комиссии
				report = ejbReportHelper.getExcerptDecision().obtainReport(getApplicationId());
			}
			 
			else if (repCode.contains("DecisionEKKPotreb")) {
				BigDecimal valPDNTotalMonthIncomeSum = getApplication().obtainMoneyField("PDNTotalMonthIncomeSum");
				BigDecimal valPDNTotalMonthPaymentSum = getApplication().obtainMoneyField("PDNTotalMonthPaymentSum");
				BigDecimal valPDNValue = getApplication().obtainFltField("PDNValue");
				// All three debt-load fields must be filled. The exception is caught below and its
				// message is shown as an error.
				if (valPDNTotalMonthIncomeSum == null || valPDNTotalMonthPaymentSum == null || valPDNValue == null) {
					throw new BusinessLogicException(
							"По заявке " + getApplication().obtainStringField("Nomer")
									+ " не заполнено одно или несколько полей по расчету ПДН.");
				}

				report = ejbReportHelper.getDecisionEKK().obtainReport(getApplicationId(), repCode);
			}
			// Протокол голосования ЕКК
			else if (repCode.equals("VotingProtEKKBBR")) {
				report = ejbReportHelper.getVotingProtEKKBBR().obtainReport(getApplicationId());
			}
			// Протокол голосования ЕКК, второй этап
			else if (repCode.equals("VotingProtEKKBBRStage2")) {
				report = ejbReportHelper.getVotingProtEKKBBR().obtainReportStage2(getApplicationId());
			}
			
			else {
				// An unknown code builds nothing and shows no popup.
				return null;
			}
			// The code passed here is the one after any program or tariff substitution.
			setReportURL(ReportViewerPDF.obtainReportUrl(report, repCode, repParams));

			setReportName("Печатная форма");

			RichPopup.PopupHints hints = new RichPopup.PopupHints();
			getRepPopup().show(hints);

		} catch (Exception e) {
			logger.log(Level.WARNING, "Ошибка при формировании отчета", e);
			addErrorToLst(PbAbstractRuntimeException.obtainCause(e).getMessage());
		}

		// The method always returns null, so the page stays where it is and errors or the popup
		// are shown on it.
		return null;
	} //doRep()

	 /**
	  * The scoring data is rendered through the Scoring.docx template instead of a Jasper print.
	  */
	 public void doScoringRep() throws JRException {
		Object repObject = ejbReportHelper.getScoring().obtainReport(getApplicationId());
		String reportCode =  "Scoring"; 		
		ReportHelperWeb.addReportXDocReport(
				reportCode, "Scoring.docx", repObject
				);
	} //doScoringRep()

	public void doUnifiedRep() throws JRException {
		UnifiedReportData object = ejbReportHelper.getUnifiedReport().obtainReport(getApplicationId());
		String reportCode =  "UnifiedReport"; 		
		ReportHelperWeb.addReportXDocReport(
				reportCode, "UnifiedReport.docx", object
				);
	} //doUnifiedRep()
	
} //class
