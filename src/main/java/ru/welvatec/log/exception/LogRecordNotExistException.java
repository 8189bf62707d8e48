/*
 * Unchecked exception for a missing object; its message joins the superclass message, or empty
 * text, with a fixed Russian phrase and the stored detail.
 */
package ru.welvatec.log.exception;

/**
 * Исключение, возникающее когда не удалось найти объект.
 */
public class LogRecordNotExistException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  private String pbDetail = "";

  public LogRecordNotExistException() {
    super();
  }

  public LogRecordNotExistException(String message) {
    // Only pbDetail gets the text: the implicit super() leaves the superclass message null, so
    // getMessage starts with empty text.
    pbDetail = message;
  }

  @Override
  public String getMessage() {
    return (super.getMessage() == null ? "" : super.getMessage()) + " : Не найден объект " + pbDetail;
  }

}
