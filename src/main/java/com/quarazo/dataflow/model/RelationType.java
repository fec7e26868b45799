package com.quarazo.dataflow.model;

/**
 * The kind of a relation: a lineage edge or an impact.
 */
public enum RelationType {
    lineage, impact
}
