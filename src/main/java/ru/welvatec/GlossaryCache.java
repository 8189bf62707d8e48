package ru.welvatec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import ru.welvatec.data.FrontCaches;
import ru.welvatec.entity.GlossAddFields;
import ru.welvatec.entity.Glossary;

/**
 * Server-wide cache of glossary reads. Entries are copies and every hit returns a new copy, so a
 * caller's change never reaches the cache. Any glossary write empties it, and raises the version of the
 * dictionaries that the front's caches (FrontCaches) are rebuilt by.
 */
public final class GlossaryCache {

	private static final Map<List<Object>, Object> CACHE = new ConcurrentHashMap<>();

	private GlossaryCache() {
	}

	public static void clear() {
		CACHE.clear();
		FrontCaches.dictionaryCacheVersion++;
	}

	static Glossary record(Supplier<Glossary> loader, Object... key) {
		List<Object> k = Arrays.asList(key);
		Glossary cached = (Glossary) CACHE.get(k);
		if (cached == null) {
			cached = loader.get();
			if (cached == null)
				return null;
			CACHE.put(k, copy(cached));
		}
		return copy(cached);
	}

	@SuppressWarnings("unchecked")
	static List<Glossary> records(Supplier<List<Glossary>> loader, Object... key) {
		List<Object> k = Arrays.asList(key);
		List<Glossary> cached = (List<Glossary>) CACHE.get(k);
		if (cached == null) {
			cached = new ArrayList<>();
			for (Glossary g : loader.get())
				cached.add(copy(g));
			CACHE.put(k, cached);
		}
		List<Glossary> ret = new ArrayList<>(cached.size());
		for (Glossary g : cached)
			ret.add(copy(g));
		return ret;
	}

	static Glossary copy(Glossary g) {
		Glossary c = new Glossary(g);
		Map<String, GlossAddFields> fields = new LinkedHashMap<>();
		for (Map.Entry<String, GlossAddFields> e : g.getMapAddFields().entrySet())
			fields.put(e.getKey(), GlossaryControllerLogic.copy(e.getValue()));
		c.setMapAddFields(fields);
		return c;
	}
}
