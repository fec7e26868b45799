/*
 * Relation that reports its type as lineage and otherwise inherits everything from
 * AbstractRelation.
 */
package com.quarazo.dataflow.model;

public class DataFlowRelation extends AbstractRelation {

    public DataFlowRelation() {

    }

    @Override
    public RelationType getRelationType() {
        return RelationType.lineage;
    }

}
