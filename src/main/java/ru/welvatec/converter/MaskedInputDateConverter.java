package ru.welvatec.converter;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidadinternal.convert.DateTimeConverter;

/**
 * Creates converter which converts dates in short format: "dd.MM.yyyy"
 */
public class MaskedInputDateConverter extends DateTimeConverter {
  
  /**
   * Default pattern: two-digit day and month, then a four-digit year, separated by dots.
   */
  private static final String FORMAT = "dd.MM.yyyy";

  public MaskedInputDateConverter() {
    super(FORMAT);
  }
  
  public MaskedInputDateConverter(String pattern) {
    super(pattern);
  }
  
  
  public MaskedInputDateConverter(String pattern, String type) {
    super(pattern, type);
  }
  
  /**
   * Overrides getClientConversion
   * because it uses client side function supplied by it self.
   */
  @Override
  public String getClientConversion(FacesContext facesContext, UIComponent component) {
    String _clientConversion = super.getClientConversion(facesContext, component);
    
    // The server-side conversion expression becomes the argument of the client constructor. That
    // name must match the constructor defined in the script returned by getClientLibrarySource.
    return "new MaskedInputDateConverter(" + _clientConversion + ")";
            
  }
  
  
  /**
   * Provides script which implements client side fuction for parsing/printing following specified format.
   */
  public String getClientLibrarySource(FacesContext facesContext) {
    return facesContext.getExternalContext().getRequestContextPath() + "/resources/js/MaskedInputDateConverter.js";
  }
  
  
  
  /**
   * Override getAsObject method to make it return java.sql.Date instances 
   * instead of java.util.Date.
   * 
   * Creates a new instance every time.
   */
  @Override
  public Object getAsObject(FacesContext context, UIComponent component, String value) {
    Object ret = super.getAsObject(context, component, value);
    // java.sql.Date extends java.util.Date, so this test must come first, or an existing
    // java.sql.Date would be copied again.
    if( ret instanceof java.sql.Date ) {
      return ret;
    } else if( ret instanceof java.util.Date ) {
      return new java.sql.Date(((java.util.Date) ret).getTime());
    }
    // Null and non-Date results are returned unchanged.
    return ret;
  }
  
  
  
}
