package beauty.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.aliyun.android.libqueen.aio.QueenConfig;
import com.aliyun.android.libqueen.aiobasic.QueenEffectorBasic4AIO;
import com.aliyun.android.libqueen.aiobasic.QueenEngine;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BeautyEngineTest.NativeQueenEngine.class)
public class BeautyEngineTest {

    /** Robolectric's answers for the engine's native side: a handle, an output texture, a render code. */
    @Implements(QueenEngine.class)
    public static class NativeQueenEngine {
        static long enginePtr;
        static int renderCode;
        static QueenConfig config;
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected long nInit(Context context, QueenConfig c) {
            config = c;
            return enginePtr;
        }

        @Implementation
        protected int nAutoGenOutTexture(long ptr, boolean isOES) {
            return 42;
        }

        @Implementation
        protected void nEnableBeautyType(long ptr, int type, boolean enable, boolean increase, int startTime) {
            calls.add("type " + type + " " + enable);
        }

        @Implementation
        protected void nSetBeautyParams(long ptr, int param, float value) {
            calls.add("param " + param + " " + value);
        }

        @Implementation
        protected void nSetInputTexture(long ptr, int textureId, int width, int height, boolean isOES) {
            calls.add("input " + textureId + " " + width + "x" + height + " " + isOES);
        }

        @Implementation
        protected void nUpdateOesTextureMatrix(long ptr, float[] matrix) {
            calls.add("matrix " + matrix[0] + " " + matrix[5]);
        }

        @Implementation
        protected int nRender(long ptr) {
            return renderCode;
        }

        @Implementation
        protected int nProcessBufferData(long ptr, byte[] in, byte[] out, int format, int width, int height,
                                         int rotation, int flip, int mirror, int startTime) {
            calls.add("buffer " + format + " " + width + "x" + height + " r" + rotation + " f" + flip + " m" + mirror);
            out[0] = in[0];
            return in.length;
        }

        @Implementation
        protected void nRelease(long ptr) {
            calls.add("release " + ptr);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        NativeQueenEngine.enginePtr = 9L;
        NativeQueenEngine.renderCode = 0;
        NativeQueenEngine.config = null;
        NativeQueenEngine.calls.clear();
    }

    private static BeautyParamsHolder holder() {
        BeautyParamsHolder holder = new BeautyParamsHolder();
        holder.enableBeautyType(1, true);
        holder.setBeautyParam(3, 0.5f);
        return holder;
    }

    @Test
    public void picksBasicEffectorWhenProIsAbsent() {
        BeautyEngine engine = new BeautyEngine();
        assertTrue(engine.delegate instanceof QueenEffectorBasic4AIO);
        assertFalse(engine.isClassAvailable("com.aliyun.android.libqueen.QueenEffectorPro4AIO"));
        assertNull(engine.createDelegate("java.lang.String"));
        assertNull(engine.createDelegate("com.aliyun.android.libqueen.QueenEffectorPro4AIO"));
    }

    @Test
    public void initThenProcessTextureGivesEngineOutput() {
        BeautyEngine engine = new BeautyEngine();
        engine.init(context);
        assertFalse(NativeQueenEngine.config.withContext);
        assertEquals(context.getCacheDir().getPath(), NativeQueenEngine.config.cachePath);
        engine.setBeautyParams(holder());

        assertEquals(42, engine.onProcessTexture(5, false, null, 640, 360, 0, 0, 0));
        assertEquals("[type 1 true, param 3 0.5, input 5 640x360 false]", NativeQueenEngine.calls.toString());

        // OES input: swapped size, identity matrix when none is given; a failed render gives the input back.
        NativeQueenEngine.calls.clear();
        NativeQueenEngine.renderCode = -1;
        assertEquals(6, engine.onProcessTextureAndBuffer(6, true, null, 640, 360, 0, 0, 0, new byte[4], 1));
        assertEquals("[type 1 true, param 3 0.5, input 6 360x640 true, matrix 1.0 1.0]",
                NativeQueenEngine.calls.toString());
    }

    @Test
    public void initWithConfigThenProcessBuffer() {
        BeautyEngine engine = new BeautyEngine();
        QueenConfig config = new QueenConfig();
        config.cachePath = "/tmp/queen";
        engine.init(context, config);
        assertEquals("/tmp/queen", NativeQueenEngine.config.cachePath);
        engine.setBeautyParams(holder());

        byte[] out = new byte[3];
        assertEquals(3, engine.onProcessBuffer(new byte[] {7, 8, 9}, 3, out, 4, 2, 90, 1, 0));
        assertArrayEquals(new byte[] {7, 0, 0}, out);
        // Format 3 maps to 1; rotation goes to rotation, 0 to flip and flipAxis to mirror.
        assertEquals("[type 1 true, param 3 0.5, buffer 1 4x2 r90 f0 m1]", NativeQueenEngine.calls.toString());

        NativeQueenEngine.calls.clear();
        assertEquals(1, engine.onProcessBuffer(new byte[] {1}, 2, new byte[1], 1, 1));
        assertEquals("[type 1 true, param 3 0.5, buffer 2 1x1 r0 f0 m0]", NativeQueenEngine.calls.toString());
    }

    @Test
    public void releaseFreesTheEngine() {
        BeautyEngine engine = new BeautyEngine();
        engine.init(context, 77L);
        assertTrue(NativeQueenEngine.config.withContext);
        assertEquals(77L, NativeQueenEngine.config.shareGlContext);
        engine.release();
        engine.release();
        assertEquals("[release 9]", NativeQueenEngine.calls.toString());
        try {
            engine.onProcessBuffer(new byte[1], 0, new byte[1], 1, 1);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void failedNativeInitLeavesNoEngine() {
        NativeQueenEngine.enginePtr = 0L;
        BeautyEngine engine = new BeautyEngine();
        engine.init(context);
        engine.enableDebugMode();
        engine.release();
        try {
            engine.onProcessTexture(5, false, null, 640, 360, 0, 0, 0);
            fail();
        } catch (NullPointerException expected) {
        }
        assertTrue(NativeQueenEngine.calls.isEmpty());
    }
}
