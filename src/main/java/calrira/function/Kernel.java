package calrira.function;

/**
 * A kernel, which is nothing more than a collection of numbers around a
 * certain center, as typically found in a spatial smoothing device.
 */
public class Kernel
{
    private int start;
    private int end;
    /**
     * Weights cover positions start..end inclusive; getWeight does no bounds check outside that
     * range.
     */
    private double[] weights;

    public Kernel(int start, double[] weights)
    {
	this.start = start;
	this.end = start + weights.length - 1;
	this.weights = weights;
    }

    public int getStart()
    {
	return this.start;
    }
    
    public int getEnd()
    {
	return this.end;
    }

    public double getWeight(int pos)
    {
	return this.weights[pos - this.start];
    }

    public static Kernel gaussian(double sigma)
    {
	// The half-width is at least 3 and covers about three sigma. For sigma 2 that is 6, giving 13
	// weights.
	int start = Math.max(3, (int) Math.ceil(3.0 * sigma));
	double[] weights = new double[2 * start + 1];
	int pos = 0;
	double sigma2 = Math.pow(sigma, 2);
	double factor = 1/(Math.sqrt(2 * Math.PI * sigma2));
	double expFactor = (-1)/(2 * sigma2);
	for (int i=-start; i<=start; i++)
	{
	    // These are unnormalized normal density values, so a truncated kernel sums to slightly
	    // less than 1.
	    weights[pos] = factor * Math.exp(Math.pow(i, 2) * expFactor);
	    pos++;
	}
	return new Kernel(-start, weights);
    }

	/**
	 * A half-circle kernel, normalized so that its weights sum to 1.
	 *
	 * @param radius The radius of the semicircle.
	 */
	public static Kernel semicircle(double radius)
	{
		// For radius 2.5, base 2 gives weights sqrt(6.25-i*i) for i = -2..2.
		int base = (int) Math.floor(radius);
		double[] weights = new double[2 * base + 1];
		double radius2 = radius * radius;
		int pos = 0;
		double sum = 0;
		double value;
		for (int i=-base; i<=base; i++)
		{
			value = Math.sqrt(radius2 - i*i);
			weights[pos] = value;
			sum = sum + value;
			pos++;
		}
		// Normalize
		for (int i=0; i<=2*base; i++)
		{
			// The division by sum makes the weights add up to 1.
			weights[i] = weights[i] / sum;
		}
		return new Kernel(-base, weights);
	}
}
