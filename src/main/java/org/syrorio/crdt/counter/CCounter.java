/*
 * Keeps a counter as a dot kernel whose entries map a (node id, Long) dot to a value, with the
 * zero and the inc and dec functions supplied by the caller. Each inc or dec folds this node's own
 * entries into one base value, passes their dots to dk.rmv and the changed value to dk.add, and
 * gathers what those calls return into a delta counter that other replicas can join. read folds
 * every stored value with incFunc, and join merges kernels through DotKernel.join.
 */
package org.syrorio.crdt.counter;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiFunction;

import org.syrorio.crdt.basic.CausalCRDT;
import org.syrorio.crdt.basic.Constants;
import org.syrorio.crdt.basic.DotContext;
import org.syrorio.crdt.basic.DotKernel;
import org.syrorio.crdt.basic.Pair;
import org.syrorio.crdt.utils.JoinUtils;

/**
 * A causal counter implementation.
 */
public class CCounter<ValueType> extends CausalCRDT {
  /**
   * Returned by read when the kernel holds no entries, and the starting base in change.
   */
  private ValueType zero;
  private BiFunction<ValueType, ValueType, ValueType> incFunc;
  private BiFunction<ValueType, ValueType, ValueType> decFunc;
  private DotKernel<ValueType, String> dk;

  public CCounter() {
    // Leaves the ids, zero and both functions null, so inc and dec need incFunc or decFunc set
    // through the setters first.
    this(null, null, null, null, null);
  }

  public CCounter(
      String nodeId, String paramId,
      ValueType zero,
      BiFunction<ValueType, ValueType, ValueType> incFunc,
      BiFunction<ValueType, ValueType, ValueType> decFunc) {
    this(nodeId, paramId, new DotKernel<>(), zero, incFunc, decFunc);
  }

  public CCounter(
      String nodeId, String paramId,
      DotKernel<ValueType, String> dk,
      ValueType zero,
      BiFunction<ValueType, ValueType, ValueType> incFunc,
      BiFunction<ValueType, ValueType, ValueType> decFunc) {
    super(nodeId, paramId);
    this.dk = dk;
    this.zero = zero;
    this.incFunc = incFunc;
    this.decFunc = decFunc;
  }

  @Override
  public DotContext<String> context() {
    return dk.c;
  }

  public CCounter<ValueType> inc(ValueType value) {
    return change(value, incFunc);
  }

  public CCounter<ValueType> dec(ValueType value) {
    return change(value, decFunc);
  }

  private CCounter<ValueType> change(
      ValueType value, BiFunction<ValueType, ValueType, ValueType> func) {
    // The delta has a null node id and a fresh kernel, and collects only what this call changes.
    CCounter<ValueType> r = new CCounter<>(null, paramId, zero, incFunc, decFunc);
    Set<Pair<String, Long>> dots = new HashSet<>();
    // Starts from zero and, if zero is null, from the first own entry; each further own entry is
    // folded in with JoinUtils.max. Entries of other nodes are skipped.
    ValueType base = zero;
    for (Map.Entry<Pair<String, Long>, ValueType> entry : dk.ds.entrySet()) {
      if (Objects.equals(entry.getKey().getFirst(), nodeId)) {
        if (base == null) base = entry.getValue();
        else base = JoinUtils.max(base, entry.getValue());
        dots.add(entry.getKey());
      }
    }
    // Removal runs only after the scan of dk.ds has finished, so rmv is never called while that
    // map is being iterated.
    for (Pair<String, Long> dot : dots) {
      r.dk.join(dk.rmv(dot));
    }
    // With zero null, a single own entry of 3 and a summing incFunc, base is 3 and inc(2) stores
    // func.apply(3, 2) = 5 under this node.
    r.dk.join(dk.add(nodeId, func.apply(base, value)));
    return r;
  }

  @Override
  public CCounter<ValueType> reset() {
    CCounter<ValueType> r = new CCounter<>(null, paramId, zero, incFunc, decFunc);
    // The delta keeps zero and both functions, and its kernel is whatever dk.rmv() returns.
    r.dk = dk.rmv();
    return r;
  }

  public ValueType read() {
    // Zero counts only for an empty kernel; otherwise the first value seeds the fold and the rest
    // are combined with incFunc in map order, e.g. values 3 and 4 with a summing incFunc read 7.
    if (dk.ds.isEmpty()) {
      return zero;
    }
    ValueType result = null;
    for (ValueType value : this.dk.ds.values()) {
      if (result == null) {
        result = value;
      } else {
        result = this.incFunc.apply(result, value);
      }
    }
    return result;
  }

  @Override
  public void join(Object object) {
    // The cast is unchecked, so a non-CCounter argument throws ClassCastException; this kernel is
    // changed in place.
    this.dk.join(((CCounter<ValueType>) object).dk);
  }

  @Override
  public CCounter<ValueType> newEmptyInstance(String id, DotContext<String> context) {
    // The copy keeps paramId, zero and both functions but takes the given node id and starts from
    // a kernel built on the given context.
    return new CCounter<>(id, paramId, new DotKernel<>(context), zero, incFunc, decFunc);
  }

  @Override
  public String toString() {
    return "CausalCounter:" + dk.toString();
  }

  @Override
  public String getTypeName() {
    return Constants.TypeName.C_COUNTER;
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

  public DotKernel<ValueType, String> getDk() {
    return dk;
  }

  public void setDk(DotKernel<ValueType, String> dk) {
    this.dk = dk;
  }
}
