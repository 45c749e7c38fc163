/*
 * Lists three marker states used by coroutine code; allStates builds a new array of them in
 * declaration order.
 */
package coroutine.intrinsics;

import lang.PublishedApi;
import lang.SinceKotlin;

@SinceKotlin(
        version = "1.3"
)
@PublishedApi
public enum CoroutineSingletons {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;

    public static final CoroutineSingletons[] allStates() {
        return new CoroutineSingletons[]{COROUTINE_SUSPENDED, UNDECIDED, RESUMED};
    }
}
