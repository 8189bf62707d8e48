/*
 * Imports the XML refusal files of a folder in name order on a background thread, outside a
 * container transaction. The state shared with the controller lives in static fields. RUNNING
 * keeps a second import from starting, cancelled is polled between files, and status reports the
 * outcome. For each file, the rows stored before under that file name are deleted, the new rows
 * persisted and the name stored as the last imported.
 */
package ru.welvatec.preloan.fsfm.cb550p.rejection;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import ru.welvatec.entity.PbSystemProperty;
import ru.welvatec.preloan.fsfm.cb550p.rejection.Cb550pLoaderFileRejection.StatusImport;
import ru.welvatec.service.BatchWriter;

/**
 * Imports the files of refusals of a folder in the background, a file a transaction: a file imported
 * again replaces the refusals it brought before; the last file imported is noted (system property
 * cb550p.fileLast).
 */
@Stateless
@LocalBean
public class Cb550pImportRunner {

	private static final Logger LOG = Logger.getLogger(Cb550pImportRunner.class.getName());
	static final String FILE_LAST = "cb550p.fileLast";
	/**
	 * The controller sets this before run starts. run's finally block clears it, and the
	 * controller also clears it when the call itself fails.
	 */
	static final AtomicBoolean RUNNING = new AtomicBoolean();
	static volatile boolean cancelled;
	static volatile StatusImport status = StatusImport.DID_NOT_START;

	@EJB
	private BatchWriter ejbWriter;

	@javax.persistence.PersistenceContext(unitName = "PbMainDAO")
	private javax.persistence.EntityManager em;

	@Asynchronous
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void run(String path, boolean all) {
		try {
			// listFiles returns null when the path is not a directory or cannot be read. Only
			// regular files whose names end in .xml, in any case, are taken.
			File[] files = new File(path).listFiles(f -> f.isFile() && f.getName().toLowerCase().endsWith(".xml"));
			if (files == null)
				throw new IllegalStateException("Нет каталога " + path);
			// Names sort as text, so file10.xml comes before file2.xml. Skipping files up to the
			// last one imported therefore relies on names that sort in import order.
			Arrays.sort(files);
			PbSystemProperty last = em.find(PbSystemProperty.class, FILE_LAST);
			// A null lastName means every file is imported, which happens when all is asked or no
			// file was noted before.
			String lastName = all || last == null ? null : last.getValue();
			for (File file : files) {
				// Cancellation is seen only between files, so the file in progress is finished
				// first.
				if (cancelled)
					break;
				if (Thread.currentThread().isInterrupted()) {
					status = StatusImport.INTERRUPTED;
					return;
				}
				// Files whose names sort at or before the last imported are skipped. For example,
				// with last a2.xml, the files a1.xml and a2.xml are skipped and a3.xml is read.
				if (lastName != null && file.getName().compareTo(lastName) <= 0)
					continue;
				Map<String, Object> params = new HashMap<>();
				params.put("file", file.getName());
				// The file is parsed before anything is deleted. A file that fails to parse
				// therefore leaves its old rows in place and ends the import with ERROR.
				List<Cb550pRejection> rejections = Cb550pLoaderFileRejection.read(file);
				// Deleting by file name first keeps one set of rows per file name when a file is
				// imported again.
				ejbWriter.execute("delete from Cb550pRejection r where r.fileName = :file", params);
				ejbWriter.persistAll(rejections);
				ejbWriter.mergeAll(Collections.singletonList(new PbSystemProperty(FILE_LAST, file.getName())));
			}
			// The status is set only after the loop. An interruption returns early with
			// INTERRUPTED, and the finally block clears RUNNING on every path.
			status = cancelled ? StatusImport.CANCELLED : StatusImport.SUCCESS;
		} catch (Exception e) {
			LOG.log(Level.SEVERE, "Ошибка импорта файлов 764-П", e);
			status = StatusImport.ERROR;
		} finally {
			RUNNING.set(false);
		}
	}
}
