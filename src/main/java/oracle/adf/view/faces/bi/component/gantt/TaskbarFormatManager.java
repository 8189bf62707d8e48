/*
 * Keeps two registries keyed by type name, one of task bar formats and one of background bar
 * formats, and looks them up with a fallback to the entry registered under DEFAULT_STYLE.
 * Registering an existing type replaces its entry.
 */
package oracle.adf.view.faces.bi.component.gantt;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import oracle.javatools.annotations.Concealed;

public class TaskbarFormatManager implements Serializable
{

  public void registerBackgroundBarFormat(String type, BackgroundBarFormat backgroundBarFormat)
  {
    // A null type or format is skipped without error, so no entry ever has a null key or value.
    if(type != null && backgroundBarFormat != null)
    {
      m_backgroundFormats.put(type, backgroundBarFormat);
    }
  }

  public void registerTaskbarFormat(String type, TaskbarFormat taskbarFormat)
  {
    if(type != null && taskbarFormat != null)
    {
      m_formats.put(type, taskbarFormat);
    }
  }

  public void unregisterBackgroundBarFormat(String type)
  {
    if(type != null)
    {
      m_backgroundFormats.remove(type);
    }
  }

  public void unregisterTaskbarFormat(String type)
  {
    if(type != null)
    {
      m_formats.remove(type);
    }
  }

  public BackgroundBarFormat getBackgroundBarFormat(String type)
  {
    BackgroundBarFormat bbf = m_backgroundFormats.get(type);
    if(bbf != null)
    {
      return bbf;
    }

    // Unknown or null types fall back to the "default" entry; if nothing is registered under it
    // the result is null.
    return m_backgroundFormats.get(DEFAULT_STYLE);
  }

  public TaskbarFormat getTaskbarFormat(String type)
  {
    TaskbarFormat tf = m_formats.get(type);
    if(tf != null)
    {
      return tf;
    }

    return m_formats.get(DEFAULT_STYLE);
  }

  @Concealed
  public Iterator getBackgroundBarTypes()
  {
    // The iterator walks the live key set; registering or removing types while iterating makes
    // HashMap throw ConcurrentModificationException.
    return m_backgroundFormats.keySet().iterator();
  }

  @Concealed
  public Iterator getTaskbarTypes()
  {
    return m_formats.keySet().iterator();
  }

  private HashMap<String, TaskbarFormat> m_formats = new HashMap<String, TaskbarFormat>(10);
  private HashMap<String, BackgroundBarFormat> m_backgroundFormats = new HashMap<String, BackgroundBarFormat>(10);

  public static final String DEFAULT_STYLE = "default";

  private static final long serialVersionUID = 1L;
}
