package unnamed;

public final class GaloisField {

  public static final GaloisField QR_FIELD = new GaloisField(0x11d);
  public static final GaloisField DATA_MATRIX_FIELD = new GaloisField(0x12d);

  private final int[] expTable;
  private final int[] logTable;

  private final GfPolynomial zero;
  private final GfPolynomial one;

  /**
   * Create a representation of GF(2^8) using the given primitive polynomial.
   *
   * @param primitive irreducible polynomial whose coefficients are represented by
   *  the bits of an int, where the least-significant bit represents the constant
   *  coefficient
   */
  private GaloisField(int primitive) {
    expTable = new int[256];
    logTable = new int[256];

    int x = 1;
    for (int i = 0; i < 256; i++) {
      this.expTable[i] = x;
      x <<= 1; // x = x * 2; we're assuming the generator alpha is 2
      // Reduces by the primitive polynomial once x passes 8 bits, keeping every entry in 1..255.
      if (x >= 0x100) {
        x ^= primitive;
      }
    }
    // There are only 255 non-zero elements. expTable[255] wraps back to 1, so stopping at 254
    // keeps logTable[1] at 0.
    for (int i = 0; i < 255; i++) {
      this.logTable[this.expTable[i]] = i;
    }
    // logTable[0] == 0 but this should never be used
    zero = new GfPolynomial(this, new int[]{ 0 });
    one = new GfPolynomial(this, new int[]{ 1 });
  }

  final GfPolynomial getZero() {
    return zero;
  }

  final GfPolynomial getOne() {
    return one;
  }

  /**
   * @return the monomial representing coefficient * x^degree
   */
  final GfPolynomial buildMonomial(int degree, int coefficient) {
    if (degree < 0) {
      throw new IllegalArgumentException();
    }
    if (coefficient == 0) {
      return zero;
    }
    // Index 0 holds the x^degree term and the lower terms stay zero.
    int[] coefficients = new int[degree + 1];
    coefficients[0] = coefficient;
    return new GfPolynomial(this, coefficients);
  }

  /**
   * Implements both addition and subtraction -- they are the same in GF(size).
   *
   * @return sum/difference of a and b
   */
  static int addOrSubtract(int a, int b) {
    return a ^ b;
  }

  /**
   * @return 2 to the power of a in GF(size)
   */
  final int exp(int a) {
    // a must be 0..255. exp(255) is 1, the same as exp(0).
    return expTable[a];
  }

  /**
   * @return base 2 log of a in GF(size)
   */
  final int log(int a) {
    if (a == 0) {
      throw new IllegalArgumentException();
    }
    return logTable[a];
  }

  /**
   * @return multiplicative inverse of a
   */
  final int inverse(int a) {
    if (a == 0) {
      throw new ArithmeticException();
    }
    // Since alpha^255 is 1, the inverse is alpha^(255-log a). For a = 1 this reads expTable[255],
    // which is 1.
    return expTable[255 - logTable[a]];
  }

  /**
   * @return product of a and b in GF(size)
   */
  final int multiply(int a, int b) {
    if (a == 0 || b == 0) {
      return 0;
    }
    int sum = logTable[a] + logTable[b];
    // The log sum is at most 508. Adding the high and low bytes reduces it modulo 255 without %,
    // for example 300 becomes 1+44, which is 45.
    return expTable[(sum >>> 8) + (sum & 0xff)];
  }
}
