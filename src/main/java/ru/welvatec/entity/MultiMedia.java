/*
 * JPA entity for a stored media file. Its content is held either inline as a blob or as a storage
 * path, it is linked by parentId to another entity, and a deleted flag marks removed records.
 * Identity, equality and hashing rest on the generated id. The nested Field enum names the mapped
 * attributes so they can be read column by column.
 */
package ru.welvatec.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.TableGenerator;
import javax.persistence.Version;
import javax.sql.rowset.serial.SerialBlob;

@Entity
@NamedQueries({ @NamedQuery(name = "MultiMedia.findAll", query = "select o from MultiMedia o") })
public class MultiMedia implements Serializable {

  // Ids come from the TABLEIDGEN row whose CLASSNAME is this class's name. That row keeps the last
  // issued value in LASTID, and numbering starts at 1.
  @Id
  @Column(nullable = false)
  @TableGenerator(initialValue = 1, name = "MultiMediaIdGenerator", pkColumnName = "CLASSNAME", pkColumnValue = "ru.welvatec.entity.MultiMedia",
      valueColumnName = "LASTID", table = "TABLEIDGEN")
  @GeneratedValue(strategy = GenerationType.TABLE, generator = "MultiMediaIdGenerator")
  private Long id;

  // Optimistic-lock counter that the provider maintains on each update.
  @Version
  private Integer version;

  @Column(nullable = true)
  private SerialBlob data;

  @Column(nullable = true)
  private String storagePath;

  // Идентификатор связи с другой сущностью
  @Column(nullable = false)
  private Long parentId;

  @Column(nullable = false, length = 100)
  private String contentType;

  @Column(nullable = false)
  private String fileName;

  @Column
  private Boolean deleted;

  public MultiMedia() {
  }

  // Both content constructors set deleted to false. The no-arg constructor leaves it null, which
  // findDeleted also treats as not deleted.
  public MultiMedia(SerialBlob data, Long parentId, String contentType, String fileName) {
    this.data = data;
    this.parentId = parentId;
    this.contentType = contentType;
    this.fileName = fileName;
    this.deleted = false;
  }

  public MultiMedia(String storagePath, Long parentId, String contentType, String fileName) {
    this.storagePath = storagePath;
    this.parentId = parentId;
    this.contentType = contentType;
    this.fileName = fileName;
    this.deleted = false;
  }

  // Copies every field except version, so the copy carries a null version.
  public MultiMedia(MultiMedia other) {
    this.id = other.id;
    this.data = other.data;
    this.storagePath = other.storagePath;
    this.parentId = other.parentId;
    this.contentType = other.contentType;
    this.fileName = other.fileName;
    this.deleted = other.deleted;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public Integer getVersion() {
    return version;
  }

  public void setVersion(Integer version) {
    this.version = version;
  }

  public void setData(SerialBlob data) {
    this.data = data;
  }

  public SerialBlob getData() {
    return data;
  }

  public void setParentId(Long parentId) {
    this.parentId = parentId;
  }

  public Long getParentId() {
    return parentId;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public String getContentType() {
    return contentType;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getFileName() {
    return fileName;
  }


  public void setStoragePath(String storagePath) {
    this.storagePath = storagePath;
  }

  public String getStoragePath() {
    return storagePath;
  }

  public void setDeleted(Boolean deleted) {
    this.deleted = deleted;
  }

  public Boolean getDeleted() {
    return deleted;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof MultiMedia)) {
      return false;
    }
    MultiMedia other = (MultiMedia) object;
    // Two instances whose ids are both null compare equal.
    if (this.id == null ? other.id != null : !this.id.equals(other.id)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    final int PRIME = 37;
    int result = 1;
    // A null id hashes to 37 (37 * 1 + 0). Persisting assigns an id and changes the hash, so an
    // instance added to a hash set before it was saved is not found there afterwards.
    result = PRIME * result + ((this.id == null) ? 0 : this.id.hashCode());
    return result;
  }


  // Constant names must match the attribute names exactly, because obtainFieldValues pastes them
  // into JPQL as they are.
  public enum Field {
    id, version, data, storagePath, parentId, contentType, fileName, deleted;
  }


}
