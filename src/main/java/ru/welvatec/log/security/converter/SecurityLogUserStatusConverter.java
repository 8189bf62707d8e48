/*
 * JPA converter between SecurityLogUserStatus and its integer code.
 */
package ru.welvatec.log.security.converter;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

import ru.welvatec.log.security.SecurityLogUserStatus;

@Converter
public class SecurityLogUserStatusConverter implements AttributeConverter<SecurityLogUserStatus, Integer> {

  @Override
  public Integer convertToDatabaseColumn(SecurityLogUserStatus attribute) {
    // A null status is written as ANONYMOUS's code 2, so it reads back as ANONYMOUS, not null.
    return attribute == null ? SecurityLogUserStatus.ANONYMOUS.getCode() : attribute.getCode();
  }

  @Override
  public SecurityLogUserStatus convertToEntityAttribute(Integer code) {
    // A null column value reaches fromCode and throws IllegalArgumentException.
    return SecurityLogUserStatus.fromCode(code);
  }

}
