// Stand-in for Oracle ADF controller (not served by any registry): times an event and logs how long it took.
package oracle.adfinternal.controller.util;

import java.util.EnumMap;
import java.util.Map;

import oracle.adf.share.logging.ADFLogger;

/**
 * Times one event. It is enabled when its logger logs at FINE; then {@link #stop} logs the time taken, with
 * the context added.
 */
public final class TimedEvent
{
  /** What a context value describes. */
  public enum CONTEXT
  {
    NAME
  }

  TimedEvent(TimedEventKey key, ADFLogger logger)
  {
    _key = key;
    _logger = logger;
  }

  public boolean isEnabled()
  {
    return _logger.isFine();
  }

  public void addContext(CONTEXT name, String value)
  {
    _context.put(name, value);
  }

  public void start()
  {
    _start = System.nanoTime();
  }

  public void stop()
  {
    if (_start != 0 && isEnabled())
      _logger.fine(String.format("%s %s took %.3f ms", _key, _context, (System.nanoTime() - _start) / 1e6));
    _start = 0;
  }

  /** Ends the timing, whether or not it was stopped. */
  public void cleanup()
  {
    _start = 0;
    _context.clear();
  }

  private final TimedEventKey _key;
  private final ADFLogger _logger;
  private final Map<CONTEXT, String> _context = new EnumMap<CONTEXT, String>(CONTEXT.class);
  private long _start;
}
