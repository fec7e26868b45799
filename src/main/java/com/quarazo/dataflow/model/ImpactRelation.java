/*
 * Relation that reports its type as impact and otherwise inherits everything from
 * AbstractRelation.
 */
package com.quarazo.dataflow.model;

public class ImpactRelation extends AbstractRelation {

    public ImpactRelation() {

    }

    @Override
    public RelationType getRelationType() {
        return RelationType.impact;
    }

}
