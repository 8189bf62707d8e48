/*
 * Builds two small Word letters in memory, merges them with
 * ReportsControllerBean.mergeDocxDocuments, reloads the merged package and follows each reference
 * in its body back to the part it names. Each image's r:embed must lead to that letter's own image
 * bytes. The hyperlink's r:id must lead to an external relationship with the second letter's
 * address. Each list paragraph's numId must lead, through the numbering part, to its own letter's
 * number format. Both letters use numId 1 over abstractNum 0, so the merge has to tell the two
 * lists apart for the formats to come out as decimal, then upperRoman.
 */
package ru.welvatec.reports;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.docx4j.XmlUtils;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.BinaryPart;
import org.docx4j.openpackaging.parts.WordprocessingML.BinaryPartAbstractImage;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.openpackaging.parts.WordprocessingML.NumberingDefinitionsPart;
import org.docx4j.openpackaging.parts.relationships.Namespaces;
import org.docx4j.relationships.Relationship;
import org.docx4j.wml.Numbering;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.R;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Node;

/**
 * Letters merged into one document for download (LettersToSendMB, LettersToSendMB06): a later letter's image, link and
 * numbered list are its own in the merged document, not missing nor the first letter's.
 */
class ReportsControllerBeanMergeTest {

	/**
	 * Declared on every unmarshalled fragment, since each fragment is parsed alone and its w: and
	 * r: prefixes must resolve there.
	 */
	private static final String NS = "xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\" "
			+ "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"";

	@Test
	void aLaterLettersImageLinkAndListAreItsOwnInTheMergedDocument() throws Exception {
		// Two colours give two PNGs with different bytes, so an image that resolves to the other
		// letter's part fails the byte comparison.
		byte[] red = png(Color.RED), blue = png(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The first letter is red, decimal and has no link; the second is blue, upperRoman and
		// linked, so each check below can tell which letter a reference came from.
		new ReportsControllerBean().mergeDocxDocuments(Arrays.asList(new ByteArrayInputStream(letter(red, "decimal", null)),
				new ByteArrayInputStream(letter(blue, "upperRoman", "https://bank.example/letters"))), out);

		// Reloading from the written bytes checks the saved package, with its relationships
		// resolved as a reader of the file would resolve them.
		MainDocumentPart merged = WordprocessingMLPackage.load(new ByteArrayInputStream(out.toByteArray()))
				.getMainDocumentPart();
		org.w3c.dom.Document xml = XmlUtils.marshaltoW3CDomDocument(merged.getJaxbElement());
		// XPath returns nodes in document order, so index 0 is the first letter's image and index
		// 1 is the second's.
		List<Node> images = XmlUtils.xpath(xml, "//a:blip/@r:embed");
		assertEquals(2, images.size());
		assertArrayEquals(red, ((BinaryPart) merged.getRelationshipsPart().getPart(images.get(0).getNodeValue())).getBytes());
		assertArrayEquals(blue, ((BinaryPart) merged.getRelationshipsPart().getPart(images.get(1).getNodeValue())).getBytes());

		// Only the second letter has a link, so the first match is its hyperlink, and its id is
		// looked up in the merged main part's relationships.
		Relationship link = merged.getRelationshipsPart()
				.getRelationshipByID(XmlUtils.xpath(xml, "//w:hyperlink/@r:id").get(0).getNodeValue());
		assertEquals("https://bank.example/letters", link.getTarget());
		assertEquals("External", link.getTargetMode());

		// The first numId comes from the first letter's list item and the second from the
		// second's; if the second still pointed at the first letter's definition, format would
		// return decimal twice.
		List<Node> lists = XmlUtils.xpath(xml, "//w:numId/@w:val");
		assertEquals(Arrays.asList("decimal", "upperRoman"),
				Arrays.asList(format(merged, lists.get(0).getNodeValue()), format(merged, lists.get(1).getNodeValue())));
	}

	/** A letter of an image, an item of a list numbered in the format given and, if given, a link. */
	private static byte[] letter(byte[] image, String listFormat, String url) throws Exception {
		// Each letter is a fresh package holding a greeting paragraph, an inline image paragraph,
		// a one-item list and, when a url is given, a linked paragraph, saved to bytes as a .docx.
		WordprocessingMLPackage doc = WordprocessingMLPackage.createPackage();
		MainDocumentPart main = doc.getMainDocumentPart();
		main.addParagraphOfText("Уважаемый клиент!");
		ObjectFactory factory = new ObjectFactory();
		org.docx4j.wml.Drawing drawing = factory.createDrawing();
		// The image becomes its own part of the package and is placed inline inside a drawing, run
		// and paragraph; the two numbers are ids for the inline shape.
		drawing.getAnchorOrInline()
				.add(BinaryPartAbstractImage.createImagePart(doc, image).createImageInline("image", "image", 1, 2, false));
		R run = factory.createR();
		run.getContent().add(drawing);
		P paragraph = factory.createP();
		paragraph.getContent().add(run);
		main.addObject(paragraph);

		NumberingDefinitionsPart numbering = new NumberingDefinitionsPart();
		// One abstract list, 0, whose first level uses the given format, and one concrete list,
		// numId 1, that points at it.
		numbering.setJaxbElement((Numbering) XmlUtils.unmarshalString("<w:numbering " + NS + ">"
				+ "<w:abstractNum w:abstractNumId=\"0\"><w:lvl w:ilvl=\"0\"><w:start w:val=\"1\"/><w:numFmt w:val=\""
				+ listFormat + "\"/><w:lvlText w:val=\"%1.\"/></w:lvl></w:abstractNum>"
				+ "<w:num w:numId=\"1\"><w:abstractNumId w:val=\"0\"/></w:num></w:numbering>"));
		// Registering the part as a target of the main part gives the numId in the paragraph below
		// a definition to resolve to.
		main.addTargetPart(numbering);
		main.addObject(XmlUtils.unmarshalString("<w:p " + NS + "><w:pPr><w:numPr><w:ilvl w:val=\"0\"/>"
				+ "<w:numId w:val=\"1\"/></w:numPr></w:pPr><w:r><w:t>Пункт</w:t></w:r></w:p>"));

		if (url != null) {
			Relationship link = new org.docx4j.relationships.ObjectFactory().createRelationship();
			link.setType(Namespaces.HYPERLINK);
			link.setTarget(url);
			link.setTargetMode("External");
			// The relationship is added before the paragraph is built, so its id can be written
			// into the hyperlink's r:id.
			main.getRelationshipsPart().addRelationship(link);
			main.addObject(XmlUtils.unmarshalString("<w:p " + NS + "><w:hyperlink r:id=\"" + link.getId()
					+ "\"><w:r><w:t>Письма</w:t></w:r></w:hyperlink></w:p>"));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doc.save(out);
		return out.toByteArray();
	}

	/** The number format of the first level of the document's list. */
	private static String format(MainDocumentPart main, String numId) {
		// Resolves a numId in two steps: first the concrete list with that id, then the abstract
		// list it names, whose level 0 carries the format; get() throws if either is absent, which
		// fails the test.
		Numbering lists = main.getNumberingDefinitionsPart().getJaxbElement();
		Numbering.Num list = lists.getNum().stream().filter(n -> n.getNumId().toString().equals(numId)).findFirst().get();
		return lists.getAbstractNum().stream().filter(a -> a.getAbstractNumId().equals(list.getAbstractNumId().getVal()))
				.findFirst().get().getLvl().get(0).getNumFmt().getVal().value();
	}

	/**
	 * Only pixel (0,0) is set, which is enough to make the two images' bytes differ.
	 */
	private static byte[] png(Color color) throws Exception {
		BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, color.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
