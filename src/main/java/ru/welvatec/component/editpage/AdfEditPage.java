/*
 * Edit-page component with no members of its own; its behaviour comes from ComponentBase and its
 * interfaces.
 */
package ru.welvatec.component.editpage;

import ru.welvatec.component.ComponentBase;
import ru.welvatec.composite.HasReadOnly;
import ru.welvatec.composite.PbEditPage;

public class AdfEditPage extends ComponentBase implements HasReadOnly, PbEditPage {
}
