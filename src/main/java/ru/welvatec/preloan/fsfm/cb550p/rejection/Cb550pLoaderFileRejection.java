/*
 * Parses one XML refusal file into unsaved Cb550pRejection rows. Every element at any depth is
 * tested for an ИНН value given as an attribute or a direct child element. Those with a non-empty
 * value become rows, with name, date and ground read the same way and the file name attached. An
 * unreadable file or a bad date raises BusinessLogicException, so a file yields all its rows or
 * none.
 */
package ru.welvatec.preloan.fsfm.cb550p.rejection;

import java.io.File;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ru.welvatec.exception.BusinessLogicException;

/**
 * Reads a file of refusals (XML): each element that has an INN (attribute or child element ИНН) is a
 * refusal, with Наименование (the name), ДатаОтказа (yyyy-MM-dd or dd.MM.yyyy) and Основание (the
 * ground), as attributes or child elements.
 */
public final class Cb550pLoaderFileRejection {

	/** How the last import went. */
	public enum StatusImport {
		/**
		 * Written by the runner and the controller. CANCEL_PROCESS marks a cancel that was asked
		 * while a file is still being imported.
		 */
		DID_NOT_START, RUNNING, CANCEL_PROCESS, CANCELLED, INTERRUPTED, ERROR, SUCCESS
	}

	private Cb550pLoaderFileRejection() {
	}

	/**
	 * An attribute wins over a child element of the same name, and only direct children are
	 * searched. Both kinds of value are trimmed, and the result is null when neither exists.
	 */
	private static String value(Element e, String name) {
		if (e.hasAttribute(name))
			return e.getAttribute(name).trim();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && name.equals(((Element) n).getTagName()))
				return n.getTextContent().trim();
		return null;
	}

	private static Date date(String text, File file) {
		if (text == null || text.isEmpty())
			return null;
		try {
			// Text with a hyphen is read as yyyy-MM-dd and any other text as dd.MM.yyyy.
			// SimpleDateFormat is lenient by default, so out-of-range parts roll over instead of
			// failing.
			return new Date(new SimpleDateFormat(text.contains("-") ? "yyyy-MM-dd" : "dd.MM.yyyy").parse(text).getTime());
		} catch (ParseException e) {
			throw new BusinessLogicException("Неверная дата отказа '%s' в файле %s", text, file.getName());
		}
	}

	public static List<Cb550pRejection> read(File file) {
		NodeList all;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			// Entity references are kept as nodes instead of being expanded into the text.
			f.setExpandEntityReferences(false);
			// getElementsByTagName with "*" gives all elements in document order, the root
			// included.
			all = f.newDocumentBuilder().parse(file).getElementsByTagName("*");
		} catch (Exception e) {
			throw new BusinessLogicException("Не удалось прочитать файл " + file.getName() + ": " + e.getMessage(), e);
		}
		List<Cb550pRejection> ret = new ArrayList<>();
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			// ИНН elements hold their parent's value and are never refusals of their own.
			if ("ИНН".equals(e.getTagName()))
				continue;
			String inn = value(e, "ИНН");
			if (inn == null || inn.isEmpty())
				continue;
			// An unparsable date aborts the whole file, because date throws instead of skipping
			// the row.
			ret.add(new Cb550pRejection(inn, value(e, "Наименование"), date(value(e, "ДатаОтказа"), file), value(e, "Основание"),
					file.getName()));
		}
		return ret;
	}
}
