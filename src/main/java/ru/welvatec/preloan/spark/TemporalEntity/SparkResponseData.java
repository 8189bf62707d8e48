/*
 * Carries the outcome of a SPARK request: an error message together with its exception, the client
 * document, a map of companies as string pairs, and the id of the SPARK document. It only holds
 * values and nothing is checked or defaulted, so every field stays null until it is set.
 */
package ru.welvatec.preloan.spark.TemporalEntity;

import java.io.Serializable;
import java.util.Map;

import ru.welvatec.PbDoc.PbDocument;

public class SparkResponseData implements Serializable {

	private static final long serialVersionUID = 1L;
	private String error;
	private Exception errorObj;
	private PbDocument docClient;
	private Map<String, String> mapCompanies;
	private Long sparkDocId;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public Exception getErrorObj() {
		return errorObj;
	}

	public void setErrorObj(Exception errorObj) {
		this.errorObj = errorObj;
	}

	public PbDocument getDocClient() {
		return docClient;
	}

	public void setDocClient(PbDocument docClient) {
		this.docClient = docClient;
	}

	public Map<String, String> getMapCompanies() {
		return mapCompanies;
	}

	public void setMapCompanies(Map<String, String> mapCompanies) {
		this.mapCompanies = mapCompanies;
	}

	public Long getSparkDocId() {
		return sparkDocId;
	}

	public void setSparkDocId(Long sparkDocId) {
		this.sparkDocId = sparkDocId;
	}
}
