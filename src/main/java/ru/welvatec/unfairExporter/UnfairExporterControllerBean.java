/*
 * Brings the organisations of a text file into the UnfairExporters glossary or takes them out of
 * it, run in the background and outside a transaction. The static RUNNING flag, shared by all
 * instances of this bean class, lets one update run at a time and is what obtainIsUpdateRunning
 * reports. interruptUpdate sets the static volatile interrupted flag, which the loop checks before
 * each line.
 */
package ru.welvatec.unfairExporter;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryListController;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.service.DictionaryLoad;
import ru.welvatec.unfairExporter.temporalEntity.UnfairExporterOperationType;

@Stateless
public class UnfairExporterControllerBean implements UnfairExporterController {

	private static final Logger LOG = Logger.getLogger(UnfairExporterControllerBean.class.getName());
	static final String DICT = "UnfairExporters";
	private static final AtomicBoolean RUNNING = new AtomicBoolean();
	private static volatile boolean interrupted;

	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private GlossaryListController ejbGlossList;

	@Override
	@Asynchronous
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void update(File file, UnfairExporterOperationType operationType) {
		if (operationType == null)
			throw new BusinessLogicException("Не указан тип операции");
		// compareAndSet claims the run atomically, so a second call during a run throws instead of
		// starting. A null operation type is refused before the claim and leaves RUNNING
		// untouched.
		if (!RUNNING.compareAndSet(false, true))
			throw new BusinessLogicException("Обновление перечня недобросовестных экспортеров уже выполняется");
		// Cleared only after the claim, so a stop asked of an earlier run cannot end this one.
		interrupted = false;
		int count = 0;
		try {
			for (String[] row : DictionaryLoad.rows(file)) {
				if (interrupted)
					break;
				String inn = DictionaryLoad.part(row, 0);
				// String.matches takes the whole value: "7701234567" passes, while "770123456" or
				// "7701 234567" is skipped and not counted.
				if (inn == null || !inn.matches("\\d{10}|\\d{12}"))
					continue;
				if (operationType == UnfairExporterOperationType.INCLUDE) {
					DictionaryLoad.store(ejbGloss, ejbGlossList, DICT, inn, DictionaryLoad.part(row, 1), null, null);
				} else {
					Glossary rec = ejbGloss.findOrNull(DICT, inn);
					if (rec == null)
						continue;
					ejbGloss.remove(rec);
				}
				count++;
			}
			LOG.info("Перечень недобросовестных экспортеров, " + operationType.getLabel() + ": " + count
					+ (interrupted ? " (обновление прервано)" : ""));
		} catch (Exception e) {
			LOG.log(Level.SEVERE, "Ошибка обновления перечня недобросовестных экспортеров", e);
		} finally {
			// Released in finally, so a failed run does not block later updates.
			RUNNING.set(false);
		}
	}

	@Override
	public void interruptUpdate() {
		if (RUNNING.get())
			interrupted = true;
	}

	@Override
	public Boolean obtainIsUpdateRunning() {
		return RUNNING.get();
	}
}
