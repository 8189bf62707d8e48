package ru.welvatec.converter;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidadinternal.convert.DateTimeConverter;

public class MaskedInputDateTimeConverter extends DateTimeConverter {
  /**
   * Day, month and four-digit year, then hours (24-hour clock) and minutes.
   */
  private static final String FORMAT = "dd.MM.yyyy HH:mm";

  public MaskedInputDateTimeConverter() {
    super(FORMAT);
  }
  
  public MaskedInputDateTimeConverter(String pattern) {
    super(pattern);
  }
  
  
  
  /**
   * Converts both date and time parts.
   */
  public String getType() {
    // Always "both", whatever pattern was passed to the constructor.
    return "both";
  }

  /**
   * Overrides getClientConversion
   * because it uses client side function supplied by it self.
   */
  @Override
  public String getClientConversion(FacesContext facesContext, UIComponent component) {
    String _clientConversion = super.getClientConversion(facesContext, component);
    
    // Uses the same client constructor and script as the date-only converter, so that script has
    // to handle patterns that include time.
    return "new MaskedInputDateConverter(" + _clientConversion + ")";
            
  }
  
  
  /**
   * Provides script which implements client side fuction for parsing/printing following specified format.
   */
  public String getClientLibrarySource(FacesContext facesContext) {
    return facesContext.getExternalContext().getRequestContextPath() + "/resources/js/MaskedInputDateConverter.js";
  }
  
  
  
  /**
   * Override getAsObject method to make it return java.sql.Timestamp instances 
   * instead of java.util.Date.
   * 
   * Creates a new instance every time.
   */
  @Override
  public Object getAsObject(FacesContext context, UIComponent component, String value) {
    Object ret = super.getAsObject(context, component, value);
    // Timestamp extends java.util.Date, so it is checked first. A java.sql.Date result becomes a
    // Timestamp with the same milliseconds.
    if( ret instanceof java.sql.Timestamp ) {
      return ret;
    } else if( ret instanceof java.util.Date ) {
      return new java.sql.Timestamp(((java.util.Date) ret).getTime());
    }
    return ret;
  }
  
  

}
