package com.alivc.component.custom;

/**
 * 自定义检测, handed in by the caller; told when the texture context is created and destroyed
 */
public interface AlivcLivePushCustomDetect {
    void customDetectCreate();

    void customDetectDestroy();
}
