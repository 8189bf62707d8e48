package ru.welvatec;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * JPQL must use the entity name PbControl. The table holds one row per code.
 */
@Entity(name = "PbControl")
@Table(name = "PBCONTROL")
public class PbControlLog implements Serializable {

    private static final long serialVersionUID = -4937791939134668946L;

    public static final int MODEL_VERSION = 1;

    /**
     * Primary key of up to 50 characters, such as "versionLogDAO".
     */
    @Id
    @Column(nullable = false, length = 50)
    private String code;

    @Column(nullable = false)
    private Integer versionValue;

    /**
     * No-argument constructor required by JPA.
     */
    public PbControlLog() {
        super();
    }

    public PbControlLog(String code, Integer versionValue) {
        this.code = code;
        this.versionValue = versionValue;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setVersionValue(Integer versionValue) {
        this.versionValue = versionValue;
    }

    public Integer getVersionValue() {
        return versionValue;
    }

    /**
     * Проверяем эквивалентность экземпляров объекта
     * @param object объект, с которым сравниваем текущий
     */
    public boolean equals(Object object) {
        // "If this == obj, return true"
        if (this == object)
            return true;

        // "Only an object of the same type can be equal"
        if (!(object instanceof PbControlLog))
            return false;

        // "A class declares that two of its instances are equal if..."
        // "...they represent the same type and hold the same values"
        PbControlLog other = (PbControlLog)object;
        // Both fields take part in equality, so equal codes with different versions are unequal.
        if (code == null ? other.code != null : !code.equals(other.code))
            return false;

        if (versionValue == null ? other.versionValue != null : !versionValue.equals(other.versionValue))
            return false;

        return true;
    }

    /** Возвращаем hash-код экземпляра объекта.
     * В идеале, создаваемый код должен соответствовать пяти правилам:
     * Consistency over time, Consistency with Equals, Performa, Uniformity и Distribution.
     */ 
    public int hashCode() {
        // Uses the same fields as equals. Example: code null and versionValue 1 give 37 and then
        // 37*37+1 = 1370.
        int PRIME = 37;
        int result = 1;
        result = PRIME * result + ((code == null) ? 0 : code.hashCode());
        result = PRIME * result + ((versionValue == null) ? 0 : versionValue.hashCode());
        return result;
    }

}
