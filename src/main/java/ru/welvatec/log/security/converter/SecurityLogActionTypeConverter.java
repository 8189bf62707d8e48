/*
 * JPA converter that stores SecurityLogActionType as its integer code and reads it back through
 * fromCode. An unknown stored code fails with IllegalArgumentException.
 */
package ru.welvatec.log.security.converter;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

import ru.welvatec.log.security.SecurityLogActionType;

@Converter
public class SecurityLogActionTypeConverter implements AttributeConverter<SecurityLogActionType, Integer> {

  @Override
  public Integer convertToDatabaseColumn(SecurityLogActionType code) {
    // A null attribute throws NullPointerException here.
    return code.getCode();
  }

  @Override
  public SecurityLogActionType convertToEntityAttribute(Integer actionType) {
    return SecurityLogActionType.fromCode(actionType);
  }

}
