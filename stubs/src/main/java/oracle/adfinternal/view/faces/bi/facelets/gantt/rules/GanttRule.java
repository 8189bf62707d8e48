// Stand-in for the DVT faces runtime (not served by any registry): the Facelets rule of the gantt attributes that are lists.
package oracle.adfinternal.view.faces.bi.facelets.gantt.rules;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRule;
import javax.faces.view.facelets.Metadata;
import javax.faces.view.facelets.MetadataTarget;
import javax.faces.view.facelets.TagAttribute;
import javax.faces.view.facelets.TagAttributeException;

import oracle.adf.view.faces.bi.component.gantt.GanttCalendar;

import org.apache.myfaces.trinidad.component.UIXComponent;

/**
 * A literal nonWorkingDaysOfWeek ("sat sun") becomes the days' numbers, and a literal
 * nonWorkingDays ("2024-12-25 2024-12-26") the dates; expressions are set as they are.
 */
public final class GanttRule extends MetaRule
{
  public static final GanttRule Instance = new GanttRule();

  private GanttRule()
  {
  }

  @Override
  public Metadata applyRule(final String name, final TagAttribute attribute, MetadataTarget meta)
  {
    if (!"nonWorkingDaysOfWeek".equals(name) && !"nonWorkingDays".equals(name))
      return null;
    return new Metadata()
    {
      @Override
      public void applyMetadata(FaceletContext context, Object instance)
      {
        UIXComponent component = (UIXComponent) instance;
        if (!attribute.isLiteral())
        {
          component.setValueExpression(name, attribute.getValueExpression(context, Object.class));
          return;
        }
        String[] tokens = attribute.getValue().trim().split("\\s+");
        if ("nonWorkingDaysOfWeek".equals(name))
        {
          int[] days = new int[tokens.length];
          for (int i = 0; i < tokens.length; i++)
            days[i] = GanttCalendar.convertDay(tokens[i]);
          component.getAttributes().put(name, days);
        }
        else
        {
          Date[] dates = new Date[tokens.length];
          SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
          try
          {
            for (int i = 0; i < tokens.length; i++)
              dates[i] = format.parse(tokens[i]);
          }
          catch (ParseException e)
          {
            throw new TagAttributeException(attribute, e);
          }
          component.getAttributes().put(name, dates);
        }
      }
    };
  }
}
