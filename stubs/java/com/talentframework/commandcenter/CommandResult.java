// Stand-in for the talentframework command result (outside code no registry serves).
package com.talentframework.commandcenter;

import com.talentframework.talentexception.TalentException;

public class CommandResult {

    public enum Type {
        Success, Failed
    }

    private final Type type;
    private final Object data;
    private final TalentException exception;

    public CommandResult(Type type, Object data, TalentException exception) {
        this.type = type;
        this.data = data;
        this.exception = exception;
    }

    public Type getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public TalentException getException() {
        return exception;
    }
}
