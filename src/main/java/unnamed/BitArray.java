package unnamed;

/**
 * Growable bit list packed 32 per int; bit i lives in word i >> 5 at position i & 31, least
 * significant first.
 */
public final class BitArray {
  public int size;
  public int[] bits;

  public BitArray() {
    this.size = 0;
    // One word, so the first 32 appends need no growth.
    this.bits = new int[1];
  }

  /**
   * @param size bit array size
   */
  public BitArray(int size) {
    this.size = size;
    this.bits = makeArray(size);
  }

  /**
   * @return size in bytes
   */
  public final int getSizeInBytes() {
    // Rounds up: 9 bits need 2 bytes.
    return (size + 7) >> 3;
  }

  private void ensureCapacity(int size) {
    // Grows to exactly the words needed and copies all old words.
    if (size > bits.length * 32) {
      int[] newBits = makeArray(size);
      System.arraycopy(bits, 0, newBits, 0, bits.length);
      this.bits = newBits;
    }
  }

  /**
   * @param i bit to get 
   * @return true iff bit i is set
   */
  public final boolean get(int i) {
    // Not checked against size; an index past bits.length * 32 or negative throws
    // ArrayIndexOutOfBoundsException.
    return (bits[i >> 5] & (1 << (i & 0x1F))) != 0;
  }

  /**
   * Sets bit i.
   * 
   * @param i bit to set
   */
  public final void set(int i) {
    bits[i >> 5] |= 1 << (i & 0x1F);
  }

  /**
   * @param from first bit to check
   * @param to one past last bit to check
   * @return true iff all bits are clear
   */
  public final boolean isRangeClear(int from, int to) {
    if (to < from) {
      throw new IllegalArgumentException();
    }
    if (to == from) {
      return true;
    }
    // to is exclusive; from 3 to 8 checks bits 3..7, mask 0xF8.
    to--; // treat this as the last bit to check
    final int firstInt = from >> 5;
    final int lastInt = to >> 5;
    for (int i = firstInt; i <= lastInt; i++) {
      final int firstBit = i > firstInt ? 0 : from & 0x1F;
      final int lastBit = i < lastInt ? 31 : to & 0x1F;
      int mask;
      if (firstBit == 0 && lastBit == 31) {
        // Whole word in range, so every bit is tested.
        mask = -1;
      } else {
        mask = 0;
        for (int j = firstBit; j <= lastBit; j++) {
          mask |= 1 << j;
        }
      }

      // Return false if any of the masked bits is set
      if ((bits[i] & mask) != 0) {
        return false;
      }
    }
    return true;
  }

  /**
   * Appends one bit to the bit array.
   */
  public final void appendBit(boolean value) {
    ensureCapacity(size + 1);
    if (value) {
      bits[size >> 5] |= 1 << (size & 0x1F);
    }
    size++;
  }

  /**
   * Appends the least-significant bits, from value, in order from most-significant to
   * least-significant. For example, appending 6 bits from 0x000001E will append the bits
   * 0, 1, 1, 1, 1, 0 in that order.
   *
   * @param numBits The number of bits to append. Must be
   *   between 0 and 32 inclusive.
   * @throws IllegalArgumentException if numBits is not in the range 0-32.
   */
  public final void appendBits(int value, int numBits) {
    if (numBits < 0 || numBits > 32) {
      throw new IllegalArgumentException("Num bits must be between 0 and 32");
    }
    ensureCapacity(size + numBits);
    int i;
    for (i = numBits; i > 0; i--) {

      appendBit(((value >> (i - 1)) & 0x01) == 1);
    }
  }

  public final void appendBitArray(BitArray other) {
    int otherSize = other.size;
    ensureCapacity(size + otherSize);
    for (int i = 0; i < otherSize; i++) {
      appendBit(other.get(i));
    }
  }

  /**
   * Packs each byte most significant bit first, starting at bitOffset.
   */
  public final void toBytes(int bitOffset, byte[] array, int numBytes) {
    int i;
    for (i = 0; i < numBytes; i++) {
      int theByte = 0;
      int j;
      for (j = 0; j < 8; j++) {
        if (get(bitOffset)) {
          theByte |= 1 << (7 - j);
        }
        bitOffset++;
      }
      array[i] = (byte) theByte;
    }
  }

  /**
   * Reverses all bits in the array.
   */
  public final void reverse() {
    // Bit i moves to size - 1 - i; size and word count are unchanged.
    int[] newBits = new int[bits.length];
    int oldSize = size;
    int i;
    for (i = 0; i < oldSize; i++) {
      if (get(oldSize - i - 1)) {
        newBits[i >> 5] |= 1 << (i & 0x1F);
      }
    }
    bits = newBits;
  }

  private static int[] makeArray(int size) {
    return new int[(size + 31) >> 5];
  }

  @Override
  public final String toString() {
    StringBuffer result = new StringBuffer(size);
    int i;
    for (i = 0; i < size; i++) {
      // A space precedes every group of 8, including the first.
      if ((i & 0x07) == 0) {
        result.append(' ');
      }
      result.append(get(i) ? 'X' : '.');
    }
    return result.toString();
  }

}
