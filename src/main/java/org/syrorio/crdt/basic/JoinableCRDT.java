/*
 * Base for CRDTs that merge another replica's state in place and report a type name.
 */
package org.syrorio.crdt.basic;

public abstract class JoinableCRDT extends Identity {
  public JoinableCRDT(String nodeId, String paramId) {
    super(nodeId, paramId);
  }

  public abstract void join(Object o);

  public abstract String getTypeName();
}
