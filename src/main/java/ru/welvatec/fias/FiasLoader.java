/*
 * Loads FIAS address objects from the AS_ADDROBJ*.XML files of a folder in name order, reading
 * each file with a streaming XML reader. It writes the objects through BatchWriter.mergeAll in
 * chunks of 2000. A FULL load first deletes all stored objects and marks the Fias dictionary
 * updated only when not interrupted; DELTA merges into the existing rows and never marks.
 * PbAddressControllerBean sets RUNNING and clears interrupted before calling load; load clears
 * RUNNING in its finally. interrupted is checked before each XML event and after each file, and
 * errors are logged, not thrown.
 */
package ru.welvatec.fias;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryListController;
import ru.welvatec.service.BatchWriter;
import ru.welvatec.service.DictionaryLoad;

/**
 * Loads the address objects of FIAS from the files AS_ADDROBJ*.XML of a folder (elements Object with
 * attributes AOGUID, PARENTGUID, FORMALNAME, SHORTNAME, AOLEVEL, POSTALCODE, ACTSTATUS; only the
 * actual ones, ACTSTATUS 1, are kept), in the background, part by part.
 */
@Stateless
@LocalBean
public class FiasLoader {

	private static final Logger LOG = Logger.getLogger(FiasLoader.class.getName());
	private static final int CHUNK = 2000;
	/**
	 * Claimed by the caller with compareAndSet before the asynchronous call and cleared only in
	 * load's finally, so no second load can start in between.
	 */
	static final AtomicBoolean RUNNING = new AtomicBoolean();
	/**
	 * volatile so that a value set by interruptUpdate on another thread is seen by the read loop.
	 */
	static volatile boolean interrupted;

	@EJB
	private BatchWriter ejbWriter;
	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private GlossaryListController ejbGlossList;

	/** Loads the folder's files (RUNNING is set by the caller and cleared here). */
	@Asynchronous
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void load(FiasOperationType operationType, String folder) {
		long count = 0;
		try {
			// The name is upper-cased before matching, so as_addrobj_1.xml also matches; listFiles
			// gives null when the folder is missing or unreadable.
			File[] files = new File(folder).listFiles(f -> f.isFile() && f.getName().toUpperCase().matches("AS_ADDROBJ.*\\.XML"));
			if (files == null || files.length == 0) {
				LOG.warning("Обновление ФИАС: в папке " + folder + " нет файлов AS_ADDROBJ*.XML");
				// The return still passes through the finally, so RUNNING is cleared.
				return;
			}
			// Sorted by path, so files are merged in a fixed order of names.
			Arrays.sort(files);
			// FULL empties the table first; DELTA keeps the stored objects and merges by AOGUID.
			if (operationType == FiasOperationType.FULL)
				ejbWriter.execute("delete from FiasAddrObject o", null);
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// DTD support is off, so DOCTYPE declarations in the files are not processed.
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			for (File file : files) {
				try (InputStream in = new FileInputStream(file)) {
					XMLStreamReader r = factory.createXMLStreamReader(in);
					List<FiasAddrObject> chunk = new ArrayList<>();
					while (r.hasNext() && !interrupted) {
						// Only start tags named Object are used; every other event is skipped.
						if (r.next() != XMLStreamConstants.START_ELEMENT || !"Object".equals(r.getLocalName()))
							continue;
						String status = r.getAttributeValue(null, "ACTSTATUS");
						// A missing ACTSTATUS is kept; any value other than "1", e.g. "0", is
						// skipped.
						if (status != null && !"1".equals(status))
							continue;
						String level = r.getAttributeValue(null, "AOLEVEL");
						FiasAddrObject object = new FiasAddrObject(r.getAttributeValue(null, "AOGUID"), r.getAttributeValue(null, "PARENTGUID"),
								r.getAttributeValue(null, "FORMALNAME"), r.getAttributeValue(null, "SHORTNAME"),
								level == null ? null : Integer.valueOf(level), r.getAttributeValue(null, "POSTALCODE"));
						// Set separately because the constructor has no OKATO parameter; a missing
						// attribute leaves null.
						object.setOkato(r.getAttributeValue(null, "OKATO"));
						chunk.add(object);
						if (chunk.size() == CHUNK) {
							ejbWriter.mergeAll(chunk);
							count += chunk.size();
							chunk = new ArrayList<>();
						}
					}
					// Each file's remaining chunk is written even after an interrupt, so objects
					// read before the stop are kept.
					ejbWriter.mergeAll(chunk);
					count += chunk.size();
					r.close();
				}
				// Checked after each file so no further file is opened.
				if (interrupted)
					break;
			}
			// A DELTA load never marks the date, so obtainDateLastUpdate reports only full loads.
			if (!interrupted && operationType == FiasOperationType.FULL)
				DictionaryLoad.markUpdated(ejbGloss, ejbGlossList, "Fias");
			LOG.info("Обновление ФИАС" + operationType.getDescr() + ": записано объектов " + count
					+ (interrupted ? " (обновление прервано)" : ""));
		} catch (Exception e) {
			LOG.log(Level.SEVERE, "Ошибка обновления ФИАС", e);
		} finally {
			RUNNING.set(false);
		}
	}
}
