package ru.welvatec.backing.frontOffice.transactions;

import java.util.Collections;
import java.util.List;

import ru.welvatec.JSFUtils;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.web.frontOffice.temporalEntity.FinTransItem;

/**
 * Lists planned financial transactions of the MOVE and MOVEOUT kinds; the base class builds its
 * table through obtainFinTransModel, which wraps the fetched list together with an EL path to
 * finTransactions.
 */
public class FinancicalTransactionsMoveMB extends FinancicalTransactionsMB {

    @Override
    public PbTableModel<FinTransItem> obtainFinTransModel(){
    	  return new PbTableModel<FinTransItem>("#{pageFlowScope.FinancicalTransactionsMB.finTransactions}", getFinTransactions());
    }

    public List<FinTransItem> getFinTransactions(){
    	try{
    		return ejbFrontOfficeMain.findAllPlanFinTrans(new String[]{"MOVE","MOVEOUT"});
    	}catch(Exception ex){
    		// A failed query is logged and an empty list is returned, so the table still renders.
    		JSFUtils.logError(ex);
    		return Collections.emptyList();
    	}
    }
	
}
