// Stand-in for the talentframework command (outside code no registry serves): a module interface's
// simple name, a method name, the arguments and the listener that gets the result.
package com.talentframework.commandcenter;

public class Command {

    public interface Callback {
        void onResult(CommandResult result);
    }

    private final String module;
    private final String method;
    private final Object[] args;
    private Callback callback;

    public Command(String module, String method, Object... args) {
        this.module = module;
        this.method = method;
        this.args = args;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    public String getModule() {
        return module;
    }

    public String getMethod() {
        return method;
    }

    public Object[] getArgs() {
        return args;
    }
}
