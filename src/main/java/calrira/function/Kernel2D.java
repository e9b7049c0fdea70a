package calrira.function;

/**
 * A two-dimensional convolution kernel: a grid of weights whose first row and
 * column sit at the given (usually negative) offsets.  The 2-D analogue of Kernel.
 */
public class Kernel2D implements ComplexFunction
{
    private int rowStart;
    private int colStart;
    private double[][] weights;

    public Kernel2D(int rowStart, int colStart, double[][] weights)
    {
	this.rowStart = rowStart;
	this.colStart = colStart;
	this.weights = weights;
    }

    public int getRowStart()
    {
	return this.rowStart;
    }

    public int getRowEnd()
    {
	// The end is inclusive: rowStart -1 with 3 rows gives -1 + 3 - 1 = 1, covering rows -1, 0 and
	// 1.
	return this.rowStart + weights.length - 1;
    }

    public int getColStart()
    {
	return this.colStart;
    }

    public int getColEnd()
    {
	// Reads the width of row 0, so at least one row is required and all rows are taken to have
	// that width.
	return this.colStart + weights[0].length - 1;
    }

    public double valueAt(int row, int col)
    {
	// Takes absolute positions; a row or column outside start..end throws
	// ArrayIndexOutOfBoundsException.
	return this.weights[row - this.rowStart][col - this.colStart];
    }

    /**
     * Convolves the array with this kernel.
     */
    public ComplexMatrix apply(ComplexMatrix m)
    {
	return m.convolve(this);
    }

    /**
     * True when the weights sum to zero, so the kernel cannot be normalized.
     */
    public boolean isEmpty()
    {
	double sum = 0;
	for (int i = 0; i < weights.length; i++)
	    for (int j = 0; j < weights[i].length; j++)
		sum += weights[i][j];
	return sum == 0;
    }
}
