/*
 * Finds the Terrorist rows that match a client document through three separate queries: by
 * normalized full name, filtered by birth date, then by passport number, filtered by series, then
 * by INN. The results are collected in that order, and a row already found is not added again. All
 * client values come through field, so fields that are unknown, not fetched or blank never take
 * part.
 */
package ru.welvatec.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Terrorist;

@Stateless(name = "TerroristsUpdateService")
public class TerroristsUpdateServiceBean implements TerroristsUpdateService {

	@PersistenceContext(unitName = "PbMainDAO")
	private EntityManager em;

	/**
	 * Gives null when the code is not valid for the document, the field is not fetched, or its
	 * value is null or blank; otherwise it gives the trimmed text.
	 */
	private static String field(PbDocument client, String code) {
		if (!client.isValidFieldCode(code) || !client.isFieldFetched(code))
			return null;
		Object value = client.obtainFieldValue(code);
		return value == null || PbUtils.isStringEmpty(value.toString()) ? null : value.toString().trim();
	}

	@Override
	public List<Terrorist> findTerroristRecords(PbDocument client) {
		List<Terrorist> ret = new ArrayList<Terrorist>();
		// Missing parts are skipped, and the rest are joined by single spaces: with only
		// FamilyName "A" and Patronic "C" the name is "A C", which is normalized before the query.
		StringBuilder name = new StringBuilder();
		for (String code : new String[] { "FamilyName", "GivenName", "Patronic" }) {
			String part = field(client, code);
			if (part != null)
				name.append(name.length() > 0 ? " " : "").append(part);
		}
		Date birthDate = client.isValidFieldCode("BirthDate") && client.isFieldFetched("BirthDate")
				? (Date) client.obtainFieldValue("BirthDate") : null;
		if (name.length() > 0) {
			for (Terrorist t : em.createQuery("select t from Terrorist t where t.fullName = :name", Terrorist.class)
					.setParameter("name", Terrorist.normalizeName(name.toString())).getResultList()) {
				// Dates are compared by day through setMinTime on copies, so the client's value is
				// not changed; a date missing on either side counts as a match.
				if (birthDate == null || t.getBirthDate() == null
						|| PbUtils.setMinTime(new Date(birthDate.getTime())).equals(PbUtils.setMinTime(new Date(t.getBirthDate().getTime()))))
					ret.add(t);
			}
		}
		String number = field(client, "PassportNumber");
		if (number != null) {
			for (Terrorist t : em.createQuery("select t from Terrorist t where t.docNumber = :number", Terrorist.class)
					.setParameter("number", number).getResultList()) {
				String series = field(client, "PassportSeries");
				// The series is compared only when the client has one, and then it must equal the
				// stored series exactly.
				if ((series == null || series.equals(t.getDocSeries())) && !ret.contains(t))
					ret.add(t);
			}
		}
		String inn = field(client, "INN");
		if (inn != null) {
			for (Terrorist t : em.createQuery("select t from Terrorist t where t.inn = :inn", Terrorist.class)
					.setParameter("inn", inn).getResultList())
				if (!ret.contains(t))
					ret.add(t);
		}
		return ret;
	}
}
