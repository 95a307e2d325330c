/*
 * Holds a global DEBUG switch that is false until something sets it.
 */
package com.jalvivex.jalvivex.widget;

public final class Constants {
    public static boolean DEBUG;
}
