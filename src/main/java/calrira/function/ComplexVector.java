/*
 * Holds a fixed-length vector of complex numbers as two parallel double arrays, and exposes it to
 * the expression system as an indexed list whose elements read back as dimensionless numbers. Most
 * arithmetic comes in pairs: an in-place form that mutates this vector, and a copying form that
 * clones first and then calls the in-place form. Binary operations act only over the shorter of
 * the two lengths. Elements written from expressions keep only the numeric scale of their unit.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.ComplexNumber;
import calrira.core.NumericValue;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.BasicUnitExpression;
import calrira.expr.DeepCopyable;
import calrira.expr.DimensionlessUnitValue;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionIterator;
import calrira.expr.IndexedExpressionList;
import calrira.expr.InvalidChildException;
import calrira.expr.ListEnumerator;
import calrira.expr.StacklessException;
import calrira.pattern.Bindings;
import calrira.units.DimensionList;
import calrira.units.Unit;

/**
 * A one-dimensional array of complex numbers, stored as parallel arrays of
 * real and imaginary parts.  This is one row of a ComplexMatrix.
 */
public class ComplexVector
	implements IndexedExpressionList, DeepCopyable {
	/**
	 * The name reported by getTypeName.
	 */
	private static final String typeName = "ComplexArray";

	/**
	 * Real parts. Every constructor allocates this together with im through ComplexVector(int), so
	 * the two arrays always have the same length.
	 */
	private double[] re;

	private double[] im;

	/**
	 * A vector of the given length, filled with zeros.
	 */
	public ComplexVector(int length) {
		re = new double[length];
		im = new double[length];
	}

	public ComplexVector(ComplexVector second) {
		// Full-length copy: delegates to the sizing copy constructor, using the source's own
		// length.
		this(second, second.getLength());
	}

	/**
	 * Copies second into a vector of the given length, padding with zeros or truncating.
	 */
	public ComplexVector(ComplexVector second, int length) {
		this(length);
		// Copies only the overlap. With length 5 from a 3-element source, slots 3 and 4 stay zero;
		// with length 2, the source's third element is dropped.
		int n = Math.min(length, second.getLength());
		System.arraycopy(second.re, 0, re, 0, n);
		System.arraycopy(second.im, 0, im, 0, n);
	}

	/**
	 * Builds the vector from a list of numbers; the units' dimensions are dropped.
	 */
	public ComplexVector(IndexedExpressionList list) throws InvalidChildException, ArgumentException, AbstractRationalException {
		// The arrays are sized from the list first, so setUnit can fill each index. Any exception
		// from getChild or asUnit aborts the construction.
		this(list.getChildCount());
		for (int i = 0; i < re.length; i++)
			setUnit(i, BuiltinFunctions.asUnit(list.getChild(i)));
	}

	// Access -------------------------------------------------------------------------------------

	public int getLength() {
		return re.length;
	}

	public double getReal(int i) {
		return re[i];
	}

	public double getImaginary(int i) {
		return im[i];
	}

	public void setReal(int i, double value) {
		re[i] = value;
	}

	public void setComplex(int i, double real, double imaginary) {
		re[i] = real;
		im[i] = imaginary;
	}

	public void setValue(int i, NumericValue nv) throws AbstractRationalException {
		if (nv instanceof ComplexNumber) {
			ComplexNumber c = (ComplexNumber) nv;
			setComplex(i, c.getRealPart().toDouble(), c.getImagPart().toDouble());
		} else {
			// Any value that is not a ComplexNumber is stored with a zero imaginary part.
			setComplex(i, nv.toDouble(), 0.0);
		}
	}

	public void setUnit(int i, Unit u) throws AbstractRationalException {
		// Only the numeric scale reaches the arrays. The unit's dimensions are stored nowhere, so
		// evaluateRow must be given them again.
		setValue(i, u.getScale());
	}

	public NumericValue getValue(int i) {
		// A fresh complex value is built from the two doubles on each call.
		return ComplexNumber.fromDoubles(re[i], im[i]);
	}

	public ComplexVector getRealPart() {
		ComplexVector v = new ComplexVector(getLength());
		// Only the real parts are copied; the result's imaginary parts stay zero.
		System.arraycopy(re, 0, v.re, 0, re.length);
		return v;
	}

	public ComplexVector getImaginaryPart() {
		ComplexVector v = new ComplexVector(getLength());
		// The imaginary parts are copied into the result's real slots, so the returned vector
		// holds them as purely real values.
		System.arraycopy(im, 0, v.re, 0, im.length);
		return v;
	}

	public double getMaxReal() {
		return max(re);
	}

	public double getMinReal() {
		return min(re);
	}

	public double getMaxImaginary() {
		return max(im);
	}

	public double getMinImaginary() {
		return min(im);
	}

	private static double max(double[] a) {
		// An empty array returns the start value itself: -1E308 here, and Double.MAX_VALUE in min.
		// NaN elements never win a comparison, so they are passed over.
		double m = -1E308;
		for (int i = 0; i < a.length; i++)
			if (a[i] > m)
				m = a[i];
		return m;
	}

	private static double min(double[] a) {
		double m = Double.MAX_VALUE;
		for (int i = 0; i < a.length; i++)
			if (a[i] < m)
				m = a[i];
		return m;
	}

	/**
	 * Maps each part linearly: (x - fromCurrent) * scale + toMin.
	 */
	public ComplexVector rescaled(double fromCurrentReal, double realScale, double toMinReal,
								  double fromCurrentIm, double imScale, double toMinIm) {
		// Copies first, so this vector is left unchanged.
		ComplexVector v = new ComplexVector(this);
		v.rescaleRowInPlace(fromCurrentReal, realScale, toMinReal, fromCurrentIm, imScale, toMinIm);
		return v;
	}

	public void rescaleRowInPlace(double fromCurrentReal, double realScale, double toMinReal,
								  double fromCurrentIm, double imScale, double toMinIm) {
		for (int i = 0; i < re.length; i++) {
			// Example: with fromCurrent 2, scale 0.5 and toMin 10, a real part of 6 becomes
			// (6-2)*0.5+10 = 12.
			re[i] = (re[i] - fromCurrentReal) * realScale + toMinReal;
			im[i] = (im[i] - fromCurrentIm) * imScale + toMinIm;
		}
	}

	// Vector operations -------------------------------------------------------------------------------------

	/**
	 * Element-wise; the result has the length of the shorter operand.
	 */
	public ComplexVector add(ComplexVector second) {
		// The copy is cut to the shorter length before adding. Lengths 4 and 3 give a 3-element
		// sum.
		ComplexVector v = new ComplexVector(this, Math.min(getLength(), second.getLength()));
		v.addInPlace(second);
		return v;
	}

	public void addInPlace(ComplexVector second) {
		// The in-place forms keep this vector's length; elements past the shorter operand are left
		// as they were.
		int n = Math.min(getLength(), second.getLength());
		for (int i = 0; i < n; i++) {
			re[i] += second.re[i];
			im[i] += second.im[i];
		}
	}

	/**
	 * Adds second into this vector, as a running total.
	 */
	public void accumulate(ComplexVector second) {
		addInPlace(second);
	}

	public void addScalarInPlace(double val) {
		// Adds val to each real part only; the imaginary parts get 0.
		addOffsetInPlace(val, 0.0);
	}

	public void addOffsetInPlace(double r, double i) {
		for (int k = 0; k < re.length; k++) {
			re[k] += r;
			im[k] += i;
		}
	}

	public ComplexVector subtract(ComplexVector second) {
		ComplexVector v = new ComplexVector(this, Math.min(getLength(), second.getLength()));
		v.subtractInPlace(second);
		return v;
	}

	public void subtractInPlace(ComplexVector second) {
		int n = Math.min(getLength(), second.getLength());
		for (int i = 0; i < n; i++) {
			re[i] -= second.re[i];
			im[i] -= second.im[i];
		}
	}

	public ComplexVector multiply(ComplexVector second) {
		ComplexVector v = new ComplexVector(this, Math.min(getLength(), second.getLength()));
		v.multiplyInPlace(second);
		return v;
	}

	public void multiplyInPlace(ComplexVector second) {
		int n = Math.min(getLength(), second.getLength());
		for (int i = 0; i < n; i++)
			multiplyAt(i, second.re[i], second.im[i]);
	}

	public void multiplyScalarInPlace(double val) {
		scaleInPlace(val);
	}

	public void multiplyOffsetInPlace(double r, double i) {
		for (int k = 0; k < re.length; k++)
			multiplyAt(k, r, i);
	}

	private void multiplyAt(int k, double r, double i) {
		// x holds the new real part so that the old re[k] is still available for the imaginary
		// product. Example: (1+2i)(3+4i) gives re 3-8 = -5 and im 4+6 = 10.
		double x = re[k] * r - im[k] * i;
		im[k] = re[k] * i + im[k] * r;
		re[k] = x;
	}

	public void scaleInPlace(double scale) {
		for (int k = 0; k < re.length; k++) {
			re[k] *= scale;
			im[k] *= scale;
		}
	}

	public ComplexVector divide(ComplexVector second) {
		ComplexVector v = new ComplexVector(this, Math.min(getLength(), second.getLength()));
		v.divideInPlace(second);
		return v;
	}

	public void divideInPlace(ComplexVector second) {
		int n = Math.min(getLength(), second.getLength());
		for (int k = 0; k < n; k++) {
			// d is the squared magnitude of the divisor; the numerator is this element times the
			// divisor's conjugate. Example: (1+2i)/(1+i) gives d = 2, re (1+2)/2 = 1.5, im (2-1)/2
			// = 0.5.
			double d = second.re[k] * second.re[k] + second.im[k] * second.im[k];
			double x = (re[k] * second.re[k] + im[k] * second.im[k]) / d;
			im[k] = (im[k] * second.re[k] - re[k] * second.im[k]) / d;
			re[k] = x;
		}
	}

	/**
	 * Keeps, element by element, the smaller real and the smaller imaginary part.
	 */
	public void minInPlace(ComplexVector second) {
		int n = Math.min(getLength(), second.getLength());
		for (int k = 0; k < n; k++) {
			// The real and imaginary minima are taken independently, so one element can combine
			// parts from different operands.
			re[k] = Math.min(re[k], second.re[k]);
			im[k] = Math.min(im[k], second.im[k]);
		}
	}

	/**
	 * Keeps, element by element, the larger real and the larger imaginary part.
	 */
	public void maxInPlace(ComplexVector second) {
		int n = Math.min(getLength(), second.getLength());
		for (int k = 0; k < n; k++) {
			re[k] = Math.max(re[k], second.re[k]);
			im[k] = Math.max(im[k], second.im[k]);
		}
	}

	public void fillInPlace(double r, double i) {
		java.util.Arrays.fill(re, r);
		java.util.Arrays.fill(im, i);
	}

	public Complex sumElements() {
		// An empty vector leaves the total at 0+0i.
		Complex total = new Complex(0.0, 0.0);
		for (int k = 0; k < re.length; k++)
			total.add(re[k], im[k]);
		return total;
	}

	public ComplexVector conjugate() {
		ComplexVector v = new ComplexVector(this);
		v.conjugateInPlace();
		return v;
	}

	public void conjugateInPlace() {
		for (int k = 0; k < im.length; k++)
			im[k] = -im[k];
	}

	public ComplexVector abs() {
		ComplexVector v = new ComplexVector(this);
		v.absInPlace();
		return v;
	}

	/**
	 * Replaces the elements (x+yi) with sqrt(x^2+y^2).
	 */
	public void absInPlace() {
		for (int k = 0; k < re.length; k++) {
			re[k] = Math.hypot(re[k], im[k]);
			// The imaginary part is zeroed, so each element becomes a purely real magnitude.
			im[k] = 0.0;
		}
	}

	public ComplexVector toMagnitudePhase() {
		ComplexVector v = new ComplexVector(getLength());
		for (int k = 0; k < re.length; k++)
			v.setComplex(k, Math.hypot(re[k], im[k]), Math.atan2(im[k], re[k]));
		return v;
	}

	public ComplexVector toRealImaginary() {
		ComplexVector v = new ComplexVector(getLength());
		for (int k = 0; k < re.length; k++)
			v.setComplex(k, re[k] * Math.cos(im[k]), re[k] * Math.sin(im[k]));
		return v;
	}

	/**
	 * Convolves this vector with the kernel. Neighbors outside the vector are clamped to the
	 * nearest end, as in ComplexMatrix.convolve.
	 */
	public ComplexVector applyKernel(Kernel k) {
		int n = getLength();
		ComplexVector v = new ComplexVector(n);
		for (int i = 0; i < n; i++) {
			// Kernel offsets run from getStart to getEnd inclusive, relative to i.
			for (int p = k.getStart(); p <= k.getEnd(); p++) {
				// For n = 5, offset -1 at i = 0 clamps to j = 0, and offset +1 at i = 4 clamps to
				// j = 4.
				int j = Math.min(Math.max(i + p, 0), n - 1);
				// Sums go into the fresh vector v rather than this one, so results already
				// computed never feed later neighbours.
				v.re[i] += re[j] * k.getWeight(p);
				v.im[i] += im[j] * k.getWeight(p);
			}
		}
		return v;
	}

	/**
	 * Returns the elements as a list of numbers carrying the given dimensions.
	 */
	public IndexedExpressionList evaluateRow(DimensionList dims, Environment env) {
		ArrayExpression out = new ArrayExpression(re.length);
		for (int i = 0; i < re.length; i++)
			out.addChild(dims == null ? DimensionlessUnitValue.valueOf(getValue(i))
									  : BasicUnitExpression.ofDimension(getValue(i), dims));
		return out;
	}

	// Expression implementation ---------------------------------------------------------------------------------

	/**
	 * Only numbers are accepted.
	 */
	public void setElement(int index, Expression value, Environment env)
	throws StacklessException {
		try {
			// Goes through asUnit, so only the scale is kept, as in the list constructor. A
			// conversion failure is reported under the name ComplexArray.
			setUnit(index, BuiltinFunctions.asUnit(value));
		} catch (ArgumentException | AbstractRationalException e) {
			throw new StacklessException("ComplexArray.setChild:  Elements can only be replaced with numbers.", value);
		}
	}

	public int hashCode() {
		return ArrayUtils.hashCodeOf(this);
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		// Any IndexedExpressionList is accepted, and the comparison is left to
		// ArrayUtils.listsEqual, so the other side need not be a ComplexVector.
		if (o instanceof IndexedExpressionList)
			return ArrayUtils.listsEqual(this, (IndexedExpressionList) o);
		return false;
	}

	public void prepareForHashing() { }

	public Expression evaluate(Environment env) {
		// Already a value: evaluation returns this same object, not a copy.
		return this;
	}

	public int getChildCount() {
		return getLength();
	}

	public Expression getChild(int index) throws InvalidChildException {
		// The bounds are checked here, so a bad index becomes an InvalidChildException naming the
		// index.
		if (index < 0 || index >= re.length)
			throw new InvalidChildException("ComplexArray: no element " + index, this);
		return DimensionlessUnitValue.valueOf(getValue(index));
	}

	/**
	 * The contents can change through setElement and the in-place methods.
	 */
	public boolean isConstant() { return false; }

	public boolean isEquivalentTo(Expression e, Bindings b, Environment env, boolean matchForm) {
		if (!(e instanceof IndexedExpressionList))
			return false;
		return ArrayUtils.matchesElements(this, e, b, env, matchForm);
	}

	public String getTypeName() {
		return typeName;
	}

	public Expression deepCopy(int depth) {
		// The depth is not consulted; both double arrays are copied in full.
		return new ComplexVector(this);
	}

	public ExpressionIterator getEnumeration(Environment env) {
		return new ListEnumerator(this);
	}
}
