package ru.welvatec.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.databind.ObjectMapper;

import ru.welvatec.exception.BusinessLogicException;

/**
 * A client of the passport reading service (the service of the passport scanners), at the address
 * given: GET {address}/scanners answers the ids of the scanners connected, as a JSON array of texts.
 */
public class PassportReaderClient implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String address;

	public PassportReaderClient(String address) {
		this.address = address.replaceAll("/+$", "");
	}

	public String getAddress() {
		return address;
	}

	/** The ids of the scanners the service has. */
	public List<String> getAvailableScanners() {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(address + "/scanners").openConnection();
			con.setConnectTimeout(5000);
			con.setReadTimeout(15000);
			int code = con.getResponseCode();
			if (code >= 400) {
				con.disconnect();
				throw new BusinessLogicException("Сервис чтения паспортов ответил %s", code);
			}
			try (InputStream in = con.getInputStream()) {
				List<String> ret = new ArrayList<>();
				for (Object id : new ObjectMapper().readValue(in, List.class))
					ret.add(String.valueOf(id));
				return ret;
			}
		} catch (IOException e) {
			throw new BusinessLogicException("Нет связи с сервисом чтения паспортов " + address + ": " + e.getMessage(), e);
		}
	}
}
