/*
 * Lists, runs and notes the application's update scripts, and exports and syncs dictionaries.
 * Script classes in SCRIPTS are built afresh by reflection on every query, and a script counts as
 * run while a PbSystemProperty keyed RUN_PREFIX plus its name exists. doUpdate writes that key
 * after each run, then stores the required versions once no required script is still unrun.
 * doGenerateScript fills one ExportDataSettings for XmlDataTransfer, and syncDictsWithAbs copies
 * core banking dictionaries into glossaries through DictionaryLoad.
 */
package ru.welvatec.preloan;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryListController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.abs.QueryABS;
import ru.welvatec.entity.GlossaryList;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.PbSystemProperty;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.install.Script;
import ru.welvatec.install.XmlDataTransfer;
import ru.welvatec.install.scripts.ScriptConvertKladrAddressesToFias;
import ru.welvatec.install.temporalEntity.ExportDataSettings;
import ru.welvatec.install.temporalEntity.ExportDictionarySettings;
import ru.welvatec.install.temporalEntity.ExportDocumentTypeSettings;
import ru.welvatec.service.DictionaryLoad;
import ru.welvatec.service.PbService;
import ru.welvatec.system01.PbMainSingleton;

@Stateless
public class InstallLibraryBean implements InstallLibrary {

	/** The scripts of the application. */
	private static final List<Class<? extends Script>> SCRIPTS = Collections.unmodifiableList(
			Arrays.<Class<? extends Script>>asList(ScriptConvertKladrAddressesToFias.class));

	/** The prefix of the system properties noting the scripts run. */
	static final String RUN_PREFIX = "script.";

	@PersistenceContext(unitName = "PbMainDAO")
	private EntityManager em;
	@EJB
	private PbService ejbService;
	@EJB
	private XmlDataTransfer ejbTransfer;
	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private GlossaryListController ejbGlossList;
	@EJB
	private PbDocumentTypeController ejbDocType;
	@EJB
	private QueryABS ejbAbs;
	@EJB
	private PbMainSingleton ejbMainSingleton;

	@Override
	public List<Script> obtainAllScripts() {
		List<Script> ret = new ArrayList<>();
		for (Class<? extends Script> c : SCRIPTS) {
			try {
				// A class that cannot be built through its no-arg constructor stops the whole
				// listing with IllegalStateException, not just its own entry.
				ret.add(c.getDeclaredConstructor().newInstance());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Скрипт " + c.getSimpleName() + " не создается", e);
			}
		}
		return ret;
	}

	private boolean hasRun(Script script) {
		// Only the presence of the property counts and its value, the run note, is not read here,
		// so a script named X counts as run once script.X exists.
		return em.find(PbSystemProperty.class, RUN_PREFIX + script.obtainName()) != null;
	}

	@Override
	public List<Script> obtainOnlyNewScripts() {
		List<Script> ret = new ArrayList<>();
		for (Script s : obtainAllScripts())
			if (!hasRun(s))
				ret.add(s);
		return ret;
	}

	@Override
	public List<Script> obtainOnlyNewRequiredScripts() {
		List<Script> ret = new ArrayList<>();
		for (Script s : obtainOnlyNewScripts())
			if (s.obtainIsRequired())
				ret.add(s);
		return ret;
	}

	@Override
	public void doUpdate(List<Script> scripts) {
		for (Script script : scripts) {
			// Every parameter's obtainCheckedValue is called and its result discarded, so a value
			// it rejects by throwing stops the loop before this script runs, though earlier
			// scripts in the list have already run.
			if (script.getParameters() != null)
				script.getParameters().getAll().forEach(p -> p.obtainCheckedValue());
			script.run();
			String note = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(PbSystemData.getServerDate()) + " "
					+ ejbMainSingleton.obtainCurrentUserCode();
			// A script run again overwrites its note rather than persisting a second property
			// under the same key.
			PbSystemProperty p = em.find(PbSystemProperty.class, RUN_PREFIX + script.obtainName());
			if (p == null)
				em.persist(new PbSystemProperty(RUN_PREFIX + script.obtainName(), note));
			else
				p.setValue(note);
		}
		em.flush();
		// The recheck covers all required scripts, not only those passed in, so running only
		// optional ones, or an empty list, stores the versions only when nothing required is left.
		if (obtainOnlyNewRequiredScripts().isEmpty())
			ejbService.storeRequiredVersions();
	}

	@Override
	public void doGenerateScript() {
		String root = ejbService.obtainFolderPath("PATH_INSTALL");
		ExportDataSettings settings = new ExportDataSettings();
		settings.setPathDicts(new File(root, "Dictionaries").getPath());
		settings.setPathDocTypes(new File(root, "DocumentTypes").getPath());
		// mkdirs also creates missing parent folders and its result is ignored, so folders that
		// already exist are fine.
		new File(settings.getPathDicts()).mkdirs();
		new File(settings.getPathDocTypes()).mkdirs();
		for (GlossaryList list : ejbGlossList.findAll()) {
			ExportDictionarySettings d = new ExportDictionarySettings(list.getCode(), list.getVisibleValue());
			d.setExport(true);
			d.setWithHistory(true);
			// Each glossary is exported whole, with its history and its inactive entries, under
			// its code.
			d.setOnlyActive(false);
			settings.getDictsSettings().put(list.getCode(), d);
		}
		for (PbDocumentType type : ejbDocType.findAll()) {
			ExportDocumentTypeSettings t = new ExportDocumentTypeSettings(type.getCode(), type.getVisibleValue());
			t.setExport(true);
			settings.getDocsSettings().put(type.getCode(), t);
		}
		ejbTransfer.exportData(settings);
	}

	@Override
	public void syncDictsWithAbs() {
		String codes = ejbGloss.obtainGeneralOptionVal("ABSSyncDicts");
		if (PbUtils.isStringEmpty(codes))
			throw new BusinessLogicException("Не заданы справочники для синхронизации с АБС (общая настройка ABSSyncDicts)");
		// Pieces are trimmed and blank ones skipped, so " A, ,B " yields the codes A and B.
		for (String code : codes.split(",")) {
			code = code.trim();
			if (code.isEmpty())
				continue;
			for (Map.Entry<String, String> e : ejbAbs.obtainDictionary(code).entrySet())
				DictionaryLoad.store(ejbGloss, ejbGlossList, code, e.getKey(), e.getValue(), null, null);
		}
	}
}
