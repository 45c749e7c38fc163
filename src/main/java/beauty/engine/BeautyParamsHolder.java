package beauty.engine;

import com.aliyun.android.libqueen.aiobasic.QueenEngine;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the current beauty settings; the effector applies them to its engine on every frame, so
 * changes made from another thread take effect on the next frame.
 */
public class BeautyParamsHolder {

    private final Map<Integer, Boolean> mBeautyTypes = new LinkedHashMap<>();
    private final Map<Integer, Float> mBeautyParams = new LinkedHashMap<>();

    public synchronized void enableBeautyType(int beautyType, boolean enable) {
        mBeautyTypes.put(beautyType, enable);
    }

    public synchronized void setBeautyParam(int param, float value) {
        mBeautyParams.put(param, value);
    }

    /**
     * Pushes the held types, then the held parameter values, into the engine.
     */
    public synchronized void applyTo(QueenEngine engine) {
        for (Map.Entry<Integer, Boolean> type : mBeautyTypes.entrySet()) {
            engine.enableBeautyType(type.getKey(), type.getValue());
        }
        for (Map.Entry<Integer, Float> param : mBeautyParams.entrySet()) {
            engine.setBeautyParam(param.getKey(), param.getValue());
        }
    }
}
