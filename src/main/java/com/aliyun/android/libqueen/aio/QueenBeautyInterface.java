package com.aliyun.android.libqueen.aio;

import android.content.Context;

import androidx.annotation.Keep;

import beauty.engine.BeautyParamsHolder;
import beauty.engine.PixelFormatDef;

/**
 * Beauty processing contract; process calls must run on a thread with a current GL context.
 */
@Keep
public interface QueenBeautyInterface {

    /**
     * 初始化
     *
     * @param context: android上下文
     */
    void init(Context context);

    /**
     * 初始化
     * 内部共享BufferEGLContext
     *
     * @param context:  android上下文
     * @param nativeEglContext: EGLContext
     */
    void init(Context context, long nativeEglContext);

    /**
     * 初始化
     *
     * @param context:  android上下文
     * @param config: 配置文件见  {@link QueenConfig}
     */
    void init(Context context, QueenConfig config);

    /**
     * 处理buffer
     *
     * @param srcBuffer       源buffer
     * @param srcFrameType    源buffer格式
     * @param outBuffer       目标buffer
     * @param width           宽
     * @param height          高
     */
    int onProcessBuffer(byte[] srcBuffer,
                        @PixelFormatDef int srcFrameType,
                        byte[] outBuffer,
                        int width,
                        int height);

    /**
     * 处理buffer
     * 内部保存并恢复帧缓冲绑定
     * @param srcBuffer       源buffer
     * @param srcFrameType    源buffer格式
     * @param outBuffer       目标buffer
     * @param width           宽
     * @param height          高
     * @param rotation        旋转角度
     * @param flipAxis        镜像
     * @param epoch           时间戳
     */
    int onProcessBuffer(byte[] srcBuffer,
                        @PixelFormatDef int srcFrameType,
                        byte[] outBuffer,
                        int width,
                        int height,
                        int rotation,
                        int flipAxis,
                        int epoch);

    /**
     * 处理texture
     *
     * @param srcTexture      源texture
     * @param width           宽
     * @param height          高
     * @param rotation        旋转角度
     * @param flipAxis        镜像
     * @param epoch           时间戳
     */
    int onProcessTexture(int srcTexture,
                         boolean isOes,
                         float[] tran,
                         int width,
                         int height,
                         int rotation,
                         int flipAxis,
                         int epoch);

    /**
     * 处理texture并处理buffer
     *
     * @param srcTexture      源texture
     * @param width           宽
     * @param height          高
     * @param rotation        旋转角度
     * @param flipAxis        镜像
     * @param epoch           时间戳
     * @param outBuffer       提供buffer返回
     * @param frameType       buffer格式
     */
    int onProcessTextureAndBuffer(
        int srcTexture,
        boolean isOes,
        float[] tran,
        int width, int height,
        int rotation,
        int flipAxis,
        int epoch,
        byte[] outBuffer,
        @PixelFormatDef int frameType);

    /**
     * 释放内存
     */
    void release();

    /**
    * 设置当前美颜参数
    */
    void setBeautyParams(BeautyParamsHolder beautyParamsHolder);

    /**
     * 打开调试日志
     */
    void enableDebugMode();
}
