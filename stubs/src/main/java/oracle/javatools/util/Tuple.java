// Stand-in for JDeveloper's javatools Tuple (not served by any registry).
package oracle.javatools.util;

import java.util.Objects;

/** An immutable pair of values; equal when both values are equal. */
public class Tuple<F, S> {
  private final F first;
  private final S second;

  public Tuple(F first, S second) {
    this.first = first;
    this.second = second;
  }

  public static <F, S> Tuple<F, S> tuple(F first, S second) {
    return new Tuple<>(first, second);
  }

  public F getFirst() {
    return first;
  }

  public S getSecond() {
    return second;
  }

  /** The first value (same as getFirst). */
  public F object1() {
    return first;
  }

  /** The second value (same as getSecond). */
  public S object2() {
    return second;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Tuple)) {
      return false;
    }
    Tuple<?, ?> other = (Tuple<?, ?>) o;
    return Objects.equals(first, other.first) && Objects.equals(second, other.second);
  }

  @Override
  public int hashCode() {
    return Objects.hash(first, second);
  }

  @Override
  public String toString() {
    return "(" + first + ", " + second + ")";
  }
}
