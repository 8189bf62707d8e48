/*
 * A serializable holder for an application's unified report. It has seven typed properties with
 * getters and setters, plus the full map of values they came from, which UnifiedReport fills.
 */
package ru.welvatec.reportsBBR.temporalEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The data of the unified report of an application (template UnifiedReport): the application, its
 * borrower and the values of all their fields.
 */
public class UnifiedReportData implements Serializable {

	/**
	 * A fixed version id lets serialized instances be read back while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String nomer;
	private Date dat;
	private String clientName;
	private BigDecimal sumLoan;
	private Integer termLoan;
	private BigDecimal prcStav;
	private String stateName;
	/**
	 * Starts as an empty ordered map, so getValues returns a map until setValues is given null.
	 * setValues stores the given map itself.
	 */
	private Map<String, Object> values = new LinkedHashMap<>();

	public String getNomer() {
		return nomer;
	}

	public void setNomer(String nomer) {
		this.nomer = nomer;
	}

	public Date getDat() {
		return dat;
	}

	public void setDat(Date dat) {
		this.dat = dat;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public BigDecimal getSumLoan() {
		return sumLoan;
	}

	public void setSumLoan(BigDecimal sumLoan) {
		this.sumLoan = sumLoan;
	}

	public Integer getTermLoan() {
		return termLoan;
	}

	public void setTermLoan(Integer termLoan) {
		this.termLoan = termLoan;
	}

	public BigDecimal getPrcStav() {
		return prcStav;
	}

	public void setPrcStav(BigDecimal prcStav) {
		this.prcStav = prcStav;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public Map<String, Object> getValues() {
		return values;
	}

	public void setValues(Map<String, Object> values) {
		this.values = values;
	}
}
