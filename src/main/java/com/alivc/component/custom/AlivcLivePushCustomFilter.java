package com.alivc.component.custom;

/**
 * 自定义滤镜, handed in by the caller: it gets each 2D texture frame and returns the texture id to
 * push instead
 */
public interface AlivcLivePushCustomFilter {
    void customFilterCreate();

    int customFilterProcess(int textureId, int width, int height, long extra);

    void customFilterDestroy();
}
