package ru.welvatec.general;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.Glossary;

/**
 * Small services of the screens: names of users and clients, system properties, the server's file
 * folder (@PBPATH), money and rate formats.
 */
@Local
public interface Utility {

	/** The name of the user (record of glossary USER) at the date. */
	String obtainUserName(Long userId, Date date, String roles, String positions);

	/** The name of the user at the server date. */
	String obtainUserName(Long userId);

	/** "Family Given Patronic" of a client; the name of a legal entity. */
	String obtainFIO(PbDocument client);

	/** The name of the client of the id. */
	String obtainFIO(Long clientId);

	/** "Family G. P." of the client. */
	String obtainFIOshort(PbDocument client);

	String obtainFIOshort(Long clientId);

	/** The name of a payment participant: a legal entity's name, or a person's, prefixed "ИП" with a sole trader role. */
	String obtainName(PbDocument client, PbDocument ipRoleDoc);

	/** The system property; ItemNotExistException when it is not set. */
	String obtainPbSystemProperty(String code);

	/** The system property; null when it is not set. */
	String obtainPbSystemPropertyOrNull(String code);

	/** The sum in the local currency by the currency's rate (field Rate) at the date. */
	BigDecimal convertSumToDefaultCurrency(BigDecimal sum, Long currencyId, Date date);

	String formatMoney(BigDecimal sum);

	String formatRate(BigDecimal rate);

	/** The GENERALOPTIONS record PBPATH: the server folder that @PBPATH stands for. */
	Glossary obtainPbPathGlossaryRecord();

	String obtainPbPathDirectory();

	/** The path with a leading @PBPATH replaced by the server folder. */
	String obtainAbsolutePath(String path);

	/** The names of the sub-folders of the folder (an @PBPATH path allowed). */
	List<String> obtainDirectoryList(String directory);

	String obtainDocumentStateCode(Long stateId);

	/** A property document's description: its type's name and its Name or Address field. */
	String obtainPropertyDescription(PbDocument property);

	/** A phone number as +7 (999) 999-99-99 when it has 10 or 11 digits; as given otherwise. */
	String formatPhone(String phone);

	/**
	 * {summary, detail} when the year is before minYear or after the date's year; both null when it is
	 * valid.
	 */
	String[] validateYearInPast(long year, String label, int minYear, Date date);

	/** Ids of the local currency's records in glossary Currencies. */
	Set<Long> obtainRublesIds();
}
