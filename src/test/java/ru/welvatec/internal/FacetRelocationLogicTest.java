/*
 * Checks that relocating a facet whose content is a single HtmlPanelGroup moves the group itself,
 * with its child still inside, into the target.
 */
package ru.welvatec.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import javax.faces.component.UIOutput;
import javax.faces.component.UIPanel;
import javax.faces.component.html.HtmlPanelGroup;

import org.junit.jupiter.api.Test;

import testsupport.TestFaces;

class FacetRelocationLogicTest {

    @Test
    void aPanelGroupWrittenInTheFacetMovesWhole() {
        try (TestFaces faces = TestFaces.install("/page.xhtml")) {
            UIPanel composite = new UIPanel();
            HtmlPanelGroup group = new HtmlPanelGroup();
            group.getChildren().add(new UIOutput());
            composite.getFacets().put("toolbar", group);
            UIPanel target = new UIPanel();

            // Moves the composite's toolbar facet into target starting at child index 0.
            new FacetRelocationLogic(composite, target, 0, "toolbar").doRelocation();

            assertEquals(Collections.singletonList(group), target.getChildren());
        }
    }
}
