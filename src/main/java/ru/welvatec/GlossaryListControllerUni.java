package ru.welvatec;

import java.util.List;

import ru.welvatec.entity.GlossMetaData;
import ru.welvatec.entity.GlossaryList;

/**
 * Glossaries (dictionaries) and the descriptions of their additional fields.
 */
public interface GlossaryListControllerUni {

	/** ItemNotExistException when absent. */
	GlossaryList find(Long id);

	/** ItemNotExistException when absent. */
	GlossaryList find(String code);

	GlossaryList findOrNull(String code);

	List<GlossaryList> findAll();

	boolean existsList(String code);

	/** The stored glossary with the code, or the given one stored. */
	GlossaryList createIfAbsent(GlossaryList list);

	/** The stored field of the glossary with the code, or the given one stored. */
	GlossMetaData addFieldIfAbsent(GlossMetaData field);

	/** The field of the glossary; null when it has none with that code. */
	GlossMetaData findField(String fieldCode, Long dictId);

	List<GlossMetaData> findAllFields(Long dictId);
}
