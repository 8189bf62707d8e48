package oracle.adfinternal.view.faces.bi.taglib.gauge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import oracle.adf.view.faces.bi.component.gauge.BaseLabel;
import oracle.adf.view.faces.bi.component.gauge.MetricLabel;
import oracle.adf.view.faces.bi.component.gauge.UIGauge;

import org.junit.jupiter.api.Test;

import testsupport.TestFaces;

/**
 * A label tag handler the container pools: it is used again for the same tag with the same attributes, and the
 * container does not set them again (release is called only when the handler is discarded).
 */
class BaseLabelTagTest {

  @Test
  void aPooledLabelTagGivesItsPositionToEachLabel() throws Exception {
    try (TestFaces faces = TestFaces.install("/gauge.jspx")) {
      BaseLabelTag tag = new BaseLabelTag() {
        @Override
        public BaseLabel getBaseLabel(UIGauge uiGauge) {
          return null;
        }
      };
      faces.el().variables().put("labelPosition", oracle.dss.gauge.MetricLabel.LP_BELOW_GAUGE);
      tag.setPosition(faces.el().value("#{labelPosition}"));
      MetricLabel first = new MetricLabel();
      MetricLabel second = new MetricLabel();

      tag.setProperties(first.getFacesBean());
      tag.doEndTag();
      tag.setProperties(second.getFacesBean());
      tag.doEndTag();

      assertEquals(oracle.dss.gauge.MetricLabel.LP_BELOW_GAUGE, first.getPosition());
      assertEquals(oracle.dss.gauge.MetricLabel.LP_BELOW_GAUGE, second.getPosition());
    }
  }
}
