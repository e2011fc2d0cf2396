/*
 * Looks up a method by class and method name through a MethodFinder and hands it, with stored
 * arguments, to a subclass's invokeMethod. An InvocationMonitor is told begin before the work,
 * fail on any Throwable, and end once in either path.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class MethodInvoker implements InvocationTask {
    public final String className;
    public final String methodName;
    public final ModuleInfo arguments;
    public final MethodFinder finder;
    public final InvocationMonitor monitor;

    public MethodInvoker(String str, String str2, ModuleInfo obj, MethodFinder finder, InvocationMonitor monitor) {
        this.className = str;
        this.methodName = str2;
        this.arguments = obj;
        this.finder = finder;
        this.monitor = monitor;
    }

    public abstract void invokeMethod(Method method, ModuleInfo args) throws IllegalAccessException, InvocationTargetException;

    @Override
    public final Object call() throws IllegalAccessException, InvocationTargetException {
        InvocationMonitor monitor = this.monitor;
        try {
            monitor.begin();
            Method method = this.finder.find(this.className, this.methodName);
            if (method != null) {
                invokeMethod(method, this.arguments);
            }
        } catch (Throwable th) {
            try {
                monitor.fail(th);
                throw th;
            } finally {
                monitor.end();
            }
        }
        monitor.end();
        return null;
    }
}
