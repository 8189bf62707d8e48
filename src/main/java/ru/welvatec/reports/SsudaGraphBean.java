/*
 * Fills the Jasper report of a loan's repayment schedule: the template SsudaGraph.jrxml on the
 * class path is compiled once and kept in a static field, then filled with the loan's figures as
 * parameters and each payment of the schedule as a row.
 */
package ru.welvatec.reports;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.Stateless;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import ru.welvatec.preloan.calc.LoanSchedule;

@Stateless(name = "SsudaGraph")
public class SsudaGraphBean implements SsudaGraph {

	/**
	 * volatile, so a report compiled by one thread is seen whole by the others; two first calls at
	 * once may both compile, and either result is kept.
	 */
	private static volatile JasperReport compiled;

	static JasperReport report() throws JRException {
		JasperReport r = compiled;
		if (r == null) {
			try (InputStream in = SsudaGraphBean.class.getResourceAsStream("/ru/welvatec/reports/SsudaGraph.jrxml")) {
				r = JasperCompileManager.compileReport(in);
			} catch (java.io.IOException e) {
				throw new JRException(e);
			}
			compiled = r;
		}
		return r;
	}

	@Override
	public JasperPrint obtainReport(BigDecimal sumLoan, BigDecimal prcStav, Date dat, String insuranceType,
			BigDecimal effStav, List<LoanSchedule.Payment> schedule) throws JRException {
		Map<String, Object> params = new HashMap<>();
		params.put("SumLoan", sumLoan);
		params.put("PrcStav", prcStav);
		params.put("EffStav", effStav);
		// A missing date is replaced by the current one.
		params.put("Dat", dat == null ? new Date() : dat);
		params.put("InsuranceType", insuranceType);
		return JasperFillManager.fillReport(report(), params, new JRBeanCollectionDataSource(schedule));
	}
}
