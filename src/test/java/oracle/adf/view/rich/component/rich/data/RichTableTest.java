package oracle.adf.view.rich.component.rich.data;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.apache.myfaces.trinidad.component.core.data.CoreTable;
import org.apache.myfaces.trinidadinternal.renderkit.core.xhtml.CoreFormData;
import org.apache.myfaces.trinidadinternal.renderkit.core.xhtml.table.TableRenderingContext;
import org.apache.myfaces.trinidadinternal.renderkit.core.xhtml.table.TableSelectOneRenderer;
import org.junit.jupiter.api.Test;

import testsupport.TestFaces;
import testsupport.TestRendering;

/**
 * A table with a row selection, declared as the views declare it (no autoSubmit), posts the row chosen as it is
 * chosen, as ADF's table does: once drawn, Trinidad's selection radio of its rows submits the form when clicked.
 */
class RichTableTest {

  @Test
  void aRowChosenIsPostedAsItIsChosen() throws Exception {
    try (TestFaces faces = TestFaces.install("/mainWindow.jspx");
         TestRendering rendering = TestRendering.install(faces)) {
      faces.context().renderKit(new TestRendering.TestRenderKit());
      RichTable table = new RichTable();
      table.setId("programs");
      table.setValue(Arrays.asList("Базовая", "Пенсионная"));
      table.setRowSelection("single");
      faces.viewRoot().getChildren().add(table);
      table.encodeAll(faces.context());

      TableRenderingContext drawn = new TableRenderingContext(faces.context(), rendering.renderingContext(), table);
      drawn.install();
      rendering.renderingContext().setFormData(new CoreFormData("main"));
      rendering.renderingContext().setCurrentClientId(table.getClientId());
      try {
        String onclick = new TableSelectOneRenderer.Radio(CoreTable.TYPE) {
          String onclick() {
            return getOnclick(table, getFacesBean(table));
          }
        }.onclick();
        assertTrue(onclick != null && onclick.contains("TrPage._autoSubmit("), onclick);
      } finally {
        drawn.release();
      }
    }
  }
}
