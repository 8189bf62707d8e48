/*
 * Checks when ButtonComp runs its action listener. When confirmationRequired is true, onAction
 * makes ConfirmationHelper show its popup with the button's message, and the listener runs only
 * after an ok outcome. A cancel outcome runs nothing and keeps the action pending. When
 * confirmation is not required, onAction runs the listener at once. actions records every event
 * the listener receives.
 */
package ru.welvatec.composite.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.event.DialogEvent;

import org.junit.jupiter.api.Test;

import ru.welvatec.confirm.ConfirmationData;
import ru.welvatec.confirm.ConfirmationHelper;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;
import testsupport.TestEl;
import testsupport.TestFaces;

class ButtonCompConfirmationTest {

    /** A popup that only counts how often it was asked to show. */
    private static final class CountingPopup extends RichPopup {
        private int shown;

        @Override
        public void show(PopupHints hints) {
            // The popup is never really shown, so the test needs no rendering.
            shown++;
        }
    }

    /**
     * JUnit makes a new instance for each test method, so the list starts empty in every test.
     */
    private final List<Object> actions = new ArrayList<>();

    private ButtonComp button(boolean confirmationRequired) {
        ButtonComp button = new ButtonComp();
        button.setId("save");
        button.getAttributes().put("confirmationRequired", confirmationRequired);
        button.getAttributes().put("confirmationMessage", "Сохранить документ?");
        button.getAttributes().put("commentRequired", false);
        // The lambda stands as the button's action listener, and params[0] is the ActionEvent it
        // receives.
        button.getAttributes().put("actionListener", TestEl.method(params -> actions.add(params[0])));
        return button;
    }

    @Test
    void actionRunsOnlyAfterTheUserConfirms() {
        try (TestFaces faces = TestFaces.install("/edit.xhtml")) {
            ConfirmationData data = new ConfirmationData();
            // The helper gets this data object, so the test can read the message the popup would
            // show.
            ConfirmationHelper helper = JpaTestSupport.inject(new ConfirmationHelper(), data);
            TestCdi.install().add(helper);
            ButtonComp button = button(true);
            faces.viewRoot().getChildren().add(button);
            CountingPopup popup = new CountingPopup();
            popup.setId("confirmation");
            faces.viewRoot().getChildren().add(popup);
            // The helper shows this popup, which lets the test count the calls to show.
            helper.setPopup(popup);

            button.onAction(new ActionEvent(button));
            assertEquals(1, popup.shown);
            assertEquals("Сохранить документ?", data.getMessage());
            assertEquals(0, actions.size(), "nothing runs before the answer");

            // After a cancel, the next ok outcome still runs the stored action exactly once.
            helper.onConfirm(new DialogEvent(popup, DialogEvent.Outcome.cancel));
            assertEquals(0, actions.size(), "a refusal runs nothing");

            helper.onConfirm(new DialogEvent(popup, DialogEvent.Outcome.ok));
            assertEquals(1, actions.size());
            assertSame(button, ((ActionEvent) actions.get(0)).getComponent(), "the listener hears the button itself");
        }
    }

    @Test
    void withoutConfirmationTheActionRunsAtOnce() {
        try (TestFaces faces = TestFaces.install("/edit.xhtml")) {
            // CDI is installed empty, since without confirmation the helper is not used.
            TestCdi.install();
            ButtonComp button = button(false);

            button.onAction(new ActionEvent(button));

            assertEquals(1, actions.size());
        }
    }
}
