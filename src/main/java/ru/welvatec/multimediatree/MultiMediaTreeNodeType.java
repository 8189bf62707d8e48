package ru.welvatec.multimediatree;

import java.util.Locale;

/**
 * The kinds of node of a file tree: a folder, or a file of a known type, found by its MIME type (its
 * code) or by the extension of its name. Images and PDF can be shown in the browser (display).
 */
public enum MultiMediaTreeNodeType {

	DIR(null, "Папка", false),
	PDF("application/pdf", "PDF", true, "pdf"),
	DOC("application/msword", "DOC", false, "doc"),
	DOCX("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "DOCX", false, "docx"),
	XLS("application/vnd.ms-excel", "XLS", false, "xls"),
	XLSX("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "XLSX", false, "xlsx"),
	XLSM("application/vnd.ms-excel.sheet.macroEnabled.12", "XLSM", false, "xlsm"),
	CSV("text/csv", "CSV", false, "csv"),
	ZIP("application/zip", "ZIP", false, "zip"),
	JPEG("image/jpeg", "JPEG", true, "jpg", "jpeg"),
	PNG("image/png", "PNG", true, "png"),
	OTHER("application/octet-stream", "Файл", false);

	private final String code;
	private final String visibleName;
	private final boolean display;
	private final String[] extensions;

	MultiMediaTreeNodeType(String code, String visibleName, boolean display, String... extensions) {
		this.code = code;
		this.visibleName = visibleName;
		this.display = display;
		this.extensions = extensions;
	}

	/** The MIME type of the files of this kind. */
	public String getCode() {
		return code;
	}

	public String getVisibleName() {
		return visibleName;
	}

	/** Whether the browser can show such a file. */
	public Boolean getDisplay() {
		return display;
	}

	/** The kind of a file by the extension of its name; OTHER when unknown. */
	public static MultiMediaTreeNodeType obtainTypeByFileName(String fileName) {
		if (fileName != null && fileName.lastIndexOf('.') >= 0) {
			String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
			for (MultiMediaTreeNodeType t : values())
				for (String e : t.extensions)
					if (e.equals(ext))
						return t;
		}
		return OTHER;
	}

	/** The kind of a file by its MIME type; OTHER when unknown. */
	public static MultiMediaTreeNodeType obtainTypeByCode(String code) {
		for (MultiMediaTreeNodeType t : values())
			if (t.code != null && t.code.equalsIgnoreCase(code))
				return t;
		return OTHER;
	}
}
