/*
 * Debt list variant with general mode on and a null judicial-entity mode, inheriting everything
 * else.
 */
package ru.welvatec.backing.collection.schema06;

public class DebtsGeneralList06MB extends DebtsList06MB {

	public DebtsGeneralList06MB() {
		super();
	}
	
	@Override
	public Boolean getGeneralMode() {
		return true;
	}
	
	@Override
	public Boolean getJudicalEntityMode() {
		return null;
	}

}
