/*
 * Stateless bean behind PbService that backs the application's service functions from glossaries,
 * general options and the main persistence unit. It turns series and number patterns into input
 * masks and resolves folder options to absolute paths ending in a separator. It schedules calendar
 * timers from glossary Timers records, and it keeps schema versions as PbSystemProperty rows keyed
 * "version." plus the schema name. It also imports countries from a DBF file into a glossary,
 * writes DocRelated.xml into the PATH_XSD folder and builds the passport reader client. The
 * version readers and storeRequiredVersions must use the same schema names, or the stored versions
 * are never found.
 */
package ru.welvatec.service;

import java.io.File;
import java.util.List;

import javax.ejb.ScheduleExpression;
import javax.ejb.Timer;
import javax.ejb.TimerConfig;
import javax.ejb.TimerService;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryCache;
import ru.welvatec.GlossaryController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.general.Utility;
import ru.welvatec.timer.PbTimerTask;
import ru.welvatec.timer.PbTimerTaskStorage;

@Stateless(name = "PbService")
public class PbServiceBean implements PbService {

	/** The versions of the schemas this build needs. */
	static final int REQUIRED_VERSION_DAO = 1;
	/**
	 * Each of these is written by storeRequiredVersions under its own schema key, so raising one
	 * here changes what that method records.
	 */
	static final int REQUIRED_VERSION_MULTIMEDIA_DAO = 1;
	static final int REQUIRED_VERSION_REPORTS_DAO = 1;
	static final int REQUIRED_VERSION_LOG_DAO = 1;
	static final int REQUIRED_VERSION_EXTERNAL_DATA = 1;

	/**
	 * In this bean the entity manager serves only the version rows read by version and written by
	 * storeVersion.
	 */
	@javax.persistence.PersistenceContext(unitName = "PbMainDAO")
	private javax.persistence.EntityManager em;

	@EJB
	private GlossaryController ejbGloss;

	@EJB
	private ru.welvatec.GlossaryListController ejbGlossList;

	@EJB
	private ru.welvatec.PbDocumentTypeController ejbDocType;

	@EJB
	private Utility ejbUtility;

	@Override
	public String convertDocSeriesNumberPatternToInputMask(String pattern) {
		// A null pattern gives a null mask, not an empty one.
		if (pattern == null)
			return null;
		// Example: "NN AA-XX" gives "99 aa-**": N becomes 9, the space stays, A becomes a, the
		// hyphen stays and X becomes *.
		StringBuilder mask = new StringBuilder();
		for (char c : pattern.toCharArray()) {
			switch (c) {
			case 'N':
			case '9':
			case '#':
				mask.append('9');
				break;
			case 'A':
			case 'Б':
			case 'L':
				mask.append('a');
				break;
			case 'X':
			case '*':
				mask.append('*');
				break;
			// Every other character, such as lower-case letters, spaces and separators, is copied
			// unchanged; 9 and * map to themselves.
			default:
				mask.append(c);
			}
		}
		return mask.toString();
	}

	@Override
	public String obtainFolderPath(String optionCode) {
		String path = ejbGloss.obtainGeneralOptionVal(optionCode);
		// An unset option fails here, so callers never get a bare separator as a folder.
		if (PbUtils.isStringEmpty(path))
			throw new BusinessLogicException("Не задана папка в опции " + optionCode);
		path = ejbUtility.obtainAbsolutePath(path.trim());
		// Either the platform separator or '/' counts as a trailing separator, so "/opt/xsl/" is
		// returned as is and "/opt/xsl" gets File.separator appended.
		return path.endsWith(File.separator) || path.endsWith("/") ? path : path + File.separator;
	}

	@Override
	public void clearCache() {
		GlossaryCache.clear();
		PbSystemData.refresh();
	}

	@Override
	public Glossary findTimerRec(String timerCode) {
		return ejbGloss.findOrNull("Timers", timerCode);
	}

	@Override
	public Boolean isTimerActive(Glossary timerRec) {
		// A missing record gives false, not null, and only a Boolean TRUE value counts, so a null
		// or text value reads as inactive.
		return timerRec != null && Boolean.TRUE.equals(timerRec.obtainAddFieldValue("00_active"));
	}

	@Override
	public List<PbTimerTask> obtainTimerList() {
		return PbTimerTaskStorage.getInstance().findAll();
	}

	@Override
	public void createTimer(Glossary timerRec, TimerService timerService) {
		// All timers of the service are cancelled first, so repeated calls replace the schedule
		// instead of adding another timer to it.
		for (Timer timer : timerService.getTimers())
			timer.cancel();
		// Example: hour "9, 18" with minute and second fields empty gives hour "9,18", minute "*"
		// and second "0", so the timer fires at second 0 of every minute during hours 9 and 18.
		ScheduleExpression schedule = new ScheduleExpression()
				.year(scheduleField(timerRec, "01_year", "*"))
				.month(scheduleField(timerRec, "02_month", "*"))
				.dayOfMonth(scheduleField(timerRec, "03_dayOfMonth", "*"))
				.dayOfWeek(scheduleField(timerRec, "04_dayOfWeek", "*"))
				.hour(scheduleField(timerRec, "05_hour", "*"))
				.minute(scheduleField(timerRec, "06_minute", "*"))
				.second(scheduleField(timerRec, "07_second", "0"));
		// The timer carries the record's code as its info and is not persistent, so under the EJB
		// rules it lasts only while the server runs.
		timerService.createCalendarTimer(schedule, new TimerConfig(timerRec.getCode(), false));
	}

	/**
	 * All whitespace is removed from the value's text, so " 1 - 5 " becomes "1-5"; a null, empty
	 * or all-blank value gives the fallback.
	 */
	private static String scheduleField(Glossary timerRec, String fieldCode, String empty) {
		Object value = timerRec.obtainAddFieldValue(fieldCode);
		String text = value == null ? null : value.toString().replaceAll("\\s+", "");
		return PbUtils.isStringEmpty(text) ? empty : text;
	}

	/**
	 * A missing row or a blank value gives null; otherwise the trimmed text is parsed as an
	 * integer.
	 */
	private Integer version(String schema) {
		ru.welvatec.entity.PbSystemProperty p = em.find(ru.welvatec.entity.PbSystemProperty.class, "version." + schema);
		return p == null || PbUtils.isStringEmpty(p.getValue()) ? null : Integer.valueOf(p.getValue().trim());
	}

	/**
	 * On the first store a new row is persisted; after that the managed entity is changed, and the
	 * transaction writes the change.
	 */
	private void storeVersion(String schema, int version) {
		ru.welvatec.entity.PbSystemProperty p = em.find(ru.welvatec.entity.PbSystemProperty.class, "version." + schema);
		if (p == null)
			em.persist(new ru.welvatec.entity.PbSystemProperty("version." + schema, String.valueOf(version)));
		else
			p.setValue(String.valueOf(version));
	}

	@Override
	public Integer obtainVersionDAO() {
		return version("PbMainDAO");
	}

	@Override
	public Integer obtainVersionMultimediaDAO() {
		return version("MultiMediaDAO");
	}

	@Override
	public Integer obtainVersionReportsDAO() {
		return version("ReportsDAO");
	}

	@Override
	public Integer obtainVersionLogDAO() {
		return version("LogDAO");
	}

	@Override
	public Integer obtainVersionExternalData() {
		return version("ExternalData");
	}

	@Override
	public Integer obtainRequiredVersionDAO() {
		return REQUIRED_VERSION_DAO;
	}

	@Override
	public Integer obtainRequiredVersionMultimediaDAO() {
		return REQUIRED_VERSION_MULTIMEDIA_DAO;
	}

	@Override
	public Integer obtainRequiredVersionReportsDAO() {
		return REQUIRED_VERSION_REPORTS_DAO;
	}

	@Override
	public Integer obtainRequiredVersionLogDAO() {
		return REQUIRED_VERSION_LOG_DAO;
	}

	@Override
	public Integer obtainRequiredVersionExternalData() {
		return REQUIRED_VERSION_EXTERNAL_DATA;
	}

	@Override
	public void storeRequiredVersions() {
		storeVersion("PbMainDAO", REQUIRED_VERSION_DAO);
		storeVersion("MultiMediaDAO", REQUIRED_VERSION_MULTIMEDIA_DAO);
		storeVersion("ReportsDAO", REQUIRED_VERSION_REPORTS_DAO);
		storeVersion("LogDAO", REQUIRED_VERSION_LOG_DAO);
		storeVersion("ExternalData", REQUIRED_VERSION_EXTERNAL_DATA);
	}

	/**
	 * Returns the first non-empty column among the names given, so DBF files with different column
	 * names load alike; returns null when none has a value.
	 */
	private static String firstOf(java.util.Map<String, String> rec, String... names) {
		for (String n : names)
			if (!PbUtils.isStringEmpty(rec.get(n)))
				return rec.get(n);
		return null;
	}

	@Override
	public void importCountriesOfTheWorld(String path, String dictCode, java.util.Set<String> onlyCodes, boolean createList,
			java.util.Map<String, String> newAndOldCodesEquivalency, String dictName, java.util.Date date) {
		// The list is created only on request, while the find below expects it to exist in every
		// case.
		if (createList && !ejbGlossList.existsList(dictCode))
			ejbGlossList.createIfAbsent(new ru.welvatec.entity.GlossaryList(dictName, dictCode, Boolean.FALSE));
		Long dictId = ejbGlossList.find(dictCode).getId();
		// The name index holds visible values trimmed and upper-cased; when names repeat, the last
		// record wins. It is built before the loop, so records created during this import are not
		// in it.
		java.util.Map<String, Glossary> byName = new java.util.HashMap<>();
		for (Glossary g : ejbGloss.findAll(dictCode))
			if (g.getVisibleValue() != null)
				byName.put(g.getVisibleValue().trim().toUpperCase(), g);
		for (java.util.Map<String, String> rec : DbfReader.read(new File(path).toPath())) {
			String code = firstOf(rec, "KOD", "CODE");
			String name = firstOf(rec, "NAME", "SNAME", "NAME1");
			// Rows without a code or name are skipped, as are codes outside onlyCodes when that
			// set is given.
			if (code == null || name == null || (onlyCodes != null && !onlyCodes.contains(code)))
				continue;
			String fullName = firstOf(rec, "FULLNAME", "NAME2", "FNAME");
			// Example: a file row with code "999" and name "Foo", against a glossary whose record
			// "998" shows "FOO", finds no code match, falls back to name, updates record 998 and
			// notes the pair 999 to 998.
			Glossary g = ejbGloss.findOrNull(dictId, code, date);
			if (g == null) {
				g = byName.get(name.trim().toUpperCase());
				if (g != null && newAndOldCodesEquivalency != null)
					newAndOldCodesEquivalency.put(code, g.getCode());
			}
			if (g == null) {
				// A new record gets the full name as its description, or the short name when there
				// is no full name.
				ejbGloss.create(new Glossary(code, dictId, fullName == null ? name : fullName, name), date);
			} else {
				// A found record keeps its own code; only its visible value and description
				// change, edited as of the date.
				g.setVisibleValue(name);
				g.setDescription(fullName == null ? name : fullName);
				ejbGloss.edit(g, date);
			}
		}
	}

	@Override
	public void generateDocRelatedXml() {
		try {
			javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
			org.w3c.dom.Document xml = f.newDocumentBuilder().newDocument();
			org.w3c.dom.Element root = xml.createElement("DocumentTypes");
			xml.appendChild(root);
			// The id-to-code map is filled from the whole list first, so a parent is named even
			// when it comes later in the list; a parent id outside the list adds no parent
			// attribute.
			java.util.Map<Long, String> typeCodes = new java.util.HashMap<>();
			List<ru.welvatec.entity.PbDocumentType> types = ejbDocType.findAll();
			for (ru.welvatec.entity.PbDocumentType t : types)
				typeCodes.put(t.getId(), t.getCode());
			for (ru.welvatec.entity.PbDocumentType t : types) {
				org.w3c.dom.Element type = xml.createElement("DocumentType");
				type.setAttribute("code", t.getCode());
				type.setAttribute("name", t.getVisibleValue() == null ? "" : t.getVisibleValue());
				if (t.getRightsParentId() != null && typeCodes.containsKey(t.getRightsParentId()))
					type.setAttribute("parent", typeCodes.get(t.getRightsParentId()));
				for (ru.welvatec.entity.PbDocumentFieldDescription d : ejbDocType.findAllFields(t.getId())) {
					org.w3c.dom.Element field = xml.createElement("Field");
					field.setAttribute("code", d.getFieldCode());
					field.setAttribute("name", d.getFieldName() == null ? "" : d.getFieldName());
					field.setAttribute("type", d.getType());
					// The dictionary attribute is written only for DICT fields that have a
					// glossary id.
					if (d.getDictId() != null && ru.welvatec.DocumentFieldTypes.DICT.getCode().equals(d.getType()))
						field.setAttribute("dictionary", ejbGlossList.find(d.getDictId()).getCode());
					type.appendChild(field);
				}
				root.appendChild(type);
			}
			javax.xml.transform.Transformer tr = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
			tr.setOutputProperty(javax.xml.transform.OutputKeys.INDENT, "yes");
			tr.setOutputProperty(javax.xml.transform.OutputKeys.ENCODING, "UTF-8");
			// The output folder is resolved only after the whole tree is built, so an unset
			// PATH_XSD fails at this point and no file is written.
			tr.transform(new javax.xml.transform.dom.DOMSource(xml),
					new javax.xml.transform.stream.StreamResult(new File(obtainFolderPath("PATH_XSD"), "DocRelated.xml")));
		} catch (BusinessLogicException e) {
			throw e;
		} catch (Exception e) {
			throw new BusinessLogicException("Ошибка при формировании DocRelated.xml: " + e.getMessage(), e);
		}
	}

	@Override
	public PassportReaderClient obtainPassportReaderClient() {
		// A blank address fails before any client is made; the client itself also strips trailing
		// slashes.
		String url = ru.welvatec.preloan.external.ExternalServiceClient.obtainAddress("passportReader");
		if (PbUtils.isStringEmpty(url))
			throw new BusinessLogicException("Не задан адрес сервиса чтения паспортов (ExternalService.passportReader.url)");
		return new PassportReaderClient(url.trim());
	}
}
