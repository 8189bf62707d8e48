/*
 * Keeps a table of expired passports and answers whether a given series and number appear in it.
 * An update reads a text file, or the first file entry of a zip archive, and deletes every stored
 * row before reading. It then splits each line into series and number and persists them through
 * BatchWriter in chunks of 5000. The static RUNNING flag lets only one update run at a time across
 * all instances of the bean. The static interrupted flag is cleared when an update starts, set by
 * interruptUpdate, and checked before each line; the dictionary is marked updated only after a
 * full read.
 */
package ru.welvatec.expiredPassport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryListController;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.service.BatchWriter;
import ru.welvatec.service.DictionaryLoad;

@Stateless
public class ExpiredPassportControllerBean implements ExpiredPassportController {

	private static final Logger LOG = Logger.getLogger(ExpiredPassportControllerBean.class.getName());
	/**
	 * Rows per persistAll call; the last, shorter chunk is written after the read loop.
	 */
	private static final int CHUNK = 5000;
	/**
	 * Shared by every bean instance: compareAndSet in update makes starting exclusive, and the
	 * finally there clears it even when load throws.
	 */
	private static final AtomicBoolean RUNNING = new AtomicBoolean();
	/**
	 * volatile so that a value set by interruptUpdate on another thread is seen by the read loop
	 * in load.
	 */
	private static volatile boolean interrupted;

	@PersistenceContext(unitName = "PbMainDAO")
	private EntityManager em;
	@EJB
	private BatchWriter ejbWriter;
	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private GlossaryListController ejbGlossList;

	@Override
	public Boolean isExpired(String series, String number) {
		// Both parts pass through ExpiredPassport.digits, as on loading, so stored and queried
		// forms agree; setMaxResults(1) because only existence matters.
		return !em.createQuery("select p.id from ExpiredPassport p where p.series = :series and p.number = :number", Long.class)
				.setParameter("series", ExpiredPassport.digits(series)).setParameter("number", ExpiredPassport.digits(number))
				.setMaxResults(1).getResultList().isEmpty();
	}

	@Override
	@Asynchronous
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void update(File file) {
		// A second caller while an update runs gets BusinessLogicException instead of starting a
		// parallel delete and load.
		if (!RUNNING.compareAndSet(false, true))
			throw new BusinessLogicException("Обновление списка недействительных паспортов уже выполняется");
		// Reset only after winning the flag, so an interrupt aimed at an earlier run does not stop
		// this one.
		interrupted = false;
		try {
			load(file);
		} catch (Exception e) {
			// Errors are only logged: an asynchronous void method has no caller to receive them.
			LOG.log(Level.SEVERE, "Ошибка обновления списка недействительных паспортов", e);
		} finally {
			RUNNING.set(false);
		}
	}

	@Override
	@Asynchronous
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void update() {
		// The address comes from the glossary option ExpiredPassportsUrl; the downloaded file is
		// deleted in the finally whether or not the update succeeds.
		File file = DictionaryLoad.download(DictionaryLoad.address(ejbGloss, "ExpiredPassportsUrl"));
		try {
			// A plain call on the same instance, not through the container, so it runs in this
			// thread and the file is deleted only after loading ends.
			update(file);
		} finally {
			file.delete();
		}
	}

	private void load(File file) throws IOException {
		try (InputStream raw = new FileInputStream(file)) {
			InputStream in = raw;
			ZipInputStream zip = null;
			// A name ending in .zip, in any case, is read as an archive; any other file is read as
			// plain text.
			if (file.getName().toLowerCase().endsWith(".zip")) {
				zip = new ZipInputStream(raw);
				ZipEntry entry;
				// Directory entries are skipped, so of an archive holding data/ and data/list.csv,
				// data/list.csv is read; later entries are ignored.
				do {
					entry = zip.getNextEntry();
				} while (entry != null && entry.isDirectory());
				// An empty archive fails before the delete, so the stored list is kept.
				if (entry == null)
					throw new BusinessLogicException("Архив %s пуст", file.getName());
				in = zip;
			}
			// Rows are deleted before reading, so after an interrupt or error the table holds only
			// the chunks written so far.
			ejbWriter.execute("delete from ExpiredPassport p", null);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			List<ExpiredPassport> chunk = new ArrayList<>();
			long count = 0;
			for (String line; (line = reader.readLine()) != null && !interrupted;) {
				// Example: "4501;123456" gives "4501" and "123456"; columns after the second are
				// ignored, and lines with fewer than two parts are skipped.
				String[] parts = line.split("[,;\t]");
				if (parts.length < 2)
					continue;
				String series = ExpiredPassport.digits(parts[0]);
				String number = ExpiredPassport.digits(parts[1]);
				if (series.isEmpty() || number.isEmpty())
					continue;
				chunk.add(new ExpiredPassport(series, number));
				// With 12000 valid lines, persistAll runs at 5000 and 10000, and the remaining
				// 2000 are written after the loop.
				if (chunk.size() == CHUNK) {
					ejbWriter.persistAll(chunk);
					count += chunk.size();
					// A new list rather than clear(), so the list already passed to persistAll is
					// not changed afterwards.
					chunk = new ArrayList<>();
				}
			}
			// The tail and the update mark are written only after a full read; after an interrupt
			// the chunks already written stay.
			if (!interrupted) {
				ejbWriter.persistAll(chunk);
				count += chunk.size();
				DictionaryLoad.markUpdated(ejbGloss, ejbGlossList, "ExpiredPassport");
			}
			// count holds only rows actually passed to persistAll.
			LOG.info("Список недействительных паспортов: записано " + count + (interrupted ? " (обновление прервано)" : ""));
		}
	}

	@Override
	public void interruptUpdate() {
		// Has effect only while an update runs; the flag is cleared again when the next update
		// starts.
		if (RUNNING.get())
			interrupted = true;
	}

	@Override
	public Boolean obtainIsUpdateRunning() {
		return RUNNING.get();
	}
}
