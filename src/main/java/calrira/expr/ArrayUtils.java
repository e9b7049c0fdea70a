package calrira.expr;

import calrira.core.AbstractRationalException;
import calrira.errors.ConformalityError;
import calrira.errors.DimensionException;
import calrira.errors.NotRealException;
import calrira.format.FormattableObject;
import calrira.function.BuiltinFunctions;
import calrira.function.CollatorOrderer;
import calrira.function.FunctionDefinition;
import calrira.function.FunctionCallManager;
import calrira.function.Sorter;
import calrira.function.Summator;
import calrira.function.ValueComparison;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.math.BigInteger;
import java.util.Random;
import java.util.Vector;

/**
 *  Static utility methods for creating, slicing, combining and doing
 *  element-wise arithmetic on lists of expressions.
 */
public class ArrayUtils {
    private static Random random = null;

    /**
     *  Creates an array whose extents are given by the integers in 'list'.
     *
     *  'value' is the initializer value.  It can be:
     *  - a value to appear at the bottom of the hierarchy
     *  - null, meaning the bottom dimension is left empty
     *  - a function definition, meaning call it to get the values
     *
     *  If 'value' is a FunctionDefinition, 'extraArg' is passed as an additional
     *  argument after the indices when it is not null.
     */
    public static IndexedExpressionList makeArrayFromList(
        IndexedExpressionList list, Expression value,
        Expression extraArg, Environment env)
        throws ArgumentException, ExpressionException {
        // Convert list to extents
        int[] extents = toIntArray(list, env);

        // The extents are converted first, so a list that isn't all integers fails before any
        // element is built or any function is called.
        return makeArray(extents, value, extraArg, env);
    }

    /**
     *  Creates an array of the desired number of dimensions, with the
     *  given individual extents, using value as the pre-initializer values.  The number
     *  of values will be the product of the contents of the extents array.
     *
     *  If 'value' is a FunctionDefinition, it is called for each element with the
     *  element's indices, followed by 'extraArg' when it is not null.
     */
    public static IndexedExpressionList makeArray(int[] extents, Expression value, Expression extraArg,
                                                     Environment env)
        throws ArgumentException, ExpressionException {

        // A FunctionDefinition is called to produce each value.
        if (value instanceof FunctionDefinition) {
            // One index buffer is shared by the whole recursion and overwritten as it goes. This
            // is fine because fromIntArray copies the current values into a new list for every
            // call.
            int[] currentIndex = new int[extents.length];
            return makeFunctionArray(extents, 0, currentIndex,
                                         (FunctionDefinition) value, extraArg, env);
        }

        // Without a function, every element is filled with the same value.
        return makeNestedArray(extents, 0, value, env);
    }

    /**
     *  A recursive helper function that builds nested lists filled with a value.
     *
     *  @param  extents Array containing the extents of the dimensions
     *  @param  index Index of the next dimension we're concerned with.
     *  @param  value The value to fill the array with.  If null, do not allocate.
     */
    private static IndexedExpressionList makeNestedArray(int[] extents,
                                                             int index,
                                                             Expression value,
                                                             Environment env)
        throws ArgumentException {

        int dimensions = extents.length;
        // Zero dimensions is rejected here. For any nonempty extents array the check passes at
        // every level of recursion.
        if (dimensions < 1) {
            throw new ArgumentException("Attempted to make an array with " +
                                        dimensions + " dimensions.  Number of dimensions " +
                                        "must be at least 1.", null);
        }

        int length = extents[index];
        ArrayExpression list;
        if (index != dimensions - 1) {

            list = new ArrayExpression(length);

            // If we're not at the last dimension, fill with nested arrays.
            for (int i = 0; i < length; i++) {
                // Each sub-array is built separately, so the rows are separate list objects and
                // not aliases of one another.
                Expression subvalue = makeNestedArray(extents, index + 1, value, env);
                list.addChild(subvalue);
            }
        } else {
            // A null value still allocates every outer dimension, but each innermost list is left
            // empty. For example, extents [2, 3] gives [[], []].
            if (value != null) {
                list = new ArrayExpression(length);
                // If we're at the last dimension, fill with the local value

                for (int i = 0; i < length; i++) {
                    // Every slot holds the same value instance. The value is not copied per
                    // element.
                    list.addChild(value);
                }
            } else {
                // If value is null, don't allocate any values
                list = new ArrayExpression(0);
            }
        }

        return list;
    }

    /**
     *  A recursive helper function to call functions with index values of each dimension.
     *
     *  @param  extents Array containing the extents of the dimensions
     *  @param  index Index of the next dimension we're concerned with.
     *  @param  currentIndex  Index values of the dimensions (starts with all 0s
     *          and filled in as we recurse)
     *  @param  function The function definition to call to fill in each element at the
     *          bottom.
     *  @param  env  The current execution environment
     */
    private static IndexedExpressionList
    makeFunctionArray(int[] extents, int index, int currentIndex[],
                          FunctionDefinition function, Expression extraArg,
                          Environment env)
        throws ExpressionException {

        int dimensions = extents.length;
        if (dimensions < 1) {
            throw new ArgumentException("Attempted to make an array with " +
                                        dimensions + " dimensions.  Number of dimensions " +
                                        "must be at least 1.", null);
        }

        int length = extents[index];
        IndexedExpressionList list;
        ArrayExpression newList;
        if (index != dimensions - 1) {
            newList = new ArrayExpression(length);

            // If we're not at the last dimension, fill with nested arrays.
            for (int i = 0; i < length; i++) {
                // The index for this dimension is set before recursing, so the deeper levels see
                // the full index path.
                currentIndex[index] = i;
                IndexedExpressionList subList = makeFunctionArray(extents, index + 1,
                                                                currentIndex, function, extraArg, env);
                newList.addChild(subList);
            }
            list = newList;
        } else {
            // We're at the last dimension so call the function to get
            // the values.
            newList = new ArrayExpression(length);
            FunctionCallManager fm = env.getFunctionManager();
            for (int i = 0; i < length; i++) {
                currentIndex[index] = i;
                // A fresh argument list is built for every element, so adding extraArg never
                // changes an earlier call's arguments.
                CompositeExpression fargs = fromIntArray(currentIndex);
                if (extraArg != null) {
                    // extraArg comes after the indices. For a 2x3 array, the call for element
                    // [1][2] receives (1, 2, extraArg).
                    fargs.addChild(extraArg);
                }
                Expression localValue = fm.invokeFunction(function, env, fargs, false, null, true);
                newList.addChild(localValue);
            }
            list = newList;
        }

        return list;
    }

    /**
     *  Takes a list or any other Enumerable and converts it to a simple
     *  list that supports length and get.
     *
     *  FormattableObjects are turned into a list of [key, value] pairs.
     *
     *  Anything else is turned into a list with a single element.
     */
    public static IndexedExpressionList toList(Expression arg, Environment env)
        throws ExpressionException {

        // Lists that aren't lazy are returned as they are.
        if (arg instanceof IndexedExpressionList &&
                !(arg instanceof LazyIndexedList)) {
            return (IndexedExpressionList) arg;
        }

        // This check comes before the Enumerable check, so an object that is both is turned into
        // key/value pairs and not enumerated.
        if (arg instanceof FormattableObject) {
            return toPairList((FormattableObject) arg, env);
        }

        ArrayExpression newList = new ArrayExpression(1);
        if (arg instanceof Enumerable) {
            ExpressionIterator enumLocal = ((Enumerable) arg).getEnumeration(env);
            // An Enumerable with no enumeration produces an empty list.
            if (enumLocal == null)
                return newList;
            try {
                Expression child;
                while ((child = enumLocal.getNext(env)) != null) {
                    newList.addChild(child);
                }
            } finally {
                // The iterator is disposed even if getNext throws.
                enumLocal.dispose();
            }
            return newList;
        }

        // Any other value becomes a one-element list holding that value.
        newList.addChild(arg);
        return newList;
    }

    /**
     *  Converts a FormattableObject to a pair list.
     */
    public static IndexedExpressionList toPairList(
        FormattableObject obj, Environment env) throws ExpressionException {
        // Make a list of pairs from the properties of the object.
        // Start at 1, skipping child 0.
        int length = obj.getChildCount();
        // Child 0 is not a property, so there are length - 1 pairs. Each pair is [name, formatted
        // value].
        ArrayExpression pairList = new ArrayExpression(length-1);
        for (int i = 1; i < length; i++) {
            IndexExpression pair = (IndexExpression) obj.getChild(i);
            CompositeExpression pairList2 = new ArrayExpression(2);
            String key = pair.getVariableName();
            pairList2.addChild(new StringConstant(key));
            // The value comes from formatValue for the key, not from the child expression itself.
            pairList2.addChild(obj.getMemberValue(key, env));
            pairList.addChild(pairList2);
        }

        return pairList;
    }

    /**
     *  Converts a list of integers into an array of ints
     */
    public static int[] toIntArray(IndexedExpressionList list, Environment env)
        throws ArgumentException {
        int length = list.getChildCount();
        int[] result = new int[length];
        try {
            for (int i = 0; i < length; i++) {
                // asInt signals a value that isn't an integer by throwing ConformalityError. That
                // error is rethrown as an ArgumentException that shows the whole list.
                result[i] = BuiltinFunctions.asInt(list.getChild(i));
            }
            return result;
        } catch (InvalidChildException iae) {
            throw new ArgumentException("ArrayUtils.getIntArray got unexpected InvalidChildException.", list);
        } catch (ConformalityError nife) {
            throw new ArgumentException("ArrayUtils.getIntArray passed something that wasn't a list of integers: " +
                                        env.format(list), list);
        }
    }

    /**
     *  Converts an array of ints into a list of ints
     */
    public static ArrayExpression fromIntArray(int[] data) {
        int length = data.length;
        ArrayExpression result = new ArrayExpression(length);
        for (int i = 0; i < length; i++) {
            result.addChild(DimensionlessUnitValue.ofInt(data[i]));
        }

        return result;
    }

    /**
     *  Converts a list of integers into an array of CalriraNumbers
     */
    public static calrira.core.CalriraNumber[] toCalriraIntegerArray(
        IndexedExpressionList list, Environment env)
        throws ArgumentException {
        int length = list.getChildCount();
        calrira.core.CalriraNumber[] result = new calrira.core.CalriraNumber[length];
        try {
            for (int i = 0; i < length; i++) {
                result[i] = BuiltinFunctions.asNumber(list.getChild(i));
            }
            return result;
        } catch (InvalidChildException iae) {
            throw new ArgumentException("ArrayUtils.getCalriraIntegerArray got unexpected InvalidChildException.", list);
        } catch (ConformalityError nife) {
            throw new ArgumentException("ArrayUtils.getCalriraIntegerArray passed something that wasn't a list of integers: " +
                                        env.format(list), list);
        }
    }

    /**
     *  Converts a list of integers into an array of BigIntegers
     */
    public static BigInteger[] toBigIntegerArray(IndexedExpressionList list, Environment env)
        throws ArgumentException {
        int length = list.getChildCount();
        BigInteger[] result = new BigInteger[length];
        try {
            for (int i = 0; i < length; i++) {
                result[i] = BuiltinFunctions.asBigInteger(list.getChild(i));
            }
            return result;
        } catch (InvalidChildException iae) {
            throw new ArgumentException("ArrayUtils.getBigIntegerArray got unexpected InvalidChildException.", list);
        } catch (ConformalityError nife) {
            throw new ArgumentException("ArrayUtils.getBigIntegerArray passed something that wasn't a list of integers: " +
                                        env.format(list), list);
        }
    }

    /**
     *  Converts a list of longs into an array of longs
     */
    public static long[] toLongArray(IndexedExpressionList list, Environment env)
        throws ArgumentException {
        int length = list.getChildCount();
        long[] result = new long[length];
        try {
            for (int i = 0; i < length; i++) {
                result[i] = BuiltinFunctions.asLong(list.getChild(i));
            }
            return result;
        } catch (InvalidChildException iae) {
            throw new ArgumentException("ArrayUtils.getLongArray got unexpected InvalidChildException.", list);
        } catch (ConformalityError nife) {
            throw new ArgumentException("ArrayUtils.getLongArray passed something that wasn't a list of longs: " +
                                        env.format(list), list);
        }
    }

    /**
     *  Converts a list of doubles into an array of doubles
     */
    public static double[] toDoubleArray(IndexedExpressionList list, Environment env)
        throws ArgumentException {
        int length = list.getChildCount();
        double[] result = new double[length];
        try {
            for (int i = 0; i < length; i++) {
                // The double and float converters catch NotRealException instead, so a value that
                // isn't real is reported as a bad list.
                result[i] = BuiltinFunctions.asDouble(list.getChild(i));
            }
            return result;
        } catch (InvalidChildException iae) {
            throw new ArgumentException("ArrayUtils.getDoubleArray got unexpected InvalidChildException.", list);
        } catch (NotRealException nife) {
            throw new ArgumentException("ArrayUtils.getDoubleArray passed something that wasn't a list of doubles: " +
                                        env.format(list), list);
        }
    }

    /**
     *  Converts a list of floats into an array of floats
     */
    public static float[] toFloatArray(IndexedExpressionList list, Environment env)
        throws ArgumentException {
        int length = list.getChildCount();
        float[] result = new float[length];
        try {
            for (int i = 0; i < length; i++) {
                result[i] = BuiltinFunctions.asFloat(list.getChild(i));
            }
            return result;
        } catch (InvalidChildException iae) {
            throw new ArgumentException("ArrayUtils.getFloatArray got unexpected InvalidChildException.", list);
        } catch (NotRealException nife) {
            throw new ArgumentException("ArrayUtils.getFloatArray passed something that wasn't a list of floats: " +
                                        env.format(list), list);
        }
    }

    /**
     *  Converts an list of a list of a doubles into a 2d double array
     */
    public static double[][] toDoubleArray2D(IndexedExpressionList list, Environment env)
        throws ArgumentException {
        int length = list.getChildCount();    // Rows
        double[][] result = new double[length][];
        Expression child;
        try {
            for (int i = 0; i < length; i++) {
                child = list.getChild(i);
                // A row that is a scalar rejects the whole array.
                if (!(child instanceof IndexedExpressionList)) {
                    throw new ArgumentException("ArrayUtils.getDoubleArray2D not passed a 2-dimensional array of real values.", list);
                }

                // Each row is converted on its own, so rows may differ in length. The result can
                // be ragged.
                result[i] = toDoubleArray((IndexedExpressionList) child, env);
            }
            return result;
        } catch (InvalidChildException iae) {
            throw new ArgumentException("ArrayUtils.getDoubleArray2D got unexpected InvalidChildException.", list);
        }
    }

    /**
     *  Creates a slice of the given list using the given values as indices.
     *  A start below zero is set to zero and an end beyond the list is set to
     *  the length of the list.  If any index is UndefinedValue, it will be set
     *  to the corresponding bound of the list.
     *
     *  Note that this returns all elements less than end, so to get a list with
     *  4 items starting with item 7, you'd do slice(7, 11), not slice(7, 10).
     */
    public static IndexedExpressionList sliceByValues(
        IndexedExpressionList list, Expression start, Expression end, Environment env)
        throws ArgumentException, InvalidChildException {
        int length = list.getChildCount();
        // An UndefinedValue bound stays at the matching end of the list, so slice(list, undef, 3)
        // starts at 0.
        int istart = 0, iend = length;

        try {
            if (start != UndefinedValue.INSTANCE) {
                istart = BuiltinFunctions.asInt(start);
            }
        } catch (ConformalityError nife) {
            throw new ArgumentException("ArrayUtils.slice passed non-integer start value: " +
                                        env.format(start), start);
        }

        try {
            if (end != UndefinedValue.INSTANCE) {
                iend = BuiltinFunctions.asInt(end);
            }
        } catch (ConformalityError nife) {
            throw new ArgumentException("ArrayUtils.slice passed non-integer end value: " +
                                        env.format(end), end);
        }

        return sliceRange(list, istart, iend, env);
    }

    /**
     *  Creates a slice of the given list, given CalriraNumbers that must fit into ints.
     */
    public static IndexedExpressionList sliceByNumbers(
        IndexedExpressionList list, calrira.core.CalriraNumber start, calrira.core.CalriraNumber end,
        Environment env)
        throws ArgumentException, InvalidChildException {
        try {
            // toInt throws ConformalityError when a number does not fit into an int. That becomes
            // an ArgumentException naming both bounds.
            return sliceRange(list, start.intValue(), end.intValue(), env);
        } catch (ConformalityError obe) {
            throw new ArgumentException("ArrayUtils.slice:  Values cannot fit into an int:  [" +
                                        start + ", " + end + "]", list);
        }
    }

    /**
     *  Creates a slice of a list with a range using integers.  If start is less than zero,
     *  it will be constrained to zero.  If end exceeds the list, it will be constrained
     *  to the end of the list.
     */
    public static IndexedExpressionList sliceRange(
        IndexedExpressionList list, int start, int end, Environment env)
        throws ArgumentException, InvalidChildException {
        int length = list.getChildCount();
        // Only the lower end of start and the upper end of end are clamped. For a 10-element list,
        // slice(7, 11) yields elements 7, 8 and 9.
        if (start < 0)
            start = 0;
        if (end > length)
            end = length;

        // The size hint is the number of kept elements after clamping, 3 in the example above.
        ArrayExpression result = new ArrayExpression(end - start);
        for (int i = start; i < end; i++) {
            result.addChild(list.getChild(i));
        }

        return result;
    }

    /**
     *  Retrieves the rest of the given list, i.e. everything after the first
     *  element.  Returns null if the slice could not be made.
     */
    public static IndexedExpressionList rest(IndexedExpressionList list, Environment env) {
        int length = list.getChildCount();
        // null is returned when the slice fails. The failure is reported to the environment's
        // output and not thrown.
        IndexedExpressionList result = null;
        try {
            result = sliceRange(list, 1, length, env);
        } catch (ArgumentException iae) {
            env.outputln("ArrayUtils.rest:  Unexpected InvalidArgumentException:\n   " + iae);
        } catch (InvalidChildException ice) {
            env.outputln("ArrayUtils.rest:  Unexpected InvalidChildException:\n   " + ice);
        }

        return result;
    }

    /**
     *  Removes a slice of the given list using the given values as indices.
     *  A start below zero is set to zero and an end beyond the list is set to
     *  the length of the list.  If any index is UndefinedValue, it will be set
     *  to the corresponding bound of the list.
     *
     *  Note that this removes all elements less than end, so to remove a list
     *  of 4 items starting with item 7, you'd do remove(7, 11), not remove(7, 10).
     */
    public static IndexedExpressionList removeSlice(
        IndexedExpressionList list, Expression start, Expression end, Environment env)
        throws ArgumentException, InvalidChildException {
        int length = list.getChildCount();
        int istart = 0, iend = length;

        try {
            if (start != UndefinedValue.INSTANCE) {
                istart = BuiltinFunctions.asInt(start);
            }
        } catch (ConformalityError nife) {
            throw new ArgumentException("ArrayUtils.remove passed non-integer start value: " +
                                        env.format(start), start);
        }

        try {
            if (end != UndefinedValue.INSTANCE) {
                iend = BuiltinFunctions.asInt(end);
            }
        } catch (ConformalityError nife) {
            throw new ArgumentException("ArrayUtils.remove passed non-integer end value: " +
                                        env.format(end), end);
        }

        return removeRange(list, istart, iend, env);
    }

    /**
     *  Removes a range of elements specified by starting and ending points.
     */
    public static IndexedExpressionList removeRange(
        IndexedExpressionList list, int start, int end, Environment env)
        throws ArgumentException, InvalidChildException {
        int length = list.getChildCount();
        if (start < 0)
            start = 0;
        if (end > length)
            end = length;
        if (start > length)
            start = length;
        if (end < start)
            end = start;

        // The kept count is length minus the removed span. For 10 elements, remove(7, 11) clamps
        // end to 10 and keeps 7 elements.
        ArrayExpression result = new ArrayExpression(length - (end - start));
        // The elements before start and those from end onward are copied in order. The original
        // list is not changed.
        for (int i = 0; i < start; i++) {
            result.addChild(list.getChild(i));
        }
        for (int i = end; i < length; i++) {
            result.addChild(list.getChild(i));
        }

        return result;
    }

    /**
     *  Retrieves a slice of a list with a length.
     */
    public static IndexedExpressionList sliceLength(
        IndexedExpressionList list, Expression start, Expression length, Environment env)
        throws ArgumentException, InvalidChildException {
        int istart, ilength;

        try {
            istart = BuiltinFunctions.asInt(start);
        } catch (ConformalityError nife) {
            throw new ArgumentException("ArrayUtils.sliceLength passed non-integer start value: " +
                                        env.format(start), start);
        }

        try {
            ilength = BuiltinFunctions.asInt(length);
        } catch (ConformalityError nife) {
            throw new ArgumentException("ArrayUtils.sliceLength passed non-integer length value: " +
                                        env.format(length), length);
        }

        // The end is computed from a length. Start 7 with length 4 gives the range 7 to 11,
        // exclusive.
        return sliceRange(list, istart, istart + ilength, env);
    }

    /**
     *  Removes a range of elements specified by a starting point and a length.
     */
    public static IndexedExpressionList removeLength(
        IndexedExpressionList list, Expression start, Expression length, Environment env)
        throws ArgumentException, InvalidChildException {
        int istart, ilength;

        try {
            istart = BuiltinFunctions.asInt(start);
        } catch (ConformalityError nife) {
            throw new ArgumentException("ArrayUtils.removeLength passed non-integer start value: " +
                                        env.format(start), start);
        }

        try {
            ilength = BuiltinFunctions.asInt(length);
        } catch (ConformalityError nife) {
            throw new ArgumentException("ArrayUtils.removeLength passed non-integer length value: " +
                                        env.format(length), length);
        }

        // The same end computation as sliceLength, and the same clamping then happens in
        // removeRange.
        return removeRange(list, istart, istart + ilength, env);
    }

    /**
     *  Computes the hashcode of a list.  Each hashable element's hashcode is
     *  rotated left by its index and XORed into the result.
     */
    public static int hashCodeOf(IndexedExpressionList list) {
        int result = 2069549463;
        final int length = list.getChildCount();

        try {
            for (int i = 0; i < length; i++) {
                Expression child = list.getChild(i);
                if (child instanceof HashingExpression) {
                    // Rotating each hash by its index makes the hash depend on order, so [a, b]
                    // and [b, a] usually hash differently. Positions 32 apart rotate by the same
                    // amount.
                    result ^= rotateLeft(((HashingExpression) child).hashCode(), i);
                } else {
                    // Elements that can't be hashed are left out of the result, and a message is
                    // printed instead.
                    System.err.println("Attempting to use non-hashable value " +
                                       child + " in array as hashcode.");
                }
            }
        } catch (InvalidChildException ice) {
            System.err.println("BasicListExpression.hashCode:  Unexpected InvalidChildException:\n  " + ice);
        }

        return result;
    }

    /**
     *  Determines if two lists are equal.  Lists containing non-hashable
     *  values are never equal.
     */
    public static boolean listsEqual(IndexedExpressionList list1, IndexedExpressionList list2) {
        int length = list1.getChildCount();
        // Lists of different lengths are never equal, and this is checked before any element is
        // looked at.
        if (length != list2.getChildCount())
            return false;

        try {
            for (int i = 0; i < length; i++) {
                Expression child1 = list1.getChild(i);
                Expression child2 = list2.getChild(i);
                // A non-hashable element on either side makes the lists unequal, even when the two
                // elements are the same object.
                if (!(child1 instanceof HashingExpression) || !(child2 instanceof HashingExpression)) {
                    System.err.println("Trying to use non-hashable value in array as hashcode: " +
                                       child1 + "," + child2);
                    return false;
                }
                if (!child1.equals(child2)) {
                    return false;
                }
            }
        } catch (InvalidChildException ice) {
            System.err.println("BasicListExpression.equals:  Unexpected InvalidChildException\n  " + ice);
        }

        return true;
    }

    /**
     *  Rotates an int to the left.
     */
    public static int rotateLeft(int value, int shift) {
        // Shifts of 32 or more wrap around, so index 33 rotates the same as index 1.
        shift = shift % 32;
        if (shift == 0)
            return value;
        // Bits shifted out on the left come back on the right. For example, rotateLeft(0x80000001,
        // 1) gives 0x00000003.
        return (value << shift) | (value >>> (32-shift));
    }

    /**
     *  Appends an expression to the target list.  If expr is instanceof
     *  Enumerable, then efficiently use the enumeration.
     */
    public static void appendValue(
        IndexedExpressionList dest, Expression expr, Environment env)
        throws StacklessException, ExpressionException {
        // Enumerables are streamed straight into dest, with no temporary list.
        if (expr instanceof Enumerable) {
            appendEnumeration(dest, (Enumerable) expr, env);
        } else {
            appendAll(dest, toList(expr, env), env);
        }
    }

    /**
     *  Appends all elements contained in src to the target list.
     */
    public static void appendAll(
        IndexedExpressionList dest, IndexedExpressionList src, Environment env)
        throws StacklessException {
        // New elements are written starting at the current length, each one past the end, so this
        // appends.
        int start = dest.getChildCount();
        int length = src.getChildCount();

        try {
            for (int i = 0; i < length; i++) {
                dest.setElement(start + i, src.getChild(i), env);
            }
        } catch (InvalidChildException iae) {
            env.outputln("ArrayUtils.appendAll:  Unexpected InvalidChildException.");
        }
    }

    /**
     *  Appends all elements produced by the enumeration src to the target list.
     */
    public static void appendEnumeration(
        IndexedExpressionList dest, Enumerable src, Environment env)
        throws StacklessException, ExpressionException {
        // index moves one step per produced value, so values land in the order they were
        // enumerated.
        int index = dest.getChildCount();

        ExpressionIterator enumLocal = src.getEnumeration(env);
        try {
            Expression val;

            while ((val = enumLocal.getNext(env)) != null) {
                dest.setElement(index, val, env);
                ++index;
            }
        } finally {
            // The iterator is released even if setElement or getNext throws.
            enumLocal.dispose();
        }
    }

    /**
     *  Takes two lists and returns a list containing lists of pairs of elements,
     *  taken from array arg 1 and array arg2.
     *
     *  zip(object1, object2, allowUnequalLength, default1, default2)
     *
     *  so zip ([1 2 3], [4 5 6]) yields:  [[1 4], [2 5], [3 6]].
     *
     *  If allowUnequalLength is false, then 'default1' and 'default2'
     *  are irrelevant.
     *
     *  If allowUnequalLength is true, and one of the lists is shorter than the
     *  other, its missing values are filled with 'default1' or 'default2'.
     */
    public static Expression zip(Expression arg1, Expression arg2,
                                 boolean allowUnequalLength,
                                 Expression extra1, Expression extra2, Environment env)
        throws StacklessException, ExpressionException {
        // If both arguments are Enumerable, the result is a lazy ZipEnumerable. Otherwise both are
        // turned into lists and zipped at once.
        if (arg1 instanceof Enumerable && arg2 instanceof Enumerable) {
            return zipEnumerations((Enumerable) arg1, (Enumerable) arg2,
                                       allowUnequalLength, extra1, extra2, env);
        }

        IndexedExpressionList list1 = toList(arg1, env);
        IndexedExpressionList list2 = toList(arg2, env);

        return zipLists(list1, list2, allowUnequalLength, extra1, extra2, env);
    }

    /**
     *  Zips two enumerations.
     *
     *  @see zip
     */
    public static ZipEnumerable zipEnumerations(Enumerable arg1, Enumerable arg2,
                                                    boolean allowUnequalLength,
                                                    Expression extra1, Expression extra2,
                                                    Environment env)
        throws StacklessException, ExpressionException {
        return new ZipEnumerable(arg1, arg2, extra1, extra2, env);
    }

    /**
     *  Zips two lists.
     *
     *  @see zip
     */
    public static IndexedExpressionList zipLists(IndexedExpressionList list1, IndexedExpressionList list2,
                                                     boolean allowUnequalLength,
                                                     Expression extra1, Expression extra2,
                                                     Environment env)
        throws StacklessException, ExpressionException {
        int length1 = list1.getChildCount();
        int length2 = list2.getChildCount();

        // The lengths are checked before anything is built, so a mismatch throws and no partial
        // result is returned.
        if (!allowUnequalLength && length1 != length2) {
            throw new ArgumentException("ArrayUtils.zip:  Arguments are of unequal length.",
                                        list1);
        }

        // Make a list whose length is the max of two lengths and supply the extra
        // values for unfilled values.
        int maxLength = Math.max(length1, length2);
        ArrayExpression list = new ArrayExpression(maxLength);
        try {
            for (int i = 0; i < maxLength; i++) {
                CompositeExpression pair = new ArrayExpression(2);

                // Past the end of the first list, extra1 fills the first slot of the pair. extra2
                // does the same for the second list.
                if (i >= length1) {
                    pair.addChild(extra1);
                } else {
                    pair.addChild(list1.getChild(i));
                }

                if (i >= length2) {
                    pair.addChild(extra2);
                } else {
                    pair.addChild(list2.getChild(i));
                }

                list.addChild(pair);
            }
        } catch (InvalidChildException iae) {
            env.outputln("ArrayUtils.appendAll:  Unexpected InvalidChildException.");
        }

        return list;
    }

    /**
     *  Takes a list or enumeration of rows and converts it to a list of columns.
     *  Returns null for anything else.
     */
    public static IndexedExpressionList toRows(Expression arg, Environment env)
        throws ExpressionException {
        if (arg instanceof IndexedExpressionList) {
            // Lists are turned into columns at once. Enumerables are read row by row in
            // transposeEnumeration.
            return getColumns((IndexedExpressionList) arg, env);
        } else if (arg instanceof Enumerable) {
            return transposeEnumeration((Enumerable) arg, env);
        }

        return null;
    }

    /**
     *  Takes an IndexedObject argument and converts it to a IndexedObject of column values.
     */
    public static IndexedExpressionList getColumns(IndexedExpressionList list, Environment env)
        throws InvalidChildException {
        int[] dims = ArrayUtils.getDimensions(list, env);
        // An empty list has no dimensions and becomes an empty result.
        if (dims.length == 0) {
            return new ArrayExpression(0);
        } else if (dims.length == 1) {
            // A one-dimensional list is returned unchanged.
            return list;
        }

        // The column count is the longest row. For [[1, 2], [3, 4, 5]] there are 3 columns, and
        // column 2 holds only 5.
        ArrayExpression result = new ArrayExpression(dims[1]);
        for (int i = 0; i < dims[1]; i++) {
            result.addChild(getColumn(list, i, UndefinedValue.INSTANCE));
        }

        return result;
    }

    /**
     *  Transposes the rows produced by an enumeration into a list of columns.
     *  The number of columns is taken from the first row.
     */
    public static IndexedExpressionList transposeEnumeration(Enumerable arg, Environment env)
        throws ExpressionException {
        ArrayExpression result = new ArrayExpression(0);

        ExpressionIterator enumLocal = arg.getEnumeration(env);
        // A null enumeration gives an empty list of columns.
        if (enumLocal == null)
            return result;

        int columns = -1;
        try {
            Expression child;
            while ((child = enumLocal.getNext(env)) != null) {
                if (columns == -1) {
                    // The number of columns is fixed by the first row. Later rows contribute only
                    // that many elements.
                    columns = child.getChildCount();
                    for (int i = 0; i < columns; i++) {
                        result.addChild(new ArrayExpression(1));
                    }
                }

                for (int i = 0; i < columns; i++) {
                    ((ArrayExpression) result.getChild(i)).addChild(child.getChild(i));
                }
            }
        } finally {
            enumLocal.dispose();
        }

        return result;
    }

    /**
     *  Shuffles an array randomly in place.  This method is synchronized.
     */
    public static void shuffle(IndexedExpressionList list, Environment env)
        throws StacklessException {
        // The list is locked for the whole shuffle so that no other synchronized user sees it half
        // shuffled.
        synchronized (list) {
            int length = list.getChildCount();
            if (random == null)
                random = new Random();

            try {
                // Each position i, counted down from the end, is swapped with an index drawn by
                // randomInt(i + 1). This yields a uniform shuffle as long as randomInt returns
                // values from 0 to i.
                for (int i = length - 1; i > 0; i--) {
                    int index = BuiltinFunctions.randomInt(i + 1);
                    Expression temp = list.getChild(index);
                    list.setElement(index, list.getChild(i), env);
                    list.setElement(i, temp, env);
                }
            } catch (InvalidChildException ioob) {
                env.outputln("ArrayUtils.shuffle:  Unexpected InvalidChildException:\n  " + ioob);
            }
        }
    }

    /**
     *  Determines whether the given array is only one dimensional (i.e.
     *  none of the immediate children is of type IndexedExpressionList).
     */
    public static boolean isOneDimensional(IndexedExpressionList list) {
        try {
            int length = list.getChildCount();
            for (int i = 0; i < length; i++) {
                // Any list child at all makes the array count as not one-dimensional.
                if (list.getChild(i) instanceof IndexedExpressionList)
                    return false;
            }
            return true;
        } catch (InvalidChildException ioobe) {
            System.err.println("ArrayUtils.is1Dimensional:  Unexpected InvalidChildException:\n   " + ioobe);
            return false;
        }
    }

    /**
     *  Determines whether the given array is two-dimensional (i.e.
     *  the first element of the array is itself an array)
     */
    public static boolean isTwoDimensional(IndexedExpressionList list) {
        try {
            // An empty list is never counted as two-dimensional.
            if (list.getChildCount() == 0)
                return false;
            // Only the first element is checked, so a list whose later rows are scalars still
            // counts as 2D.
            return list.getChild(0) instanceof IndexedExpressionList;
        } catch (InvalidChildException ioobe) {
            System.err.println("ArrayUtils.is2Dimensional:  Unexpected InvalidChildException:\n   " + ioobe);
            return false;
        }
    }

    /**
     *  Transposes an array -- note that this should only be used for one- or
     *  two-dimensional arrays.
     */
    public static IndexedExpressionList transpose(IndexedExpressionList list, Environment env)
        throws ArgumentException {
        // The 2D check comes first. A list whose first element is a list goes down the 2D path
        // even if later elements are scalars.
        if (!isTwoDimensional(list)) {
            if (isOneDimensional(list)) {
                return transpose1D(list);
            } else {
                throw new ArgumentException("ArrayUtils.transpose:  Array is not one- or two-dimensional.", list);
            }
        }

        // TODO:  This could certainly break on ragged arrays
        try {
            int length1 = list.getChildCount();
            // The result width comes from the first row.
            int length2 = ((IndexedExpressionList) list.getChild(0)).getChildCount();
            ArrayExpression result = new ArrayExpression(length2);
            for (int i = 0; i < length2; i++) {
                result.addChild(new ArrayExpression(length1));
            }

            for (int i = 0; i < length1; i++) {
                int innerLength = ((IndexedExpressionList) list.getChild(i)).getChildCount();
                // Each row is read up to its own length, so a shorter row leaves gaps in the later
                // result rows.
                for (int j = 0; j < innerLength; j++) {
                    ((IndexedExpressionList) result.getChild(j)).
                    setElement(i, list.getChild(i).getChild(j), env);
                }
            }

            return result;
        } catch (InvalidChildException iae) {
            throw new ArgumentException("ArrayUtils.transpose:  Got invalid child exception:\n  "
                                        + iae, list);
        } catch (StacklessException pve) {
            throw new ArgumentException("ArrayUtils.transpose:  Got cannot assign exception:\n  "
                                        + pve, list);
        }
    }

    /**
     *  Transpose a 1D array into a 2D array of rows.
     */
    private static IndexedExpressionList transpose1D(IndexedExpressionList list)
        throws ArgumentException {
        int rows = list.getChildCount();
        ArrayExpression result = new ArrayExpression(rows);

        // Move each element into its own row.
        try {
            for (int j = 0; j < rows; j++) {
                // Each element becomes its own one-element row, so [1, 2, 3] gives [[1], [2],
                // [3]].
                CompositeExpression row = new ArrayExpression(1);
                row.addChild(list.getChild(j));
                result.addChild(row);
            }
        } catch (InvalidChildException iae) {
            throw new ArgumentException("ArrayUtils.transpose1D:  Got invalid child exception:\n  " + iae,
                                        list);
        }

        return result;
    }

    /**
     *  Gets the column of a two-dimensional array; rows too short to have the
     *  column are skipped.  Returns UndefinedValue if the array isn't
     *  two-dimensional.  The defaultValue argument is currently unused.
     */
    public static Expression getColumn(IndexedExpressionList list, int col, Expression defaultValue)
        throws InvalidChildException {
        if (isTwoDimensional(list)) {
            int length = list.getChildCount();
            CompositeExpression columnList = new ArrayExpression(length);
            for (int i = 0; i < length; i++) {
                Expression temp = list.getChild(i);
                // Rows that are not lists are skipped, in the same way as short rows.
                if (temp instanceof IndexedExpressionList) {
                    IndexedExpressionList row = (IndexedExpressionList) temp;
                    // Rows too short for the column are skipped, so the column can be shorter than
                    // the row count. Its positions then no longer line up with the row indices.
                    if (col < row.getChildCount())
                        columnList.addChild(row.getChild(col));
                }
            }

            return columnList;
        } else {
            // A non-2D array gives UndefinedValue, not an empty list.
            return UndefinedValue.INSTANCE;
        }
    }

    /**
     *  Sets or adds the column of an array.  If the array is null, then it will
     *  be created as a 2-D array of the correct size.  Arrays that aren't
     *  two-dimensional are returned unchanged.
     */
    public static Expression setColumn(IndexedExpressionList list, IndexedExpressionList colList, int col, Environment env)
        throws StacklessException, InvalidChildException, ArgumentException {
        if (list == null) {
            // Create a new array of the appropriate size to assign to.
            int[] dims = new int[2];
            // A new array has one row per column value and is wide enough to hold index col. For
            // example, 3 values at column 2 give a 3x3 array filled with UndefinedValue.
            dims[0] = colList.getChildCount();
            dims[1] = col + 1;
            try {
                // Any failure while building the array is rethrown as an ArgumentException that
                // names colList.
                list = makeArray(dims, UndefinedValue.INSTANCE, null, env);
            } catch (ExpressionException ee) {
                // The cause is kept only as text in the message.
                throw new ArgumentException("ArrayUtils.setColumn:  Could not create a new suitable array:\n  " + ee,
                                            colList);
            }
        }

        if (isTwoDimensional(list)) {
            int rows = list.getChildCount();
            int size = colList.getChildCount();
            for (int i = 0; i < size; i++) {
                IndexedExpressionList curRow;
                if (i < rows) {
                    Expression temp = list.getChild(i);
                    // A row that exists but is not a list stops the update with an exception. Rows
                    // before it have already been changed.
                    if (!(temp instanceof IndexedExpressionList)) {
                        throw new StacklessException("ArrayUtils.setColumn:  Cannot modify row " + i +
                                                     " because it is not a list.", list);
                    } else {
                        curRow = (IndexedExpressionList) temp;
                    }
                } else {
                    // Rows past the current end are created as they are needed and added with
                    // setElement. This way a column longer than the array grows the array.
                    curRow = new ArrayExpression(col + 1);
                    list.setElement(i, curRow, env);
                }

                // Writing at col relies on setElement to fill or extend the row up to that index.
                curRow.setElement(col, colList.getChild(i), env);
            }

            return list;
        } else {
            // Arrays that are not two-dimensional come back untouched.
            return list;
        }
    }

    /**
     *  Inserts a value into each row of a two-dimensional array at the given
     *  column, shifting later elements to the right.
     */
    public static void insertColumn(IndexedExpressionList list, int col, Expression values, Environment env)
        throws InvalidChildException {
        if (isTwoDimensional(list)) {
            int rows = list.getChildCount();
            for (int i = 0; i < rows; i++) {
                Expression temp = list.getChild(i);
                // Rows that are not lists are skipped silently.
                if (temp instanceof IndexedExpressionList) {
                    IndexedExpressionList row = (IndexedExpressionList) temp;
                    int length = row.getChildCount();
                    try {
                        // Elements are shifted from the end backwards, so each one is copied
                        // before its slot is overwritten. The first step writes at index length,
                        // one past the current end, and this relies on setElement growing the row,
                        // as appendAll also does.
                        for (int j = length; j > col; j--) {
                            row.setElement(j, row.getChild(j - 1), env);
                        }
                        // The same values object is placed in every row. It is not split up across
                        // rows.
                        row.setElement(col, values, env);
                    } catch (StacklessException cae) {
                        env.outputln("array.insertColumn:  Could not modify.");
                    }
                }
            }
        }
    }

    /**
     *  Removes the given column from a two-dimensional array.  Arrays that
     *  aren't two-dimensional are left unchanged.
     */
    public static void removeColumn(IndexedExpressionList list, int colIndex, Environment env)
        throws InvalidChildException, StacklessException {
        if (isTwoDimensional(list)) {
            int rows = list.getChildCount();
            for (int i = 0; i < rows; i++) {
                Expression temp = list.getChild(i);
                // Rows must be ArrayExpression because removeElement is used to shrink them. Any
                // other kind of row stops the whole operation with an exception.
                if (!(temp instanceof ArrayExpression)) {
                    throw new StacklessException("removeColumn:  cannot remove column.", list);
                } else {
                    ArrayExpression row = (ArrayExpression) temp;
                    int length = row.getChildCount();

                    // An out-of-range column index leaves that row unchanged and raises no error.
                    if (colIndex >= 0 && colIndex < length) {
                        // removeElement shifts the later elements of that row left by one.
                        row.removeElement(colIndex);
                    }
                }
            }
        }
    }

    /**
     *  Determines whether two expressions have the same number of children
     *  and each pair of corresponding children is equivalent.
     */
    public static boolean matchesElements(Expression nte1, Expression nte2, calrira.pattern.Bindings bindings,
                                   Environment env, boolean debug) {
        int length1 = nte1.getChildCount();
        int length2 = nte2.getChildCount();

        // Expressions with different child counts never match, and no bindings are tried.
        if (length2 != length1)
            return false;

        try {
            for (int i = 0; i < length1; i++) {
                // Children are compared pairwise in order, with one shared bindings object.
                // Bindings made by earlier children carry over to later ones.
                if (!nte1.getChild(i).isEquivalentTo(nte2.getChild(i), bindings, env, debug))
                    return false;
            }
        } catch (InvalidChildException iae) {
            System.err.println("NonTerminalExpression:  Unexpected InvalidChildException.\n  " + iae);
            return false;
        }

        return true;
    }

    /**
     *  Performs a binary search to find the given search term with the give comparison function.
     *  Returns the index of a matching element, or otherwise the insertion point for
     *  the element, which guarantees that an object inserted
     *  at that value will be sorted in the appropriate manner.
     */
    public static int binarySearch(IndexedExpressionList list, Expression searchTerm,
                                   ValueComparison searchFunction,
                                   Environment env, Expression sortDirectionArgument)
        throws ExpressionException {

        // The list must already be sorted by the same comparison and direction, or the result
        // means nothing.
        int low = 0;
        // The list is locked for the whole search so its length and contents can't change between
        // probes.
        synchronized (list) {
            int high = list.getChildCount() - 1;

            while (low <= high) {
                // The unsigned shift halves the sum as if it were unsigned, so the midpoint stays
                // correct even when low + high passes Integer.MAX_VALUE.
                int mid = (low + high) >>> 1;

                int midVal = searchFunction.compare(searchTerm, list.getChild(mid),
                                                    env, sortDirectionArgument);

                // Only a result of exactly -1 moves the search left. Any other nonzero result
                // moves it right, so the comparison must report "less" as -1 and not just as some
                // negative number.
                if (midVal == 0)
                    return mid;
                else if (midVal == -1)
                    high = mid - 1;
                else
                    low = mid + 1;
            }

            // When nothing matches, low is where the term would go. For [1, 3, 5] and a search for
            // 4, the loop ends with low = 2, and inserting there keeps the list sorted.
            return low;
        }
    }

    /**
     *  Implementation of 'in'.  Determines whether the given value is found in
     *  one of the array's elements, using regular comparison.
     */
    public static boolean contains(IndexedExpressionList list, Expression item, Environment env)
        throws ExpressionException {
        // The list is locked during the scan so its length stays valid.
        synchronized (list) {
            int length = list.getChildCount();

            try {
                for (int i = 0; i < length; i++) {
                    // The identity check comes first and skips compareValues when the very object
                    // is present.
                    if (list.getChild(i) == item ||
                        ComparisonExpression.compareValues(list.getChild(i), item,
                                                           ComparisonType.EQUAL, env))
                        return true;
                }
            } catch (InvalidChildException ioob) {
                // A child that can't be read counts as not found and is not thrown.
                return false;
            }

            return false;
        }
    }

    /**
     *  Finds the index of the given item in the given array.  Uses == and compareValues
     */
    public static int indexOfFrom(IndexedExpressionList list, Expression item, int startIndex, Environment env)
        throws ExpressionException {
        synchronized (list) {
            int length = list.getChildCount();

            // The scan starts at startIndex itself and includes it. When nothing is found, -1 is
            // returned.
            for (int i = startIndex; i < length; i++) {
                try {
                    if (list.getChild(i) == item ||
                        ComparisonExpression.compareValues(list.getChild(i), item,
                                                           ComparisonType.EQUAL, env))
                        return i;
                } catch (InvalidChildException ioob) {
                    return -1;
                }
            }

            return -1;
        }
    }

    /**
     *  Finds the last index of the given item in the given array, searching backwards.
     *  Uses == and compareValues
     */
    public static int lastIndexFrom(IndexedExpressionList list, Expression item, int startIndex, Environment env)
        throws ExpressionException {
        synchronized (list) {
            int length = list.getChildCount();

            // The scan runs from startIndex down to 0, including startIndex. A caller searching
            // the whole list passes length - 1.
            for (int i = startIndex; i >= 0; i--) {
                try {
                    if (list.getChild(i) == item ||
                        ComparisonExpression.compareValues(list.getChild(i), item,
                                                           ComparisonType.EQUAL, env))
                        return i;
                } catch (InvalidChildException ioob) {
                    return -1;
                }
            }

            return -1;
        }
    }

    /**
     *  Implementation of 'isEmpty'.
     */
    public static boolean isEmpty(IndexedExpressionList list) {
        return list.getChildCount() == 0;
    }


    /**
     *  Sorts the contents of the list in place using the default ordering.
     *
     *  This method is *not* synchronized.  If synchronization is needed, it should be
     *  done so externally for the entire data structure.
     */
    public static void sort(IndexedExpressionList list, Environment env)
        throws ExpressionException {
        // No lock is taken here. Callers that share the list must lock it themselves.
        Sorter.sort(list, CollatorOrderer.getDefault(), env, null);
    }

    /**
     *  Sorts the contents of the list in place using the ordering for the
     *  given locale id.
     */
    public static void sortWith(IndexedExpressionList list, String localeID, Environment env)
        throws ExpressionException {
        // The locale id picks the ordering, and element comparison is left to that orderer.
        Sorter.sort(list, CollatorOrderer.forName(localeID), env, null);
    }

    /**
     *  Compares two lists element by element.  If all shared elements are
     *  equal, the shorter list sorts first.
     */
    public static int compareLists(IndexedExpressionList list1, IndexedExpressionList list2,
                                   CollatorOrderer orderer, Environment env)
        throws ArgumentException, InvalidChildException {
        int length1 = list1.getChildCount();
        int length2 = list2.getChildCount();
        int min = Math.min(length1, length2);
        for (int i = 0; i < min; i++) {
            // The first unequal pair decides. Later elements are not examined.
            int result = orderer.compare(list1.getChild(i),
                                         list2.getChild(i),
                                         env, null);
            // A nonzero result from the orderer is passed on unchanged.
            if (result != 0)
                return result;
        }

        // If we get here, then the lists were the same in all the min(len1, len2)
        // fields and we sort the list which had a smaller length first.
        if (length1 < length2)
            return -1;
        else if (length1 == length2)
            return 0;
        else
            return 1;
    }


    /**
     *  Yields an enumerable which iterates over the indices of the given list.  For example,
     *  indexRange([7, 8, Banana]) generates an enumerable iterator whose values are 0, 1 and 2.
     */
    public static Enumerable indexRange(IndexedExpressionList list, Environment env) {
        // For an empty list max is -1, giving the range 0 to -1.
        int max = list.getChildCount() - 1;
        return new RangeExpression(DimensionlessUnitValue.ZERO, DimensionlessUnitValue.ofInt(max));
    }

    /**
     *  Multiplies the list element-wise with itself, sums the squares, and
     *  raises the sum to the power ONE_HALF (or applies UnitMath.sqrt to a
     *  unit result).
     */
    public static Expression sum(IndexedExpressionList list, Environment env)
        throws ArgumentException, ExpressionException, DimensionException, AbstractRationalException {
        // The list is multiplied by itself through multiplyLists, summed from zero, and the result is
        // raised to one half.
        Expression total = Summator.sum(ArrayUtils.multiplyLists(list, list, true,
                                                            env), DimensionlessUnitValue.ZERO, env);
        // A unit total goes through UnitMath.sqrt and skips the generic power.
        if (total instanceof UnitExpression)
            return BasicUnitExpression.of(UnitMath.squareRoot(((UnitExpression) total).getUnit()));

        return PairExpression.computePower(total, DimensionlessUnitValue.ONE_HALF, env);
    }


    /**
     *  Creates a new list which is a concatenation of child list of arguments 1 and 2.
     *  If any of them are not lists, then they are added as single elements to the
     *  new list.
     */
    public static IndexedExpressionList concatenate(
        Expression arg1, Expression arg2, Environment env)
        throws StacklessException, ExpressionException {
        int length = 0;
        // Only list arguments count toward the size hint. A scalar argument still adds one
        // element, through toList.
        if (arg1 instanceof IndexedExpressionList)
            length += arg1.getChildCount();
        if (arg2 instanceof IndexedExpressionList)
            length += arg2.getChildCount();

        IndexedExpressionList result = new ArrayExpression(length);

        // arg1 is appended before arg2, so its elements come first.
        appendValue(result, arg1, env);
        appendValue(result, arg2, env);

        return result;
    }

    /**
     *  Returns the dimensions of an array.  For non-rectangular arrays, this
     *  will return the maximum size of each dimension.  For example, passing
     *  [[1, 2], [3, 4, 5], [6]] will return [3, 3].
     */
    public static int[] getDimensions(IndexedExpressionList list, Environment env) {
        // Use a vector here just so we can use setElementAt:
        Vector<Integer> dims = new Vector<Integer>(0);
        collectDimensions(list, 0, dims, env);
        int dimCount = dims.size();
        int[] result = new int[dimCount];
        for (int i = 0; i < dimCount; i++) {
            // Every level up to the deepest was set during collection, so no slot is null here.
            result[i] = dims.elementAt(i);
        }
        return result;
    }

    /**
     *  Returns the dimensions of an array as a Calrira list of integers.
     *
     *  @see getDimensions
     */
    public static IndexedExpressionList dimensionsList(IndexedExpressionList list, Environment env) {
        // The integer dimensions are turned into a list of number values, for example [3, 3] for
        // the ragged example above.
        int[] dims = getDimensions(list, env);
        return fromIntArray(dims);
    }

    /**
     *  Gathers the dimensions of the given list and stores in the dims vector.
     */
    private static void collectDimensions(
        IndexedExpressionList list, int level,
        Vector<Integer> dims, Environment env) {
        int length = list.getChildCount();
        int savedi = 0;

        // The dimensions vector keeps the largest length seen at each depth. For [[1, 2], [3, 4,
        // 5], [6]], level 1 sees 2, then 3, then 1, and keeps 3.
        if (level < dims.size()) {
            if (length >= dims.elementAt(level))
                dims.setElementAt(new Integer(length), level);
        } else {
            // setSize grows the vector to make room for this level before the length is stored in
            // it.
            dims.setSize(level + 1);
            dims.setElementAt(new Integer(length), level);
        }

        // Recursively explore downward
        for (int i = 0; i < length; i++) {
            try {
                Expression child = list.getChild(i);
                // Only children that are lists add depth, so a mix of lists and scalars at one
                // level is measured only through its lists.
                if (child instanceof IndexedExpressionList) {
                    collectDimensions((IndexedExpressionList) child, level + 1, dims, env);
                }
            } catch (InvalidChildException ice) {
                // Children that can't be read are skipped.
            }
        }
    }

    /**
     *  Sums two values element-wise when either is a list.
     */
    public static Expression add(Expression arg1, Expression arg2, boolean evaluate, Environment env)
        throws InvalidChildException, AbstractRationalException, ExpressionException, DimensionException {
        boolean isAList = (arg1 instanceof IndexedExpressionList);
        boolean isBList = (arg2 instanceof IndexedExpressionList);

        // Two lists combine element by element. A single list combines with the other value as a
        // scalar. Two non-lists fall through to the plain operator.
        if (isAList && isBList)
            return addLists((IndexedExpressionList) arg1, (IndexedExpressionList) arg2, evaluate, env);

        if (isAList)
            return addScalar((IndexedExpressionList) arg1, arg2, evaluate, env);

        // The list is passed first even though it was the right operand.
        if (isBList)
            return addScalar((IndexedExpressionList) arg2, arg1, evaluate, env);

        Expression e = AddExpression.create(arg1, arg2, env);
        // With evaluate false, the unevaluated expression is returned.
        if (evaluate)
            return e.evaluate(env);
        else
            return e;
    }


    /**
     *  Adds two lists together element by element.
     *  Extra elements of the longer list are copied unchanged.
     */
    public static IndexedExpressionList addLists(IndexedExpressionList list1, IndexedExpressionList list2,
                                                     boolean evaluate, Environment env)
        throws InvalidChildException, ExpressionException, AbstractRationalException, DimensionException {
        int len1 = list1.getChildCount();
        int len2 = list2.getChildCount();

        // If the second list is longer than the first, swap the two so that
        // list1 is the longer one.
        if (len2 > len1) {
            IndexedExpressionList tempList;
            tempList = list1;
            list1 = list2;
            list2 = tempList;

            int tempLength;
            tempLength = len1;
            len1 = len2;
            len2 = tempLength;
        }

        ArrayExpression newList = new ArrayExpression(len1);
        Expression val;
        for (int i = 0; i < len2; i++) {
            Expression arg1 = list1.getChild(i);
            Expression arg2 = list2.getChild(i);

            // Two unit values are combined directly by UnitMath, not through the generic operator.
            if (arg1 instanceof UnitExpression && arg2 instanceof UnitExpression)
                newList.addChild(BasicUnitExpression.of(
                                      UnitMath.add(((UnitExpression) arg1).getUnit(),
                                                   ((UnitExpression) arg2).getUnit())));
            else
                newList.addChild(add(arg1, arg2, evaluate, env));
        }

        // Copy the elements that have no partner in list 2
        for (int i = len2; i < len1; i++) {
            val = list1.getChild(i);
            newList.addChild(val);
        }

        return newList;
    }

    /**
     *  Adds a scalar to a list.
     */
    public static IndexedExpressionList addScalar(IndexedExpressionList list, Expression scalar,
                                                      boolean evaluate, Environment env)
        throws InvalidChildException, ExpressionException, AbstractRationalException, DimensionException {
        int len = list.getChildCount();
        ArrayExpression newList = null;

        boolean isUnit = scalar instanceof UnitExpression;
        Unit u = null;
        if (isUnit)
            u = ((UnitExpression) scalar).getUnit();

        newList = new ArrayExpression(len);

        for (int i = 0; i < len; i++) {
            Expression oldVal = list.getChild(i);
            // The unit shortcut needs both the scalar and the element to be units. Otherwise add
            // is called, and it recurses into nested lists.
            if (isUnit && oldVal instanceof UnitExpression) {
                // For unit elements the scalar unit comes first in the sum.
                newList.addChild(BasicUnitExpression.of(
                                      UnitMath.add(u, ((UnitExpression) oldVal).getUnit())));
            } else {
                newList.addChild(add(oldVal, scalar, evaluate, env));
            }
        }

        return newList;
    }

    /**
     *  Subtracts two values element-wise when either is a list.
     */
    public static Expression subtract(Expression arg1, Expression arg2, boolean evaluate, Environment env)
        throws InvalidChildException, AbstractRationalException, ExpressionException, DimensionException {
        boolean isAList = (arg1 instanceof IndexedExpressionList);
        boolean isBList = (arg2 instanceof IndexedExpressionList);

        if (isAList && isBList)
            return subtractLists((IndexedExpressionList) arg1, (IndexedExpressionList) arg2, evaluate, env);

        if (isAList)
            return subtractScalar((IndexedExpressionList) arg1, arg2, evaluate, env);

        // A scalar on the left keeps its place on the left, so 10 - [1, 2] gives [9, 8].
        if (isBList)
            return subtractFromScalar(arg1, (IndexedExpressionList) arg2, evaluate, env);

        Expression e = AddExpression.subtract(arg1, arg2, env);
        if (evaluate)
            return e.evaluate(env);
        else
            return e;
    }


    /**
     *  Subtracts two lists element by element.
     *  Extra elements of the longer list are copied unchanged.
     */
    public static IndexedExpressionList subtractLists(IndexedExpressionList list1, IndexedExpressionList list2,
                                                          boolean evaluate, Environment env)
        throws InvalidChildException, ExpressionException, AbstractRationalException, DimensionException {
        int len1 = list1.getChildCount();
        int len2 = list2.getChildCount();

        int minLength = Math.min(len1, len2);
        int maxLength = Math.max(len1, len2);
        // Unlike addition, the lists are not swapped, so every pair keeps its left/right order.
        boolean longerIsList1 = len1 >= len2;

        // The size hint is only the paired count. The copied tail grows the list past it.
        ArrayExpression newList = new ArrayExpression(minLength);
        Expression val;
        for (int i = 0; i < minLength; i++) {
            Expression arg1 = list1.getChild(i);
            Expression arg2 = list2.getChild(i);
            if (arg1 instanceof UnitExpression && arg2 instanceof UnitExpression)
                newList.addChild(BasicUnitExpression.of(
                                      UnitMath.subtract(((UnitExpression) arg1).getUnit(),
                                                        ((UnitExpression) arg2).getUnit())));
            else
                newList.addChild(subtract(arg1, arg2, evaluate, env));
        }

        // Copy the remaining elements of the longer list.
        for (int i = minLength; i < maxLength; i++) {
            if (longerIsList1) {
                val = list1.getChild(i);
                newList.addChild(val);
            } else {
                val = list2.getChild(i);
                newList.addChild(val);
            }
        }

        return newList;
    }

    /**
     *  Subtracts a list from a scalar quantity.
     */
    public static IndexedExpressionList subtractFromScalar(Expression scalar, IndexedExpressionList list,
                                                               boolean evaluate, Environment env)
        throws InvalidChildException, ExpressionException, AbstractRationalException, DimensionException {
        int len = list.getChildCount();
        ArrayExpression newList = null;

        boolean isUnit = scalar instanceof UnitExpression;
        Unit u = null;
        if (isUnit)
            u = ((UnitExpression) scalar).getUnit();

        newList = new ArrayExpression(len);

        for (int i = 0; i < len; i++) {
            Expression oldVal = list.getChild(i);
            if (isUnit && oldVal instanceof UnitExpression) {
                // The scalar stays on the left of every unit subtraction.
                newList.addChild(BasicUnitExpression.of(
                                      UnitMath.subtract(u, ((UnitExpression) oldVal).getUnit())));
            } else {
                newList.addChild(subtract(scalar, oldVal, evaluate, env));
            }
        }

        return newList;
    }

    /**
     *  Subtracts a scalar quantity from the elements of a list.
     */
    public static IndexedExpressionList subtractScalar(IndexedExpressionList list, Expression scalar,
                                                           boolean evaluate, Environment env)
        throws InvalidChildException, ExpressionException, AbstractRationalException, DimensionException {
        int len = list.getChildCount();
        ArrayExpression newList = null;

        boolean isUnit = scalar instanceof UnitExpression;
        Unit u = null;
        if (isUnit)
            u = ((UnitExpression) scalar).getUnit();

        newList = new ArrayExpression(len);

        for (int i = 0; i < len; i++) {
            Expression oldVal = list.getChild(i);
            if (isUnit && oldVal instanceof UnitExpression) {
                // The element stays on the left here, so [5, 7] - 2 gives [3, 5].
                newList.addChild(BasicUnitExpression.of(
                                      UnitMath.subtract(((UnitExpression) oldVal).getUnit(), u)));
            } else {
                newList.addChild(subtract(oldVal, scalar, evaluate, env));
            }
        }

        return newList;
    }

    /**
     *  Multiplies two values element-wise when either is a list.
     */
    public static Expression multiply(Expression arg1, Expression arg2, boolean evaluate, Environment env)
        throws InvalidChildException, AbstractRationalException, ExpressionException, DimensionException {
        boolean isAList = (arg1 instanceof IndexedExpressionList);
        boolean isBList = (arg2 instanceof IndexedExpressionList);

        if (isAList && isBList)
            return multiplyLists((IndexedExpressionList) arg1, (IndexedExpressionList) arg2, evaluate, env);

        if (isAList)
            return multiplyScalar((IndexedExpressionList) arg1, arg2, evaluate, env);

        // The list is passed first even though it was the right operand.
        if (isBList)
            return multiplyScalar((IndexedExpressionList) arg2, arg1, evaluate, env);

        Expression e = OperatorFactory.multiplyPair(arg1, arg2, env);
        if (evaluate)
            return e.evaluate(env);
        else
            return e;
    }


    /**
     *  Multiplies two lists element by element.
     *  Extra elements of the longer list are copied unchanged.
     */
    public static IndexedExpressionList multiplyLists(IndexedExpressionList list1, IndexedExpressionList list2,
                                                          boolean evaluate, Environment env)
        throws InvalidChildException, ExpressionException, AbstractRationalException, DimensionException {
        int len1 = list1.getChildCount();
        int len2 = list2.getChildCount();

        // If the second list is longer than the first, swap the two so that
        // list1 is the longer one.
        if (len2 > len1) {
            IndexedExpressionList tempList;
            tempList = list1;
            list1 = list2;
            list2 = tempList;

            int tempLength;
            tempLength = len1;
            len1 = len2;
            len2 = tempLength;
        }

        ArrayExpression newList = new ArrayExpression(len1);
        for (int i = 0; i < len2; i++) {
            Expression arg1 = list1.getChild(i);
            Expression arg2 = list2.getChild(i);
            if (arg1 instanceof UnitExpression && arg2 instanceof UnitExpression)
                newList.addChild(BasicUnitExpression.of(
                                      UnitMath.multiply(((UnitExpression) arg1).getUnit(),
                                                        ((UnitExpression) arg2).getUnit())));
            else
                newList.addChild(multiply(arg1, arg2, evaluate, env));
        }

        // Copy the elements that have no partner in list 2
        for (int i = len2; i < len1; i++) {
            newList.addChild(list1.getChild(i));
        }

        return newList;
    }

    /**
     *  Multiplies a scalar by a list
     */
    public static IndexedExpressionList multiplyScalar(IndexedExpressionList list, Expression scalar,
                                                           boolean evaluate, Environment env)
        throws InvalidChildException, ExpressionException, AbstractRationalException, DimensionException {
        int len = list.getChildCount();
        ArrayExpression newList = null;

        boolean isUnit = scalar instanceof UnitExpression;
        Unit u = null;
        if (isUnit)
            u = ((UnitExpression) scalar).getUnit();

        newList = new ArrayExpression(len);

        for (int i = 0; i < len; i++) {
            Expression oldVal = list.getChild(i);
            if (isUnit && oldVal instanceof UnitExpression) {
                // For unit elements the scalar unit is the left factor.
                newList.addChild(BasicUnitExpression.of(
                                      UnitMath.multiply(u, ((UnitExpression) oldVal).getUnit())));
            } else {
                newList.addChild(multiply(oldVal, scalar, evaluate, env));
            }
        }

        return newList;
    }

    /**
     *  Divides two values element-wise when either is a list.
     */
    public static Expression divide(Expression arg1, Expression arg2,
                                    boolean evaluate, Environment env)
        throws InvalidChildException, AbstractRationalException, ExpressionException, DimensionException {
        boolean isAList = (arg1 instanceof IndexedExpressionList);
        boolean isBList = (arg2 instanceof IndexedExpressionList);

        if (isAList && isBList)
            return divideLists((IndexedExpressionList) arg1, (IndexedExpressionList) arg2, evaluate, env);

        if (isAList)
            return divideListByScalar((IndexedExpressionList) arg1, arg2, evaluate, env);

        // A scalar on the left stays the dividend, so 12 / [3, 4] divides 12 by each element.
        if (isBList)
            return divideScalarByList(arg1, (IndexedExpressionList) arg2, evaluate, env);

        Expression e = OperatorFactory.divide(arg1, arg2, env);
        if (evaluate)
            return e.evaluate(env);
        else
            return e;
    }


    /**
     *  Divides two lists element by element.
     *  Extra elements of the longer list are copied unchanged.
     */
    public static IndexedExpressionList divideLists(IndexedExpressionList list1, IndexedExpressionList list2,
                                                        boolean evaluate, Environment env)
        throws InvalidChildException, ExpressionException, AbstractRationalException, DimensionException {
        int len1 = list1.getChildCount();
        int len2 = list2.getChildCount();

        int minLength = Math.min(len1, len2);
        int maxLength = Math.max(len1, len2);
        // The lists are not swapped, so each pair keeps the dividend on the left.
        boolean longerIsList1 = len1 >= len2;

        ArrayExpression newList = new ArrayExpression(minLength);
        Expression val;
        for (int i = 0; i < minLength; i++) {
            Expression arg1 = list1.getChild(i);
            Expression arg2 = list2.getChild(i);
            if (arg1 instanceof UnitExpression && arg2 instanceof UnitExpression)
                newList.addChild(BasicUnitExpression.of(
                                      UnitMath.divide(((UnitExpression) arg1).getUnit(),
                                                      ((UnitExpression) arg2).getUnit())));
            else
                newList.addChild(divide(arg1, arg2, evaluate, env));
        }

        // Copy the remaining elements of the longer list.
        for (int i = minLength; i < maxLength; i++) {
            if (longerIsList1) {
                val = list1.getChild(i);
                newList.addChild(val);
            } else {
                val = list2.getChild(i);
                newList.addChild(val);
            }
        }

        return newList;
    }

    /**
     *  Divides a scalar by a list
     */
    public static IndexedExpressionList divideScalarByList(Expression scalar, IndexedExpressionList list,
                                                           boolean evaluate, Environment env)
        throws InvalidChildException, ExpressionException, AbstractRationalException, DimensionException {
        int len = list.getChildCount();
        ArrayExpression newList = null;

        boolean isUnit = scalar instanceof UnitExpression;
        Unit u = null;
        if (isUnit)
            u = ((UnitExpression) scalar).getUnit();

        newList = new ArrayExpression(len);

        for (int i = 0; i < len; i++) {
            Expression oldVal = list.getChild(i);
            if (isUnit && oldVal instanceof UnitExpression) {
                // The scalar is the dividend in every unit division.
                newList.addChild(BasicUnitExpression.of(
                                      UnitMath.divide(u, ((UnitExpression) oldVal).getUnit())));
            } else {
                newList.addChild(divide(scalar, oldVal, evaluate, env));
            }
        }

        return newList;
    }


    /**
     *  Divides a list by a scalar
     */
    public static IndexedExpressionList divideListByScalar(IndexedExpressionList list, Expression scalar,
                                                           boolean evaluate, Environment env)
        throws InvalidChildException, ExpressionException, AbstractRationalException, DimensionException {
        int len = list.getChildCount();
        ArrayExpression newList = null;

        boolean isUnit = scalar instanceof UnitExpression;
        Unit u = null;
        if (isUnit)
            u = ((UnitExpression) scalar).getUnit();

        newList = new ArrayExpression(len);

        for (int i = 0; i < len; i++) {
            Expression oldVal = list.getChild(i);
            if (isUnit && oldVal instanceof UnitExpression) {
                // Each element is the dividend and the scalar the divisor.
                newList.addChild(BasicUnitExpression.of(
                                      UnitMath.divide(((UnitExpression) oldVal).getUnit(), u)));
            } else {
                newList.addChild(divide(oldVal, scalar, evaluate, env));
            }
        }

        return newList;
    }

    /**
     *  Exponentiates two values element-wise when either is a list.
     */
    public static Expression power(Expression arg1, Expression arg2,
                                   boolean evaluate, Environment env)
        throws InvalidChildException, AbstractRationalException, ExpressionException, DimensionException {
        boolean isAList = (arg1 instanceof IndexedExpressionList);
        boolean isBList = (arg2 instanceof IndexedExpressionList);

        if (isAList && isBList)
            return powerLists((IndexedExpressionList) arg1, (IndexedExpressionList) arg2, evaluate, env);

        if (isAList)
            return powerListByScalar((IndexedExpressionList) arg1, arg2, evaluate, env);

        // A scalar base goes to powerScalarByList, so 2 ^ [1, 2, 3] raises 2 to each exponent.
        if (isBList)
            return powerScalarByList(arg1, (IndexedExpressionList) arg2, evaluate, env);

        Expression e = PairExpression.computePower(arg1, arg2, env);
        if (evaluate)
            return e.evaluate(env);
        else
            return e;
    }

    /**
     *  Raises each element of list1 to the corresponding power in list2.
     *  Extra elements of the longer list are copied unchanged.
     */
    public static IndexedExpressionList powerLists(IndexedExpressionList list1, IndexedExpressionList list2,
                                                       boolean evaluate, Environment env)
        throws InvalidChildException, ExpressionException, AbstractRationalException, DimensionException {
        int len1 = list1.getChildCount();
        int len2 = list2.getChildCount();

        int minLength = Math.min(len1, len2);
        int maxLength = Math.max(len1, len2);
        // The lists are not swapped, so the base always comes from list1.
        boolean longerIsList1 = len1 >= len2;

        ArrayExpression newList = new ArrayExpression(minLength);
        Expression val;
        for (int i = 0; i < minLength; i++) {
            Expression arg1 = list1.getChild(i);
            Expression arg2 = list2.getChild(i);
            if (arg1 instanceof UnitExpression && arg2 instanceof UnitExpression)
                newList.addChild(BasicUnitExpression.of(
                                      UnitMath.power(((UnitExpression) arg1).getUnit(),
                                                     ((UnitExpression) arg2).getUnit())));
            else
                newList.addChild(power(arg1, arg2, evaluate, env));
        }

        // Copy the remaining elements of the longer list.
        for (int i = minLength; i < maxLength; i++) {
            if (longerIsList1) {
                val = list1.getChild(i);
                newList.addChild(val);
            } else {
                val = list2.getChild(i);
                newList.addChild(val);
            }
        }

        return newList;
    }

    /**
     *  Raises each element of a list to the given scalar power.
     */
    public static IndexedExpressionList powerListByScalar(IndexedExpressionList list, Expression scalar,
                                                          boolean evaluate, Environment env)
        throws InvalidChildException, ExpressionException, AbstractRationalException, DimensionException {
        int len = list.getChildCount();
        ArrayExpression newList = null;

        boolean isUnit = scalar instanceof UnitExpression;
        Unit u = null;
        if (isUnit)
            u = ((UnitExpression) scalar).getUnit();

        newList = new ArrayExpression(len);

        for (int i = 0; i < len; i++) {
            Expression oldVal = list.getChild(i);
            if (isUnit && oldVal instanceof UnitExpression) {
                // The element is the base and the scalar the exponent.
                newList.addChild(BasicUnitExpression.of(
                                      UnitMath.power(((UnitExpression) oldVal).getUnit(), u)));
            } else {
                newList.addChild(power(oldVal, scalar, evaluate, env));
            }
        }

        return newList;
    }

    /**
     *  Raises a scalar to the power of each element of a list.
     */
    public static IndexedExpressionList powerScalarByList(Expression scalar, IndexedExpressionList list,
                                                          boolean evaluate, Environment env)
        throws InvalidChildException, ExpressionException, AbstractRationalException, DimensionException {
        int len = list.getChildCount();
        ArrayExpression newList = null;

        boolean isUnit = scalar instanceof UnitExpression;
        Unit u = null;
        if (isUnit)
            u = ((UnitExpression) scalar).getUnit();

        newList = new ArrayExpression(len);

        for (int i = 0; i < len; i++) {
            Expression oldVal = list.getChild(i);
            if (isUnit && oldVal instanceof UnitExpression) {
                // The scalar is the base and each element the exponent.
                newList.addChild(BasicUnitExpression.of(
                                      UnitMath.power(u, ((UnitExpression) oldVal).getUnit())));
            } else {
                newList.addChild(power(scalar, oldVal, evaluate, env));
            }
        }

        return newList;
    }


    /**
     *  Negates a value, or each element of a list.
     */
    public static Expression negate(Expression scalar, boolean evaluate, Environment env)
        throws InvalidChildException, AbstractRationalException, ExpressionException, DimensionException {
        // Units are checked before lists and are negated directly by UnitMath.
        if (scalar instanceof UnitExpression) {
            return BasicUnitExpression.of(
                       UnitMath.negate(((UnitExpression) scalar).getUnit()));
        } else if (scalar instanceof IndexedExpressionList) {
            return negateList((IndexedExpressionList) scalar, evaluate, env);
        }

        Expression e = OperatorFactory.negate(scalar, env);
        if (evaluate)
            return e.evaluate(env);
        else
            return e;
    }


    /**
     *  Negates each element of a list.
     */
    public static Expression negateList(IndexedExpressionList list, boolean evaluate, Environment env)
        throws InvalidChildException, AbstractRationalException, ExpressionException, DimensionException {
        int len = list.getChildCount();
        CompositeExpression newList = new ArrayExpression(len);

        for (int i = 0; i < len; i++) {
            Expression oldVal = list.getChild(i);
            if (oldVal instanceof UnitExpression) {
                newList.addChild(BasicUnitExpression.of(
                                      UnitMath.negate(((UnitExpression) oldVal).getUnit())));
            } else {
                // Nested lists recurse through negate, so every level is negated.
                newList.addChild(negate(oldVal, evaluate, env));
            }
        }

        return newList;
    }


    /**
     *  Takes the reciprocal of a value, or of each element of a list.
     */
    public static Expression reciprocal(Expression scalar, boolean evaluate, Environment env)
        throws InvalidChildException, AbstractRationalException, ExpressionException, DimensionException {
        // Units are checked before lists and are inverted directly by UnitMath.
        if (scalar instanceof UnitExpression) {
            return BasicUnitExpression.of(
                       UnitMath.inverse(((UnitExpression) scalar).getUnit()));
        } else if (scalar instanceof IndexedExpressionList) {
            return reciprocalList((IndexedExpressionList) scalar, evaluate, env);
        }

        Expression e = PairExpression.simplePower(scalar, env);
        if (evaluate)
            return e.evaluate(env);
        else
            return e;
    }


    /**
     *  Takes the reciprocal of each element of a list.
     */
    public static Expression reciprocalList(IndexedExpressionList list, boolean evaluate, Environment env)
        throws InvalidChildException, AbstractRationalException, ExpressionException, DimensionException {
        int len = list.getChildCount();
        CompositeExpression newList = new ArrayExpression(len);

        for (int i = 0; i < len; i++) {
            Expression oldVal = list.getChild(i);
            if (oldVal instanceof UnitExpression) {
                newList.addChild(BasicUnitExpression.of(
                                      UnitMath.inverse(((UnitExpression) oldVal).getUnit())));
            } else {
                // Nested lists recurse through reciprocal, so every level is inverted.
                newList.addChild(reciprocal(oldVal, evaluate, env));
            }
        }

        return newList;
    }


    /**
     *  Returns the last element of the list, or UndefinedValue if the list is empty.
     */
    public static Expression last(IndexedExpressionList list, Environment env)
        throws InvalidChildException {
        int length = list.getChildCount();
        // An empty list gives UndefinedValue instead of throwing.
        if (length == 0)
            return UndefinedValue.INSTANCE;

        // The last element is returned as it is, not a copy.
        return list.getChild(length - 1);
    }
}
