/*
 * Holds a complex number as two public, mutable double parts. add, subtract and divide change this
 * instance in place, while negate and conjugate leave it unchanged and return new instances.
 * toNumber hands both parts to ComplexNumber.fromDoubles.
 */
package calrira.function;

import calrira.core.ComplexNumber;
import calrira.core.NumericValue;

public class Complex {
    public double re;
    public double im;

    public Complex(double re, double im) {
        this.re = re;
        this.im = im;
    }

    public Complex negate() {
        return new Complex(-re, -im);
    }

    public Complex conjugate() {
        return new Complex(re, -im);
    }

    public void add(double x, double y) {
        this.re += x;
        this.im += y;
    }   

    public void add(Complex z) {
        this.re += z.re;
        this.im += z.im;
    }

    public void subtract(double x, double y) {
        this.re -= x;
        this.im -= y;
    }

    public void subtract(Complex z) {
        this.re -= z.re;
        this.im -= z.im;
    }

    /**
     * Dividing by zero follows double arithmetic and gives infinite or NaN parts.
     */
    public void divide(double d) {
        this.re /= d;
        this.im /= d;
    }

    public NumericValue toNumber() {
        return ComplexNumber.fromDoubles(re, im);
    }
}
