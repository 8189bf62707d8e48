/*
 * Base for tag-library grammars that are their own root component: the owner passed up is null and
 * getGrammar answers this, so inherited helpers reach getFactory through the grammar itself.
 */
package oracle.jdevimpl.webapp.taglib.grammar;

import oracle.bali.xml.grammar.Grammar;
import oracle.jdeveloper.webapp.taglib.model.AbstractTaglib;
import oracle.jdevimpl.webapp.taglib.Reloadable;

public abstract class TaglibGrammar<T extends TaglibGrammar, 
                                    TLib extends AbstractTaglib> 
        extends         TaglibGrammarComponent<T>
        implements      Grammar, Reloadable<TLib>
{
  protected TaglibGrammar()
  {
    super(null);
  }

  protected T getGrammar()
  {
    return (T)this;
  }
  
  public abstract TaglibGrammarFactory<TLib> getFactory();
}
