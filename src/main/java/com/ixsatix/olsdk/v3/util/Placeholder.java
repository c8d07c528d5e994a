/*
 * Holds no state or behaviour, only a no-argument constructor.
 */
package com.ixsatix.olsdk.v3.util;

public class Placeholder {

    public Placeholder() {
    }
}
