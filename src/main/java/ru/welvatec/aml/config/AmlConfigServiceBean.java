/*
 * Implements the settings-version service over JPA. Each version is a row that keeps only the id
 * of an XML file stored through the document controller, and that file holds the settings. Import
 * and save both write a new file after the row is stored, because the file is filed under the
 * row's id. Reading goes the other way: fetchMultiMedia and fetchConfig turn the file into a
 * parsed AmlConfig and cache it in the version's transient fields. State changes all pass through
 * one guarded helper that checks the matching can-method, and the AML checks read only the version
 * in state ACTUAL.
 */
package ru.welvatec.aml.config;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.sql.rowset.serial.SerialBlob;

import ru.welvatec.PbDocumentController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.aml.config.entity.AmlCheck;
import ru.welvatec.aml.config.entity.AmlRule;
import ru.welvatec.exception.BusinessLogicException;

@Stateless
public class AmlConfigServiceBean implements AmlConfigService {

	/**
	 * Content type given to each settings file that storeFile stores.
	 */
	private static final String CONTENT_TYPE = "application/xml";

	@PersistenceContext(unitName = "PbMainDAO")
	private EntityManager em;

	@EJB
	private PbDocumentController ejbDoc;

	@Override
	public List<AmlConfigVersion> findAllVersions() {
		return em.createQuery("select v from AmlConfigVersion v order by v.versionNumber desc", AmlConfigVersion.class)
				.getResultList();
	}

	/**
	 * Null when no version has the number; versionNumber is a unique column, so at most one row
	 * matches.
	 */
	private AmlConfigVersion findByNumber(Integer versionNumber) {
		List<AmlConfigVersion> found = em
				.createQuery("select v from AmlConfigVersion v where v.versionNumber = :num", AmlConfigVersion.class)
				.setParameter("num", versionNumber).getResultList();
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public boolean isVersionExists(Integer versionNumber) {
		return findByNumber(versionNumber) != null;
	}

	@Override
	public AmlConfigVersionInfo obtainVersionInfo(byte[] content) {
		return AmlConfig.parse(content).getVersionInfo();
	}

	@Override
	public AmlConfigVersion importVersion(byte[] content, AmlConfigVersionInfo info) {
		AmlConfig config = AmlConfig.parse(content);
		// A non-null number or description in info wins over the file's own. For example, a file
		// stating version 3 imported with info number 4 becomes version 4, yet the stored file
		// still states 3.
		Integer number = info != null && info.getVersionNumber() != null ? info.getVersionNumber()
				: config.getVersionInfo().getVersionNumber();
		if (number == null)
			throw new BusinessLogicException("В файле настроек не указан номер версии");
		AmlConfigVersion version = findByNumber(number);
		if (version == null) {
			version = new AmlConfigVersion();
			version.setVersionNumber(number);
		} else if (!canEditVersion(version)) {
			throw new BusinessLogicException("Версия " + number + " уже согласована, ее нельзя заменить");
		}
		version.setVersionDescription(info != null && info.getDescription() != null ? info.getDescription()
				: config.getVersionInfo().getDescription());
		// The row must be stored and have its id before storeFile, which files the content under
		// that id.
		version = version.getId() == null ? persist(version) : em.merge(version);
		// Each import stores a new file and points the version at it; the version returned by
		// persist or merge is managed, so the new id reaches the row on commit.
		version.setMultiMediaId(storeFile(content, version, "aml-config-" + number + ".xml").getId());
		return version;
	}

	/** Stores the file of the version's settings (under the stored version). */
	private ru.welvatec.entity.MultiMedia storeFile(byte[] content, AmlConfigVersion version, String fileName) {
		try {
			// SerialBlob wraps the bytes for the controller, and its SQLException becomes a
			// BusinessLogicException.
			return ejbDoc.createMultiMedia(new SerialBlob(content), version.getId(), CONTENT_TYPE, fileName);
		} catch (SQLException e) {
			throw new BusinessLogicException("Не удалось сохранить файл настроек", e);
		}
	}

	@Override
	public void fetchMultiMedia(AmlConfigVersion version) {
		// Loads the file at most once; a version without a file id keeps a null file.
		if (version.getMultiMedia() == null && version.getMultiMediaId() != null)
			version.setMultiMedia(ejbDoc.findMultiMedia(version.getMultiMediaId()));
	}

	@Override
	public void fetchConfig(AmlConfigVersion version) {
		// The parsed settings are cached on the version, so a second call does not overwrite edits
		// made to them.
		if (version.getConfig() != null)
			return;
		fetchMultiMedia(version);
		if (version.getMultiMedia() == null)
			throw new BusinessLogicException("У версии " + version.getVersionNumber() + " нет файла настроек");
		// The whole file is read into memory and parsed; read or blob errors surface as a
		// BusinessLogicException.
		try (InputStream in = version.getMultiMedia().getData().getBinaryStream()) {
			version.setConfig(AmlConfig.parse(in.readAllBytes()));
		} catch (IOException | SQLException e) {
			throw new BusinessLogicException("Не удалось прочитать файл настроек", e);
		}
	}

	@Override
	public AmlConfigVersion buildVersionCopy(AmlConfigVersion version) {
		fetchConfig(version);
		// max over an empty table is null, so the first copy is number 1; with versions 1, 2 and 5
		// the copy is 6. The copy is not stored until saveVersion, and its settings are renumbered
		// to its own number.
		Integer next = em.createQuery("select max(v.versionNumber) from AmlConfigVersion v", Integer.class)
				.getSingleResult();
		AmlConfigVersion copy = new AmlConfigVersion();
		copy.setVersionNumber(next == null ? 1 : next + 1);
		copy.setVersionDescription(version.getVersionDescription());
		copy.setConfig(version.getConfig().copyAsVersion(copy.getVersionNumber()));
		return copy;
	}

	@Override
	public AmlConfigVersion saveVersion(AmlConfigVersion version) {
		// Editability is checked on the stored row, not on the passed object, whose state may be
		// stale.
		if (version.getId() != null && !canEditVersion(em.find(AmlConfigVersion.class, version.getId())))
			throw new BusinessLogicException("Версию " + version.getVersionNumber() + " нельзя изменить");
		fetchConfig(version);
		AmlConfig config = version.getConfig();
		// The row's number and description are written into the settings so the stored XML states
		// them.
		config.getVersionInfo().setVersionNumber(version.getVersionNumber());
		config.getVersionInfo().setDescription(version.getVersionDescription());
		AmlConfigVersion saved = version.getId() == null ? persist(version) : em.merge(version);
		// Every save stores a new file and points the version at it.
		ru.welvatec.entity.MultiMedia file = storeFile(config.toXml(), saved, "aml-config-" + version.getVersionNumber() + ".xml");
		saved.setMultiMediaId(file.getId());
		// Cleared after storing, so isVersionChanged reports the saved version as unchanged.
		config.setChanged(false);
		saved.setConfig(config);
		saved.setMultiMedia(file);
		return saved;
	}

	private AmlConfigVersion persist(AmlConfigVersion version) {
		// flush makes the insert happen now, so the row exists before a file is filed under its
		// id.
		em.persist(version);
		em.flush();
		return version;
	}

	@Override
	public boolean isVersionChanged(AmlConfigVersion version) {
		// An unsaved version always counts as changed. A saved one counts as changed only when its
		// loaded settings are marked changed, and never when they are not loaded.
		return version.getId() == null || version.getConfig() != null && version.getConfig().isChanged();
	}

	@Override
	public void removeVersion(AmlConfigVersion version) {
		// The state is checked on the stored row.
		AmlConfigVersion stored = em.find(AmlConfigVersion.class, version.getId());
		if (!canRemoveVersion(stored))
			throw new BusinessLogicException("Удалить можно только версию в разработке");
		em.remove(stored);
	}

	private boolean inState(AmlConfigVersion version, AmlConfigVersionState... states) {
		// Null is in no state, so every can-method built on this returns false for null.
		if (version == null)
			return false;
		for (AmlConfigVersionState state : states)
			if (version.getState() == state)
				return true;
		return false;
	}

	/**
	 * Shared by every transition. It throws with the current state when the can-method said no;
	 * otherwise it sets the state on the stored row and on the caller's object, so the caller sees
	 * it at once.
	 */
	private void move(AmlConfigVersion version, AmlConfigVersionState newState, boolean allowed) {
		if (!allowed)
			throw new BusinessLogicException("Версия " + version.getVersionNumber() + " в состоянии \"" + version.getState()
					+ "\": действие недоступно");
		AmlConfigVersion stored = em.find(AmlConfigVersion.class, version.getId());
		stored.setState(newState);
		version.setState(newState);
	}

	@Override
	public boolean canEditVersion(AmlConfigVersion version) {
		// Unlike removal, editing also allows an unsaved version (id null) in development.
		return inState(version, AmlConfigVersionState.DEVELOPMENT);
	}

	@Override
	public boolean canRemoveVersion(AmlConfigVersion version) {
		return version != null && version.getId() != null && inState(version, AmlConfigVersionState.DEVELOPMENT);
	}

	@Override
	public boolean canSendForApproval(AmlConfigVersion version) {
		return version != null && version.getId() != null && inState(version, AmlConfigVersionState.DEVELOPMENT);
	}

	@Override
	public void sendVersionForApproval(AmlConfigVersion version) {
		move(version, AmlConfigVersionState.APPROVAL, canSendForApproval(version));
	}

	@Override
	public boolean canApproveVersion(AmlConfigVersion version) {
		return inState(version, AmlConfigVersionState.APPROVAL);
	}

	@Override
	public void approveVersion(AmlConfigVersion version) {
		move(version, AmlConfigVersionState.APPROVED, canApproveVersion(version));
	}

	@Override
	public boolean canReturnVersion(AmlConfigVersion version) {
		// Both a version under approval and an approved one can go back to development.
		return inState(version, AmlConfigVersionState.APPROVAL, AmlConfigVersionState.APPROVED);
	}

	@Override
	public void returnVersion(AmlConfigVersion version) {
		move(version, AmlConfigVersionState.DEVELOPMENT, canReturnVersion(version));
	}

	@Override
	public boolean canMakeVersionActual(AmlConfigVersion version) {
		return inState(version, AmlConfigVersionState.APPROVED);
	}

	@Override
	public void makeVersionActual(AmlConfigVersion version) {
		boolean allowed = canMakeVersionActual(version);
		// One server date serves as the new version's actual date and as the old one's outdated
		// date.
		java.sql.Date today = PbSystemData.getServerDate();
		// Queried before move, while the version being promoted is not yet ACTUAL, so it cannot be
		// found as the previous one. The query is skipped when move is going to throw.
		AmlConfigVersion actual = allowed ? obtainActualVersion() : null;
		move(version, AmlConfigVersionState.ACTUAL, allowed);
		if (actual != null) {
			// actual is a managed entity, so these changes reach its row on commit.
			actual.setState(AmlConfigVersionState.OUTDATED);
			actual.setDateOutdated(today);
		}
		// The date is set on the stored row and on the caller's object alike.
		em.find(AmlConfigVersion.class, version.getId()).setDateActual(today);
		version.setDateActual(today);
	}

	private AmlConfigVersion obtainActualVersion() {
		List<AmlConfigVersion> found = em
				.createQuery("select v from AmlConfigVersion v where v.state = :state", AmlConfigVersion.class)
				.setParameter("state", AmlConfigVersionState.ACTUAL).getResultList();
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public AmlConfigVersion obtainActualConfig() {
		AmlConfigVersion actual = obtainActualConfigOrNull();
		if (actual == null)
			throw new BusinessLogicException("Нет действующей версии настроек проверок");
		return actual;
	}

	@Override
	public AmlConfigVersion obtainActualConfigOrNull() {
		AmlConfigVersion actual = obtainActualVersion();
		if (actual != null)
			fetchConfig(actual);
		return actual;
	}

	private AmlCheck findActualCheck(String checkCode) {
		AmlConfigVersion actual = obtainActualConfigOrNull();
		// Null when there is no actual version or when its settings have no check with the code.
		return actual == null ? null : actual.getConfig().getAmlChecks().findByCode(checkCode);
	}

	@Override
	public List<AmlRule> obtainRulesForFilters(String checkCode) {
		List<AmlRule> ret = new ArrayList<>();
		AmlCheck check = findActualCheck(checkCode);
		// An unknown check or no actual version gives an empty list; the enabled rules keep the
		// order of the settings.
		if (check != null)
			for (AmlRule rule : check.getRules().findAll())
				if (!rule.isRuleDisabled())
					ret.add(rule);
		return ret;
	}

	@Override
	public boolean needSaveResults(String checkCode) {
		AmlCheck check = findActualCheck(checkCode);
		// False when there is no actual version or no such check.
		return check != null && check.isSaveResults();
	}
}
