/*
 * Imports a refusals file twice from a temporary directory through Cb550pImportRunner. The file is
 * rewritten in between so that the second import cannot parse its date.
 */
package ru.welvatec.preloan.fsfm.cb550p.rejection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.preloan.fsfm.cb550p.rejection.Cb550pLoaderFileRejection.StatusImport;
import ru.welvatec.service.BatchWriter;

/**
 * The import of the files of refusals: a file imported again that cannot be read keeps the refusals it brought
 * before.
 */
class Cb550pImportRunnerTest {

	@TempDir
	Path dir;

	@Test
	void aFileThatCannotBeReadAgainKeepsItsRefusals() throws Exception {
		Cb550pImportRunner runner = new Cb550pImportRunner();
		// The try block closes AmlTestBeans, so its resources end with the test even when an
		// assertion fails.
		try (AmlTestBeans beans = new AmlTestBeans(runner, new BatchWriter())) {
			Path file = dir.resolve("refusals.xml");
			Files.writeString(file, "<Отказы><Отказ ИНН=\"7701234567\" ДатаОтказа=\"05.03.2024\"/></Отказы>");
			beans.run(() -> runner.run(dir.toString(), true));
			// Same path and INN, but the date is not in the dotted day.month.year form of the
			// first write.
			Files.writeString(file, "<Отказы><Отказ ИНН=\"7701234567\" ДатаОтказа=\"5 марта\"/></Отказы>");
			beans.run(() -> runner.run(dir.toString(), true));
			// The status is a static field read after the run, so it reflects the latest import.
			assertEquals(StatusImport.ERROR, Cb550pImportRunner.status);
			assertEquals(1L, beans.em.createQuery("select count(r) from Cb550pRejection r", Long.class).getSingleResult());
		}
	}
}
