/*
 * Backs a front-office page of planned financial transactions: subclasses supply the table model,
 * and this class builds it lazily, gates buttons by roles and workflow access, moves the selected
 * document to another state and prints reports. The model is built on the first read of
 * getFinTransModel, after a document check through the front-office service, and is rebuilt by
 * refreshFinTransTable, which delete and execute call after a state change. Access checks and
 * report generation read the selected row from that model, so they depend on it having been built.
 * Generated reports are shown in the shared repPopup dialog.
 */
package ru.welvatec.backing.frontOffice.transactions;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.myfaces.trinidad.event.SelectionEvent;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.ReportHelper;
import ru.welvatec.entity.State;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.servlet.ReportViewerPDF;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.web.frontOffice.FrontOfficeMain;
import ru.welvatec.web.frontOffice.temporalEntity.FinTransItem;

public abstract class FinancicalTransactionsMB {
  
	/**
	 * Component id that refreshFinTransTable looks up to clear the selection and redraw the table
	 * after a reload.
	 */
	private static final String FINTARNS_TABLEID = "operTbl";
	
	/**
	 * Protected so that subclasses can fetch their own transaction lists through it.
	 */
	protected FrontOfficeMain ejbFrontOfficeMain = (FrontOfficeMain)PbUtils.lookupEjb(FrontOfficeMain.class);
	private PbDocumentTypeController ejbDocType = (PbDocumentTypeController)PbUtils.lookupEjb(PbDocumentTypeController.class);
	private PbDocumentController     ejbDoc     = (PbDocumentController)PbUtils.lookupEjb(PbDocumentController.class);
	private PbDocumentWorkFlowWeb ejbWorkFlow = (PbDocumentWorkFlowWeb)PbUtils.lookupEjb(PbDocumentWorkFlowWeb.class);
	
	private ReportHelper ejbReportHelper = (ReportHelper)PbUtils.lookupEjb(ReportHelper.class);
	private PbMainSingleton ejbMainSingleton = (PbMainSingleton)PbUtils.lookupEjb(PbMainSingleton.class);

	private String transactionTypes;
	private PbTableModel<FinTransItem> finTransModel;
	private RichPopup      repPopup;   //перезакрываемое модальное окно для отображения отчета
	private String         reportURL;  //ссылка на сформированный отчет
	private String         reportName; //название формируемого отчета
		
	private RichPopup repParsPopup;
	/**
	 * Starts at zero rather than null; the parameters dialog binds to it, and
	 * repParsPopupDialogListener hands it to the cash book report.
	 */
	private BigDecimal repCashOst = BigDecimal.ZERO;	

	public void setRepCashOst(BigDecimal repCashOst) {
		this.repCashOst = repCashOst;
	}
	public BigDecimal getRepCashOst() {
		return repCashOst;
	}
	
	/**
	 * Формирование кассовой книги по подтверждению диалога параметров отчета.
	 */
	public void repParsPopupDialogListener(DialogEvent dialogEvent) throws JRException, IOException {
		DialogEvent.Outcome outcome = dialogEvent.getOutcome();
		// Any other outcome does nothing.
		if (outcome == DialogEvent.Outcome.ok) {
			JasperPrint report = ejbReportHelper.getCashBook().obtainReport(repCashOst);
			Map<String, Object> repParams = new HashMap<String, Object>();
			reportURL = ReportViewerPDF.obtainReportUrl(report, "CashBook", repParams);
			RichPopup.PopupHints hints = new RichPopup.PopupHints();
			// Shows the shared report popup; unlike doRep, this path leaves reportName unchanged.
			repPopup.show(hints);
		}
	}
	
	  
	  public Boolean getCanDoRepCashBook(){ 
		  // A null mode flag counts as off, so the cash book is offered only when the flag is
		  // TRUE, and then only to Cashier or PbAdmin users.
		  if (!Boolean.TRUE.equals(PbSystemData.getMfoMode())) return false;
		  return ejbMainSingleton.isUserInRoles("Cashier") ||
				 ejbMainSingleton.isUserInRoles("PbAdmin");
	  }
	  
	  public Boolean getCanDoRepRashOrder(){
		  // The role check is computed first but is returned only if the selected row passes the
		  // document checks below; with no selection the answer is false.
		  Boolean result = ejbMainSingleton.isUserInRoles("Cashier") ||
		  ejbMainSingleton.isAdmin() || ejbMainSingleton.isUserInRoles("OperatorTO")
		  ;
		  FinTransItem itm = (FinTransItem)finTransModel.getSelectedRowData();
		  if (itm!=null){
			  // A cash-out order needs a parent document: the parent is loaded, its type code must
			  // be LoanIssuance, and the row's type text must match as well.
			  if  ( itm.getDoc().getParentId() == null ) return false;
			  PbDocument docPay = ejbDoc.find(itm.getDoc().getParentId(), Collections.emptyList()); 		    
              Boolean eqTypDoc = (ejbDocType.find( docPay.getTypD() ).getCode().equals("LoanIssuance"));
			  if ( (itm.getType().equals("Выдача наличных"))&&(eqTypDoc) ){ return result;}
			  else return false;
		  }
		  else return false;
	  }
	  
	  public Boolean getCanDoRepPrihodOrder(){
		  Boolean result = ejbMainSingleton.isUserInRoles("Cashier") ||
		  ejbMainSingleton.isAdmin() || ejbMainSingleton.isUserInRoles("OperatorTO")
		  ;
		  FinTransItem itm = (FinTransItem)finTransModel.getSelectedRowData();
		  if (itm!=null){
			  // Unlike the cash-out check, this loads the row's own document by id and requires
			  // the type code FinTransAdd together with the cash-deposit type text.
			  PbDocument docPay = ejbDoc.find(itm.getDoc().getId(), Collections.emptyList());
			  Boolean eqTypDoc = (ejbDocType.find( docPay.getTypD() ).getCode().equals("FinTransAdd"));
			  if (   (itm.getType().equals("Взнос наличными"))&&
			           (eqTypDoc)
			     ){ return result;}
			  else return false;
		  }
		  else return false;
	  }
	
      public void setRepParsPopup(RichPopup repParsPopup) {
          this.repParsPopup = repParsPopup;
      }
      public RichPopup getRepParsPopup() {
          return repParsPopup;
      }

	  public void setRepPopup(RichPopup repPopup) {
          this.repPopup = repPopup;
      }
      public RichPopup getRepPopup() {
          return repPopup;
      }
      public void setReportURL(String reportURL) {
          this.reportURL = reportURL;
      }
      public String getReportURL() {
          return reportURL;
      }
      public void setReportName(String reportName) {
          this.reportName = reportName;
      }
      public String getReportName() {
          return reportName;
      }

	public void setTransactionTypes(String transactionTypes) {
		this.transactionTypes = transactionTypes;
	}

	public String getTransactionTypes() {
		return transactionTypes;
	}
	
	 public abstract PbTableModel<FinTransItem> obtainFinTransModel();
	
	 /**
	  * Runs checkFinTransDocs first; on failure the cause message is shown as an error, but the
	  * finally block still rebuilds the model, so the table is refreshed even after the return in
	  * catch.
	  */
	 private void refreshFinTransModel(){
		 try{
			 ejbFrontOfficeMain.checkFinTransDocs();
		 }catch( Exception ex ){ 
			 JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка:", 
	                  PbUtils.obtainCause(ex).getMessage()) ); 
			 return;
		 }finally{
			 finTransModel = obtainFinTransModel();
		 }	
	 }


	 public PbTableModel<FinTransItem> getFinTransModel() {
		 // Lazy build: the first read runs the document check and the subclass query, and later
		 // reads reuse the cached model until refreshFinTransTable replaces it.
		 if( finTransModel == null ) refreshFinTransModel();
		 return finTransModel;
	 }
	 
	 public void onSelect( SelectionEvent selectionEvent ){
		 // Selection state lives in the model; the access checks and doRep read it back through
		 // getSelectedRowData.
		 finTransModel.onSelect(selectionEvent);
	 }
	 
	 public FinTransItem getSelectedItem(){
		 return (FinTransItem)finTransModel.getSelectedRowData();
	 }
	 

	 public Boolean getCanMoveForward() {
		 Boolean ret = getSelectedItem()!=null; // если есть выделение, дальше делаем обыкновенный доступ к отдельным типовым статусам документа
		 if( ret ){
			 State plan = ejbDocType.findState(getSelectedItem().getDoc().getTypD(), "PLAN");
			 State finished = ejbDocType.findState(getSelectedItem().getDoc().getTypD(), "FINISHED");
			 ret = ejbWorkFlow.hasStepAccess(plan, finished);
		 }
		 // With no selection ret is false and && stops before getSelectedItem() is dereferenced;
		 // otherwise the workflow must allow PLAN to FINISHED and the document must not already be
		 // FINISHED.
		 return ret && !"FINISHED".equals(getSelectedItem().getDoc().getState().getCode());
	 }

	 public Boolean getCanDelete() {
		 Boolean ret = getSelectedItem()!=null;
		 if( ret ){
			 State plan = ejbDocType.findState(getSelectedItem().getDoc().getTypD(), "PLAN");
			 State deleted = ejbDocType.findState(getSelectedItem().getDoc().getTypD(), "DELETED");
			 // Requires workflow access from PLAN to DELETED; a document that is already DELETED
			 // or FINISHED cannot be deleted.
			 ret = ejbWorkFlow.hasStepAccess(plan, deleted);
		 }
		 return ret && (!"DELETED".equals(getSelectedItem().getDoc().getState().getCode()) && 
				  !"FINISHED".equals(getSelectedItem().getDoc().getState().getCode()));
	 }
	 
	 public void refreshFinTransTable( ActionEvent actionEvent ){
		 refreshFinTransModel();
		 RichTable table = (RichTable)JSFUtils.findComponent(FINTARNS_TABLEID);
		 if( table != null ){
			 // Old selected keys are dropped because the model was just rebuilt from a fresh list;
			 // the table is then redrawn through a partial target.
			 table.setSelectedRowKeys(null);
			 AdfFacesContext.getCurrentInstance().addPartialTarget(table);
		 }
	 }

	 public void delete(DialogEvent dialogEvent){
		 try{
			 if( DialogEvent.Outcome.ok.equals(dialogEvent.getOutcome()) ){
				 Map<String, Object> addPar = new HashMap<String, Object>();
				 // Extra parameter passed to moveState together with the state change; execute
				 // passes the same flag.
				 addPar.put("needRequest2Abs", true);
				 // Errors here are logged and shown to the user. The table is not refreshed.
				 ejbWorkFlow.moveState(getSelectedItem().getDoc(), "DELETED", addPar);
				 // Reached only if moveState did not throw; null is acceptable because
				 // refreshFinTransTable never reads its event.
				 refreshFinTransTable(null);
			 }
		 }catch( Exception e ){
			 JSFUtils.logError(e);
		 }
	 }
	 
	 public void execute(DialogEvent dialogEvent){
		 try{
		     if( DialogEvent.Outcome.ok.equals(dialogEvent.getOutcome()) ){
				 Map<String, Object> addPar = new HashMap<String, Object>();
			     addPar.put("needRequest2Abs", true);
				 ejbWorkFlow.moveState(getSelectedItem().getDoc(), "FINISHED", addPar);
				 // As in delete, the table reloads only after a successful move to FINISHED.
				 refreshFinTransTable(null);
			 }
		 }catch( Exception e ){
			 JSFUtils.logError(e);
		 }
	 }		 
	  
	  /**
	   * Builds the printed order for the selected row and opens it in repPopup; it returns null in
	   * every case, so the page never navigates.
	   */
	  public String doRep(String repCode) throws JRException, IOException {
	        try {
	            JasperPrint report = null;                     
	            Map<String, Object> repParams = new HashMap<String, Object>();
	            // The server date is handed to the URL builder together with the report.
	            repParams.put("date", PbSystemData.getServerDate());
	            
	            switch (repCode) {
	                case "RashodOrder" : {      
	                    FinTransItem itm = (FinTransItem)finTransModel.getSelectedRowData();
	                     if (itm!=null){
	                       // Same report source as PrihodOrder; the two cases differ only in the
	                       // boolean passed, false here and true there.
	                       report = ejbReportHelper.getOrders().obtainReport(itm.getDoc().getId(),false);                    
	                          break;
	                     }else {report=null; break;}
	                   }
	                case "PrihodOrder" : {
	                    FinTransItem itm = (FinTransItem)finTransModel.getSelectedRowData();
	                    if (itm!=null){
	                    report = ejbReportHelper.getOrders().obtainReport(itm.getDoc().getId(),true);
	                          break;
	                   }else {report=null; break;}
	                   }
	                // Unknown codes and an empty selection both leave report null, so the method
	                // returns without touching the popup.
	                default: {  report = null; }; 
	            }
	            if (report==null) return null;
	            setReportURL(ReportViewerPDF.obtainReportUrl(report,repCode,repParams));
	            setReportName("Печатная форма");
	            RichPopup.PopupHints hints = new RichPopup.PopupHints();
	            getRepPopup().show(hints);
	        } catch( Exception e ){
	             // Errors are only logged: the popup is not shown and null is still returned.
	             JSFUtils.logError(e);
	        }
	        return null;
	    }	  
}
