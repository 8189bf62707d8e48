/*
 * Checks that a Photo document moved to ACTIVE together with a file map has that file stored as
 * multimedia. PhotoLogic is registered in the test CDI under the type code before the move. The
 * file is passed as the third argument of moveState. The in-memory files of PreloanBeans are then
 * checked for a single entry with the scan's id, the file name and the exact bytes.
 */
package ru.welvatec.clients;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.enterprise.inject.spi.CDI;
import javax.sql.rowset.serial.SerialBlob;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.preloan.PreloanBeans;
import testsupport.TestCdi;

/**
 * A client's scan (a Photo under the client, schema-04 card) moved to ACTIVE with its file keeps the file as its
 * multimedia, as the program stores files.
 */
class ClientScanFileTest {

	/**
	 * Built per test and closed after it.
	 */
	private PreloanBeans beans;

	@BeforeEach
	void setUp() {
		beans = new PreloanBeans();
		// Photo type with a description field and three states, including the ACTIVE the scan is
		// moved to.
		beans.type("Photo", Arrays.asList("CREATED", "ACTIVE", "DELETED"), "Description:String");
		((TestCdi) CDI.current()).add("Photo", new PhotoLogic());
	}

	@AfterEach
	void tearDown() {
		beans.close();
	}

	@Test
	void theScansFileIsKeptAsItsMultimedia() throws Exception {
		// Encoded as UTF-8 so the byte-for-byte comparison at the end checks exactly these bytes.
		byte[] content = "скан паспорта".getBytes("UTF-8");
		// The map is keyed ContentType, FileName and Data, with Data holding the bytes in a
		// SerialBlob.
		Map<String, Object> file = new HashMap<>();
		file.put("ContentType", "image/png");
		file.put("FileName", "passport.png");
		file.put("Data", new SerialBlob(content));

		// Initiated with parent id 5 and PreloanBeans.DAY as its date, from a mutable copy of the
		// field map, then moved to ACTIVE with the file in the same transaction.
		PbDocument scan = beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate("Photo", 5L,
				new HashMap<>(java.util.Collections.singletonMap("Description", "Паспорт")), PreloanBeans.DAY), "ACTIVE", file));

		// Exactly one multimedia record was created.
		assertEquals(1, beans.files.size());
		MultiMedia stored = beans.files.values().iterator().next();
		assertEquals(scan.getId(), stored.getParentId());
		assertEquals("passport.png", stored.getFileName());
		// Blob positions start at 1, so getBytes(1, length) reads the whole stored content.
		assertArrayEquals(content, stored.getData().getBytes(1, content.length));
	}
}
