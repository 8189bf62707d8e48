/*
 * Backing bean for an admin page that starts reference-data updates (expired passports, unfair
 * exporters, bank directory, PSK dictionaries, KBK codes) from server-side files, folders or
 * remote sources, delegating each to an EJB looked up when the bean is created. The page binds
 * paths and the operation type through setters. Action methods then validate that input, refuse to
 * start an update of expired passports or unfair exporters that is already running, and call the
 * matching controller. After the bank directory and KBK updates, the cached last-update dates are
 * reread from the glossary. Every failure is reported by throwing BusinessLogicException.
 */
package ru.welvatec.backing;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import org.apache.commons.lang3.StringUtils;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryListController;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbUtils;
import ru.welvatec.cbr.BankSeekController;
import ru.welvatec.cbr.pskUpdateController.PskIpotekaUpdaterController;
import ru.welvatec.cbr.pskUpdateController.PskUpdateController;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.expiredPassport.ExpiredPassportController;
import ru.welvatec.kbk.KbkController;
import ru.welvatec.service.PbService;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.unfairExporter.UnfairExporterController;
import ru.welvatec.unfairExporter.temporalEntity.UnfairExporterOperationType;

public class SharedServiceMB {

	/**
	 * Each EJB reference is resolved once per bean instance, during field initialization, through
	 * PbUtils.lookupEjb and cast to its interface.
	 */
	private ExpiredPassportController ejbExpiredPassport = (ExpiredPassportController) PbUtils.lookupEjb(ExpiredPassportController.class);
	private UnfairExporterController ejbUnfairExporter = (UnfairExporterController) PbUtils.lookupEjb(UnfairExporterController.class);
	private BankSeekController ejbBankSeek = (BankSeekController) PbUtils.lookupEjb(BankSeekController.class);
	protected GlossaryController ejbGloss = (GlossaryController) PbUtils.lookupEjb(GlossaryController.class);
	private GlossaryListController ejbGlossList = (GlossaryListController) PbUtils.lookupEjb(GlossaryListController.class);
	private PbService ejbService = (PbService) PbUtils.lookupEjb(PbService.class);
    private PskUpdateController ejbPskContr = (PskUpdateController) PbUtils.lookupEjb(PskUpdateController.class);
    private PskIpotekaUpdaterController ejbPskIpotContr = (PskIpotekaUpdaterController) PbUtils.lookupEjb(PskIpotekaUpdaterController.class);
    private PbMainSingleton ejbMainSingleton = (PbMainSingleton) PbUtils.lookupEjb(PbMainSingleton.class);
    private KbkController ejbKbk = (KbkController) PbUtils.lookupEjb(KbkController.class);

	/**
	 * Paths typed on the page stay null until their setter is called; the action methods reject
	 * null or blank values before using them.
	 */
	private String expiredPassportsServerFilePath;
	private String unfairExporterServerFilePath;
	/**
	 * Null means no operation was chosen, and updateUnfairExportersFromFile refuses to start in
	 * that case.
	 */
	private UnfairExporterOperationType unfairExporterOperationType;
	private String bankSeekServerFilePath;
    private String pskFilePath;
    private String pskIpotCatlogPath;
    
    /**
     * These dates are filled only by refreshDatesUpdate and stay null until it finds the matching
     * glossary entry.
     */
    private Date dateUpdateBankSeek;
    private Date dateUpdateKbk;
    private Date dateUpdateExpiredPassports;
    
    private String kbkFolderPath;

	/**
	 * Reads the "DateUpdate" extra field of three entries in the "DatesUpdate" glossary group. A
	 * missing entry leaves the previously cached date unchanged rather than clearing it. A stored
	 * value that is not a java.sql.Date makes the cast throw ClassCastException.
	 */
	public void refreshDatesUpdate() {
	    Glossary glossPass = ejbGloss.findOrNull("DatesUpdate", "ExpiredPassport");
	    if (glossPass != null) {
	        dateUpdateExpiredPassports = (Date) glossPass.obtainAddFieldValue("DateUpdate");
	    }
	    Glossary glossBank = ejbGloss.findOrNull("DatesUpdate", "BankSeek");
	    if (glossBank != null) {
	        dateUpdateBankSeek = (Date) glossBank.obtainAddFieldValue("DateUpdate");
        }
        Glossary glossKbk = ejbGloss.findOrNull("DatesUpdate", "Kbk");
        if (glossKbk != null) {
            dateUpdateKbk = (Date) glossKbk.obtainAddFieldValue("DateUpdate");
        }
	}

	/**
	 * Null, empty and whitespace-only paths are all rejected by isBlank. Other paths must name an
	 * existing regular file, so a directory path also fails.
	 */
	public void checkFileExistence(String filePath) {
		if (StringUtils.isBlank(filePath)) {
			throw new BusinessLogicException("Не указан путь до файла обновления");
		}

		File updateFile = new File(filePath);
		isFileExists(updateFile);
	}

	/**
	 * Either returns true or throws, so callers never see false and can ignore the result.
	 */
	private boolean isFileExists(File fileName) {
		if (fileName.exists() && fileName.isFile()) {
			return true;
		}
		throw new BusinessLogicException(String.format("Файл '%s' не существует", fileName.getPath()));
	}

	/**
	 * The path is checked before the running flag, so a bad path is reported even while an update
	 * is in progress.
	 */
	public void updateExpiredPassportsFromFile(ActionEvent actionEvent) {
		checkFileExistence(expiredPassportsServerFilePath);
		// The update runs in the background, where a refusal reaches no one: it is made here.
		if (ejbExpiredPassport.obtainIsUpdateRunning())
			throw new BusinessLogicException("Обновление списка недействительных паспортов уже выполняется");

		// No success message is posted here, unlike the bank directory update.
		ejbExpiredPassport.update(new File(expiredPassportsServerFilePath));
	}

	/**
	 * Asks the EJB on every call instead of caching, so each page render shows the current state.
	 */
	public Boolean getIsUpdateExpiredPassportsRunning() {
		return ejbExpiredPassport.obtainIsUpdateRunning();
	}

	/**
	 * Unlike the file-based updates, this one expects a folder. If importED807 throws, neither the
	 * date refresh nor the success message happens.
	 */
	public void updateBankSeekFromFile(ActionEvent actionEvent) {
		if (StringUtils.isBlank(bankSeekServerFilePath)) {
			throw new BusinessLogicException("Не указан путь до папки с обновлениями");
		}

		File updateDir = new File(bankSeekServerFilePath);
		if (updateDir.exists() && updateDir.isDirectory()) {
			ejbBankSeek.importED807(updateDir);
			// Rereads the dates so the page shows the new BankSeek update date.
			refreshDatesUpdate();
			JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Справочник банков успешно обновлен");
		} else {
			throw new BusinessLogicException(String.format("Папка '%s' не существует", updateDir.getPath()));
		}
	}

	/**
	 * Same guard as the file variant, without any path check.
	 */
	public void updateExpiredPassportsFromWebServicee(ActionEvent actionEvent) {
		// The update runs in the background, where a refusal reaches no one: it is made here.
		if (ejbExpiredPassport.obtainIsUpdateRunning())
			throw new BusinessLogicException("Обновление списка недействительных паспортов уже выполняется");
		ejbExpiredPassport.update();
	}

	public void interruptUpdateExpiredPassports(ActionEvent actionEvent) {
		ejbExpiredPassport.interruptUpdate();
	}

	/**
	 * Checks run in order: file, then operation type, then running flag. The first failure is the
	 * one reported.
	 */
	public void updateUnfairExportersFromFile(ActionEvent actionEvent) {
		checkFileExistence(unfairExporterServerFilePath);
		// The update runs in the background, where a refusal reaches no one: it is made here.
		if (unfairExporterOperationType == null)
			throw new BusinessLogicException("Не указан тип операции");
		if (ejbUnfairExporter.obtainIsUpdateRunning())
			throw new BusinessLogicException("Обновление перечня недобросовестных экспортеров уже выполняется");

		ejbUnfairExporter.update(new File(unfairExporterServerFilePath), unfairExporterOperationType);
	}

	public void interruptUpdateUnfairExporters(ActionEvent actionEvent) {
		ejbUnfairExporter.interruptUpdate();
	}

	public void setExpiredPassportsServerFilePath(String expiredPassportsServerFilePath) {
		this.expiredPassportsServerFilePath = expiredPassportsServerFilePath;
	}

	public String getExpiredPassportsServerFilePath() {
		return expiredPassportsServerFilePath;
	}

	public void setUnfairExporterServerFilePath(String unfairExporterServerFilePath) {
		this.unfairExporterServerFilePath = unfairExporterServerFilePath;
	}

	public String getUnfairExporterServerFilePath() {
		return unfairExporterServerFilePath;
	}

	public void setUnfairExporterOperationType(UnfairExporterOperationType unfairExporterOperationType) {
		this.unfairExporterOperationType = unfairExporterOperationType;
	}

	public UnfairExporterOperationType getUnfairExporterOperationType() {
		return unfairExporterOperationType;
	}

	public void updateBankSeekFromWebServicee(ActionEvent actionEvent) {
		ejbBankSeek.importED807();
		refreshDatesUpdate();
		JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Справочник банков успешно обновлен");
	}

	/**
	 * Stores the folder that updateBankSeekFromFile reads.
	 */
	public void setBankSeekServerFilePath(String expiredPassportsServerFilePath) {
		this.bankSeekServerFilePath = expiredPassportsServerFilePath;
	}

	public String getBankSeekServerFilePath() {
		return bankSeekServerFilePath;
	}

	/**
	 * One item per enum constant, in declaration order; the item value is the constant itself and
	 * the label comes from getLabel.
	 */
	public List<SelectItem> getOperationTypeItems() {
		List<SelectItem> ret = new ArrayList<>();
		for (UnfairExporterOperationType type : UnfairExporterOperationType.values()) {
			ret.add(new SelectItem(type, type.getLabel()));
		}
		return ret;
	}

	/**
	 * Lists the files of the directory part of the given path whose names start
	 * (case-insensitively) with the part after the last separator, sorted by full path.
	 */
	public List<SelectItem> obtainListFiles(String fullPath) {

		// A forward slash is looked for first; a backslash is used only when the path has no
		// forward slash.
		Integer ind = fullPath.lastIndexOf("/");

		if (ind.equals(-1)) {
			ind = fullPath.lastIndexOf("\\");
		}
		// A path with no separator at all yields null rather than an empty list; a missing
		// directory does the same.
		if (ind.equals(-1)) {
			return null;
		}

		// The directory part keeps its trailing separator, so path plus a child name forms a full
		// path. Example: "/data/upd/ED8" gives ind 9, path "/data/upd/" and namePart "ED8".
		String path = fullPath.substring(0, ind + 1);
		String namePart = fullPath.substring(ind + 1, fullPath.length()).toUpperCase();

		File dir = new File(path);
		if (!dir.exists() || !dir.isDirectory()) {
			return null;
		}

		List<SelectItem> ret = new ArrayList<>();
		for (File child : dir.listFiles()) {
			// An empty namePart, from a path ending in a separator, matches every entry.
			// Subdirectories are not filtered out. With files "ed807.xml", "ED808.zip" and
			// "bic.txt", prefix "ED8" keeps the first two.
			if (namePart.equals("") || child.getName().toUpperCase().startsWith(namePart)) {
				ret.add(new SelectItem(path + child.getName()));
			}
		}

		// Compares the full paths case-sensitively, so "/data/upd/ED808.zip" sorts before
		// "/data/upd/ed807.xml" because 'E' precedes 'e'.
		Collections.sort(ret, new Comparator<SelectItem>() {
			@Override
			public int compare(SelectItem o1, SelectItem o2) {
				return ((String) o1.getValue()).compareTo((String) o2.getValue());
			}
		});

		return ret;
	}

    public void setPskFilePath(String pskFilePath) {
        this.pskFilePath = pskFilePath;
    }

    public String getPskFilePath() {
        return pskFilePath;
    }

    /**
     * Has no running-flag guard. The message is posted only if update returns without throwing.
     */
    public void updatePskDictFromFile(ActionEvent actionEvent) {
        checkFileExistence(pskFilePath);

        ejbPskContr.update(new File(pskFilePath));
        JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Справочник ПСК успешно обновлен");
    }


    /**
     * Folder-based like the bank directory update, but no update dates are refreshed afterwards.
     */
    public void updatePskIpotDictFromCatalog(ActionEvent actionEvent) {
        if (StringUtils.isBlank(pskIpotCatlogPath)) {
            throw new BusinessLogicException("Не указан путь до папки с обновлениями");
        }

        File updateDir = new File(pskIpotCatlogPath);
        if (updateDir.exists() && updateDir.isDirectory()) {
            ejbPskIpotContr.update(updateDir);
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Справочник банков успешно обновлен");
        } else {
            throw new BusinessLogicException(String.format("Папка '%s' не существует", updateDir.getPath()));
        }
    }

    /**
     * Has no running-flag guard and posts no message.
     */
    public void updatePskIpotDictFromWebServicee(ActionEvent actionEvent) {
        ejbPskIpotContr.update();
    }


    public void setPskIpotCatlogPath(String pskIpotCatlogPath) {
        this.pskIpotCatlogPath = pskIpotCatlogPath;
    }

    public String getPskIpotCatlogPath() {
        return pskIpotCatlogPath;
    }

    public void setDateUpdateBankSeek(Date dateUpdateBankSeek) {
        this.dateUpdateBankSeek = dateUpdateBankSeek;
    }

    public Date getDateUpdateBankSeek() {
        return dateUpdateBankSeek;
    }

    public void setDateUpdateExpiredPassports(Date dateUpdateExpiredPassports) {
        this.dateUpdateExpiredPassports = dateUpdateExpiredPassports;
    }

    public Date getDateUpdateExpiredPassports() {
        return dateUpdateExpiredPassports;
    }

    public String getKbkFolderPath() {
        return kbkFolderPath;
    }

    public void setKbkFolderPath(String kbkFolderPath) {
        this.kbkFolderPath = kbkFolderPath;
    }

    /**
     * Same folder validation as the bank directory update. A successful update rereads the dates,
     * refreshing the KBK date shown.
     */
    public void updateKbkFromFiles(ActionEvent actionEvent) {
        if (StringUtils.isBlank(kbkFolderPath)) {
            throw new BusinessLogicException("Не указан путь до папки с обновлениями");
        }

        File updateDir = new File(kbkFolderPath);
        if (updateDir.exists() && updateDir.isDirectory()) {
            ejbKbk.update(updateDir);
            refreshDatesUpdate();
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Справочник КБК успешно обновлен");
        } else {
            throw new BusinessLogicException(String.format("Папка '%s' не существует", updateDir.getPath()));
        }
    }

    public Date getDateUpdateKbk() {
        return dateUpdateKbk;
    }

    public void setDateUpdateKbk(Date dateUpdateKbk) {
        this.dateUpdateKbk = dateUpdateKbk;
    }
}
