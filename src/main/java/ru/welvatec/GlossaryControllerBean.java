/*
 * Puts GlossaryCache in front of four inherited reads. Each override turns the date into a day,
 * then looks up a key made of a tag, the arguments and that day. The inherited query runs only on
 * a miss.
 */
package ru.welvatec;

import java.util.Date;
import java.util.List;

import javax.ejb.Stateless;

import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.entity.Glossary;

/**
 * Glossary records read through the server-wide cache (GlossaryCache).
 */
@Stateless(name = "GlossaryController")
public class GlossaryControllerBean extends GlossaryControllerLogic implements GlossaryController {

	private static Date day(Date date) {
		// Null becomes the server date. Otherwise the time of day is dropped, so reads at
		// different hours of one day share one cache key.
		return date == null ? PbSystemData.getServerDate() : java.sql.Date.valueOf(new java.sql.Date(date.getTime()).toLocalDate());
	}

	@Override
	public Glossary find(Long id, Date date) {
		Date day = day(date);
		return GlossaryCache.record(() -> super.find(id, day), "id", id, day);
	}

	@Override
	public Glossary findOrNull(Long dictId, String code, Date date) {
		Date day = day(date);
		return GlossaryCache.record(() -> super.findOrNull(dictId, code, day), "code", dictId, code, day);
	}

	@Override
	public List<Glossary> findAllActive(Long dictId, Date date) {
		Date day = day(date);
		return GlossaryCache.records(() -> super.findAllActive(dictId, day), "active", dictId, day);
	}

	@Override
	public List<Glossary> findAll(Long dictId, Date date) {
		Date day = day(date);
		return GlossaryCache.records(() -> super.findAll(dictId, day), "all", dictId, day);
	}
}
