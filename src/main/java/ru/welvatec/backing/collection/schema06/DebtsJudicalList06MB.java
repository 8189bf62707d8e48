/*
 * Debt list variant for judicial entities that replaces the inherited filter with one built from
 * its own mode flags, default active flag and default state ids.
 */
package ru.welvatec.backing.collection.schema06;

import ru.welvatec.web.collection.TemporalEntity.DebtSearchParameters01;

public class DebtsJudicalList06MB extends DebtsList06MB {

	public DebtsJudicalList06MB() {
		super();
    	// Runs after super(), and the overridden getters pass judicial mode true and active true,
    	// while general mode and the default state ids come from the parent classes.
    	setFilterParams(new DebtSearchParameters01(null, 
    			null, null, 
    			null, null, 
    			null, null, null, obtanDefaultActive(), 
    			ejbGloss, 
    			null, obtainDefaulFilterStateIds(), null,
    			getJudicalEntityMode(), getGeneralMode(), null,
    			null, null, null,
    			null, ejbDocType,
    			null));

	}
	
	@Override
	public Boolean getJudicalEntityMode() {
		return true;
	}

	@Override
	protected Boolean obtanDefaultActive() {
		return true;
	}
	
}
