package ru.welvatec.reports;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.ejb.Local;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import ru.welvatec.preloan.calc.LoanSchedule;

/**
 * The report of the repayment schedule of a calculated loan (report SsudaGraph).
 */
@Local
public interface SsudaGraph {

	JasperPrint obtainReport(BigDecimal sumLoan, BigDecimal prcStav, Date dat, String insuranceType, BigDecimal effStav,
			List<LoanSchedule.Payment> schedule) throws JRException;
}
