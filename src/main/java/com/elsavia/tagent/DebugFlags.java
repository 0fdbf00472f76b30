/*
 * Turns on the library's debug logs and monitor counters; off unless a caller turns it on.
 */
package com.elsavia.tagent;

public class DebugFlags {
    public static boolean enabled = false;
}
