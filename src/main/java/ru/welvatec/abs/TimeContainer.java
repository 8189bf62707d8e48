package ru.welvatec.abs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

/**
 * Times of the calls to the core banking system, by name ("ABS GET /loans"...), while the recording
 * is on: their number, total and longest time and, while the median recording is on, each time (for
 * the median).
 */
public final class TimeContainer {

	private static final Logger LOG = Logger.getLogger(TimeContainer.class.getName());

	private static volatile boolean enabled;
	private static volatile boolean medianEnabled;
	private static final Map<String, Stat> STATS = new TreeMap<>();

	private static final class Stat {
		long count;
		long total;
		long max;
		final List<Long> times = new ArrayList<>();
	}

	private TimeContainer() {
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void enable() {
		enabled = true;
	}

	public static void disable() {
		enabled = false;
	}

	public static boolean isMedianEnabled() {
		return medianEnabled;
	}

	public static void enableMedian() {
		medianEnabled = true;
	}

	public static void disableMedian() {
		medianEnabled = false;
	}

	/** Records a call of the name that took the milliseconds (when the recording is on). */
	public static void add(String name, long millis) {
		if (!enabled)
			return;
		synchronized (STATS) {
			Stat s = STATS.computeIfAbsent(name, k -> new Stat());
			s.count++;
			s.total += millis;
			s.max = Math.max(s.max, millis);
			if (medianEnabled)
				s.times.add(millis);
		}
	}

	/** Forgets what has been recorded. */
	public static void clear() {
		synchronized (STATS) {
			STATS.clear();
		}
	}

	/**
	 * The records as one text: a line a name, names sharing their first words grouped under them (a
	 * word a level), with count, total, average, longest and (when recorded) median time in ms.
	 */
	public static String statHierarchy() {
		StringBuilder sb = new StringBuilder("Время вызовов (мс):\n");
		synchronized (STATS) {
			String[] prev = new String[0];
			for (Map.Entry<String, Stat> e : STATS.entrySet()) {
				String[] words = e.getKey().split(" ");
				int common = 0;
				while (common < prev.length && common < words.length - 1 && prev[common].equals(words[common]))
					common++;
				for (int i = common; i < words.length - 1; i++)
					sb.append(indent(i)).append(words[i]).append('\n');
				Stat s = e.getValue();
				sb.append(indent(words.length - 1)).append(words[words.length - 1]).append(": вызовов ").append(s.count)
						.append(", всего ").append(s.total).append(", среднее ").append(s.count == 0 ? 0 : s.total / s.count)
						.append(", макс. ").append(s.max);
				if (!s.times.isEmpty()) {
					List<Long> sorted = new ArrayList<>(s.times);
					Collections.sort(sorted);
					sb.append(", медиана ").append(sorted.get(sorted.size() / 2));
				}
				sb.append('\n');
				prev = words;
			}
		}
		return sb.toString();
	}

	private static String indent(int level) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < level; i++)
			sb.append("  ");
		return sb.toString();
	}

	/** Writes the records to the server log as one entry. */
	public static void statHierarchySingleLog() {
		LOG.info(statHierarchy());
	}
}
