package util.bytes;

import java.nio.charset.Charset;

final class ByteUtil {
  public static final Charset UTF8 = Charset.forName("UTF-8");
  /**
   * Checks offset and count of a buffer to be valid
   *
   * @param bufferSize to check
   * @param offset offset to check
   * @param count count to check
   */
  public static void checkOffsetAndCount(long bufferSize, long offset, long count) {
    // ORing keeps the sign bit if either value is negative. Comparing bufferSize - offset with
    // count avoids overflow in offset + count. Example: size=10, offset=4, count=7 throws because
    // 6 < 7.
    if ((offset | count) < 0 || offset > bufferSize || bufferSize - offset < count) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("size=%s offset=%s byteCount=%s", bufferSize, offset, count));
    }
  }

  /**
   * Reverses the order of the bytes in a {@code short}.
   * @param s short value.
   * @return short value with reversed order of bytes.
   */
  public static short reverseBytesShort(short s) {
    // Masking with 0xffff stops sign extension before the shift. Example: 0x1234 becomes 0x3412.
    int i = 0xffff & s;
    return (short) ((0xff & (i >>> 8)) | (0xff & i) << 8);
  }

  /**
   * Reverses the order of the bytes in an {@code int}.
   * @param i int value.
   * @return integer value with reversed order of bytes.
   */
  public static int reverseBytesInt(int i) {
    // The first term uses >>> so the top byte does not sign-extend. Example: 0x12345678 becomes
    // 0x78563412.
    return ((i & 0xff000000) >>> 24)
        | ((i & 0x00ff0000) >>> 8)
        | ((i & 0x0000ff00) << 8)
        | ((i & 0x000000ff) << 24);
  }

  /**
   * Bypasses checked-exceptions and throws the exception as unchecked.
   */
  @SuppressWarnings("unchecked")
  public static void throwUnchecked(Throwable throwable) {
    // T is inferred as RuntimeException, so callers need no throws clause. The throwable itself is
    // thrown unchanged.
    ByteUtil.<RuntimeException>rethrow(throwable);
  }

  /**
   * Bypasses checked-exceptions on compile-time.
   * <p>
   * generics are used to fool the java-compiler type-erasure
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }
  /**
   * Returns true if {@code byteCount} bytes of {@code aBytes} starting at {@code aOffset} are equal
   * to {@code byteCount} bytes of {@code bBytes} starting at {@code bOffset}.
   */
  public static boolean rangeEquals(byte[] aBytes, int aOffset, byte[] bBytes, int bOffset,
      int byteCount) {
    // There is no bounds check, so a range past either array throws. A byteCount of zero or less
    // returns true.
    for (int i = 0; i < byteCount; i++) {
      if (aBytes[i + aOffset] != bBytes[i + bOffset]) return false;
    }
    return true;
  }
}
