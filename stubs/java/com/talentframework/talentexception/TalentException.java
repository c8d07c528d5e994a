// Stand-in for the talentframework command bus's exception type (outside code no registry serves).
package com.talentframework.talentexception;

public class TalentException extends Exception {

    private final int code;

    public TalentException(int code, String message) {
        super(message);
        this.code = code;
    }

    /** A message with the id of a string resource that tells it to the user. */
    public TalentException(String message, int messageResId) {
        this(messageResId, message);
    }

    public TalentException(String message, String detail) {
        this(0, message);
    }

    public int getCode() {
        return code;
    }
}
