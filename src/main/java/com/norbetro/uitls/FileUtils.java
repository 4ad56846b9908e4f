/*
 * Declares an empty public class with no fields or methods.
 */
package com.norbetro.uitls;

public class FileUtils {
}
