/*
 * Backs a page that edits a saving document (the header) and its per-currency child documents. The
 * constructor builds new documents from creation parameters in page-flow scope, or reloads an
 * existing saving. It then loads the product and works out the read-only flags, the current
 * balances and a list of operations. The cash and account listeners, the account visibility
 * getters, the currency flag and the sum validator all work on one chosen currency document,
 * savingCurrencyDoc. save and moveForward move the saving through workflow states, and moveForward
 * then merges printable reports into one PDF that a popup shows.
 */
package ru.welvatec.backing.frontOffice.savings;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;

import net.sf.jasperreports.engine.JasperPrint;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.PopupCanceledEvent;

import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDoc.enums.DocDateSearchType;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.ReportHelper;
import ru.welvatec.abs.xml.findSaldos.FindSaldosSaldo;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.backing.frontOffice.clients.temporalEntity.InputClientHelper;
import ru.welvatec.backing.frontOffice.savings.temporalEntity.SavingCurrencyItem;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.frontOffice.FinTransLogic;
import ru.welvatec.frontOffice.savings.SavingsGeneralLogic;
import ru.welvatec.frontOffice.savings.temporalEntity.SavingProduct;
import ru.welvatec.frontOffice.savings.temporalEntity.SavingProductCurrencyPart;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.servlet.PbMultimediaServlet;
import ru.welvatec.web.frontOffice.savings.temporalEntity.SavingCreationParameters;
import ru.welvatec.web.frontOffice.savings.temporalEntity.SavingOperationItem;

/**
 * The ejbGloss, ejbDoc, ejbDocType and ejbWorkFlow references used throughout are not declared
 * here; they come from the superclass.
 */
public class EditSavingMB extends PbAbstractWebBeanWithTransport {
	/**
	 * The constructor replaces the page-flow value with a freshly initiated document or one
	 * reloaded by id, so later edits go to that instance.
	 */
	private PbDocument savingDoc;
	
	/**
	 * The header and these documents are passed together to workflow moves and to balance lookups,
	 * so the list must stay in step with savingDoc.
	 */
	private List<PbDocument> allSavingCurrencyDocs;
	/**
	 * On creation, this is the document whose Currency matches the searched currency code;
	 * otherwise it is the first with a positive Amt. It stays null if nothing matches.
	 */
	private PbDocument savingCurrencyDoc;
	private SavingCreationParameters creationParams;
	
	private InputClientHelper inputClientHelper;
	
	/**
	 * Both EJBs are looked up during field initialisation, which runs before the constructor body,
	 * so the constructor can already call ejbLogic.
	 */
	private ReportHelper ejbReportHelper = (ReportHelper) PbUtils.lookupEjb(ReportHelper.class);
	private SavingsGeneralLogic ejbLogic = (SavingsGeneralLogic) PbUtils.lookupEjb(SavingsGeneralLogic.class);
	
	private SavingProduct product;
	
	/**
	 * Holds one row per currency document with its balance and rate; it is left empty while the
	 * saving is still being created.
	 */
	private List<SavingCurrencyItem> currentState;
	
	private List<SavingOperationItem> operations;
	private PbTableModel<SavingOperationItem> operModel;
	
	/**
	 * Read from page-flow scope during field initialisation; the constructor maps null to false
	 * because refreshFlags unboxes it in boolean expressions.
	 */
	private Boolean pbReadOnly = (Boolean) JSFUtils.getELValue("#{pageFlowScope.pbReadOnly}", Boolean.class);
	private Boolean isCreation;
	private Boolean mainFieldsReadOnly;
	private Boolean capitalisationReadOnly;
	private Boolean autoAddInterestReadOnly;
	private Boolean isMultiCurrency;
	
	private Boolean currencyReadOnly;
	
	private Boolean inputClientReadOnly;
	
	/**
	 * Holds the popup through a ComponentReference instead of the component itself; the setter
	 * keeps only the first popup it is given.
	 */
	private ComponentReference<RichPopup> repPopup;
	private String reportURL;

	/**
	 * This is the saving date shifted by the product term's MinDays (datEndMax uses MaxDays); both
	 * are computed once in the constructor and are not recomputed if the date changes.
	 */
	private Date datEndMin;

	private Date datEndMax;
	
	public void setRepPopup(RichPopup repPopup) {
		if (this.repPopup == null)
			this.repPopup  = ComponentReference.newUIComponentReference(repPopup);
	}

	public RichPopup getRepPopup() {
		return this.repPopup == null ? null : this.repPopup.getComponent();
	}

	public void setReportURL(String reportURL) {
		this.reportURL = reportURL;
	}

	public String getReportURL() {
		return reportURL;
	}

	/**
	 * The order matters: the documents first, then the product, then the flags, and the balances
	 * and operations last, because each step reads fields set by the one before it.
	 */
	public EditSavingMB() {
		this.pbReadOnly = this.pbReadOnly == null ? false : this.pbReadOnly;
		
		this.creationParams = (SavingCreationParameters) JSFUtils.getELValue("#{pageFlowScope.savingCreationParameters}", SavingCreationParameters.class);
		this.savingDoc = (PbDocument) JSFUtils.getELValue("#{pageFlowScope.savingDoc}", PbDocument.class);
		
		//если нет вклада и неизвестно откуда его взять - не знаем что делать
		if (this.savingDoc == null) {
			// When there is neither a saving document nor creation parameters, construction fails
			// with WrongParametersException.
			if (creationParams == null)
				throw new WrongParametersException("Не передан ни документ, ни параметры для создания нового документа");
			//неизвестно откуда взять вклад - будем создавать только начисто
			this.savingDoc = this.ejbLogic.initiateSaving(creationParams);
			// The Currencies glossary entry for the searched code supplies the id that picks the
			// initial currency document in the loop below.
			this.allSavingCurrencyDocs = this.ejbLogic.initiateSavingCurrencies(creationParams);
			
			Long currencyId = this.ejbGloss.find("Currencies", creationParams.getSearchParameters().getCurrencyCode()).getId();
			
			for (PbDocument doc : this.allSavingCurrencyDocs)
				if (currencyId.equals(doc.obtainFieldValue("Currency"))) {
					this.savingCurrencyDoc = doc;
					break;
				}
		} else {
			// The header is reloaded by id so that its fields and state reflect what is stored,
			// not the object passed in scope.
			this.savingDoc = this.ejbDoc.find(this.savingDoc.getId());
			this.allSavingCurrencyDocs = this.ejbLogic.findSavingCurrencies(this.savingDoc);
			
			// The first document with a positive amount wins; for example, amounts null, 0 and 500
			// select the third document, and if all are null or zero nothing is selected.
			for (PbDocument doc : this.allSavingCurrencyDocs) {
				BigDecimal sum = (BigDecimal) doc.obtainFieldValue("Amt");
				if (sum != null && sum.compareTo(BigDecimal.ZERO) > 0) {
					this.savingCurrencyDoc = doc;
					break;
				}
			}
		}
		this.product = this.ejbLogic.findProduct((Long) savingDoc.obtainFieldValue("Product"));
		
		// Only an explicit Boolean.TRUE counts, so a missing MultiCurrency value means
		// single-currency.
		this.isMultiCurrency = Boolean.TRUE.equals(this.product.obtainAddFieldValue("MultiCurrency"));
		this.datEndMin = PbUtils.addDay(this.savingDoc.getDat(), (Integer) this.product.getTerm().obtainAddFieldValue("MinDays"));
		this.datEndMax = PbUtils.addDay(this.savingDoc.getDat(), (Integer) this.product.getTerm().obtainAddFieldValue("MaxDays"));
	
		
		this.refreshFlags();
		
		this.refreshCurrentState();
		this.refreshOperations();
	}
	
	/**
	 * The saving counts as being created when it has no state yet or its state code is CREATED.
	 * Main fields are read-only when the page is read-only or creation is over. The client input
	 * is also locked when the creation parameters already carry a client.
	 */
	private void refreshFlags() {
		this.isCreation = (this.savingDoc.getState() == null || this.savingDoc.getState().getCode().equals("CREATED"));
		
		// Capitalisation is editable only when the product makes it possible but not obligatory
		// and main fields are editable; for example, Obligatory null, Possible TRUE, pbReadOnly
		// false, CREATED gives false. Auto-add of interest needs the same plus AddInPossible.
		// Currency is editable only for a multi-currency product with editable main fields, a
		// Currency already set and Amt still null.
		this.mainFieldsReadOnly = this.pbReadOnly || !this.isCreation;
		
		//капитализация не обязательна
		if (!Boolean.TRUE.equals(this.product.obtainAddFieldValue("CapitalisationObligatory")))
			//разрешена капитализация но не обязательна
			if (Boolean.TRUE.equals(this.product.obtainAddFieldValue("CapitalisationPossible")))
				//если вклад уже создан то поле неактивно
				this.capitalisationReadOnly = this.pbReadOnly || !this.isCreation;
			//капитализация не предусмотрена продуктом
			else this.capitalisationReadOnly = true;
		//или капитал. обязательна
		else this.capitalisationReadOnly = true;

		//если продукт разрешает пополнение на период вклада
		if (Boolean.TRUE.equals(this.product.obtainAddFieldValue("AddInPossible"))
				//Если продукт разрешает капитализацию но не обязательно
				&& !Boolean.TRUE.equals(this.product.obtainAddFieldValue("CapitalisationObligatory"))
				&& Boolean.TRUE.equals(this.product.obtainAddFieldValue("CapitalisationPossible")))
			//если вклад уже создан то поле неактивно
			this.autoAddInterestReadOnly = this.pbReadOnly || !this.isCreation;
		//в остальных случаях поле неактивно
		else this.autoAddInterestReadOnly = true;
		
		//поле валюты активно если мультивалютный продукт и в документе нет еще сделок (ничего не перечислено)
		this.currencyReadOnly = !this.isMultiCurrency 
				|| this.mainFieldsReadOnly
				|| this.savingCurrencyDoc.obtainFieldValue("Currency") == null
				|| this.savingCurrencyDoc.obtainFieldValue("Amt") != null;
		
		this.inputClientReadOnly = this.mainFieldsReadOnly || (this.creationParams != null && this.creationParams.getClient() != null);
	}
	
	/**
	 * Balances are fetched in one call for all currency documents and keyed by document id. Each
	 * row gets the currency resolved at server date, the balance derived from that saldo, and the
	 * document's Rate. Any exception becomes an error message on the page, and the rows added
	 * before it stay in the list.
	 */
	private void refreshCurrentState() {
		this.currentState = new ArrayList<SavingCurrencyItem>();
		if (!this.isCreation)
			try {
				Map<Long, FindSaldosSaldo> saldos = this.ejbLogic.obtainSavingSaldos(this.allSavingCurrencyDocs);
				for (PbDocument doc : this.allSavingCurrencyDocs) {
					SavingCurrencyItem itm = new SavingCurrencyItem();
					itm.setCurrency(this.ejbGloss.find((Long)doc.obtainFieldValue("Currency"), PbSystemData.getServerDate()));
					
					// A document without an entry in the map yields null here, and that null is
					// passed to obtainSaldo as is.
					FindSaldosSaldo fss = saldos.get(doc.getId());
					itm.setAmt(this.ejbLogic.obtainSaldo(fss));
					
					itm.setRate((BigDecimal) doc.obtainFieldValue("Rate"));
					this.currentState.add(itm);
				}
			} catch (Exception ex) {
				JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка", PbUtils.obtainCause(ex).getMessage()));
			}
	}
	
	/**
	 * The model is created lazily over the list current at first call; later rebuilds of the list
	 * reach it through operModel.refresh in refreshOperationsFromComp.
	 */
	public PbTableModel<SavingOperationItem> getOperModel() {
		if (this.operModel == null) {
			this.operModel = new PbTableModel<SavingOperationItem>("#{pageFlowScope.EditSavingMB.operations}", this.getOperations());
		}
		return this.operModel;
	}
	
	/**
	 * While the saving is being created, this does nothing, so operations stays null. Otherwise
	 * the list is rebuilt from scratch: deposits and withdrawals of each currency document, then
	 * the cash transactions of each termination, sorted newest first.
	 */
	private void refreshOperations() {
		if (!this.isCreation) {
			this.operations = new ArrayList<SavingOperationItem>();
			
			PbDocumentType addToSavingType = this.ejbDocType.find("AddToSaving"), 
					withdrawFromSavingType = this.ejbDocType.find("WithdrawFromSaving"), 
					terminateSavingType = this.ejbDocType.find("TerminateSaving");
			
			//операции по всем валютам
			for (PbDocument savingCurr : this.allSavingCurrencyDocs) {
				//текущая валюта
				Glossary currency = this.ejbGloss.find((Long)savingCurr.obtainFieldValue("Currency"), PbSystemData.getServerDate());
				
				// The same state array and flags are passed to every findChildren call in this
				// method; only the parent id and document type change.
				List<PbDocument> currOpers = this.ejbDoc.findChildren(savingCurr.getId(),
					null, "AddToSaving", null, new String[]{"CREATED", "DELETED"}, true, true, null, null, DocDateSearchType.ALL);
				
				for (PbDocument oper : currOpers) {

					SavingOperationItem itm = new SavingOperationItem();
					itm.setDoc(oper);
					itm.setType(addToSavingType);
					itm.setDate(oper.getDat());
					itm.setSum((BigDecimal) oper.obtainFieldValue("Amt"));
					// Every deposit and withdrawal row takes its currency from the parent currency
					// document, not from the operation itself.
					itm.setCurrency(currency);
					
					this.operations.add(itm);
				}
				
				currOpers = this.ejbDoc.findChildren(savingCurr.getId(),
						null, "WithdrawFromSaving", null, new String[]{"CREATED", "DELETED"}, true, true, null, null, DocDateSearchType.ALL);

				for (PbDocument oper : currOpers) {

					SavingOperationItem itm = new SavingOperationItem();
					itm.setDoc(oper);
					itm.setType(withdrawFromSavingType);
					itm.setDate(oper.getDat());
					itm.setSum((BigDecimal) oper.obtainFieldValue("Amt"));
					itm.setCurrency(currency);
					
					this.operations.add(itm);
				}
			}
			
			//закрытие
			List<PbDocument> termination = this.ejbDoc.findChildren(this.savingDoc.getId(), null, "TerminateSaving", 
					null, new String[]{"CREATED", "DELETED"}, true, true, null, null, DocDateSearchType.ALL);
								
			// Terminations are children of the header, not of a currency document; each yields one
			// row per FinTransWithdraw and FinTransMove child.
			for (PbDocument term : termination) {
				List<PbDocument> currOpers = this.ejbDoc.findChildren(term.getId(),
						null, "FinTransWithdraw", null, new String[]{"CREATED", "DELETED"}, true, true, null, null, DocDateSearchType.ALL);
				currOpers.addAll(this.ejbDoc.findChildren(term.getId(),
						null, "FinTransMove", null, new String[]{"CREATED", "DELETED"}, true, true, null, null, DocDateSearchType.ALL));
							
				for (PbDocument oper : currOpers) {
					//текущая валюта
					Glossary currency = this.ejbGloss.find((Long)oper.obtainFieldValue("CurrencyD"), PbSystemData.getServerDate());
					
					SavingOperationItem itm = new SavingOperationItem();
					// The row's document is the termination itself, so selecting and deleting the
					// row acts on the termination. addtype records the transaction type, and the
					// date and the AmtD sum come from the transaction.
					itm.setDoc(term);
					itm.setType(terminateSavingType);
					itm.setAddtype(this.ejbDocType.find(oper.getTypD()));
					itm.setDate(oper.getDat());
					itm.setSum((BigDecimal) oper.obtainFieldValue("AmtD"));
					itm.setCurrency(currency);
					
					this.operations.add(itm);
				}
			}
			
			//сортировка в обратном порядке
			Collections.sort(this.operations, new Comparator(){
				// Sorts by date, newest first, then by type code, currency display value and sum,
				// all ascending. For example, two rows on the same date with codes AddToSaving and
				// WithdrawFromSaving list AddToSaving first.
				public int compare(Object o1, Object o2) {
					SavingOperationItem i1 = (SavingOperationItem) o1;
					SavingOperationItem i2 = (SavingOperationItem) o2;
					
					
					int ret =  i2.getDate().compareTo(i1.getDate());
					if (ret != 0)
						return ret;
					
					ret = i1.getType().getCode().compareTo(i2.getType().getCode());
					if (ret != 0)
						return ret;
					
					ret = i1.getCurrency().getVisibleValue().compareTo(i2.getCurrency().getVisibleValue());
					if (ret != 0)
						return ret;
					
					return i1.getSum().compareTo(i2.getSum());
				};
		    });
		}
	}
	
	/**
	 * Only a selected row whose document is in state PLAN can be deleted; operModel must already
	 * exist when this is evaluated.
	 */
	public Boolean getCanDeleteOper() {
		return this.operModel.getSelectedRowData() != null 
				//могут удалиться только отложенные операции
				&& ((SavingOperationItem)this.operModel.getSelectedRowData()).getDoc().getState().getCode().equals("PLAN")  
				;
	}
	
	/**
	 * The model is refreshed after the list is rebuilt so that the table sees the new rows. The
	 * "operations" component is then added as a partial target, so only that table is re-rendered.
	 */
	public void refreshOperationsFromComp(SavingActionsMB.ActionType actionType) {
		this.refreshOperations();
		this.operModel.refresh();
		
		AdfFacesContext.getCurrentInstance().addPartialTarget(
				JSFUtils.findComponent("operations")
		);
	}
	
	public void deleteOper(ActionEvent actionEvent) {
		try {
			// The list is then rebuilt by refreshOperations, which leaves out the DELETED
			// document. Its planned cash orders are cancelled with it.
			PbDocument oper = ((SavingOperationItem)this.operModel.getSelectedRowData()).getDoc();
			// The state change comes first, then the planned transactions are removed by the
			// document id. Any failure is logged and the list is not refreshed.
			this.ejbWorkFlow.moveState(oper, "DELETED", null);
			FinTransLogic.deletePlanned(oper.getId());
			this.refreshOperationsFromComp(null);
		} catch (Exception ex) {
			JSFUtils.logError("Ошибка при обработке", "Ошибка при удалении операции: ", ex);
		}
	}
	
	public Boolean getIsMultiCurrency() {
		return this.isMultiCurrency;
	}
	
	public Boolean getInputClientReadOnly() {
		return inputClientReadOnly;
	}


	public List<SavingOperationItem> getOperations() {
		return operations;
	}

	public Boolean getMainFieldsReadOnly() {
		return mainFieldsReadOnly;
	}

	public Date getDatEndMin() {
		return datEndMin;
	}

	public Date getDatEndMax() {
		return datEndMax;
	}

	public List<PbDocument> getAllSavingCurrencyDocs() {
		return this.allSavingCurrencyDocs;
	}

	public Boolean getCapitalisationReadOnly() {
		return capitalisationReadOnly;
	}

	public Boolean getIsCreation() {
		return this.isCreation;
	}

	public Boolean getAutoAddInterestRendered() {
		return this.ejbLogic.autoAddInterestPossible(this.savingDoc);
	}

	public Boolean getPbReadOnly() {
		return pbReadOnly;
	}

	/**
	 * Choosing cash clears both External and AccountId. Choosing non-cash clears AccountId only
	 * when External is not TRUE, so an external account entry is kept.
	 */
	public void listenCashChange(ValueChangeEvent valueChangeEvent) {
		//если нал то все должно стать пустым
		if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
			// These writes go through ejbDoc.putFieldValue on the in-memory currency document;
			// nothing is saved until save or moveForward.
			this.ejbDoc.putFieldValue(this.savingCurrencyDoc, "External", false);
			this.ejbDoc.putFieldValue(this.savingCurrencyDoc, "AccountId", null);
		//если безнал и счет не внешний то счет обнуляется
		} else if (!Boolean.TRUE.equals(this.savingCurrencyDoc.obtainFieldValue("External")))
			this.ejbDoc.putFieldValue(this.savingCurrencyDoc, "AccountId", null);
	}

	/**
	 * Both outcomes clear AccountId, so toggling External always forces the account to be entered
	 * again.
	 */
	public void listenExternalChange(ValueChangeEvent valueChangeEvent) {
		//если внешний то все должно стать пустым
		if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
			this.ejbDoc.putFieldValue(this.savingCurrencyDoc, "AccountId", null);
		//если убран внешний то чтобы счет обнулялся надо ввести другой
		} else  
			this.ejbDoc.putFieldValue(this.savingCurrencyDoc, "AccountId", null);
	}

	/**
	 * The external-account option appears only for non-cash documents and only when ABS fake mode
	 * is off.
	 */
	public Boolean getExternalRendered() {
		//если не нал И не в тестовом режиме то есть внешний счет
		if (!Boolean.TRUE.equals(this.savingCurrencyDoc.obtainFieldValue("Cash")) && !this.ejbLogic.getQueryAbsFakeMode())
			return true;
		return false;
	}

	/**
	 * The account field is shown only when the document is neither cash nor marked External.
	 */
	public Boolean getAccountRendered() {
		//если не нал И не внешний то поле счета 
		if (!Boolean.TRUE.equals(this.savingCurrencyDoc.obtainFieldValue("Cash"))
				&& !Boolean.TRUE.equals(this.savingCurrencyDoc.obtainFieldValue("External")))
			return true;
		return false;
	}

	public void putCliet() {
		this.inputClientHelper.putClient();
	}

	public void setInputClientHelper(InputClientHelper inputClientHelper) {
		this.inputClientHelper = inputClientHelper;
	}

	public InputClientHelper getInputClientHelper() {
		return this.inputClientHelper;
	}


	public List<SavingCurrencyItem> getCurrentState() {
		return currentState;
	}

	public void setProduct(SavingProduct product) {
		this.product = product;
	}

	public SavingProduct getProduct() {
		return product;
	}

	public void setSavingDoc(PbDocument savingDoc) {
		this.savingDoc = savingDoc;
	}

	public PbDocument getSavingDoc() {
		return savingDoc;
	}

	/**
	 * Each call looks up the document again through ejbDoc, with no caching; it returns null when
	 * there is no saving or no SaverId.
	 */
	public PbDocument getSaver() {
		if (this.savingDoc == null)
			return null;
		Long saverId = (Long) this.savingDoc.obtainFieldValue("SaverId");
		if (saverId == null)
			return null;
		return this.ejbDoc.find(saverId);
	}

	public List<PbDocument> getSavingCurrencyDocs() {
		return this.allSavingCurrencyDocs;
	}

	public PbDocument getSavingCurrencyDoc() {
		return savingCurrencyDoc;
	}

	public Boolean getCurrencyReadOnly() {
		return this.currencyReadOnly;
	}

	/**
	 * A saving already past CREATED is moved to its own current state, without the currency
	 * documents. Otherwise it moves to CREATED with allSavingCurrencyDocs passed along.
	 */
	public void save(ActionEvent actionEvent) {
		try {
			//если вклад создан//не в первый раз
			if (this.savingDoc.getState() != null && 
					//и не в новом состоянии
					!this.savingDoc.getState().getCode().equals("CREATED")
				)
				this.ejbWorkFlow.moveState(this.savingDoc, this.savingDoc.getState().getCode(), null);
			//иначе
			else  this.ejbWorkFlow.moveState(this.savingDoc, "CREATED", this.allSavingCurrencyDocs);
		} catch (Exception ex) {
			// The failure is only logged, so moveForward, which calls this first, goes on with its
			// own step.
			JSFUtils.logError("Ошибка при обработке", "Ошибка при промежуточном сохранении вклада: ", ex);
		}
	}
	
	/**
	 * Проверит каким запросом переходить на следующий шаг и выполнит его,
	 * затем соберет печатные формы.
	 * 
	 * @param actionEvent
	 */
	public void moveForward(ActionEvent actionEvent) {
		//промежуточное сохранение
		
		this.save(null);
		
		try {
			
			// The state is captured before the move, so the report choices below depend on the
			// state the step started from.
			String stateCode = this.savingDoc.getState().getCode();
			
			// The target state comes from obtainSaveToForwardStateCode for the current state, and
			// the currency documents move with the header.
			this.ejbWorkFlow.moveState(this.savingDoc, 
					this.ejbLogic.obtainSaveToForwardStateCode(this.savingDoc.getState().getCode()), 
					this.allSavingCurrencyDocs);
			
			//можно собраться и показаться на печать
			Boolean showPopup = false;
			
			
			// This flag is used only as an argument to the contract report.
			Boolean flagCloseDog = this.ejbLogic.canRenderReport("DepositDogClose", this.savingDoc);
			
			//коллектор для печатных форм
			List<JasperPrint> listReports = new ArrayList<JasperPrint>();
			
			JasperPrint report;
			
			// The contract is printed only when the step started from CREATED; that also sets
			// showPopup, so the signature card and accessory form below are added too.
			if (stateCode.equals("CREATED"))  {
				report = this.ejbReportHelper.getDepositDog().obtainReport(this.savingDoc.getId(), flagCloseDog);
				
				listReports.add(report);
				
				showPopup = true;
			}
			
			// The same order report is produced twice: TRUE for incoming orders and FALSE for
			// outgoing ones, each if the saving allows that report.
			if (this.ejbLogic.canRenderReport("OrdersPrihod", this.savingDoc)) {
				report = 
						this.ejbReportHelper.getDepositOrders().obtainReport(this.savingDoc.getId(), Boolean.TRUE);
				
				listReports.add(report);
				
				showPopup = true;
			}

			if (this.ejbLogic.canRenderReport("OrdersRashod", this.savingDoc)) {
				report = 
						this.ejbReportHelper.getDepositOrders().obtainReport(this.savingDoc.getId(), Boolean.FALSE);
				
				listReports.add(report);
				
				showPopup = true;
			}
			
			// Starting from CREATED, the list is contract, then any allowed orders, then the
			// signature card, then the DPL accessory form.
			if (stateCode.equals("CREATED") && showPopup.equals(true))  {
				report =  this.ejbReportHelper.getCardSignatures().obtainReport(this.savingDoc.getId());
				listReports.add(report);
				report = this.ejbReportHelper.getFormAccessoryDPL().obtainReport(this.savingDoc.getId());
				listReports.add(report);
			}
			
			// The merged-PDF URL is set even when the list is empty; it is shown only through the
			// popup.
			this.reportURL = PbMultimediaServlet.urlMergeReportsToOnePDF(listReports);
			
			// With reports, the popup is shown and navigation waits for goForward when the popup
			// is cancelled; without reports, navigation happens at once.
			if (showPopup) {
				RichPopup.PopupHints hints = new RichPopup.PopupHints();
				this.getRepPopup().show(hints);
			} else
				JSFUtils.handleNavigation("forward");			
			
				
		} catch (Exception ex) {
			JSFUtils.logError("Ошибка при обработке", "Ошибка при сохранении вклада: ", ex);
		}
	}

	/**
	 * Called when the report popup is cancelled; it continues along the "forward" outcome that
	 * moveForward skipped.
	 */
	public void goForward(PopupCanceledEvent popupCanceledEvent) {
		JSFUtils.handleNavigation("forward");
	}

	/**
	 * Проверяет начальную сумму по ограничениям продукта для валюты вклада.
	 * 
	 *  @param object - value
	 *  @param label - String
	 *  @return заголовок и текст ошибки, либо массив из null если ошибки нет
	 */
	public String[] validateInitialSum(FacesContext facesContext,
			UIComponent uIComponent, Object object, String label,
			Object objectIn) {
		// Limits come from the product currency part whose currency matches the chosen document's
		// Currency; with no match, or null limits, any sum passes. With SumMin 1000 and SumMax
		// 50000, 500 gets the first message, 60000 gets the second, and 1000 or 50000 pass. A
		// passing sum returns this two-element array still holding nulls.
		String[] err = new String[2];
		BigDecimal minSum = null, maxSum = null;
		for (SavingProductCurrencyPart currPart : this.product.getCurrencyParts()) 
			if (currPart.getCurrency().getRec().getId().equals(this.savingCurrencyDoc.obtainFieldValue("Currency"))) {
				minSum = (BigDecimal) currPart.obtainAddFieldValue("SumMin");
				maxSum = (BigDecimal) currPart.obtainAddFieldValue("SumMax");
				break;
			}

		if (minSum != null && minSum.compareTo((BigDecimal)object) > 0) {
			err[0] = "Неверно указана сумма";
			err[1] = "Сумма должна быть больше чем сумма указанная в продукте - " + minSum;
			return err;
		}
		
		if (maxSum != null && maxSum.compareTo((BigDecimal)object) < 0) {
			err[0] = "Неверно указана сумма";
			err[1] = "Сумма должна быть меньше чем сумма указанная в продукте - " + maxSum;
			return err;			
		}
		
		return err;
	}

}
