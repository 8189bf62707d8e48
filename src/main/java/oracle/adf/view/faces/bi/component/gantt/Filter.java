/*
 * Serializable value holder that pairs an id, a label and a callback string, all set in the
 * constructor and read back through getters.
 */
package oracle.adf.view.faces.bi.component.gantt;

import java.io.Serializable;

public class Filter implements Serializable
{
   public Filter(String id, String label, String callback) 
   {
      m_id = id;
      m_label = label;
      m_callback = callback;
   }

   public String getId() {
      return m_id;
   }

   public String getLabel() {
      return m_label;
   }

   public String getCallback() {
      return m_callback;
   }

   private static final long serialVersionUID = 1L;

   private String m_id;
   protected String m_label;
   private String m_callback;
}
