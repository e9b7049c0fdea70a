/*
 * Performs bitwise logic, single-bit edits, shifts and fixed-width rotations on integer values.
 * Each two-operand operator tries the int path first and redoes the work on BigIntegers if
 * intValue throws ConformalityError. Bit edits and rotations are built from the basic operators
 * plus shifts.
 */
package calrira.core;

import calrira.errors.ConformalityError;

public class IntegerBits {
    public static CalriraNumber or2(CalriraNumber x, CalriraNumber y) {
        try {
            // BigInteger uses two's-complement bit semantics, so the fallback gives the same bits
            // the int path would. ofBigInteger narrows the result back to a ConstantReal when it
            // fits.
            return CalriraNumber.ofInt(x.intValue() | y.intValue());
        } catch (ConformalityError e) {
            return CalriraNumber.ofBigInteger(x.toBigInteger().or(y.toBigInteger()));
        }
    }

    public static CalriraNumber and2(CalriraNumber x, CalriraNumber y) {
        try {
            return CalriraNumber.ofInt(x.intValue() & y.intValue());
        } catch (ConformalityError e) {
            return CalriraNumber.ofBigInteger(x.toBigInteger().and(y.toBigInteger()));
        }
    }

    public static CalriraNumber xor2(CalriraNumber x, CalriraNumber y) {
        try {
            return CalriraNumber.ofInt(x.intValue() ^ y.intValue());
        } catch (ConformalityError e) {
            return CalriraNumber.ofBigInteger(x.toBigInteger().xor(y.toBigInteger()));
        }
    }

    public static CalriraNumber not2(CalriraNumber x) {
        try {
            return CalriraNumber.ofInt(~x.intValue());
        } catch (ConformalityError e) {
            return CalriraNumber.ofBigInteger(x.toBigInteger().not());
        }
    }

    public static CalriraNumber nand(CalriraNumber x, CalriraNumber y) {
        try {
            return CalriraNumber.ofInt(~ (x.intValue() & y.intValue()));
        } catch (ConformalityError e) {
            return CalriraNumber.ofBigInteger(x.toBigInteger().and(y.toBigInteger()).not());
        }
    }

    public static CalriraNumber nor(CalriraNumber x, CalriraNumber y) {
        try {
            return CalriraNumber.ofInt(~ (x.intValue() | y.intValue()));
        } catch (ConformalityError e) {
            return CalriraNumber.ofBigInteger(x.toBigInteger().or(y.toBigInteger()).not());
        }
    }

    public static CalriraNumber setBit(CalriraNumber x, int n) {
        // The mask 1 << n is shifted as a BigInteger, so n may exceed 31; setBit(5, 1) = 5 | 2 =
        // 7.
        return or2(x, shiftLeft2(ConstantReal.ONE, n));
    }

    public static CalriraNumber clearBit(CalriraNumber x, int n) {
        return and2(x, not2(shiftLeft2(ConstantReal.ONE, n)));
    }

    public static CalriraNumber flipBit(CalriraNumber x, int n) {
        return xor2(x, shiftLeft2(ConstantReal.ONE, n));
    }

    public static CalriraNumber shiftLeft2(CalriraNumber x, int n) {
        return CalriraNumber.ofBigInteger(x.toBigInteger().shiftLeft(n));
    }

    public static CalriraNumber shiftRight2(CalriraNumber x, int n) {
        return CalriraNumber.ofBigInteger(x.toBigInteger().shiftRight(n));
    }

    public static CalriraNumber rotateLeft(CalriraNumber value, int amount, int bitLength) {
        if (amount < 0) {
            return rotateRight(value, -amount, bitLength);
        }
        // Negative amounts were redirected above; the modulo folds large ones, so 5 with bitLength
        // 4 becomes 1. mask is 2^bitLength - 1.
        amount = amount % bitLength;
        CalriraNumber mask = NumberMath.subtractIntegers(
                shiftLeft2(ConstantReal.ONE, bitLength),
                ConstantReal.ONE);
        // For value 8, amount 1 and bitLength 4: 8<<1 = 16, 8>>3 = 1, 16|1 = 17, and 17 & 15 = 1,
        // so the top bit wraps to bit 0.
        return and2(or2(shiftLeft2(value, amount),
                shiftRight2(value, bitLength - amount)), mask);
    }

    public static CalriraNumber rotateRight(CalriraNumber value, int amount, int bitLength) {
        if (amount < 0) {
            return rotateLeft(value, -amount, bitLength);
        }
        amount = amount % bitLength;
        CalriraNumber mask = NumberMath.subtractIntegers(
                shiftLeft2(ConstantReal.ONE, bitLength),
                ConstantReal.ONE);
        return and2(or2(shiftRight2(value, amount),
                shiftLeft2(value, bitLength - amount)), mask);
    }
}
