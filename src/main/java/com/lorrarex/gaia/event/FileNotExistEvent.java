/*
 * Generic holder for a single model of any type T, fixed at construction.
 */
package com.lorrarex.gaia.event;

public class FileNotExistEvent<T> {
    private final T model;

    public FileNotExistEvent(T model) {
        this.model = model;
    }

    public T getModel() {
        return model;
    }
}
