/*
 * Reads a UTF-8 log file one record at a time. Each record starts at a header line that begins
 * with PbFileHandler.MARK followed by "|", and it runs up to the next header. Body lines before
 * the PbFileHandler.STACK line form the message, and the lines after it form the stack. read keeps
 * one header line of lookahead, so calls on one instance must run in sequence. close releases the
 * file.
 */
package ru.welvatec.backing.PbSystem.temporalEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.concurrent.atomic.AtomicInteger;

import ru.welvatec.logging.PbFileHandler;

/**
 * Reads the records of a log file written by PbFileHandler, one by one. Each record gets an index
 * unique in the server, its row key. Lines before the first record header are skipped.
 */
public class LogRecReader implements AutoCloseable {

	/**
	 * Shared by every reader in the JVM, so indexes keep rising across files; the first record
	 * ever read gets 1.
	 */
	private static final AtomicInteger INDEX = new AtomicInteger();
	private static final int SHORT_MESSAGE_LENGTH = 200;

	private final BufferedReader reader;
	private final boolean withoutOriginal;
	/**
	 * The next record's header, read while ending the current record; it is kept here because the
	 * reader cannot push a line back.
	 */
	private String nextHeader;

	/**
	 * withoutOriginal: the record's text as written is not kept (LogRec.getOriginal gives null).
	 */
	public LogRecReader(File file, boolean withoutOriginal) throws IOException {
		this.reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
		this.withoutOriginal = withoutOriginal;
	}

	/** The next record; null at the end of the file. */
	public LogRec read() throws IOException {
		String line;
		// This loop runs only on the first call or after the file is exhausted; at end of file it
		// gives null.
		while (nextHeader == null) {
			line = reader.readLine();
			if (line == null)
				return null;
			if (line.startsWith(PbFileHandler.MARK + "|"))
				nextHeader = line;
		}
		String header = nextHeader;
		nextHeader = null;
		StringBuilder original = new StringBuilder(header);
		StringBuilder message = null;
		StringBuilder stack = null;
		while ((line = reader.readLine()) != null) {
			if (line.startsWith(PbFileHandler.MARK + "|")) {
				nextHeader = line;
				break;
			}
			// The original text keeps every body line, including the stack marker line itself.
			original.append(System.lineSeparator()).append(line);
			if (stack != null) {
				// A separator goes only between stack lines, so the first stack line has no
				// leading break.
				stack.append(stack.length() > 0 ? System.lineSeparator() : "").append(line);
			} else if (line.equals(PbFileHandler.STACK)) {
				stack = new StringBuilder();
			} else {
				message = message == null ? new StringBuilder(line) : message.append(System.lineSeparator()).append(line);
			}
		}
		// Limit -1 keeps trailing empty fields, so "a|b|" gives three parts; a missing field
		// becomes null through part.
		String[] parts = header.split("\\|", -1);
		String fullMessage = message == null ? "" : message.toString();
		// \R matches any line break; a 250-character first line is cut to its first 200
		// characters.
		String firstLine = fullMessage.split("\\R", 2)[0];
		String shortMessage = firstLine.length() > SHORT_MESSAGE_LENGTH ? firstLine.substring(0, SHORT_MESSAGE_LENGTH) : firstLine;
		return new LogRec(INDEX.incrementAndGet(), withoutOriginal ? null : original.toString(), parseTime(part(parts, 1)),
				parseLevel(part(parts, 2)), part(parts, 3), parseInt(part(parts, 4)), part(parts, 5), part(parts, 6),
				shortMessage, fullMessage, stack == null ? null : stack.toString());
	}

	private static String part(String[] parts, int i) {
		return i < parts.length ? parts[i] : null;
	}

	private static Timestamp parseTime(String s) {
		try {
			return s == null ? null : new Timestamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(s).getTime());
		} catch (ParseException e) {
			// Unparsable or missing time gives a null timestamp instead of failing the record.
			return null;
		}
	}

	private static LogLvl parseLevel(String s) {
		for (LogLvl l : LogLvl.values())
			if (l.name().equals(s))
				return l;
		// An unknown or missing level name maps to ALL.
		return LogLvl.ALL;
	}

	private static Integer parseInt(String s) {
		try {
			return s == null ? null : Integer.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}
}
