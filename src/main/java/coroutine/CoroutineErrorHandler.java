/*
 * A coroutine exception handler registered under CoroutineExceptionHandler.Key; placed in a
 * coroutine context, it receives uncaught coroutine exceptions and drops them without logging or
 * rethrowing.
 */
package coroutine;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class CoroutineErrorHandler extends kotlin.coroutines.AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    private volatile Object _preHandler = this;

    public CoroutineErrorHandler() {
        super(CoroutineExceptionHandler.Key);
    }

    @Override
    public void handleException(CoroutineContext coroutineContext, Throwable th) {
        // 忽略异常
    }
}
