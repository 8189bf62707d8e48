/*
 * Holds the access levels a route accepts. It is built only through of and then read through
 * allows and describe; the set is wrapped read-only, so it cannot change afterwards.
 */
package ru.welvatec.system.internal;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/** Набор уровней доступа, допустимых для маршрута. */
public final class AccessLevels {
  private final Set<AccessLevel> levels;

  private AccessLevels(Set<AccessLevel> levels) {
    this.levels = Collections.unmodifiableSet(levels);
  }

  public static AccessLevels of(AccessLevel... levels) {
    // Repeated levels collapse into one, and with no arguments the set is empty, so allows refuses
    // every level.
    EnumSet<AccessLevel> set = EnumSet.noneOf(AccessLevel.class);
    Collections.addAll(set, levels);
    return new AccessLevels(set);
  }

  public boolean allows(AccessLevel level) {
    return levels.contains(level);
  }

  public String describe() {
    return levels.toString();
  }
}
