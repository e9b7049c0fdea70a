/*
 * Holds a two-dimensional grid of complex numbers as an array of ComplexVector rows and exposes it
 * to the expression system as an indexed list whose children are those rows. Most arithmetic is
 * handed row by row to ComplexVector. Methods without InPlace wrap new rows in a new matrix, while
 * InPlace methods change the existing rows. Pairwise operations stop at the smaller of the two row
 * counts. The static MethodTable registers the ComplexArray2D function objects, which cast their
 * receiver to ComplexMatrix and call these methods; every instance shares that one table.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.BooleanValues;
import calrira.expr.DeepCopyable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;
import calrira.expr.ExpressionIterator;
import calrira.expr.IndexedExpressionList;
import calrira.expr.ListEnumerator;
import calrira.expr.StacklessException;
import calrira.expr.SymbolAccessor;
import calrira.core.AbstractRationalException;
import calrira.core.ComplexNumber;
import calrira.core.NumericValue;
import calrira.object.EmptyObjectFrame;
import calrira.object.Formattable;
import calrira.pattern.Bindings;
import calrira.units.DimensionList;
import calrira.units.Unit;

/**
 * This is the matrix version of ComplexArray.
 */
public class ComplexMatrix 
	implements IndexedExpressionList, Formattable, DeepCopyable {
	/**
	 * The name reported by getTypeName and used to title the method table. matchesName also accepts
	 * "array".
	 */
	private static final String typeName = "ComplexArray2D";

	/**
	 * Stores the rows of this matrix.
	 */
	public ComplexVector[] rows;
	
	/**
	 * Built once when the class loads and returned by getFunctions for every instance. If any
	 * method object's constructor throws, loading the class fails.
	 */
	private static final MethodTable methodTable = new MethodTable();

	/**
	 * Created on the first call to getContext and reused afterwards for this instance.
	 */
	private EmptyObjectFrame adapter;

	/**
	 * Every row gets the same length, cols, so the result is rectangular.
	 */
	public ComplexMatrix(int rows, int cols) {
		this.rows = new ComplexVector[rows];
		for (int i = 0; i < rows; i++)
			this.rows[i] = new ComplexVector(cols);
	}
	
	/**
	 * Keeps the given array itself rather than a copy, so later changes to the array or its rows
	 * show in this matrix.
	 */
	public ComplexMatrix(ComplexVector[] rows) {
		this.rows = rows;
	}
	
	/**
	 * Each row is sized by its own child count, so ragged input gives ragged rows. An element that
	 * BuiltinFunctions.asUnit cannot convert raises its exception partway through construction.
	 */
	public ComplexMatrix(IndexedExpressionList second) throws InvalidChildException, ArgumentException, AbstractRationalException {
		// The row count comes from the list's children, and each child is read in turn as a list
		// of elements.
		int rowCount = second.getChildCount();
		rows = new ComplexVector[rowCount];
		for (int i = 0; i < rowCount; i++) {
			Expression rowExpr = second.getChild(i);
			int colCount = rowExpr.getChildCount();
			ComplexVector row = rows[i] = new ComplexVector(colCount);
			for (int j = 0; j < colCount; j++)
				row.setUnit(j,BuiltinFunctions.asUnit(rowExpr.getChild(j)));
		}
	}
	
	/**
	 * Copies the row array and builds new row objects with ComplexVector's copy constructor;
	 * deepCopy relies on this.
	 */
	public ComplexMatrix(ComplexMatrix second) {
		int secondLen = second.rows.length;
		rows = new ComplexVector[secondLen];
		for (int i = 0; i < secondLen; i++)
			rows[i] = new ComplexVector(second.rows[i]);
	}
	
	/**
	 * Builds pw rows of length ph. The first min(pw, source row count) rows are made from the
	 * source rows with ComplexVector(row, ph), and the remainder are new rows of length ph.
	 * Example: a 3-row source with pw = 5 gives rows 0 to 2 from the source and rows 3 and 4 new;
	 * with pw = 2 the third source row is dropped.
	 */
	public ComplexMatrix(ComplexMatrix second, int pw, int ph) {
		rows = new ComplexVector[pw];
		int secondW = second.getRowCount();
		int minRows = (pw > secondW) ? secondW : pw;
		for (int i = 0; i < minRows; i++)
			rows[i] = new ComplexVector(second.getRow(i),ph);
		for (int i = minRows; i < pw; i++)
			rows[i] = new ComplexVector(ph);
	}
	
	// Access -------------------------------------------------------------------------------------
	
	public int getRowCount() {
		return rows.length;
	}
	
	/**
	 * Reads the length of row 0 only, so it needs at least one row and reports nothing about rows
	 * of other lengths.
	 */
	public int getColumnCount() {
		return rows[0].getLength();
	}
	
	public void setComplex(int rowNum, int colNum, double re, double im) {
		rows[rowNum].setComplex(colNum, re, im);
	}
	
	public void setValue(int rowNum, int colNum, NumericValue nv) throws AbstractRationalException {
		rows[rowNum].setValue(colNum, nv);
	}
	
	public void setUnit(int rowNum, int colNum, Unit u) throws AbstractRationalException {
		rows[rowNum].setUnit(colNum, u);
	}
	
	public double getReal(int rowNum, int colNum) {
		return rows[rowNum].getReal(colNum);
	}
	
	public double getImaginary(int rowNum, int colNum) {
		return rows[rowNum].getImaginary(colNum);
	}
	
	/**
	 * Returns the NumericValue in the specified row and column.
	 * @param rowNum row, with zero as the first row
	 * @param colNum column, with zero as the first column
	 * @return the NumericValue in the specified row and column.
	 * @throws AbstractRationalException if the value cannot be produced
	 */
	public NumericValue getValue(int rowNum, int colNum) throws AbstractRationalException {
		return rows[rowNum].getValue(colNum);
	}
	
	/**
	 * Returns a row of this matrix as a complex array.  Modifications to the row will be visible
	 * in this matrix.
	 * @param rowNum the row to return
	 * @return one row of this matrix as a ComplexArray
	 */
	public ComplexVector getRow(int rowNum) {
		return rows[rowNum];
	}
	
	/**
	 * Builds a new matrix from each row's getRealPart; getImaginaryPart below works the same way
	 * with the imaginary parts.
	 */
	public ComplexMatrix getRealPart() {
		int sz = getRowCount();
		ComplexVector[] newRows = new ComplexVector[sz];
		for (int i = 0; i < sz; i++)
			newRows[i] = rows[i].getRealPart();
		return new ComplexMatrix(newRows);
	}
	
	public ComplexMatrix getImaginaryPart() {
		int sz = getRowCount();
		ComplexVector[] newRows = new ComplexVector[sz];
		for (int i = 0; i < sz; i++)
			newRows[i] = rows[i].getImaginaryPart();
		return new ComplexMatrix(newRows);
	}
	
	/**
	 * Reads the current ranges from getMinReal/getMaxReal and getMinImaginary/getMaxImaginary. It
	 * forms realScale = (toMinReal - fromMinReal) / (maxReal - minReal) and the matching imScale.
	 * It then passes the current minima, the scales and the fromMin values to each row's rescaled.
	 * Example: toMinReal 10, fromMinReal 0 and a real range of 2 to 6 give realScale 10 / 4 = 2.5.
	 * If a part has max equal to min, its scale is a double division by zero, giving infinity or
	 * NaN.
	 */
	public ComplexMatrix rescale(double fromMinReal, double toMinReal, double fromMinIm, double toMinIm) {
		double fromCurrentReal = getMinReal();
		double toCurrentReal = getMaxReal();
		double fromCurrentIm = getMinImaginary();
		double toCurrentIm = getMaxImaginary();
		double realScale = (toMinReal - fromMinReal) / (toCurrentReal - fromCurrentReal);
		double imScale = (toMinIm - fromMinIm) / (toCurrentIm - fromCurrentIm);
		int sz = getRowCount();
		ComplexVector[] newRows = new ComplexVector[sz];
		for (int i = 0; i < sz; i++)
			newRows[i] = rows[i].rescaled(
				fromCurrentReal, realScale, fromMinReal,
				fromCurrentIm, imScale, fromMinIm);
		return new ComplexMatrix(newRows);
	}
	
	/**
	 * Computes the same ranges and scales as rescale, but applies them to the existing rows
	 * through rescaleRowsInPlace.
	 */
	public void rescaleInPlace(double fromMinReal, double toMinReal, double fromMinIm, double toMinIm) {
		double fromCurrentReal = getMinReal();
		double toCurrentReal = getMaxReal();
		double fromCurrentIm = getMinImaginary();
		double toCurrentIm = getMaxImaginary();
		double realScale = (toMinReal - fromMinReal) / (toCurrentReal - fromCurrentReal);
		double imScale = (toMinIm - fromMinIm) / (toCurrentIm - fromCurrentIm);
		rescaleRowsInPlace(fromCurrentReal, realScale, fromMinReal,
			fromCurrentIm, imScale, fromMinIm);
	}

	/**
	 * Takes minima and scales that are already computed and passes them unchanged to each row's
	 * rescaleRowInPlace; it does no range scan of its own.
	 */
	public void rescaleRowsInPlace(double fromCurrentReal, double realScale, double toMinReal,
								   double fromCurrentIm, double imScale, double toMinIm) {
		int sz = getRowCount();
		for (int i = 0; i < sz; i++)
			rows[i].rescaleRowInPlace(fromCurrentReal, realScale, toMinReal,
				fromCurrentIm, imScale, toMinIm);
	}
	
	/**
	 * Starts at -1E308 and keeps the largest row maximum, so a matrix with no rows returns -1E308.
	 */
	public double getMaxReal() {
		int sz = getRowCount();
		double maxR = -1E308;
		for (int i = 0; i < sz; i++) {
			double rowMax = rows[i].getMaxReal();
			if (rowMax > maxR)
				maxR = rowMax;
		}
		return maxR;
	}
	
	/**
	 * Starts at Double.MAX_VALUE and keeps the smallest row minimum; with no rows that starting
	 * value is returned.
	 */
	public double getMinReal() {
		int sz = getRowCount();
		double minR = Double.MAX_VALUE;
		for (int i = 0; i < sz; i++) {
			double rowMin = rows[i].getMinReal();
			if (rowMin < minR)
				minR = rowMin;
		}
		return minR;
	}
	
	/**
	 * Same scan as getMaxReal over each row's imaginary maximum, with the same -1E308 result when
	 * there are no rows.
	 */
	public double getMaxImaginary() {
		int sz = getRowCount();
		double maxI = -1E308;
		for (int i = 0; i < sz; i++) {
			double rowMax = rows[i].getMaxImaginary();
			if (rowMax > maxI)
				maxI = rowMax;
		}
		return maxI;
	}
	
	/**
	 * Same scan as getMinReal over each row's imaginary minimum, returning Double.MAX_VALUE when
	 * there are no rows.
	 */
	public double getMinImaginary() {
		int sz = getRowCount();
		double minI = Double.MAX_VALUE;
		for (int i = 0; i < sz; i++) {
			double rowMin = rows[i].getMinImaginary();
			if (rowMin < minI)
				minI = rowMin;
		}
		return minI;
	}
	
	/**
	 * w is the row count and h is the column count of row 0. The result has h rows of w entries,
	 * and element (i, j) moves to (j, i). Example: a 2 by 3 matrix becomes 3 by 2, with old row 1,
	 * column 2 landing at row 2, column 1. Each source row is read only up to h entries.
	 */
	public ComplexMatrix transpose() {
		int w = this.getRowCount();
		int h = this.getColumnCount();
		ComplexMatrix newM = new ComplexMatrix(h,w);
		for (int i = 0; i < w; i++) {
			ComplexVector origRow = rows[i];
			for (int j = 0; j < h; j++) {
				newM.setComplex(j, i, origRow.getReal(j), origRow.getImaginary(j) );
			}
		}
		return newM;
	}
	
	// Vector operations -------------------------------------------------------------------------------------
	
	public ComplexMatrix add(ComplexMatrix second) {
		// Pairs row i of this matrix with row i of second through ComplexVector.add for the first
		// min(row counts) rows. With 3 and 5 rows, the result has 3 rows. subtract, multiply and
		// divide pair rows the same way.
		int sz = Math.min(getRowCount(), second.getRowCount() );
		ComplexVector[] newRows = new ComplexVector[sz];
		for (int i = 0; i < sz; i++)
			newRows[i] = rows[i].add(second.rows[i]);
		return new ComplexMatrix(newRows);
	}
	
	/**
	 * Changes only this matrix's first min(row counts) rows; the other InPlace pairwise methods,
	 * accumulate, minInPlace and maxInPlace follow the same pairing.
	 */
	public void addInPlace (ComplexMatrix second) {
		int sz = Math.min(getRowCount(), second.getRowCount() );
		for (int i = 0; i < sz; i++)
			rows[i].addInPlace(second.rows[i]);
	}
	
	public void addScalarInPlace (double val) {
		int sz = getRowCount();
		for (int i = 0; i < sz; i++) 
			rows[i].addScalarInPlace(val);
	}
	
	/**
	 * Sends the real and imaginary offsets to every row. addPointInPlace feeds it a
	 * ComplexNumber's parts converted to double.
	 */
	public void addOffsetInPlace(double re, double im) {
		int sz = rows.length;
		for (int i = 0; i < sz; i++) 
			rows[i].addOffsetInPlace(re,im);
	}
	
	public void addPointInPlace (ComplexNumber pt) {
		addOffsetInPlace(pt.getRealPart().toDouble(), pt.getImagPart().toDouble() );
	}
	
	public ComplexMatrix subtract(ComplexMatrix second) {
		int sz = Math.min(getRowCount(), second.getRowCount() );
		ComplexVector[] newRows = new ComplexVector[sz];
		for (int i = 0; i < sz; i++)
			newRows[i] = rows[i].subtract(second.rows[i]);
		return new ComplexMatrix(newRows);
	}
	
	public void subtractInPlace (ComplexMatrix second) {
		int sz = Math.min(getRowCount(), second.getRowCount() );
		for (int i = 0; i < sz; i++)
			rows[i].subtractInPlace(second.rows[i]);
	}
	
	/**
	 * Implemented as addScalarInPlace(-val); subtractOffsetInPlace negates both parts the same way
	 * before calling addOffsetInPlace.
	 */
	public void subtractScalarInPlace(double val) {
		addScalarInPlace(-val);
	}
	
	public void subtractOffsetInPlace(double re, double im) {
		addOffsetInPlace(-re,-im);
	}
	
	public void subtractPointInPlace (ComplexNumber pt) {
		subtractOffsetInPlace(pt.getRealPart().toDouble(), pt.getImagPart().toDouble() );
	}
	
	public ComplexMatrix multiply(ComplexMatrix second) {
		int sz = Math.min(getRowCount(), second.getRowCount() );
		ComplexVector[] newRows = new ComplexVector[sz];
		for (int i = 0; i < sz; i++)
			newRows[i] = rows[i].multiply(second.rows[i]);
		return new ComplexMatrix(newRows);
	}
	
	public void multiplyInPlace(ComplexMatrix second) {
		int sz = Math.min(getRowCount(), second.getRowCount() );
		for (int i = 0; i < sz; i++)
			rows[i].multiplyInPlace(second.rows[i]);
	}
	
	public void multiplyScalarInPlace(double val) {
		int sz = getRowCount();
		for (int i = 0; i < sz; i++)
			rows[i].multiplyScalarInPlace(val);
	}
	
	public void multiplyOffsetInPlace(double re, double im) {
		int sz = rows.length;
		for (int i = 0; i < sz; i++)
			rows[i].multiplyOffsetInPlace(re,im);
	}
	
	/**
	 * Converts the ComplexNumber to its real and imaginary doubles and hands them to
	 * multiplyOffsetInPlace.
	 */
	public void multiplyPointInPlace(ComplexNumber val) {
		multiplyOffsetInPlace(val.getRealPart().toDouble(), val.getImagPart().toDouble() );
	}
	
	public ComplexMatrix divide(ComplexMatrix second) {
		int sz = Math.min(getRowCount(), second.getRowCount() );
		ComplexVector[] newRows = new ComplexVector[sz];
		for (int i = 0; i < sz; i++)
			newRows[i] = rows[i].divide(second.rows[i]);
		return new ComplexMatrix(newRows);
	}
	
	public void divideInPlace (ComplexMatrix second) {
		int sz = Math.min(getRowCount(), second.getRowCount() );
		for (int i = 0; i < sz; i++)
			rows[i].divideInPlace(second.rows[i]);
	}
	
	/**
	 * Divides by pt by multiplying by its reciprocal, (re - im i) / (re^2 + im^2). Example: pt =
	 * 3+4i gives d = 25 and the factor 0.12 - 0.16i. If pt is zero, d is 0 and both factor parts
	 * become NaN in double arithmetic.
	 */
	public void dividePointInPlace(ComplexNumber pt) {
		double re = pt.getRealPart().toDouble();
		double im = pt.getImagPart().toDouble();
		double d = re * re + im * im;
		multiplyOffsetInPlace(re / d, -im / d);
	}
	
	public void accumulate(ComplexMatrix second) {
		int sz = Math.min(getRowCount(), second.getRowCount() );
		for (int i = 0; i < sz; i++)
			rows[i].accumulate(second.rows[i]);
	}
	
	public void minInPlace(ComplexMatrix second) {
		int sz = Math.min(getRowCount(), second.getRowCount() );
		for (int i = 0; i < sz; i++)
			rows[i].minInPlace(second.rows[i]);
	}
	
	public void maxInPlace(ComplexMatrix second) {
		int sz = Math.min(getRowCount(), second.getRowCount() );
		for (int i = 0; i < sz; i++)
			rows[i].maxInPlace(second.rows[i]);
	}
	
	/**
	 * Returns a new array where each element (x+yi) is replaced by (r+ti), r its magnitude and t
	 * its phase.
	 */
	public ComplexMatrix toMagnitudePhase() {
		int sz = getRowCount();
		ComplexVector[] newRows = new ComplexVector[sz];
		for (int i = 0; i < sz; i++)
			newRows[i] = rows[i].toMagnitudePhase();
		return new ComplexMatrix(newRows);
	}
	
	/**
	 * The inverse of toMagnitudePhase: each element (r+ti) becomes r*cos(t) + r*sin(t)i.
	 */
	public ComplexMatrix toRealImaginary() {
		int sz = getRowCount();
		ComplexVector[] newRows = new ComplexVector[sz];
		for (int i = 0; i < sz; i++)
			newRows[i] = rows[i].toRealImaginary();
		return new ComplexMatrix(newRows);
	}
	
	public void scaleInPlace(double scale) {
		int sz = getRowCount();
		for (int i = 0; i < sz; i++)
			rows[i].scaleInPlace(scale);
	}
	
	public void fillInPlace(double re, double im) {
		int sz = rows.length;
		for (int i = 0; i < sz; i++)
			rows[i].fillInPlace(re,im);
	}
	
	public void fill(ComplexNumber val) {
		fillInPlace(val.getRealPart().toDouble(), val.getImagPart().toDouble() );
	}
	
	/**
	 * The sum of every row is added up and then divided by count, the element count. With no rows
	 * this is a division by zero.
	 */
	public Complex mean() {
		// Example: rows of lengths 2 and 3 whose element sums are 5+0i and 10+0i give a total of
		// 15+0i, which divided by count 5 gives 3+0i.
		int sz = getRowCount();
		Complex total = new Complex(0.0, 0.0);
		int count = 0;
		for (int i = 0; i < sz; i++) {
			total.add(rows[i].sumElements());
			count += rows[i].getLength();
		}
		total.divide(count);
		return total;
	}
	
	public ComplexMatrix conjugate() {
		int sz = getRowCount();
		ComplexVector[] newRows = new ComplexVector[sz];
		for (int i = 0; i < sz; i++)
			newRows[i] = rows[i].conjugate();
		return new ComplexMatrix(newRows);
	}
	
	public void conjugateInPlace() {
		int sz = getRowCount();
		for (int i = 0; i < sz; i++)
			rows[i].conjugateInPlace();
	}
	
	/**
	 * Take the elements (x+yi) and replace them with sqrt(x^2+y^2) (the absolute value).
	 */
	public void absInPlace() {
		int sz = getRowCount();
		for (int i = 0; i < sz; i++)
			rows[i].absInPlace();
	}
	
	/**
	 * Return a new array where the elements (x+yi) are replaced with sqrt(x^2+y^2) (the absolute
	 * value).
	 * @return a new array containing all the absolute values of the array.
	 */
	public ComplexMatrix abs() {
		int sz = getRowCount();
		ComplexVector[] newRows = new ComplexVector[sz];
		for (int i = 0; i < sz; i++)
			newRows[i] = rows[i].abs();
		return new ComplexMatrix(newRows);
	}
	
	/**
	 * Evaluates each row with the given dimensions and collects the results, in row order, into a
	 * new ArrayExpression of the same length.
	 */
	public IndexedExpressionList evaluateRows(DimensionList dims, Environment env)
	throws AbstractRationalException {
		int sz = getRowCount();
		ArrayExpression out = new ArrayExpression(sz);
		for (int i = 0; i < sz; i++)
			out.addChild(rows[i].evaluateRow(dims,env));
		return out;
	}
	
	public void setElement(int index, Expression value, Environment env)
	throws StacklessException{
		// Only a ComplexVector can replace a row, and it is stored by reference, so later changes
		// to that vector show in this matrix. An index outside 0 to row count - 1 throws
		// ArrayIndexOutOfBoundsException from the array access.
		if (!(value instanceof ComplexVector) )
			throw new StacklessException("ComplexArray2D.setChild:  Rows can only be replaced with ComplexArray.", value);
		else
			rows[index] = (ComplexVector) value;
	}

	public int hashCode() {
		// Hashing goes through ArrayUtils over the child rows, the same view of the elements that
		// equals compares.
		return ArrayUtils.hashCodeOf(this);
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		// Any IndexedExpressionList with matching elements can compare equal, not only another
		// ComplexMatrix.
		if (o instanceof IndexedExpressionList)
			return ArrayUtils.listsEqual(this, (IndexedExpressionList) o);
		return false;
	}

	public void prepareForHashing() { }
	
	// Expression implementation ---------------------------------------------------------------------------------

	public Expression evaluate(Environment env) {
		// The matrix is already a value, so evaluation returns the same object.
		return this;
	}

	public int getChildCount() {
		return getRowCount();
	}

	public Expression getChild(int index) throws InvalidChildException {
		// Children are the row vectors themselves, shared with this matrix, not copies.
		return rows[index];
	}

	public boolean isConstant() { return false; }

	/**
	 * Anything that is not an IndexedExpressionList never matches. Otherwise
	 * ArrayUtils.matchesElements compares element by element using the given bindings.
	 */
	public boolean isEquivalentTo(Expression e, Bindings b, Environment env, boolean matchForm ) {
		if (!(e instanceof IndexedExpressionList) )
			return false;
		return ArrayUtils.matchesElements(this, e, b,env, matchForm);
	}

    
    /**
     * Returns the name of this type of expression.
     *
     * @return an immutable string saying what type of expression this is.
     */
    public String getTypeName() {
        return typeName;
    }
    
	public Expression deepCopy(int depth) {
		// depth is not used; the copy constructor always builds new row objects.
		return new ComplexMatrix(this);
	}

	public FunctionLookup getFunctions(Environment env) {
		return methodTable; 
	}
	
	public SymbolAccessor getContext(Environment env) {
		// The frame is built lazily and cached in adapter, so repeated calls return the same
		// object.
		if (adapter == null)
			adapter = new EmptyObjectFrame(this);
		return adapter;
	}
	
	public boolean matchesName(String name) {
		// Accepts the generic name "array" as well as the type name.
		return "array".equals(name) || "ComplexArray2D".equals(name);
	}
	
	public ExpressionIterator getEnumeration(Environment env)
	throws ExpressionException {
		return new ListEnumerator(this);
	}
	
	/**
	 * Applies the one-dimensional kernel to each row independently through
	 * ComplexVector.applyKernel, so values never mix between rows; the result is a new matrix.
	 */
	public ComplexMatrix convolve(Kernel k) {
		int w = rows.length;
		ComplexVector[] newRows = new ComplexVector[w];
		for (int i = 0; i < w; i++) {
			newRows[i] = rows[i].applyKernel(k);
		}
		return new ComplexMatrix(newRows);
	}
	
	public ComplexMatrix apply(ComplexFunction f) {
		return f.apply(this);
	}
	
	/**
	 * Convolves only the real parts with a two-dimensional kernel whose offsets run, inclusive,
	 * from getRowStart to getRowEnd and from getColStart to getColEnd. For each output (i, j), it
	 * sums getReal(i + k, j + m) times valueAt(k, m). Indices outside the grid are clamped to the
	 * nearest edge, so border values repeat. The output's imaginary parts are set to 0. Example:
	 * at i = 0 with k = -1, row -1 is read as row 0.
	 */
	public ComplexMatrix convolve(Kernel2D cfv) {
		int w = getRowCount();
		// The output is w by h using the column count of row 0, so every row needs at least h
		// entries.
		int h = getColumnCount();
		ComplexMatrix newDeque = new ComplexMatrix(w,h);

		int beginKernelI = cfv.getRowStart();
		int endKernelI = cfv.getRowEnd();
		int beginKernelJ = cfv.getColStart();
		int endKernelJ = cfv.getColEnd();
		
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				double total = 0.0;
				
				for (int k = beginKernelI; k <= endKernelI; k++) {
					int simulatedI = i + k;
					if (simulatedI < 0)
						simulatedI = 0;
					if (simulatedI >= w)
						simulatedI = w-1;
					
					for (int m = beginKernelJ; m <= endKernelJ; m++) {
						int simulatedJ = j + m;
						if (simulatedJ < 0)
							simulatedJ = 0;
						if (simulatedJ >= h)
							simulatedJ = h-1;
						
						double value = getReal(simulatedI,simulatedJ) * cfv.valueAt(k,m);
						total += value;
					}
				}
				
				newDeque.setComplex(i,j, total, 0.0);
			}
		}
		
		return newDeque;
	}

	/**
	 * Maps method names to the function objects that implement them for ComplexArray2D values.
	 * Some objects are registered under two names, with getMinImag and getMaxImag as short forms.
	 * toImage is registered twice, once for the form without size arguments and once for the
	 * width, height form.
	 */
	static class MethodTable extends FunctionTable {
		MethodTable() {
			super(typeName);
			// Any exception from a constructor is rethrown unchanged through rethrow, which the
			// compiler treats as unchecked, so this constructor needs no throws clause.
			try {
				register("transpose", new ComplexArray2DTranspose( this, true ));
				register("toMagnitudePhase", new ComplexArray2DCharsFunction( this, true ));
				register("toRealImaginary", new ComplexArray2DLongFunction( this, true ));

				register("resize", new ComplexArray2DResize( this, true ));
				register("normalize", new ComplexArray2DNormalize( this, true ));

				register("getRowCount", new ComplexArray2DToLongY( this, true ));
				register("getColumnCount", new ComplexArray2DToLongU( this, true ));

				register("getMinReal", new ComplexArray2DToIntY( this, true ));
				register("getMaxReal", new ComplexArray2DToIntV( this, true ));
				ComplexArray2DMinImaginary minImaginary = new ComplexArray2DMinImaginary( this, true );
				register("getMinImaginary", minImaginary);
				register("getMinImag", minImaginary);

				ComplexArray2DMaxImaginary maxImaginary = new ComplexArray2DMaxImaginary( this, true );
				register("getMaxImaginary", maxImaginary);
				register("getMaxImag", maxImaginary);

				register("toImage", new ComplexArray2DToImage( this, true ));
				register("toImage", new ComplexArray2DToImageSized( this, true ));
				ComplexArray2DToLogImage toLogImage = new ComplexArray2DToLogImage( this, true );
				// Parameter 0 of toLogImage, the log-scale flag, defaults to false when omitted.
				toLogImage.setParameterDefault(0, BooleanValues.FALSE);
				register("toLogImage", toLogImage );

				register("add", new ComplexArray2DAdd( this, true ));
				register("subtract", new ComplexArray2DSubtract( this, true ));
				register("multiply", new ComplexArray2DMultiply( this, true ));
				register("divide", new ComplexArray2DDivideOther( this, true ));

				register("addInPlace", new ComplexArray2DAddInPlace( this, true ));
				register("subtractInPlace", new ComplexArray2DSubtractInPlace( this, true ));
				register("multiplyInPlace", new ComplexArray2DMultiplyInPlace( this, true ));
				register("divideInPlace", new ComplexArray2DDivideInPlace( this, true ));

				register("conjugate", new ComplexArray2DRFunction( this, true ));
				register("conjugateInPlace", new ComplexArray2DInvokeAFunction( this, true ));
				register("abs", new ComplexArray2DZFunction( this, true ));
				register("absInPlace", new ComplexArray2DInvokeQFunction( this, true ));

				register("mean", new ComplexArray2DWrapPFunction( this, true ));
				register("minInPlace", new ComplexArray2DMinInPlace( this, true ));
				register("maxInPlace", new ComplexArray2DMaxInPlace( this, true ));

			} catch( Throwable e ) { throw rethrow(e); }
		}

		// Passes on checked exceptions from the method constructors without declaring them.
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
			// The cast to T is erased at runtime, so the original Throwable is thrown as is; the
			// declared RuntimeException return value is never produced.
			throw (T) thrown;
		}
	}
}
