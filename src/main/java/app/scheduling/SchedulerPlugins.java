package app.scheduling;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Hooks that can replace or decorate schedulers when they are created or used.
 */
public final class SchedulerPlugins {

    /**
     * Both handlers are volatile so a handler set on one thread is seen by the next scheduler
     * created or decorated on any thread.
     */
    private static volatile Function<Callable<Scheduler>, Scheduler> initHandler;
    private static volatile Function<Scheduler, Scheduler> scheduleHandler;

    /**
     * Any Throwable from the handler, checked or not, is passed to wrapOrThrow and whatever that returns
     * is thrown, so callers need no throws clause.
     */
    static <T, R> R callHandler(Function<T, R> f, T argument) {
        try {
            return f.apply(argument);
        } catch (Throwable ex) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }

    static Scheduler callInitHandler(Function<Callable<Scheduler>, Scheduler> f,
                                                    Callable<Scheduler> c) {
        Scheduler result = callHandler(f, c);
        // A handler that returns null fails here with the same message as a null from the callable
        // itself.
        Objects.requireNonNull(result, "Scheduler Callable returned null");
        return result;
    }

    /**
     * Used only when no init handler is set; calls the callable directly and rejects a null
     * result.
     */
    static Scheduler callDirect(Callable<Scheduler> c) {
        try {
            Scheduler result = c.call();
            if (result == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return result;
        } catch (Throwable t) {
            throw ExceptionHelper.wrapOrThrow(t);
        }
    }

    /**
     * Creates the scheduler from the given callable, passing it through the init handler if one is set.
     *
     * @param defaultScheduler supplies the default scheduler
     * @return the scheduler to be used
     */
    public static Scheduler initScheduler(Callable<Scheduler> defaultScheduler) {
        Objects.requireNonNull(defaultScheduler, "scheduler == null");

        // The field is read once into a local so a concurrent change cannot make the null check
        // and the call see different handlers.
        Function<Callable<Scheduler>, Scheduler> f = initHandler;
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
    public static Scheduler decorateScheduler(Scheduler actualScheduler) {
        Objects.requireNonNull(actualScheduler, "scheduler == null");
        Function<Scheduler, Scheduler> f = scheduleHandler;

        // With no schedule handler set, the scheduler passes through unchanged.
        if (f == null) {
            return actualScheduler;
        }

        return callHandler(f, actualScheduler);
    }


}
