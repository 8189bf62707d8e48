package ru.welvatec.general;

import java.io.IOException;
import java.io.Serializable;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * A distinguished name of a certificate (its subject or issuer, as RFC 2253 text), with its parts:
 * common name, country, organisation, state and locality.
 */
public class X500Name implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	/** The name of the text; an IOException when it is no distinguished name. */
	public X500Name(String name) throws IOException {
		try {
			new LdapName(name);
		} catch (InvalidNameException | NullPointerException e) {
			throw new IOException("Неверное имя сертификата: " + name, e);
		}
		this.name = name;
	}

	/** The value of the part of the type (CN, C, O, ST, L); null when the name has none. */
	private String part(String type) throws IOException {
		try {
			for (Rdn rdn : new LdapName(name).getRdns())
				if (rdn.getType().equalsIgnoreCase(type))
					return String.valueOf(rdn.getValue());
			return null;
		} catch (InvalidNameException e) {
			throw new IOException(e);
		}
	}

	public String getCommonName() throws IOException {
		return part("CN");
	}

	public String getCountry() throws IOException {
		return part("C");
	}

	public String getOrganization() throws IOException {
		return part("O");
	}

	public String getState() throws IOException {
		return part("ST");
	}

	public String getLocality() throws IOException {
		return part("L");
	}

	@Override
	public String toString() {
		return name;
	}
}
