/*
 * Persists one version of the AML settings as a row of AML_CONFIG_VERSION. The settings themselves
 * are not columns but a stored file that multiMediaId refers to. The service moves the state and
 * sets the dates. It also fills the two transient fields, the loaded file and its parsed settings,
 * which are never written to the row.
 */
package ru.welvatec.aml.config;

import java.io.Serializable;
import java.sql.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.TableGenerator;
import javax.persistence.Transient;

import ru.welvatec.entity.MultiMedia;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * A version of the AML settings: its number, description and state, when it was actual, and the
 * stored file of its content (read into config by AmlConfigService.fetchConfig).
 */
@Entity
@Table(name = "AML_CONFIG_VERSION")
public class AmlConfigVersion implements PbTableModelItem, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Ids are taken from the row of TABLEIDGEN keyed by this class's name, whose LASTID column
	 * holds the generator's counter.
	 */
	@Id
	@TableGenerator(name = "AmlConfigVersionIdGenerator", table = "TABLEIDGEN", pkColumnName = "CLASSNAME",
			valueColumnName = "LASTID", pkColumnValue = "ru.welvatec.aml.config.AmlConfigVersion", initialValue = 1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "AmlConfigVersionIdGenerator")
	private Long id;

	/**
	 * Unique, so a lookup by number finds at most one version.
	 */
	@Column(nullable = false, unique = true)
	private Integer versionNumber;

	@Column(length = 1000)
	private String versionDescription;

	/**
	 * Stored by enum name; a new version starts in development.
	 */
	@Enumerated(EnumType.STRING)
	@Column(nullable = false, length = 20)
	private AmlConfigVersionState state = AmlConfigVersionState.DEVELOPMENT;

	/**
	 * Set when the version becomes actual; dateOutdated is set when another version replaces it.
	 */
	@Column
	private Date dateActual;

	@Column
	private Date dateOutdated;

	/**
	 * Id of the stored settings file; each save or import points it at a newly stored file.
	 */
	@Column
	private Long multiMediaId;

	/**
	 * Not stored: the service fills this from multiMediaId and parses config from that file.
	 */
	@Transient
	private MultiMedia multiMedia;

	@Transient
	private AmlConfig config;

	public AmlConfigVersion() {
	}

	public Long getId() {
		return id;
	}

	public Integer getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(Integer versionNumber) {
		this.versionNumber = versionNumber;
	}

	public String getVersionDescription() {
		return versionDescription;
	}

	public void setVersionDescription(String versionDescription) {
		this.versionDescription = versionDescription;
	}

	public AmlConfigVersionState getState() {
		return state;
	}

	public void setState(AmlConfigVersionState state) {
		this.state = state;
	}

	public boolean isActual() {
		return state == AmlConfigVersionState.ACTUAL;
	}

	public boolean isOutdated() {
		return state == AmlConfigVersionState.OUTDATED;
	}

	public Date getDateActual() {
		return dateActual;
	}

	public void setDateActual(Date dateActual) {
		this.dateActual = dateActual;
	}

	public Date getDateOutdated() {
		return dateOutdated;
	}

	public void setDateOutdated(Date dateOutdated) {
		this.dateOutdated = dateOutdated;
	}

	public Long getMultiMediaId() {
		return multiMediaId;
	}

	public void setMultiMediaId(Long multiMediaId) {
		this.multiMediaId = multiMediaId;
	}

	public MultiMedia getMultiMedia() {
		return multiMedia;
	}

	public void setMultiMedia(MultiMedia multiMedia) {
		this.multiMedia = multiMedia;
	}

	public AmlConfig getConfig() {
		return config;
	}

	public void setConfig(AmlConfig config) {
		this.config = config;
	}

	@Override
	public Object getKey() {
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality goes by id only, so two unsaved versions are never equal unless they are the
		// same object.
		return this == obj || obj instanceof AmlConfigVersion && id != null && id.equals(((AmlConfigVersion) obj).id);
	}

	@Override
	public int hashCode() {
		// An unsaved version hashes by identity, and its hash changes once it gets an id. It must
		// therefore not sit in a hash set or map while it is being saved.
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

	@Override
	public String toString() {
		return "AmlConfigVersion " + versionNumber;
	}
}
