/*
 * Unit tests fix the behaviour of ByteUtil's static helpers: the offset and count bounds check
 * with its exact message, byte reversal of shorts and ints, comparing byte ranges at different
 * offsets, and rethrowing a checked exception unchanged.
 */
package util.bytes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

public class ByteUtilTest {
    @Test
    public void offsetAndCountMustLieInTheBuffer() {
        // Offset 4 plus count 6 ends exactly at size 10, so the upper bound is inclusive.
        ByteUtil.checkOffsetAndCount(10, 4, 6);
        // The bad cases are: a count running past the end (4 + 7 = 11 > 10), an offset past the
        // size, a negative offset, a negative count, and offset 1 with count Long.MAX_VALUE. In
        // the last case the sum wraps to a negative number, so a check on the sum alone would not
        // reject it.
        long[][] bad = {{10, 4, 7}, {10, 11, 0}, {10, -1, 2}, {10, 2, -1}, {Long.MAX_VALUE, 1, Long.MAX_VALUE}};
        for (long[] args : bad) {
            try {
                ByteUtil.checkOffsetAndCount(args[0], args[1], args[2]);
                fail("accepted offset " + args[1] + " count " + args[2]);
            } catch (ArrayIndexOutOfBoundsException expected) {
                assertEquals("size=" + args[0] + " offset=" + args[1] + " byteCount=" + args[2], expected.getMessage());
            }
        }
    }

    @Test
    public void bytesAreReversedWithoutSignExtension() {
        assertEquals((short) 0x3412, ByteUtil.reverseBytesShort((short) 0x1234));
        // 0x8001 has its top bit set; the result 0x0180 shows no sign bits spread into the high
        // byte.
        assertEquals((short) 0x0180, ByteUtil.reverseBytesShort((short) 0x8001));
        assertEquals(0x78563412, ByteUtil.reverseBytesInt(0x12345678));
        // Likewise 0xFF000001 gives 0x010000FF, with no ones from sign extension.
        assertEquals(0x010000FF, ByteUtil.reverseBytesInt(0xFF000001));
    }

    @Test
    public void rangesCompareAtTheirOffsets() {
        byte[] a = {1, 2, 3, 4};
        byte[] b = {9, 2, 3, 5};
        // Indices 1 and 2 hold 2 and 3 in both arrays; taking three bytes reaches 4 against 5 and
        // fails.
        assertTrue(ByteUtil.rangeEquals(a, 1, b, 1, 2));
        assertFalse(ByteUtil.rangeEquals(a, 1, b, 1, 3));
        // A zero count is equal even at offset 3 of b, where only one byte is left.
        assertTrue(ByteUtil.rangeEquals(a, 0, b, 3, 0));
    }

    @Test
    public void checkedExceptionsAreThrownUnchanged() {
        IOException io = new IOException("disk");
        try {
            ByteUtil.throwUnchecked(io);
            fail();
        } catch (Exception thrown) {
            // assertSame proves the very same IOException arrives, not a wrapper around it.
            assertSame(io, thrown);
        }
    }
}
