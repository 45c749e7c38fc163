/*
 * Playback interface behind which PlayerFactory returns either the reflective SDK wrapper or the
 * MediaCodec player; callers use only these nine methods.
 */
package com.alivc.component.player.impl;

public interface Player {

    public abstract void setListenerHandler(long handlerRef);

    public abstract void setDataSource2(String url);

    public abstract long getDuration();

    public abstract void pause();
    
    public abstract void prepare();
    
    public abstract void setAutoPlay(boolean autoPlay);
    
    public abstract void setLoop(boolean loop);
    
    public abstract void start();
    
    public abstract void stop();

}
