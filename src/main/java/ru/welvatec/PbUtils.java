package ru.welvatec;

import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.net.URL;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.inject.spi.CDI;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.exception.PbAbstractRuntimeException;
import ru.welvatec.system.PbSystemException;

/**
 * Static helpers of the application: session bean look-up, dates, strings, causes.
 */
public final class PbUtils {

	private static final Logger logger = Logger.getLogger(PbUtils.class.getName());

	private PbUtils() {
	}

	/**
	 * The session bean that implements the given business interface. Session beans are CDI beans, so
	 * the bean is resolved by its type; a bean CDI does not know is looked up in java:module under
	 * the interface's simple name.
	 */
	public static <T> T lookupEjb(Class<T> type) {
		try {
			return CDI.current().select(type).get();
		} catch (RuntimeException cdiFailure) {
			try {
				return type.cast(new InitialContext().lookup("java:module/" + type.getSimpleName()));
			} catch (NamingException | RuntimeException e) {
				PbSystemException ex = new PbSystemException("Не найден компонент " + type.getName(), e);
				ex.addSuppressed(cdiFailure);
				throw ex;
			}
		}
	}

	/**
	 * The deepest cause of the exception chain.
	 */
	public static Throwable obtainCause(Throwable ex) {
		return PbAbstractRuntimeException.obtainCause(ex);
	}

	public static boolean isStringEmpty(String str) {
		return str == null || str.trim().isEmpty();
	}

	/**
	 * The server's business date (see PbSystemData), at midnight.
	 */
	public static java.sql.Date obtainCurrentDate() {
		return PbSystemData.getServerDate();
	}

	public static Timestamp obtainCurrentTime() {
		return PbSystemData.getServerTime();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Date> T copyWithTime(T date, long time) {
		T copy = (T) date.clone();
		copy.setTime(time);
		return copy;
	}

	private static Calendar calendar(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}

	/**
	 * The date moved by the given number of days; the result has the argument's class.
	 */
	public static <T extends Date> T addDay(T date, int days) {
		if (date == null)
			return null;
		Calendar cal = calendar(date);
		cal.add(Calendar.DAY_OF_MONTH, days);
		return copyWithTime(date, cal.getTimeInMillis());
	}

	/**
	 * The date moved by the given number of months (the day is cut to the month's length).
	 */
	public static <T extends Date> T addMonth(T date, int months) {
		if (date == null)
			return null;
		Calendar cal = calendar(date);
		cal.add(Calendar.MONTH, months);
		return copyWithTime(date, cal.getTimeInMillis());
	}

	public static <T extends Date> T addMiliSeconds(T date, long millis) {
		if (date == null)
			return null;
		return copyWithTime(date, date.getTime() + millis);
	}

	/**
	 * The same day at 00:00:00.000.
	 */
	public static <T extends Date> T setMinTime(T date) {
		if (date == null)
			return null;
		Calendar cal = calendar(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return copyWithTime(date, cal.getTimeInMillis());
	}

	/**
	 * The same day at 23:59:59.999.
	 */
	public static <T extends Date> T setMaxTime(T date) {
		if (date == null)
			return null;
		Calendar cal = calendar(date);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
		return copyWithTime(date, cal.getTimeInMillis());
	}

	/**
	 * The last millisecond of the date's day.
	 */
	public static Timestamp obtainLastMilliSecondOfDay(Date date) {
		return date == null ? null : new Timestamp(setMaxTime(new Date(date.getTime())).getTime());
	}

	/**
	 * The first day of the date's month.
	 */
	public static <T extends Date> T bom(T date) {
		if (date == null)
			return null;
		Calendar cal = calendar(setMinTime(date));
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return copyWithTime(date, cal.getTimeInMillis());
	}

	/**
	 * The first day of the date's quarter.
	 */
	public static <T extends Date> T boq(T date) {
		if (date == null)
			return null;
		Calendar cal = calendar(setMinTime(date));
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) / 3 * 3);
		return copyWithTime(date, cal.getTimeInMillis());
	}

	public static int obtainYear(Date date) {
		return calendar(date).get(Calendar.YEAR);
	}

	/**
	 * Whole days from date2 to date1 (negative when date1 is earlier), counted by calendar days.
	 */
	public static Long diffDates(Date date1, Date date2) {
		long d1 = setMinTime(new Date(date1.getTime())).getTime();
		long d2 = setMinTime(new Date(date2.getTime())).getTime();
		return Math.round((d1 - d2) / (double) TimeUnit.DAYS.toMillis(1));
	}

	public static String formatTimeStamp(Timestamp time) {
		return time == null ? null : new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS").format(time);
	}

	/**
	 * Writes the stacks of all threads of the server to the log.
	 */
	public static void dumpAllThreads() {
		StringBuilder sb = new StringBuilder("Состояние потоков сервера:\n");
		for (ThreadInfo info : ManagementFactory.getThreadMXBean().dumpAllThreads(true, true)) {
			sb.append(info.toString());
		}
		logger.info(sb.toString());
	}

	/**
	 * The time the application was built: the Build-Time entry of the application's manifest, or
	 * the time this class was compiled into when that entry is absent.
	 */
	public static Timestamp obtainBuildTime() {
		try {
			URL classFile = PbUtils.class.getResource(PbUtils.class.getSimpleName() + ".class");
			String path = classFile.toString();
			int pos = path.indexOf("/WEB-INF/classes/");
			if (pos > 0) {
				try (InputStream in = new URL(path.substring(0, pos) + "/META-INF/MANIFEST.MF").openStream()) {
					String value = new Manifest(in).getMainAttributes().getValue("Build-Time");
					if (value != null)
						return new Timestamp(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(value).getTime());
				} catch (Exception e) {
					logger.log(Level.FINE, "No build time in the manifest", e);
				}
			}
			return new Timestamp(classFile.openConnection().getLastModified());
		} catch (Exception e) {
			logger.log(Level.WARNING, "Build time unknown", e);
			return null;
		}
	}

	/**
	 * The folder of the application's sources, from the system property pb.sources; null when unset
	 * (pages are then served from the application itself).
	 */
	public static String obtainSourcesPath() {
		String path = System.getProperty("pb.sources");
		return isStringEmpty(path) ? null : path;
	}
}
