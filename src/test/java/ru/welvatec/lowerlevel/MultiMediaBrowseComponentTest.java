/*
 * Tests a file upload through MultiMediaBrowseComponent. The component sits in the view root with
 * a RichInputFile child whose value is an in-memory UploadedFile. The target id points at the
 * related client rather than the card's own debt. attach runs through beans.run, and the test then
 * checks the stored MultiMedia rows under the client and the component's file list.
 */
package ru.welvatec.lowerlevel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oracle.adf.view.rich.component.rich.input.RichInputFile;

import org.apache.myfaces.trinidad.model.UploadedFile;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.entity.MultiMedia;
import testsupport.TestFaces;

/**
 * The multimedia browser of a card: a file sent through its file input is stored under the document chosen among
 * the card's document and the related ones, and listed with that document.
 */
class MultiMediaBrowseComponentTest {

	private AmlTestBeans beans;
	private TestFaces faces;

	@BeforeEach
	void setUp() {
		beans = new AmlTestBeans();
		List<String> states = Arrays.asList("CREATED", "ACTIVE");
		beans.type("PrelCredit", states, "NOMDOG:String");
		beans.type("Client", states, "FamilyName:String");
		faces = beans.faces();
	}

	@AfterEach
	void tearDown() {
		faces.close();
		beans.close();
	}

	@Test
	void aFileAttachedToARelatedDocumentIsStoredUnderItAndListed() throws Exception {
		PbDocument debt = doc("PrelCredit", "NOMDOG", "KD-1");
		PbDocument client = doc("Client", "FamilyName", "Иванов");
		MultiMediaBrowseComponent component = new MultiMediaBrowseComponent();
		component.setId("mmBrowse");
		faces.viewRoot().getChildren().add(component);
		RichInputFile input = new RichInputFile();
		input.setId("upload");
		component.getChildren().add(input);
		component.setPbDoc(debt);
		// The client is the only related document; its map value is null.
		component.setRelatedDocs(Collections.singletonMap(client, null));
		byte[] content = "скан паспорта".getBytes(StandardCharsets.UTF_8);
		input.setValue(uploaded("passport.pdf", content));
		// Chooses the related client, not the debt set by setPbDoc, as the owner of the upload.
		component.setTargetId(client.getId());

		beans.run(() -> component.attach(null));

		List<MultiMedia> stored = beans.multiMedia.findByParent(client.getId());
		assertEquals(1, stored.size());
		assertEquals("passport.pdf", stored.get(0).getFileName());
		// Blob.getBytes counts positions from 1, so this reads the whole stored content.
		assertArrayEquals(content, stored.get(0).getData().getBytes(1, content.length));
		// The component lists the new file under the client's id and with the same id as the
		// stored row.
		assertEquals(1, component.getFiles().size());
		assertEquals(client.getId(), component.getFiles().get(0).getDocId());
		assertEquals(stored.get(0).getId(), component.getFiles().get(0).getId());
	}

	private PbDocument doc(String type, String field, Object value) {
		// Creates the document and moves it to CREATED in one transaction.
		return beans.tx(() -> beans.workFlow.moveStateAutomat(
				beans.doc.initiate(type, null, Collections.singletonMap(field, value)), "CREATED", null));
	}

	/**
	 * Each getInputStream call returns a new stream over the same bytes, so the content can be
	 * read more than once; dispose does nothing.
	 */
	private static UploadedFile uploaded(String name, byte[] content) {
		return new UploadedFile() {
			public String getFilename() {
				return name;
			}

			public String getContentType() {
				return "application/pdf";
			}

			public long getLength() {
				return content.length;
			}

			public Object getOpaqueData() {
				return null;
			}

			public InputStream getInputStream() {
				return new ByteArrayInputStream(content);
			}

			public void dispose() {
			}
		};
	}
}
