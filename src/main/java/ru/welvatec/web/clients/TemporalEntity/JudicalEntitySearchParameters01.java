package ru.welvatec.web.clients.TemporalEntity;

import java.io.Serializable;

import ru.welvatec.GlossaryController;

/**
 * What legal entities are looked up by: part of the name, the INN, the OGRN and the KPP. Empty texts
 * count as not given.
 */
public class JudicalEntitySearchParameters01 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String inn;
	private String ogrn;
	private String kpp;

	public JudicalEntitySearchParameters01() {
	}

	/** The glossary controller is the callers' way of making the filter; no criterion needs it. */
	public JudicalEntitySearchParameters01(String name, String inn, String ogrn, String kpp, GlossaryController ejbGloss) {
		setName(name);
		setInn(inn);
		setOgrn(ogrn);
		setKpp(kpp);
	}

	private static String trim(String s) {
		return s == null || s.trim().isEmpty() ? null : s.trim();
	}

	public boolean isClear() {
		return name == null && inn == null && ogrn == null && kpp == null;
	}

	public void clear() {
		name = null;
		inn = null;
		ogrn = null;
		kpp = null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = trim(name);
	}

	public String getInn() {
		return inn;
	}

	public void setInn(String inn) {
		this.inn = trim(inn);
	}

	public String getOgrn() {
		return ogrn;
	}

	public void setOgrn(String ogrn) {
		this.ogrn = trim(ogrn);
	}

	public String getKpp() {
		return kpp;
	}

	public void setKpp(String kpp) {
		this.kpp = trim(kpp);
	}
}
