/*
 * Backs a page that exports dictionaries and document types to an export directory and imports
 * them from a scanned import directory. The constructor loads the two paths and the export
 * defaults from a settings record, then builds one export row per dictionary and per document
 * type, sorted by code. Export runs synchronously in exportAll, while scanning and importing run
 * asynchronously: scanDir and importAll keep the returned Future, and the page polls
 * getCheckScanStatus and getCheckImportStatus to pick up completion, fill the import tables and
 * refresh the import tab. Header "all" checkboxes push their value into every row, and row
 * handlers clear the header when a row is unticked.
 */
package ru.welvatec.backing.PbSystem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.xml.bind.JAXBException;

import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.context.AdfFacesContext;

import ru.welvatec.DefaultUpdateModel;
import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryListController;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbTechnologicalMode;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.GlossaryList;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.exception.PbAbstractRuntimeException;
import ru.welvatec.general.UpdateModel;
import ru.welvatec.install.XmlDataTransfer;
import ru.welvatec.install.temporalEntity.DataForImport;
import ru.welvatec.install.temporalEntity.DictionaryForImport;
import ru.welvatec.install.temporalEntity.DocumentTypeForImport;
import ru.welvatec.install.temporalEntity.ExportDataSettings;
import ru.welvatec.install.temporalEntity.ExportDictionarySettings;
import ru.welvatec.install.temporalEntity.ExportDocumentTypeSettings;

/**
 * Backing-bean страницы загрузки и выгрузки словарей и видов документов.
 */
public class XmlDataTransferMainMB {
	/**
	 * Dictionary code and record code under which the page's stored settings (directory paths and
	 * export defaults) are looked up.
	 */
	private static final String DATA_TRANSFER_SETTINGS_DICT = "XmlDataTransferSettings";
	private static final String DATA_TRANSFER_SETTINGS_REC = "Default";

	private GlossaryController ejbGLoss;
	private GlossaryListController ejbGLossList;
	private PbDocumentTypeController ejbDocType;
	private XmlDataTransfer ejbDataTransfer;
	
	/**
	 * Import and export directory paths, both left null when no settings record exists until the
	 * user types them.
	 */
	private String pathImp;
	private String pathExp;

	/**
	 * Rows found by the last successful scan; null before any scan and also when the last scan
	 * found no dictionaries.
	 */
	private List<DictionaryForImport> dicts;
	/**
	 * Header checkbox states for the dictionary import table; getCheckScanStatus recomputes all
	 * five from the scanned rows.
	 */
	private Boolean flagImportAllDicts = true;
	private Boolean flagRemoveMissingFieldsAllDicts;
	private Boolean flagOverwriteHistoryAllDicts;
	private Boolean flagModifyExistingAllDicts;
	private Boolean flagRemoveMissingAccessAllDicts;
	
	/**
	 * Rows of document types found by the last scan, null in the same cases as dicts.
	 */
	private List<DocumentTypeForImport> docs;
	private Boolean flagImportAllDocTypes = true;
	private Boolean flagRemoveMissingFieldsAllDocTypes;
	private Boolean flagRemoveMissingStatesAllDocTypes;
	private Boolean flagRemoveMissingAccessAllDocTypes;

	/**
	 * Filled once in the constructor with one row per dictionary, so dictionaries added later
	 * appear only after the bean is recreated.
	 */
	private List<ExportDictionarySettings> exportDictsSettings = new ArrayList<ExportDictionarySettings>();
	private Boolean flagExportAllDicts = true;
	private Boolean flagWithHistoryAllDicts = false;
	private Boolean flagOnlyActiveAllDicts = true;
	
	private List<ExportDocumentTypeSettings> exportDocTypesSettings = new ArrayList<ExportDocumentTypeSettings>();
	private Boolean flagExportAllDocTypes = true;

	/**
	 * Kept so importAll can refuse to start a second import while this one is not done.
	 */
	private Future<Object> importResult;
	/**
	 * Progress model shared by scan and import; each start replaces it, so the page shows progress
	 * of whichever job was started last.
	 */
	private UpdateModel updateModel;
	private Boolean importProgressRendered = false;

	/**
	 * Pending scan; its result is consumed once by getCheckScanStatus.
	 */
	private Future<DataForImport> scanResult;
	private Boolean scanProgressRendered = false;

	/**
	 * Bound import tab container, added as a partial target so the page redraws it after a scan or
	 * import finishes.
	 */
	private RichPanelGroupLayout importTabContent;
	/**
	 * EL paths of request-scope flags set to true in the request that starts a scan or import;
	 * being request scoped, they are gone in the next request, which the status getters use to
	 * tell the starting request from later polls.
	 */
	private String elScanProgressChangedFlag = "#{requestScope.scanProgressChanged}";
	private String elImportProgressChangedFlag = "#{requestScope.importProgressChanged}";
	/**
	 * Set when a job finishes and cleared once the tab has been refreshed, so the refresh happens
	 * once per finished job.
	 */
	private Boolean needRefreshImportPage = false;
	/**
	 * Holds the error text of a failed scan or import until the next tab refresh shows it and
	 * clears it.
	 */
	private String scanErrorMessage;
	
	/**
	 * Looks up the four EJBs first because the settings lookup and the row building below call
	 * them.
	 */
	public XmlDataTransferMainMB() {
		// подключаем к EJB
		this.ejbGLoss = (GlossaryController) PbUtils.lookupEjb(GlossaryController.class);
		this.ejbGLossList = (GlossaryListController) PbUtils.lookupEjb(GlossaryListController.class);
		this.ejbDocType = (PbDocumentTypeController) PbUtils.lookupEjb(PbDocumentTypeController.class);
		this.ejbDataTransfer = (XmlDataTransfer) PbUtils.lookupEjb(XmlDataTransfer.class);

		// загружаем настройки
		Glossary dataTransferSettings = ejbGLoss.findOrNull(DATA_TRANSFER_SETTINGS_DICT,
																											 DATA_TRANSFER_SETTINGS_REC);
		// Without a settings record the paths stay null and the export defaults keep their field
		// values, history off and only-active on.
		if (dataTransferSettings != null) {
			this.pathImp = (String) dataTransferSettings.obtainAddFieldValue	("ImportDirPath");
			this.pathExp = (String) dataTransferSettings.obtainAddFieldValue	("ExportDirPath");
			// Boolean.TRUE.equals turns a missing or non-Boolean field into false, so once a
			// record exists an absent DictExpOnlyActive field switches only-active off, overriding
			// the true default.
			this.flagWithHistoryAllDicts = Boolean.TRUE.equals(dataTransferSettings.obtainAddFieldValue("DictExpWithHistory"));
			this.flagOnlyActiveAllDicts = Boolean.TRUE.equals(dataTransferSettings.obtainAddFieldValue("DictExpOnlyActive"));
		}

		// создаем настройки выгрузки словарей
		for (GlossaryList glossList : this.ejbGLossList.findAll()) {
			// Each dictionary row starts with the history and only-active defaults just loaded,
			// matching the header checkboxes.
			ExportDictionarySettings dictSet = new ExportDictionarySettings(glossList.getCode(),
																																			glossList.getVisibleValue());
			dictSet.setWithHistory(flagWithHistoryAllDicts);
			dictSet.setOnlyActive(flagOnlyActiveAllDicts);
			this.exportDictsSettings.add(dictSet);
		}

		// сортируем по коду словаря
		Collections.sort(this.exportDictsSettings, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((ExportDictionarySettings) o1).getDictCode().compareTo(((ExportDictionarySettings) o2).getDictCode());
			}
		});

		// создаем настройки выгрузки видов документов
		for (PbDocumentType docType : ejbDocType.findAll()) {
			// Document type rows carry only code and visible name; their other settings come from
			// ExportDocumentTypeSettings itself.
			this.exportDocTypesSettings.add(new ExportDocumentTypeSettings(docType.getCode(), docType.getVisibleValue()));
		}
		
		// сортируем по коду вида документа
		Collections.sort(this.exportDocTypesSettings, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((ExportDocumentTypeSettings) o1).getDocTypeCode().compareTo(((ExportDocumentTypeSettings) o2).getDocTypeCode());
			}
		});
	}

	public void setPathImp(String pathImp) {
		this.pathImp = pathImp;
	}

	public String getPathImp() {
		return this.pathImp;
	}

	public void setPathExp(String pathExp) {
		this.pathExp = pathExp;
	}

	public String getPathExp() {
		return this.pathExp;
	}

	/**
	 * Starts the scan and returns at once with a Future; pathImp must be set, since new File(null)
	 * throws a NullPointerException. The method then sets the request flag so this same request
	 * shows the progress bar but postpones the tab refresh.
	 */
	public void scanDir(ActionEvent actionEvent) throws IOException, JAXBException {
		this.updateModel = new DefaultUpdateModel(getClass().getName());

		// The fresh update model is passed in so the scan reports progress into the object the
		// page reads through getUpdateModel.
		this.scanResult = this.ejbDataTransfer.scanDirectory(new File(pathImp), this.updateModel);
		// Arms getCheckScanStatus to handle completion on a later poll.
		scanProgressRendered = true;

		// оповестим о начале сканирования
		JSFUtils.setELValue(elScanProgressChangedFlag, true);
	}

	public List<DictionaryForImport> getDicts() {
		return this.dicts;
	}

	public List<DocumentTypeForImport> getDocs() {
		return this.docs;
	}

	public List<ExportDictionarySettings> getExportDictsSettings() {
		return this.exportDictsSettings;
	}

	public void setFlagExportAllDicts(Boolean flagExportAllDicts) {
		this.flagExportAllDicts = flagExportAllDicts;
	}

	public Boolean getFlagExportAllDicts() {
		return this.flagExportAllDicts;
	}

	public void setFlagWithHistoryAllDicts(Boolean flagWithHistoryAllDicts) {
		this.flagWithHistoryAllDicts = flagWithHistoryAllDicts;
	}

	public Boolean getFlagWithHistoryAllDicts() {
		return this.flagWithHistoryAllDicts;
	}

	public void setFlagOnlyActiveAllDicts(Boolean flagOnlyActiveAllDicts) {
		this.flagOnlyActiveAllDicts = flagOnlyActiveAllDicts;
	}

	public Boolean getFlagOnlyActiveAllDicts() {
		return this.flagOnlyActiveAllDicts;
	}

	public List<ExportDocumentTypeSettings> getExportDocTypesSettings() {
		return this.exportDocTypesSettings;
	}

	public void setFlagExportAllDocTypes(Boolean flagExportAllDocTypes) {
		this.flagExportAllDocTypes = flagExportAllDocTypes;
	}

	public Boolean getFlagExportAllDocTypes() {
		return this.flagExportAllDocTypes;
	}

	/**
	 * Walks up from the component that fired the event to the nearest enclosing RichTable and
	 * redraws that table; if no table encloses it, nothing is redrawn.
	 */
	private void refreshTable(ValueChangeEvent valueChangeEvent) {
		RichTable table = null;
		UIComponent component = valueChangeEvent.getComponent();
		while (table == null && component != null) {
			if (component instanceof RichTable) {
				table = (RichTable) component;
			}
			component = component.getParent();
		}
		
		if (table != null) {
			AdfFacesContext.getCurrentInstance().addPartialTarget(table);
		}
	}

	/**
	 * Header checkbox: copies the new value into every dictionary export row; the rows then render
	 * with that value.
	 */
	public void onSelectAllDictsExport(ValueChangeEvent valueChangeEvent) {
		for (ExportDictionarySettings expSet : this.exportDictsSettings) {
			expSet.setExport((Boolean) valueChangeEvent.getNewValue());
		}
	}

	/**
	 * Unticking one row clears the header, but ticking rows never sets it again: with three rows,
	 * untick the second and the header goes off; tick it back and the header stays off.
	 */
	public void onSelectDictExport(ValueChangeEvent valueChangeEvent) {
		if (Boolean.FALSE.equals(valueChangeEvent.getNewValue()) && true == Boolean.TRUE.equals(this.flagExportAllDicts)) {
			this.flagExportAllDicts = false;
		}
	}

	/**
	 * Same header pattern for the with-history option of dictionary export.
	 */
	public void onSelectAllDictsWithHistory(ValueChangeEvent valueChangeEvent) {
		for (ExportDictionarySettings expSet : this.exportDictsSettings) {
			expSet.setWithHistory((Boolean) valueChangeEvent.getNewValue());
		}
	}

	public void onSelectDictWithHistory(ValueChangeEvent valueChangeEvent) {
		if (Boolean.FALSE.equals(valueChangeEvent.getNewValue()) && true == Boolean.TRUE.equals(this.flagWithHistoryAllDicts)) {
			this.flagWithHistoryAllDicts = false;
		}
	}

	/**
	 * Same header pattern for the only-active option of dictionary export.
	 */
	public void onSelectAllDictsOnlyActive(ValueChangeEvent valueChangeEvent) {	
		for (ExportDictionarySettings expSet : this.exportDictsSettings) {
			expSet.setOnlyActive((Boolean) valueChangeEvent.getNewValue());
		}
	}

	public void onSelectDictOnlyActive(ValueChangeEvent valueChangeEvent) {
		if (Boolean.FALSE.equals(valueChangeEvent.getNewValue()) && true == Boolean.TRUE.equals(this.flagOnlyActiveAllDicts)) {
			this.flagOnlyActiveAllDicts = false;
		}
	}

	/**
	 * Same header pattern for the export flag of document type rows.
	 */
	public void onSelectAllDocTypesExport(ValueChangeEvent valueChangeEvent) {	
		for (ExportDocumentTypeSettings expSet : this.exportDocTypesSettings) {
			expSet.setExport((Boolean) valueChangeEvent.getNewValue());
		}
	}

	public void onSelectDocTypeExport(ValueChangeEvent valueChangeEvent) {
		if (Boolean.FALSE.equals(valueChangeEvent.getNewValue()) && true == Boolean.TRUE.equals(this.flagExportAllDocTypes)) {
			this.flagExportAllDocTypes = false;
		}
	}
  
	/**
	 * Sends every row, ticked or not, so each row's own flags tell the export EJB what to do; the
	 * EJB is called synchronously, so the request waits for the export to finish.
	 */
	public void exportAll(ActionEvent actionEvent) {
		try {
			ExportDataSettings settings = new ExportDataSettings();
			// Subfolders under pathExp, for example /data/exp becomes /data/exp/Dictionaries and
			// /data/exp/DocumentTypes on a system whose separator is a slash.
			settings.setPathDicts(this.pathExp + File.separator + "Dictionaries");
			settings.setPathDocTypes(this.pathExp + File.separator + "DocumentTypes");

			for (ExportDictionarySettings dictSet : this.exportDictsSettings) {
				settings.getDictsSettings().put(dictSet.getDictCode(), dictSet);
			}
			for (ExportDocumentTypeSettings docSet : this.exportDocTypesSettings) {
				settings.getDocsSettings().put(docSet.getDocTypeCode(), docSet);
			}
	
			// Any exception from building the settings or from the export reaches the catch below
			// and becomes a single error message.
			this.ejbDataTransfer.exportData(settings);
			
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO,
																					"Выгрузка завершена",
																					"Выгрузка успешно завершена");
			JSFUtils.addMessage(null, msg);
		}
		catch (Exception e) {
			// The message text is taken from the cause returned by obtainCause rather than from
			// the wrapper exception.
			Throwable cause = PbAbstractRuntimeException.obtainCause(e);
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
																					"Ошибка экспорта - " + cause.getMessage(),
																					"Ошибка экспорта - " + cause.getMessage());
			JSFUtils.addMessage(null, msg);
		}
	}

	/**
	 * Collects the ticked rows of both tables into one DataForImport and starts the import
	 * asynchronously; a scan is not guarded the same way, only a running import blocks a new one.
	 */
	public void importAll(ActionEvent actionEvent) {		
		// Only a finished or never started import lets a new one begin; a running one gets an info
		// message and no second job.
		if (importResult != null && !importResult.isDone()) {
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO,
																					"Импорт уже запущен",
																					"Импорт уже запущен");
			JSFUtils.addMessage(null, msg);
			return;
		}

		DataForImport data = new DataForImport();

		// A table that the last scan left null is simply skipped, so importing with only document
		// types found sends an empty dictionary map.
		if (dicts != null) {
			for (DictionaryForImport dictForImp : dicts) {
				if (dictForImp.getImport()) {
					data.getDictsForImport().put(dictForImp.getDictCode(), dictForImp);
				}
			}
		}      

		if (docs != null) {
			for (DocumentTypeForImport docTypeForImp : docs) {
				if (docTypeForImp.getImport()) {
					data.getDocTypesForImport().put(docTypeForImp.getDocTypeCode(), docTypeForImp);
				}
			}
		}

		// The update model and the rendered flag are set before importData is called because the
		// new model is passed into the job and the poller must see the flag once the Future
		// exists.
		this.updateModel = new DefaultUpdateModel(getClass().getName());
		importProgressRendered = true;
		importResult = this.ejbDataTransfer.importData(data, this.updateModel);

		// оповестим о начале импорта
		JSFUtils.setELValue(elImportProgressChangedFlag, true);
	}

	/**
	 * Row handler for the import tick, same one-way clearing of the header as the export handlers.
	 */
	public void onSelectDictImport(ValueChangeEvent valueChangeEvent) {
		if (Boolean.FALSE.equals(valueChangeEvent.getNewValue()) && true == Boolean.TRUE.equals(this.flagImportAllDicts)) {
			this.flagImportAllDicts = false;
		}
	}

	/**
	 * Iterates dicts directly, so it relies on a scan having filled the list.
	 */
	public void onSelectAllDictsImport(ValueChangeEvent valueChangeEvent) {	
		for (DictionaryForImport dict : this.dicts) {
			dict.setImport((Boolean) valueChangeEvent.getNewValue());
		}		
	}

	public void onSelectDictRemoveMissingFields(ValueChangeEvent valueChangeEvent) {
		if (Boolean.FALSE.equals(valueChangeEvent.getNewValue()) && true == Boolean.TRUE.equals(this.flagRemoveMissingFieldsAllDicts)) {
			this.flagRemoveMissingFieldsAllDicts = false;
		}
	}

	/**
	 * Only rows that carry a dictionary structure part get the value; rows without one keep their
	 * state.
	 */
	public void onSelectAllDictsRemoveMissingFields(ValueChangeEvent valueChangeEvent) {
		for (DictionaryForImport dict : this.dicts) {
			if (dict.getDict() != null) {
				dict.getDict().setRemoveMissingFields((Boolean) valueChangeEvent.getNewValue());
			}
		} 
	}

	public void onSelectDictModifyExisting(ValueChangeEvent valueChangeEvent) {
		if (Boolean.FALSE.equals(valueChangeEvent.getNewValue()) && true == Boolean.TRUE.equals(this.flagModifyExistingAllDicts)) {
			this.flagModifyExistingAllDicts = false;
		}
	}

	/**
	 * Only rows with a content part are changed, because the modify-existing option lives on that
	 * part.
	 */
	public void onSelectAllDictsModifyExisting(ValueChangeEvent valueChangeEvent) {
		for (DictionaryForImport dict : this.dicts) {
			if (dict.getDictContent() != null) {
				dict.getDictContent().setModifyExisting((Boolean) valueChangeEvent.getNewValue());
			}
		} 
	}

	public void onSelectDictOverwriteHistory(ValueChangeEvent valueChangeEvent) {
		if (Boolean.FALSE.equals(valueChangeEvent.getNewValue()) && true == Boolean.TRUE.equals(this.flagOverwriteHistoryAllDicts)) {
			this.flagOverwriteHistoryAllDicts = false;
		}
	}

	/**
	 * Same content-part rule for the overwrite-history option.
	 */
	public void onSelectAllDictsOverwriteHistory(ValueChangeEvent valueChangeEvent) {
		for (DictionaryForImport dict : this.dicts) {
			if (dict.getDictContent() != null) {
				dict.getDictContent().setOverwriteHistory((Boolean) valueChangeEvent.getNewValue());
			}
		} 
	}

	public void onSelectDictRemoveMissingAccess(ValueChangeEvent valueChangeEvent) {
		if (Boolean.FALSE.equals(valueChangeEvent.getNewValue()) && true == Boolean.TRUE.equals(this.flagRemoveMissingAccessAllDicts)) {
			this.flagRemoveMissingAccessAllDicts = false;
		}
	}

	/**
	 * Only rows with an access part get the value, as remove-missing-access lives there.
	 */
	public void onSelectAllDictsRemoveMissingAccess(ValueChangeEvent valueChangeEvent) {
		for (DictionaryForImport dict : this.dicts) {
			if (dict.getDictAccess() != null) {
				dict.getDictAccess().setRemoveMissingAccess((Boolean) valueChangeEvent.getNewValue());
			}
		} 
	}

	public void setFlagImportAllDicts(Boolean flagImportAllDicts) {
		this.flagImportAllDicts = flagImportAllDicts;
	}

	public Boolean getFlagImportAllDicts() {
		return this.flagImportAllDicts;
	}

	public void setFlagImportAllDocTypes(Boolean flagImportAllDocTypes) {
		this.flagImportAllDocTypes = flagImportAllDocTypes;
	}

	public Boolean getFlagImportAllDocTypes() {
		return this.flagImportAllDocTypes;
	}

	public void setFlagRemoveMissingFieldsAllDicts(Boolean flagRemoveMissingFieldsAllDicts) {
		this.flagRemoveMissingFieldsAllDicts = flagRemoveMissingFieldsAllDicts;
	}

	public Boolean getFlagRemoveMissingFieldsAllDicts() {
		return this.flagRemoveMissingFieldsAllDicts;
	}

	public void setFlagModifyExistingAllDicts(Boolean flagModifyExistingAllDicts) {
		this.flagModifyExistingAllDicts = flagModifyExistingAllDicts;
	}

	public Boolean getFlagModifyExistingAllDicts() {
		return this.flagModifyExistingAllDicts;
	}

	public void setFlagRemoveMissingAccessAllDicts(Boolean flagRemoveMissingAccessAllDicts) {
		this.flagRemoveMissingAccessAllDicts = flagRemoveMissingAccessAllDicts;
	}

	public Boolean getFlagRemoveMissingAccessAllDicts() {
		return this.flagRemoveMissingAccessAllDicts;
	}

	public void setFlagOverwriteHistoryAllDicts(Boolean flagOverwriteHistoryAllDicts) {
		this.flagOverwriteHistoryAllDicts = flagOverwriteHistoryAllDicts;
	}

	public Boolean getFlagOverwriteHistoryAllDicts() {
		return this.flagOverwriteHistoryAllDicts;
	}

	public void setFlagRemoveMissingFieldsAllDocTypes(Boolean flagRemoveMissingFieldsAllDocTypes) {
		this.flagRemoveMissingFieldsAllDocTypes = flagRemoveMissingFieldsAllDocTypes;
	}

	public Boolean getFlagRemoveMissingFieldsAllDocTypes() {
		return this.flagRemoveMissingFieldsAllDocTypes;
	}

	public void setFlagRemoveMissingAccessAllDocTypes(Boolean flagRemoveMissingAccessAllDocTypes) {
		this.flagRemoveMissingAccessAllDocTypes = flagRemoveMissingAccessAllDocTypes;
	}

	public Boolean getFlagRemoveMissingAccessAllDocTypes() {
		return this.flagRemoveMissingAccessAllDocTypes;
	}

	public void setFlagRemoveMissingStatesAllDocTypes(Boolean flagRemoveMissingStatesAllDocTypes) {
		this.flagRemoveMissingStatesAllDocTypes = flagRemoveMissingStatesAllDocTypes;
	}

	public Boolean getFlagRemoveMissingStatesAllDocTypes() {
		return this.flagRemoveMissingStatesAllDocTypes;
	}

	public void onSelectDocTypeImport(ValueChangeEvent valueChangeEvent) {
		if (Boolean.FALSE.equals(valueChangeEvent.getNewValue()) && true == Boolean.TRUE.equals(this.flagImportAllDocTypes)) {
			this.flagImportAllDocTypes = false;
		}
	}

	/**
	 * Document type rows hold their options directly, so unlike dictionaries there are no null
	 * part checks; this.docs must have been filled by a scan.
	 */
	public void onSelectAllDocTypesImport(ValueChangeEvent valueChangeEvent) {
		for (DocumentTypeForImport docTypeForImp : this.docs) {
			docTypeForImp.setImport((Boolean) valueChangeEvent.getNewValue());
		}
	}

	public void onSelectDocTypeRemoveMissingFields(ValueChangeEvent valueChangeEvent) {
		if (Boolean.FALSE.equals(valueChangeEvent.getNewValue()) && true == Boolean.TRUE.equals(this.flagRemoveMissingFieldsAllDocTypes)) {
			this.flagRemoveMissingFieldsAllDocTypes = false;
		}
	}

	public void onSelectAllDocTypesRemoveMissingFields(ValueChangeEvent valueChangeEvent) {
		for (DocumentTypeForImport docTypeForImp : this.docs) {
			docTypeForImp.setRemoveMissingFields((Boolean) valueChangeEvent.getNewValue());
		} 
	}

	public void onSelectDocTypeRemoveMissingStates(ValueChangeEvent valueChangeEvent) {
		if (Boolean.FALSE.equals(valueChangeEvent.getNewValue()) && true == Boolean.TRUE.equals(this.flagRemoveMissingStatesAllDocTypes)) {
			this.flagRemoveMissingStatesAllDocTypes = false;
		}
	}

	public void onSelectAllDocTypesRemoveMissingStates(ValueChangeEvent valueChangeEvent) {
		for (DocumentTypeForImport docTypeForImp : this.docs) {
			docTypeForImp.setRemoveMissingStates((Boolean) valueChangeEvent.getNewValue());
		} 
	}

	public void onSelectDocTypeRemoveMissingAccess(ValueChangeEvent valueChangeEvent) {
		if (Boolean.FALSE.equals(valueChangeEvent.getNewValue()) && true == Boolean.TRUE.equals(this.flagRemoveMissingAccessAllDocTypes)) {
			this.flagRemoveMissingAccessAllDocTypes = false;
		}
	}

	public void onSelectAllDocTypesRemoveMissingAccess(ValueChangeEvent valueChangeEvent) {
		for (DocumentTypeForImport docTypeForImp : this.docs) {
			docTypeForImp.setRemoveMissingAccess((Boolean) valueChangeEvent.getNewValue());
		} 
	}

	/**
	 * Read by the progress component; returns the model of the job started last, or null before
	 * any job.
	 */
	public UpdateModel getUpdateModel() {
		return this.updateModel;
	}

	/**
	 * Returns the field, which stays true from importAll until getCheckImportStatus sees the
	 * import finished.
	 */
	public Boolean getImportProgressRendered() {
		Boolean flag = (Boolean) JSFUtils.getELValue(elImportProgressChangedFlag, Boolean.class);
		return importProgressRendered;
	}

	/**
	 * Polled getter that always returns true; its value matters less than its side effects. It
	 * first handles a finished import once, then performs the deferred refresh of the import tab.
	 */
	public Boolean getCheckImportStatus() throws InterruptedException {
		// обработаем завершение импорта
		if (importProgressRendered && importResult != null && importResult.isDone()) {
			try {
				// get() on a done Future returns at once; a failure inside the job comes out here
				// as ExecutionException.
				importResult.get();
				
				FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO,
																						"Загрузка завершена",
																						"Загрузка успешно завершена");
				JSFUtils.addMessage(null, msg);
			}
			catch (ExecutionException e) {
				Throwable cause = PbAbstractRuntimeException.obtainCause(e);
				JSFUtils.logError(e, false);
				// ошибку покажем при обновлении закладки
				this.scanErrorMessage = "Ошибка импорта - " + cause.getMessage();
			}
	    // Clearing the rendered flag makes the completion branch run only once per import even
	    // though the page keeps polling.
	    importProgressRendered = false;
	    needRefreshImportPage = true;
	  }

		// Refresh is skipped in a request where scanDir or importAll has just set its flag, so the
		// tab redraw waits for a later poll.
		Boolean flag = (Boolean) JSFUtils.getELValue(elImportProgressChangedFlag, Boolean.class);
		Boolean flag1 = (Boolean) JSFUtils.getELValue(elScanProgressChangedFlag, Boolean.class);
		// Example: an import finishes and this poll is a plain poll request, so both request flags
		// are null, needRefreshImportPage is true and the tab is redrawn with any stored error.
		if ((flag == null || !flag.equals(true)) && (flag1 == null || !flag1.equals(true)) && needRefreshImportPage) {
			needRefreshImportPage = false;
			// покажем ошибку
			if (this.scanErrorMessage != null) {
				FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
																						this.scanErrorMessage,
																						this.scanErrorMessage);
				JSFUtils.addMessage(null, msg);
				this.scanErrorMessage = null;
			}
			// Needs importTabContent to be bound, since it is passed straight to addPartialTarget.
			AdfFacesContext.getCurrentInstance().addPartialTarget(importTabContent);
		}

	  return true;
	}	

	/**
	 * Polled getter mirroring getCheckImportStatus: on a finished scan it turns the result into
	 * the two import tables and their header flags, then performs the deferred tab refresh; it
	 * always returns true.
	 */
	public Boolean getCheckScanStatus() throws InterruptedException {
		// обработаем завершение сканирования
	  if (scanProgressRendered && scanResult != null && scanResult.isDone()) {
			try {
				// A scan failure surfaces here as ExecutionException and leaves dicts and docs as
				// they were before this scan.
				DataForImport data = scanResult.get();
 				// отобразим список словарей по которым требуется загрузка
				if (data.getDictsForImport().size() > 0) {
					// Copies the map values into a list so they can be sorted and bound to the
					// table.
					this.dicts = new ArrayList<DictionaryForImport>(data.getDictsForImport().values());
					// флаги загрузки словарей
					this.flagRemoveMissingFieldsAllDicts = true;
		      this.flagOverwriteHistoryAllDicts = true;
		      this.flagModifyExistingAllDicts = true;
		      this.flagRemoveMissingAccessAllDicts = true;
		      this.flagImportAllDicts = true;
		      // установим признаки общей загрузки
		      for (DictionaryForImport dictForImp : this.dicts) {
		      	// флаг удаления несуществующих полей
		      	if (flagRemoveMissingFieldsAllDicts && dictForImp.getDict() != null &&
		      			dictForImp.getDict().getRemoveMissingFields() == false) {
		      		flagRemoveMissingFieldsAllDicts = false;
		      	}
		      	// флаг модификации существующих записей
		      	if (flagModifyExistingAllDicts && dictForImp.getDictContent() != null &&
		      			dictForImp.getDictContent().getModifyExisting() == false) {
		      		flagModifyExistingAllDicts = false;
		      	}
		      	// флаг обновления истории
		      	if (flagOverwriteHistoryAllDicts && dictForImp.getDictContent() != null &&
		      			dictForImp.getDictContent().getOverwriteHistory() == false) {
		      		flagOverwriteHistoryAllDicts = false;
		      	}
		      	// флаг удаления несуществующих прав доступа
		      	if (flagRemoveMissingAccessAllDicts && dictForImp.getDictAccess() != null &&
		      			dictForImp.getDictAccess().getRemoveMissingAccess() == false) {
		      		flagRemoveMissingAccessAllDicts = false;
		      	}
		      	// флаг импорта
		      	if (flagImportAllDicts && dictForImp.getImport() == false) {
		      		flagImportAllDicts = false;
		      	}
		      	// прекратим цикл, если все флаги сняты
		      	if (!flagRemoveMissingFieldsAllDicts && !flagModifyExistingAllDicts && !flagOverwriteHistoryAllDicts &&
		      			!flagRemoveMissingAccessAllDicts && !flagImportAllDicts) {
		      		break;
		      	}
		      }
					// сортируем по коду словаря
					Collections.sort(this.dicts, new Comparator() {
						public int compare(Object o1, Object o2) {
							return ((DictionaryForImport) o1).getDictCode().compareTo(((DictionaryForImport) o2).getDictCode());
						}
					});
				}
				else {
					// Clears the previous scan's dictionaries so an empty result hides the table
					// instead of showing stale rows.
					this.dicts = null;
				}

 				// отобразим список видов документов, по которым требуется загрузка
				if (data.getDocTypesForImport().size() > 0) {
					this.docs = new ArrayList<DocumentTypeForImport>(data.getDocTypesForImport().values());
					// флаги загрузки видов документов
					this.flagRemoveMissingFieldsAllDocTypes = true;
					this.flagRemoveMissingStatesAllDocTypes = true;
		      this.flagRemoveMissingAccessAllDocTypes = true;
		      this.flagImportAllDocTypes = true;
	
					// установим признаки общей загрузки
	        for (DocumentTypeForImport docTypeForImp : this.docs) {
	        	// флаг удаления несуществующих полей
	        	if (flagRemoveMissingFieldsAllDocTypes && docTypeForImp.getRemoveMissingFields() == false) {
	        		flagRemoveMissingFieldsAllDocTypes = false;
	        	}
	        	// флаг удаления несуществующих состояний
	        	if (flagRemoveMissingStatesAllDocTypes && docTypeForImp.getRemoveMissingStates() == false) {
	        		flagRemoveMissingStatesAllDocTypes = false;
	        	}
	        	// флаг удаления несуществующих прав доступа
	        	if (flagRemoveMissingAccessAllDocTypes && docTypeForImp.getRemoveMissingAccess() == false) {
	        		flagRemoveMissingAccessAllDocTypes = false;
	        	}
	          // флаг импорта
	          if (flagImportAllDocTypes && docTypeForImp.getImport() == false) {
	            flagImportAllDocTypes = false;
	          }
	          // прекратим цикл, если все флаги сняты
	          if (!flagRemoveMissingFieldsAllDocTypes && !flagRemoveMissingStatesAllDocTypes && 
	          		!flagRemoveMissingAccessAllDocTypes && !flagImportAllDocTypes) {
	            break;
	          }
	        }

					// сортируем по коду вида документа
					Collections.sort(this.docs, new Comparator() {
						public int compare(Object o1, Object o2) {
							return ((DocumentTypeForImport) o1).getDocTypeCode().compareTo(((DocumentTypeForImport) o2).getDocTypeCode());
						}
					});
				}
				else {
					// Clears the previous scan's document types when none were found.
					this.docs = null;
				}			
			}
			catch (ExecutionException e) {
				Throwable cause = PbAbstractRuntimeException.obtainCause(e);
				JSFUtils.logError(e, false);
				// ошибку покажем при обновлении закладки
				this.scanErrorMessage = "Ошибка во время сканирования файлов - " + cause.getMessage();
			}
	    // Done once per scan, as in the import branch, so the result is applied a single time.
	    scanProgressRendered = false;
	    needRefreshImportPage = true;
	  }

		Boolean flag = (Boolean) JSFUtils.getELValue(elImportProgressChangedFlag, Boolean.class);
		Boolean flag1 = (Boolean) JSFUtils.getELValue(elScanProgressChangedFlag, Boolean.class);
		// Same deferral as in getCheckImportStatus: no refresh in a request that has just started
		// a scan or an import.
		if ((flag == null || !flag.equals(true)) && (flag1 == null || !flag1.equals(true)) && needRefreshImportPage) {
			needRefreshImportPage = false;
			// покажем ошибку
			if (this.scanErrorMessage != null) {
				FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
																						this.scanErrorMessage,
																						this.scanErrorMessage);
				JSFUtils.addMessage(null, msg);
				this.scanErrorMessage = null;
			}
			// необходимо обновить содержимое закладки
			AdfFacesContext.getCurrentInstance().addPartialTarget(importTabContent);
		}

	  return true;
	}	

	/**
	 * Suggests subdirectories for a partly typed path: the text after the last separator is
	 * matched, case-insensitively, as a name prefix. For C:\data\ex there is no slash, so the last
	 * backslash is used, path becomes C:\data\ and the prefix EX, and a folder C:\data\export is
	 * returned.
	 */
	public List<SelectItem> obtainListFiles(String string) {
		// если в строке нет разделителя пути, то вернем null
		Integer ind = string.lastIndexOf("/");
		if (ind.equals(-1)) {
			ind = string.lastIndexOf("\\");
		}
		if (ind.equals(-1)) {
			// Text with no separator at all gives null rather than an empty list.
			return null;
		}

		// получим путь к директории и введенное начало имени
		String path = string.substring(0, ind + 1);
		String namePart = string.substring(ind + 1, string.length()).toUpperCase();
    
    // если путь недоступен или не является директорией, то вернем null
    File dir = new File(path);
		// A path that does not exist or is a plain file also gives null.
		if (!dir.exists() || !dir.isDirectory()) {
			return null;
		}

		// получим список поддиректорий
		List<SelectItem> ret = new ArrayList<SelectItem>();
		
		File[] children = dir.listFiles();
		// listFiles returns null when the directory cannot be read.
		if (children == null) {
			return null;
		}
		for (File child : children) {
			Boolean isDir = child.isDirectory();

			// если это директория и ее имя начинается с введенной части, то вернем ее
			if (isDir && (namePart.equals("") || child.getName().toUpperCase().startsWith(namePart))) {
				// The value is the typed directory part plus the child name, without a trailing
				// separator.
				ret.add(new SelectItem(path + child.getName()));
			}
		}

		// Case-sensitive ordinal String order, so upper-case names sort before lower-case ones.
		Collections.sort(ret, new Comparator<SelectItem>() {
      public int compare(SelectItem o1, SelectItem o2) {
        return ((String) o1.getValue()).compareTo(((String) o2.getValue()));
      }
		});

		return ret;
	}

	/**
	 * True in the request that started a scan, since the request flag is then set, and otherwise
	 * the field, which getCheckScanStatus clears when the scan is handled.
	 */
	public Boolean getScanProgressRendered() {
		// в запросе, где запущено сканирование, прогресс считается отображаемым
		Boolean flag = (Boolean) JSFUtils.getELValue(elScanProgressChangedFlag, Boolean.class);
		return flag != null ? true : scanProgressRendered;
	}

	/**
	 * Binding setter for the import tab container used as a partial target.
	 */
	public void setImportTabContent(RichPanelGroupLayout importTabContent) {
		this.importTabContent = importTabContent;
	}

	public RichPanelGroupLayout getImportTabContent() {
		return importTabContent;
	}
	
	/**
	 * Exposes the platform's technological mode switch to the page.
	 */
	public Boolean getTechnologicalModeOn() {
		return PbTechnologicalMode.isOn();
	}
}
