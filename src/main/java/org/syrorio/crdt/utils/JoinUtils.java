/*
 * Supplies stateless merge helpers: max for Comparable values, and lexJoin, which merges pairs by
 * their Long first element and falls back to max on the second.
 */
package org.syrorio.crdt.utils;

import org.syrorio.crdt.basic.Pair;

/**
 * Merge functions that the counters' joins use.
 */
public class JoinUtils {
  /**
   * Returns the larger of a and b, which must be Comparable to each other.
   */
  @SuppressWarnings("unchecked")
  public static <T> T max(T a, T b) {
    // Ties return a; an a that is not Comparable throws ClassCastException.
    return ((Comparable<T>) a).compareTo(b) >= 0 ? a : b;
  }

  /**
   * Lexicographic join: the pair with the larger first element wins whole; with equal first
   * elements the result keeps that first element and the larger second.
   */
  public static <V> Pair<Long, V> lexJoin(Pair<Long, V> a, Pair<Long, V> b) {
    int order = a.getFirst().compareTo(b.getFirst());
    if (order != 0) {
      return order > 0 ? a : b;
    }
    // Example: (1, 7) and (1, 9) give (1, 9), while (2, 0) and (1, 9) return (2, 0) unchanged from
    // the branch above.
    return Pair.of(a.getFirst(), max(a.getSecond(), b.getSecond()));
  }
}
