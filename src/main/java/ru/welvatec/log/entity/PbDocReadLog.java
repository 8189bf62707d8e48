package ru.welvatec.log.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Version;

/**
 * Сущность для лога просмотра/чтения документов
 */
@Entity
@Table(name = "PBDOCREADLOG")
public class PbDocReadLog implements Serializable {

    private static final long serialVersionUID = 3015520036818812845L;

    /**
     * Composite key: one record per user, document and instant.
     */
    @EmbeddedId
    private PbDocReadLogId id;

    /**
     * Optimistic-lock counter kept by the persistence provider; it takes no part in equality.
     */
    @Version
    private Integer version;

    /**
     * Null when the record was created without a stack trace.
     */
    @Lob
    @Column
    private String stackTrace;

    /**
     * Document type; not part of the key, used only as a filter by the type searches.
     */
    @Column
    private Long typD;

    /**
     * No-argument constructor required by JPA.
     */
    public PbDocReadLog() {
        super();
    }

    public PbDocReadLog(PbDocReadLogId id, String stackTrace, Long typD) {
        this.id = id;
        this.stackTrace = stackTrace;
        this.typD = typD;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public PbDocReadLogId getId() {
        return id;
    }

    public Integer getVersion() {
        return version;
    }

    /**
     * These getters dereference id and throw NullPointerException on an instance built without
     * one.
     */
    public Long getUserId() {
        return id.getUserId();
    }

    public Long getDocId() {
        return id.getDocId();
    }

    public Timestamp getDateTime() {
        return id.getDateTime();
    }

    /**
     * Проверяем эквивалентность экземпляров объекта
     * @param object - объект, с которым сравниваем текущий
     * @return true - если экземпляры равны, иначе - false
     */
    public boolean equals(Object object) {
        // "If this == obj, return true"
        if (this == object)
            return true;

        // "Only an object of the same type can be equal"
        if (!(object instanceof PbDocReadLog))
            return false;

        // "A class declares that two of its instances are equal if..."
        // "...they represent the same type and hold the same values"
        PbDocReadLog other = (PbDocReadLog)object;
        // Equality rests on the key alone; version, stackTrace and typD are ignored.
        if (id == null ? other.id != null : !id.equals(other.id))
            return false;

        return true;
    }

    /** Возвращаем hash-код экземпляра объекта.
     * В идеале, создаваемый код должен соответствовать пяти правилам:
     * Consistency over time, Consistency with Equals, Performa, Uniformity и Distribution.
     */ 
    public int hashCode() {
        int PRIME = 37;
        int result = 1;
        // Hash comes from id only, consistent with equals.
        result = PRIME * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public Long getTypD() {
        return typD;
    }
}
