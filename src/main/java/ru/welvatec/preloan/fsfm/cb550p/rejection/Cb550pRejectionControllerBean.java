/*
 * Front for the refusal import: it reads the settings, starts the asynchronous runner, and reports
 * or cancels the import through the runner's static fields. The folder comes from the general
 * option CB550pImportPath, and the last imported file comes from the system property
 * cb550p.fileLast.
 */
package ru.welvatec.preloan.fsfm.cb550p.rejection;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.ConcurrentAccessException;
import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.PbSystemProperty;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.preloan.fsfm.cb550p.rejection.Cb550pLoaderFileRejection.StatusImport;

@Stateless
public class Cb550pRejectionControllerBean implements Cb550pRejectionController {

	@PersistenceContext(unitName = "PbMainDAO")
	private EntityManager em;
	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private Cb550pImportRunner ejbRunner;

	@Override
	public Map<String, Object> getSettings() {
		// A new HashMap is built on each call, so callers may change it.
		Map<String, Object> ret = new HashMap<>();
		ret.put("importPath", ejbGloss.obtainGeneralOptionVal("CB550pImportPath"));
		PbSystemProperty last = em.find(PbSystemProperty.class, Cb550pImportRunner.FILE_LAST);
		ret.put("fileLast", last == null ? null : last.getValue());
		return ret;
	}

	@Override
	public StatusImport getStatusImport() {
		return Cb550pImportRunner.status;
	}

	@Override
	public void import550p(boolean all) {
		String path = ejbGloss.obtainGeneralOptionVal("CB550pImportPath");
		if (PbUtils.isStringEmpty(path))
			throw new BusinessLogicException("Не задан каталог для импорта файлов 764-П (общая настройка CB550pImportPath)");
		// compareAndSet lets only one caller start an import; a concurrent caller gets
		// ConcurrentAccessException. The runner releases the flag when it ends.
		if (!Cb550pImportRunner.RUNNING.compareAndSet(false, true))
			throw new ConcurrentAccessException("Импорт файлов 764-П уже выполняется");
		// These are reset before the asynchronous call, so a cancel left from an earlier run
		// cannot stop this one, and status shows RUNNING at once.
		Cb550pImportRunner.cancelled = false;
		Cb550pImportRunner.status = StatusImport.RUNNING;
		// run is asynchronous, so this returns once the call is dispatched. Only a failure to
		// dispatch lands in the catch, which releases the flag so a later start is possible.
		try {
			ejbRunner.run(path.trim(), all);
		} catch (RuntimeException e) {
			Cb550pImportRunner.RUNNING.set(false);
			Cb550pImportRunner.status = StatusImport.ERROR;
			throw e;
		}
	}

	@Override
	public boolean isImportRunning() {
		return Cb550pImportRunner.RUNNING.get();
	}

	@Override
	public void cancelImport550p() {
		// A cancel with no import running is ignored and leaves the status as it was.
		if (Cb550pImportRunner.RUNNING.get()) {
			Cb550pImportRunner.cancelled = true;
			Cb550pImportRunner.status = StatusImport.CANCEL_PROCESS;
		}
	}
}
