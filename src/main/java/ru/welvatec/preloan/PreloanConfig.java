package ru.welvatec.preloan;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Codes of the pre-loan document types and of the pre-loan schemas. The schema the installation
 * works by is SCHEMA_CODE, taken from the system property pb.preloan.schema (schema 01 when unset).
 */
public final class PreloanConfig {

	public static final String SCHEMA01_CODE = "01";
	public static final String SCHEMA02_CODE = "02";
	public static final String SCHEMA03_CODE = "03";
	public static final String SCHEMA04_CODE = "04";
	public static final String SCHEMA05_CODE = "05";
	public static final String SCHEMA06_CODE = "06";
	public static final String SCHEMA07_CODE = "07";

	public static String SCHEMA_CODE = System.getProperty("pb.preloan.schema", SCHEMA01_CODE);

	public static final String DOC_CODE_CLIENT = "Client";
	public static final String DOC_CODE_CLIENT_COPY = "ClientCopy";
	public static final String DOC_CODE_JUDICAL_ENTITY = "JudicalEntity";
	public static final String DOC_CODE_APPLICATION = "LoanApplication";
	public static final String DOC_CODE_APPLICATION_JUDICAL = "LoanApplicationJudical";
	public static final String DOC_CODE_APP_CLIENT_CONNECTOR = "PrelCreditClientConnector";
	public static final String DOC_CODE_CREDIT = "PrelCredit";
	public static final String DOC_CODE_ELC = "ELC";
	public static final String DOC_CODE_REALTY = "Realty";
	public static final String DOC_CODE_AUTO = "Auto";
	public static final String DOC_CODE_MACHINERY = "Machinery";
	public static final String DOC_CODE_RELATIVE = "ClientRelative";
	public static final String DOC_CODE_CHECK_SB = "CheckSB";
	public static final String DOC_CODE_CHECK_LEGAL = "CheckLegal";
	public static final String DOC_CODE_CHECK_RISKS = "CheckRisks";

	/** Codes (in glossary Currencies) of the local currency: RUR, the rouble the schema-04 code names, first. */
	public static final List<String> LOCAL_CURRENCY_CODES = Collections.unmodifiableList(Arrays.asList("RUR", "810", "643"));

	private PreloanConfig() {
	}
}
