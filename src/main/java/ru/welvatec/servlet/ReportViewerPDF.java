package ru.welvatec.servlet;

import java.io.Serializable;

public class ReportViewerPDF implements Serializable {

	private static final long serialVersionUID = 1L;
}
