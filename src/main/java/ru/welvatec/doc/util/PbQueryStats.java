package ru.welvatec.doc.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Queries of documents run since the last reset, by document type: how many and how long they took.
 */
public final class PbQueryStats {

	private static final Map<String, long[]> STATS = new TreeMap<>();

	private PbQueryStats() {
	}

	/** Records a query of documents of the type that took the milliseconds. */
	public static void add(String docType, long millis) {
		synchronized (STATS) {
			long[] s = STATS.computeIfAbsent(docType, k -> new long[2]);
			s[0]++;
			s[1] += millis;
		}
	}

	/** The records: a line a document type with the number of queries and their total time. */
	public static String print() {
		StringBuilder sb = new StringBuilder("Запросы документов (тип: количество, мс):\n");
		synchronized (STATS) {
			for (Map.Entry<String, long[]> e : STATS.entrySet())
				sb.append(e.getKey()).append(": ").append(e.getValue()[0]).append(", ").append(e.getValue()[1]).append('\n');
		}
		return sb.toString();
	}

	/** Forgets the records. */
	public static void reset() {
		synchronized (STATS) {
			STATS.clear();
		}
	}
}
