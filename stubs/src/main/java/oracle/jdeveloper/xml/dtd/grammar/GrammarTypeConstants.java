// Stand-in for JDeveloper's DTD grammar type ids (not served by any registry).
package oracle.jdeveloper.xml.dtd.grammar;

/** Ids of the built-in simple types that GrammarFactory.getBuiltInType hands out. */
public interface GrammarTypeConstants
{
  int TYPE_SGML_ID = 0;
  int TYPE_CDATA = 1;
  int TYPE_IDREF = 2;
  int TYPE_IDREFS = 3;
  int TYPE_ENTITY = 4;
  int TYPE_ENTITIES = 5;
  int TYPE_NMTOKEN = 6;
  int TYPE_NMTOKENS = 7;
  int TYPE_NOTATION = 8;
  int TYPE_ANY_URI = 9;
  int TYPE_BOOLEAN = 10;
  int TYPE_STRING = 11;
  int TYPE_TOKEN = 12;
  int TYPE_NCNAME = 13;
  int TYPE_ID = 14;
}
