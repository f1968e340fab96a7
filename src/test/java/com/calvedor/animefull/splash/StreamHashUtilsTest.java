/*
 * Checks the StreamHashUtils helpers. md5 must write every digest byte as two hex digits.
 * readStream must decode the whole stream as UTF-8, close it, and return an empty string for null.
 */
package com.calvedor.animefull.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class StreamHashUtilsTest {
    @Test
    public void md5KeepsEveryLeadingZero() {
        // Both expected digests are 32 hex digits long. A leading zero byte must still give "00".
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", StreamHashUtils.md5(""));
        // the digest of "w260" starts with a zero byte
        assertEquals("008ed9b51cdad7704b55c7f4c6779808", StreamHashUtils.md5("w260"));
    }

    @Test
    public void readStreamReadsAllUtf8AndCloses() throws Exception {
        // 1500 two-byte characters make 3000 bytes, so any read buffer smaller than that is
        // crossed, and a character split across reads must still decode whole.
        String text = "é".repeat(1500) + "\nend";
        final boolean[] closed = {false};
        ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        // The overridden close only records the call, which shows readStream closes the stream
        // itself.
        assertEquals(text, StreamHashUtils.readStream(in));
        assertTrue(closed[0]);
        assertEquals("", StreamHashUtils.readStream(null));
    }
}
