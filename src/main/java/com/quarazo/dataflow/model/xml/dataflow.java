/*
 * JAXB binds the dataflow root element to this class: each relation child becomes one entry of
 * relations, in document order, and the list starts empty so a document with no relations still
 * gives a usable list.
 */
package com.quarazo.dataflow.model.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the dataflow XML: its relation elements.
 */
@XmlRootElement(name = "dataflow")
@XmlAccessorType(XmlAccessType.FIELD)
public class dataflow {

    @XmlElement(name = "relation")
    private List<relation> relations = new ArrayList<relation>();

    /**
     * Returns the live list, so callers such as RemoveDataflowFunction.removeFunction change the
     * model in place.
     */
    public List<relation> getRelations() {
        return relations;
    }
}
