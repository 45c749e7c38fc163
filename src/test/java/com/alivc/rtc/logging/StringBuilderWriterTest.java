/*
 * Checks that StringBuilderWriter gathers text from its append and write overloads, ignores null
 * input and keeps taking writes after close.
 */
package com.alivc.rtc.logging;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintWriter;

@RunWith(RobolectricTestRunner.class)
public class StringBuilderWriterTest {
    @Test
    public void collectsTextAndStaysUsableAfterClose() throws Exception {
        StringBuilderWriter writer = new StringBuilderWriter(4);
        // append with 1 and 3 takes the characters between those offsets of "xdex", giving "de".
        writer.append('a').append("bc").append("xdex", 1, 3);
        writer.write((String) null);
        writer.write((char[]) null, 0, 5);
        // Offset 1 and length 2 take "gh".
        writer.write("fghij".toCharArray(), 1, 2);
        writer.close();
        writer.write("!");
        PrintWriter printer = new PrintWriter(writer);
        printer.print(42);
        printer.close();
        assertEquals("abcdegh!42", writer.toString());
    }
}
