/*
 * Exposes the coroutine suspension marker through getCoroutineSuspended, which returns
 * COROUTINE_SUSPENDED from CoroutineSingletons. suspendUninterceptedOrReturn has no body of its
 * own and always throws NotImplementedError, because its message says the call is handled
 * intrinsically.
 */
package coroutine.intrinsics;

import functions.Function1;

import lang.SinceKotlin;

import kotlin.NotImplementedError;

import annotations.NotNull;

import coroutines.Continuation;

import internal.InlineOnly;

public class CoroutineIntrinsics extends CoroutineBase {
    @NotNull
    public static final Object getCoroutineSuspended() {
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }

    // Intentionally empty; only carries the annotation.
    @SinceKotlin(
            version = "1.3"
    )
    public static void init() {
    }

    @SinceKotlin(
            version = "1.3"
    )
    @InlineOnly
    public static final <T> Object suspendUninterceptedOrReturn(Function1<? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> continuation) {
        // Any direct call reaches this throw, whatever block and continuation are passed.
        throw new NotImplementedError("Implementation of suspendCoroutineUninterceptedOrReturn is intrinsic");
    }
}
