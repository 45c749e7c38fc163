// Stand-in for the media player SDK's URL data source, which can't be had here (reached only by
// reflection from AliPlayerWrapper).
package com.aliyun.player.source;

public class UrlSource {
    private String uri;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
