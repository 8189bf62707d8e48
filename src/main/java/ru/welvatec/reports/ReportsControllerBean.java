/*
 * Makes Word reports with docx4j and keeps the records that reports use. A template's bytes are
 * read from the report folder once and kept in the static DOCX_TEMPLATES map shared by every
 * instance; each fill loads a fresh package from them, replaces its ${name} variables with the
 * data's values and saves it to the caller's stream. Merging appends each later body to the first
 * document through carriedContent, which brings its lists, images and external links over under
 * new ids. Report packages are glossary records linked to their templates by
 * ReportPackageTemplates records; style templates, report templates and images are JPA entities
 * found by code.
 */
package ru.welvatec.reports;

import javax.xml.bind.JAXBException;

import org.docx4j.openpackaging.exceptions.Docx4JException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import org.docx4j.Docx4J;
import org.docx4j.XmlUtils;
import org.docx4j.jaxb.Context;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.BinaryPart;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.openpackaging.parts.WordprocessingML.NumberingDefinitionsPart;
import org.docx4j.openpackaging.parts.relationships.RelationshipsPart;
import org.docx4j.relationships.Relationship;
import org.docx4j.wml.Br;
import org.docx4j.wml.Numbering;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.R;
import org.docx4j.wml.STBrType;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryListController;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.service.PbService;

@Stateless(name = "ReportsController")
public class ReportsControllerBean implements ReportsController {

	/** The Word templates read, by their file. */
	private static final Map<String, byte[]> DOCX_TEMPLATES = new java.util.concurrent.ConcurrentHashMap<>();

	/**
	 * Used by byCode, persist and merge for the style templates, report templates and images.
	 */
	@javax.persistence.PersistenceContext(unitName = "PbMainDAO")
	private javax.persistence.EntityManager em;

	@EJB
	private PbService ejbService;

	@EJB
	private GlossaryController ejbGloss;

	@EJB
	private GlossaryListController ejbGlossList;

	/** A value as the report shows it: a date as the program writes it (15.03.1985), nothing as an empty text. */
	private static String text(Object value) {
		// A new SimpleDateFormat is made on each call because that class keeps state while
		// formatting and is not meant to be shared between threads.
		return value == null ? "" : value instanceof java.util.Date
				? new java.text.SimpleDateFormat("dd.MM.yyyy").format((java.util.Date) value) : value.toString();
	}

	/** The data as names and texts: a map's entries or a bean's readable properties. */
	static Map<String, String> values(Object data) {
		Map<String, String> values = new HashMap<>();
		// Map keys go through String.valueOf, so a null key becomes the name "null".
		if (data instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet())
				values.put(String.valueOf(e.getKey()), text(e.getValue()));
			return values;
		}
		// Null data reaches data.getClass() here, and that NullPointerException, like a getter
		// that throws, ends as a BusinessLogicException.
		try {
			// The Introspector stops at Object, so getClass gives no "class" entry; write-only
			// properties have no getter and are skipped.
			for (PropertyDescriptor pd : Introspector.getBeanInfo(data.getClass(), Object.class).getPropertyDescriptors()) {
				if (pd.getReadMethod() == null)
					continue;
				Object value = pd.getReadMethod().invoke(data);
				values.put(pd.getName(), text(value));
			}
		} catch (Exception e) {
			throw new BusinessLogicException("Данные отчета не читаются", e);
		}
		return values;
	}

	@Override
	public void fillReportXDocReport(String templateCode, Object data, ByteArrayOutputStream out) {
		// For the code "act" the file is act.docx in the folder of the general option PATH_REPORT.
		File template = new File(ejbService.obtainFolderPath("PATH_REPORT"), templateCode + ".docx");
		// The file is checked on every call, so a template removed from the folder fails even
		// while its bytes are still cached.
		if (!template.isFile())
			throw new BusinessLogicException("Не найден шаблон отчета " + template.getPath());
		try {
			// Keyed by the full path: a template changed on disk is not read again until
			// clearDocxReportTemplatesCache empties the map; two first calls at once may both read
			// the file, and the later put is kept.
			byte[] bytes = DOCX_TEMPLATES.get(template.getPath());
			if (bytes == null) {
				bytes = java.nio.file.Files.readAllBytes(template.toPath());
				DOCX_TEMPLATES.put(template.getPath(), bytes);
			}
			// A new package is loaded from the cached bytes each time, so the replacements never
			// touch the cached template.
			WordprocessingMLPackage doc = WordprocessingMLPackage.load(new java.io.ByteArrayInputStream(bytes));
			// a name the data does not hold prints empty (docx4j writes the name itself)
			doc.getMainDocumentPart().variableReplace(new HashMap<String, String>(values(data)) {
				// Only get is overridden: with data {name=Ivan} a run "${name} ${phone}" becomes
				// "Ivan " because the missing phone gives the empty text.
				@Override
				public String get(Object key) {
					return getOrDefault(key, "");
				}
			});
			doc.save(out);
		} catch (Exception e) {
			// Any failure after the file check, in parsing, replacing or saving, is wrapped with
			// the template code.
			throw new BusinessLogicException("Ошибка при формировании отчета " + templateCode, e);
		}
	}

	@Override
	public ReportTypeValue convertDocxToPDF(ReportTypeValue docx) {
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		try {
			// The bytes are parsed as Word whatever getType says; toByteArray copies them, so the
			// input value is left as it was.
			WordprocessingMLPackage doc = WordprocessingMLPackage.load(new java.io.ByteArrayInputStream(docx.getOut().toByteArray()));
			Docx4J.toPDF(doc, pdf);
		} catch (Exception e) {
			throw new BusinessLogicException("Ошибка при преобразовании отчета в PDF", e);
		}
		return new ReportTypeValue(pdf, ReportOutputType.PDF);
	}

	@Override
	public void mergeDocxDocuments(List<InputStream> docs, OutputStream out) throws JAXBException, Docx4JException {
		// An empty list fails before anything is read; a single document is just loaded and saved
		// again.
		if (docs.isEmpty())
			throw new BusinessLogicException("Нет документов для объединения");
		try {
			// The first document is the base: its styles and section settings stay, and the later
			// ones bring only their body content, lists, images and external links.
			WordprocessingMLPackage first = WordprocessingMLPackage.load(docs.get(0));
			ObjectFactory factory = new ObjectFactory();
			// The streams are read in list order and not closed here; three documents give first,
			// page break, second, page break, third.
			for (InputStream in : docs.subList(1, docs.size())) {
				WordprocessingMLPackage next = WordprocessingMLPackage.load(in);
				// The page break is a paragraph holding one run with a br of type page, placed
				// before each later body so that it starts a new page.
				Br pageBreak = factory.createBr();
				pageBreak.setType(STBrType.PAGE);
				R run = factory.createR();
				run.getContent().add(pageBreak);
				P paragraph = factory.createP();
				paragraph.getContent().add(run);
				first.getMainDocumentPart().getContent().add(paragraph);
				// carriedContent shifts ids by what first already holds, so doing the documents
				// one after another keeps each new set of ids above the ones added before.
				first.getMainDocumentPart().getContent().addAll(carriedContent(first, next));
			}
			first.save(out);
		} catch (Exception e) {
			// Every failure, the declared JAXBException and Docx4JException too, leaves as a
			// BusinessLogicException.
			throw new BusinessLogicException("Ошибка при объединении документов", e);
		}
	}

	/**
	 * The body of a later document as the first one can hold it: the images and links its content refers to are added
	 * to the first document's main part, its lists to the first's numbering, and the content names them by the ids
	 * they have there.
	 */
	private static List<Object> carriedContent(WordprocessingMLPackage first, WordprocessingMLPackage next)
			throws Docx4JException, JAXBException {
		MainDocumentPart main = first.getMainDocumentPart(), nextMain = next.getMainDocumentPart();
		// Stays zero when the later document has no numbering, so its numId references are left
		// unchanged.
		BigInteger numShift = BigInteger.ZERO;
		if (nextMain.getNumberingDefinitionsPart() != null) {
			// A first document without a numbering part gets an empty one, so the later lists have
			// somewhere to go.
			if (main.getNumberingDefinitionsPart() == null) {
				NumberingDefinitionsPart numbering = new NumberingDefinitionsPart();
				numbering.setJaxbElement(new ObjectFactory().createNumbering());
				main.addTargetPart(numbering);
			}
			Numbering lists = main.getNumberingDefinitionsPart().getJaxbElement();
			Numbering nextLists = nextMain.getNumberingDefinitionsPart().getJaxbElement();
			// abstractShift is one above first's highest abstractNumId (0 when it has none, as the
			// reduce starts at -1); numShift is first's highest numId, 0 when none. Example: first
			// has abstract 0,1 and num 1,2; later abstract 0 and num 1 become abstract 2 and num 3
			// pointing to abstract 2.
			BigInteger abstractShift = lists.getAbstractNum().stream().map(Numbering.AbstractNum::getAbstractNumId)
					.reduce(BigInteger.valueOf(-1), BigInteger::max).add(BigInteger.ONE);
			numShift = lists.getNum().stream().map(Numbering.Num::getNumId).reduce(BigInteger.ZERO, BigInteger::max);
			// The later document's JAXB objects are renumbered in place and added to first's
			// lists, so this call changes the later package too.
			for (Numbering.AbstractNum list : nextLists.getAbstractNum()) {
				list.setAbstractNumId(list.getAbstractNumId().add(abstractShift));
				lists.getAbstractNum().add(list);
			}
			for (Numbering.Num list : nextLists.getNum()) {
				list.setNumId(list.getNumId().add(numShift));
				// Each num's link to its abstract list gets the same shift as the abstract lists,
				// which keeps every pair together.
				list.getAbstractNumId().setVal(list.getAbstractNumId().getVal().add(abstractShift));
				lists.getNum().add(list);
			}
		}
		Map<String, String> ids = new HashMap<>();
		// The references are rewritten in a DOM copy of the later body, which is unmarshalled
		// again at the end.
		org.w3c.dom.Document xml = XmlUtils.marshaltoW3CDomDocument(nextMain.getJaxbElement());
		// Catches DrawingML image embeds and links, VML images, hyperlinks by relationship id and
		// list numbers; the list numbers are told apart by their attribute name val.
		for (org.w3c.dom.Node ref : XmlUtils.xpath(xml, "//a:blip/@r:embed | //a:blip/@r:link | //v:imagedata/@r:id"
				+ " | //w:hyperlink/@r:id | //w:numId/@w:val")) {
			if (ref.getLocalName().equals("val")) {
				// list 0 is no list
				if (!ref.getNodeValue().equals("0"))
					ref.setNodeValue(new BigInteger(ref.getNodeValue()).add(numShift).toString());
				continue;
			}
			// ids maps a target of the later document to the id it got in first, so a target
			// referred to several times is added once and every reference gets that same id.
			Relationship rel = nextMain.getRelationshipsPart().getRelationshipByID(ref.getNodeValue());
			if (!ids.containsKey(rel.getTarget())) {
				Relationship added;
				// An external target has no part to copy: its relationship is copied with the id
				// cleared, because that id may already be taken in first.
				if ("External".equals(rel.getTargetMode())) {
					added = XmlUtils.deepCopy(rel, Context.jcRelationships);
					added.setId(null);
					main.getRelationshipsPart().addRelationship(added);
				} else {
					// An internal target is handled as a binary part; RENAME_IF_NAME_EXISTS gives
					// it a new name when first already has a part of that name, as when both
					// documents hold media/image1.png.
					BinaryPart image = (BinaryPart) nextMain.getRelationshipsPart().getPart(rel);
					image.getBuffer(); // docx4j reads the bytes when asked, by the name in the later document's file
					added = main.addTargetPart(image, RelationshipsPart.AddPartBehaviour.RENAME_IF_NAME_EXISTS);
				}
				ids.put(rel.getTarget(), added.getId());
			}
			ref.setNodeValue(ids.get(rel.getTarget()));
		}
		// The rewritten DOM is read back into docx4j objects, and the body's content list is what
		// the caller appends.
		return ((org.docx4j.wml.Document) XmlUtils.unmarshal(xml)).getBody().getContent();
	}

	@Override
	public void savePackageReport(Glossary reportPackage, List<Long> templateIds) {
		// A package without id is created, one with id is edited; the returned record gives the
		// id, code and visible value used below.
		Glossary pack = reportPackage.getId() == null ? ejbGloss.create(reportPackage, null) : ejbGloss.edit(reportPackage, null);
		// All old links go before the new ones are made, so the stored order is exactly
		// templateIds; an empty list leaves no templates, and a repeated id gives two links.
		removeTemplateLinks(pack.getId());
		Long dictId = ejbGlossList.find("ReportPackageTemplates").getId();
		int order = 0;
		for (Long templateId : templateIds) {
			order++;
			// For package code P and templates [7, 9] the links are P_1 (SortOrder 00001) and P_2
			// (00002).
			Glossary link = new Glossary(pack.getCode() + "_" + order, dictId, null,
					pack.getVisibleValue() + " " + order);
			ejbGloss.putAddFieldValue(link, "Package", pack.getId());
			ejbGloss.putAddFieldValue(link, "ReportTemplate", templateId);
			// Five digits with leading zeros make a text sort agree with the numbers: 00002 comes
			// before 00010, where 2 would follow 10.
			ejbGloss.putAddFieldValue(link, "SortOrder", String.format("%05d", order));
			ejbGloss.create(link, null);
		}
	}

	@Override
	public void deletePackageReport(Long packageId) {
		// The links are removed first, then the package record itself.
		removeTemplateLinks(packageId);
		ejbGloss.remove(ejbGloss.find(packageId));
	}

	/** Removes the package's links to its templates (records of ReportPackageTemplates). */
	private void removeTemplateLinks(Long packageId) {
		// The filter maps the field Package to the set of values it may hold, here only this
		// package's id.
		Map<String, Set> byPackage = new HashMap<>();
		Set<Long> ids = new HashSet<>();
		ids.add(packageId);
		byPackage.put("Package", ids);
		for (Glossary link : ejbGloss.findAll("ReportPackageTemplates", null, byPackage, null, false))
			ejbGloss.remove(link);
	}

	private <T> T byCode(Class<T> type, String code) {
		// The entity is named by the class's simple name, JPA's default entity name; with several
		// rows of one code the first returned is used, with none the result is null.
		List<T> found = em.createQuery("select x from " + type.getSimpleName() + " x where x.code = :code", type)
				.setParameter("code", code).getResultList();
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public ru.welvatec.entity.reports.StyleTemplate findStyleTemplate(String code) {
		return byCode(ru.welvatec.entity.reports.StyleTemplate.class, code);
	}

	@Override
	public void createStyleTemplate(ru.welvatec.entity.reports.StyleTemplate template) {
		// persist is for a new entity; a changed one goes through the edit methods.
		em.persist(template);
	}

	@Override
	public void editStyleTemplate(ru.welvatec.entity.reports.StyleTemplate template) {
		// merge's managed copy is not returned, so the caller's object stays detached after the
		// edit.
		em.merge(template);
	}

	@Override
	public ru.welvatec.entity.reports.ReportTemplate findReportTemplate(String code) {
		return byCode(ru.welvatec.entity.reports.ReportTemplate.class, code);
	}

	@Override
	public void createReportTemplate(ru.welvatec.entity.reports.ReportTemplate template) {
		em.persist(template);
	}

	@Override
	public void editReportTemplate(ru.welvatec.entity.reports.ReportTemplate template) {
		em.merge(template);
	}

	@Override
	public ru.welvatec.entity.reports.Image findImage(String code) {
		return byCode(ru.welvatec.entity.reports.Image.class, code);
	}

	@Override
	public void createImage(ru.welvatec.entity.reports.Image image) {
		em.persist(image);
	}

	@Override
	public void editImage(ru.welvatec.entity.reports.Image image) {
		em.merge(image);
	}

	@Override
	public void clearDocxReportTemplatesCache() {
		// Only the kept bytes are dropped; a fill running at that moment may put its template
		// back.
		DOCX_TEMPLATES.clear();
	}
}
