package ru.welvatec.install;

public enum FileType {
	BMP, DOC, DOCX, JPEG, PDF, PNG, TIFF, TTT, XLSX, ZIP;
}
