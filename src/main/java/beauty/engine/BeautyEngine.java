/*
 * Wraps a beauty-effect engine chosen at run time and forwards every QueenBeautyInterface call to
 * it unchanged. The constructor probes the class path once, creates the chosen implementation by
 * reflection and keeps it in delegate. Every later call, from init through the processing methods
 * to release, goes to that one object. Callers must therefore follow the delegate's own init,
 * process and release order, since this class adds no state or checks of its own.
 */
package beauty.engine;

import android.content.Context;
import android.util.Log;

import com.aliyun.android.libqueen.aio.QueenBeautyInterface;
import com.aliyun.android.libqueen.aio.QueenConfig;

/**
 * Delegates to the Pro effector when it is on the class path, otherwise to the basic one.
 */
public class BeautyEngine implements QueenBeautyInterface {

    /**
     * Set once by the constructor to whatever createDelegate returns, which may be null.
     */
    public QueenBeautyInterface delegate = null;

    public BeautyEngine() {
        // The probe only tests whether the class is present; createDelegate then loads the chosen
        // name again and instantiates it.
        delegate = createDelegate(
                isClassAvailable("com.aliyun.android.libqueen.QueenEffectorPro4AIO")
                        ? "com.aliyun.android.libqueen.QueenEffectorPro4AIO"
                        : "com.aliyun.android.libqueen.aiobasic.QueenEffectorBasic4AIO");
    }

    /**
     * The class needs a public no-argument constructor. Any reflective failure, or a class that is
     * not a QueenBeautyInterface, gives null; the failure is logged.
     */
    public final QueenBeautyInterface createDelegate(String className) {
        try {
            return (QueenBeautyInterface)Class.forName(className).getConstructor().newInstance();
        } catch (Exception e) {
            Log.e("BeautyEngine", "create " + className + " failed", e);
            return null;
        }
    }

    /**
     * Loads with initialize set to false, so the class's static initializers do not run during the
     * probe. Only ClassNotFoundException maps to false; other loading errors propagate to the
     * caller.
     */
    public final boolean isClassAvailable(String className) {
        try {
            // Uses this class's own loader, so the result reflects only what that loader can see.
            Class.forName(className, false, getClass().getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public void init(Context context) {
        // 0L is passed as nativeEglContext when the caller supplies no EGL context.
        init(context, 0L);
    }

    @Override
    public void init(Context context, long nativeEglContext) {
        // The one-argument init ends here too, while the QueenConfig overload passes its config
        // straight through instead.
        delegate.init(context, nativeEglContext);
    }

    @Override
    public void init(Context context, QueenConfig config) {
        delegate.init(context, config);
    }

    @Override
    public void setBeautyParams(BeautyParamsHolder holder) {
        delegate.setBeautyParams(holder);
    }

    @Override
    public void enableDebugMode() {
        delegate.enableDebugMode();
    }

    @Override
    public int onProcessTextureAndBuffer(final int inTextureId, final boolean horizontalFlip, final float[] matrix,
                                         final int format, final int width, final int height, final int rotate,
                                         final int buffFormat, byte[] outBuff, final @PixelFormatDef int pixelFmt) {
        // The return value comes straight from the delegate with no translation.
        return delegate.onProcessTextureAndBuffer(inTextureId, horizontalFlip, matrix,
                format, width, height, rotate, buffFormat, outBuff, pixelFmt);
    }

    @Override
    public int onProcessBuffer(byte[] inBuff, final @PixelFormatDef int pixelFmt, byte[] outBuff, int width, int height) {
        return delegate.onProcessBuffer(inBuff, pixelFmt, outBuff, width, height);
    }

    @Override
    public int onProcessBuffer(byte[] inBuff, final @PixelFormatDef int pixelFmt, byte[] outBuff, int width, int height, int rotate, final int format, final int buffFormat) {
        // Passes the rotation and format arguments on in the same order they arrive.
        return delegate.onProcessBuffer(inBuff, pixelFmt, outBuff, width, height, rotate,format,buffFormat);
    }

    @Override
    public int onProcessTexture(final int inTextureId, final boolean horizontalFlip, final float[] matrix,
                                final int format, final int width, final int height, final int rotate,
                                final int outRotate) {
        return delegate.onProcessTexture(inTextureId,horizontalFlip,matrix,format,width,height,rotate,outRotate);
    }

    @Override
    public void release() {
        // release does not clear delegate, so any later call still reaches the released object.
        delegate.release();
    }
}
