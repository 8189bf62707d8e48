/*
 * Checks that the item, series and timeline tags each turn a literal partial-triggers expression
 * into an array of ids on the component. Each test builds its tag, gives it the same
 * space-separated literal, calls setProperties on a fresh component's FacesBean and compares the
 * stored array. The item and series are read through their PARTIAL_TRIGGERS_KEY property, the
 * timeline through its getter.
 */
package oracle.adfinternal.view.faces.bi.taglib.timeline;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import javax.el.ExpressionFactory;
import javax.el.ValueExpression;

import oracle.adf.view.faces.bi.component.timeline.UITimeline;
import oracle.adf.view.faces.bi.component.timeline.UITimelineItem;
import oracle.adf.view.faces.bi.component.timeline.UITimelineSeries;

import org.junit.jupiter.api.Test;

import testsupport.TestFaces;

/** The timeline's tags given a literal list of partial triggers: the component gets the ids one by one. */
class TimelineTagsTest {

  /**
   * Gives a literal expression: with no #{...} in it, evaluating it yields the text itself, which
   * the tag then splits into ids.
   */
  private static ValueExpression literal(TestFaces faces, String text) {
    return ExpressionFactory.newInstance().createValueExpression(faces.el().context(), text, Object.class);
  }

  @Test
  void anItemTagsPartialTriggersAreTheIdsOfItsList() throws Exception {
    try (TestFaces faces = TestFaces.install("/timeline.jspx")) {
      TimelineItemTag tag = new TimelineItemTag();
      // Splitting on whitespace gives two ids, and the leading colons of "::second" are kept
      // exactly as written.
      tag.setPartialTriggers(literal(faces, "first ::second"));
      UITimelineItem item = new UITimelineItem();

      tag.setProperties(item.getFacesBean());

      assertArrayEquals(new String[] {"first", "::second"},
          (Object[]) item.getFacesBean().getProperty(UITimelineItem.PARTIAL_TRIGGERS_KEY));
    }
  }

  @Test
  void aSeriesTagsPartialTriggersAreTheIdsOfItsList() throws Exception {
    try (TestFaces faces = TestFaces.install("/timeline.jspx")) {
      TimelineSeriesTag tag = new TimelineSeriesTag();
      tag.setPartialTriggers(literal(faces, "first ::second"));
      UITimelineSeries series = new UITimelineSeries();

      tag.setProperties(series.getFacesBean());

      assertArrayEquals(new String[] {"first", "::second"},
          (Object[]) series.getFacesBean().getProperty(UITimelineSeries.PARTIAL_TRIGGERS_KEY));
    }
  }

  @Test
  void aTimelineTagsPartialTriggersAreTheIdsOfItsList() throws Exception {
    try (TestFaces faces = TestFaces.install("/timeline.jspx")) {
      TimelineTag tag = new TimelineTag();
      tag.setPartialTriggers(literal(faces, "first ::second"));
      UITimeline timeline = new UITimeline();

      tag.setProperties(timeline.getFacesBean());

      assertArrayEquals(new String[] {"first", "::second"}, timeline.getPartialTriggers());
    }
  }
}
