/*
 * Counts up only: each node id maps to that node's running total, read sums all totals, and join
 * keeps the larger total per node. Joining the same state twice or in another order therefore
 * yields the same map.
 */
package org.syrorio.crdt.counter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.syrorio.crdt.basic.Constants;
import org.syrorio.crdt.basic.JoinableCRDT;

public class GCounter extends JoinableCRDT {

  private Map<String, Long> m;

  public GCounter() {
    this(null, null);
  }

  public GCounter(String nodeId, String paramId) {
    this(nodeId, paramId, new ConcurrentHashMap<>());
  }

  public GCounter(String nodeId, String paramId, Map<String, Long> m) {
    super(nodeId, paramId);
    this.m = m;
  }

  public GCounter inc() {
    return inc(1L);
  }

  public GCounter inc(Long val) {
    // A null val fails on unboxing, and the ConcurrentHashMap from the default constructors
    // rejects a null nodeId.
    long newVal = m.getOrDefault(nodeId, 0L) + val;
    m.put(nodeId, newVal);
    // The delta holds only this node's new total: a local 3 and inc(2) give {node: 5}, which a
    // receiver joins by max.
    return new GCounter(null, paramId, new ConcurrentHashMap<String, Long>() {
      {
        put(GCounter.this.nodeId, newVal);
      }
    });
  }

  public Long local() {
    return m.getOrDefault(nodeId, 0L);
  }

  public Long read() {
    // An empty map reads as 0.
    return m.values().stream().reduce(Long::sum).orElse(0L);
  }

  @Override // join : gmap with '<=' operator
  public void join(Object other) {
    for (Map.Entry<String, Long> entry : ((GCounter) other).m.entrySet()) {
      this.m.merge(entry.getKey(), entry.getValue(), Math::max);
    }
  }

  @Override
  public String getTypeName() {
    return Constants.TypeName.G_COUNTER;
  }

  public Map<String, Long> getM() {
    return m;
  }

  public void setM(Map<String, Long> m) {
    this.m = m;
  }
}
