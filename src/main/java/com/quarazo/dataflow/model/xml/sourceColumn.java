/*
 * JAXB binds a source element's column and parent_name attributes to this class. Equality and hash
 * both use the two values, with nulls allowed through Objects, so a list can drop repeated sources
 * with contains, as RemoveDataflowFunction.addSources does.
 */
package com.quarazo.dataflow.model.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

import java.util.Objects;

/**
 * A source column of a relation. Two are equal when their parent_name and column are.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class sourceColumn {

    @XmlAttribute
    private String column;
    @XmlAttribute(name = "parent_name")
    private String parent_name;

    public String getColumn() {
        return column;
    }

    public String getParent_name() {
        return parent_name;
    }

    @Override
    public boolean equals(Object obj) {
        // Only another sourceColumn can be equal, and SRC.name differs from TGT.name because the
        // parent names differ.
        return obj instanceof sourceColumn other && Objects.equals(column, other.column)
                && Objects.equals(parent_name, other.parent_name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(column, parent_name);
    }
}
