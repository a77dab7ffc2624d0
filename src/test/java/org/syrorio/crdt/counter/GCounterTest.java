/*
 * Checks that GCounter replicas exchanging deltas converge on the sum of all increments, that
 * local reports a replica's own share, and that repeated or reordered deltas are counted once.
 */
package org.syrorio.crdt.counter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class GCounterTest {
  @Test
  void replicasConvergeOnTheSum() {
    GCounter a = new GCounter("a", "hits");
    GCounter b = new GCounter("b", "hits");
    b.join(a.inc());
    b.join(a.inc(2L));
    a.join(b.inc(5L));
    // 1 + 2 from a plus 5 from b gives 8; local gives 3 for a and 5 for b.
    assertEquals(8L, a.read());
    assertEquals(8L, b.read());
    assertEquals(3L, a.local());
    assertEquals(5L, b.local());
  }

  @Test
  void deltasMayRepeatOrArriveOutOfOrder() {
    GCounter a = new GCounter("a", "hits");
    GCounter b = new GCounter("b", "hits");
    GCounter first = a.inc(1L);
    GCounter second = a.inc(2L);
    b.join(second);
    b.join(first);
    // Joining second a second time leaves the total at 1 + 2 = 3.
    b.join(second);
    assertEquals(3L, b.read());
    assertThrows(ClassCastException.class, () -> b.join(new PNCounter("a", "hits")));
  }
}
