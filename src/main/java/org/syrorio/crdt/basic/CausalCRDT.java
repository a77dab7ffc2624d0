/*
 * Adds to JoinableCRDT a dot context, a reset result and an empty instance built on a given
 * context.
 */
package org.syrorio.crdt.basic;

public abstract class CausalCRDT extends JoinableCRDT {
  public CausalCRDT(String nodeId, String paramId) {
    super(nodeId, paramId);
  }

  abstract public DotContext<String> context();

  abstract public CausalCRDT reset();

  abstract public CausalCRDT newEmptyInstance(String nodeId, DotContext<String> context);
}
