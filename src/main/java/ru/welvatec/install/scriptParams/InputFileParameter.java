package ru.welvatec.install.scriptParams;

import java.util.ArrayList;
import java.util.List;

import ru.welvatec.install.FileType;

/**
 * A parameter whose value is an uploaded file: a map of ContentType, Data (a Blob) and FileName. The
 * allowed kinds of files (any when none).
 */
public class InputFileParameter extends ScriptParameter {

	private static final long serialVersionUID = 1L;

	private final List<FileType> allowedTypes;

	public InputFileParameter(String name, boolean required, List<FileType> allowedTypes) {
		super(name, required);
		this.allowedTypes = new ArrayList<>(allowedTypes);
	}

	public List<FileType> getAllowedTypes() {
		return allowedTypes;
	}
}
