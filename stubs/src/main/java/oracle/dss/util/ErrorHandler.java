// Stand-in for the BI beans ErrorHandler (not served by any registry): where a parser reports its problems.
package oracle.dss.util;

/** Receives a problem's message with the class and method that met it. */
public interface ErrorHandler {
  void log(String message, String className, String methodName);
}
