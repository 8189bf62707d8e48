// Stand-in for the Padeg library (declension of Russian names; not served by any registry): getFIOPadegFSAS only, by the common endings.
package padeg.lib;

/**
 * Declines a Russian full name "Family Given Patronymic" into a grammatical case: 1 nominative,
 * 2 genitive, 3 dative, 4 accusative, 5 instrumental, 6 prepositional. The sex is taken from the
 * patronymic (-вич/-ич male, -вна/-чна female; male when there is none). Words with endings it does
 * not know stay as they are.
 */
public final class Padeg {

	private Padeg() {
	}

	public static String getFIOPadegFSAS(String fio, int padeg) {
		if (fio == null || padeg <= 1 || padeg > 6)
			return fio;
		String[] parts = fio.trim().split("\\s+");
		boolean female = parts.length > 2 ? isFemalePatronymic(parts[2]) : parts.length == 2 && isFemaleGiven(parts[1]);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			String w = parts[i];
			String d = i == 0 ? surname(w, female, padeg) : i == 1 ? given(w, female, padeg) : i == 2 ? patronymic(w, female, padeg) : w;
			b.append(i > 0 ? " " : "").append(d);
		}
		return b.toString();
	}

	private static boolean isFemalePatronymic(String w) {
		String l = w.toLowerCase();
		return l.endsWith("вна") || l.endsWith("чна") || l.endsWith("кызы");
	}

	private static boolean isFemaleGiven(String w) {
		String l = w.toLowerCase();
		return l.endsWith("а") || l.endsWith("я");
	}

	/** The word with its ending cut by n letters and the suffix of the case (cases 2..6) added. */
	private static String end(String w, int cut, int padeg, String... suffixes) {
		return w.substring(0, w.length() - cut) + suffixes[padeg - 2];
	}

	private static String patronymic(String w, boolean female, int p) {
		String l = w.toLowerCase();
		if (!female && l.endsWith("ич"))
			return end(w, 0, p, "а", "у", "а", "ем", "е");
		if (female && l.endsWith("на"))
			return end(w, 1, p, "ы", "е", "у", "ой", "е");
		return w;
	}

	private static boolean hissing(char c) {
		return "гкхжшчщ".indexOf(Character.toLowerCase(c)) >= 0;
	}

	private static String given(String w, boolean female, int p) {
		String l = w.toLowerCase();
		if (l.endsWith("ия"))
			return end(w, 1, p, "и", "и", "ю", "ей", "и");
		if (l.endsWith("я"))
			return end(w, 1, p, "и", "е", "ю", "ей", "е");
		if (l.endsWith("а"))
			return end(w, 1, p, hissing(l.charAt(l.length() - 2)) ? "и" : "ы", "е", "у",
					"жшчщц".indexOf(l.charAt(l.length() - 2)) >= 0 ? "ей" : "ой", "е");
		if (female)
			return l.endsWith("ь") ? end(w, 1, p, "и", "и", "ь", "ью", "и") : w;
		if (l.endsWith("й"))
			return end(w, 1, p, "я", "ю", "я", "ем", "е");
		if (l.endsWith("ь"))
			return end(w, 1, p, "я", "ю", "я", "ем", "е");
		if (Character.isLetter(l.charAt(l.length() - 1)) && "аеёиоуыэюя".indexOf(l.charAt(l.length() - 1)) < 0)
			return end(w, 0, p, "а", "у", "а", "жшчщц".indexOf(l.charAt(l.length() - 1)) >= 0 ? "ем" : "ом", "е");
		return w;
	}

	private static String surname(String w, boolean female, int p) {
		String l = w.toLowerCase();
		if (female) {
			if (l.endsWith("ова") || l.endsWith("ева") || l.endsWith("ина") || l.endsWith("ына") || l.endsWith("ёва"))
				return end(w, 1, p, "ой", "ой", "у", "ой", "ой");
			if (l.endsWith("ская") || l.endsWith("цкая") || l.endsWith("ая"))
				return end(w, 2, p, "ой", "ой", "ую", "ой", "ой");
			return w;
		}
		if (l.endsWith("ский") || l.endsWith("цкий") || l.endsWith("кий"))
			return end(w, 2, p, "ого", "ому", "ого", "им", "ом");
		if (l.endsWith("ый") || l.endsWith("ой"))
			return end(w, 2, p, "ого", "ому", "ого", "ым", "ом");
		if (l.endsWith("ов") || l.endsWith("ев") || l.endsWith("ин") || l.endsWith("ын") || l.endsWith("ёв"))
			return end(w, 0, p, "а", "у", "а", "ым", "е");
		return given(w, false, p);
	}
}
