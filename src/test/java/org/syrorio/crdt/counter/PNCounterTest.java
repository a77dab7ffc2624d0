/*
 * Checks that PNCounter replicas converge on increments minus decrements, and that a repeated or
 * reordered delta changes the reading only once.
 */
package org.syrorio.crdt.counter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class PNCounterTest {
  @Test
  void replicasConvergeOnPMinusN() {
    PNCounter a = new PNCounter("a", "stock");
    PNCounter b = new PNCounter("b", "stock");
    b.join(a.inc(5L));
    b.join(a.dec());
    a.join(b.dec(3L));
    a.join(b.inc());
    // 5 - 1 - 3 + 1 = 2 on both replicas.
    assertEquals(2L, a.read());
    assertEquals(2L, b.read());
  }

  @Test
  void deltasMayRepeatOrArriveOutOfOrder() {
    PNCounter a = new PNCounter("a", "stock");
    PNCounter b = new PNCounter("b", "stock");
    PNCounter first = a.dec(1L);
    PNCounter second = a.dec(2L);
    b.join(second);
    b.join(first);
    b.join(second);
    // Decrements of 1 and 2 give -3 however often second arrives.
    assertEquals(-3L, b.read());
    assertThrows(ClassCastException.class, () -> b.join(new GCounter("a", "stock")));
  }
}
