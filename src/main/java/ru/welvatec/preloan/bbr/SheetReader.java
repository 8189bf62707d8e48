/*
 * Gives the rows of a workbook or web page as lists of trimmed cell texts. An xlsx file is
 * unzipped in memory, and its shared strings and lowest-numbered worksheet are parsed with DOM.
 * Cells are padded with "" so that each cell's list index is its column. An HTML page is scanned
 * with regular expressions for tr rows and their td or th cells. Any other file type is rejected.
 */
package ru.welvatec.preloan.bbr;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.install.FileType;

/**
 * The rows of the first sheet of an Excel workbook (xlsx), or of the tables of an HTML page, as the
 * texts of their cells (an empty cell as ""). The old binary Excel form (xls) is not read.
 */
public final class SheetReader {

	/**
	 * The column letters of a cell reference, "C" in "C7".
	 */
	private static final Pattern COLUMN = Pattern.compile("([A-Z]+)\\d+");

	private SheetReader() {
	}

	public static List<List<String>> read(byte[] file, FileType type) {
		if (type == FileType.XLSX)
			return readXlsx(file);
		throw new BusinessLogicException("Читаются только файлы xlsx: сохраните файл в формате Excel 2007 и новее");
	}

	private static DocumentBuilderFactory factory() {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setExpandEntityReferences(false);
		return f;
	}

	private static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory f = factory();
		// A part with a DOCTYPE does not parse, and readXlsx reports it as an unreadable workbook.
		// Entity references are not expanded.
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		f.setXIncludeAware(false);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	/**
	 * Joins the texts of every descendant tag, so a shared string split into formatted runs comes
	 * back whole.
	 */
	private static String text(Element e, String tag) {
		NodeList l = e.getElementsByTagName(tag);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l.getLength(); i++)
			sb.append(l.item(i).getTextContent());
		return sb.toString();
	}

	static List<List<String>> readXlsx(byte[] file) {
		try {
			byte[] shared = null;
			// Sheets are ordered by their number, so sheet10 comes after sheet2 and the first
			// value is the lowest-numbered sheet.
			Map<Integer, byte[]> sheets = new TreeMap<>();
			try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file))) {
				for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
					Matcher m = Pattern.compile("xl/worksheets/sheet(\\d+)\\.xml").matcher(e.getName());
					if (e.getName().equals("xl/sharedStrings.xml"))
						shared = zip.readAllBytes();
					else if (m.matches())
						sheets.put(Integer.valueOf(m.group(1)), zip.readAllBytes());
				}
			}
			// A zip without worksheet entries is refused.
			if (sheets.isEmpty())
				throw new BusinessLogicException("Файл не является книгой Excel (xlsx)");
			List<String> strings = new ArrayList<>();
			if (shared != null) {
				NodeList si = parse(shared).getElementsByTagName("si");
				for (int i = 0; i < si.getLength(); i++)
					strings.add(text((Element) si.item(i), "t"));
			}
			List<List<String>> ret = new ArrayList<>();
			NodeList rows = parse(sheets.values().iterator().next()).getElementsByTagName("row");
			for (int r = 0; r < rows.getLength(); r++) {
				List<String> row = new ArrayList<>();
				NodeList cells = ((Element) rows.item(r)).getElementsByTagName("c");
				for (int c = 0; c < cells.getLength(); c++) {
					Element cell = (Element) cells.item(c);
					Matcher m = COLUMN.matcher(cell.getAttribute("r"));
					// The letters are read in base 26 from 1: "AB" gives 1*26+2 = 28, index 27. A
					// missing or unmatched reference puts the cell next.
					int col = row.size();
					if (m.matches()) {
						col = 0;
						for (char ch : m.group(1).toCharArray())
							col = col * 26 + (ch - 'A' + 1);
						col--;
					}
					// Empty cells left out of the file are filled with "" up to the cell's column.
					while (row.size() < col)
						row.add("");
					String t = cell.getAttribute("t");
					String value;
					// "s" is an index into the shared strings, "inlineStr" holds its text in t,
					// and other cells give v as written, so dates come as day numbers.
					if ("s".equals(t))
						value = strings.get(Integer.parseInt(text(cell, "v").trim()));
					else if ("inlineStr".equals(t))
						value = text(cell, "t");
					else
						value = text(cell, "v");
					row.add(value.trim());
				}
				ret.add(row);
			}
			return ret;
		} catch (BusinessLogicException e) {
			throw e;
		} catch (Exception e) {
			throw new BusinessLogicException("Не удалось прочитать книгу Excel: " + e.getMessage(), e);
		}
	}

	/** The rows (tr) of the page's tables, the texts of their cells (td, th); the page in UTF-8 or windows-1251 as it declares. */
	static List<List<String>> readHtml(byte[] file) {
		// The first 2048 bytes are read one char per byte only to find a windows-1251 declaration;
		// without one the page is read as UTF-8.
		String head = new String(file, 0, Math.min(file.length, 2048), StandardCharsets.ISO_8859_1).toLowerCase();
		Charset cs = head.contains("windows-1251") ? Charset.forName("windows-1251") : StandardCharsets.UTF_8;
		String html = new String(file, cs);
		List<List<String>> ret = new ArrayList<>();
		Matcher tr = Pattern.compile("(?is)<tr[^>]*>(.*?)</tr>").matcher(html);
		while (tr.find()) {
			List<String> row = new ArrayList<>();
			Matcher td = Pattern.compile("(?is)<t[dh][^>]*>(.*?)</t[dh]>").matcher(tr.group(1));
			while (td.find())
				row.add(td.group(1).replaceAll("(?s)<[^>]*>", " ").replace("&nbsp;", " ").replace("&amp;", "&").replace("&lt;", "<")
						.replace("&gt;", ">").replace("&quot;", "\"").replaceAll("\\s+", " ").trim());
			ret.add(row);
		}
		return ret;
	}
}
