/*
 * Writer that gathers every written character in an in-memory StringBuilder, read back through
 * toString. close and flush do nothing, so the writer stays usable after close.
 */
package com.alivc.rtc.logging;

import java.io.Serializable;
import java.io.Writer;

public class StringBuilderWriter extends Writer implements Serializable {
    private final StringBuilder buffer;

    public StringBuilderWriter(int capacity) {
        this.buffer = new StringBuilder(capacity);
    }

    public Writer append(char value) {
        this.buffer.append(value);
        return this;
    }

    public Writer append(CharSequence value) {
        this.buffer.append(value);
        return this;
    }

    public Writer append(CharSequence value, int start, int end) {
        this.buffer.append(value, start, end);
        return this;
    }

    public void close() {
    }

    public void flush() {
    }

    /**
     * A null String is skipped here, while append(null) reaches StringBuilder and adds the text
     * "null".
     */
    public void write(String value) {
        if (value != null) {
            this.buffer.append(value);
        }

    }

    public void write(char[] value, int offset, int length) {
        if (value != null) {
            this.buffer.append(value, offset, length);
        }

    }

    public String toString() {
        return this.buffer.toString();
    }
}
