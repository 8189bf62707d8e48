package ru.welvatec.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

/**
 * An address (the value of a document's KLADR field): country, region, district, city, street,
 * house, building, flat and postal index.
 */
@Entity
@Table(name = "PBADDRESS")
public class PbAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Code of Russia in the countries' classifier. */
	public static final String RF_CODE = "643";

	@Id
	@TableGenerator(name = "PbAddressIdGenerator", table = "TABLEIDGEN", pkColumnName = "CLASSNAME",
			valueColumnName = "LASTID", pkColumnValue = "ru.welvatec.entity.PbAddress", initialValue = 1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "PbAddressIdGenerator")
	private Long id;

	@Column(length = 3)
	private String countryCode;

	@Column(length = 6)
	private String postIndex;

	@Column(length = 200)
	private String regionName;

	@Column(length = 50)
	private String regionType;

	@Column(length = 200)
	private String district;

	@Column(length = 200)
	private String city;

	@Column(length = 200)
	private String street;

	@Column(length = 20)
	private String house;

	@Column(length = 20)
	private String building;

	@Column(length = 20)
	private String flat;

	/** The FIAS id (AOGUID) of the most detailed address object found for the address; null when not known. */
	@Column(length = 36)
	private String fiasGuid;

	public PbAddress() {
	}

	public String getFiasGuid() {
		return fiasGuid;
	}

	public void setFiasGuid(String fiasGuid) {
		this.fiasGuid = fiasGuid;
	}

	/** True for an address in Russia (no country given counts as Russia). */
	public boolean isRF() {
		return countryCode == null || countryCode.isEmpty() || RF_CODE.equals(countryCode);
	}

	/** The region with its type, e.g. "Московская обл.". */
	public String obtainRegionFullName() {
		return join(" ", regionName, regionType);
	}

	/** City, street, house, building and flat, joined by commas. */
	public String obtainAddressStringShort() {
		return join(", ", city, street, house == null ? null : "д. " + house, building == null ? null : "корп. " + building,
				flat == null ? null : "кв. " + flat);
	}

	private static String join(String separator, String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			if (p != null && !p.trim().isEmpty())
				sb.append(sb.length() > 0 ? separator : "").append(p.trim());
		}
		return sb.toString();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getPostIndex() {
		return postIndex;
	}

	public void setPostIndex(String postIndex) {
		this.postIndex = postIndex;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getRegionType() {
		return regionType;
	}

	public void setRegionType(String regionType) {
		this.regionType = regionType;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getHouse() {
		return house;
	}

	public void setHouse(String house) {
		this.house = house;
	}

	public String getBuilding() {
		return building;
	}

	public void setBuilding(String building) {
		this.building = building;
	}

	public String getFlat() {
		return flat;
	}

	public void setFlat(String flat) {
		this.flat = flat;
	}

}
