package ru.welvatec.component.group;

import ru.welvatec.component.ComponentBase;

/**
 * Группирующий компонент. При обходе дочерних компонентов в ComponentRendererBase сам не формируется,
 * формируются его дочерние узлы.
 */
public class AdfGroup extends ComponentBase {
}
