package ru.welvatec.preloan.external;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

import ru.welvatec.PbUtils;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.general.Utility;

/**
 * A call to an outside service (credit bureaus, SMEV, FNS, SPARK, Integrum, Kontur): the request's
 * parameters are posted as a form to the service's address, which is set by the system property
 * "ExternalService.<service>.url" (or the Java system property "pb.external.<service>.url"), and the
 * answer is read as lines "key=value" (java.util.Properties, UTF-8).
 */
public final class ExternalServiceClient {

	private static final int TIMEOUT = 30000;

	private ExternalServiceClient() {
	}

	/** The address of the service; null when none is set. */
	public static String obtainAddress(String service) {
		String url = null;
		try {
			url = PbUtils.lookupEjb(Utility.class).obtainPbSystemPropertyOrNull("ExternalService." + service + ".url");
		} catch (RuntimeException noContainer) {
			// outside the server only the Java system property is read
		}
		if (url == null || url.trim().isEmpty())
			url = System.getProperty("pb.external." + service + ".url");
		return url == null || url.trim().isEmpty() ? null : url.trim();
	}

	/** True when an address of the service is set. */
	public static Boolean isActive(String service) {
		return obtainAddress(service) != null;
	}

	/** Posts the parameters to the address of the service plus the path and returns its answer. */
	public static Properties call(String service, String path, Map<String, ?> params) {
		String address = obtainAddress(service);
		if (address == null)
			throw new BusinessLogicException("Не задан адрес сервиса %s (ExternalService.%s.url)", service, service);
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, ?> e : params.entrySet()) {
			if (e.getValue() == null)
				continue;
			if (body.length() > 0)
				body.append('&');
			body.append(enc(e.getKey())).append('=').append(enc(String.valueOf(e.getValue())));
		}
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(address + (path == null ? "" : path)).openConnection();
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = con.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			int code = con.getResponseCode();
			String text = read(code >= 400 ? con.getErrorStream() : con.getInputStream());
			if (code >= 400)
				throw new BusinessLogicException("Сервис %s ответил ошибкой %s: %s", service, code, text);
			Properties answer = new Properties();
			answer.load(new StringReader(text));
			return answer;
		} catch (IOException e) {
			throw new BusinessLogicException("Ошибка обращения к сервису " + service + ": " + e.getMessage(), e);
		}
	}

	/** The answer as an XML file (java.util.Properties XML, UTF-8), as it is kept with the request. */
	public static byte[] toXml(Properties answer) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			answer.storeToXML(out, null, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null)
			return "";
		try (InputStream is = in) {
			return new String(is.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
