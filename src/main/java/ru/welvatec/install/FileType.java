package ru.welvatec.install;

import java.util.Locale;

/**
 * Kinds of files by extension and MIME type.
 */
public enum FileType {
	BMP("bmp", "image/bmp"),
	DOC("doc", "application/msword"),
	DOCX("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
	JPEG("jpg", "image/jpeg"),
	PDF("pdf", "application/pdf"),
	PNG("png", "image/png"),
	TIFF("tif", "image/tiff"),
	TTT("ttt", "application/octet-stream"),
	XLSX("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
	ZIP("zip", "application/zip");

	private final String extension;
	private final String mime;

	FileType(String extension, String mime) {
		this.extension = extension;
		this.mime = mime;
	}

	public String getExtension() {
		return extension;
	}

	public String getMime() {
		return mime;
	}

	/** The kind of the extension (without the dot, any case; jpeg and tiff too); null when unknown. */
	public static FileType getFileTypeByExtension(String extension) {
		if (extension == null)
			return null;
		String ext = extension.toLowerCase(Locale.ROOT);
		if (ext.equals("jpeg"))
			return JPEG;
		if (ext.equals("tiff"))
			return TIFF;
		for (FileType t : values())
			if (t.extension.equals(ext))
				return t;
		return null;
	}

	/** The kind of the MIME type; null when unknown. */
	public static FileType obtainTypeByMime(String mime) {
		for (FileType t : values())
			if (t.mime.equalsIgnoreCase(mime))
				return t;
		return null;
	}
}
