/*
 * Holds two values and is built only through of. Equality and hash use both parts, which lets
 * DotContext and DotKernel use dots as set and map keys.
 */
package org.syrorio.crdt.basic;

import java.util.Objects;

/**
 * An immutable pair. Pairs with equal parts are equal, so dots can be keys of maps and sets.
 */
public class Pair<F, S> {
  private final F first;
  private final S second;

  private Pair(F first, S second) {
    this.first = first;
    this.second = second;
  }

  public static <F, S> Pair<F, S> of(F first, S second) {
    return new Pair<>(first, second);
  }

  public F getFirst() {
    return first;
  }

  public S getSecond() {
    return second;
  }

  @Override
  public boolean equals(Object o) {
    // instanceof is false for null, so equals(null) returns false; type arguments are erased, so
    // only the parts are compared.
    if (!(o instanceof Pair)) {
      return false;
    }
    Pair<?, ?> other = (Pair<?, ?>) o;
    return Objects.equals(first, other.first) && Objects.equals(second, other.second);
  }

  @Override
  public int hashCode() {
    // Objects.hash accepts null parts, in line with the Objects.equals comparison above.
    return Objects.hash(first, second);
  }

  @Override
  public String toString() {
    return "(" + first + ", " + second + ")";
  }
}
