/*
 * Turns a client's files into documents of a loan application. Files are read by SheetReader into
 * rows of cell texts. For a trial balance, parseOsv turns the rows into numbered lines,
 * selectLinesForImportOsv matches them to counterparties or bank accounts, and saveOsvData stores
 * the lines the caller left marked. For questionnaires and balances, pairs reduces the rows to
 * code-value pairs, values converts them by each field's type, and importData stores them. New
 * documents are made by initiate and then moved to CREATED, and the uploaded file is kept as
 * multimedia under the connector or the document written.
 */
package ru.welvatec.preloan.bbr;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.sql.rowset.serial.SerialBlob;

import ru.welvatec.DocumentFieldTypes;
import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.install.FileType;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.bbr.TemporalEntity.Contragents;
import ru.welvatec.preloan.bbr.TemporalEntity.OsvLine;
import ru.welvatec.preloan.bbr.TemporalEntity.TypeTemplate;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;

@Stateless
public class BBRExcelImportBean implements BBRExcelImport {

	static final String DOC_RECEIVABLES = "JudicalReceivables";
	static final String DOC_PAYABLES = "JudicalPayables";
	static final String DOC_BANK_TURNOVER = "JudicalBankTurnover";
	static final String DOC_BALANCE = "JudicalBalance";
	static final String DOC_BALANCE_DETAILS = "JudicalBalanceDetails";
	/**
	 * Status given to a client attached to the application when the questionnaire has no Status
	 * value.
	 */
	static final String STATUS_GUARANTOR = "2Poruchitel";

	/**
	 * Ten or twelve digits not next to other digits, so no INN is taken out of a longer run of
	 * digits such as a 20-digit account number.
	 */
	private static final Pattern INN = Pattern.compile("(?<!\\d)(\\d{12}|\\d{10})(?!\\d)");
	private static final Pattern ACCOUNT = Pattern.compile("(?<!\\d)(\\d{20})(?!\\d)");

	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private PbDocumentTypeController ejbDocType;
	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;
	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private preloanGeneralLogic ejbPreloanLogic;

	/** The sum of the cell's text (spaces and a decimal comma allowed); null when it is no number. */
	static BigDecimal number(String text) {
		// Non-breaking and plain spaces are dropped and a comma becomes a point, so "1 234,50"
		// gives 1234.50, while "1.234,5" becomes "1.234.5" and gives null.
		if (text == null)
			return null;
		String t = text.replace('\u00A0', ' ').replace(" ", "").replace(',', '.');
		if (!t.matches("-?\\d+(\\.\\d+)?([eE][-+]?\\d+)?"))
			return null;
		return new BigDecimal(t);
	}

	/**
	 * For each row, the first non-empty cell that is no number (or is a 20-digit account number)
	 * is the name. A 10- or 12-digit cell right after it, before any sum, is the INN, and later
	 * numbers are the sums. Numbers before the name, such as a row counter, are dropped.
	 */
	static List<OsvLine> parseOsv(List<List<String>> rows) {
		List<OsvLine> ret = new ArrayList<>();
		for (List<String> row : rows) {
			String name = null;
			String inn = null;
			List<BigDecimal> sums = new ArrayList<>();
			for (String cell : row) {
				if (cell.isEmpty())
					continue;
				BigDecimal n = number(cell);
				// A 20-digit cell counts as the name so that account 51 lines keep the bank
				// account number that selectLinesForImportOsv looks for.
				if (name == null && (n == null || cell.matches("\\d{20}")))
					name = cell;
				else if (name != null && inn == null && sums.isEmpty() && cell.matches("\\d{10}|\\d{12}"))
					inn = cell;
				else if (name != null && n != null)
					sums.add(n);
			}
			// Rows without a name, totals rows and rows whose count of sums is not 2, 4 or 6 are
			// skipped.
			if (name == null || name.toUpperCase().startsWith("ИТОГО") || !(sums.size() == 2 || sums.size() == 4 || sums.size() == 6))
				continue;
			if (inn == null) {
				// The name is searched only when no INN cell was found, with 20-digit runs removed
				// first.
				Matcher m = INN.matcher(name.replaceAll("\\d{20}", ""));
				if (m.find())
					inn = m.group(1);
			}
			int s = sums.size();
			// Lines are numbered from 1 in the order kept, so skipped rows take no number. The
			// last two sums are always the closing pair, and with four or six sums s-4 and s-3 are
			// the turnovers: with 6 sums, index 0 and 1 are the opening pair, 2 and 3 the
			// turnovers, 4 and 5 the closing pair.
			ret.add(new OsvLine(ret.size() + 1, name, inn, s == 6 ? sums.get(0) : null, s == 6 ? sums.get(1) : null,
					s >= 4 ? sums.get(s - 4) : null, s >= 4 ? sums.get(s - 3) : null, sums.get(s - 2), sums.get(s - 1)));
		}
		return ret;
	}

	@Override
	public List<OsvLine> selectLinesForImportOsv(byte[] file, FileType fileType, String balanceAccount, Long judicalId) {
		List<OsvLine> lines = parseOsv(SheetReader.read(file, fileType));
		if (lines.isEmpty())
			throw new BusinessLogicException("В файле нет строк оборотно-сальдовой ведомости");
		// For account 51, each line's first 20-digit number is compared with the Account field of
		// the legal entity's ACTIVE bank accounts.
		if ("51".equals(balanceAccount)) {
			List<PbDocument> accounts = ejbDoc.find("ClientBankAccount").where().parent().eq(judicalId).and().state().eq("ACTIVE")
					.readAllFields().getAll();
			for (OsvLine line : lines) {
				Matcher m = ACCOUNT.matcher(line.getName());
				if (!m.find())
					continue;
				for (PbDocument account : accounts)
					if (m.group(1).equals(account.obtainFieldValue("Account"))) {
						line.putBankAccount(account, ejbGloss);
						line.setNeedImport(true);
					}
			}
		} else {
			// For other accounts a counterparty is sought by INN first, then by name, and lines
			// with no match stay unmarked.
			Contragents contragents = new Contragents(ejbDoc, judicalId, null, ejbWorkFlow);
			for (OsvLine line : lines) {
				PbDocument c = line.getInn() == null ? null : contragents.getDocByInn(line.getInn());
				if (c == null)
					c = contragents.getDocByName(line.getName());
				if (c != null) {
					line.putContragent(c);
					line.setNeedImport(true);
				}
			}
		}
		return lines;
	}

	/**
	 * The connector links the client to the application. Both saves store their documents under
	 * it, so a client outside the application stops the import.
	 */
	private PbDocument connector(PbDocument application, Long clientId) {
		PbDocument connector = ejbPreloanLogic.obtainApplicationClientConnector(application, clientId);
		if (connector == null)
			throw new BusinessLogicException("Клиент не участвует в заявке");
		return connector;
	}

	private void keepFile(byte[] file, Long parentId, String fileName) {
		if (file == null || file.length == 0)
			return;
		// The type is guessed from the name without a trailing .sig, so "report.xlsx.sig" is
		// looked up as "report.xlsx"; an unknown type falls back to application/octet-stream.
		String type = fileName == null ? null : java.net.URLConnection.guessContentTypeFromName(fileName.replaceAll("\\.sig$", ""));
		try {
			ejbDoc.createMultiMedia(new SerialBlob(file), parentId, type == null ? "application/octet-stream" : type, fileName);
		} catch (SQLException e) {
			throw new BusinessLogicException("Не удалось сохранить файл " + fileName, e);
		}
	}

	private void save(String typeCode, Long parentId, Map<String, Object> values) {
		ejbWorkFlow.moveState(ejbDoc.initiate(typeCode, parentId, values), "CREATED", null);
	}

	@Override
	public void saveOsvData(PbDocument application, PbDocument judical, byte[] uploadedFile, byte[] decodedFile, Date date, List<OsvLine> lines,
			String balanceAccount, String fileName) {
		// The connector is resolved before any line, so a missing one fails before anything is
		// saved.
		PbDocument connector = connector(application, judical.getId());
		java.sql.Date day = date == null ? null : new java.sql.Date(date.getTime());
		for (OsvLine line : lines) {
			// A null mark counts as not marked.
			if (!Boolean.TRUE.equals(line.getNeedImport()))
				continue;
			Map<String, Object> values = new HashMap<>();
			values.put("DateReport", day);
			if ("51".equals(balanceAccount)) {
				if (line.getBankAccount() == null)
					throw new BusinessLogicException("Строка %s: не указан банковский счет", line.getNumber());
				values.put("BankAccount", line.getBankAccount().getId());
				values.put("TurnoverDebit", line.getTurnoverDebit());
				values.put("TurnoverCredit", line.getTurnoverCredit());
				save(DOC_BANK_TURNOVER, connector.getId(), values);
				continue;
			}
			if (line.getContragent() == null)
				throw new BusinessLogicException("Строка %s: не указан контрагент", line.getNumber());
			values.put("Contragent", line.getContragent().getId());
			BigDecimal debit = line.getClosingDebit() == null ? BigDecimal.ZERO : line.getClosingDebit();
			BigDecimal credit = line.getClosingCredit() == null ? BigDecimal.ZERO : line.getClosingCredit();
			// For account 76 the closing sides decide. A debit above zero gives a receivable and a
			// credit above zero a payable, so one line can give both or neither; debit 500 with
			// credit 0 gives one JudicalReceivables with Sum 500. Accounts 62 and 60 are saved
			// even when their sum is zero.
			boolean receivable = "62".equals(balanceAccount) || ("76".equals(balanceAccount) && debit.signum() > 0);
			boolean payable = "60".equals(balanceAccount) || ("76".equals(balanceAccount) && credit.signum() > 0);
			if (receivable) {
				// Each document gets its own copy of the values, so the receivable's Sum does not
				// carry into the payable.
				Map<String, Object> v = new HashMap<>(values);
				v.put("Sum", debit);
				save(DOC_RECEIVABLES, connector.getId(), v);
			}
			if (payable) {
				Map<String, Object> v = new HashMap<>(values);
				v.put("Sum", credit);
				save(DOC_PAYABLES, connector.getId(), v);
			}
		}
		// The file is stored once, after all lines.
		keepFile(uploadedFile, connector.getId(), fileName);
	}

	/** The pairs code - value of the rows: the first two cells that are not empty. */
	static Map<String, String> pairs(List<List<String>> rows) {
		// The map keeps file order. A repeated code keeps its first position but takes the later
		// value, and rows with fewer than two non-empty cells give nothing.
		Map<String, String> ret = new LinkedHashMap<>();
		for (List<String> row : rows) {
			String code = null;
			for (String cell : row) {
				if (cell.isEmpty())
					continue;
				if (code == null) {
					code = cell;
				} else {
					ret.put(code, cell);
					break;
				}
			}
		}
		return ret;
	}

	/** The value of the text for the field (by its type); null for an empty text. */
	private Object value(PbDocumentFieldDescription d, String text) {
		if (text == null || text.isEmpty())
			return null;
		// BOOLEAN is true only for "1", "да" or "true" in any case and false for other text.
		// INTEGER drops the fraction, so "12,7" gives 12. PBDOCID, KLADR and MULTIMEDIAID are
		// never set from the file.
		switch (DocumentFieldTypes.fromCode(d.getType())) {
		case BOOLEAN:
			return "1".equals(text) || "да".equalsIgnoreCase(text) || "true".equalsIgnoreCase(text);
		case INTEGER:
			return number(text) == null ? null : number(text).longValue();
		case FLOAT:
		case MONEY:
		case THOUSANDS:
			return number(text);
		case DATE:
		case DATETIME:
			// A number is read as a day count, so 1 gives 31.12.1899. Text with a dash is read as
			// yyyy-MM-dd, other text as dd.MM.yyyy, and text that does not parse stops the import
			// with the field's code.
			try {
				if (number(text) != null) // an Excel date: days since 30.12.1899
					return new java.sql.Date(java.sql.Date.valueOf("1899-12-30").getTime() + number(text).longValue() * 86400000L);
				return new java.sql.Date(new SimpleDateFormat(text.contains("-") ? "yyyy-MM-dd" : "dd.MM.yyyy").parse(text).getTime());
			} catch (ParseException e) {
				throw new BusinessLogicException("Неверная дата '%s' поля %s", text, d.getFieldCode());
			}
		case DICT:
			return findRecord(d, text);
		case PBDOCID:
		case KLADR:
		case MULTIMEDIAID:
			return null;
		default:
			return text;
		}
	}

	private Long findRecord(PbDocumentFieldDescription d, String code) {
		// Gives the id of the glossary record with this code in the field's dictionary, or null
		// when there is none.
		ru.welvatec.entity.Glossary g = ejbGloss.findOrNull(d.getDictId(), code, null);
		return g == null ? null : g.getId();
	}

	/** The values of the pairs whose code is a field of the type (converted by the field's type). */
	private Map<String, Object> values(String typeCode, Map<String, String> pairs) {
		Map<String, PbDocumentFieldDescription> fields = new HashMap<>();
		for (PbDocumentFieldDescription d : ejbDocType.findAllFields(ejbDocType.find(typeCode).getId()))
			fields.put(d.getFieldCode(), d);
		Map<String, Object> ret = new HashMap<>();
		for (Map.Entry<String, String> p : pairs.entrySet()) {
			PbDocumentFieldDescription d = fields.get(p.getKey());
			// A value that converts to null, such as an unknown dictionary code, is still put, so
			// update writes null into that field.
			if (d != null)
				ret.put(d.getFieldCode(), value(d, p.getValue()));
		}
		return ret;
	}

	@Override
	public Long importData(PbDocument application, TypeTemplate template, PbDocument client, byte[] uploadedFile, byte[] decodedFile, Date date,
			Boolean addClient, String fileName) {
		if (template == null)
			throw new BusinessLogicException("Не выбран формат файла");
		// A non-empty decodedFile is read in place of the uploaded one, but only the uploaded one
		// is kept.
		byte[] data = decodedFile != null && decodedFile.length > 0 ? decodedFile : uploadedFile;
		// An INEK page is read as HTML whatever the file's name; other templates are read by the
		// name's extension.
		List<List<String>> rows = template == TypeTemplate.INEK ? SheetReader.readHtml(data)
				: SheetReader.read(data, fileType(fileName));
		Map<String, String> pairs = pairs(rows);
		java.sql.Date day = date == null ? null : new java.sql.Date(date.getTime());
		PbDocument target;
		switch (template) {
		case NATURAL_PERSON:
			target = person(application, client, Boolean.TRUE.equals(addClient), pairs);
			break;
		case ANCETA:
			target = company(application, pairs);
			break;
		default:
			if (client == null)
				throw new BusinessLogicException("Не выбрано юридическое лицо");
			// Every template other than the two questionnaires makes a new document under the
			// legal entity's connector: DETAILS a JudicalBalanceDetails, the rest a
			// JudicalBalance.
			String type = template == TypeTemplate.DETAILS ? DOC_BALANCE_DETAILS : DOC_BALANCE;
			Map<String, Object> values = values(type, pairs);
			values.put("DateReport", day);
			target = ejbWorkFlow.moveState(ejbDoc.initiate(type, connector(application, client.getId()).getId(), values), "CREATED", null);
		}
		keepFile(uploadedFile, target.getId(), fileName);
		return target.getId();
	}

	private static FileType fileType(String fileName) {
		// The name is lowercased, a trailing .sig is removed and the text after the last dot is
		// taken, so "Balance.XLSX.sig" gives "xlsx" and a name without a dot is taken whole.
		String name = fileName == null ? "" : fileName.toLowerCase().replaceAll("\\.sig$", "");
		return FileType.getFileTypeByExtension(name.substring(name.lastIndexOf('.') + 1));
	}

	/**
	 * With addClient a new client is made and attached with the file's Status, or as guarantor
	 * when it has none. Otherwise the selected client, which must be given, is updated.
	 */
	private PbDocument person(PbDocument application, PbDocument client, boolean addClient, Map<String, String> pairs) {
		Map<String, Object> values = values(PreloanConfig.DOC_CODE_CLIENT, pairs);
		if (addClient) {
			PbDocument created = ejbWorkFlow.moveState(ejbDoc.initiate(PreloanConfig.DOC_CODE_CLIENT, null, values), "CREATED", null);
			String status = pairs.get("Status");
			ejbPreloanLogic.attachClientToApplication(created.getId(), application.getId(), PbUtils.isStringEmpty(status) ? STATUS_GUARANTOR : status);
			return created;
		}
		if (client == null)
			throw new BusinessLogicException("Не выбрано физическое лицо");
		return update(client, values);
	}

	private PbDocument update(PbDocument doc, Map<String, Object> values) {
		PbDocument stored = ejbDoc.find(doc.getId());
		for (Map.Entry<String, Object> e : values.entrySet())
			stored.put(e.getKey(), e.getValue());
		// The stored document is moved to its own current state, so the values are saved and the
		// state stays the same.
		return ejbWorkFlow.moveState(stored, stored.getState().getCode(), null);
	}

	private PbDocument company(PbDocument application, Map<String, String> pairs) {
		String inn = pairs.get("INN");
		if (PbUtils.isStringEmpty(inn))
			throw new BusinessLogicException("В анкете не указан ИНН (INN)");
		Map<String, Object> values = values(PreloanConfig.DOC_CODE_JUDICAL_ENTITY, pairs);
		// The legal entity is found by the trimmed INN among documents not DELETED, taking the
		// first match. It is updated when found and created otherwise.
		PbDocument company = ejbDoc.find(PreloanConfig.DOC_CODE_JUDICAL_ENTITY).where().field("INN").eq(inn.trim()).and().state().ne("DELETED")
				.getFirst();
		if (company == null)
			company = ejbWorkFlow.moveState(ejbDoc.initiate(PreloanConfig.DOC_CODE_JUDICAL_ENTITY, null, values), "CREATED", null);
		else
			company = update(company, values);
		// A legal entity already in the application is not attached again, so importing its
		// questionnaire twice adds no second link.
		if (ejbPreloanLogic.obtainApplicationClientConnector(application, company.getId()) == null) {
			String status = pairs.get("Status");
			ejbPreloanLogic.attachClientToApplication(company.getId(), application.getId(), PbUtils.isStringEmpty(status) ? STATUS_GUARANTOR : status);
		}
		return company;
	}
}
