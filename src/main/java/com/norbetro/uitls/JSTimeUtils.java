/*
 * Declares a class with no fields or methods.
 */
package com.norbetro.uitls;

public class JSTimeUtils {

}
