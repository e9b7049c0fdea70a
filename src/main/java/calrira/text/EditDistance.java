package calrira.text;

import calrira.expr.ArgumentException;

import java.util.Hashtable;

/**
 * Computes edit distances between strings: plain Levenshtein, and Damerau-Levenshtein with
 * per-operation costs and swaps of non-adjacent matching characters.
 */
public class EditDistance
{
	private static final Integer zero = new Integer(0);

	private static int levenshteinDistance ( String a, String b )
	{
                int i,j;

                // Special cases
                if ( a.length() == 0 )
                    return b.length();
                if ( b.length() == 0 )
                    return a.length();

                // Create the matrix of integer distances
                int[][] d = new int[a.length()+1][b.length()+1];

		// Column 0 holds i because turning the first i chars of a into "" takes i deletions; row 0
		// likewise holds j insertions.
		for (i = 0; i <= a.length(); d[i][0] = i++);
		for (j = 0; j <= b.length(); d[0][j] = j++);

                for (i = 1; i <= a.length(); i++)
		{
                    char a_i = a.charAt(i-1);
                    for (j = 1; j <= b.length(); j++)
		    {

			char b_j = b.charAt(j-1);
			// Compares UTF-16 chars, so a character outside the BMP counts as two; the two-row
			// version compares code points instead.
			int cost = (a_i == b_j)
				? 0
				: 1;

			// Deletion, insertion, or match/substitution from the three neighbouring cells, e.g.
			// "cat" to "cut" gives 1.
			d[i][j] = minimum(d[i - 1][j] + 1, d[i][j-1] + 1, d[i-1][j-1] + cost);
                    }
                }

                return d[a.length()][b.length()];

	}

	// Like levenshteinDistance(String, String), but works on code points
	// and only uses two rows of the array "d", using less memory.
	public static int levenshteinDistanceTwoRows(String aa, String bb)
	{
	    int[] a = TextUtils.codePoints(aa);
	    int[] b = TextUtils.codePoints(bb);

	    int i,j;
	    int a_i;

	    int la = a.length;
	    int lb = b.length;

	    // Special cases.
	    if (la == 0)
		return lb;
	    if (lb == 0)
		return la;

	    // Make "a" be the longer one.
	    int[] tInt;
	    // Swapping keeps the row length at the shorter string, so the two rows use min(la, lb)+1
	    // ints; the distance is symmetric, so the result is unchanged.
	    if (la < lb) {
		tInt = a;
		a = b;
		b = tInt;
		i = la;
		la = lb;
		lb = i;
	    }

	    int[][]d = new int[2][lb+1];
	    int cur = 0;
	    int prev = 1;

	    for(i=0; i<=lb; i++) {
		d[prev][i] = i;
	    }

	    for(i=1; i<=la; i++) {
		d[cur][0]=i;
		a_i = a[i-1];
		for(j=1; j<=lb; j++) {
		    int b_j = b[j-1];
		    int cost = (a_i == b_j) ? 0 : 1;
		    d[cur][j] = minimum(d[prev][j]   + 1,
					d[cur][j-1]  + 1,
					d[prev][j-1] + cost
					);
		}
		// Swap roles so the row just filled becomes prev; after the last pass prev therefore
		// points at the final row, which is why the result reads d[prev].
		cur = prev;
		prev = 1 - prev;
	    }

	    return d[prev][lb];
	}

	private static int minimum ( int a, int b, int c )
	{
		int mi = a;

		if (b < mi)
		{
			mi = b;
		}
		if (c < mi)
		{
			mi = c;
		}

		return mi;
	}

	private static int minimum ( int a, int b, int c, int d )
	{
		int mi = a;

		if (b < mi)
		{
			mi = b;
		}
		if (c < mi)
		{
			mi = c;
		}
		if (d < mi)
		{
			mi = d;
		}

		return mi;
	}

	/**
	 * @param a first string to compare
	 * @param b second string to compare
	 * @return number of single-character changes to get
	 *        from a to b.
	 */
    public static int damerauLevenshteinDistance(String a, String b)
		throws ArgumentException
    {
	return damerauLevenshteinDistanceWithCosts( a, b,
						    1,  // insert
						    1,  // delete
						    1,  // substitute
						    1); // swap
    }

    public static int damerauLevenshteinDistanceWithCosts(String aa,
							  String bb,

				// The amount to charge for adding a character
						    int insC,


				// The amount to charge for deleting a character
						    int delC,


				// The amount to charge for substituting a character
						    int substC,


				// The amount to charge for swapping adjacent unique characters
				// This can be twice the cost of changing one character, since
				// the swap involves two characters.
						    int swapCostPerPair)
	throws ArgumentException
	{
	    int[] a = TextUtils.codePoints(aa);
	    int[] b = TextUtils.codePoints(bb);

	    int la = a.length;
	    int lb = b.length;

	    // Rejects swap costs so cheap that a swap would beat a delete plus an insert; the table
	    // below assumes this ordering.
	    if (2*swapCostPerPair < delC + insC) {
		throw new ArgumentException("EditDistance.damerauLevenshteinDistance: swapCost*2 must be >= insertCost + deleteCost.", null);
	    }

	    // Special cases.
	    if ( la == 0 )
		return lb*delC;
	    if ( lb == 0 )
		return la*insC;

	    int i,j;
	    // Unlike the Levenshtein table this one has no empty-prefix row; d[i][j] is the cost for
	    // a[0..i] to b[0..j] inclusive, so the answer is at [la-1][lb-1].
	    int[][] d = new int[la][lb];

	    // hashtable of string index keyed by char value
	    Hashtable entries = new Hashtable();

	    // Initialize array d.

	    // d[0][0] is the cost of changing the first character of a
	    // into the first character of b (0 if they are equal).
	    if (a[0] != b[0]) {
		d[0][0] = Math.min(substC,
				   insC     // transforming "" to "a"
				   + delC   // transforming "a" to ""
				   );  // transform "a" into "b"
	    }
	    // Maps each code point of a to the last index at which it was seen, for finding swap
	    // partners.
	    entries.put(new Integer(a[0]), zero);

	    for (i= 1; i < la; i++)
	    {
		int costIns = d[i-1][0] + insC;
		// All of a's first i+1 chars inserted and b[0] deleted, e.g. i=2 with unit costs gives 4.
		int costInsDel = (i+1)*insC + delC;
		int costSubst = a[i] == b[0] ? 0 : substC;
		costSubst += i*insC;
		d[i][0] = minimum(costIns,
				  costInsDel,
				  costSubst);
	    }
	    for (j = 1; j < lb; j++)
	    {
		int costDel = d[0][j-1] + delC;
		int costDelIns = (j+1)*delC + insC;
		int costSubst = a[0] == b[j] ? 0 : substC;
		costSubst += j*delC;
		d[0][j] = minimum(costDel,
				  costDelIns,
				  costSubst);
	    }

	    for (i=1; i < la; i++) {
		// Tracks the last column j in this row where b[j] equals a[i]; -1 means none yet, which
		// rules out a swap.
		int populate = a[i] == b[0] ? 0 : -1;
		for (j=1; j < lb; j++)
		{
		    // Find min cost to change string made up
		    // of the first i characters in a into
		    // the first j characters in b.
		    Integer lastL = (Integer) entries.get(new Integer(b[j]));
		    int last = populate;
		    int costIns = d[i-1][j] + insC;
		    int costDel = d[i][j-1] + delC;
		    int costSubst = d[i-1][j-1];
		    if (a[i] == b[j]) {
			populate = j;
		    } else {
			costSubst += substC;
		    }
		    int costXpose;
		    // MAX_VALUE must stay out of any addition, otherwise it would overflow to a negative
		    // value and win the minimum.
		    if (lastL == null || last == -1) {
			costXpose = Integer.MAX_VALUE;
		    } else {
			int ll = lastL.intValue();
			// Cost before the swapped pair, plus the characters skipped between the two ends on
			// each side, plus the swap itself.
			costXpose = (ll==0 && last==0)
			    ? 0
			    : d[Math.max(0, ll - 1)][Math.max(0, last - 1)];
			costXpose = costXpose
			    + (i-ll-1) * insC
			    + (j-last-1) * delC
			    + swapCostPerPair;
		    }

		    d[i][j] = minimum(costIns, costDel, costSubst, costXpose);

		}
		// Recorded only after the row is done, so lookups within row i see only earlier rows of a.
		entries.put(new Integer(a[i]), new Integer(i));
	    }

	    return d[la-1][lb-1];
	}

	/**
	 * Prints both Levenshtein variants for the first two arguments; they can differ when the
	 * strings hold characters outside the BMP.
	 */
	public static void main ( String[] args )
	{
		System.out.println(levenshteinDistance(args[0], args[1]));
		System.out.println(levenshteinDistanceTwoRows(args[0], args[1]));
	}
}
