/*
 * Counts how often each element of an enumerable expression occurs and reports the tallies in
 * three forms. countToDict walks the enumeration once and builds a Dictionary keyed by each
 * hashable element. countToList turns that dictionary into a list of [item, count] pairs and sorts
 * it with ResultComparator. mostCommon and leastCommon read counts from one end of that sorted
 * list and collect items until a count compares lower or higher. Both return a two-element array
 * of [items, count], or [[], 0] when there was nothing to count.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.CompositeExpression;
import calrira.expr.Dictionary;
import calrira.expr.DictionaryExpression;
import calrira.expr.DictUtils;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionIterator;
import calrira.expr.HashingExpression;
import calrira.expr.IndexedExpressionList;
import calrira.expr.DimensionlessUnitValue;
import calrira.expr.ThreeWayComparisonExpression;
import calrira.errors.DimensionException;

/**
 *  Counter - static functions providing counting of elements
 *            in a collection, giving results both as an array and a
 *            Dictionary
 */

public class Counter {
    /**
     * Rejects a non-Enumerable argument, or any element that is not a HashingExpression, with an
     * ArgumentException. A null enumeration yields an empty dictionary.
     */
    public static DictionaryExpression countToDict(Expression arg, Environment env) throws
                                       ArgumentException,
                                       AbstractRationalException,
                                       ExpressionException {
        Dictionary dict = new Dictionary();

        if (arg instanceof Enumerable) {
            ExpressionIterator eeIter = ((Enumerable)arg).getEnumeration(env);

            if (eeIter == null)
                return dict;

            try {
                Expression o;

                while ((o = eeIter.getNext(env)) != null) {
                    if (!(o instanceof HashingExpression)) {
                        throw new ArgumentException("Counter.countToDict:  cannot count " + env.format(o) + " because it is not hashable.", arg);
                    }

                    try {
                        // Each occurrence adds DimensionlessUnitValue.ONE to its element's entry,
                        // so the input [a, b, a] ends with a under 2 and b under 1. A
                        // DimensionException from the add is rethrown as an ArgumentException.
                        DictUtils.increment(dict, (HashingExpression)o, DimensionlessUnitValue.ONE, env);
                    } catch (DimensionException ce) {
                        throw new ArgumentException("Counter.countToDict:  unexpected ConformancException:\n  " + ce, arg);
                    }
                }
            } finally {
                // Disposed in finally so the iterator is released even when an unhashable element
                // aborts the loop.
                eeIter.dispose();
            }

        } else {
            throw new ArgumentException("Counter.java:  The expression " + env.format(arg) + " is not an EnumeratingExpression so its parts can not be counted.", arg);
        }

        return dict;
    }

    public static IndexedExpressionList countToList(Expression arg, Environment env) throws
                                       ArgumentException,
                                       AbstractRationalException,
                                       ExpressionException {
        DictionaryExpression dict = countToDict(arg, env);
        IndexedExpressionList result = ArrayUtils.toList(dict, env);

        // Sort the [item, count] pairs.
        Sorter.sort(result, ResultComparator.INSTANCE, env, null);
        
        return result;
    }

    public static IndexedExpressionList mostCommon(Expression arg, Environment env) throws
                                       ArgumentException,
                                       AbstractRationalException,
                                       ExpressionException {
        IndexedExpressionList d = countToList(arg, env);
        int count = d.getChildCount();

        // Returns both items and how many occurrences
        ArrayExpression result = new ArrayExpression(1);

        // With no elements there is no first count to read, so an empty item array paired with
        // ZERO is returned instead.
        if (count == 0) {
            result.addChild(new ArrayExpression(0));
            result.addChild(DimensionlessUnitValue.ZERO);
            return result;
        }

        CompositeExpression mostCommonElements = new ArrayExpression(1);
        // The first pair's count is taken as the target, and each later pair's count is compared
        // against it.
        Expression usedCount = d.getChild(0).getChild(1);

        // Collect elements until one has a lower count than the first.
        for (int i=0; i<count; i++) {
            Expression ee = d.getChild(i).getChild(1);
            try {
                // Breaks at the first smaller count. For the sorted pairs [[x,3],[y,3],[z,1]], the
                // loop adds x and y, stops at z, and the result is [[x, y], 3].
                if (ThreeWayComparisonExpression.threeWayCompare(ee, usedCount, env) < 0)
                    break;

                mostCommonElements.addChild(d.getChild(i).getChild(0));
            } catch (IntervalOverlapException iue) {
                // An IntervalOverlapException from the comparison is only reported. That element
                // is left out and the loop moves on to the next pair.
                env.outputln("Counter.mostCommon: Unexpected OverlapException:\n  " + iue);
            }
        }

        result.addChild(mostCommonElements);
        result.addChild(usedCount);

        return result;
    }

    public static IndexedExpressionList leastCommon(Expression arg, Environment env) throws
                                       ArgumentException,
                                       AbstractRationalException,
                                       ExpressionException {
        IndexedExpressionList d = countToList(arg, env);
        int count = d.getChildCount();

        // Returns both items and how many occurrences
        ArrayExpression result = new ArrayExpression(1);

        if (count == 0) {
            result.addChild(new ArrayExpression(0));
            result.addChild(DimensionlessUnitValue.ZERO);
            return result;
        }

        CompositeExpression leastCommonElements = new ArrayExpression(1);
        // Mirrors mostCommon from the other end. The last pair's count is the target and the loop
        // walks backward, so items are added in reverse list order.
        Expression usedCount = d.getChild(count-1).getChild(1);

        // We iterate through the list in reverse order until we find an element
        // that isn't the least common element.
        for (int i=count-1; i>=0; i--) {
            Expression ee = d.getChild(i).getChild(1);
            try {
                // Stops at the first larger count. For [[x,3],[y,1],[z,1]] this adds z, then y,
                // and returns [[z, y], 1].
                if (ThreeWayComparisonExpression.threeWayCompare(ee, usedCount, env) > 0)
                    break;

                leastCommonElements.addChild(d.getChild(i).getChild(0));
            } catch (IntervalOverlapException iue) {
                env.outputln("Counter.leastCommon: Unexpected OverlapException:\n  " + iue);
            }
        }

        result.addChild(leastCommonElements);
        result.addChild(usedCount);

        return result;
    }
}
