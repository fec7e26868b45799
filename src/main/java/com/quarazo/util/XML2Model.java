package com.quarazo.util;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import java.io.StringReader;

/**
 * Turns XML text into the JAXB-bound model class given.
 */
public class XML2Model {

    public static <T> T loadXML(Class<T> modelClass, String xml) throws JAXBException {
        return modelClass.cast(JAXBContext.newInstance(modelClass).createUnmarshaller().unmarshal(new StringReader(xml)));
    }
}
