package calrira.expr;

import calrira.core.AbstractRationalException;
import calrira.errors.DimensionException;
import calrira.pattern.MatchState;
import calrira.units.UnitMath;

public class DictUtils {
	public static DictionaryExpression makeDict(Expression a, Environment env)
			throws ExpressionException {
		// The argument is converted to a list first, so each element is expected to be a
		// two-element key/value pair.
		Expression list = ArrayUtils.toList(a, env);
		Dictionary dict = new calrira.expr.Dictionary();

		int listcount = list.getChildCount();

		for (int i = 0; i < listcount; i++) {
			Expression e1 = list.getChild(i);

			if (e1.getChildCount() == 2) {
				Expression key = e1.getChild(0);

				// Pairs whose key cannot be hashed are dropped without any message. Only sub-lists
				// of the wrong length are reported.
				if (key instanceof HashingExpression)
					dict.put((HashingExpression) key, e1.getChild(1), env);
			} else
				env.outputln("DictUtils.makeDict:  Got an invalid sub-list: "
						+ env.format(e1));
		}

		return dict;
	}

	public static DictionaryExpression makeDictFromLists(Expression a, Expression b,
			Environment env) throws ExpressionException {
		Expression la = ArrayUtils.toList(a, env);
		Expression lb = ArrayUtils.toList(b, env);

		// Extra elements in the longer list are ignored. For example, 3 keys and 5 values give 3
		// entries.
		int mincount = Math.min(la.getChildCount(), lb.getChildCount());

		Dictionary dict = new calrira.expr.Dictionary();

		for (int i = 0; i < mincount; i++) {
			Expression ei = la.getChild(i);

			// Keys that cannot be hashed are skipped, and their values are skipped along with
			// them.
			if (ei instanceof HashingExpression)
				dict.put((HashingExpression) ei, lb.getChild(i), env);
		}

		return dict;
	}

	/**
	 * Returns a new dictionary with the keys and values of the original
	 * swapped. Values must be HashingExpressions and are used as the new
	 * keys. If a value occurs more than once, only its first key is kept.
	 * 
	 * @param dict1
	 *            the original dictionary
	 * @param env
	 *            the environment used to compare keys and values
	 */
	public static DictionaryExpression invertDict(DictionaryExpression dict1, Environment env)
			throws ExpressionException {
		Dictionary newDict = new Dictionary();
		Enumerable en1 = dict1.keys(env);
		// A null key enumeration means the dictionary is empty, so an empty result is returned.
		if (en1 == null)
			return newDict;

		ExpressionIterator it1 = null;
		try {
			it1 = en1.getEnumeration(env);
			if (it1 == null)
				return newDict;

			HashingExpression key;
			while ((key = (HashingExpression) it1.getNext(env)) != null) {
				Expression value = dict1.get(key, env);

				if (!(value instanceof HashingExpression)) {
					env
							.outputln("Error when inverting dictionary.  In key-pair value ["
									+ env.format(key)
									+ ", "
									+ env.format(value)
									+ "], the value is not a HashingExpression.");
					continue;
				}

				HashingExpression hvalue = (HashingExpression) value;

				// The first key seen for a given value wins. Later keys with that value are
				// reported and dropped, so the result may be smaller than the input.
				if (newDict.containsKey(hvalue, env)) {
					env
							.outputln("Warning when inverting dictionary:  In key-pair value ["
									+ env.format(key)
									+ ","
									+ env.format(value)
									+ "], the value exists multiple times.  (Previously with key "
									+ env.format(newDict.get(hvalue, env))
									+ ".)  Entries will be lost.");
					continue;
				}

				newDict.put(hvalue, key, env);
			}
		} finally {
			if (it1 != null)
				it1.dispose();
		}

		return newDict;
	}

	public static boolean dictsEqual(DictionaryExpression dict1, DictionaryExpression dict2,
			Environment env) {
		if (dict1 == dict2)
			return true;

		// First, check sizes to see if they're equal. If not, then they can't be
		// equal

		if (dict1.getSize(env) != dict2.getSize(env))
			return false;

		Enumerable en1 = dict1.keys(env);

		// If no keys in first dict, then both dicts are empty
		// and are thus equal
		if (en1 == null) {
			// The sizes already matched, so this test is always true when reached. It stays only
			// as a guard.
			if (dict2.getSize(env) == 0)
				return true;
			else
				return false;
		}

		ExpressionIterator it1 = null;
		try {
			it1 = en1.getEnumeration(env);

			// See above
			if (it1 == null) {
				if (dict2.getSize(env) == 0)
					return true;
				else
					return false;
			}

			MatchState state = new MatchState();

			HashingExpression hashval;
			while ((hashval = (HashingExpression) it1.getNext(env)) != null) {
				Expression val1 = dict1.get(hashval, env);

				if (val1 == null)
					return false;

				Expression val2 = dict2.get(hashval, env);

				if (val2 == null)
					return false;

				// A single MatchState is shared across all the value comparisons. Non-exact
				// comparison is used.
				if (!val1.isEquivalentTo(val2, state, env, false))
					return false;
			}

			return true;
		} catch (ExpressionException e) {
			// If we throw -- return false
			return false;
		} finally {
			if (it1 != null)
				it1.dispose();
		}
	}

	/**
	 * Increments the entry that we represent in a databases by the specified
	 * amount and returns the cumulative amount.
	 */
	public static UnitExpression increment(DictionaryExpression dict,
			HashingExpression key, UnitExpression amount, Environment env)
			throws ArgumentException, DimensionException,
			AbstractRationalException {
		// See if entry is already in the Dictionary
		Expression oldval = dict.get(key, env);

		if (oldval == null) {
			// If there was no old value, then the new value is simply the
			// increment
			dict.put(key, amount, env);

			// The stored object and the returned object are the same amount instance.
			return amount;
		} else {
			// If there was an old value, then add the increment
			if (oldval instanceof UnitExpression) {
				UnitExpression uoldval = (UnitExpression) oldval;

				// Adding values with mismatched dimensions throws DimensionException from
				// UnitMath.add, and the stored entry is left unchanged.
				UnitExpression newval = BasicUnitExpression.of(UnitMath.add(uoldval .getUnit(), amount.getUnit()));

				dict.put(key, newval, env);
				return newval;
			} else {
				throw new ArgumentException("DictUtils.increment:  "
						+ "Could not add " + env.format(amount)
						+ " to existing " + env.format(oldval), dict);
			}
		}
	}

	/**
	 * Adds the value of the element to the entry that we represent in a
	 * databases. If there was no entry, a new list of length 1 is created.
	 * If the existing entry is not a list, an ArgumentException is thrown.
	 */
	public static IndexedExpressionList addToList(DictionaryExpression dict,
			HashingExpression key, Expression val, Environment env)
			throws StacklessException, ArgumentException {
		// See if entry is already in the Dictionary
		Expression oldval = dict.get(key, env);

		if (oldval == null) {
			// If there was no old value, create a new list which will
			// contain one object (val).
			ArrayExpression newlist = new ArrayExpression(1);
			newlist.addChild(val);

			dict.put(key, newlist, env);

			return newlist;
		} else {
			// If there was an old value, then add the new value as
			// a new element to the list.
			if (oldval instanceof IndexedExpressionList) {
				IndexedExpressionList oldlist = (IndexedExpressionList) oldval;

				// Now, append the new "val" element at the index after
				// the very last element, which equals the current child
				// count.
				oldlist.setElement(oldlist.getChildCount(), val, env);

				return oldlist;

			} else {
				throw new ArgumentException(
						"DictUtils.addToList:  Entry in dictionary for "
								+ env.format(key) + " was not a list.", dict);
			}
		}
	}

	/**
	 * Adds the value of the element to the entry that we represent in a
	 * databases. If there was no entry, a new set containing the element is
	 * created. If the existing entry is not a set, an ArgumentException is
	 * thrown.
	 */
	public static ExpressionSet addToSet(DictionaryExpression dict, HashingExpression key,
			HashingExpression member, Environment env)
			throws StacklessException, ArgumentException {
		// See if entry is already in the Dictionary
		Expression oldval = dict.get(key, env);

		if (oldval == null) {
			// If there was no old value, create a new set and add one element.
			SetValue newset = new SetValue();
			newset.add(member);

			dict.put(key, newset, env);

			return newset;
		} else {
			// If there was an old value, then add the new value as
			// a new element to the set.
			if (oldval instanceof ExpressionSet) {
				ExpressionSet oldset = (ExpressionSet) oldval;

				// The existing set is changed in place, so anyone else holding a reference to it
				// sees the new member.
				oldset.add(member);

				return oldset;
			} else {
				throw new ArgumentException(
						"DictUtils.addToSet:  Entry in dictionary for "
								+ env.format(key) + " was not a set.", dict);
			}
		}
	}
    
    /**
     * Returns an Enumerable which enumerates the keys of the table.
     * 
     * @param env the environment (may be inside a thread)
     * 
     * @return the Enumerable of the keys, or null if there are no keys. 
     */
    public static Enumerable getKeys(DictionaryExpression dict1, Environment env)
    {
        return dict1.keys(env);
    }
    
    /**
     * Returns an Enumerable which maps each key of the table through a
     * DatabaseExpressionMaker for that table.
     * 
     * @param env the environment (may be inside a thread)
     */
    public static Enumerable getValues(DictionaryExpression dict1,
                                                Environment env)
    	throws ExpressionException
    {
        // This throws NullPointerException if the dictionary reports no keys, because keys() may
        // return null.
        return new MappingExpression(dict1.keys(env).getEnumeration(env), 
                new DatabaseExpressionMaker(dict1));
    }    

    /**
     * Gets the entry that we represent in a databases only if the key exists in
     * the Dictionary, otherwise returns a default value.
     */
    public static Expression getOrDefault(DictionaryExpression dict, HashingExpression key,
    							  Expression defaultVal, Environment env)
    {
        Expression results = dict.get(key, env);
        // A stored value can never be null, so a null result here only ever means the key is
        // absent.
        if (results != null)
            return results;
        else
            return defaultVal;
    }

}
