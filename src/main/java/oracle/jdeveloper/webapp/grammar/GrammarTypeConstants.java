package oracle.jdeveloper.webapp.grammar;

/**
 * Defines constants for different grammar types that are specific
 * to the web application grammars.
 * This class extends the
 * {@link oracle.jdeveloper.xml.dtd.grammar.GrammarTypeConstants}
 * interface to define grammar types used for Web Application
 * documents as well as for the JSP &
 * Facelets tag model.
 * 
 * @see oracle.bali.xml.grammar.Grammar#getGrammarVariety()
 */

public interface GrammarTypeConstants extends
        oracle.jdeveloper.xml.dtd.grammar.GrammarTypeConstants
{
  /**
   * Namespace URI of the web application grammar
   */
  public static final String WEBAPP_GRAMMAR_NAMESPACE =
    "http://xmlns.oracle.com/jdev/webapp";

  /**
   * The first constant type in this interface.
   */
  public static final int TYPE_FIRST = GrammarTypeConstants.TYPE_EL;

  /**
   * The last constant type in this interface.
   */
  public static final int TYPE_LAST = GrammarTypeConstants.TYPE_FACELETS_EXPRESSION;

  /** Grammar variety for web application, EL grammar */
  public final static int TYPE_EL = 15;

  /** Grammar variety for web application, JSP EL grammar */
  public final static int TYPE_JSP_EL = 16;

  /** Grammar variety for web application, JSF EL grammar */
  public final static int TYPE_JSF_EL = 17;

  /** Grammar variety for web application, non-deferred JSF EL grammar */
  public final static int TYPE_IMMIDIATE_EL = 18;

  /** Grammar variety for web application, ID grammar */
  public final static int TYPE_JSF_ID = 19;

  /** Grammar variety for Facelets model */
  public final static int TYPE_FACELETS_EXPRESSION = 20;
}
