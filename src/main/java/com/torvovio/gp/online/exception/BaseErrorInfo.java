/*
 * An Exception that carries the server's numeric code beside its text, so Rx error handlers can
 * branch on the code.
 */
package com.torvovio.gp.online.exception;

/**
 * An error answer of the content server (or of the SDK): its code and message. 10005 means the
 * content is empty or withdrawn.
 */
public class BaseErrorInfo extends Exception {
    public int code;
    public String message;

    public BaseErrorInfo() {
    }

    public BaseErrorInfo(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    /**
     * Returns the public field, so a later assignment to message shows here, and the no-argument
     * constructor gives null.
     */
    @Override
    public String getMessage() {
        return message;
    }
}
