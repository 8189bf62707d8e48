// Stand-in for JDeveloper's bali XML grammar API (not served by any registry).
package oracle.bali.xml.grammar;

/** A simple or complex type; its variety tells which. */
public interface Type extends GrammarComponent
{
  int VARIETY_ATOMIC = 0;
  int VARIETY_LIST = 1;
  int VARIETY_UNION = 2;
  int VARIETY_ELEMENT_ONLY = 3;
  int VARIETY_MIXED = 4;
  int VARIETY_SIMPLE_CONTENT = 5;
  int VARIETY_EMPTY = 6;

  int getVariety();
}
