package ru.welvatec.frontOffice.savings.temporalEntity;

/**
 * A savings program (record of glossary SavingsProgram), which groups products.
 */
public class Program extends WebGlossary {

	private static final long serialVersionUID = 1L;

	public Program(ru.welvatec.entity.Glossary rec) {
		super(rec);
	}
}
