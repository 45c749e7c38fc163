/*
 * Checks that the suspended marker is COROUTINE_SUSPENDED, that allStates returns a new copy of
 * the enum values on each call, and that suspendUninterceptedOrReturn throws NotImplementedError.
 */
package coroutine.intrinsics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import kotlin.NotImplementedError;

import org.junit.Test;

public class CoroutineIntrinsicsTest {
    @Test
    public void suspendedMarkerAndFreshStates() {
        assertSame(CoroutineSingletons.COROUTINE_SUSPENDED, CoroutineIntrinsics.getCoroutineSuspended());
        CoroutineSingletons[] states = CoroutineSingletons.allStates();
        assertArrayEquals(CoroutineSingletons.values(), states);
        // Overwriting the returned array must leave later results intact, which a shared array
        // would not.
        states[0] = null;
        assertNotSame(states, CoroutineSingletons.allStates());
        assertSame(CoroutineSingletons.COROUTINE_SUSPENDED, CoroutineSingletons.allStates()[0]);
    }

    @Test
    public void suspendUninterceptedOrReturnThrowsWhenCalled() {
        assertThrows(NotImplementedError.class,
                () -> CoroutineIntrinsics.suspendUninterceptedOrReturn(c -> "value", r -> { }));
    }
}
