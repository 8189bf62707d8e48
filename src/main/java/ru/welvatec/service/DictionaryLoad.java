package ru.welvatec.service;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryListController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.BusinessLogicException;

/**
 * What the loads of dictionaries from files share: reading text files (UTF-8, or else
 * windows-1251), splitting their lines, fetching a file from the address of a general option,
 * storing a record of a glossary and noting the date of an update (glossary DatesUpdate).
 */
public final class DictionaryLoad {

	private DictionaryLoad() {
	}

	/** The text of the bytes: UTF-8 when they are valid UTF-8 (a BOM dropped), windows-1251 otherwise. */
	public static String text(byte[] data) {
		try {
			String s = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data)).toString();
			return s.startsWith("\uFEFF") ? s.substring(1) : s;
		} catch (CharacterCodingException e) {
			return new String(data, Charset.forName("windows-1251"));
		}
	}

	/** The lines of the text file that are not blank, each split at ';' (or tab), parts trimmed. */
	public static List<String[]> rows(File file) {
		try {
			return rows(Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			throw new BusinessLogicException("Не удалось прочитать файл " + file.getPath(), e);
		}
	}

	/** The lines of the text that are not blank, each split at ';' (or tab), parts trimmed. */
	public static List<String[]> rows(byte[] data) {
		List<String[]> ret = new ArrayList<>();
		for (String line : text(data).split("\r?\n")) {
			if (line.trim().isEmpty())
				continue;
			String[] parts = line.split(line.indexOf(';') >= 0 ? ";" : "\t", -1);
			for (int i = 0; i < parts.length; i++)
				parts[i] = parts[i].trim().replaceAll("^\"|\"$", "");
			ret.add(parts);
		}
		return ret;
	}

	/** The part of the row, null when the row is shorter or the part is empty. */
	public static String part(String[] row, int index) {
		return index < row.length && !row[index].isEmpty() ? row[index] : null;
	}

	/** The address of the general option; an error when it is not set. */
	public static String address(GlossaryController ejbGloss, String optionCode) {
		String url = ejbGloss.obtainGeneralOptionVal(optionCode);
		if (PbUtils.isStringEmpty(url))
			throw new BusinessLogicException("Не задан адрес загрузки (общая настройка %s)", optionCode);
		return url.trim();
	}

	/** Fetches the address into a new temporary file (its name ends as the address does). */
	public static File download(String address) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(address).openConnection();
			con.setConnectTimeout(15000);
			con.setReadTimeout(300000);
			int code = con.getResponseCode();
			if (code >= 400) {
				con.disconnect();
				throw new BusinessLogicException("Адрес %s ответил %s", address, code);
			}
			String name = address.replaceAll("[?#].*", "").replaceAll(".*/", "");
			File file = File.createTempFile("pbload", "_" + (name.isEmpty() ? "data" : name));
			try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				copy(in, out);
			} catch (IOException e) {
				file.delete();
				throw e;
			}
			return file;
		} catch (IOException e) {
			throw new BusinessLogicException("Не удалось загрузить файл по адресу " + address + ": " + e.getMessage(), e);
		}
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[65536];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toByteArray();
	}

	/**
	 * Stores the record of the glossary: created when the code is new, otherwise its visible value and
	 * the given additional fields are changed (as of the date). Returns the record.
	 */
	public static Glossary store(GlossaryController ejbGloss, GlossaryListController ejbGlossList, String dictCode, String code,
			String visibleValue, Map<String, Object> fields, Date date) {
		Glossary rec = ejbGloss.findOrNull(dictCode, code);
		boolean created = rec == null;
		if (created)
			rec = new Glossary(code, ejbGlossList.find(dictCode).getId(), visibleValue, visibleValue);
		else if (visibleValue != null)
			rec.setVisibleValue(visibleValue);
		if (fields != null)
			for (Map.Entry<String, Object> e : fields.entrySet())
				ejbGloss.putAddFieldValue(rec, e.getKey(), e.getValue());
		return created ? ejbGloss.create(rec, date) : ejbGloss.edit(rec, date);
	}

	/** Notes the server date as the date of the update of the dictionary (glossary DatesUpdate, field DateUpdate). */
	public static void markUpdated(GlossaryController ejbGloss, GlossaryListController ejbGlossList, String updateCode) {
		store(ejbGloss, ejbGlossList, "DatesUpdate", updateCode, null,
				java.util.Collections.<String, Object>singletonMap("DateUpdate", new java.sql.Date(PbSystemData.getServerDate().getTime())), null);
	}
}
