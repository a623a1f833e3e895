/*
 * Lets global hooks replace RxJava schedulers. initHook runs when a scheduler is first built from
 * its Callable, and schedulerHook runs each time a scheduler is handed out. Each entry point reads
 * the volatile hook into a local once, so a concurrent change can't slip in between the null check
 * and the call.
 */
package app.rx.hooks;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;

import io.reactivex.exceptions.Exceptions;

import io.reactivex.functions.Function;

public final class SchedulerHooks {

    public static volatile
    Function<Callable<Scheduler>, Scheduler> initHook;

    public static volatile
    Function<Scheduler, Scheduler> schedulerHook;

    /**
     * Exceptions.propagate rethrows runtime exceptions and errors unchanged and wraps checked
     * ones, so callers need no throws clause.
     */
    public static <T, R> R applyHook(Function<T, R> f, T t) {
        try {
            return f.apply(t);
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    public static Scheduler applyCallableHook(Function<Callable<Scheduler>, Scheduler> f, Callable<Scheduler> c) {
        Scheduler s = applyHook(f, c);
        // A hook that returns null is rejected rather than handing a null scheduler on.
        if (s == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return s;
    }

    /**
     * The path used with no initHook: call the Callable directly, reject a null result and wrap
     * any failure the same way.
     */
    public static Scheduler createDefaultScheduler(Callable<Scheduler> c) {
        try {
            Scheduler scheduler = c.call();
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return scheduler;
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    /**
     * Calls the associated hook function.
     *
     * @param handler the callable that creates the Scheduler
     * @return the returned Scheduler
     */
    public static Scheduler initScheduler(Callable<Scheduler> handler) {
        // A null Callable fails at once, before any hook sees it.
        if (handler == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Callable<Scheduler>, Scheduler> f = initHook;
        if (f == null) {
            return createDefaultScheduler(handler);
        }
        return applyCallableHook(f, handler);
    }

    /**
     * Calls the associated hook function.
     *
     * @param handler the Scheduler to pass to the hook
     * @return the returned Scheduler
     */
    public static Scheduler onScheduler(Scheduler handler) {
        if (handler == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Scheduler, Scheduler> f = schedulerHook;
        // With no hook installed, the same scheduler is returned unchanged.
        if (f == null) {
            return handler;
        }
        return applyHook(f, handler);
    }
}
