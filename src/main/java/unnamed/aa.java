/*
 * Reads unsigned bit fields of up to 32 bits from a byte array, most significant bit first. A byte
 * index and a bit offset inside that byte carry the read position between calls, and the
 * remaining-bits count is derived from both.
 */
package unnamed;

public final class aa
{
  private final byte[] data;
  private int byteIndex;
  private int bitOffset;

  public aa(byte[] paramArrayOfByte)
  {
    // The array is stored by reference, so later changes to it show up in reads.
    this.data = paramArrayOfByte;
  }

  // Reads the given number of bits (1 to 32), most significant bit first.
  public final int a(int paramInt)
  {
    if ((paramInt <= 0) || (paramInt > 32))
      throw new IllegalArgumentException();
    // Asking for more bits than a() reports makes the array index run past the end and throw
    // ArrayIndexOutOfBoundsException; a 32-bit read can set the sign bit.
    int i = 0;
    int k;
    // First drains the rest of a partly read byte. Example: bitOffset 3 and a 4-bit read give j 5,
    // k 4 and l 1, so mask 0x1E is applied and the result is shifted right by 1, leaving bitOffset
    // at 7.
    if (this.bitOffset > 0)
    {
      int j = 8 - this.bitOffset;
      k = paramInt < j ? paramInt : j;
      int l = j - k;
      int i1 = 255 >> 8 - k << l & this.data[this.byteIndex];
      i1 >>= l;
      int i2 = paramInt - k;
      this.bitOffset = (k + this.bitOffset);
      if (this.bitOffset == 8)
      {
        this.bitOffset = 0;
        this.byteIndex += 1;
      }
      int i3 = i1;
      paramInt = i2;
      i = i3;
    }
    if (paramInt > 0)
    {
      // Whole bytes are appended eight bits at a time, and & 0xFF undoes the sign extension of
      // Java's signed byte.
      while (paramInt >= 8)
      {
        i = i << 8 | this.data[this.byteIndex] & 0xFF;
        this.byteIndex += 1;
        paramInt -= 8;
      }
      if (paramInt > 0)
      {
        // bitOffset is 0 here, because the first block either finishes the read or consumes its
        // byte. Example: 3 leftover bits use mask 0xE0 and shift 5, setting bitOffset to 3.
        k = 8 - paramInt;
        int m = 255 >> k << k;
        int n = m & this.data[this.byteIndex];
        i = i << paramInt | n >> k;
        this.bitOffset = (paramInt + this.bitOffset);
      }
    }
    return i;
  }

  // Number of bits still left to read.
  public final int a()
  {
    // Example: a 4-byte array after an 11-bit read has byteIndex 1 and bitOffset 3, giving (4 - 1)
    // * 8 - 3 = 21.
    return (this.data.length - this.byteIndex) * 8 - this.bitOffset;
  }
}
