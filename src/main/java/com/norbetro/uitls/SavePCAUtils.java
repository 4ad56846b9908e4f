/*
 * Declares an empty utility class with no members or behavior.
 */
package com.norbetro.uitls;

public class SavePCAUtils {
}
