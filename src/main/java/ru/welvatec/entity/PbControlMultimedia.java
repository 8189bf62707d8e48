/*
 * JPA entity named PbControl, over table PBCONTROL, that holds one model-version number per
 * component code. Equality and hashing use only the code key.
 */
package ru.welvatec.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity(name = "PbControl")
@Table(name = "PBCONTROL")
public class PbControlMultimedia implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Версия модели БД.
   */
  public static final int MODEL_VERSION = 1;

  /**
   * Primary key of up to 50 characters; UtilityMultimediaDAOBean looks rows up by it.
   */
  @Id
  @Column(nullable = false, length = 50)
  private String code;

  /**
   * Holds MODEL_VERSION as written when the row is first created.
   */
  @Column(nullable = false)
  private Integer versionValue;

  public PbControlMultimedia() {
  }

  public PbControlMultimedia(String code, Integer versionValue) {
    this.code = code;
    this.versionValue = versionValue;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setVersionValue(Integer versionValue) {
    this.versionValue = versionValue;
  }

  public Integer getVersionValue() {
    return versionValue;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof PbControlMultimedia)) {
      return false;
    }
    PbControlMultimedia other = (PbControlMultimedia) object;
    if (this.code == null ? other.code != null : !this.code.equals(other.code)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    final int PRIME = 37;
    int result = 1;
    // The hash starts at 37 and adds the code's hash when a code is present, so a null code gives
    // 37.
    result = PRIME * result;
    if (this.code != null) {
      result += this.code.hashCode();
    }
    return result;
  }

}
