/*
 * Runs a KPI calculation in three steps that build on each other. createDocumentsForKPICalculation
 * creates a calculation document and one criterion child per criterion of its template.
 * calculateKPI fills the criteria that are not manual from the user's finished payments and
 * contacts in the period, and saves them. createKpiMultimediaFromTemplate fills the template's
 * xlsx with the criteria's values and stores the result as a new file of the calculation.
 * obtainKpiCalcMultiMedia then returns the newest of those files.
 */
package ru.welvatec.collection.schema5;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.sql.rowset.serial.SerialBlob;

import ru.welvatec.GlossaryController;
import ru.welvatec.MultiMediaDAO;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.reports.ReportHelperWeb;

@Stateless(name = "CollectionKPICalculation")
public class CollectionKPICalculationBean implements CollectionKPICalculation {

	/**
	 * Content type given to the stored result file.
	 */
	static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private PbDocumentTypeController ejbDocType;
	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;
	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private MultiMediaDAO ejbMultiMedia;

	@Override
	public List<Glossary> obtainCriterionsForTemplate(Long templateId, Date date) {
		List<Glossary> ret = new ArrayList<>();
		// A criterion is kept only when its Template value equals templateId, so a null templateId
		// gives an empty list.
		for (Glossary criterion : ejbGloss.findAllActive("KPICRITERIONS", date == null ? PbSystemData.getServerDate() : date))
			if (templateId != null && templateId.equals(criterion.obtainAddFieldValue("Template")))
				ret.add(criterion);
		return ret;
	}

	@Override
	public Map<PbDocument, List<PbDocument>> createDocumentsForKPICalculation(Glossary user, Glossary template, Date dateStart,
			Date dateEnd) {
		// The calculation stores the id of this KpiTemplate document, not the glossary record's
		// id, and the file is later looked up under that document.
		PbDocument kpiTemplate = ejbDoc.find("KpiTemplate").where().state().ne("DELETED").and().field("TemplateId")
				.eq(template.getId()).getSingle();
		if (kpiTemplate == null)
			throw new BusinessLogicException("Нет файла шаблона KPI \"%s\"", template.getVisibleValue());
		Map<String, Object> values = new HashMap<>();
		values.put("TemplateId", kpiTemplate.getId());
		values.put("DateStart", dateStart);
		values.put("DateEnd", dateEnd);
		values.put("EvaluatedUser", user.getId());
		// The calculation is moved to CREATED before any criterion is made, because each criterion
		// needs calculation.getId() as its parent.
		PbDocument calculation = ejbWorkFlow.moveState(ejbDoc.initiate("KPICalculation", null, values), "CREATED", null);
		List<PbDocument> criterions = new ArrayList<>();
		// The criteria are taken as active at dateStart, not at the server date.
		for (Glossary criterion : obtainCriterionsForTemplate(template.getId(), dateStart)) {
			Map<String, Object> crit = new HashMap<>();
			crit.put("Criterion", criterion.getId());
			criterions.add(ejbWorkFlow.moveState(ejbDoc.initiate("KPICriterionValue", calculation.getId(), crit), "CREATED", null));
		}
		Map<PbDocument, List<PbDocument>> ret = new LinkedHashMap<>();
		ret.put(calculation, criterions);
		return ret;
	}

	/** The debt's responsibles of schema 05, one a stage and role (the debts list's changes of responsible). */
	private static final String[] RESPONSIBLES = { "ResponsibleURPASOFT", "ResponsibleURPAHARD", "ResponsibleURPAOISR",
			"ResponsibleLawyer", "ResponsibleURPKO", "ResponsibleUSRRBOOS" };

	/** The collected payments of the debts the user is responsible for, dated in the period. */
	private List<PbDocument> payments(Long user, Date from, Date to) {
		List<PbDocument> ret = new ArrayList<>();
		Map<Long, PbDocument> debts = new LinkedHashMap<>();
		// Keying the debts by id means a debt where the user fills several responsible fields is
		// counted once, so its payments are not added twice.
		for (String responsible : RESPONSIBLES)
			for (PbDocument debt : ejbDoc.find(PreloanConfig.DOC_CODE_CREDIT).where().field(responsible).eq(user).getAll())
				debts.put(debt.getId(), debt);
		for (PbDocument debt : debts.values())
			for (PbDocument payment : ejbDoc.findChildren(debt.getId(), new String[] { "Total" }, "CollectionPayment",
					new String[] { "FINISHED" }, null, false, false, from, to, null))
				ret.add(payment);
		return ret;
	}

	private static BigDecimal percent(BigDecimal part, BigDecimal whole) {
		// A null or zero plan yields null rather than failing; for example, 1500 collected against
		// a plan of 6000 gives 1500*100/6000 = 25.00.
		return whole == null || whole.signum() == 0 ? null
				: part.multiply(BigDecimal.valueOf(100)).divide(whole, 2, RoundingMode.HALF_UP);
	}

	@Override
	public List<PbDocument> calculateKPI(PbDocument calculation, List<PbDocument> criterions) {
		// The calculation is moved to its own current state, or to CREATED when it has none, and
		// its fields are read from the returned document.
		PbDocument calc = ejbWorkFlow.moveState(calculation, calculation.getState() == null ? "CREATED"
				: calculation.getState().getCode(), null);
		Long user = calc.obtainDictField("EvaluatedUser");
		Date from = calc.obtainDateField("DateStart");
		Date to = calc.obtainDateField("DateEnd");
		List<PbDocument> payments = payments(user, from, to);
		BigDecimal sum = BigDecimal.ZERO;
		// A payment with no Total adds nothing to the sum but still counts toward the count; for
		// example, payments of 100, none and 50 give sum 150 and count 3.
		for (PbDocument payment : payments)
			if (payment.obtainMoneyField("Total") != null)
				sum = sum.add(payment.obtainMoneyField("Total"));
		BigDecimal count = BigDecimal.valueOf(payments.size());
		int contacts = 0;
		// A contact type is queried only when it exists among the document types.
		for (String type : new String[] { "CollectionPhoneCall", "CollectionVisit" })
			if (ejbDocType.findOrNull(type) != null)
				for (PbDocument contact : ejbDoc.find(type).where().state().eq("FINISHED").and().field("Responsible").eq(user)
						.getAll())
					if (!contact.getDat().before(PbUtils.setMinTime(from)) && !contact.getDat().after(PbUtils.setMaxTime(to)))
						contacts++;
		Map<String, BigDecimal> calculated = new HashMap<>();
		calculated.put("PaymentsSum", sum);
		calculated.put("PaymentsCount", count);
		calculated.put("PlanLoanSumPercent", percent(sum, calc.obtainMoneyField("PlanLoanSum")));
		Integer planCount = calc.obtainIntgrField("PlanLoanCount");
		calculated.put("PlanLoanCountPercent", percent(count, planCount == null ? null : BigDecimal.valueOf(planCount)));
		calculated.put("ContactsCount", BigDecimal.valueOf(contacts));
		List<PbDocument> ret = new ArrayList<>();
		for (PbDocument crit : criterions) {
			Glossary criterion = ejbGloss.find(crit.obtainDictField("Criterion"));
			// Manual criteria, and codes this method does not compute, keep the Value they already
			// have.
			if (!Boolean.TRUE.equals(criterion.obtainAddFieldValue("Manual")) && calculated.containsKey(criterion.getCode()))
				ejbDoc.putFieldValue(crit, "Value", calculated.get(criterion.getCode()));
			// Every criterion is moved to its own state whether or not it changed, so the list
			// holds the stored versions in input order.
			ret.add(ejbWorkFlow.moveState(crit, crit.getState().getCode(), null));
		}
		return ret;
	}

	@Override
	public void createKpiMultimediaFromTemplate(PbDocument calculation, List<PbDocument> criterions) {
		Map<String, String> values = new HashMap<>();
		for (PbDocument crit : criterions) {
			Glossary criterion = ejbGloss.find(crit.obtainDictField("Criterion"));
			BigDecimal value = crit.obtainFltField("Value");
			// A null value blanks its placeholder; stripTrailingZeros with toPlainString turns
			// 25.00 into "25" and 100.00 into "100" rather than "1E+2".
			values.put(criterion.getCode(), value == null ? "" : value.stripTrailingZeros().toPlainString());
		}
		// The calculation is reloaded by id so that TemplateId is read from the stored document.
		PbDocument calc = ejbDoc.find(calculation.getId());
		MultiMedia template = null;
		// When several files are not deleted, the last one in the order of findByParent wins.
		for (MultiMedia mm : ejbMultiMedia.findByParent(calc.obtainPbDocIdField("TemplateId")))
			if (!Boolean.TRUE.equals(mm.getDeleted()))
				template = mm;
		if (template == null)
			throw new BusinessLogicException("Нет файла шаблона KPI");
		// Each call stores another file and leaves earlier ones in place; obtainKpiCalcMultiMedia
		// picks the one with the largest id.
		try (InputStream in = template.getData().getBinaryStream()) {
			byte[] filled = fill(in.readAllBytes(), values);
			ejbDoc.createMultiMedia(new SerialBlob(filled), calc.getId(), XLSX, "KPI_" + calc.getId() + ".xlsx");
		} catch (IOException | SQLException e) {
			throw new BusinessLogicException("Не удалось сформировать файл расчета KPI", e);
		}
	}

	/** The xlsx workbook with each ${code} of its texts replaced by the value of that code. */
	static byte[] fill(byte[] workbook, Map<String, String> values) throws IOException {
		// This only checks that the bytes open as a zip with at least one entry; the IOException
		// it throws otherwise becomes a BusinessLogicException in the caller.
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(workbook))) {
			if (in.getNextEntry() == null)
				throw new IOException("Файл шаблона KPI не в формате xlsx");
		}
		return ReportHelperWeb.fillXlsx(workbook, values);
	}

	@Override
	public MultiMedia obtainKpiCalcMultiMedia(PbDocument calculation) {
		// A calculation that is not yet saved returns null without any query.
		if (calculation == null || calculation.getId() == null)
			return null;
		MultiMedia ret = null;
		for (MultiMedia mm : ejbMultiMedia.findByParent(calculation.getId()))
			if (!Boolean.TRUE.equals(mm.getDeleted()) && (ret == null || mm.getId() > ret.getId()))
				ret = mm;
		return ret;
	}
}
