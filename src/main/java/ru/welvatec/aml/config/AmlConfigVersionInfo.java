/*
 * Carries a version's number and description between a parsed settings file and an import, where
 * any non-null value the user gives takes the place of the file's.
 */
package ru.welvatec.aml.config;

import java.io.Serializable;

/**
 * The number and the description of a version of the AML settings, as its file states them.
 */
public class AmlConfigVersionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer versionNumber;
	private String description;

	public AmlConfigVersionInfo() {
	}

	public AmlConfigVersionInfo(Integer versionNumber, String description) {
		this.versionNumber = versionNumber;
		this.description = description;
	}

	public Integer getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(Integer versionNumber) {
		this.versionNumber = versionNumber;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		// With a null description, only the number follows the word for version.
		return "Версия " + versionNumber + (description == null ? "" : " (" + description + ")");
	}
}
