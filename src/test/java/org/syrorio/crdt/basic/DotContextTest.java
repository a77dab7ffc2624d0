/*
 * Checks that a dot received out of order through join counts as seen while the gap before it does
 * not, and that filling the gap folds both.
 */
package org.syrorio.crdt.basic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DotContextTest {
  @Test
  void outOfOrderDotsAreSeenAndFoldOnceTheGapIsFilled() {
    DotContext<String> other = new DotContext<>();
    other.insertDot(Pair.of("a", 2L));
    DotContext<String> c = new DotContext<>();
    c.join(other);
    assertTrue(c.dotIn(Pair.of("a", 2L)));
    assertFalse(c.dotIn(Pair.of("a", 1L)));
    c.insertDot(Pair.of("a", 1L));
    // Inserting (a,1) lets compact fold (a,2) too, so cc for a reaches 2 and makeDot returns 3.
    assertEquals(Pair.of("a", 3L), c.makeDot("a"));
  }
}
