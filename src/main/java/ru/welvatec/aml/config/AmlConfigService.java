package ru.welvatec.aml.config;

import java.util.List;

import javax.ejb.Local;

import ru.welvatec.aml.config.entity.AmlRule;

/**
 * The versions of the AML settings: their import, edit, approval and the choice of the actual
 * one, whose checks the AML logic runs.
 */
@Local
public interface AmlConfigService {

	/** Every version, the newest number first. */
	List<AmlConfigVersion> findAllVersions();

	boolean isVersionExists(Integer versionNumber);

	/** The number and description the file states; BusinessLogicException when it is no settings file. */
	AmlConfigVersionInfo obtainVersionInfo(byte[] content);

	/**
	 * Stores the file as a version in development; a version of the same number is replaced while
	 * it is in development.
	 */
	AmlConfigVersion importVersion(byte[] content, AmlConfigVersionInfo info);

	/** Reads the stored file of the version into it. */
	void fetchMultiMedia(AmlConfigVersion version);

	/** Reads the version's settings into it (once). */
	void fetchConfig(AmlConfigVersion version);

	/** A new version in development with the next number and the settings of the version. */
	AmlConfigVersion buildVersionCopy(AmlConfigVersion version);

	/** Stores the version and its settings (a new one is created). */
	AmlConfigVersion saveVersion(AmlConfigVersion version);

	boolean isVersionChanged(AmlConfigVersion version);

	void removeVersion(AmlConfigVersion version);

	boolean canEditVersion(AmlConfigVersion version);

	boolean canRemoveVersion(AmlConfigVersion version);

	boolean canSendForApproval(AmlConfigVersion version);

	void sendVersionForApproval(AmlConfigVersion version);

	boolean canApproveVersion(AmlConfigVersion version);

	void approveVersion(AmlConfigVersion version);

	boolean canReturnVersion(AmlConfigVersion version);

	/** Returns a version under or after approval to development. */
	void returnVersion(AmlConfigVersion version);

	boolean canMakeVersionActual(AmlConfigVersion version);

	/** Makes the approved version actual from the server date; the actual one becomes outdated. */
	void makeVersionActual(AmlConfigVersion version);

	/** The actual version with its settings; BusinessLogicException when there is none. */
	AmlConfigVersion obtainActualConfig();

	AmlConfigVersion obtainActualConfigOrNull();

	/** The enabled rules of the check in the actual settings. */
	List<AmlRule> obtainRulesForFilters(String checkCode);

	/** Whether the actual settings keep the results of the check's rules. */
	boolean needSaveResults(String checkCode);
}
