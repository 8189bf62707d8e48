// Stand-in for the ADF model layer (not served by any registry): the producer of a contextual event.
package oracle.adf.model.events;

/** A binding that raises contextual events. */
public interface EventProducer {
}
