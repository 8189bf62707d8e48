package ru.welvatec.log.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Класс для обеспечения встраиваемого первичного ключа
 */
@Embeddable
public class PbDocReadLogId implements Serializable {

    /**
     * All three key parts are non-null columns. Two reads with the same time, user and document
     * share one key.
     */
    @Column(nullable = false)
    private Timestamp dateTime;

    @Column(nullable = false)
    private Long userId;

    @Column(nullable = false)
    private Long docId;
    
    /**
     * No-argument constructor required by JPA.
     */
    public PbDocReadLogId() {
        super();
    }

    public PbDocReadLogId(Timestamp dateTime, Long userId, Long docId) {
        this.dateTime = dateTime;
        this.userId = userId;
        this.docId = docId;
    }

    public Timestamp getDateTime() {
        return dateTime;
    }

    public Long getUserId() {
        return userId;
    }

    public Long getDocId() {
        return docId;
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
        if (!(object instanceof PbDocReadLogId))
            return false;

        // "A class declares that two of its instances are equal if..."
        // "...they represent the same type and hold the same values"
        PbDocReadLogId other = (PbDocReadLogId)object;
        // Every key part must match; Timestamp.equals also compares nanoseconds.
        if (dateTime == null ? other.dateTime != null : !dateTime.equals(other.dateTime))
            return false;

        if (userId == null ? other.userId != null : !userId.equals(other.userId))
            return false;

        if (docId == null ? other.docId != null : !docId.equals(other.docId))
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
        // Fields combine in the order dateTime, userId, docId. Example: null dateTime, userId 2
        // and docId 3 give 37, then 1371, then 37*1371+3 = 50730.
        result = PRIME * result + ((dateTime == null) ? 0 : dateTime.hashCode());
        result = PRIME * result + ((userId == null) ? 0 : userId.hashCode());
        result = PRIME * result + ((docId == null) ? 0 : docId.hashCode());
        return result;
    }
}
