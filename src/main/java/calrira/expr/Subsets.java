/*
 * Enumerates subsets of a list's elements, one array per call. It steps one flag per element like
 * a binary counter, with index 0 as the lowest bit. Constructor flags can leave out the empty
 * subset and the full subset, and the object is its own iterator.
 */
package calrira.expr;

import calrira.pattern.Bindings;

public class Subsets extends CompositeExpression implements Enumerable, ExpressionIterator {

	private boolean[] selected;
	private IndexedExpressionList source;
	private int size;

	private boolean exhausted;
	private boolean allowFull;

	/**
	 * Number of true flags, kept in step with selected so each result array is sized exactly.
	 */
	private int selectedCount;

	public static final String SUBSET_NAME = "SubsetExpression";

	public Subsets(ExpressionSet ia, boolean allowEmpty, boolean allowFull,
		Environment env) throws ExpressionException {
		this(ArrayUtils.toList(ia, env), allowEmpty, allowFull, env);
	}

	public Subsets(IndexedExpressionList source, boolean allowEmpty, boolean allowFull,
		Environment env) {
		super(0);
		this.source = source;
		size = source.getChildCount();
		selected = new boolean[size];

		for (int i = 0; i < size; i++)
			selected[i] = false;

		selectedCount = 0;
		this.allowFull = allowFull;
		exhausted = false;

		// Leaving out the empty set means stepping the counter once before the first subset is
		// read.
		if (!allowEmpty)
			advance();

	}

	public ExpressionIterator getEnumeration(Environment env) throws ExpressionException {
		return this;
	}

	public ArrayExpression nextSubset(Environment env) throws ExpressionException {
		if (exhausted)
			return null;

		ArrayExpression al = new ArrayExpression(selectedCount);

		for (int i = 0; i < size; i++) {
			if (selected[i]) {
				al.addChild(source.getChild(i));
			}
		}

		// The array is built from the current flags before stepping, so each call returns the
		// state that advance then replaces.
		advance();

		return al;
	}

	public Expression evaluate(Environment e) {
		return this;
	}

	public boolean isConstant() {
		return false;
	}

	public boolean isEquivalentTo(Expression ex, Bindings match,
		Environment env, boolean secure) {
		return this == ex;
	}

	public String getTypeName() {
		return SUBSET_NAME;
	}

	// Steps the selection flags like a binary counter.
	private void advance() {
		// For three elements the order is {0}, {1}, {0,1}, {2}, {0,2}, {1,2}, {0,1,2}; one more
		// step clears every flag, leaves i equal to size and ends the run, while without allowFull
		// the run ends as soon as all flags are set.
		if (exhausted)
			return;

		int i;
		for (i = 0; i < size; i++) {
			if (selected[i] == false) {
				selected[i] = true;
				selectedCount++;
				break;
			} else {
				selected[i] = false;
				selectedCount--;
			} // fall through to next element
		}

		// If we got here with i==size, then we haven't found an unselected
		// element, and all were previously selected.  That means we're exhausted.

		if (i == size)
			exhausted = true;
		else if (!allowFull && selectedCount == size)
			exhausted = true;
	}

	/**
	 * Marking the enumeration exhausted makes nextSubset return null from now on instead of
	 * touching the cleared arrays.
	 */
	public void dispose() {
		source = null;
		selected = null;
		exhausted = true;
	}

	public Expression getNext(Environment env) throws ExpressionException {
		return nextSubset(env);
	}

}
