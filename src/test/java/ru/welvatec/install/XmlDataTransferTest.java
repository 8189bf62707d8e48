/*
 * Tests that dictionaries and document types survive a round trip through XML files. A source
 * FrontOfficeWorld builds the data and exports it into a per-test temporary directory. A second,
 * fresh FrontOfficeWorld then scans that directory and imports what it finds inside its own
 * transaction. The master password system property is set before each test and cleared after it,
 * and tear-down expects the directory to hold only subdirectories of plain files.
 */
package ru.welvatec.install;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.FrontOfficeWorld;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.install.temporalEntity.DataForImport;
import ru.welvatec.install.temporalEntity.ExportDataSettings;
import ru.welvatec.install.temporalEntity.ExportDictionarySettings;
import ru.welvatec.install.temporalEntity.ExportDocumentTypeSettings;

/**
 * A glossary and a document type written to files by one installation and loaded by another: fields,
 * records with their values (a reference to another record by its code), the roles of a record, the
 * states and their access rights.
 */
class XmlDataTransferTest {

	/**
	 * Key of the system property that setUp fills with a test value and tearDown clears, so the
	 * value does not leak into other tests.
	 */
	private static final String MASTER = ru.welvatec.security.PbPasswordCipher.MASTER_PASSWORD_PROPERTY;
	/**
	 * Temporary root shared by export and import within one test; exportFrom writes its
	 * Dictionaries and DocumentTypes subfolders here, and the second test writes Dictionaries by
	 * hand.
	 */
	private File dir;

	@BeforeEach
	void setUp() throws Exception {
		dir = Files.createTempDirectory("xmltransfer").toFile();
		System.setProperty(MASTER, "master");
	}

	@AfterEach
	void tearDown() {
		System.clearProperty(MASTER);
		// Deletion goes exactly two levels deep: every entry of dir is treated as a folder whose
		// files go first, because File.delete fails on a non-empty directory.
		for (File sub : dir.listFiles()) {
			for (File f : sub.listFiles())
				f.delete();
			sub.delete();
		}
		dir.delete();
	}

	/**
	 * Points dictionaries and document types at two subfolders of dir, asks for the Currencies and
	 * SavingsProduct dictionaries, and lists two document types. The test calls it inside the
	 * source's transaction.
	 */
	private static void exportFrom(FrontOfficeWorld source, File dir) {
		ExportDataSettings settings = new ExportDataSettings();
		settings.setPathDicts(new File(dir, "Dictionaries").getPath());
		settings.setPathDocTypes(new File(dir, "DocumentTypes").getPath());
		for (String dict : new String[] { "Currencies", "SavingsProduct" })
			settings.getDictsSettings().put(dict, new ExportDictionarySettings(dict, dict));
		ExportDocumentTypeSettings skipped = new ExportDocumentTypeSettings("Other", "Other");
		// Other stays in the settings but with export switched off, so the test can check that no
		// Other.xml is written while Saving is.
		skipped.setExport(false);
		settings.getDocsSettings().put("Saving", new ExportDocumentTypeSettings("Saving", "Saving"));
		settings.getDocsSettings().put("Other", skipped);
		source.xmlTransfer.exportData(settings);
	}

	@Test
	void glossaryAndDocumentTypeAreExportedAndImported() throws Exception {
		try (FrontOfficeWorld source = new FrontOfficeWorld()) {
			source.list("Currencies");
			Glossary rub = source.record("Currencies", "643");
			// Field specs read code:type, with a third part naming the referenced dictionary;
			// Secret is a Password field whose value must not reach the file.
			source.list("SavingsProduct", "Currency:OtherDict:Currencies", "Rate:Float", "Secret:Password");
			// Values come as field/value pairs; Currency holds the database id of the 643 record,
			// which the transfer has to carry as that record's code.
			Glossary product = source.record("SavingsProduct", "Classic", "Currency", rub.getId(), "Rate",
					new java.math.BigDecimal("7.5"), "Secret", "s3cr3t");
			source.tx(() -> {
				// Limits the record to role TO, which the import must restore and
				// findAllRolesHavingAccess reports afterwards.
				source.gloss.updateAccess(product.getId(), new HashSet<>(Arrays.asList("TO")));
				return null;
			});
			// Saving has states CREATED and ACTIVE, role TO, a Product field bound to
			// SavingsProduct and a money field Amt.
			source.type("Saving", Arrays.asList("CREATED", "ACTIVE"), "TO", "Product:Dict:SavingsProduct", "Amt:Money");
			source.type("Other", Arrays.asList("CREATED"), "TO");
			source.tx(() -> {
				exportFrom(source, dir);
				return null;
			});
		}
		// Checked after the source world is closed; Other was listed with export off, so no file
		// may exist for it.
		assertFalse(new File(dir, "DocumentTypes/Other.xml").exists());
		// The exported dictionary, read as UTF-8, must not contain the password in plain text.
		assertFalse(new String(Files.readAllBytes(new File(dir, "Dictionaries/SavingsProduct.xml").toPath()), "UTF-8").contains("s3cr3t"));

		try (FrontOfficeWorld target = new FrontOfficeWorld()) {
			// the target numbers its records differently
			target.list("Other");
			target.record("Other", "x");
			// scanDirectory returns a future; get() waits for it. The scan must find both
			// dictionaries and only Saving among the document types.
			DataForImport found = target.xmlTransfer.scanDirectory(dir, null).get();
			assertEquals(new HashSet<>(Arrays.asList("Currencies", "SavingsProduct")), found.getDictsForImport().keySet());
			assertEquals(Collections.singleton("Saving"), found.getDocTypesForImport().keySet());
			// Import runs in a target transaction; the checked exceptions of get() are wrapped so
			// the lambda can throw them.
			target.tx(() -> {
				try {
					return target.xmlTransfer.importData(found, null).get();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});

			Glossary product = target.gloss.find("SavingsProduct", "Classic");
			// The reference now holds the id of the target's own 643 record, which differs from
			// the source id because of the extra record created above.
			assertEquals(target.gloss.find("Currencies", "643").getId(), product.obtainAddFieldValue("Currency"));
			// compareTo ignores scale, so 7.5 and 7.50 count as equal where equals would not.
			assertEquals(0, new java.math.BigDecimal("7.5").compareTo((java.math.BigDecimal) product.obtainAddFieldValue("Rate")));
			// The password is not carried over, so the field is empty after import.
			assertNull(product.obtainAddFieldValue("Secret"));
			assertEquals(Arrays.asList("TO"), target.gloss.findAllRolesHavingAccess(product.getId()));
			PbDocumentType saving = target.docType.find("Saving");
			// The document field is bound to the target's SavingsProduct dictionary by its id in
			// the target.
			assertEquals(target.glossList.find("SavingsProduct").getId(), target.docType.findField("Product", saving.getId()).getDictId());
			// The step from CREATED to ACTIVE keeps role TO among its roles.
			assertTrue(target.docType.findStepRoles(target.docType.findState(saving.getId(), "CREATED").getId(),
					target.docType.findState(saving.getId(), "ACTIVE").getId()).contains("TO"));


		}
	}

	@Test
	void recordsReferringToAGlossaryOfALaterFileAreLoaded() throws Exception {
		// Only Dictionaries is created; tearDown deletes whatever subfolders exist.
		File dicts = new File(dir, "Dictionaries");
		dicts.mkdirs();
		// Accounts has a Currency field that refers to Currencies, and its record a1 names the
		// currency by code 643, while the Currencies dictionary itself is defined in a separate
		// file.
		Files.write(new File(dicts, "Accounts.xml").toPath(), ("<dictionary code=\"Accounts\" visibleValue=\"Accounts\"><structure removeMissingFields=\"false\">"
				+ "<field code=\"Currency\" name=\"Currency\" type=\"OtherDict\" otherDict=\"Currencies\"/></structure>"
				+ "<content modifyExisting=\"true\" overwriteHistory=\"false\"><record code=\"a1\" visibleValue=\"a1\"><value field=\"Currency\">643</value>"
				+ "</record></content></dictionary>").getBytes("UTF-8"));
		Files.write(new File(dicts, "Currencies.xml").toPath(), ("<dictionary code=\"Currencies\" visibleValue=\"Currencies\"><structure removeMissingFields=\"false\"/>"
				+ "<content modifyExisting=\"true\" overwriteHistory=\"false\"><record code=\"643\" visibleValue=\"RUB\"/></content></dictionary>").getBytes("UTF-8"));

		try (FrontOfficeWorld target = new FrontOfficeWorld()) {
			DataForImport found = target.xmlTransfer.scanDirectory(dir, null).get();
			target.tx(() -> {
				try {
					return target.xmlTransfer.importData(found, null).get();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});

			// The import has to resolve code 643 to the id of the Currencies record even though
			// that record comes from the other file.
			assertEquals(target.gloss.find("Currencies", "643").getId(), target.gloss.find("Accounts", "a1").obtainAddFieldValue("Currency"));
		}
	}
}
