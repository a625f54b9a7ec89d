/*
 * Checks that XXHashUtil.Companion.calculateHash64 matches lz4-java's XXHash64 with seed 0, as
 * zero-padded lowercase hex, over 20000 bytes from Random(1). A missing file should give an empty
 * string.
 */
package com.sysaro.msdk.util;

import static org.junit.Assert.assertEquals;

import net.jpountz.xxhash.XXHashFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class XXHashUtilTest {

    @Test
    public void hashesAFileAsXXHash64WithSeedZero() throws Exception {
        byte[] bytes = new byte[20000];
        new Random(1).nextBytes(bytes);
        File file = File.createTempFile("xxhash", ".bin");
        Files.write(file.toPath(), bytes);
        long expected = XXHashFactory.safeInstance().hash64().hash(bytes, 0, bytes.length, 0);

        // %016x keeps 16 digits even when the hash starts with zero nibbles.
        assertEquals(String.format("%016x", expected), XXHashUtil.Companion.calculateHash64(file));
        assertEquals("", XXHashUtil.Companion.calculateHash64(new File(file.getPath() + ".missing")));
    }
}
