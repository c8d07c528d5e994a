// Stand-in for the talentframework command bus (outside code no registry serves). A command names the
// module interface com.ixsatix.olsdk.v3.module.<Module>; it runs on module.impl.<Module less its
// leading I>Impl, through interceptors.<Module><Method>Interceptor when that class exists, which gets
// the implementation object and decides whether to call it. A failed command of a method that answers
// JSON carries {"msg": the failure's message}, so callers that log and cast the data reach their
// Failed branch.
package com.talentframework.commandcenter;

import com.talentframework.talentexception.TalentException;

import org.json.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommandCenter {

    private static final String MODULE_PACKAGE = "com.ixsatix.olsdk.v3.module";
    private static final String INTERCEPTOR_PACKAGE = "com.ixsatix.olsdk.v3.interceptors";

    private static final CommandCenter INSTANCE = new CommandCenter();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Object> implementations = new HashMap<String, Object>();

    public static CommandCenter getInstance() {
        return INSTANCE;
    }

    /** Runs the command on a worker thread and hands the result to its callback there. */
    public void execute(final Command command) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                CommandResult result = executeSync(command);
                if (command.getCallback() != null) {
                    command.getCallback().onResult(result);
                }
            }
        });
    }

    public CommandResult executeSync(Command command) {
        Method method = null;
        try {
            Class<?> module = Class.forName(MODULE_PACKAGE + "." + command.getModule());
            Object impl = implementation(module.getSimpleName());
            method = findMethod(module, command.getMethod());
            Object[] args = command.getArgs();
            Object data;
            InvocationHandler interceptor = interceptor(command);
            if (interceptor != null) {
                data = interceptor.invoke(impl, method, args);
            } else {
                data = method.invoke(impl, args);
            }
            return new CommandResult(CommandResult.Type.Success, data, null);
        } catch (Throwable t) {
            while (t instanceof InvocationTargetException && t.getCause() != null) {
                t = t.getCause();
            }
            if (!(t instanceof TalentException)) {
                t.printStackTrace();
            }
            TalentException exception = t instanceof TalentException ? (TalentException) t : null;
            Object data = method != null && method.getReturnType() == JSONObject.class
                    ? new JSONObject(Collections.singletonMap("msg", String.valueOf(t.getMessage()))) : null;
            return new CommandResult(CommandResult.Type.Failed, data, exception);
        }
    }

    private synchronized Object implementation(String moduleName) throws Exception {
        Object impl = implementations.get(moduleName);
        if (impl == null) {
            String name = moduleName.startsWith("I") ? moduleName.substring(1) : moduleName;
            impl = Class.forName(MODULE_PACKAGE + ".impl." + name + "Impl").newInstance();
            implementations.put(moduleName, impl);
        }
        return impl;
    }

    private static Method findMethod(Class<?> module, String name) throws NoSuchMethodException {
        for (Method method : module.getMethods()) {
            if (method.getName().equals(name)) {
                return method;
            }
        }
        throw new NoSuchMethodException(module.getName() + "." + name);
    }

    private static InvocationHandler interceptor(Command command) throws Exception {
        String method = command.getMethod();
        String name = INTERCEPTOR_PACKAGE + "." + command.getModule()
                + Character.toUpperCase(method.charAt(0)) + method.substring(1) + "Interceptor";
        try {
            return (InvocationHandler) Class.forName(name).newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
