/*
 * Builds exponent and logarithm tables by repeatedly multiplying by primitive modulo size, and
 * uses them for multiplication and inversion. add and subtract work directly modulo the fixed
 * value 929. DEFAULT_FIELD is the shared instance built with size 929 and primitive 3.
 */
package galois;

import androidx.appcompat.widget.m_2;

public final class GaloisField {
    public static final GaloisField DEFAULT_FIELD = new GaloisField(929, 3);

    public final int[] expTable;
    public final int[] logTable;

    public final m_2 zeroPoly;
    public final m_2 onePoly;

    public GaloisField(int size, int primitive) {
        this.expTable = new int[size];
        this.logTable = new int[size];
        int x = 1;
        int i;

        // expTable[i] is primitive^i mod size, so for the default field it starts 1, 3, 9, 27.
        for (i = 0; i < size; i++) {
            this.expTable[i] = x;
            x = (x * primitive) % size;
        }

        // Inverts the exponent table, giving logTable[3] = 1 and logTable[9] = 2.
        for (i = 0; i < size - 1; i++) {
            this.logTable[this.expTable[i]] = i;
        }

        this.zeroPoly = new m_2(this, new int[]{0});
        this.onePoly = new m_2(this, new int[]{1});
    }

    public int add(int a, int b) {
        return (a + b) % 929;
    }

    /**
     * Returns the cached zeroPoly for a zero coeff. Otherwise the array holds coeff at index 0
     * followed by size zeros.
     */
    public m_2 monomial(int size, int coeff) {
        if (size < 0) {
            throw new IllegalArgumentException();
        } else if (coeff == 0) {
            return this.zeroPoly;
        } else {
            int[] coefficients = new int[size + 1];
            coefficients[0] = coeff;
            return new m_2(this, coefficients);
        }
    }

    public int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        } else {
            // Reads exponent 928 − log[a]; for example, inverse(3) reads expTable[927].
            return this.expTable[929 - this.logTable[a] - 1];
        }
    }

    public int multiply(int a, int b) {
        if (a != 0 && b != 0) {
            int[] exp = this.expTable;
            int[] log = this.logTable;
            // Adds the logarithms modulo 928: multiply(3, 9) gives expTable[1 + 2] = 27. A zero
            // operand returns 0 early because 0 has no logarithm.
            return exp[(log[a] + log[b]) % 928];
        } else {
            return 0;
        }
    }

    public int subtract(int a, int b) {
        return (929 + a - b) % 929;
    }
}
