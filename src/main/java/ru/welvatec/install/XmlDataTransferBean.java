/*
 * Moves glossaries and document types between XML files and the database. scanDirectory reads only
 * each file's code, name and section flags into a DataForImport; importData parses each file again
 * and applies it in three passes: glossary structures, then records and their access in reference
 * order, then document types. exportData writes the same format with flags set so that a later
 * import adds and updates but removes nothing. The static parse, write, child and children helpers
 * are package-visible and used by ShippedDataLoaderBean too, and progress goes to an optional
 * UpdateModel.
 */
package ru.welvatec.install;

import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Future;

import javax.ejb.AsyncResult;
import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ru.welvatec.GlossaryAddFieldTypes;
import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryDAO;
import ru.welvatec.GlossaryListController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.entity.AccessState;
import ru.welvatec.entity.AccessStep;
import ru.welvatec.entity.GlossAddFields;
import ru.welvatec.entity.GlossMetaData;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.GlossaryList;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.enums.DocSensitivity;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.general.UpdateModel;
import ru.welvatec.install.temporalEntity.DataForImport;
import ru.welvatec.install.temporalEntity.DictionaryForImport;
import ru.welvatec.install.temporalEntity.DocumentTypeForImport;
import ru.welvatec.install.temporalEntity.ExportDataSettings;
import ru.welvatec.install.temporalEntity.ExportDictionarySettings;
import ru.welvatec.install.temporalEntity.ExportDocumentTypeSettings;

@Stateless(name = "XmlDataTransfer")
public class XmlDataTransferBean implements XmlDataTransfer {

	/**
	 * Subfolders of a scanned folder; ShippedDataLoaderBean copies its shipped files into folders
	 * of the same names.
	 */
	static final String DICTS_DIR = "Dictionaries";
	static final String DOC_TYPES_DIR = "DocumentTypes";
	/**
	 * Dates are written and read as year-month-day text; a new SimpleDateFormat is made for each
	 * use.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	@PersistenceContext(unitName = "PbMainDAO")
	private EntityManager em;

	@EJB
	private GlossaryController ejbGloss;

	@EJB
	private GlossaryListController ejbGlossList;

	@EJB
	private PbDocumentTypeController ejbDocType;

	// ---------------------------------------------------------------- files

	static Document parse(File file) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
			// DOCTYPE declarations are rejected and entities are not expanded; any failure becomes
			// a BusinessLogicException naming the file.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setExpandEntityReferences(false);
			return factory.newDocumentBuilder().parse(file);
		} catch (Exception e) {
			throw new BusinessLogicException("Ошибка при чтении файла " + file.getName() + ": " + e.getMessage(), e);
		}
	}

	private static Document newDocument() {
		try {
			return DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().newDocument();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void write(Document doc, File file) {
		try {
			// Missing parent folders are created, so export can target a folder that does not
			// exist yet.
			file.getParentFile().mkdirs();
			TransformerFactory factory = TransformerFactory.newDefaultInstance();
			// The transformer may not fetch external DTDs; output is indented UTF-8.
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			Transformer t = factory.newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.transform(new DOMSource(doc), new StreamResult(file));
		} catch (Exception e) {
			throw new BusinessLogicException("Ошибка при записи файла " + file.getName() + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Only direct children with the name, in document order; a null parent gives an empty list, so
	 * a missing section reads as having no entries and calls like children(child(root, "fields"),
	 * "field") need no null check.
	 */
	static List<Element> children(Element parent, String name) {
		List<Element> ret = new ArrayList<Element>();
		if (parent == null)
			return ret;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && name.equals(n.getNodeName()))
				ret.add((Element) n);
		return ret;
	}

	static Element child(Element parent, String name) {
		List<Element> list = children(parent, name);
		// The first matching child, or null when there is none.
		return list.isEmpty() ? null : list.get(0);
	}

	private static Element add(Element parent, String name) {
		Element e = parent.getOwnerDocument().createElement(name);
		parent.appendChild(e);
		return e;
	}

	private static void attr(Element e, String name, Object value) {
		// Null values leave the attribute out, and attr(e, name) then reads the absence back as
		// null.
		if (value != null)
			e.setAttribute(name, value.toString());
	}

	private static String attr(Element e, String name) {
		// getAttribute returns "" for a missing attribute; this turns that case into null.
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	private static Boolean bool(Element e, String name) {
		// Absent gives null; "true" in any case gives TRUE and any other text gives FALSE.
		return e.hasAttribute(name) ? Boolean.valueOf(e.getAttribute(name)) : null;
	}

	private static java.sql.Date date(String text) {
		try {
			// The format is lenient, so a month of 13 rolls into the next year instead of failing;
			// only text that cannot be parsed at all raises the BusinessLogicException.
			return text == null ? null : new java.sql.Date(new SimpleDateFormat(DATE_FORMAT).parse(text).getTime());
		} catch (ParseException e) {
			throw new BusinessLogicException("Неверная дата %s", text);
		}
	}

	private static String text(java.util.Date date) {
		return date == null ? null : new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	private static File[] xmlFiles(File dir) {
		// Matches ".xml" in any case; a missing folder gives no files, and sorting makes the order
		// of reading stable.
		File[] files = dir.listFiles((d, name) -> name.toLowerCase().endsWith(".xml"));
		if (files == null)
			return new File[0];
		Arrays.sort(files);
		return files;
	}

	// ---------------------------------------------------------------- scan

	@Override
	@Asynchronous
	public Future<DataForImport> scanDirectory(File dir, UpdateModel updateModel) {
		// An exception thrown here reaches the caller through the Future's get, wrapped in an
		// ExecutionException.
		if (!dir.isDirectory())
			throw new BusinessLogicException("Не найдена папка %s", dir.getPath());
		DataForImport data = new DataForImport();
		File[] dicts = xmlFiles(new File(dir, DICTS_DIR));
		File[] types = xmlFiles(new File(dir, DOC_TYPES_DIR));
		if (updateModel != null)
			updateModel.setMax(dicts.length + types.length);
		int done = 0;
		for (File file : dicts) {
			Element root = parse(file).getDocumentElement();
			// Each section object is created only when its element exists; a null section later
			// makes importData skip that part of the file.
			DictionaryForImport dict = new DictionaryForImport(root.getAttribute("code"), attr(root, "visibleValue"), file);
			Element structure = child(root, "structure");
			if (structure != null) {
				dict.setDict(new DictionaryForImport.Dict());
				dict.getDict().setRemoveMissingFields(bool(structure, "removeMissingFields"));
			}
			Element content = child(root, "content");
			if (content != null) {
				dict.setDictContent(new DictionaryForImport.DictContent());
				dict.getDictContent().setModifyExisting(bool(content, "modifyExisting"));
				dict.getDictContent().setOverwriteHistory(bool(content, "overwriteHistory"));
			}
			Element access = child(root, "access");
			if (access != null) {
				dict.setDictAccess(new DictionaryForImport.DictAccess());
				dict.getDictAccess().setRemoveMissingAccess(bool(access, "removeMissingAccess"));
			}
			// Keyed by code, so a later file with the same code replaces the earlier one.
			data.getDictsForImport().put(dict.getDictCode(), dict);
			progress(updateModel, ++done, "Словарь " + dict.getDictCode());
		}
		for (File file : types) {
			Element root = parse(file).getDocumentElement();
			DocumentTypeForImport type = new DocumentTypeForImport(root.getAttribute("code"), attr(root, "visibleValue"), file);
			// Document type flags sit on the root element; an absent attribute leaves the flag
			// null.
			type.setRemoveMissingFields(bool(root, "removeMissingFields"));
			type.setRemoveMissingStates(bool(root, "removeMissingStates"));
			type.setRemoveMissingAccess(bool(root, "removeMissingAccess"));
			data.getDocTypesForImport().put(type.getDocTypeCode(), type);
			progress(updateModel, ++done, "Вид документов " + type.getDocTypeCode());
		}
		return new AsyncResult<DataForImport>(data);
	}

	/**
	 * Does nothing without a model, so scans and imports can run without a screen.
	 */
	private static void progress(UpdateModel updateModel, int done, String mess) {
		if (updateModel != null) {
			updateModel.setVal(done);
			updateModel.setMess(mess);
		}
	}

	// ---------------------------------------------------------------- import

	@Override
	@Asynchronous
	public Future<Object> importData(DataForImport data, UpdateModel updateModel) {
		if (updateModel != null)
			updateModel.setMax(data.getDictsForImport().size() * 2 + data.getDocTypesForImport().size());
		int done = 0;
		// The parsed roots are stored in the map's iteration order; the dicts list below comes
		// from a second iteration of the same unchanged map, so index i names the same glossary in
		// both.
		List<Element> roots = new ArrayList<Element>();
		// the glossaries and their fields first, so that the records find the glossaries they refer to
		for (DictionaryForImport dict : data.getDictsForImport().values()) {
			Element root = parse(dict.getFile()).getDocumentElement();
			roots.add(root);
			importDictStructure(root, dict);
			progress(updateModel, ++done, "Словарь " + dict.getDictCode());
		}
		// the records of a glossary after those of the glossaries its fields refer to
		List<DictionaryForImport> dicts = new ArrayList<DictionaryForImport>(data.getDictsForImport().values());
		// Indexes of glossaries in the order their records are loaded, filled by contentOrder.
		List<Integer> order = new ArrayList<Integer>();
		Set<Integer> visited = new HashSet<Integer>();
		for (int i = 0; i < dicts.size(); i++)
			contentOrder(i, dicts, roots, visited, order);
		for (int i : order) {
			DictionaryForImport dict = dicts.get(i);
			Element root = roots.get(i);
			importDictContent(root, dict);
			// Access comes after the records because importDictAccess skips codes that have no
			// record yet.
			importDictAccess(root, dict);
			progress(updateModel, ++done, "Записи словаря " + dict.getDictCode());
		}
		// Document types come last, so a field's dict attribute can name a glossary created in the
		// earlier passes.
		for (DocumentTypeForImport type : data.getDocTypesForImport().values()) {
			importDocType(parse(type.getFile()).getDocumentElement(), type);
			progress(updateModel, ++done, "Вид документов " + type.getDocTypeCode());
		}
		// The result carries no data; waiting on it only tells that the import ended or failed.
		return new AsyncResult<Object>(Boolean.TRUE);
	}

	/**
	 * Depth-first post-order: every glossary of this load that a field names through otherDict is
	 * added before the glossary itself. With A referring to B and B to C the order is C, B, A;
	 * references to glossaries outside the load are ignored.
	 */
	private static void contentOrder(int k, List<DictionaryForImport> dicts, List<Element> roots, Set<Integer> visited,
			List<Integer> order) {
		// Marking on entry ends cycles and self-references; in a cycle the glossary entered first
		// is added last.
		if (!visited.add(k))
			return;
		for (Element f : children(child(roots.get(k), "structure"), "field"))
			for (int j = 0; j < dicts.size(); j++)
				if (dicts.get(j).getDictCode().equals(attr(f, "otherDict")))
					contentOrder(j, dicts, roots, visited, order);
		order.add(k);
	}

	private Long dictId(String code) {
		return code == null ? null : ejbGlossList.find(code).getId();
	}

	private void importDictStructure(Element root, DictionaryForImport dict) {
		// An existing glossary is read again through the entity manager so that the setters below
		// change a managed entity and are written at the flush.
		GlossaryList list = ejbGlossList.findOrNull(dict.getDictCode());
		if (list == null) {
			list = ejbGlossList.createIfAbsent(new GlossaryList(attr(root, "visibleValue"), dict.getDictCode(), bool(root, "chronical")));
		} else {
			list = em.find(GlossaryList.class, list.getId());
			list.setVisibleValue(attr(root, "visibleValue"));
			list.setChronical(bool(root, "chronical"));
		}
		Element structure = child(root, "structure");
		// Without a structure element, or when the scan made no Dict object, the fields are left
		// as they are.
		if (structure == null || dict.getDict() == null)
			return;
		// Codes named by the file, used afterwards to find stored fields the file lacks.
		Set<String> codes = new HashSet<String>();
		for (Element f : children(structure, "field")) {
			codes.add(f.getAttribute("code"));
			GlossMetaData meta = ejbGlossList.findField(f.getAttribute("code"), list.getId());
			if (meta == null) {
				meta = ejbGlossList.addFieldIfAbsent(new GlossMetaData(bool(f, "chronical"), list.getId(), attr(f, "name"),
						f.getAttribute("type"), f.getAttribute("code"), bool(f, "required"), null));
			}
			// New and existing fields alike are then reloaded and overwritten from the file, so a
			// stored field takes the file's name, type and flags.
			meta = em.find(GlossMetaData.class, meta.getId());
			meta.setFieldName(attr(f, "name"));
			meta.setType(f.getAttribute("type"));
			meta.setChronical(bool(f, "chronical"));
			meta.setRequired(bool(f, "required"));
			// A missing referenced glossary is created with its code as its name and not
			// chronical; when its own file is handled later in this pass, the branch above updates
			// it.
			String other = attr(f, "otherDict");
			// the glossary referred to may come later in the same load
			meta.setOtherDictId(other == null ? null
					: ejbGlossList.createIfAbsent(new GlossaryList(other, other, false)).getId());
		}
		// Values of each removed field are bulk-deleted before the field's own record is removed.
		if (dict.getDict().getRemoveMissingFields()) {
			for (GlossMetaData meta : ejbGlossList.findAllFields(list.getId())) {
				if (!codes.contains(meta.getFieldCode())) {
					em.createQuery("delete from GlossAddFields f where f.metaDataId = :id").setParameter("id", meta.getId())
							.executeUpdate();
					em.remove(em.find(GlossMetaData.class, meta.getId()));
				}
			}
		}
		// Flushes so that the field lookups of the records pass see the new and changed fields.
		em.flush();
	}

	/**
	 * Converts a value's text by the field's type code: "12.50" for MONEY gives BigDecimal 12.50,
	 * and an unknown type code keeps the text. Bad numbers make Integer.valueOf or the BigDecimal
	 * constructor throw NumberFormatException.
	 */
	private Object parseValue(GlossMetaData meta, String text) {
		if (text == null)
			return null;
		GlossaryAddFieldTypes type = GlossaryAddFieldTypes.fromCode(meta.getType());
		if (type == null)
			return text;
		switch (type) {
		case INTEGER:
			return Integer.valueOf(text);
		case FLOAT:
		case MONEY:
			return new BigDecimal(text);
		case BOOLEAN:
			return Boolean.valueOf(text);
		case DATE:
			return date(text);
		// The text is the code of a record in the referenced glossary and is stored as that
		// record's id; a missing record fails the import.
		case OTHERDICT:
			Glossary ref = ejbGloss.findOrNull(meta.getOtherDictId(), text, null);
			if (ref == null)
				throw new BusinessLogicException("Не найдена запись %s справочника %s", text,
						ejbGlossList.find(meta.getOtherDictId()).getCode());
			return ref.getId();
		default:
			return text;
		}
	}

	private void importDictContent(Element root, DictionaryForImport dict) {
		Element content = child(root, "content");
		if (content == null || dict.getDictContent() == null)
			return;
		// The glossary exists at this point because the structure pass created every glossary of
		// the load.
		Long listId = ejbGlossList.find(dict.getDictCode()).getId();
		for (Element r : children(content, "record")) {
			String code = r.getAttribute("code");
			Glossary rec = ejbGloss.findOrNull(listId, code, null);
			boolean isNew = rec == null;
			// Existing records are left untouched unless modifyExisting is set; new ones are
			// always created.
			if (!isNew && !dict.getDictContent().getModifyExisting())
				continue;
			// With overwriteHistory, every stored value of the record is deleted first, so dated
			// values the file does not name are gone afterwards.
			if (!isNew && dict.getDictContent().getOverwriteHistory())
				em.createQuery("delete from GlossAddFields f where f.glossaryId = :id").setParameter("id", rec.getId())
						.executeUpdate();
			// the values grouped by the date they are valid from, stored from the earliest on
			Map<java.sql.Date, List<Element>> byDate = new TreeMap<java.sql.Date, List<Element>>();
			for (Element v : children(r, "value")) {
				// Values without a date go under GlossaryDAO.DATE_IN_PAST, so a record with
				// undated values and two dated ones is written in three groups.
				java.sql.Date d = v.hasAttribute("date") ? date(v.getAttribute("date")) : GlossaryDAO.DATE_IN_PAST;
				byDate.computeIfAbsent(d, k -> new ArrayList<Element>()).add(v);
			}
			// The record's own start date, DATE_IN_PAST when the file gives none.
			java.sql.Date begin = r.hasAttribute("dateBegin") ? date(r.getAttribute("dateBegin")) : GlossaryDAO.DATE_IN_PAST;
			if (isNew) {
				rec = ejbGloss.create(new Glossary(code, listId, attr(r, "description"), attr(r, "visibleValue")), begin);
			} else {
				// The existing record is loaded as of the start date, its names replaced and its
				// values cleared before saving; the loop below writes the values.
				rec = ejbGloss.find(rec.getId(), begin);
				rec.setVisibleValue(attr(r, "visibleValue"));
				rec.setDescription(attr(r, "description"));
				rec.getMapAddFields().clear();
				rec = ejbGloss.edit(rec, begin);
			}
			for (Map.Entry<java.sql.Date, List<Element>> e : byDate.entrySet()) {
				// For each date the record's version at that date is loaded, its values cleared,
				// the file's values of that date put in and saved with the date as their start;
				// fields the glossary lacks are skipped.
				Glossary dated = ejbGloss.find(rec.getId(), e.getKey());
				dated.getMapAddFields().clear();
				for (Element v : e.getValue()) {
					GlossMetaData meta = ejbGlossList.findField(v.getAttribute("field"), listId);
					if (meta == null)
						continue;
					// null="true" stores a null value, distinct from an element whose text is
					// empty.
					String text = Boolean.TRUE.equals(bool(v, "null")) ? null : v.getTextContent();
					ejbGloss.putAddFieldValue(dated, meta.getFieldCode(), parseValue(meta, text));
				}
				ejbGloss.edit(dated, e.getKey());
			}
		}
	}

	private void importDictAccess(Element root, DictionaryForImport dict) {
		Element access = child(root, "access");
		if (access == null || dict.getDictAccess() == null)
			return;
		Long listId = ejbGlossList.find(dict.getDictCode()).getId();
		for (Element r : children(access, "record")) {
			Glossary rec = ejbGloss.findOrNull(listId, r.getAttribute("code"), null);
			if (rec == null)
				continue;
			Set<String> roles = new LinkedHashSet<String>();
			// Without removeMissingAccess the stored roles are kept and the file's are added; with
			// it the file's roles replace them. Records the glossary lacks are skipped above.
			if (!dict.getDictAccess().getRemoveMissingAccess())
				roles.addAll(ejbGloss.findAllRolesHavingAccess(rec.getId()));
			// The linked set drops repeated roles and keeps their order.
			for (Element role : children(r, "role"))
				roles.add(role.getTextContent().trim());
			ejbGloss.updateAccess(rec.getId(), roles);
		}
	}

	private void importDocType(Element root, DocumentTypeForImport imp) {
		PbDocumentType type = ejbDocType.findOrNull(imp.getDocTypeCode());
		if (type == null) {
			type = ejbDocType.create(new PbDocumentType(imp.getDocTypeCode(), attr(root, "visibleValue")), false);
		}
		type.setVisibleValue(attr(root, "visibleValue"));
		// The sensitivity is an enum constant's name; an unknown name makes valueOf throw, and an
		// absent attribute clears the sensitivity.
		type.setSensitivity(root.hasAttribute("sensitivity") ? DocSensitivity.valueOf(root.getAttribute("sensitivity")) : null);
		type.setFlat(bool(root, "flat"));
		String rightsParent = attr(root, "rightsParent");
		// The rights parent is named by code and must already exist as a document type.
		type.setRightsParentId(rightsParent == null ? null : ejbDocType.find(rightsParent).getId());
		type = ejbDocType.edit(type);
		Long typD = type.getId();

		Set<String> fieldCodes = new HashSet<String>();
		// New fields are persisted with their glossary resolved by code; existing ones are
		// reloaded as managed entities and overwritten from the file.
		for (Element f : children(child(root, "fields"), "field")) {
			fieldCodes.add(f.getAttribute("code"));
			PbDocumentFieldDescription fd = ejbDocType.findField(type.getCode(), f.getAttribute("code"));
			if (fd == null) {
				fd = new PbDocumentFieldDescription(typD, f.getAttribute("code"), attr(f, "name"), f.getAttribute("type"),
						dictId(attr(f, "dict")), bool(f, "required"));
				em.persist(fd);
			} else {
				fd = em.find(PbDocumentFieldDescription.class, fd.getId());
				fd.setFieldName(attr(f, "name"));
				fd.setType(f.getAttribute("type"));
				fd.setDictId(dictId(attr(f, "dict")));
				fd.setRequired(bool(f, "required"));
			}
		}
		if (imp.getRemoveMissingFields()) {
			for (PbDocumentFieldDescription fd : ejbDocType.findAllFields(typD))
				if (!fieldCodes.contains(fd.getFieldCode()))
					em.remove(em.find(PbDocumentFieldDescription.class, fd.getId()));
		}
		// Pushes the field changes to the database before the states are handled through the
		// controller.
		em.flush();

		Set<String> stateCodes = new HashSet<String>();
		for (Element s : children(child(root, "states"), "state")) {
			stateCodes.add(s.getAttribute("code"));
			State state = ejbDocType.findStateOrNull(typD, s.getAttribute("code"));
			// Missing states are added and existing ones get the file's name and flags.
			if (state == null) {
				ejbDocType.addState(new State(s.getAttribute("code"), attr(s, "visibleValue"), typD, bool(s, "terminal"),
						bool(s, "checkFields")));
			} else {
				state.setVisibleValue(attr(s, "visibleValue"));
				state.setTerminal(bool(s, "terminal"));
				state.setCheckFields(bool(s, "checkFields"));
				ejbDocType.editState(state);
			}
		}
		if (imp.getRemoveMissingStates()) {
			for (State state : ejbDocType.findAllStates(typD))
				if (!stateCodes.contains(state.getCode()))
					ejbDocType.removeState(state);
		}

		// A second pass over the states, run once every state of the file exists, so findState
		// finds each one.
		for (Element s : children(child(root, "states"), "state")) {
			State state = ejbDocType.findState(typD, s.getAttribute("code"));
			Set<String> read = new LinkedHashSet<String>();
			Set<String> change = new LinkedHashSet<String>();
			// Unless access is replaced, stored rights are kept: a row with canChange TRUE counts
			// as change, any other as read.
			if (!imp.getRemoveMissingAccess()) {
				for (AccessState a : stateAccess(state.getId()))
					(Boolean.TRUE.equals(a.getCanChange()) ? change : read).add(a.getRoleCode());
			}
			for (Element a : children(s, "read"))
				read.add(a.getTextContent().trim());
			for (Element a : children(s, "change"))
				change.add(a.getTextContent().trim());
			// A role with both rights keeps only change: read {A, B} with change {B} leaves read
			// {A}.
			read.removeAll(change);
			ejbDocType.updateAccessState(state.getId(), read, change);
		}
		// Both ends of a step must be states of this type; roles are merged or replaced as for
		// glossary records.
		for (Element st : children(child(root, "steps"), "step")) {
			State from = ejbDocType.findState(typD, st.getAttribute("from"));
			State to = ejbDocType.findState(typD, st.getAttribute("to"));
			Set<String> roles = new LinkedHashSet<String>();
			if (!imp.getRemoveMissingAccess())
				roles.addAll(ejbDocType.findStepRoles(from.getId(), to.getId()));
			for (Element r : children(st, "role"))
				roles.add(r.getTextContent().trim());
			ejbDocType.updateAccessStep(from.getId(), to.getId(), roles);
		}
	}

	/**
	 * Ordered by role code, so exported files list rights in a stable order.
	 */
	private List<AccessState> stateAccess(Long stateId) {
		return em.createQuery("select a from AccessState a where a.stateId = :id order by a.roleCode", AccessState.class)
				.setParameter("id", stateId).getResultList();
	}

	// ---------------------------------------------------------------- export

	@Override
	public void exportData(ExportDataSettings settings) {
		// Only entries marked for export are written, each to its code plus ".xml" in the glossary
		// folder.
		for (ExportDictionarySettings dictSet : settings.getDictsSettings().values()) {
			if (Boolean.TRUE.equals(dictSet.getExport()))
				write(exportDict(dictSet), new File(settings.getPathDicts(), dictSet.getDictCode() + ".xml"));
		}
		for (ExportDocumentTypeSettings typeSet : settings.getDocsSettings().values()) {
			if (Boolean.TRUE.equals(typeSet.getExport()))
				write(exportDocType(typeSet.getDocTypeCode()), new File(settings.getPathDocTypes(), typeSet.getDocTypeCode() + ".xml"));
		}
	}

	private String valueText(GlossAddFields f) {
		Object value = f.obtainValue();
		if (value == null)
			return null;
		// Dates go out as year-month-day text and BigDecimals without an exponent, so 1E+3 is
		// written as "1000".
		if (value instanceof java.util.Date)
			return text((java.util.Date) value);
		if (value instanceof BigDecimal)
			return ((BigDecimal) value).toPlainString();
		// A reference is written as the referenced record's code, which parseValue turns back into
		// an id in the other installation.
		if (GlossaryAddFieldTypes.OTHERDICT.getCode().equals(f.getMetaData().getType()))
			return ejbGloss.find((Long) value, null).getCode();
		return value.toString();
	}

	Document exportDict(ExportDictionarySettings set) {
		GlossaryList list = ejbGlossList.find(set.getDictCode());
		Document doc = newDocument();
		Element root = doc.createElement("dictionary");
		doc.appendChild(root);
		attr(root, "code", list.getCode());
		attr(root, "visibleValue", list.getVisibleValue());
		attr(root, "chronical", list.getChronical());
		Element structure = add(root, "structure");
		// Exported flags never remove anything on import: fields and access are kept, and existing
		// records are updated.
		attr(structure, "removeMissingFields", false);
		// Ids of password fields; the fields are still exported, only their values are left out.
		Set<Long> secret = new HashSet<Long>();
		for (GlossMetaData meta : ejbGlossList.findAllFields(list.getId())) {
			Element f = add(structure, "field");
			attr(f, "code", meta.getFieldCode());
			attr(f, "name", meta.getFieldName());
			attr(f, "type", meta.getType());
			attr(f, "chronical", meta.getChronical());
			attr(f, "required", meta.getRequired());
			attr(f, "otherDict", meta.getOtherDictId() == null ? null : ejbGlossList.find(meta.getOtherDictId()).getCode());
			// passwords are not written to files
			if (GlossaryAddFieldTypes.PASSWORD.getCode().equals(meta.getType())
					|| GlossaryAddFieldTypes.PASSWORD_HASH.getCode().equals(meta.getType()))
				secret.add(meta.getId());
		}
		Element content = add(root, "content");
		attr(content, "modifyExisting", true);
		// With history, the import replaces the stored history with the file's; without it, values
		// are added over it.
		attr(content, "overwriteHistory", set.getWithHistory());
		Element access = add(root, "access");
		attr(access, "removeMissingAccess", false);
		// onlyActive limits the export to active records; otherwise every record is written.
		List<Glossary> records = Boolean.TRUE.equals(set.getOnlyActive()) ? ejbGloss.findAllActive(list.getId(), null)
				: ejbGloss.findAll(list.getId(), null);
		for (Glossary rec : records) {
			Element r = add(content, "record");
			attr(r, "code", rec.getCode());
			attr(r, "visibleValue", rec.getVisibleValue());
			attr(r, "description", rec.getDescription());
			attr(r, "dateBegin", text(rec.getDateBegin()));
			// With history every stored value is written; otherwise only the record's current
			// values.
			List<GlossAddFields> values = Boolean.TRUE.equals(set.getWithHistory()) ? ejbGloss.obtainAllFields(rec)
					: new ArrayList<GlossAddFields>(rec.getMapAddFields().values());
			for (GlossAddFields f : values) {
				if (f.getMetaData() == null || secret.contains(f.getMetaData().getId()))
					continue;
				Element v = add(r, "value");
				attr(v, "field", f.getMetaData().getFieldCode());
				// Only chronical fields carry a date; other values are imported under
				// DATE_IN_PAST.
				if (Boolean.TRUE.equals(set.getWithHistory()) && Boolean.TRUE.equals(f.getMetaData().getChronical()))
					attr(v, "date", text(f.getDat()));
				String text = valueText(f);
				// A null value is marked with null="true" so the import stores null instead of
				// empty text.
				if (text == null)
					attr(v, "null", true);
				else
					v.setTextContent(text);
			}
			// A record gets an access entry only when some role has access to it.
			List<String> roles = ejbGloss.findAllRolesHavingAccess(rec.getId());
			if (!roles.isEmpty()) {
				Element a = add(access, "record");
				attr(a, "code", rec.getCode());
				for (String role : roles)
					add(a, "role").setTextContent(role);
			}
		}
		return doc;
	}

	Document exportDocType(String code) {
		PbDocumentType type = ejbDocType.find(code);
		Document doc = newDocument();
		Element root = doc.createElement("documentType");
		doc.appendChild(root);
		attr(root, "code", type.getCode());
		attr(root, "visibleValue", type.getVisibleValue());
		attr(root, "sensitivity", type.getSensitivity());
		attr(root, "flat", type.getFlat());
		attr(root, "rightsParent", type.getRightsParentId() == null ? null : ejbDocType.find(type.getRightsParentId()).getCode());
		// All three removal flags are false, so importing the file only adds and updates fields,
		// states and rights.
		attr(root, "removeMissingFields", false);
		attr(root, "removeMissingStates", false);
		attr(root, "removeMissingAccess", false);
		Element fields = add(root, "fields");
		for (PbDocumentFieldDescription fd : ejbDocType.findAllFields(type.getId())) {
			Element f = add(fields, "field");
			attr(f, "code", fd.getFieldCode());
			attr(f, "name", fd.getFieldName());
			attr(f, "type", fd.getType());
			attr(f, "dict", fd.getDictId() == null ? null : ejbGlossList.find(fd.getDictId()).getCode());
			attr(f, "required", fd.getRequired());
		}
		Element states = add(root, "states");
		List<State> all = ejbDocType.findAllStates(type.getId());
		for (State state : all) {
			Element s = add(states, "state");
			attr(s, "code", state.getCode());
			attr(s, "visibleValue", state.getVisibleValue());
			attr(s, "terminal", state.getTerminal());
			attr(s, "checkFields", state.getCheckFields());
			for (AccessState a : stateAccess(state.getId()))
				add(s, Boolean.TRUE.equals(a.getCanChange()) ? "change" : "read").setTextContent(a.getRoleCode());
		}
		Element steps = add(root, "steps");
		// Every ordered pair of states is queried, a state with itself included: 5 states cost 25
		// calls, and only pairs with roles are written, their roles sorted.
		for (State from : all) {
			for (State to : all) {
				List<String> roles = new ArrayList<String>(ejbDocType.findStepRoles(from.getId(), to.getId()));
				if (roles.isEmpty())
					continue;
				Collections.sort(roles);
				Element st = add(steps, "step");
				attr(st, "from", from.getCode());
				attr(st, "to", to.getCode());
				for (String role : roles)
					add(st, "role").setTextContent(role);
			}
		}
		return doc;
	}
}
