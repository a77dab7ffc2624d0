/*
 * Tracks which dots a replica has seen, as a per-node contiguous prefix in cc plus a set dc of
 * dots lying beyond a gap. makeDot advances the prefix for a local node, while insertDot and join
 * bring in dots made elsewhere. Both of those then run compact, so a dot that closes a gap is
 * folded into cc and dots already covered are dropped. dotIn checks both parts.
 */
package org.syrorio.crdt.basic;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The causal context: the dots (node id, sequence number) that a replica has seen.
 */
public class DotContext<K> {
  /**
   * Per node, the highest sequence number up to which every dot has been seen.
   */
  private final Map<K, Long> cc = new HashMap<>();
  /**
   * Dots seen out of order, beyond a gap after their node's entry in cc.
   */
  private final Set<Pair<K, Long>> dc = new HashSet<>();

  public boolean dotIn(Pair<K, Long> dot) {
    // A node missing from cc counts as prefix 0, so the first dot of a node has sequence number 1.
    return dot.getSecond() <= cc.getOrDefault(dot.getFirst(), 0L) || dc.contains(dot);
  }

  /**
   * Makes the next dot for id and records it as seen.
   */
  public Pair<K, Long> makeDot(K id) {
    // merge stores 1 for a new id or adds 1, and returns the new value: "a" gets ("a", 1), then
    // ("a", 2).
    return Pair.of(id, cc.merge(id, 1L, Long::sum));
  }

  public void insertDot(Pair<K, Long> dot) {
    dc.add(dot);
    compact();
  }

  public void join(DotContext<K> other) {
    if (other == this) {
      return;
    }
    for (Map.Entry<K, Long> entry : other.cc.entrySet()) {
      // Taking the larger prefix per node keeps join unchanged by repeats or order.
      cc.merge(entry.getKey(), entry.getValue(), Math::max);
    }
    dc.addAll(other.dc);
    compact();
  }

  /**
   * Folds the dots that have become contiguous into cc and drops those that cc already covers.
   */
  private void compact() {
    boolean folded = true;
    // Repeats until a pass folds nothing, since a fold can make a dot the iterator already passed
    // contiguous; with cc a=1 and dc visited as (a,3) then (a,2), the first pass folds only 2 and
    // a second pass folds 3.
    while (folded) {
      folded = false;
      for (Iterator<Pair<K, Long>> it = dc.iterator(); it.hasNext();) {
        Pair<K, Long> dot = it.next();
        long seen = cc.getOrDefault(dot.getFirst(), 0L);
        if (dot.getSecond() == seen + 1) {
          cc.put(dot.getFirst(), seen + 1);
          folded = true;
        }
        // Compares against seen from before the fold, so the dot just folded and any dot cc
        // already covers are both removed.
        if (dot.getSecond() <= seen + 1) {
          it.remove();
        }
      }
    }
  }

  @Override
  public String toString() {
    return "Context:(CC:" + cc + " DC:" + dc + ")";
  }
}
