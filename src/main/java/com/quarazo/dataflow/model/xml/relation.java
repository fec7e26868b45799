/*
 * JAXB binds one relation element to this class, writing the private fields directly because
 * access is by field, so the class needs no setters. The id, type and effectType attributes stay
 * strings, and type is compared as text, such as "lineage".
 */
package com.quarazo.dataflow.model.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * One relation of the dataflow XML: its target column and source columns.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class relation {

    @XmlAttribute
    private String id;
    @XmlAttribute
    private String type;
    @XmlAttribute
    private String effectType;
    /**
     * The target stays null when the element is absent, which is why callers check it before
     * reading its parent name.
     */
    @XmlElement
    private targetColumn target;
    /**
     * Each source element is appended in document order, and a relation without any keeps the
     * empty initial list rather than null.
     */
    @XmlElement(name = "source")
    private List<sourceColumn> sources = new ArrayList<sourceColumn>();

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getEffectType() {
        return effectType;
    }

    public targetColumn getTarget() {
        return target;
    }

    public List<sourceColumn> getSources() {
        return sources;
    }
}
