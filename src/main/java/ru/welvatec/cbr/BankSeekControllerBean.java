/*
 * Loads banks from an ED807 XML file into glossary BankList, one record for each BIC. Both entry
 * points end in importFile. One picks a file from a folder; the other fetches a file from the
 * configured address and deletes it afterwards, even when loading fails. importFile takes the XML
 * either from the file itself or from the first XML entry of a zip. It walks every
 * BICDirectoryEntry element in any namespace, stores the bank's name as both FullName and
 * ShortName, and finally marks BankSeek as updated.
 */
package ru.welvatec.cbr;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryListController;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.service.DictionaryLoad;

@Stateless
public class BankSeekControllerBean implements BankSeekController {

	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private GlossaryListController ejbGlossList;

	@Override
	public void importED807(File dir) {
		// listFiles returns null when dir is not a readable directory; that case and the case of
		// no matching files raise the same error. The extension match ignores case.
		File[] files = dir.listFiles(f -> f.isFile() && f.getName().toLowerCase().matches(".*\\.(xml|zip)"));
		if (files == null || files.length == 0)
			throw new BusinessLogicException("В папке %s нет файлов ED807 (xml или zip)", dir.getPath());
		// "Newest" means the greatest name compared as a string, not the latest modification time;
		// get cannot fail because the array is not empty.
		File newest = Arrays.stream(files).max(Comparator.comparing(File::getName)).get();
		importFile(newest);
	}

	@Override
	public void importED807() {
		File file = DictionaryLoad.download(DictionaryLoad.address(ejbGloss, "BankSeekUrl"));
		try {
			importFile(file);
		} finally {
			file.delete();
		}
	}

	private void importFile(File file) {
		try {
			byte[] xml = file.getName().toLowerCase().endsWith(".zip") ? unzipFirst(file) : Files.readAllBytes(file.toPath());
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			// Namespace awareness is needed for getElementsByTagNameNS and for getLocalName in
			// child to match elements.
			f.setNamespaceAware(true);
			f.setExpandEntityReferences(false);
			Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
			NodeList entries = doc.getElementsByTagNameNS("*", "BICDirectoryEntry");
			if (entries.getLength() == 0)
				throw new BusinessLogicException("В файле %s нет записей справочника БИК (BICDirectoryEntry)", file.getName());
			for (int i = 0; i < entries.getLength(); i++) {
				Element entry = (Element) entries.item(i);
				String bic = entry.getAttribute("BIC");
				Element info = child(entry, "ParticipantInfo");
				// Entries without a BIC or without ParticipantInfo are skipped silently.
				if (bic.isEmpty() || info == null)
					continue;
				String name = info.getAttribute("NameP");
				Map<String, Object> fields = new LinkedHashMap<>();
				fields.put("FullName", name);
				fields.put("ShortName", name);
				DictionaryLoad.store(ejbGloss, ejbGlossList, "BankList", bic, name, fields, null);
			}
			DictionaryLoad.markUpdated(ejbGloss, ejbGlossList, "BankSeek");
		} catch (BusinessLogicException e) {
			throw e;
		} catch (Exception e) {
			throw new BusinessLogicException("Ошибка чтения файла " + file.getName() + ": " + e.getMessage(), e);
		}
	}

	private static Element child(Element parent, String localName) {
		// Only direct children are searched, by local name in any namespace, and the first match
		// is returned.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && localName.equals(n.getLocalName()))
				return (Element) n;
		return null;
	}

	private static byte[] unzipFirst(File file) throws IOException {
		try (InputStream in = new FileInputStream(file); ZipInputStream zip = new ZipInputStream(in)) {
			// The first non-directory entry ending in .xml is used; readAll reads from the zip
			// stream while it is positioned at that entry.
			for (ZipEntry e; (e = zip.getNextEntry()) != null;)
				if (!e.isDirectory() && e.getName().toLowerCase().endsWith(".xml"))
					return DictionaryLoad.readAll(zip);
		}
		throw new BusinessLogicException("В архиве %s нет файла xml", file.getName());
	}
}
