/*
 * Holds the pay_type values sent when credits buy a chapter; READ is the only one.
 */
package com.torvovio.gp.online.ui.details;

/**
 * Why credits are spent on a chapter; the server gets the type name as pay_type.
 */
public enum PayType {
    READ("read");

    private final String typeName;

    PayType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}
