/*
 * JAXB binds a target element's column and parent_name attributes to this class; unlike
 * sourceColumn it keeps Object's identity equality, so two targets naming one column are unequal.
 */
package com.quarazo.dataflow.model.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * The target column of a relation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class targetColumn {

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
}
