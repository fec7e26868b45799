package com.quarazo.dataflow.model;

/**
 * A relation between data elements; each kind reports its RelationType.
 */
public abstract class AbstractRelation {

    public abstract RelationType getRelationType();

}
