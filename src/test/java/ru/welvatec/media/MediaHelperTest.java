package ru.welvatec.media;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.faces.context.ExternalContextWrapper;

import org.junit.jupiter.api.Test;

import testsupport.FakeFacesContext;

/**
 * A file sent as a download keeps its name's Cyrillic letters: the name is given in UTF-8 (filename*), beside an ASCII
 * one for browsers that read no filename*.
 */
class MediaHelperTest {

	@Test
	void aDownloadedFileKeepsItsCyrillicName() {
		Map<String, String> headers = new HashMap<>();
		FakeFacesContext faces = FakeFacesContext.install(new ExternalContextWrapper(null) {
			@Override
			public void responseReset() {
			}

			@Override
			public void setResponseContentType(String contentType) {
			}

			@Override
			public void setResponseContentLength(int length) {
			}

			@Override
			public void setResponseHeader(String name, String value) {
				headers.put(name, value);
			}

			@Override
			public OutputStream getResponseOutputStream() {
				return new ByteArrayOutputStream();
			}
		}, FakeFacesContext.view("/mainWindow.jspx"));
		try {
			MediaHelper.getInstance().startDownload(new Media(new byte[] { 1 }, "CourtOrder_ЛК-10/117 1.docx", "application/msword"));
			assertEquals("attachment; filename=\"CourtOrder___-10/117 1.docx\"; "
					+ "filename*=UTF-8''CourtOrder_%D0%9B%D0%9A-10%2F117%201.docx", headers.get("Content-Disposition"));
		} finally {
			faces.close();
		}
	}
}
