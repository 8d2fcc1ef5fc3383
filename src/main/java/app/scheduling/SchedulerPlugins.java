package app.scheduling;

import ie.r_2;

import java.util.Objects;
import java.util.concurrent.Callable;

import me.b_2;

import oe.e_2;

/**
 * Hooks that can replace or decorate schedulers when they are created or used.
 */
public final class SchedulerPlugins {

    /**
     * Both handlers are volatile so a handler set on one thread is seen by the next scheduler
     * created or decorated on any thread.
     */
    private static volatile e_2<Callable<r_2>, r_2> initHandler;
    private static volatile e_2<r_2, r_2> scheduleHandler;

    /**
     * Any Throwable from the handler, checked or not, is passed to b_2.a and whatever that returns
     * is thrown, so callers need no throws clause.
     */
    static <T, R> R callHandler(e_2<T, R> f, T argument) {
        try {
            return f.apply(argument);
        } catch (Throwable ex) {
            throw b_2.a(ex);
        }
    }

    static r_2 callInitHandler(e_2<Callable<r_2>, r_2> f,
                                                    Callable<r_2> c) {
        r_2 result = callHandler(f, c);
        // A handler that returns null fails here with the same message as a null from the callable
        // itself.
        Objects.requireNonNull(result, "Scheduler Callable returned null");
        return result;
    }

    /**
     * Used only when no init handler is set; calls the callable directly and rejects a null
     * result.
     */
    static r_2 callDirect(Callable<r_2> c) {
        try {
            r_2 result = c.call();
            if (result == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return result;
        } catch (Throwable t) {
            throw b_2.a(t);
        }
    }

    /**
     * Creates the scheduler from the given callable, passing it through the init handler if one is set.
     *
     * @param defaultScheduler supplies the default scheduler
     * @return the scheduler to be used
     */
    public static r_2 initScheduler(Callable<r_2> defaultScheduler) {
        Objects.requireNonNull(defaultScheduler, "scheduler == null");

        // The field is read once into a local so a concurrent change cannot make the null check
        // and the call see different handlers.
        e_2<Callable<r_2>, r_2> f = initHandler;
        if (f == null) {
            return callDirect(defaultScheduler);
        }
        return callInitHandler(f, defaultScheduler);
    }

    /**
     * Returns the scheduler to use in place of the given one.
     *
     * @param actualScheduler the actual scheduler
     * @return the scheduler to be used instead
     */
    public static r_2 decorateScheduler(r_2 actualScheduler) {
        Objects.requireNonNull(actualScheduler, "scheduler == null");
        e_2<r_2, r_2> f = scheduleHandler;

        // With no schedule handler set, the scheduler passes through unchanged.
        if (f == null) {
            return actualScheduler;
        }

        return callHandler(f, actualScheduler);
    }


}
