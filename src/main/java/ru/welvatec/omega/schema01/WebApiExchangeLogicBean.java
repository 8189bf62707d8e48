/*
 * Calls the ABS web interface with JSON over HTTP. Each public method passes the path kind
 * "clients" or "kassaClients" to find or create. Those build the request and parse the answer with
 * the shared ObjectMapper. request does the exchange against the address from ABSUtils and turns
 * HTTP error statuses and IO failures into ABSInteractionException.
 */
package ru.welvatec.omega.schema01;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import com.fasterxml.jackson.databind.ObjectMapper;

import ru.welvatec.PbUtils;
import ru.welvatec.abs.ABSUtils;
import ru.welvatec.clients.TemporalEntity.ClientPassport;
import ru.welvatec.exception.ABSInteractionException;

/**
 * JSON over HTTP: GET &lt;ABS address&gt;/omega/{clients|kassaClients}?series=..&amp;number=.. answers the
 * list of ids; POST of the document's data to the same path answers {"id": ...}.
 */
@Stateless(name = "WebApiExchangeLogic")
public class WebApiExchangeLogicBean implements WebApiExchangeLogic {

	/**
	 * An ObjectMapper can be shared once configured, so one static instance serves every call.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();

	@EJB
	private ABSUtils ejbAbs;

	/**
	 * Returns the raw response body; a null body sends no payload, as for the GET of find.
	 */
	private byte[] request(String method, String path, byte[] body) {
		String base = ejbAbs.getAbsUrl();
		if (base == null)
			throw new ABSInteractionException("Не задан адрес АБС (системное свойство ABSURL)");
		try {
			// Trailing slashes are stripped from the base, so a base ending in "/" joined with
			// "/omega/clients" gives a single slash.
			HttpURLConnection con = (HttpURLConnection) new URL(base.replaceAll("/+$", "") + path).openConnection();
			con.setRequestMethod(method);
			// Connecting may take at most 10 s and each read 60 s; a timeout is an IOException and
			// is reported below as no connection.
			con.setConnectTimeout(10000);
			con.setReadTimeout(60000);
			if (body != null) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				try (OutputStream out = con.getOutputStream()) {
					out.write(body);
				}
			}
			int status = con.getResponseCode();
			// Statuses of 400 and above are read from the error stream, which can be null; that is
			// why the null check follows.
			try (InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				if (in != null)
					out.write(in.readAllBytes());
				if (status >= 400)
					throw new ABSInteractionException("АБС ответила " + status + ": " + out.toString("UTF-8"));
				return out.toByteArray();
			}
		} catch (IOException e) {
			// The message uses the cause found by PbUtils.obtainCause, and the original exception
			// is kept as the cause.
			throw new ABSInteractionException("Нет связи с АБС: " + PbUtils.obtainCause(e).getMessage(), e);
		}
	}

	/**
	 * A null part encodes as an empty string, so a missing series sends "series=" instead of
	 * failing.
	 */
	private static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8.name());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private List<String> find(String kind, ClientPassport passport) {
		try {
			// The answer must be a JSON array; each element becomes its string form, e.g. [12,
			// "A7"] gives "12" and "A7".
			List<Object> ids = JSON.readValue(request("GET", "/omega/" + kind + "?series=" + enc(passport.getDocSeries())
					+ "&number=" + enc(passport.getDocNumber()), null), List.class);
			List<String> ret = new ArrayList<String>();
			for (Object id : ids)
				ret.add(String.valueOf(id));
			return ret;
		} catch (IOException e) {
			throw new ABSInteractionException("Неверный ответ АБС", e);
		}
	}

	/**
	 * Sends the holder's fields as a JSON object in insertion order; dates go out as yyyy-MM-dd
	 * and missing dates as null.
	 */
	@SuppressWarnings("unchecked")
	private String create(String kind, ClientPassport passport) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		data.put("familyName", passport.getFamilyName());
		data.put("givenName", passport.getGivenName());
		data.put("patronic", passport.getPatronic());
		data.put("birthDate", passport.getBirthDate() == null ? null : day.format(passport.getBirthDate()));
		data.put("birthPlace", passport.getBirthPlace());
		data.put("sex", passport.getSex());
		data.put("series", passport.getDocSeries());
		data.put("number", passport.getDocNumber());
		data.put("docDate", passport.getDocDate() == null ? null : day.format(passport.getDocDate()));
		data.put("docIssuer", passport.getDocIssuer());
		data.put("docCodePodr", passport.getDocCodePodr());
		try {
			// The answer must be a JSON object with a non-null id, which is returned as a string.
			Map<String, Object> answer = JSON.readValue(request("POST", "/omega/" + kind, JSON.writeValueAsBytes(data)), Map.class);
			Object id = answer.get("id");
			if (id == null)
				throw new ABSInteractionException("АБС не вернула id клиента");
			return id.toString();
		} catch (IOException e) {
			throw new ABSInteractionException("Неверный ответ АБС", e);
		}
	}

	@Override
	public List<String> findClientIdByPassport(ClientPassport passport) {
		return find("clients", passport);
	}

	@Override
	public String createClientByPassport(ClientPassport passport) {
		return create("clients", passport);
	}

	@Override
	public List<String> findClientKassaIdByPassport(ClientPassport passport) {
		return find("kassaClients", passport);
	}

	@Override
	public String createClientKassaByPassport(ClientPassport passport) {
		return create("kassaClients", passport);
	}
}
