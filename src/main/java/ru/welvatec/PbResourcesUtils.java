package ru.welvatec;

import java.net.MalformedURLException;

import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;

/**
 * The application's own web resources: the icons of document types, at
 * /resources/icon/docTypes/&lt;type code&gt;.png.
 */
public final class PbResourcesUtils {

	private static final String DOCUMENT_TYPE_ICONS = "/resources/icon/docTypes/";

	private PbResourcesUtils() {
	}

	public static String buildDocumentTypeIconUrl(String typeCode) {
		return DOCUMENT_TYPE_ICONS + typeCode + ".png";
	}

	/** True when the application holds an icon for the document type. */
	public static boolean isDocumentTypeIconExists(String typeCode) {
		FacesContext fc = FacesContext.getCurrentInstance();
		if (fc == null || typeCode == null) {
			return false;
		}
		try {
			return ((ServletContext) fc.getExternalContext().getContext()).getResource(buildDocumentTypeIconUrl(typeCode)) != null;
		} catch (MalformedURLException e) {
			return false;
		}
	}
}
