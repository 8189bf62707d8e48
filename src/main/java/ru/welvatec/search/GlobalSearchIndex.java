package ru.welvatec.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.context.FacesContext;

import ru.welvatec.web.search.temporalEntity.GlobalSearchFilterParameters;

/**
 * The server's index of clients and counterparties for the global search, rebuilt by
 * GlobalSearchService.refreshIndex. A query is a list of terms separated by spaces: a word, a
 * "quoted phrase", FIELD:word or FIELD:(word word); a term may be preceded by + (must match, as
 * a plain term) or - (must not match), and a word ending with * matches the words it begins. Every
 * term is matched against the words of the document's fields, case-insensitive.
 */
public final class GlobalSearchIndex {

	private static final GlobalSearchIndex INSTANCE = new GlobalSearchIndex();
	private static final Pattern TERM = Pattern
			.compile("([+\\-]?)(?:([a-zA-Z]+):)?(\\((?:\\\\.|[^)])*\\)|\"[^\"]*\"|(?:\\\\.|[^\\s])+)");

	private volatile List<GlobalSearchResultItem> items = Collections.emptyList();
	private volatile int limit = 20;
	private final ThreadLocal<int[]> position = ThreadLocal.withInitial(() -> new int[2]);

	private GlobalSearchIndex() {
	}

	public static GlobalSearchIndex getInstance() {
		return INSTANCE;
	}

	/** Replaces the indexed documents. */
	void replace(List<GlobalSearchResultItem> newItems, int resultLimit) {
		items = Collections.unmodifiableList(new ArrayList<>(newItems));
		limit = resultLimit;
	}

	/**
	 * The next batch (at most the result limit) of the documents matching the query among the kinds
	 * of the filter; a new search (isGetMore false) starts from the first match.
	 */
	public List<GlobalSearchResultItem> search(String query, GlobalSearchFilterParameters filter, Boolean isGetMore) {
		List<Term> terms = parse(query);
		List<GlobalSearchResultItem> matching = new ArrayList<>();
		for (GlobalSearchResultItem item : items) {
			if (filter != null && !filter.getDocTypes().contains(item.getDocType()))
				continue;
			if (!terms.isEmpty() && matches(item, terms, filter != null && Boolean.TRUE.equals(filter.getIsSearchInAddress())))
				matching.add(item);
		}
		int[] pos = position();
		int from = Boolean.TRUE.equals(isGetMore) ? pos[0] : 0;
		int to = Math.min(matching.size(), from + limit);
		pos[0] = to;
		pos[1] = matching.size();
		return from >= to ? new ArrayList<>() : new ArrayList<>(matching.subList(from, to));
	}

	/** The number of documents the last search of the user matched. */
	public int getLastTotalHits() {
		return position()[1];
	}

	/**
	 * Where the user's last search stopped and how many documents it matched: kept in the user's
	 * session, as the user's next request (showing the results, "Показать ещё") runs on any thread;
	 * without a faces request, the thread's.
	 */
	private int[] position() {
		FacesContext context = FacesContext.getCurrentInstance();
		if (context == null)
			return position.get();
		return (int[]) context.getExternalContext().getSessionMap().computeIfAbsent(GlobalSearchIndex.class.getName(),
				key -> new int[2]);
	}

	private static final class Term {
		final char sign;
		final String field;
		final List<String> words;
		final boolean phrase;

		Term(char sign, String field, List<String> words, boolean phrase) {
			this.sign = sign;
			this.field = field;
			this.words = words;
			this.phrase = phrase;
		}
	}

	private static List<Term> parse(String query) {
		List<Term> terms = new ArrayList<>();
		Matcher m = TERM.matcher(query == null ? "" : query.trim());
		while (m.find()) {
			char sign = m.group(1).isEmpty() ? ' ' : m.group(1).charAt(0);
			String field = m.group(2) == null ? null : m.group(2).toUpperCase(Locale.ROOT);
			String text = m.group(3);
			boolean phrase = text.length() > 1 && text.startsWith("\"") && text.endsWith("\"");
			if (phrase || text.length() > 1 && text.startsWith("(") && text.endsWith(")"))
				text = text.substring(1, text.length() - 1);
			List<String> words = new ArrayList<>();
			for (String w : unescape(text).toUpperCase(Locale.ROOT).split("\\s+"))
				if (!w.isEmpty() && !w.equals("*"))
					words.add(w);
			if (!words.isEmpty())
				terms.add(new Term(sign, field, words, phrase));
		}
		return terms;
	}

	private static String unescape(String text) {
		return text.replaceAll("\\\\(.)", "$1");
	}

	private static boolean matches(GlobalSearchResultItem item, List<Term> terms, boolean withAddress) {
		Map<String, String> fields = item.obtainFields(withAddress);
		for (Term term : terms) {
			boolean found = false;
			for (Map.Entry<String, String> field : fields.entrySet()) {
				if (term.field != null && !term.field.equals(field.getKey()))
					continue;
				if (term.phrase ? field.getValue().contains(String.join(" ", term.words)) : allWords(field.getValue(), term.words)) {
					found = true;
					break;
				}
			}
			if (found == (term.sign == '-'))
				return false;
		}
		return true;
	}

	private static boolean allWords(String value, List<String> words) {
		String[] valueWords = value.split("[\\s,.;]+");
		for (String word : words) {
			boolean prefix = word.endsWith("*");
			String w = prefix ? word.substring(0, word.length() - 1) : word;
			boolean found = false;
			for (String vw : valueWords) {
				if (prefix ? vw.startsWith(w) : vw.equals(w)) {
					found = true;
					break;
				}
			}
			if (!found)
				return false;
		}
		return true;
	}
}
