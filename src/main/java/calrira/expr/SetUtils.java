package calrira.expr;

/**
 *  Utility methods for operations on sets of expressions.
 */
public class SetUtils {

	/**
	 * Elements of set2 are added after those of set1, so an element equal under hashing to one
	 * already present is added a second time to the new set; neither input set is modified.
	 */
	public static ExpressionSet union(ExpressionSet set1, ExpressionSet set2, Environment env) throws ExpressionException {
		SetValue newSet = new SetValue();
		addAll(newSet, set1, env);
		addAll(newSet, set2, env);
		return newSet;
	}

	/**
	 *  Iterate over source and add all elements to dest.  An exception is
	 *  thrown if an element is not a HashingExpression.
	 */
	public static void putAll(ExpressionSet dest, Enumerable source, Environment env)
	throws ExpressionException {
		// A null enumeration is treated as an empty source and leaves dest unchanged.
		ExpressionIterator iter = source.getEnumeration(env);

		if (iter == null)
			return;

		try {
			Expression e;
			while ((e = iter.getNext(env)) != null) {
				// Elements before the first non-hashing one have already been added to dest when
				// this throws, so dest may be left partly filled.
				if (!(e instanceof HashingExpression))
					throw new ArgumentException("SetUtils.putAll: argument " +
						env.format(e) + 
						" is not a hashing expression and cannot yet be put into a set.", e);

				dest.add((HashingExpression) e);
			}
		} finally {
			// Disposal runs on both normal exhaustion and on the thrown exception.
			iter.dispose();
		}
	}

	/**
	 *  Adds every element of source to dest.
	 */
	private static void addAll(ExpressionSet dest, ExpressionSet source, Environment env) 
	throws ExpressionException {
		// Unlike putAll, elements are cast without a check, so a non-hashing element raises a
		// ClassCastException instead of an ArgumentException.
		Enumerable eEnum = source.iterator();

		if (eEnum == null)
			return;

		ExpressionIterator iter = eEnum.getEnumeration(env);

		if (iter == null)
			return;

		try {
			Expression e;
			while ((e = iter.getNext(env)) != null) {
				dest.add((HashingExpression)e);
			}
		} finally {
			iter.dispose();
		}
	}

	//------------------------------------------------------------------------------
	public static void removeAll(ExpressionSet dest, ExpressionSet source, Environment env) 
		throws ExpressionException {
		// Removes from dest every element of source; elements absent from dest are passed to
		// remove like any others.
		Enumerable eEnum = source.iterator();

		if (eEnum == null)
			return;

		ExpressionIterator iter = eEnum.getEnumeration(env);

		if (iter == null)
			return;

		try {
			Expression e;
			while ((e = iter.getNext(env)) != null) {
				dest.remove((HashingExpression)e);
			}
		} finally {
			iter.dispose();
		}
	}


	/**
	 *  Difference - all elements in set1 not in set2.
	 */
	public static ExpressionSet difference(ExpressionSet set1, ExpressionSet set2, Environment env)
		throws ExpressionException {
		SetValue newSet = new SetValue();

		Enumerable eEnum = set1.iterator();

		if (eEnum == null)
			return newSet;

		ExpressionIterator iter = eEnum.getEnumeration(env);

		if (iter == null)
			return newSet;

		try {
			HashingExpression e;
			// The cast happens before the null test; a null from getNext still casts fine and ends
			// the loop.
			while ((e = (HashingExpression) iter.getNext(env)) != null) {
				// Membership uses set2's own contains, so equality follows the elements' hashCode
				// and equals.
				if (!set2.contains(e)) {
					newSet.add(e);
				}
			}
		} finally {
			iter.dispose();
		}

		return newSet;
	}

	//------------------------------------------------------------------------------

	public static ExpressionSet intersection(ExpressionSet set1, ExpressionSet set2,
		Environment env) throws ExpressionException {
		SetValue newSet = new SetValue();

		// Iterate over the smaller set and test membership in the larger one.
		if (set1.size() > set2.size()) {
			// Swap the sets.
			ExpressionSet tmp = set1;
			set1 = set2;
			set2 = tmp;
		}

		Enumerable eEnum = set1.iterator();

		if (eEnum == null)
			return newSet;

		ExpressionIterator iter = eEnum.getEnumeration(env);

		if (iter == null)
			return newSet;

		try {
			HashingExpression e;
			while ((e = (HashingExpression) iter.getNext(env)) != null) {
				if (set2.contains(e)) {
					// Everything in both sets.
					newSet.add(e);
				}
			}
		} finally {
			iter.dispose();
		}

		return newSet;
	}

	//------------------------------------------------------------------------------
	public static ExpressionSet symmetricDifference(
		ExpressionSet set1,
		ExpressionSet set2,
		Environment env) throws ExpressionException {
		// Computed as (set1 - set2) union (set2 - set1); each difference builds a fresh set, so
		// three new sets are made per call.
		return union(difference(set1, set2, env), difference(set2, set1, env), env);
	}

	/**
	 *  Return true if set1 and set2 have any elements in common; false if they
	 *  are disjoint.
	 */
	public static boolean intersects(ExpressionSet set1, ExpressionSet set2, Environment env)
		throws ExpressionException {

		// There is no way these sets intersect if one of them is empty.
		if (set1.size() == 0 || set2.size() == 0)
			return false;

		// Iterate over the smaller set and test membership in the larger one.
		if (set1.size() > set2.size()) {
			// Swap the sets.
			ExpressionSet tmp = set1;
			set1 = set2;
			set2 = tmp;
		}

		Enumerable eEnum = set1.iterator();

		if (eEnum == null)
			return false;

		ExpressionIterator iter = eEnum.getEnumeration(env);

		if (iter == null)
			return false;

		try {
			HashingExpression e;
			while ((e = (HashingExpression) iter.getNext(env)) != null) {
				if (set2.contains(e)) {
					return true;
				}
			}
		} finally {
			iter.dispose();
		}

		return false;
	}

	//------------------------------------------------------------------------------

	public static boolean isSubset(ExpressionSet set1, ExpressionSet set2, boolean proper, Environment env)
		throws ExpressionException {
		if (proper) {
			// A proper subset must be strictly smaller, so equal or larger sizes are rejected
			// before any iteration. The second test below can never succeed once this one has
			// passed.
			if (set1.size() >= set2.size()) {
				return false;
			}
			if (set1.size() > set2.size()) {
				return false;
			}
		}

		Enumerable eEnum = set1.iterator();

		// An empty or non-enumerable set1 counts as a subset of anything, matching the empty-set
		// rule.
		if (eEnum == null)
			return true;

		ExpressionIterator iter = eEnum.getEnumeration(env);

		if (iter == null)
			return true;

		try {
			Expression e;
			while ((e = iter.getNext(env)) != null) {
				if (!set2.contains((HashingExpression) e)) {
					return false;
				}
			}
		} finally {
			iter.dispose();
		}

		return true;
	}

	//------------------------------------------------------------------------------
	/**
	 *  Asks the passed in expression to try to convert itself to a set.  If it
	 *  can't be converted, this throws an ArgumentException.
	 */
	public static ExpressionSet makeSet(Expression arg, Environment env)
		throws ExpressionException, ArgumentException {

		// An existing set is returned as is, not copied, so changes to the result affect the
		// argument.
		if (arg instanceof ExpressionSet)
			return (ExpressionSet) arg;
		else if (arg instanceof IndexedExpressionList)
			return makeSetFromList((IndexedExpressionList) arg, env);
		else if (arg instanceof Enumerable)
			return makeSetFromEnum((Enumerable) arg, env);
		else if (arg instanceof HashingExpression) {
			// Create a new set and insert the one expression.
			SetValue newSet = new SetValue();
			// A single hashing value becomes a one-element set.
			newSet.add((HashingExpression) arg);

			return newSet;
		} else
			throw new ArgumentException(
				"Cannot yet convert expression of type "
					+ arg.getTypeName()
					+ " to set.",
				arg);
	}

	//------------------------------------------------------------------------------
	/**
	 *  Try to convert the passed-in list into a set.  Elements that are not
	 *  HashingExpressions are reported and skipped.  If a child cannot be
	 *  read, this prints an error message and returns null.
	 */
	public static ExpressionSet makeSetFromList(IndexedExpressionList list, Environment env) {
		SetValue newSet = new SetValue();

		int numElem = list.getChildCount();

		try {
			// Non-hashing elements are reported and skipped rather than aborting, so the result
			// may be smaller than the list.
			for (int i = 0; i < numElem; i++) {
				Expression expr = list.getChild(i);

				if (expr instanceof HashingExpression) {
					newSet.add((HashingExpression) expr);
				} else {
					env.outputln(
						"SetUtils.makeSetFromList: Cannot insert "
							+ env.format(expr)
							+ " ("
							+ expr.getTypeName()
							+ ") into a set, as it's not a HashingExpression.");
				}
			}
		} catch (InvalidChildException iecx) {
			env.outputln("SetUtils.makeSet got InvalidChildException:\n " + iecx);
			// Callers must handle a null result here, unlike the other conversions.
			return null;
		}

		return newSet;
	}

	//------------------------------------------------------------------------------
	public static ExpressionSet makeSetFromEnum(Enumerable e, Environment env)
		throws ExpressionException {
		SetValue newSet = new SetValue();

		ExpressionIterator iter = null;

		try {
			// The enumeration is fetched inside try so that the finally clause covers it; iter
			// stays null if this throws, hence the null check below.
			iter = e.getEnumeration(env);
			if (iter == null)
				return newSet;

			Expression expr;
			while ((expr = iter.getNext(env)) != null) {
				if (expr instanceof HashingExpression) {
					newSet.add((HashingExpression) expr);
				} else {
					env.outputln(
						"SetUtils.makeSetFromEnum: Cannot insert "
							+ env.format(expr)
							+ " ("
							+ expr.getTypeName()
							+ ") into a set, as it's not a HashingExpression.");
				}
			}
		} finally {
			if (iter != null)
				iter.dispose();
		}

		return newSet;
	}

	//------------------------------------------------------------------------------
	public static boolean equalSets(ExpressionSet a, ExpressionSet b) throws ExpressionException {
		// Same object is equal without enumerating.
		if (a == b) {
			return true;
		}

		int size = a.size();
		if (size != b.size()) {
			return false;
		}

		// Equal sizes of zero mean both are empty.
		if (size == 0)
			return true;

		Enumerable eEnum = a.iterator();
		if (eEnum == null)
			return true;

		// No environment is available here, so null is passed to the enumeration and to getNext;
		// enumerations that need one will fail.
		ExpressionIterator itA = eEnum.getEnumeration(null);
		if (itA == null)
			return true;

		try {

			Expression e;
			while ((e = itA.getNext(null)) != null) {
				// With equal sizes, every element of a found in b implies the sets are equal, so
				// only one direction is checked.
				if (!b.contains((HashingExpression) e))
					return false;
			}
		} finally {
			itA.dispose();
		}

		return true;
	}

}
