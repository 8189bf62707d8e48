package oracle.adf.view.faces.bi.component.geoMap;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class PointStyleSetTest {

  @Test
  void aPointIsDrawnWithTheStyleOfItsCategory() {
    PointFOI theme = new PointFOI();
    // the point style item tag asks for the item of its itemValue
    PointStyleItem high = theme.getPointStyleSet().getPointStyleItem("high", true);
    PointStyleItem low = theme.getPointStyleSet().getPointStyleItem("low", true);

    assertSame(high, theme.getPointStyleItemFromValue("high", null));
    assertSame(low, theme.getPointStyleItemFromValue("low", null));
  }
}
