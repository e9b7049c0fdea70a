package calrira.function;

/**
 * A transformation of a whole complex array, such as a convolution kernel.
 */
public interface ComplexFunction
{
    /**
     * The default transformation: edge detection by the 3x3 Laplacian kernel.
     */
    ComplexFunction DEFAULT = new Kernel2D(-1, -1, new double[][] {
	{ -1, -1, -1 },
	{ -1,  8, -1 },
	{ -1, -1, -1 } });

    /**
     * Returns the transformed array; the argument is not changed.
     */
    ComplexMatrix apply(ComplexMatrix m);
}
