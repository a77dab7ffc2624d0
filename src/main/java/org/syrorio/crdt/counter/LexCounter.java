/*
 * Keeps one (Long, value) pair per node id; dec raises the Long by one while inc leaves it as it
 * is, and each rewrites only this node's pair using the caller's incFunc or decFunc. Each change
 * returns a delta counter whose map holds just the new pair. join merges pairs per node with
 * JoinUtils.lexJoin, and read folds the values of all pairs with incFunc.
 */
package org.syrorio.crdt.counter;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import org.syrorio.crdt.basic.Constants;
import org.syrorio.crdt.basic.JoinableCRDT;
import org.syrorio.crdt.basic.Pair;
import org.syrorio.crdt.utils.JoinUtils;

public class LexCounter<ValueType> extends JoinableCRDT {
  /**
   * Node id to (Long, value); the constructor always puts this node's own entry.
   */
  private Map<String, Pair<Long, ValueType>> m;
  /**
   * Second element of this node's starting pair, (0, zero).
   */
  private ValueType zero;
  private BiFunction<ValueType, ValueType, ValueType> incFunc;
  private BiFunction<ValueType, ValueType, ValueType> decFunc;

  public LexCounter() {
    this(null, null, null, null, null);
  }

  public LexCounter(String nodeId, String paramId, ValueType zero,
      BiFunction<ValueType, ValueType, ValueType> incFunc,
      BiFunction<ValueType, ValueType, ValueType> decFunc) {
    this(nodeId, paramId, new HashMap<>(), zero, incFunc, decFunc);
  }

  public LexCounter(
      String nodeId, String paramId, Map<String, Pair<Long, ValueType>> m,
      ValueType zero,
      BiFunction<ValueType, ValueType, ValueType> incFunc,
      BiFunction<ValueType, ValueType, ValueType> decFunc) {
    super(nodeId, paramId);
    this.m = m;
    this.zero = zero;
    this.incFunc = incFunc;
    this.decFunc = decFunc;
    // Overwrites any pair the given map already holds for this node id with (0, zero).
    this.m.put(this.nodeId, Pair.of(0L, this.zero));
  }

  public LexCounter<ValueType> inc(ValueType value) {
    // res and this.m hold the same new Pair. inc and dec replace this node's pair and never change
    // it, so a kept delta, or a replica that joined it, keeps its value. inc leaves the first
    // element as it is.
    LexCounter<ValueType> res = new LexCounter<>(nodeId, paramId, zero, incFunc, decFunc);
    // The constructor seeded this pair; if a map set through setM lacks it, pair is null and the
    // next line throws NullPointerException.
    Pair<Long, ValueType> pair = this.m.get(this.nodeId);
    pair = Pair.of(pair.getFirst(), incFunc.apply(pair.getSecond(), value));
    this.m.put(nodeId, pair);
    res.m.put(nodeId, pair);
    return res;
  }

  /**
   * Like inc, but first raises the pair's first element by one and then applies decFunc. res again
   * shares the new Pair with this.m.
   */
  public LexCounter<ValueType> dec(ValueType value) {
    // Built with this node id, so res.m starts with (0, zero) for this node, which the put below
    // replaces.
    LexCounter<ValueType> res = new LexCounter<>(nodeId, paramId, zero, incFunc, decFunc);
    Pair<Long, ValueType> pair = this.m.get(this.nodeId);
    // timestamp add
    pair = Pair.of(pair.getFirst() + 1L, decFunc.apply(pair.getSecond(), value));
    this.m.put(nodeId, pair);
    res.m.put(nodeId, pair);
    return res;
  }

  public ValueType read() {
    ValueType result = null;
    // Every pair contributes, this node's own included; with pairs (0, 5) and (2, 3) and a summing
    // incFunc the result is 8. A null result appears only for an empty map.
    for (Pair<Long, ValueType> pair : this.m.values()) {
      if (result == null) {
        result = pair.getSecond();
      } else {
        result = this.incFunc.apply(result, pair.getSecond());
      }
    }
    return result;
  }

  @Override
  public void join(Object other) {
    for (Map.Entry<String, Pair<Long, ValueType>> entry : ((LexCounter<ValueType>) other).m
        .entrySet()) {
      // A key missing here takes the other's Pair object as it is; a key present in both is
      // resolved by JoinUtils.lexJoin.
      this.m.merge(entry.getKey(), entry.getValue(), JoinUtils::lexJoin);
    }
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder("LexCounter:");
    for (Map.Entry<String, Pair<Long, ValueType>> entry : m.entrySet()) {
      result.append(entry.getKey()).append("->").append(entry.getValue()).append(" ");
    }
    result.append(")");
    return result.toString();
  }

  @Override
  public String getTypeName() {
    return Constants.TypeName.LEX_COUNTER;
  }

  public Map<String, Pair<Long, ValueType>> getM() {
    return m;
  }

  public void setM(Map<String, Pair<Long, ValueType>> m) {
    this.m = m;
  }

  public ValueType getZero() {
    return zero;
  }

  public void setZero(ValueType zero) {
    this.zero = zero;
  }

  public BiFunction<ValueType, ValueType, ValueType> getIncFunc() {
    return incFunc;
  }

  public void setIncFunc(BiFunction<ValueType, ValueType, ValueType> incFunc) {
    this.incFunc = incFunc;
  }

  public BiFunction<ValueType, ValueType, ValueType> getDecFunc() {
    return decFunc;
  }

  public void setDecFunc(BiFunction<ValueType, ValueType, ValueType> decFunc) {
    this.decFunc = decFunc;
  }
}
