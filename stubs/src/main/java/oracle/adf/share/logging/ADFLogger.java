// Stand-in for ADF share's ADFLogger (not served by any registry): a java.util.logging Logger.
package oracle.adf.share.logging;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * A JUL logger with the convenience methods the ADF code calls. A message may be a key of the logger's bundle;
 * parameters are formatted into it with {@link MessageFormat}.
 */
public class ADFLogger extends Logger {

  /** ADF's error level (SEVERE). */
  public static final Level ERROR = Level.SEVERE;
  public static final Level WARNING = Level.WARNING;

  protected ADFLogger(String name, String bundleName) {
    super(name, null);
    if (bundleName != null) {
      try {
        setResourceBundle(ResourceBundle.getBundle(bundleName));
      } catch (MissingResourceException e) {
        // messages are then logged as they are given
      }
    }
  }

  public static ADFLogger createADFLogger(String name) {
    return createADFLogger(name, null);
  }

  public static ADFLogger createADFLogger(Class<?> clazz) {
    return createADFLogger(clazz.getName(), null);
  }

  public static ADFLogger createADFLogger(Class<?> clazz, String bundleName) {
    return createADFLogger(clazz.getName(), bundleName);
  }

  public static synchronized ADFLogger createADFLogger(String name, String bundleName) {
    Logger existing = LogManager.getLogManager().getLogger(name);
    if (existing instanceof ADFLogger) {
      return (ADFLogger) existing;
    }
    ADFLogger logger = new ADFLogger(name, bundleName);
    if (existing == null) {
      LogManager.getLogManager().addLogger(logger);
    }
    return logger;
  }

  public boolean isFinest() {
    return isLoggable(Level.FINEST);
  }

  public boolean isFiner() {
    return isLoggable(Level.FINER);
  }

  public boolean isFine() {
    return isLoggable(Level.FINE);
  }

  public boolean isConfig() {
    return isLoggable(Level.CONFIG);
  }

  public boolean isInfo() {
    return isLoggable(Level.INFO);
  }

  public boolean isWarning() {
    return isLoggable(Level.WARNING);
  }

  public boolean isSevere() {
    return isLoggable(Level.SEVERE);
  }

  /** Logs at INFO. */
  public void log(String msg) {
    log(Level.INFO, msg);
  }

  public void severe(String msg, Object param) {
    log(Level.SEVERE, msg, param);
  }

  public void severe(String msg, Object[] params) {
    log(Level.SEVERE, msg, params);
  }

  public void severe(Throwable t) {
    log(Level.SEVERE, String.valueOf(t.getMessage()), t);
  }

  public void severe(String msg, Throwable t) {
    log(Level.SEVERE, msg, t);
  }

  /** Logs msg at SEVERE as coming from the given class and method. */
  public void severe(String sourceClass, String sourceMethod, String msg) {
    logp(Level.SEVERE, sourceClass, sourceMethod, msg);
  }

  public void severe(Object msg) {
    log(Level.SEVERE, String.valueOf(msg));
  }

  public void warning(String msg, Object param) {
    log(Level.WARNING, msg, param);
  }

  public void warning(String msg, Object[] params) {
    log(Level.WARNING, msg, params);
  }

  public void warning(Throwable t) {
    log(Level.WARNING, String.valueOf(t.getMessage()), t);
  }

  public void warning(String msg, Throwable t) {
    log(Level.WARNING, msg, t);
  }

  public void warning(Object msg) {
    log(Level.WARNING, String.valueOf(msg));
  }

  public void info(String msg, Object param) {
    log(Level.INFO, msg, param);
  }

  public void info(String msg, Object[] params) {
    log(Level.INFO, msg, params);
  }

  public void fine(String msg, Object param) {
    log(Level.FINE, msg, param);
  }

  public void fine(String msg, Object[] params) {
    log(Level.FINE, msg, params);
  }

  public void fine(Throwable t) {
    log(Level.FINE, String.valueOf(t.getMessage()), t);
  }

  public void finer(String msg, Object param) {
    log(Level.FINER, msg, param);
  }

  public void finest(String msg, Object param) {
    log(Level.FINEST, msg, param);
  }

  public void finest(String msg, Object[] params) {
    log(Level.FINEST, msg, params);
  }

  public void finest(Throwable t) {
    log(Level.FINEST, String.valueOf(t.getMessage()), t);
  }
}
