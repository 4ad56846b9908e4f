/*
 * An empty Serializable root that the response models share, so any of them can be handled as a
 * Serializable.
 */
package com.norbetro.bean;

import java.io.Serializable;

public class BaseModle implements Serializable {
    private static final long serialVersionUID = 1L;
}
