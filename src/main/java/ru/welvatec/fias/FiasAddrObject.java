package ru.welvatec.fias;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

/**
 * An address object of FIAS (the federal address system): a region, district, city, settlement or
 * street, with its parent object.
 */
@Entity
@Table(name = "FIASADDROBJ", indexes = { @Index(name = "FIASADDROBJ_PARENT", columnList = "PARENTGUID"),
		@Index(name = "FIASADDROBJ_NAME", columnList = "FORMALNAME") })
public class FiasAddrObject implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "AOGUID", length = 36)
	private String aoGuid;

	@Column(name = "PARENTGUID", length = 36)
	private String parentGuid;

	@Column(name = "FORMALNAME", length = 120)
	private String formalName;

	@Column(name = "SHORTNAME", length = 10)
	private String shortName;

	@Column(name = "AOLEVEL")
	private Integer aoLevel;

	@Column(name = "POSTALCODE", length = 6)
	private String postalCode;

	/** The code of the object in OKATO (the classifier of administrative units); null when FIAS gives none. */
	@Column(name = "OKATO", length = 11)
	private String okato;

	public FiasAddrObject() {
	}

	public FiasAddrObject(String aoGuid, String parentGuid, String formalName, String shortName, Integer aoLevel, String postalCode) {
		this.aoGuid = aoGuid;
		this.parentGuid = parentGuid;
		this.formalName = formalName;
		this.shortName = shortName;
		this.aoLevel = aoLevel;
		this.postalCode = postalCode;
	}

	public String getAoGuid() {
		return aoGuid;
	}

	public String getParentGuid() {
		return parentGuid;
	}

	public String getFormalName() {
		return formalName;
	}

	public String getShortName() {
		return shortName;
	}

	public Integer getAoLevel() {
		return aoLevel;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getOkato() {
		return okato;
	}

	public void setOkato(String okato) {
		this.okato = okato;
	}
}
