// Stand-in for the BI beans DrawableObjectParser (not served by any registry): base of the shape file parsers.
package oracle.dss.util.shapes;

import oracle.dss.util.ErrorHandler;

/** Keeps the error handler its parsers report to. */
public abstract class DrawableObjectParser {
  protected ErrorHandler m_eh;

  protected DrawableObjectParser(ErrorHandler eh) {
    m_eh = eh;
  }
}
