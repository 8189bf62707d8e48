// Stand-in for the ADF model layer (not served by any registry): the dispatcher of contextual events.
package oracle.adf.model.binding.events;

/** Dispatches contextual events of a binding container to their consumers. */
public class EventDispatcherImpl {
}
