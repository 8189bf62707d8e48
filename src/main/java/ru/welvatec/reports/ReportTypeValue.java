/*
 * Holds a made report's bytes, kept in memory in the stream, with the format they are in;
 * convertDocxToPDF takes such a value and returns a new one typed PDF.
 */
package ru.welvatec.reports;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * A made report: its bytes and their format.
 */
public class ReportTypeValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ByteArrayOutputStream out;
	private final ReportOutputType type;

	public ReportTypeValue(ByteArrayOutputStream out, ReportOutputType type) {
		this.out = out;
		this.type = type;
	}

	public ByteArrayOutputStream getOut() {
		return out;
	}

	public ReportOutputType getType() {
		return type;
	}
}
