/*
 * Declares an empty class with no fields and no declared methods.
 */
package com.norbetro.bean.pca;

public class T {
}
