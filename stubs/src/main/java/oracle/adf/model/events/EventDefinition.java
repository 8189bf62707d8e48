// Stand-in for the ADF model layer (not served by any registry): the definition of a contextual event.
package oracle.adf.model.events;

/** A named contextual event. */
public interface EventDefinition {
  String getEventName();
}
