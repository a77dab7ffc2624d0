/*
 * Holds the two names that replica classes share, set once in the constructor and readable by
 * subclasses.
 */
package org.syrorio.crdt.basic;

/**
 * Names a replica: nodeId is the node that owns it, paramId the value it replicates.
 */
public abstract class Identity {
  protected String nodeId;
  protected String paramId;

  public Identity(String nodeId, String paramId) {
    this.nodeId = nodeId;
    this.paramId = paramId;
  }
}
