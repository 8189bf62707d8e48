package ru.welvatec.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * Writes the log of the application (logger ru.welvatec) to files of its own folder, one file a day
 * or more when a file grows past the size limit, named pb_yyyyMMdd_HHmmss.log after the time the file
 * was begun. A record is a header line - the MARK, time, level, logger, thread, source class and
 * method separated by "|" - followed by the lines of the message and of the stack trace, the latter
 * after a line STACK. LogRecReader reads the records back.
 */
public class PbFileHandler extends Handler {

	public static final String MARK = "##PB##";
	public static final String STACK = "##STACK##";
	static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
	private static final String FILE_PREFIX = "pb_";
	private static final String FILE_SUFFIX = ".log";
	private static final String FILE_TIME_FORMAT = "yyyyMMdd_HHmmss";

	private final File dir;
	private final long maxFileSize;
	private File currentFile;
	private String currentDay;
	private Writer writer;

	/**
	 * Files go to the folder (made when missing); a file is closed when it reaches maxFileSize bytes.
	 */
	public PbFileHandler(File dir, long maxFileSize) {
		this.dir = dir;
		this.maxFileSize = maxFileSize;
		setFormatter(new Formatter() {
			@Override
			public String format(LogRecord record) {
				return formatRecord(record);
			}
		});
	}

	public File getDir() {
		return dir;
	}

	static String formatRecord(LogRecord record) {
		StringBuilder sb = new StringBuilder();
		sb.append(MARK).append('|').append(new SimpleDateFormat(TIME_FORMAT).format(new Date(record.getMillis())))
				.append('|').append(record.getLevel().getName()).append('|').append(nvl(record.getLoggerName()))
				.append('|').append(record.getThreadID()).append('|').append(nvl(record.getSourceClassName()))
				.append('|').append(nvl(record.getSourceMethodName())).append(System.lineSeparator());
		String message = new Formatter() {
			@Override
			public String format(LogRecord r) {
				return formatMessage(r);
			}
		}.format(record);
		sb.append(message == null ? "" : message).append(System.lineSeparator());
		if (record.getThrown() != null) {
			StringWriter sw = new StringWriter();
			record.getThrown().printStackTrace(new PrintWriter(sw));
			sb.append(STACK).append(System.lineSeparator()).append(sw);
		}
		return sb.toString();
	}

	private static String nvl(String s) {
		return s == null ? "" : s.replace('|', '/');
	}

	@Override
	public synchronized void publish(LogRecord record) {
		if (!isLoggable(record))
			return;
		try {
			String day = new SimpleDateFormat("yyyyMMdd").format(new Date(record.getMillis()));
			if (writer == null || !day.equals(currentDay) || currentFile.length() >= maxFileSize)
				openFile(record.getMillis(), day);
			writer.write(getFormatter().format(record));
			writer.flush();
		} catch (IOException e) {
			reportError("Запись в журнал не удалась", e, java.util.logging.ErrorManager.WRITE_FAILURE);
		}
	}

	private void openFile(long millis, String day) throws IOException {
		close();
		dir.mkdirs();
		String name = FILE_PREFIX + new SimpleDateFormat(FILE_TIME_FORMAT).format(new Date(millis));
		File file = new File(dir, name + FILE_SUFFIX);
		for (int i = 1; file.exists() && file.length() >= maxFileSize; i++)
			file = new File(dir, name + "_" + i + FILE_SUFFIX);
		currentFile = file;
		currentDay = day;
		writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
	}

	@Override
	public synchronized void flush() {
		try {
			if (writer != null)
				writer.flush();
		} catch (IOException e) {
			reportError(null, e, java.util.logging.ErrorManager.FLUSH_FAILURE);
		}
	}

	@Override
	public synchronized void close() {
		try {
			if (writer != null)
				writer.close();
		} catch (IOException e) {
			reportError(null, e, java.util.logging.ErrorManager.CLOSE_FAILURE);
		}
		writer = null;
	}

	/** The day a log file was begun; null for a file not written by this handler. */
	static Date obtainFileDay(File file) {
		String name = file.getName();
		if (!name.startsWith(FILE_PREFIX) || !name.endsWith(FILE_SUFFIX) || name.length() < FILE_PREFIX.length() + 8)
			return null;
		try {
			return new SimpleDateFormat("yyyyMMdd").parse(name.substring(FILE_PREFIX.length(), FILE_PREFIX.length() + 8));
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The log files begun on the days from dateFrom to dateTo, whose names are not before fileFrom
	 * nor after fileTo (when given).
	 */
	public List<File> obtainListLogFiles(Date dateFrom, Date dateTo, String fileFrom, String fileTo) {
		List<File> ret = new ArrayList<File>();
		File[] files = dir.listFiles();
		if (files == null)
			return ret;
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
		String from = dateFrom == null ? null : dayFormat.format(dateFrom);
		String to = dateTo == null ? null : dayFormat.format(dateTo);
		for (File file : files) {
			Date day = obtainFileDay(file);
			if (day == null)
				continue;
			String d = dayFormat.format(day);
			if (from != null && d.compareTo(from) < 0 || to != null && d.compareTo(to) > 0)
				continue;
			if (fileFrom != null && file.getName().compareTo(fileFrom) < 0 || fileTo != null && file.getName().compareTo(fileTo) > 0)
				continue;
			ret.add(file);
		}
		return ret;
	}
}
