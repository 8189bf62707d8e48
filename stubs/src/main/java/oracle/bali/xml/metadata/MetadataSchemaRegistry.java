// Stand-in for JDeveloper's bali XML metadata API (not served by any registry): the registered metadata schemas.
package oracle.bali.xml.metadata;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bali.xml.grammar.Grammar;
import oracle.bali.xml.grammar.GrammarException;
import oracle.bali.xml.grammar.schema.OracleSchema;
import oracle.bali.xml.grammar.schema.OracleSchemaFactory;

/** XML Schemas that declare metadata items and their types, read once when registered. */
public final class MetadataSchemaRegistry
{
  public static MetadataSchemaRegistry getInstance()
  {
    return _INSTANCE;
  }

  private MetadataSchemaRegistry()
  {
  }

  /** Reads and keeps the schema; a missing or unreadable schema is logged and left out. */
  public void registerSchema(URL schemaLocation)
  {
    if (schemaLocation == null)
    {
      _LOG.warning("No metadata schema to register");
      return;
    }
    try
    {
      OracleSchema[] schemas = new OracleSchemaFactory().buildSchemas(schemaLocation);
      synchronized (_grammars)
      {
        Collections.addAll(_grammars, schemas);
      }
    }
    catch (GrammarException e)
    {
      _LOG.log(Level.WARNING, "Cannot register metadata schema " + schemaLocation, e);
    }
  }

  public Collection<Grammar> getMetadataGrammars()
  {
    synchronized (_grammars)
    {
      return new ArrayList<Grammar>(_grammars);
    }
  }

  private final List<Grammar> _grammars = new ArrayList<Grammar>();
  private static final MetadataSchemaRegistry _INSTANCE = new MetadataSchemaRegistry();
  private static final Logger _LOG = Logger.getLogger(MetadataSchemaRegistry.class.getName());
}
