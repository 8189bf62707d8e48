/*
 * Backs a global search results page: it cleans and classifies the user's query, runs it against
 * the search index, filters the hits by document-state access, and keeps the shown list, the
 * selected row and the filter settings across requests. The constructor, showMore and the filter
 * change listeners all read the query and the new-search flag from pageFlowScope and pass through
 * obtainData and obtainSearchResult. Before navigating to a found item, the result list, its batch
 * count and the row selection are stored in the session, so that coming back restores them instead
 * of searching again. It also builds a thumbnail URL for a client's main photo, rendering the
 * first page of a PDF or decoding an image, scaling it down and writing it to a temporary PNG.
 */
package ru.welvatec.backing;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.imageio.ImageIO;
import javax.sql.rowset.serial.SerialException;

import oracle.adf.view.rich.component.rich.data.RichTable;

import org.apache.commons.lang3.StringUtils;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.util.ComponentReference;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.jsf.PageId;
import ru.welvatec.multimediatree.MultiMediaTreeNodeType;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.search.GlobalSearchEntityType;
import ru.welvatec.search.GlobalSearchIndex;
import ru.welvatec.search.GlobalSearchResultItem;
import ru.welvatec.search.GlobalSearchService;
import ru.welvatec.search.temporalEntity.GlobalSearchDocType;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.search.temporalEntity.GlobalSearchFilterParameters;

/**
 * The result list is kept in this bean between requests, so its scope decides how long appended
 * "show more" batches and the table selection survive.
 */
public class GlobalSearchResultMB extends PbAbstractWebBeanWithTransport {

	/**
	 * The services are looked up once, when the bean is constructed, and are reused by every
	 * search and photo call.
	 */
	private PbDocumentTypeController ejbDocType = PbUtils.lookupEjb(PbDocumentTypeController.class);
	private GlobalSearchService ejbGlobalSearch = PbUtils.lookupEjb(GlobalSearchService.class);
	private GlossaryController ejbGlossaryController = PbTransportUtils.getEjb(GlossaryController.class);

	/**
	 * Accumulated rows shown to the user: it is cleared on a new search and appended to on a
	 * continuation.
	 */
	private List<GlobalSearchResultItem> result = new ArrayList<GlobalSearchResultItem>();
	//Список результатов поиска, в который добавлен null последним элементом. Нужно для отрисовки кнопки "Показать еще".
	List<GlobalSearchResultItem> preparedResultForTableShow = new ArrayList<GlobalSearchResultItem>();
	
	/**
	 * Size of the last index batch before access filtering, copied from lastBatchCount;
	 * getIsShowMoreAvailable compares it with the service limit.
	 */
	private int currentResultCount;
	/**
	 * Written only by obtainSearchResult; it is 0 when the query matched no pattern.
	 */
	private int lastBatchCount;
	private GlobalSearchResultItem selectedSearchItem;
	private GlobalSearchFilterParameters filterParams;
	
	private List<SelectItem> listDocTypes;
	
	private RowKeySet rowsSelected;
	
	private UIManager uiManager;
	
    private ComponentReference<RichTable> resultTableComp;
    
    
    
    public GlobalSearchResultMB() {
    	// The caller's page and parameters are saved to the session when fromList is true or
    	// absent, so goToPrevPage can return there; an explicit false keeps the earlier saved
    	// page.
    	if(Boolean.TRUE.equals(getUiManager().getPrevTaskFlowParams().get("fromList")) || getUiManager().getPrevTaskFlowParams().get("fromList")==null ) {
    		JSFUtils.setELValue("#{sessionScope.prevPage}", getUiManager().getPrevPage());
        	JSFUtils.setELValue("#{sessionScope.prevTaskFlowParams}", getUiManager().getPrevTaskFlowParams());
    	}
    	
    	this.filterParams = (GlobalSearchFilterParameters)JSFUtils.getELValue("#{sessionScope.filterParams}", GlobalSearchFilterParameters.class);
    	// On the first visit in a session, the filter defaults to all three document types with
    	// the second constructor argument set to true, and is stored back so later beans share it.
    	if (this.filterParams == null){
    		List<GlobalSearchDocType> filterDocTypes = new ArrayList<GlobalSearchDocType>();
        	filterDocTypes.add(GlobalSearchDocType.JUDICAL_ENTITY);
        	filterDocTypes.add(GlobalSearchDocType.NATURAL_PERSON);
        	filterDocTypes.add(GlobalSearchDocType.COUNTERPARTY);
    		this.filterParams = new GlobalSearchFilterParameters(filterDocTypes, true);
    		JSFUtils.setELValue("#{sessionScope.filterParams}", this.filterParams);
    	}

    	// Selection and batch count are reset before obtainData, which may overwrite
    	// currentResultCount from the session when restoring a stored result.
    	this.rowsSelected = null; 
    	currentResultCount = 0;
    	
    	String query = obtainQuery();
		obtainData(query);

		List<String> prevInputList = (List<String>)ru.welvatec.JSFUtils.getSession().getAttribute("prevInputList");

		// A query enters the session history only when it produced rows and is not already in the
		// list; when the list is absent and there are no rows, null is written back.
		if (result.size()>0){
			if(!(prevInputList == null)){
				if(!prevInputList.contains(query)){
					prevInputList.add(query);
					}
			}else{
				prevInputList = new ArrayList<String>();
				prevInputList.add(query);	
			}
		}
		ru.welvatec.JSFUtils.getSession().setAttribute("prevInputList", prevInputList);

	}

    
    /** Метод производит некоторую обработку введенного пользователем запроса и последующий поиск по индексу 
     * @param isGetMore - является ли данный запрос продолжением предыдущего запроса для показа дополнительных результатов
     * @return - список результатов поиска 
     */
	private List<GlobalSearchResultItem> obtainSearchResult(String query, Boolean isGetMore) {
		// Normalisation, for example "[ivan]  petrov": brackets become spaces, giving " ivan
		// petrov", then trimming and collapsing runs of whitespace give "ivan petrov".
		query = query.replaceAll("[\\[\\]]", " ");
		query = query.trim();
		query = query.replaceAll("[\\s]{2,}", " ");
		
		Boolean isMatch = false;
		
		// The masks are combined into three whole-query patterns; the field-with-group form is
		// tried first, then field:word, then plain words, and a query matching none is not
		// searched at all.
		String fieldMask = "([a-zA-Z]+:)";
		String wordQuotedMask = "(([\"])([^\"+\\-:]+)([\"]))"; 
		// Plain words exclude quotes, whitespace, plus, colon, braces and slash, so a query such
		// as "a/b" matches no pattern and returns an empty list.
		String simpleWordMask = "([^\"\\s+:{}\\/]+)";
		String spaceMask = "([\\s])";
		String plusMask = "([+])";
		String minusMask = "([\\-])";
		String plusMinusMask ="([+\\-])";
		String wordMask = "("+wordQuotedMask+"|"+simpleWordMask+")";
		String groupWordMask = "("+plusMask+"?"+wordMask+")("+spaceMask+plusMinusMask+"?"+wordMask+")*";
		
		//Слова через пробел: word1 +word2 -word3
		String queryMask1 = groupWordMask;
		
		//Поля со словом: FIELD1:word FIELD2:word
		String queryMask2 = "("+plusMask+"?"+fieldMask+wordMask+")("+spaceMask+plusMinusMask+"?"+fieldMask+wordMask+")*";
		
		//Поля с группой слов: FIELD:(word1 word2)
		String queryMask3 = "("+fieldMask+"([\\(])"+groupWordMask+"([\\)]))("+spaceMask+fieldMask+"([\\(])"+groupWordMask+"([\\)]))*";
		
		List<GlobalSearchResultItem> ret = new ArrayList<GlobalSearchResultItem>();
		
		// In each space-separated token, the parentheses inside the text that follows the first
		// "(" and ends before the last character are backslash-escaped, so only the outer group
		// parentheses stay as syntax.
		if(query.matches(queryMask3)){
			List<String> subQueries = Arrays.asList(query.split(" "));
			ListIterator<String> iterator = subQueries.listIterator();
			while(iterator.hasNext()){
				String subQuery = iterator.next();
				int startIndex = subQuery.indexOf("(");
				String fragment = subQuery.substring(startIndex + 1, subQuery.length() - 1);
				
				fragment = fragment.replaceAll("\\(", "\\\\(");
				fragment = fragment.replaceAll("\\)", "\\\\)");
				fragment = fragment.replaceAll(":", "\\:");
				
				StringBuffer sb = new StringBuffer(subQuery);
				subQuery = sb.replace(startIndex + 1, subQuery.length() - 1, fragment).toString();
				iterator.set(subQuery);
			}
			query = StringUtils.join(subQueries, " ");
			query.trim();
			isMatch = true;
		} else if(query.matches(queryMask2)){
			List<String> subQueries = Arrays.asList(query.split(" "));
			ListIterator<String> iterator = subQueries.listIterator();
			while(iterator.hasNext()){
				String subQuery = iterator.next();
				int startIndex = subQuery.indexOf(":");
				String fragment = subQuery.substring(startIndex + 1);
				
				fragment = fragment.replaceAll("\\(", "\\\\(");
				fragment = fragment.replaceAll("\\)", "\\\\)");
				fragment = fragment.replaceAll(":", "\\:");
				
				StringBuffer sb = new StringBuffer(subQuery);
				subQuery = sb.replace(startIndex + 1, subQuery.length(), fragment).toString();
				iterator.set(subQuery);
			}
			query = StringUtils.join(subQueries, " ");
			query.trim();
			isMatch = true;
		}
		else if(query.matches(queryMask1)){
			List<String> subQueries = Arrays.asList(query.split(" "));
			ListIterator<String> iterator = subQueries.listIterator();
			while(iterator.hasNext()){
				String subQuery = iterator.next();
				String fragment = subQuery;
				// Colons inside plain words are backslash-escaped, so they are not read as field
				// separators.
				fragment = fragment.replaceAll("\\:", "\\\\:");
				
				// Phone-like tokens lose spaces, hyphens and parentheses; a leading +7 is removed
				// and a wildcard added, e.g. "+7(912)345-67-89" becomes "9123456789*".
				if(fragment.matches("[0-9 \\-()+]+")){
					fragment = fragment.replaceAll("[ \\-()]", "");
					if(fragment.startsWith("+7")){
						fragment = fragment.substring(2);
						if(!fragment.endsWith("*")){
							fragment = fragment+ "*";
						}
					}
				} else if(!fragment.contains("\"")){
					fragment = fragment.replaceAll("\\(", " ");
					fragment = fragment.replaceAll("\\)", " ");
					
					String subfragment = fragment.substring(1, fragment.length());
					subfragment = subfragment.replaceAll("\\-", " ");
					subfragment = subfragment.trim();
					StringBuffer sb = new StringBuffer(fragment);
					fragment = sb.replace(1, fragment.length(), subfragment).toString();
				} else {
					// Quoted phrases keep their hyphens; only their parentheses are escaped.
					fragment = fragment.replaceAll("\\(", "\\\\(");
					fragment = fragment.replaceAll("\\)", "\\\\)");
				}
				
				subQuery = fragment;
				iterator.set(subQuery);
			}
			query = StringUtils.join(subQueries, " ");
			// A detached asterisk is joined to the preceding word, so "ivan *" becomes "ivan*".
			query = query.replaceAll("([\\s][\\*]){1,}", "*");
			
			query = query.trim();
			isMatch = true;
		} 
		
		// The batch count is taken before the access filter, so rows the user cannot see still
		// count toward a full batch and "show more" stays available.
		lastBatchCount = 0;
		if(isMatch){
			ret = GlobalSearchIndex.getInstance().search(query, filterParams, isGetMore).stream().collect(Collectors.toList());
			lastBatchCount = ret.size();
			ret = ret.stream()
					.filter(item -> ejbDocType.hasStateAccess(Long.valueOf(item.getStateId()))).collect(Collectors.toList());
		}
		
		return ret;
	}
	

	
	
	
	public List<GlobalSearchResultItem> getResult() {
		return result;
	}
	
	/**
	 * The same list instance is refilled on every call, so onSelectSearchItem indexes into exactly
	 * the rows the table rendered, including the trailing null row.
	 */
	public List<GlobalSearchResultItem> getResultWithNullLastRow() {
		preparedResultForTableShow.clear();
		if (result!=null && result.size()>0){
			preparedResultForTableShow.addAll(result);
			preparedResultForTableShow.add(null); //Помещаем Null последним элементом коллекции, для того, чтобы отобразить кнопку "Показать еще".
		}
		return preparedResultForTableShow;
	}
	
	//Поисковая строка ввода на странице
	private String obtainQuery() {
		return (String)JSFUtils.getELValue("#{pageFlowScope.inputText}", String.class);
	}
	
	/** Признак того, что был совершен поиск по новому запросу, либо же доступна кнопка "Показать еще" 
	 */
	private Boolean isNewRequest(){
		return (Boolean)JSFUtils.getELValue("#{pageFlowScope.newSearch}", Boolean.class);
	}
	
	/** Сигнализирует, что новый поиск
	 * Принимает значение true, если был совершен поиск по новому запросу, либо изменено значение в чекбоксах, выбора отображаемых типов элементов в списке
	 */
	private void setRequestNew() {
		JSFUtils.setELValue("#{pageFlowScope.newSearch}", Boolean.TRUE);
	}
	
	/** Сигнализирует, что текущий поиск является продолжением предыдущего
	 * Принимает значение false, если  доступна кнопка "Показать еще"
	 */
	private void setRequestOld() {
		JSFUtils.setELValue("#{pageFlowScope.newSearch}", Boolean.FALSE);
	}
	
	public Boolean isClient(GlobalSearchEntityType type) {
		return GlobalSearchEntityType.Client.equals(type);
	}
	
	public Boolean isContragent(GlobalSearchEntityType type) {
		return GlobalSearchEntityType.Counterparty.equals(type);
	}
	
	public Boolean isJudicalEntity(Map<String, Object> addFields) {
		return Boolean.TRUE.equals(addFields.get("JudicalEntity"));
	}
	

	public void onSelectSearchItem(SelectionEvent selectionEvent) {
		setRowsSelected(selectionEvent.getAddedSet());
		// Only the first added row key is used; the key is an index into
		// preparedResultForTableShow, and a click on the null "show more" row leaves the previous
		// selection in place.
		Integer ind = (Integer)selectionEvent.getAddedSet().iterator().next();
		if(preparedResultForTableShow.get(ind)!=null){
			this.selectedSearchItem = preparedResultForTableShow.get(ind);
		}
	}

	/**
	 * The clicked item comes from the "item" attribute of the event source, and nothing happens
	 * when it is absent. The result is stored before the current page, so returning here restores
	 * the list rather than searching again.
	 */
	public void viewItem(ActionEvent actionEvent) {
		UIComponent source = (UIComponent) actionEvent.getSource();
		this.selectedSearchItem = (GlobalSearchResultItem) source.getAttributes().get("item");
		if (this.selectedSearchItem!=null){
			GlobalSearchEntityType type = this.selectedSearchItem.getType();
			Long id = Long.valueOf(this.selectedSearchItem.getId());
	
			storeCurrentResult();
			getUiManager().storeCurrentPage();
			
			getUiManager().goToPage(type, id);
		}
		
	}

	public void setUiManager(UIManager uiManager) {
		this.uiManager = uiManager;
	}

	/**
	 * Lazily fetched from pageFlowScope on first use; the constructor already depends on it.
	 */
	public UIManager getUiManager() {
		if(uiManager == null){
			uiManager = (UIManager)JSFUtils.getELValue("#{pageFlowScope.uiManager}", UIManager.class);	
		}
		
		return uiManager;
	}
	
	
	
	public void setFilterParams(GlobalSearchFilterParameters filterParams) {
		this.filterParams = filterParams;
	}

	public GlobalSearchFilterParameters getFilterParams() {
		return filterParams;
	}


	/** Возвращает признак того, что доступно отображение параметров фильтрации выдачи:
	 * в результате последнего поиска имеются результаты, либо выполняется новый поиск
	 * @return true - фильтр выдачи можно отобразить
	 * 			false - иначе
	 */
	public Boolean getIsFilterAvailable(){//ADFPoint
		return ((result!=null && result.size()>0) || isNewRequest());
	}
	
	
	/** Возвращает признак того, что в результате поиска имеются результаты, которые можно показать
	 * @return true - в результате поиска имеются результаты, которые можно показать
	 * 			false - в попадающие под условие поиска уже все показаны
	 * 	 		
	 */
	public Boolean getIsShowMoreAvailable(){//ADFPoint
		// True when the last raw batch reached the service limit: with a limit of 50, a batch of
		// 50 offers more, while a batch of 37 means everything has been shown.
		return (result!=null && result.size()>0 && currentResultCount>=ejbGlobalSearch.obtainSearchResultLimit());
	}
	
	
	/**
	 * The flag is set to new and then read back, so the doc-type change normally replaces the list
	 * rather than appending a continuation batch.
	 */
	public void changeDocTypeList(ValueChangeEvent valueChangeEvent) {
		filterParams.setDocTypes((List<GlobalSearchDocType>)valueChangeEvent.getNewValue());
		setRequestNew();
		
		Boolean isRequestNew = isNewRequest();
		String query = obtainQuery();
		List<GlobalSearchResultItem> currentResult = obtainSearchResult(query, (!isRequestNew)?true:false);
		currentResultCount = lastBatchCount;
		if (isRequestNew) {
			result.clear();	
		}	
		result.addAll(currentResult);
	}
	
	
	/**
	 * Marks the request as new before obtainData, so the address-search toggle reruns the query
	 * from scratch.
	 */
	public void changeSearchInAddress(ValueChangeEvent valueChangeEvent) {
		filterParams.setIsSearchInAddress((Boolean)valueChangeEvent.getNewValue());
		setRequestNew();
		
		String query = obtainQuery();
		obtainData(query);
	}
	
	
	
	/**
	 * Marking the request as old makes obtainData ask the index for a continuation and append it
	 * to the existing rows.
	 */
	public void showMore(ActionEvent actionEvent) {
		setRequestOld();
		String query = obtainQuery();
		obtainData(query);
	}
	
	
	//Процедура, получающая данные с учетом появления повторного запроса после нажатия "показать еще", выбора типов, или возврата назад на страницу поиска.
	public void obtainData(String query) {
		
		// When a stored result is restored, both copies of the storeCurrentResult flag are
		// cleared, so the next call runs a real search; without this, every later request would
		// keep restoring the old list.
		Boolean isRequestNew = isNewRequest();
		
		Boolean isStoredCurrentResult = isStoreCurrentResult();
		//Если нужно вернуть назад, то берем нужное из сессии, иначе - выполняем поиск
		if (isStoredCurrentResult){//ADFPoint
			result.clear();	
			result.addAll(obtainStoredCurrentResult());
			JSFUtils.setELValue("#{pageFlowScope.storeCurrentResult}", false);
			getUiManager().getTaskFlowParams().put("storeCurrentResult", false);
		} else {
			// A continuation (the flag is false) passes isGetMore as true to the index and keeps
			// the earlier rows.
			List<GlobalSearchResultItem> currentResult = obtainSearchResult(query, (!isRequestNew)?true:false);
			currentResultCount = lastBatchCount;
			if (isRequestNew) {
				result.clear();	
			}	
			result.addAll(currentResult);
		}
	}
	
	/** Список типов для нового поиска
	 */
	public List<SelectItem> getListDocTypes(){//ADFPoint
		// Built once per bean; its values are the same three types that make up the default filter
		// set in the constructor.
		if (listDocTypes==null){
			listDocTypes = new ArrayList<SelectItem>();
			listDocTypes.add(new SelectItem(GlobalSearchDocType.JUDICAL_ENTITY, GlobalSearchDocType.JUDICAL_ENTITY.getVisibleValue()));
			listDocTypes.add(new SelectItem(GlobalSearchDocType.NATURAL_PERSON, GlobalSearchDocType.NATURAL_PERSON.getVisibleValue()));
			listDocTypes.add(new SelectItem(GlobalSearchDocType.COUNTERPARTY, GlobalSearchDocType.COUNTERPARTY.getVisibleValue()));
		}
		return listDocTypes;
	}
	
	public void goToPrevPage(ActionEvent actionEvent) {
		// The client script runs before the page change, and navigation uses the page and
		// parameters the constructor saved in the session.
		JSFUtils.executeScript ("switchSearchFieldToSmallSize();");
		PageId prevPage = (PageId)JSFUtils.getELValue("#{sessionScope.prevPage}", PageId.class);
		Map<String,Object> prevTaskFlowParams = (Map<String,Object>)JSFUtils.getELValue("#{sessionScope.prevTaskFlowParams}", Map.class);
		getUiManager().changePage(prevPage, prevTaskFlowParams);
	}
	
	public int getFetchSize(){
		return result.size();
	}
	
	public String obtainClientPhoto(String idDoc){
		String mainImageUrl = null;
		// Blank ids get the placeholder image, and any failure while building the photo URL is
		// rethrown as BusinessLogicException.
		if (StringUtils.isBlank(idDoc)) {
			mainImageUrl = "/resources/images/camera.png";
		} else {
			try {
				mainImageUrl = formPhotoUrl(idDoc);
			} catch (Exception e) {
				throw new BusinessLogicException(e);
			}
		}
		return mainImageUrl;
	}
	
	
	/*
	 * Метод формирует ссылку на фото клиента.
	 * 
	 * */
	public String formPhotoUrl(String idDoc) throws IOException, SerialException {
		// Берем документ клиента физ.лица
		PbDocument parentDoc = ejbDoc.find(new Long(idDoc));
		// Объект фото-документа
		PbDocument mainPhotoDoc = null;
		List<PbDocument> photoDocs = null;
		//Код категории, в которой находится основное фото клиента.
		String mainPhotoCategoryCode = "Photo";
		//Ссылки на фотографии
		String mainImageUrl = null;
		
		// Если документ не найден, возвращаем изображение по умолчанию.
		if (parentDoc == null) {
			return "/resources/images/camera.png";
		}
		
		// Идентификатор типа документа с фото
		Long typD = ejbDocType.find("Photo").getId();
		// Идентификатор состояния документа
		Long finishedStateId = ejbDocType.findState(typD, "ACTIVE").getId();

		Set<Long> inc = new HashSet<Long>();
		inc.add(finishedStateId);

		photoDocs = ejbDoc.findChildren(parentDoc, null, typD, inc, null, true, false);

		// Если нет подчиненных документов с фото
		if (photoDocs.isEmpty()) {
			// устанавливаем значение константы по-умолчанию
			return "/resources/images/camera.png";
		}
		
		// Устанавливаем итератор по списку
		Iterator<PbDocument> itr = photoDocs.iterator();
		// Просматриваем все элементы списка
		while (itr.hasNext()) {
			// Null entries and documents whose multimedia content type is not displayable are
			// removed in place through the iterator, so the category search below sees only
			// renderable photos.
			PbDocument photoDoc = itr.next();
			/*Очевидно, что в этом базовом методе нам не нужны документы в связях, для которых не задан подчиненный документ.*/
			if (photoDoc == null){
				itr.remove();
				continue;
			}
			String cType = (String)ejbDoc.obtainMultiMediaFieldValue((Long)photoDoc.obtainFieldValue("IdMultiMedia"), MultiMedia.Field.contentType);
			//Если тип файла не отображаемый, то убираем документ из списка
			if (!MultiMediaTreeNodeType.obtainTypeByCode(cType).getDisplay()){
				itr.remove();
			}
		}
		
		// Получаем объект основной категории для фото клиента.
		Glossary mainPhotoCategory = ejbGlossaryController.find("ImageTopic", mainPhotoCategoryCode);
		
		// Under the default schema, the first photo in the main category wins. Under SCHEMA04, the
		// one with the latest date wins, and because the comparison uses >=, a later list entry
		// wins a tie.
		if (!PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA04_CODE)) {
			for (PbDocument photoDoc : photoDocs) {
				if (mainPhotoCategory.getId().equals((Long)photoDoc.obtainFieldValue("Category"))) {
					mainPhotoDoc = photoDoc;
					break;
				}
			}
		} else {
			PbDocument mainPhoto = null;
			for (PbDocument photoDoc : photoDocs) {
				if (mainPhotoCategory.getId().equals((Long)photoDoc.obtainFieldValue("Category"))) {
					if (mainPhoto == null) {
						mainPhoto = photoDoc;
						continue;
					}
					if (photoDoc.getDat().compareTo(mainPhoto.getDat()) >= 0) {
						mainPhoto = photoDoc;
					}
				}
			}
			mainPhotoDoc = mainPhoto;
		}
		
		//Если ссылка существует, то грузим ее.
		if (mainPhotoDoc != null) {
			BufferedImage img;
			MultiMedia mm = ejbDoc.findMultiMedia((Long)mainPhotoDoc.obtainFieldValue("IdMultiMedia"));

			/*Для pdf-а с множеством страниц будет отображаться только 1я.*/
			if (mm.getContentType().equals("application/pdf")) {
				// The PDF is closed in finally even when rendering fails, and only page 0 is
				// rendered, at 300 DPI in RGB.
				PDDocument document = PDDocument.load(mm.getData().getBinaryStream());
				try {
					PDFRenderer pdfRenderer = new PDFRenderer(document);
					//Номер страницы, для которой будет отображаться превью. 0-первая.
					int pageCounter = 0;
					img = pdfRenderer.renderImageWithDPI(pageCounter, 300, ImageType.RGB);
				} finally {
					document.close();
				}
			} else {
				// ImageIO.read returns null for a format it cannot decode; that leaves the URL
				// unset and falls through to the placeholder.
				img = ImageIO.read(mm.getData().getBinaryStream());    
			}

			if (img != null) {
				// Type 0 is BufferedImage.TYPE_CUSTOM, which cannot be used to build the target
				// image, so ARGB is used instead.
				int imgType = (img.getType() == 0) ? BufferedImage.TYPE_INT_ARGB : img.getType();
				//Уменьшаем изображение, так как оно может быть таким размера, который не позволит корректно его отрисовать.
				BufferedImage resizedImg = resizeImage(img, imgType);
				//Пишем сжатую фотографию во временный файл.
				File tmpFile = File.createTempFile("PbTempFile" + "mmImageViewer", ".png");
				ImageIO.write(resizedImg, "png", tmpFile);
				//Добавляем ссылку на временный *.png на главную страницу
				mainImageUrl = "/pbmultimediaservlet?tmpfile=" + tmpFile.getName();
			}
		} 
		
		//Если ссылка не установлена, то устанавливаем константу по-умолчанию.
		if (mainPhotoDoc == null || mainImageUrl == null) {
			mainImageUrl = "/resources/images/camera.png";
		}
		
		return mainImageUrl;
	}
	
	private BufferedImage resizeImage(BufferedImage originalImage, int type){
		Integer imageWith  = 120; 
		// Width is fixed at 120 and height keeps the aspect ratio using integer division, with at
		// least 1: a 600x800 image becomes 120x160, and a 1000x5 image becomes 120x1.
		Integer imageHeight = Math.max(1, originalImage.getHeight() * imageWith / originalImage.getWidth());
		BufferedImage resizedImage = new BufferedImage(imageWith, imageHeight, type);
		Graphics2D g = resizedImage.createGraphics();
		// The Src composite copies source pixels, alpha included, instead of blending them over
		// the blank target.
		g.setComposite(AlphaComposite.Src);

		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g.drawImage(originalImage, 0, 0, imageWith, imageHeight, null);
		g.dispose();

		return resizedImage;
	}

	
	public RowKeySet getRowsSelected() {
		// On a new search no selection is restored; otherwise the selection saved in the session
		// by setRowsSelected is returned.
		Boolean isRequestNew = isNewRequest();
		rowsSelected = null;
		if (!Boolean.TRUE.equals(isRequestNew)){
			rowsSelected = (RowKeySet)JSFUtils.getELValue("#{sessionScope.rowsSelected}", RowKeySet.class);
		}
		return rowsSelected;
	}

	public void setRowsSelected(RowKeySet rowsSelected) {
		this.rowsSelected = rowsSelected;
		JSFUtils.setELValue("#{sessionScope.rowsSelected}", rowsSelected);
	}
	
	//Сохраняет текущий результат выдачи, чтобы в последствии можно было вернуться назад с сохранением выбранных ранее параметров.
	public void storeCurrentResult(){
		// Setting storeCurrentResult to true and newSearch to false in the task flow parameters
		// makes obtainData restore this list on return, and makes the selection getters reuse the
		// stored row keys.
		getUiManager().getTaskFlowParams().put("storeCurrentResult", true);
		getUiManager().getTaskFlowParams().put("newSearch", false);
		JSFUtils.setELValue("#{sessionScope.currentResult}", result);
		JSFUtils.setELValue("#{sessionScope.currentResultCount}", currentResultCount);
	}
	
	public Boolean isStoreCurrentResult(){
		return (Boolean)JSFUtils.getELValue("#{pageFlowScope.storeCurrentResult}", Boolean.class);
	}
	
	public List<GlobalSearchResultItem> obtainStoredCurrentResult(){
		// As a side effect, currentResultCount is restored as well, so "show more" availability
		// matches the restored list.
		currentResultCount = (int)JSFUtils.getELValue("#{sessionScope.currentResultCount}", Integer.class);
		return (List<GlobalSearchResultItem>)JSFUtils.getELValue("#{sessionScope.currentResult}", List.class);
	}
	
	public String getDisplayRowValue(){
		Boolean isRequestNew = isNewRequest();
		// A continuation or a return shows the stored selected row, while a new search starts at
		// the first row.
		if (!Boolean.TRUE.equals(isRequestNew)){
			return "selected";
		}
		return "first";	
	}
	
	
	/** Возвращает кол-во найденных результатов.
	 * @return - число документов попавших под запрос поиска
	 */
	public int getLastTotalHits(){//ADFPoint
		// With no rows shown this reports 0, even if the index still holds a hit count from an
		// earlier query.
		if (result==null || result.size()<=0){
			return 0;
		}
		return GlobalSearchIndex.getInstance().getLastTotalHits();
	}
	
	/** Поле не пустое?
	 * @param fieldValue - значение поля
	 */
	public Boolean isFieldNonBlank(String fieldValue) {
		return (StringUtils.isNoneBlank(fieldValue));
	}
	
	
	public void setResultTableComp(RichTable resultTableComp) {
		// Any existing selection is cleared each time the table binds; the reference is created
		// only once, on the first binding.
		resultTableComp.setSelectedRowKeys(null); //Сбрасываем выделенные строки таблицы.
        if (this.resultTableComp == null) {
            this.resultTableComp = ComponentReference.newUIComponentReference(resultTableComp); 
        }
    }

    public RichTable getResultTableComp() {
        if (resultTableComp == null) {
            return null;
        }
        RichTable tableComp = resultTableComp.getComponent();
		Boolean isRequestNew = isNewRequest();
		// When this is not a new search, the session selection is re-applied to the table; on a
		// new search the table gets whatever the field currently holds.
		if (!Boolean.TRUE.equals(isRequestNew)){
			rowsSelected = (RowKeySet)JSFUtils.getELValue("#{sessionScope.rowsSelected}", RowKeySet.class);
		}
        if(tableComp != null){
        	tableComp.setSelectedRowKeys(rowsSelected);
        }
		return tableComp;
    }
    
	public String matchCase(int number) {
		// The suffix follows the plural form of the count: 1 and 21 give the singular, 3 and 23
		// give the form for 2 to 4, while 12, 100 and 10 (last digit 0) give the many form.
		int remainder100 = number % 100;
		int remainder10 = remainder100 % 10;
		if (remainder100 == 0) {
			return " совпадений";
		} else if (remainder100 > 10 && remainder100 < 20) {
			return " совпадений";
		} else if (remainder10 > 1 && remainder10 < 5) {
			return " совпадения";
		} else if (remainder10 == 1) {
			return " совпадение";
		} else
			return " совпадений";
	}
}
