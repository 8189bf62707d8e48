/*
 * Sends a client's name and birth date as JSON to the bailiff service and records the result on
 * the check document. send reads the client, which is the check's parent, and builds the request.
 * It posts the request through post and stores the reply bytes as a JSON file of the check, then
 * moves the check to PROCESSED. An IOException, SQLException or runtime failure is logged, and the
 * check, read again, moves to ERROR instead.
 */
package ru.welvatec.collection.fssp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.sql.rowset.serial.SerialBlob;

import com.fasterxml.jackson.databind.ObjectMapper;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.general.Utility;

@Stateless(name = "FsspClient")
public class FsspClientBean implements FsspClient {

	private static final Logger LOG = Logger.getLogger(FsspClientBean.class.getName());

	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;
	@EJB
	private Utility ejbUtility;

	@Override
	public PbDocument send(PbDocument check) {
		try {
			PbDocument client = ejbDoc.find(new String[] { "FamilyName", "GivenName", "Patronic", "BirthDate" },
					check.getParentId());
			Map<String, Object> request = new LinkedHashMap<>();
			request.put("lastName", client.obtainStringField("FamilyName"));
			request.put("firstName", client.obtainStringField("GivenName"));
			request.put("patronymic", client.obtainStringField("Patronic"));
			Date birth = client.obtainDateField("BirthDate");
			// The date is sent as yyyy-MM-dd, so 5 March 1980 becomes "1980-03-05"; an unknown
			// birth date is sent as JSON null.
			request.put("birthDate", birth == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(birth));
			byte[] answer = post(new ObjectMapper().writeValueAsBytes(request));
			MultiMedia file = ejbDoc.createMultiMedia(new SerialBlob(answer), check.getId(), "application/json",
					"fssp_" + check.getId() + ".json");
			ejbDoc.putFieldValue(check, "IdMultiMedia", file.getId());
			return ejbWorkFlow.moveStateAutomat(check, "PROCESSED", null);
		} catch (IOException | SQLException | RuntimeException e) {
			LOG.log(Level.WARNING, "Запрос в ФССП " + check.getId() + " не выполнен", e);
			// The check is read again by id, so the move to ERROR starts from the stored document
			// rather than from the object this call may have changed.
			return ejbWorkFlow.moveStateAutomat(ejbDoc.find(check.getId()), "ERROR", null);
		}
	}

	private byte[] post(byte[] body) throws IOException {
		String base = ejbUtility.obtainPbSystemPropertyOrNull("FSSPURL");
		if (PbUtils.isStringEmpty(base))
			throw new IOException("Не задан адрес сервиса ФССП (системное свойство FSSPURL)");
		// Trailing slashes are stripped before "/search" is appended, so a base with one or more
		// slashes at its end gives the same path as one without.
		HttpURLConnection con = (HttpURLConnection) new URL(base.trim().replaceAll("/+$", "") + "/search").openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setConnectTimeout(10000);
		con.setReadTimeout(60000);
		con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		try (OutputStream out = con.getOutputStream()) {
			out.write(body);
		}
		int code = con.getResponseCode();
		// A status of 400 or above fails the call. The error stream is closed and the connection
		// dropped before throwing, and send then records ERROR.
		if (code >= 400) {
			InputStream err = con.getErrorStream();
			if (err != null)
				err.close();
			con.disconnect();
			throw new IOException("Сервис ФССП ответил " + code);
		}
		try (InputStream in = con.getInputStream()) {
			return in.readAllBytes();
		}
	}
}
