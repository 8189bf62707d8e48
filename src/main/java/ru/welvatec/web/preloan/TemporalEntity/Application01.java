/*
 * Holds one row of the loan application lists as PlSchema01EJBBean.item fills it: the document
 * plus values copied from it and from its main applicant, ready for display, with accessors only
 * and no logic.
 */
package ru.welvatec.web.preloan.TemporalEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.compositeitem.ItemParent;

/**
 * A row of the loan application list: the application and its main borrower.
 */
public class Application01 extends ItemParent implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * doc is the application itself. The other fields are copies taken when the row was built and
	 * do not follow later changes to the document.
	 */
	private PbDocument doc;
	private String nomer;
	private Date dat;
	/**
	 * stateCode keeps the state's code, and stateName keeps its visible value.
	 */
	private String stateCode;
	private String stateName;
	/**
	 * clientFIO stays null when the application has no applicant.
	 */
	private String clientFIO;
	/**
	 * sumLoan, termLoan and productName are null when the application type lacks the field.
	 */
	private BigDecimal sumLoan;
	private Integer termLoan;
	private String productName;
	private String responsibleName;
	/**
	 * item sets the two client flags to TRUE or FALSE and never leaves them null.
	 */
	private Boolean isSuspiciousClient;
	private Boolean isTerroristClient;

	public PbDocument getDoc() {
		return doc;
	}

	public void setDoc(PbDocument doc) {
		this.doc = doc;
	}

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

	public String getStateCode() {
		return stateCode;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getClientFIO() {
		return clientFIO;
	}

	public void setClientFIO(String clientFIO) {
		this.clientFIO = clientFIO;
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

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getResponsibleName() {
		return responsibleName;
	}

	public void setResponsibleName(String responsibleName) {
		this.responsibleName = responsibleName;
	}

	public Boolean getIsSuspiciousClient() {
		return isSuspiciousClient;
	}

	public void setIsSuspiciousClient(Boolean isSuspiciousClient) {
		this.isSuspiciousClient = isSuspiciousClient;
	}

	public Boolean getIsTerroristClient() {
		return isTerroristClient;
	}

	public void setIsTerroristClient(Boolean isTerroristClient) {
		this.isTerroristClient = isTerroristClient;
	}
}
