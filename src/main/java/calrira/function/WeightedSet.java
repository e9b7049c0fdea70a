/*
 * A multiset of numbers held in a Vector sorted in descending order by CalriraNumber.compare, each
 * entry carrying a count. add either adds to the count of an equal value or inserts a new entry in
 * front of the first smaller value, which keeps the order intact. first() therefore returns the
 * largest value and last() the smallest. toPairList and expand walk the vector from the end, so
 * both produce values in ascending order.
 */
package calrira.function;

import java.util.Enumeration;
import java.util.Vector;

import calrira.core.CalriraNumber;
import calrira.expr.ArrayExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.DimensionlessUnitValue;

/**
 * A set of numbers, each with a count, kept in descending order.
 */
public class WeightedSet {

	public static class WeightedEntry {
		public CalriraNumber value;
		public int count;

		public WeightedEntry(CalriraNumber v)
		{
			value = v;
			count = 1;
		}

		public WeightedEntry(CalriraNumber v, int c)
		{
			value = v;
			count = c;
		}

    public CalriraNumber getValue() {
      return value;
    }

    public int getCount() {
      return count;
    }
	}

	private Vector<WeightedEntry> entries;

	public WeightedSet()
	{
		entries = new Vector<WeightedEntry>();
	}

	/**
	 * Example: with entries [5×1, 2×1], add(3, 2) finds 3 < 5 and moves on, then finds 3 > 2 and
	 * inserts at index 1, giving [5×1, 3×2, 2×1]. A value smaller than every entry falls through
	 * to the end.
	 */
	public void add(CalriraNumber value, int inc)
	{
		int l = entries.size();
		int c;
		for (int i=0; i<l; i++) {
      c = CalriraNumber.compare(value, entries.elementAt(i).value);

      if (c == 0) {
				entries.elementAt(i).count += inc;
				return;
			}

			if (c > 0) {
				entries.insertElementAt(new WeightedEntry(value, inc), i);
				return;
			}
    }

		// Didn't find it, so put it at the end
		entries.insertElementAt(new WeightedEntry(value, inc), l);

	}

	public Enumeration<WeightedEntry> elements()
	{
		return entries.elements();
	}

	public WeightedEntry last()
	{
		// On an empty set, elementAt(-1) throws; first() likewise throws when there are no
		// entries.
		return entries.elementAt(entries.size()-1);
	}

	public WeightedEntry first()
	{
		return entries.elementAt(0);
	}

	public ArrayExpression toPairList()
	{
		int l = entries.size();
		ArrayExpression ce = new ArrayExpression(l);
		WeightedEntry we;
		CompositeExpression ce2;
    // Each element is a two-item list [value, count], and the list runs from smallest value to
    // largest.
    for (int i = l - 1; i >= 0; i--) {
      we = entries.elementAt(i);
      ce2 = new ArrayExpression(2);
      ce2.addChild(DimensionlessUnitValue.valueOf(we.value));
      ce2.addChild(DimensionlessUnitValue.ofInt(we.count));
      ce.addChild(ce2);
    }

		return ce;
	}

	public ArrayExpression expand()
	{
		int l = entries.size();
		ArrayExpression ce = new ArrayExpression(l);
		WeightedEntry we;
		for (int i=l-1; i>=0; i--) {
      we = entries.elementAt(i);

      DimensionlessUnitValue e = DimensionlessUnitValue.valueOf(we.value);
      // The same value object is added count times, and an entry whose count is zero or less adds
      // nothing.
      for (int j=0; j<we.count; j++) {
        ce.addChild(e);
      }
    }
		return ce;
	}
}
