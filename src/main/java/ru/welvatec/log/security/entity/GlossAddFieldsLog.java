/*
 * Security-log entity in GLOSSADDFIELDS_LOG for a value of an extra field on a dictionary record.
 * Four ids locate the field and record and are required. The value itself sits in nullable
 * columns, one per type: integer, logical, money, string, long string, decimal and a reference id.
 */
package ru.welvatec.log.security.entity;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "GLOSSADDFIELDS_LOG")
public class GlossAddFieldsLog extends AbstractSecurityLogRecord {

  /**
   * The four id columns are the only non-nullable ones in this entity.
   */
  @Column(nullable = false)
  private Long entityId;

  @Column(nullable = false)
  private Long dictId;

  @Column(nullable = false)
  private Long recordId;

  @Column(nullable = false)
  private Long metaDataId;

  @Column
  private Integer intgr;

  @Column
  private Boolean logical;

  /**
   * Money holds up to 17 digits with 2 after the point, for example 123456789012345.67.
   */
  @Column(precision = 17, scale = 2)
  private BigDecimal money;

  /**
   * Up to 500 characters; the longString column below allows 5000.
   */
  @Column(length = 500)
  private String string;

  @Column(length = 5000)
  private String longString;

  /**
   * Decimal with 20 digits, 8 of them fractional, so at most 12 before the point, for example
   * 123456789012.12345678.
   */
  @Column(precision = 20, scale = 8)
  private BigDecimal flt;

  /**
   * Plain id column, not a JPA relationship, so JPA neither loads nor checks the referenced
   * record.
   */
  @Column
  private Long otherDictReference;

  public Long getEntityId() {
    return entityId;
  }

  public void setEntityId(Long entityId) {
    this.entityId = entityId;
  }

  public Long getDictId() {
    return dictId;
  }

  public void setDictId(Long dictId) {
    this.dictId = dictId;
  }

  public Long getRecordId() {
    return recordId;
  }

  public void setRecordId(Long recordId) {
    this.recordId = recordId;
  }

  public Long getMetaDataId() {
    return metaDataId;
  }

  public void setMetaDataId(Long metaDataId) {
    this.metaDataId = metaDataId;
  }

  public Integer getIntgr() {
    return intgr;
  }

  public void setIntgr(Integer intgr) {
    this.intgr = intgr;
  }

  public Boolean getLogical() {
    return logical;
  }

  public void setLogical(Boolean logical) {
    this.logical = logical;
  }

  public BigDecimal getMoney() {
    return money;
  }

  public void setMoney(BigDecimal money) {
    this.money = money;
  }

  public String getString() {
    return string;
  }

  public void setString(String string) {
    this.string = string;
  }

  public String getLongString() {
    return longString;
  }

  public void setLongString(String longString) {
    this.longString = longString;
  }

  public BigDecimal getFlt() {
    return flt;
  }

  public void setFlt(BigDecimal flt) {
    this.flt = flt;
  }

  public Long getOtherDictReference() {
    return otherDictReference;
  }

  public void setOtherDictReference(Long otherDictReference) {
    this.otherDictReference = otherDictReference;
  }
}
