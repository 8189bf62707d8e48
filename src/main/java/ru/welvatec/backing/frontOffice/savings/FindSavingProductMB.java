package ru.welvatec.backing.frontOffice.savings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.data.RichListView;
import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.RowKeySetImpl;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.frontOffice.savings.SavingsGeneralLogic;
import ru.welvatec.frontOffice.savings.temporalEntity.ProductsAnalyzeResult;
import ru.welvatec.frontOffice.savings.temporalEntity.Program;
import ru.welvatec.frontOffice.savings.temporalEntity.SavingProduct;
import ru.welvatec.frontOffice.savings.temporalEntity.WebGlossary;
import ru.welvatec.web.frontOffice.savings.temporalEntity.SavingCreationParameters;
import ru.welvatec.web.frontOffice.savings.temporalEntity.SavingSearchParameters;

/** Бин для быстрого АРМа поиска вкладных продуктов. */
public class FindSavingProductMB extends PbAbstractWebBeanWithTransport {

	/** Для доступа к бизнес-логике. */
	protected SavingsGeneralLogic ejbLogic = (SavingsGeneralLogic)PbUtils.lookupEjb(SavingsGeneralLogic.class);
	/** Поисковые параметры. */
	private SavingSearchParameters params;
	/** Списки для выпадающих окошек поиска. */
	private List<SelectItem> currencyItems,termItems,interestPeriodItems;
	/** Список всех продуктов, найденных с текущими параметрами. */
	private List<SavingProduct> products; 
	/** Список всех программ, найденных с текущими параметрами. */
	private List<Program> programs;
	/** Результат анализа продуктов: валюты, сроки и типы начисления процентов. */
	private ProductsAnalyzeResult analyzeResult;
	/** Продукты выбранной программы для отображения в таблице по правую сторону. */
	private List<SavingProduct> programProducts = new ArrayList<SavingProduct>();
	/** Выделенная программа - по клику. */
	private Program selectedProgram;
	/** Продукт, выбранный для создания вклада. */
	private SavingProduct selectedProduct;
	/** Параметры, необходимые для создания вклада. */
	private SavingCreationParameters creationParameters;
	/** Документ нового клиента. */
	private PbDocument newClient;
	/** Наборы выделенных ключей всех списков продуктов страницы - для программной корректировки выделения. */
	private Set<RowKeySet> allSelectedProductKeys = new HashSet<RowKeySet>();
	
	/** Запоминает набор выделенных ключей компонента для программной корректировки выделения
	 * без перезагрузки всех таблиц. */
	public Boolean putSelectedKeys( RichListView comp ){
		// Keeps the component's own selection set, so getRefreshSelection can rewrite it later
		// without reloading the tables. Always returns false.
		allSelectedProductKeys.add(comp.getSelectedRowKeys());
		return false;
	}
	
	/** Инициализация бина. */
	@PostConstruct
	private void init(){
		// Default parameters are loaded first, so the first refreshProducts has a search to run.
		params = ejbLogic.obtainDefaultParameters();
		// Without this flag refreshProducts would return at once and products and programs would
		// stay null.
		obtainReqBean().setParamsChanged(true);
		refreshProducts();
		// The drop-down lists come from analyzeProducts(), not from the current search result.
		analyzeResult = ejbLogic.analyzeProducts();
		currencyItems = convertToSelItm(analyzeResult.getCurrencies());
		termItems = convertToSelItm(analyzeResult.getTerms());
		interestPeriodItems = convertToSelItm(analyzeResult.getInterestPeriods());
	}
	
	/** Преобразование справочника из БД в список "выпадайки". */
	private List<SelectItem> convertToSelItm( List<WebGlossary> lst ){
		List<SelectItem> ret = new ArrayList<SelectItem>();
		for( WebGlossary wg:lst ) ret.add(new SelectItem(wg.getCode(),wg.getVisibleValue()));
		return ret;
	}
	
	/** Список валют. */
	public List<SelectItem> getCurrencyItems() {
		return currencyItems;
	}
	
	/** Список сроков. */
	public List<SelectItem> getTermItems() {
		return termItems;
	}
	
	/** Типы начисления процентов. */
	public List<SelectItem> getInterestPeriodItems() {
		return interestPeriodItems;
	}

	/** Поисковые параметры. */
	public SavingSearchParameters getParams() {
		return params;
	}

	/** Изменение параметра поиска: выставляем флаг изменения параметров и перерисовываем список программ. */
	public void onChangeSearchParam( ValueChangeEvent valueChangeEvent ){
		obtainReqBean().setParamsChanged(true);
		AdfFacesContext.getCurrentInstance().addPartialTarget(findProgramListComp());
	}

	/** Все вкладные продукты, найденные с текущими параметрами. */
	public List<SavingProduct> getProducts() {
		return products;
	}

	/** Все вкладные программы, найденные с текущими параметрами. */
	public List<Program> getPrograms() {
		return programs;
	}
	
	/**
	 * На основании флага изменения параметров происходит обновление всех таблиц.
	 */
	private void refreshProducts(){
		FindSavingProductRequestMB reqBean = obtainReqBean();
		// Reload happens only after a parameter change and at most once per request, because both
		// flags live in the request bean.
		if( !Boolean.TRUE.equals(reqBean.getParamsChanged()) ) return;
		if( Boolean.TRUE.equals(reqBean.getProductsRefreshed()) ) return; // не забываем, что refresh для selectlist'а может происходить многократно, поэтому выходим
		products = ejbLogic.findProducts(params);
		programs = ejbLogic.findPrograms(params);
		// The selected program's products are rebuilt from the new search. With no selected
		// program the list keeps its contents and is only re-sorted.
		if( selectedProgram != null ){
			programProducts.clear();
			for( SavingProduct prod:products ) if( prod.getProgram().equals(selectedProgram.getRec()) ) programProducts.add(prod);
		}
		// Sorted by rate for the currency of the current search parameters.
		ejbLogic.sortProductsByRate(programProducts,params.getCurrencyCode());
		reqBean.setProductsRefreshed(true);
	}
	
	/** Выбрать программу для отображения продуктовых ставок. */
	private void selectProgram( Program prog ){
		selectedProgram = prog;
		programProducts.clear();
		for( SavingProduct prod:products ) if( prod.getProgram().equals(selectedProgram.getRec()) ) programProducts.add(prod);
	}
	
	/** Програмная перезагрузка выделенной программы в таблицах. */
	public Boolean getRefreshSelection(){
		refreshProducts();
		RichListView progComp = findProgramListComp();
		if( progComp != null ){
			RowKeySetImpl impl = new RowKeySetImpl();
			// Row keys are positions in programs, found by equals with the selected program.
			for( int i=0; i < programs.size(); i++ ){
				Program prog = programs.get(i);
				if( prog.equals(selectedProgram) ) impl.add(i);
			}
			// If the selected program is missing from the new list, the first program is selected
			// and its products are loaded. An empty list leaves no selection.
			if( impl.getSize() == 0 && programs.size() > 0 ){
				impl.add(0);
				selectProgram(programs.get(0));
			}
			progComp.setSelectedRowKeys(impl);
		}
		// The selected product keeps its selection only if it is still in the program's products.
		// Otherwise it is cleared.
		List<Integer> keys = new ArrayList<Integer>();
		for( int i=0; i < programProducts.size(); i++ ){
			SavingProduct prod = programProducts.get(i);
			if( prod.equals(selectedProduct) ) keys.add(i);
		}
		if( keys.size() == 0 ) selectedProduct = null;
		// Every registered product list gets the same selection: the product's position, or
		// nothing.
		for( RowKeySet rks:allSelectedProductKeys ){
			rks.clear();
			if( keys.size() > 0 ) rks.addAll(keys);
		}
		// Always false.
		return false;
	}
	
	/** Выбор программы по клику. Также происходит сброс выбранного продукта. */
	public void onSelectProgram( SelectionEvent selectionEvent ){
		// Only the first added row key is used. Keys are expected to be Integer positions in
		// programs, and an empty added set throws NoSuchElementException.
		Integer ind = (Integer)selectionEvent.getAddedSet().iterator().next();
		selectProgram(programs.get(ind));
		// The previous product belongs to another program, so it is dropped.
		selectedProduct = null;
	}

	/** Продукты выбранной программы для отображения в таблице по правую сторону. */
	public List<SavingProduct> getProgramProducts() {
		return programProducts;
	}

	/** Выбранная программа. */
	public Program getSelectedProgram() {
		return selectedProgram;
	}

	/** Результат анализа продуктов. */
	public ProductsAnalyzeResult getAnalyzeResult() {
		return analyzeResult;
	}
	
	/** Таблица с программами. */
	public RichListView findProgramListComp(){
		// Can return null when the component is not on the page. getRefreshSelection checks for
		// that.
		return (RichListView)JSFUtils.findComponent("lv1");
	}

	/** Очистка параметров поиска. */
	public void clearSearchParams( ActionEvent actionEvent ){
		params = ejbLogic.obtainDefaultParameters();
		// Nothing is reloaded here. The new search runs in refreshProducts on the next
		// getRefreshSelection in this request.
		obtainReqBean().setParamsChanged(true);
	}

	/** Выбор продукта в таблице продуктов программы. */
	public void onSelectProduct( SelectionEvent selectionEvent ){
		// Same rule as onSelectProgram: first added key, used as a position in programProducts.
		Integer ind = (Integer)selectionEvent.getAddedSet().iterator().next();
		selectedProduct = programProducts.get(ind);
	}

	/** Получение реквест-бина. */
	private FindSavingProductRequestMB obtainReqBean(){
		return (FindSavingProductRequestMB)JSFUtils.getELValue("#{FindSavingProductRequestMB}", FindSavingProductRequestMB.class);
	}
	
	/** Продукт, выбранный для создания вклада. */
	public SavingProduct getSelectedProduct() {
		return selectedProduct;
	}

	/** Выбор продукта, переход на страницу создания вклада. При этом формируются параметры создания вклада
	 * из выбранного продукта, клиента и параметров поиска. */
	public void chooseProduct( ActionEvent actionEvent ){
		// The client document is taken from pageFlowScope.
		PbDocument client = (PbDocument)JSFUtils.getELValue("#{pageFlowScope.client}", PbDocument.class);
		creationParameters = new SavingCreationParameters(selectedProduct,client,params);
		JSFUtils.handleNavigation("createSaving");
	}
	
	/** Параметры, необходимые для создания вклада. */
	public SavingCreationParameters getCreationParameters() {
		return creationParameters;
	}
	
	/** Установка документа нового клиента. */
	public void setNewClient(PbDocument newClient) {
		this.newClient = newClient;
	}
	
	/** Документ нового клиента. */
	public PbDocument getNewClient() {
		return newClient;
	}
}
