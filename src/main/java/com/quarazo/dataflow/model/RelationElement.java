/*
 * Contract for any object that wraps and returns one element of type T.
 */
package com.quarazo.dataflow.model;

public interface RelationElement<T> {
    T getElement();
}
