/*
 * Keeps values keyed by dot together with a DotContext, and records every change both here and in
 * a fresh delta kernel whose own context holds only the dots that change touched. A receiver's
 * join uses the contexts to tell a removal from a dot not yet seen: a local dot that other's
 * context covers but other's map lacks was removed there. The fields are public, so callers can
 * reach ds and c directly.
 */
package org.syrorio.crdt.basic;

import java.util.HashMap;
import java.util.Map;

/**
 * Values stored under dots, with the causal context that tells which dots have been removed.
 * Each change returns a delta kernel that another replica applies with join.
 */
public class DotKernel<V, K> {
  public Map<Pair<K, Long>, V> ds = new HashMap<>();
  public DotContext<K> c;

  public DotKernel() {
    this(new DotContext<>());
  }

  /**
   * Uses the given context itself, so kernels built on one context share it.
   */
  public DotKernel(DotContext<K> c) {
    this.c = c;
  }

  /**
   * Stores value under the next dot of id; the delta holds that dot and value.
   */
  public DotKernel<V, K> add(K id, V value) {
    // The delta gets its own empty context, not c, so it carries only this one dot.
    DotKernel<V, K> delta = new DotKernel<>();
    Pair<K, Long> dot = c.makeDot(id);
    ds.put(dot, value);
    delta.ds.put(dot, value);
    // Putting the dot into the delta's context lets the receiver's context learn it.
    delta.c.insertDot(dot);
    return delta;
  }

  /**
   * Removes dot; the delta holds no values and has the removed dot in its context.
   */
  public DotKernel<V, K> rmv(Pair<K, Long> dot) {
    DotKernel<V, K> delta = new DotKernel<>();
    // Removing through keySet changes ds; an absent dot leaves the delta empty, so its join
    // removes nothing.
    if (ds.keySet().remove(dot)) {
      delta.c.insertDot(dot);
    }
    return delta;
  }

  /**
   * Removes every dot; the delta's context holds all of them.
   */
  public DotKernel<V, K> rmv() {
    DotKernel<V, K> delta = new DotKernel<>();
    for (Pair<K, Long> dot : ds.keySet()) {
      delta.c.insertDot(dot);
    }
    ds.clear();
    return delta;
  }

  /**
   * Drops the dots that other has seen and no longer holds, adds the dots of other that this
   * context has not seen, then joins the contexts.
   */
  public void join(DotKernel<V, K> other) {
    if (other == this) {
      return;
    }
    // Example: this holds (a,1) and other has seen (a,1) but holds nothing, so (a,1) is dropped; a
    // dot that other has never seen stays.
    ds.keySet().removeIf(dot -> !other.ds.containsKey(dot) && other.c.dotIn(dot));
    for (Map.Entry<Pair<K, Long>, V> entry : other.ds.entrySet()) {
      // A dot this context already covers but no longer holds was removed here, so it is not
      // brought back.
      if (!c.dotIn(entry.getKey())) {
        ds.put(entry.getKey(), entry.getValue());
      }
    }
    // Runs last, because both steps above test the contexts as they were before the merge.
    c.join(other.c);
  }

  @Override
  public String toString() {
    return "Kernel:(DS:" + ds + " " + c + ")";
  }
}
