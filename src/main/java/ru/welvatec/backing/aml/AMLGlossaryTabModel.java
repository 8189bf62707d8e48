package ru.welvatec.backing.aml;

import java.io.Serializable;
import java.util.List;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Glossary;

/**
 * The model of a tab of the AML settings that shows the records of a glossary: the records are read
 * when first shown and again after reset().
 */
public abstract class AMLGlossaryTabModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String dictCode;
	private List<Glossary> records;
	private Glossary selected;

	protected AMLGlossaryTabModel(String dictCode) {
		this.dictCode = dictCode;
	}

	public String getDictCode() {
		return dictCode;
	}

	/** The active records of the glossary. */
	public List<Glossary> getRecords() {
		if (records == null)
			records = PbUtils.lookupEjb(GlossaryController.class).findAllActive(dictCode);
		return records;
	}

	public Glossary getSelected() {
		return selected;
	}

	public void setSelected(Glossary selected) {
		this.selected = selected;
	}

	/** Forgets the records read and the selection. */
	public void reset() {
		records = null;
		selected = null;
	}
}
