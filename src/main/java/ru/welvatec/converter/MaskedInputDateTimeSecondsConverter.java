package ru.welvatec.converter;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidadinternal.convert.DateTimeConverter;

public class MaskedInputDateTimeSecondsConverter extends DateTimeConverter {
  
  /**
   * The date-time pattern with seconds added; HH is the 24-hour clock.
   */
  private static final String FORMAT = "dd.MM.yyyy HH:mm:ss";

  public MaskedInputDateTimeSecondsConverter() {
    super(FORMAT);
  }
  
  public MaskedInputDateTimeSecondsConverter(String pattern) {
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
    
    // Shares the client constructor and script with the date and date-time converters.
    return "new MaskedInputDateConverter(" + _clientConversion + ")";
            
  }
  
  
  /**
   * Provides script which implements client side fuction for parsing/printing following specified format.
   */
  public String getClientLibrarySource(FacesContext facesContext) {
    return facesContext.getExternalContext().getRequestContextPath() + "/resources/js/MaskedInputDateConverter.js";
  }
  
  
  
  

}
