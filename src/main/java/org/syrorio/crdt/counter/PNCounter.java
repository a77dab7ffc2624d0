/*
 * Counts up and down with two per-node maps held in one Pair: the first holds each node's total
 * increments, the second its total decrements, and read returns their difference. inc and dec
 * raise this node's entry in one map and return a delta whose other map is empty. join takes the
 * larger value per node in each map separately, so neither total ever falls.
 */
package org.syrorio.crdt.counter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.syrorio.crdt.basic.Constants;
import org.syrorio.crdt.basic.JoinableCRDT;
import org.syrorio.crdt.basic.Pair;

/**
 * PNCounter <p> state:(first = P[i] of PN[i], second = N[i] of PN[i])
 */
public class PNCounter extends JoinableCRDT {
  /**
   * Neither map is ever decremented; a decrement raises the second map's entry instead.
   */
  private Pair<Map<String, Long>, Map<String, Long>> state;

  public PNCounter() {
    this(null, null);
  }

  public PNCounter(String nodeId, String paramId) {
    super(nodeId, paramId);
    state = Pair.of(new ConcurrentHashMap<>(), new ConcurrentHashMap<>());
  }


  public PNCounter(
      String nodeId, String paramId,
      Pair<Map<String, Long>, Map<String, Long>> state) {
    super(nodeId, paramId);
    this.state = state;
  }

  /**
   * PNCounter.value =
   * sum(P.values{id, value}.value) - sum(N.values{id, value}.value)
   **/
  public Long read() {
    // With P {a: 5, b: 2} and N {a: 3}, pVal is 7, nVal is 3 and read returns 4; empty maps count
    // as 0.
    long pVal = state.getFirst().values().stream().reduce(Long::sum).orElse(0L);
    long nVal = state.getSecond().values().stream().reduce(Long::sum).orElse(0L);
    return pVal - nVal;
  }

  public PNCounter inc() {
    return inc(1L);
  }

  public PNCounter inc(Long val) {
    // Long addition wraps past Long.MAX_VALUE, and a null nodeId is rejected by the
    // ConcurrentHashMap.
    long newVal = state.getFirst().getOrDefault(nodeId, 0L) + val;
    Map<String, Long> map = new ConcurrentHashMap<>();
    map.put(nodeId, newVal);
    state.getFirst().put(nodeId, newVal);
    // The delta carries this node's new total rather than the increment, so joining it by max
    // stays correct even when it is applied twice.
    return new PNCounter(null, paramId, Pair.of(map, new ConcurrentHashMap<>()));
  }

  public PNCounter dec() {
    return dec(1L);
  }

  public PNCounter dec(Long val) {
    long newVal = state.getSecond().getOrDefault(nodeId, 0L) + val;
    Map<String, Long> map = new ConcurrentHashMap<>();
    map.put(nodeId, newVal);
    state.getSecond().put(nodeId, newVal);
    // Mirror of inc: the new total goes in the second map and the first map of the delta is empty.
    return new PNCounter(null, paramId, Pair.of(new ConcurrentHashMap<>(), map));
  }

  @Override
  public void join(Object other) {
    PNCounter o = (PNCounter) other;
    joinMaps(state.getFirst(), o.state.getFirst());
    joinMaps(state.getSecond(), o.state.getSecond());
  }

  /**
   * Keys only in other are copied; a key in both keeps the larger of the two values.
   */
  private void joinMaps(Map<String, Long> self, Map<String, Long> other) {
    for (Map.Entry<String, Long> entry : other.entrySet()) {
      self.merge(entry.getKey(), entry.getValue(), Math::max);
    }
  }

  @Override
  public String getTypeName() {
    return Constants.TypeName.PN_COUNTER;
  }

  public Pair<Map<String, Long>, Map<String, Long>> getState() {
    return state;
  }

  public void setState(Pair<Map<String, Long>, Map<String, Long>> state) {
    this.state = state;
  }
}
