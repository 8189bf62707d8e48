/*
 * Checks the file validator of the statement import page: each test picks a template, accepts one
 * file name and expects a ValidatorException for another. The four logic views the page would look
 * up are registered as absent beans before the page is built. The faces context is also opened
 * first, so only the name check runs.
 */
package ru.welvatec.backing.bbr;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;

import javax.enterprise.inject.spi.CDI;
import javax.faces.validator.ValidatorException;

import org.apache.myfaces.trinidad.model.UploadedFile;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.general.generalLogic;
import ru.welvatec.preloan.bbr.BBRExcelImport;
import ru.welvatec.preloan.bbr.TemporalEntity.TypeTemplate;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;
import testsupport.TestFaces;

/**
 * The file chosen for the import of a client's statements: a name that does not end in the
 * format's extension is refused with a message.
 */
class ExcelImportBbrMBTest {

	private AmlTestBeans beans;
	private TestFaces faces;
	private ExcelImportBbrMB page;

	@BeforeEach
	void setUp() {
		beans = new AmlTestBeans();
		// the check of the file's name calls none of them
		for (Class<?> view : new Class<?>[] { generalLogic.class, BBRExcelImport.class, preloanGeneralLogic.class,
				ClientsGeneralLogic.class })
			((TestCdi) CDI.current()).add(JpaTestSupport.absent(view));
		// Opened after the absent views are registered and before the page is built.
		faces = beans.faces();
		page = new ExcelImportBbrMB();
	}

	@AfterEach
	void tearDown() {
		faces.close();
		beans.close();
	}

	/**
	 * A proxy whose getFilename returns the given name while every other method returns null, so
	 * the validator has only the name to work with.
	 */
	private static UploadedFile file(String name) {
		return (UploadedFile) Proxy.newProxyInstance(UploadedFile.class.getClassLoader(), new Class<?>[] { UploadedFile.class },
				(proxy, method, args) -> "getFilename".equals(method.getName()) ? name : null);
	}

	@Test
	void aShortNameThatIsNoInekPageIsRefusedWithAMessage() {
		page.setTemplate(TypeTemplate.INEK);
		// Under INEK, a.htm passes and a.x is refused.
		page.validateFile(null, null, file("a.htm"));
		assertThrows(ValidatorException.class, () -> page.validateFile(null, null, file("a.x")));
	}

	@Test
	void aNameEndingInTheLettersOfAnExcelExtensionWithoutItsDotIsRefused() {
		page.setTemplate(TypeTemplate.OSV);
		// Under OSV, osv.xlsx.sig passes while osvxlsx, whose ending has no dot, is refused.
		page.validateFile(null, null, file("osv.xlsx.sig"));
		assertThrows(ValidatorException.class, () -> page.validateFile(null, null, file("osvxlsx")));
	}
}
