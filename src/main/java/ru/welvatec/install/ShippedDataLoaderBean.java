package ru.welvatec.install;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryListController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.backing.NavigationMB;
import ru.welvatec.entity.Glossary;
import ru.welvatec.install.temporalEntity.DataForImport;
import ru.welvatec.install.temporalEntity.DictionaryForImport;

/**
 * Loads the program's shipped data when the application starts: the glossaries and document types of
 * the resource folder install ({@code install/Dictionaries/*.xml}, {@code install/DocumentTypes/*.xml}, the
 * files XmlDataTransfer reads and writes) that the database lacks. A glossary or a type that exists is left
 * as it is, but for the fields its glossary file names that it lacks: the import adds them and keeps the
 * rest (removeMissingFields="false"). Of the menu items (glossary MenuItem) only those of the pages the running preloan schema has
 * (NavigationMB.taskFlows) are loaded. The files are copied to a temporary folder, imported from there in
 * one transaction, and the folder is removed; what was loaded, or the error, goes to the log. The report
 * templates ({@code install/Reports}) are copied to a folder that stays while the program runs, and the general
 * option PATH_REPORT, when the shipped options give it no value, points at it. Where the database keeps the options of
 * an earlier start, the option is pointed at the new copy only when its folder is gone; else the copy is removed.
 */
@Singleton
@Startup
@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
public class ShippedDataLoaderBean {

	private static final String RESOURCE_DIR = "install";
	private static final String MENU_ITEM = "MenuItem";
	private static final String REPORTS_DIR = "Reports";
	private static final String OPTIONS = "GENERALOPTIONS";
	private static final String PATH_REPORT = "PATH_REPORT";

	private static final Logger LOGGER = Logger.getLogger(ShippedDataLoaderBean.class.getName());

	@EJB
	private XmlDataTransfer ejbXmlTransfer;

	@EJB
	private GlossaryListController ejbGlossList;

	@EJB
	private GlossaryController ejbGloss;

	@EJB
	private PbDocumentTypeController ejbDocType;

	@PostConstruct
	public void load() {
		Path dir = null;
		Path reports = null;
		try {
			dir = Files.createTempDirectory("pb-install");
			for (String sub : new String[] { XmlDataTransferBean.DICTS_DIR, XmlDataTransferBean.DOC_TYPES_DIR })
				copyResources(RESOURCE_DIR + "/" + sub, dir.resolve(sub), ".xml");
			File options = dir.resolve(XmlDataTransferBean.DICTS_DIR).resolve(OPTIONS + ".xml").toFile();
			if (options.isFile()) {
				reports = Files.createTempDirectory("pb-reports");
				copyResources(RESOURCE_DIR + "/" + REPORTS_DIR, reports, "");
				setOption(options, PATH_REPORT, reports.toString());
				LOGGER.info("Шаблоны отчетов: " + reports);
			}
			File menuItems = dir.resolve(XmlDataTransferBean.DICTS_DIR).resolve(MENU_ITEM + ".xml").toFile();
			if (menuItems.isFile())
				keepRecords(menuItems, NavigationMB.taskFlows().keySet().stream().map(Enum::name).collect(Collectors.toSet()));
			DataForImport data = ejbXmlTransfer.scanDirectory(dir.toFile(), null).get();
			data.getDictsForImport().values().removeIf(dict -> ejbGlossList.existsList(dict.getDictCode()) && !lacksFields(dict));
			data.getDocTypesForImport().keySet().removeIf(code -> ejbDocType.findOrNull(code) != null);
			if (!data.getDictsForImport().isEmpty() || !data.getDocTypesForImport().isEmpty())
				ejbXmlTransfer.importData(data, null).get();
			// Options kept from an earlier start: their folder, when gone, becomes this start's copy; else the copy goes.
			if (reports != null && !data.getDictsForImport().containsKey(OPTIONS)) {
				Glossary option = ejbGloss.findOrNull(OPTIONS, PATH_REPORT);
				Object folder = option == null ? null : option.obtainAddFieldValue("OPTIONVALUE");
				if (option != null && (folder == null || !new File(folder.toString()).isDirectory())) {
					ejbGloss.putAddFieldValue(option, "OPTIONVALUE", reports.toString());
					ejbGloss.edit(option, null);
				} else {
					delete(reports);
				}
			}
			LOGGER.info("Загружены справочники " + data.getDictsForImport().keySet() + ", виды документов "
					+ data.getDocTypesForImport().keySet());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			LOGGER.log(Level.SEVERE, "Загрузка данных программы прервана", e);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Ошибка при загрузке данных программы: " + e.getMessage(), e);
		} finally {
			delete(dir);
		}
	}

	/** Copies the files (their names ending so) of the class path folder (a folder, or a folder of a jar or war) to the target. */
	private static void copyResources(String folder, Path target, String ending) throws Exception {
		URL url = ShippedDataLoaderBean.class.getClassLoader().getResource(folder);
		if (url == null)
			return;
		URI uri = url.toURI();
		if ("jar".equals(uri.getScheme())) {
			try (FileSystem fs = FileSystems.newFileSystem(uri, Collections.emptyMap())) {
				copyFiles(fs.provider().getPath(uri), target, ending);
			}
		} else {
			copyFiles(Paths.get(uri), target, ending);
		}
	}

	private static void copyFiles(Path source, Path target, String ending) throws IOException {
		Files.createDirectories(target);
		try (Stream<Path> files = Files.list(source)) {
			for (Path file : (Iterable<Path>) files::iterator)
				if (file.getFileName().toString().toLowerCase().endsWith(ending))
					Files.copy(file, target.resolve(file.getFileName().toString()));
		}
	}

	/** Whether the glossary file names a field the stored glossary lacks. */
	private boolean lacksFields(DictionaryForImport dict) {
		Long listId = ejbGlossList.find(dict.getDictCode()).getId();
		Element structure = XmlDataTransferBean.child(XmlDataTransferBean.parse(dict.getFile()).getDocumentElement(), "structure");
		return XmlDataTransferBean.children(structure, "field").stream()
				.anyMatch(field -> ejbGlossList.findField(field.getAttribute("code"), listId) == null);
	}

	/** Leaves in the glossary file only the records (and their access) whose codes are given. */
	private static void keepRecords(File file, Set<String> codes) {
		Document doc = XmlDataTransferBean.parse(file);
		for (String part : new String[] { "content", "access" })
			for (Element record : XmlDataTransferBean.children(XmlDataTransferBean.child(doc.getDocumentElement(), part), "record"))
				if (!codes.contains(record.getAttribute("code")))
					record.getParentNode().removeChild(record);
		XmlDataTransferBean.write(doc, file);
	}

	/** Gives the option's record of the glossary file the value, when the file gives it none. */
	private static void setOption(File file, String code, String value) {
		Document doc = XmlDataTransferBean.parse(file);
		for (Element record : XmlDataTransferBean.children(XmlDataTransferBean.child(doc.getDocumentElement(), "content"), "record"))
			if (code.equals(record.getAttribute("code")) && XmlDataTransferBean.children(record, "value").isEmpty()) {
				Element option = doc.createElement("value");
				option.setAttribute("field", "OPTIONVALUE");
				option.setTextContent(value);
				record.appendChild(option);
			}
		XmlDataTransferBean.write(doc, file);
	}

	private static void delete(Path dir) {
		if (dir == null)
			return;
		try (Stream<Path> paths = Files.walk(dir)) {
			paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Не удалена временная папка " + dir, e);
		}
	}
}
