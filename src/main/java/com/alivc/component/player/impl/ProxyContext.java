package com.alivc.component.player.impl;

/**
 * A dynamic proxy together with the interface it implements, so the proxy can be passed to a
 * method looked up by that parameter type.
 */
class ProxyContext {
    public Class<?> clazz;
    public Object proxy;
}
