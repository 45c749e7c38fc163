/*
 * Drives BeautyEngine through its lifecycle. The constructor picks an effector, init builds the
 * engine, setBeautyParams applies a holder, the process calls render, and release frees the
 * engine. The tests show that a failed render hands back the input texture, that the engine can be
 * initialised again after release, and that processing after release throws. The static
 * library-loaded flag is switched off for one test to make init throw, and restored in finally.
 */
package beauty.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.aliyun.android.libqueen.aio.QueenConfig;
import com.aliyun.android.libqueen.aiobasic.QueenEffectorBasic4AIO;
import com.aliyun.android.libqueen.aiobasic.QueenEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Beauty through BeautyEngine, on the stand-in of the engine's native library (stubs/). */
@RunWith(RobolectricTestRunner.class)
public class BeautyEngineTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * One enabled type and one parameter value, shared by the tests that set parameters.
     */
    private static BeautyParamsHolder holder() {
        BeautyParamsHolder holder = new BeautyParamsHolder();
        holder.enableBeautyType(1, true);
        holder.setBeautyParam(3, 0.5f);
        return holder;
    }

    @Test
    public void picksBasicEffectorWhenProIsAbsent() {
        BeautyEngine engine = new BeautyEngine();
        // When the Pro effector class can't be found, the constructor falls back to the basic
        // effector.
        assertTrue(engine.delegate instanceof QueenEffectorBasic4AIO);
        assertFalse(engine.isClassAvailable("com.aliyun.android.libqueen.QueenEffectorPro4AIO"));
        // createDelegate returns null both for a class that exists but is not an effector and for
        // a class that can't be found.
        assertNull(engine.createDelegate("java.lang.String"));
        assertNull(engine.createDelegate("com.aliyun.android.libqueen.QueenEffectorPro4AIO"));
    }

    @Test
    public void processTextureGivesTheEngineOutputOrTheInputWhenTheRenderFails() {
        BeautyEngine engine = new BeautyEngine();
        engine.init(context);
        engine.setBeautyParams(holder());

        // With texture 5 at 640x360, the result must be a positive id different from 5, which
        // shows a separate output texture was rendered.
        int out = engine.onProcessTexture(5, false, null, 640, 360, 0, 0, 0);
        assertTrue(out > 0);
        assertNotEquals(5, out);
        // The same input keeps its output texture.
        assertEquals(out, engine.onProcessTexture(5, false, null, 640, 360, 0, 0, 0));
        // An input of no size can't be rendered: the input comes back.
        assertEquals(5, engine.onProcessTexture(5, false, null, 0, 0, 0, 0, 0));
    }

    @Test
    public void processTextureAfterReleaseAndInitGivesTheNewEngineOutput() {
        BeautyEngine engine = new BeautyEngine();
        engine.init(context);
        engine.onProcessTexture(5, false, null, 640, 360, 0, 0, 0);
        engine.release();
        engine.init(context);

        int out = engine.onProcessTexture(5, false, null, 640, 360, 0, 0, 0);
        assertTrue(out > 0);
        assertNotEquals(5, out);
    }

    @Test
    public void initFailsWhenTheEngineCantBeBuilt() {
        // as on a device without the engine's native library
        boolean loaded = ReflectionHelpers.getStaticField(QueenEngine.class, "sLibraryLoaded");
        // The value read above is put back in finally, so later tests see the flag as it was.
        ReflectionHelpers.setStaticField(QueenEngine.class, "sLibraryLoaded", false);
        try {
            BeautyEngine engine = new BeautyEngine();
            // Both init overloads must refuse: the one given only a context and the one given an
            // explicit QueenConfig.
            assertThrows(IllegalStateException.class, () -> engine.init(context));
            assertThrows(IllegalStateException.class, () -> engine.init(context, new QueenConfig()));
        } finally {
            ReflectionHelpers.setStaticField(QueenEngine.class, "sLibraryLoaded", loaded);
        }
    }

    @Test
    public void processBufferCopiesTheInputIntoTheOutput() {
        BeautyEngine engine = new BeautyEngine();
        engine.init(context, new QueenConfig());
        engine.setBeautyParams(holder());

        byte[] out = new byte[3];
        // A return of 0, with out holding the same three bytes, shows the input went through
        // unchanged.
        assertEquals(0, engine.onProcessBuffer(new byte[] {7, 8, 9}, 3, out, 3, 1, 90, 1, 0));
        assertArrayEquals(new byte[] {7, 8, 9}, out);
    }

    @Test
    public void releaseFreesTheEngine() {
        BeautyEngine engine = new BeautyEngine();
        // This init overload takes a long argument instead of a config.
        engine.init(context, 77L);
        engine.onProcessTexture(5, false, null, 640, 360, 0, 0, 0);
        engine.release();
        // A second release must not throw.
        engine.release();
        try {
            // After release, processing throws NullPointerException, which is the expected
            // outcome. Reaching fail() means the call went through.
            engine.onProcessBuffer(new byte[1], 0, new byte[1], 1, 1);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
