/*
 * Checks LexCounter convergence under inc and dec, and its per-node lexicographic merge. The merge
 * tests use replicas whose map is filled directly through holding.
 */
package org.syrorio.crdt.counter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.syrorio.crdt.basic.Pair;

class LexCounterTest {
  private static LexCounter<Long> counter(String nodeId) {
    return new LexCounter<>(nodeId, "score", 0L, Long::sum, (x, y) -> x - y);
  }

  /** A replica "x" that holds the pair (first, value) for node "a". */
  private static LexCounter<Long> holding(long first, long value) {
    Map<String, Pair<Long, Long>> m = new HashMap<>();
    m.put("a", Pair.of(first, value));
    // Uses the constructor that takes a prebuilt map from node id to a (first, value) pair.
    return new LexCounter<>("x", "score", m, 0L, Long::sum, (x, y) -> x - y);
  }

  @Test
  void replicasConvergeOnTheTotal() {
    LexCounter<Long> a = counter("a");
    LexCounter<Long> b = counter("b");
    b.join(a.inc(7L));
    b.join(a.dec(2L));
    a.join(b.dec(4L));
    a.join(b.inc(1L));
    // 7 - 2 - 4 + 1 = 2 on both replicas.
    assertEquals(2L, a.read());
    assertEquals(2L, b.read());
  }

  @Test
  void largerFirstElementWinsAndEqualOnesKeepTheLargerValue() {
    LexCounter<Long> b = counter("b");
    b.join(holding(1L, 7L));
    // (0,10) loses to the held (1,7) because its first element is smaller, so the read stays 7.
    b.join(holding(0L, 10L));
    assertEquals(7L, b.read());
    b.join(holding(1L, 9L));
    // With first element 1 on both sides the larger value wins, so 9 stays after (1,8) arrives.
    b.join(holding(1L, 8L));
    assertEquals(9L, b.read());
    assertThrows(ClassCastException.class, () -> b.join(new GCounter("a", "score")));
  }
}
