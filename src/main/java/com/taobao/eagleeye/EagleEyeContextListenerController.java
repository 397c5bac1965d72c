/*
 * Keeps the process-wide list of EagleEyeContextListener instances, sorted by priority, and offers
 * three ways to change it: register an instance, load a named class, or compile a source snippet
 * at runtime. Every change goes through addListener or removeListener. These copy the current
 * list, edit the copy and publish it with a compare-and-set, retrying if another thread got there
 * first. Listeners are identified by simple class name, so the list holds at most one listener per
 * simple name. The string-based entry points report their outcome in a Result instead of throwing.
 */
package com.taobao.eagleeye;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

class EagleEyeContextListenerController {

    /**
     * Registers the stock interceptors, and the container-id one only when it is configured.
     * Because addListener replaces by simple class name, a second call replaces the existing
     * entries instead of duplicating them.
     */
    static final void addDefaultListeners() {
        // ThreadCpuTime
        EagleEyeContextListenerController.addListener(ThreadCpuTimeIntercepter.getInstance());
        // RpcStatLog
        EagleEyeContextListenerController.addListener(RpcStatLogIntercepter.getInstance());
        // ContainerId
        if (ContainerIdIntercepter.isContainerIdConfiged()) {
            EagleEyeContextListenerController.addListener(ContainerIdIntercepter.getInstance());
        }
        // SoftDump
        EagleEyeContextListenerController.addListener(SoftDumpIntercepter.getInstance());
        // StackTrace
        EagleEyeContextListenerController.addListener(StackTraceInterceptor.getInstance());

    }

    /**
     * Copy-on-write holder: a published list is never modified by this class, and each change
     * swaps in a new sorted copy.
     */
    private static AtomicReference<ArrayList<EagleEyeContextListener>> listeners =
            new AtomicReference<ArrayList<EagleEyeContextListener>>(new ArrayList<EagleEyeContextListener>());

    @SuppressWarnings("UnusedReturnValue")
    public static boolean addListener(EagleEyeContextListener listener) {
        // The simple class name is the identity key, so classes with the same simple name in
        // different packages replace each other.
        String listenerName = listener.getClass().getSimpleName();
        if (listener.getSource() == null) {
            listener.setSource("<Built-in: " + listener.getClass().getName() + ">");
        }
        EagleEyeContextListener replacedListener = null;
        while (true) {
            ArrayList<EagleEyeContextListener> l0 = listeners.get();
            boolean replaced = false;
            replacedListener = null;
            ArrayList<EagleEyeContextListener> newList = new ArrayList<EagleEyeContextListener>(l0);
            for (int i = 0; i < l0.size(); i++) {
                EagleEyeContextListener o = l0.get(i);
                if (o.getClass().getSimpleName().equals(listenerName)) {
                    replaced = true;
                    replacedListener = o;
                    newList.set(i, listener);
                    break;
                }
            }

            if (!replaced) {
                newList.add(listener);
            }

            // Orders the list by ascending getPriority. Collections.sort is stable, so listeners
            // with equal priority keep their insertion order.
            Collections.sort(newList, ContextListenerPriorityComparator.instance);

            // If another thread published a list after l0 was read, this edit is discarded and
            // rebuilt from the newer list.
            if (listeners.compareAndSet(l0, newList)) {
                // Lifecycle hooks run only after publication. Re-adding the very same instance
                // counts as a replacement but triggers neither the removal hook nor the register
                // hook.
                if (replacedListener != null && !listener.equals(replacedListener)) {
                    replacedListener.afterListenerRemoval();
                }
                EagleEye.selfLog("[INFO] " + (replaced ? "Replaced" : "Added") + " listener successfully, " + "name=" + listenerName + ", source=" + listener.getSource());
                if (!listener.equals(replacedListener)) {
                    listener.afterListenerRegister();
                }
                return replaced;
            }
        }
    }

    /**
     * Removes the listener whose simple class name equals name. It returns false and changes
     * nothing when no name matches, and true once the removed listener's afterListenerRemoval has
     * run.
     */
    public static boolean removeListener(String name) {
        EagleEyeContextListener listener;
        do {
            ArrayList<EagleEyeContextListener> l0 = listeners.get();
            ArrayList<EagleEyeContextListener> newList = new ArrayList<EagleEyeContextListener>(l0);
            listener = null;
            for (int i = 0; i < l0.size(); i++) {
                EagleEyeContextListener o = l0.get(i);
                if (o.getClass().getSimpleName().equals(name)) {
                    listener = o;
                    newList.remove(i);
                    break;
                }
            }
            if (listener == null) {
                return false;
            }
            if (listeners.compareAndSet(l0, newList)) {
                listener.afterListenerRemoval();
                EagleEye.selfLog("[INFO] Removed listener successfully, name=" + name);
                break;
            }
        } while (true);

        return true;
    }

    @SuppressWarnings("unused")
    public static boolean removeListener(EagleEyeContextListener listener) {
        return removeListener(listener.getClass().getSimpleName());
    }

    /**
     * Returns the published list itself; later add or remove calls publish new lists rather than
     * altering the one already returned.
     */
    public static List<EagleEyeContextListener> getListeners() {
        return listeners.get();
    }

    /**
     * Strips the package to get the simple name, so com.taobao.eagleeye.SoftDumpIntercepter gives
     * SoftDumpIntercepter. It passes a null source, which makes addListener tag the listener as
     * built-in.
     */
    public static Result addBuiltInListener(String className) {
        String name;
        int idx = className.lastIndexOf('.');
        if (idx == -1) {
            name = className;
        } else {
            name = className.substring(idx + 1);
        }
        return addListener00(name, className, null, EagleEye.class.getClassLoader());
    }

    public static Result addListener(String name, String source) {
        // The snippet becomes the body of process in a DynamicContextRule subclass. The extra
        // semicolon line lets a snippet without a trailing semicolon compile: foo() becomes foo()
        // followed by a semicolon, while foo(); only gains an empty statement.
        String code = "package com.taobao.eagleeye;\n" +
                "public class " + name + " extends DynamicContextRule {\n" +
                "  protected void process(RpcContext_inner ctx, " +
                "LocalContext_inner lctx, int callSite) throws Exception {\n" +
                "    " + source + "\n" +
                "    ;\n" +
                "  }\n" +
                "}\n";
        return addListener0(name, source, code);
    }

    private static Result addListener0(String name, String source, String code) {
        String className = "com.taobao.eagleeye." + name;
        try {
            long expire = System.currentTimeMillis();
            // Compiles the generated class with EagleEye's loader as parent and logs how long it
            // took. Any failure, including an Error, becomes a failed Result carrying the
            // exception message.
            ClassLoader cl = RuntimeJavaCompiler.compile(
                    className, code, EagleEye.class.getClassLoader()
            );
            expire = System.currentTimeMillis() - expire;
            EagleEye.selfLog("[INFO] Compiled listener " + name + " in " + expire + " ms");

            return addListener00(name, className, source, cl);
        } catch (Throwable e) {
            Result r = new Result();
            r.success = false;
            r.message = e.getMessage();
            EagleEye.selfLog("[WARN] Fail to compile listener, name=" + name + ", source=" + source, e);
            return r;
        }
    }

    private static Result addListener00(String name, String className, String source, ClassLoader cl) {
        Result r = new Result();
        try {
            Class<?> interfaceClass = EagleEyeContextListener.class;
            Class<?> implClass = cl.loadClass(className);
            if (interfaceClass.isAssignableFrom(implClass)) {
                Constructor<?> cons = implClass.getDeclaredConstructor();
                cons.setAccessible(true);
                EagleEyeContextListener listener = (EagleEyeContextListener) cons.newInstance();
                listener.setSource(source);
                // Self-check: the loaded class's simple name must match the requested name,
                // because listeners are keyed and removed by that name.
                if (name.equals(listener.getClass().getSimpleName())) {
                    boolean replaced = addListener(listener);
                    r.success = true;
                    r.message = (replaced ? "Replaced" : "Added") + " listener successfully, " + "name=" + name + ", source=" + listener.getSource();
                } else {
                    r.success = false;
                    r.message = "Listener " + name + " self-check failed";
                    EagleEye.selfLog("[WARN] Fail to add listener (self-check failed), name=" + name + ", source=" + listener.getSource());
                }
            } else {
                r.success = false;
                r.message = "Cannot cast listener " + name + " to EagleEyeContextListener";
                EagleEye.selfLog("[WARN] Fail to add listener (not a EagleEyeContextListener), name=" + name + ", source=" + source);
            }
        } catch (Throwable e) {
            r.success = false;
            r.message = e.getMessage();
            EagleEye.selfLog("[WARN] Fail to add listener, name=" + name + ", source=" + source, e);
        }
        return r;
    }

    /**
     * Outcome of the string-based entry points. success defaults to false, and message holds
     * either a summary or an exception message, which may be null.
     */
    static class Result {
        boolean success;
        String message;
    }

    private static class ContextListenerPriorityComparator implements Comparator<EagleEyeContextListener> {

        static ContextListenerPriorityComparator instance = new ContextListenerPriorityComparator();

        @Override
        public int compare(EagleEyeContextListener o1, EagleEyeContextListener o2) {
            if (o1 == null) {
                return o2 == null ? 0 : Integer.MIN_VALUE;
            } else {
                return o2 == null ? Integer.MAX_VALUE : o1.getPriority() - o2.getPriority();
            }
        }

    }

}
