/*
 * Request-scoped bean that streams a media file to the client. The media is looked up once per
 * request from the first item MediaHelper holds under mediaMB's key, then reused for the name,
 * content type and content.
 */
package ru.welvatec.media;

import java.io.IOException;
import java.io.OutputStream;

import javax.ejb.EJB;
import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.io.IOUtils;

import ru.welvatec.log.security.SecurityLogController;

@Named
@RequestScoped
public class AdfMediaMB {

	@EJB
	private SecurityLogController ejbSecurityLog;

	@Inject
	private MediaMB mediaMB;

	private Media media;

	public void obtainFileContent(FacesContext facesContext, OutputStream outputStream) throws IOException {
		Media media = getMedia();
		IOUtils.write(media.getData(), outputStream);
		// Each content write is recorded in the security log under the file name.
		ejbSecurityLog.logReportShow(media.getFileName());
	}

	public String getFileName() {
		return getMedia().getFileName();
	}

	public String getFileContentType() {
		return getMedia().getContentType();
	}

	private Media getMedia() {
		if (media == null) {
			media = ((MediaItem) MediaHelper.getInstance().getItems(mediaMB.getKey()).get(0)).getMedia();
		}
		return media;
	}
}
