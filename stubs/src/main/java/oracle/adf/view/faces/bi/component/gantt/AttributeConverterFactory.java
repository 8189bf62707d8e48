// Stand-in for the DVT faces runtime (not served by any registry): the converters of a gantt's task attributes.
package oracle.adf.view.faces.bi.component.gantt;

import javax.faces.convert.Converter;

/** Implemented by the application: the converter of a task attribute (e.g. "startTime"), or null. */
public interface AttributeConverterFactory
{
  Converter getAttributeConverter(String attribute);
}
