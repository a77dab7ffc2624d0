/*
 * Exercises CCounter replicas built with a Long zero, sum and difference. The tests cover
 * convergence, deltas applied out of order, a reset racing a concurrent increment, and two
 * instances on one DotContext. Every delta comes from inc, dec or reset and goes into another
 * replica's join.
 */
package org.syrorio.crdt.counter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.syrorio.crdt.basic.DotContext;

class CCounterTest {
  private static CCounter<Long> counter(String nodeId) {
    return new CCounter<>(nodeId, "seats", 0L, Long::sum, (x, y) -> x - y);
  }

  @Test
  void replicasConvergeOnTheTotal() {
    CCounter<Long> a = counter("a");
    CCounter<Long> b = counter("b");
    b.join(a.inc(5L));
    b.join(a.dec(2L));
    a.join(b.inc(4L));
    // 5 - 2 + 4 = 7 on both replicas.
    assertEquals(7L, a.read());
    assertEquals(7L, b.read());
  }

  @Test
  void laterChangeReplacesTheEarlierDotInAnyOrder() {
    CCounter<Long> a = counter("a");
    CCounter<Long> b = counter("b");
    CCounter<Long> first = a.inc(5L);
    CCounter<Long> second = a.inc(1L);
    // second is joined before first, yet the read is 6, the sum of both changes.
    b.join(second);
    b.join(first);
    assertEquals(6L, b.read());
    // Joining a different counter type throws ClassCastException rather than merging.
    assertThrows(ClassCastException.class, () -> b.join(new GCounter("a", "seats")));
  }

  @Test
  void resetRemovesSeenDotsButKeepsConcurrentOnes() {
    CCounter<Long> a = counter("a");
    CCounter<Long> b = counter("b");
    b.join(a.inc(5L));
    CCounter<Long> concurrent = b.inc(4L);
    CCounter<Long> reset = a.reset();
    assertEquals(0L, a.read());
    // The reset covers only dots a had seen, so b's concurrent 4 survives on both sides.
    b.join(reset);
    a.join(concurrent);
    assertEquals(4L, a.read());
    assertEquals(4L, b.read());
  }

  @Test
  void instancesOnASharedContextMakeDistinctDots() {
    DotContext<String> context = new DotContext<>();
    // Both instances share one context and node id, so they get dots 1 and 2 rather than both 1,
    // and r sums 1 + 2.
    CCounter<Long> x = counter("a").newEmptyInstance("a", context);
    CCounter<Long> y = counter("a").newEmptyInstance("a", context);
    CCounter<Long> r = counter("r");
    r.join(x.inc(1L));
    r.join(y.inc(2L));
    assertEquals(3L, r.read());
  }
}
