package calrira.expr;

import calrira.date.DateArithmetic;
import calrira.io.Base64;
import calrira.errors.ConversionError;
import calrira.errors.DimensionException;
import calrira.errors.ConformalityError;
import calrira.errors.WrongTypeException;
import calrira.function.BuiltinFunctions;
import calrira.function.CollatorOrderer;
import calrira.function.FunctionDefinition;
import calrira.function.FunctionHolder;
import calrira.function.SliceEnumeration;
import calrira.java.JavaObject;
import calrira.core.AbstractRationalException;
import calrira.core.ConstantReal;
import calrira.core.CalriraNumber;
import calrira.core.IntervalOverlapException;
import calrira.core.ConversionException;
import calrira.core.NumberFormatter;
import calrira.core.NumberMath;
import calrira.core.RationalNumber;
import calrira.core.Real;
import calrira.text.TextUtils;
import calrira.units.BaseUnitSystem;
import calrira.units.DimensionList;
import calrira.units.DimensionMath;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.util.Vector;

/**
 *  This is a class that holds various utility methods for manipulation
 *  and enquiry of expressions.
 *
 */
public class ExpressionUtils {

    //=======================================================================
    //== Tests for certain types of expressions.
    //=======================================================================

    /** 
     * Tests whether a given expression is a Dimensionless unit or not
     */
    public static boolean isUnit( final Expression p0 ) {
        if (p0 instanceof UnitExpression &&
            UnitMath.isDimensionless(((UnitExpression)p0).getUnit())) {
            return true;
        } else
            return false;
    }


    /** 
     * Tests whether a given expression is a dimensionless Unit
     * whose scale is exact.
     */
    public static boolean isScaleOnlyUnit( final Expression p0 ) {
        if (p0 instanceof UnitExpression) {
            final Unit u = ((UnitExpression)p0).getUnit();
            if (UnitMath.isDimensionless(u))
                return u.getScale().isInteger();
            else
                return false;
        } else
            return false;
    }

    /**
     * Tests whether a given expression is some kind of list (including
     * an array)
     */
    public static boolean isList( final Expression p0 ) {
        if (p0 instanceof IndexedExpressionList)
            return true;
        else
            return false;
    }

    public static boolean isSizedEnumeration( final Expression p0 ) {
        if (p0 instanceof DictionaryExpression)
            return true;
        else
            return false;
    }

    /**
     * Tests whether a given expression is an ExpressionSet
     */
    public static boolean isIndexed( final Expression p0 ) {
        if (p0 instanceof ExpressionSet) {
            return true;
        } else
            return false;
    }

    /**
     * Tests whether a given expression is some kind of date
     */
    public static boolean isDate( final Expression p0 ) {
        if (p0 instanceof DateValue)
            return true;
        else
            return false;
    }

    /**
     * Tests whether a given expression is a function
     */
    public static boolean isFunction( final Expression p0 ) {
        if (p0 instanceof FunctionDefinition) {
            return true;
        } else
            return false;
    }

    /**
     * Tests whether a given expression is a string
     */
    public static boolean isString( final Expression p0 ) {
        if (p0 instanceof StringExpression) {
            return true;
        } else
            return false;
    }

    /**
     * Tests whether a given expression is an enumerating expression
     */
    public static boolean isEnumerable( final Expression p0 ) {
        if (p0 instanceof Enumerable) {
            return true;
        } else
            return false;
    }

    /**
     * Tests whether a given expression is a UnitValue object
     */
    public static boolean isUnitValue( final Expression p0 ) {
        if (p0 instanceof UnitExpression)
            return true;
        else
            return false;
    }


    /**
     * Tests whether a given expression is a simple unit
     */
    public static boolean isSimpleUnit(final Expression p0) {
        if (p0 instanceof UnitExpression) {
            try {
                return UnitMath.isIntegral(((UnitExpression)p0).getUnit());
            } catch (Exception e) {
                return false;
            }
        } else
            return false;
    }

    //=======================================================================
    //== Miscellaneous operations on expressions
    //=======================================================================

    /**
     * Copies a list of children from an expression into a fresh
     * ArrayExpression and returns it.
     */
    public static IndexedExpressionList copyChildren(final Expression p0) {
        final int rows = p0.getChildCount();
        ArrayExpression b = new ArrayExpression(rows);
        int xx;

        for (xx = 0; xx < rows; xx++) {
            try {
                b.addChild(p0.getChild(xx));
            } catch (InvalidChildException ibce) {
                // In this case, we MUST do something explicit, so put a marker
                // that the expression is invalid in the array.
                b.addChild(new StringConstant("Invalid child: " + ibce));
            }
        } /* for */

        return b;
    }

    /**
     * Converts a list of children from an expression into a fresh
     * ArrayExpression containing the names of the types of children, and
     * returns it.
     */
    public static IndexedExpressionList toTypeNameList(final Expression p0) {
        final int rows = p0.getChildCount();
        ArrayExpression b = new ArrayExpression(rows);
        int xx;

        for (xx = 0; xx < rows; xx++) {
            try {
                b.addChild(StringConstant.intern(p0.getChild(xx).getTypeName()));
            } catch (InvalidChildException ibce) {
                // In this case, we MUST do something explicit, so put a marker
                // that the expression is invalid in the array.
                b.addChild(new StringConstant("Invalid child: " + ibce));
            }
        } /* for */

        return b;
    }

    /**
     * Converts a list of children from an expression into a fresh
     * ArrayExpression containing an array of two elements:  The name of
     * the type of the object, and the object itself.
     */
    public static IndexedExpressionList toTypedPairs(final Expression p0) {
        CompositeExpression ppf;
        final int rows = p0.getChildCount();
        ArrayExpression b = new ArrayExpression(rows);
        int xx;

        for (xx = 0; xx < rows; xx++) {
            try {
                ppf = new ArrayExpression(2);
                final Expression f = p0.getChild(xx);
                ppf.addChild(StringConstant.intern(f.getTypeName()));
                ppf.addChild(f);
                b.addChild(ppf);
            } catch (InvalidChildException ibce) {
                // In this case, we MUST do something explicit, so put a marker
                // that the expression is invalid in the array.
                b.addChild(new StringConstant("Invalid child: " + ibce));
            }
        } /* for */

        return b;
    }


    /**
     * Builds a collection of the same kind as the passed expression from
     * the elements of the enumeration.  If the expression is not such a
     * collection, or building fails, returns the first argument.
     */
    public static Expression simplifyExpression(final Enumerable e,
                                                final Expression p,
                                                final Environment env) {
        try {
            if (p instanceof OrderedListExpression) {

                final OrderedListExpression o = new OrderedListExpression((OrderedListExpression)p, -1);
                o.insertAllOrdered(e, env, true);
                return o;

            } else if (p instanceof IndexedExpressionList) {
                return ArrayUtils.toList(e, env);

            } else if (p instanceof DictionaryExpression) {
                return DictUtils.makeDict(e, env);

            } else if (p instanceof ExpressionSet) {
                return SetUtils.makeSet((Expression) e, env);

            } else { // Not a simplifiable type
                return e;
            }
        } catch (ExpressionException ce) {
            return e;
        }
    }

    //=======================================================================
    //== Primitive access operations
    //=======================================================================

    public static Real getUnitExponent(final Expression p, final Expression indexExpr,
                                       final Environment env) throws ArgumentException {
        if (p instanceof UnitExpression) {
            final UnitExpression u = (UnitExpression)p;
            DimensionList dim = null;

            // Look for string which matches a base dimension or a base unit.

            if (indexExpr instanceof StringExpression) {
                final String str = ((StringExpression)indexExpr).getText();
                dim = env.getDimensionListManager().getDimension(str);
                if (dim == null) {
                    final Unit unit = env.getUnitManager().getUnit(str);
                    if (unit != null)
                        dim = unit.getDimensionList();
                }
            }

            if (indexExpr instanceof UnitExpression) {
                final Unit unit = ((UnitExpression)indexExpr).getUnit();
                if (unit != null)
                    dim = unit.getDimensionList();
            }

            if (dim != null) {
                final int index = DimensionMath.soleIndex(dim);
                if (index >= 0) {
                    return UnitMath.getExponent(u.getUnit(), index);
                } else {
                    throw new ArgumentException("ExpressionUtils.getExponent:  Second argument should" +
                                                " contain a unique base dimension.  Argument was \"" +
                                                env.format(indexExpr) +
                                                "\" which is not a base dimension.",
                                                p);
                }
            }
            throw new ArgumentException("ExpressionUtils.getExponent:  Could not find match for "
                                        + "second argument: "+env.format(indexExpr), p);
        } else
            throw new ArgumentException("ExpressionUtils.getExponent:  Unsupported arguments.  "
                                        + "Values should be [unit, unit] or [unit, string]", p);
    }


    /**
     * If the expression is a string or a java string, return it as a string.
     */
    public static String getStringValue(final Expression p)
        throws WrongTypeException {
        if (p instanceof StringExpression)
            return ((StringExpression)p).getText();
        else if (p instanceof JavaObject) {
            final java.lang.Object o = ((JavaObject)p).getObject();
            if (o instanceof java.lang.String)
                return (java.lang.String)o;
        } 

        throw WrongTypeException.INSTANCE;
    }


    /**
     * Carries out a special comparison using the passed comparator on the
     * two expressions and returns a negative number if a < b, 0 if a = b,
     * and a positive number if a > b.
     */
    public static int compareWith(final Expression a, final Expression b,
                                  final CollatorOrderer cmp, final Environment env)
        throws ArgumentException {

        return cmp.compare(a, b, env, null);
    }


    /**
     * Carries out a standard comparison on the
     * two expressions and returns a negative number if a < b, 0 if a = b,
     * and a positive number if a > b.
     */
    public static int compare(final Expression a, final Expression b,
                              final Environment env)
        throws ArgumentException {

        return CollatorOrderer.getDefault().compare(a, b, env, null);
    }

    /**
     * Carries out a comparison with the comparison function with the given
     * name on the two expressions and returns a negative number if a < b,
     * 0 if a = b, and a positive number if a > b.
     */
    public static int compareByName(final Expression a, final Expression b,
                                    final java.lang.String cmpFunctionName,
                                    final Environment env)
        throws ArgumentException, LocaleException {

        final CollatorOrderer cmp = CollatorOrderer.forName(cmpFunctionName);

        return cmp.compare(a, b, env, null);
    }


    /** 
     * If the passed expression is a function or holds a function,
     * extract the function.  Otherwise, return null.
     */
    public static FunctionDefinition asFunction(final Expression f, final Environment env) {
        FunctionDefinition func = null;

        if (f instanceof FunctionDefinition)
            func = (FunctionDefinition)f;
        else if (f instanceof FunctionHolder)
            func = ((FunctionHolder)f).getFunction();

        return func;
    }

    /**
     * Returns an array containing the last (up to) n elements of the
     * provided expression.  If p is an array, returns the last n
     * elements of the array.  If p is an iterator, returns an array
     * containing the last n elements returned by the iterator.  If p does
     * not contain enough elements, the array will contain fewer than n
     * elements.  This will throw an exception if p is not sliceable.
     *
     * @param p the expression to slice
     * @param nExpr the number of elements to return
     * @return An array (copy) of the last n elements
     */
    public static IndexedExpressionList takeLastN(final Expression p,
                                                  final Expression nExpr,
                                                  final Environment env)
        throws ArgumentException, ConformalityError, InvalidChildException, ExpressionException {

        // Throws NotAnIntegerException if not an integer.
        final int n = BuiltinFunctions.asInt(nExpr);
        return takeLast(p, n, env);
    }

    /**
     * Returns an array containing the last (up to) n elements of the
     * provided expression.  If p is an array, returns the last n
     * elements of the array.  If p is an iterator, returns an array
     * containing the last n elements returned by the iterator.  If p does
     * not contain enough elements, the array will contain fewer than n
     * elements.  This will throw an exception if p is not sliceable.
     *
     * @param p the expression to slice
     * @param n the number of elements to return
     * @return An array (copy) of the last n elements
     */
    public static IndexedExpressionList takeLast(final Expression p,
                                                 int n, final Environment env)
        throws ArgumentException, InvalidChildException, ExpressionException {

        if (p instanceof IndexedExpressionList) {
            final IndexedExpressionList pl = (IndexedExpressionList)p;
            final int len = pl.getChildCount();

            // When n is at least the length the whole list is returned; e.g. len 5, n 3 gives
            // start 2 and elements 2..4, while len 2, n 3 gives start 0.
            final int startIndex = len <= n ? 0 : len - n;
            return ArrayUtils.sliceRange(pl, startIndex, len, env);
        } else if (p instanceof Enumerable) {
            try {
                // Negative number might cause problem in RingBuffer, so special case.
                if (n <= 0)
                    return new ArrayExpression(0);

                // The ring buffer keeps only the most recent n items, so memory stays bounded by n
                // however long the enumeration runs.
                final RingBuffer rb = new RingBuffer(n);
                rb.appendAll((Enumerable)p, env);
                return calrira.expr.ArrayUtils.toList(rb, env);
            } catch (StacklessException cae) {
                // Shouldn't happen
                env.outputln("ExpressionUtils.last:  Unexpected" +
                             " CannotAssignException:\n   " + cae);
            }
        }

        // Also reached after the unexpected-exception branch above prints its message, so an
        // Enumerable can still end here.
        throw new ArgumentException("first:  Not passed an enumerating expression." +
                                    "  Expression was " + p.getTypeName(), p);
    }

    /**
     * Returns the single last element of the given expression.  If p is an
     * array or another object that implements IndexedExpressionList, returns
     * the last element of the list.  Otherwise it returns the last element
     * returned by the enumeration.
     *
     * @param p the expression to use
     * @return The last element
     */
    public static Expression lastPart(final Expression p, final Environment env)
        throws ArgumentException, InvalidChildException, ExpressionException {

        // For an empty enumeration takeLast returns an empty array, so getChild(0) there fails
        // instead of returning undefined.
        return (p instanceof IndexedExpressionList) ?
                ArrayUtils.last((IndexedExpressionList)p, env) :
                (takeLast(p, 1, env).getChild(0));
    }


    /**
     * Helper method, called by rest.  If the expression is
     * sliceable, this slices out the range.
     * If p is not sliceable, this will throw an exception.
     *
     * @param p the expression to slice
     * @param start the first element to include in the slice, or null
     *        for the default.
     * @param end one past the last element to include in the slice, or
     *        null for the end of a list.
     * @return An expression represeting the slice.
     */
    public static Expression slice(final Expression p,
                                   ConstantReal start,
                                   ConstantReal end,
                                   final Environment env)
        throws ArgumentException, InvalidChildException {


        if (p instanceof IndexedExpressionList) {
            // A null start on a list becomes zero, so the slice begins at the first element
            // as sliceByNumbers counts it.
            if (start == null)
                start = ConstantReal.valueOf(0);
            if (end == null)
                end = ConstantReal.valueOf(((IndexedExpressionList)p).getChildCount());
            return ArrayUtils.sliceByNumbers((IndexedExpressionList)p, start, end, env);
        } else if (p instanceof Enumerable) {
            // For enumerations the null bounds are passed on unchanged and left for
            // SliceEnumeration to handle as open ends.
            return new SliceEnumeration((Enumerable)p, start, end);
        } else {
            throw new ArgumentException("ExpressionUtils.slice passed a non-sliceable expression" +
                                        ": " + env.format(p), p);
        }
    }




    /**
     * Slices out the range from start up to, but not including, end.
     * If p is not sliceable, this will throw an exception.
     *
     * @param p the expression to slice
     * @param start the first element to include in the slice.
     *        If this is undefined, the slice is not bounded at the start.
     * @param end one past the last element to include in the slice.
     *        If this is undefined, it means to the end.
     * @return An expression represeting the slice.
     */
    public static Expression sliceRange(final Expression p,
                                        final Expression start,
                                        final Expression end,
                                        final Environment env)
        throws ArgumentException, InvalidChildException {


        if (p instanceof IndexedExpressionList) {
            return ArrayUtils.sliceByValues((IndexedExpressionList)p, start, end, env);
        } else if (p instanceof Enumerable) {
            CalriraNumber s = null;
            CalriraNumber e = null;

            try {
                // An undefined bound leaves that end open.
                if (start != UndefinedValue.INSTANCE)
                    s = BuiltinFunctions.asNumber(start);
            } catch (ConformalityError ioe) {
                throw new ArgumentException("ExpressionUtils.slice passed non-integer" +
                                            " start value: " + env.format(start), start);
            }                                        

            try {
                // An undefined bound leaves that end open.
                if (end != UndefinedValue.INSTANCE)
                    e = BuiltinFunctions.asNumber(end);
            } catch (ConformalityError ioe) {
                throw new ArgumentException("ExpressionUtils.slice passed non-integer " +
                                            "end value: " + env.format(end), end);
            }                                        


            // Either bound may still be null here, meaning the slice is not bounded on that side.
            return new SliceEnumeration((Enumerable)p, s, e);
        } else {
            throw new ArgumentException("ExpressionUtils.slice passed a non-sliceable expression" +
                                        ": " + env.format(p), p);
        }
    }


    /**
     * Helper method for slice/2.  Slices out length elements beginning
     * at start.  If p is not sliceable, this will throw an exception.
     *
     * @param p the expression to slice
     * @param start the first element to include in the slice.
     * @param length length to slice.
     * @return An expression represeting the slice.
     */
    public static Expression sliceLength(final Expression p,
                                         final Expression start,
                                         final Expression length,
                                         final Environment env)
        throws ArgumentException, InvalidChildException {


        if (p instanceof IndexedExpressionList) {
            return ArrayUtils.sliceLength((IndexedExpressionList)p, start, length, env);
        } else if (p instanceof Enumerable) {
            CalriraNumber s;
            try {
                s = BuiltinFunctions.asNumber(start);
            } catch (ConformalityError ioe) {
                throw new ArgumentException("ExpressionUtils.sliceLength passed non-integer" +
                                            " start value: " + env.format(start), start);
            }                                        
            CalriraNumber len;
            try {
                len = BuiltinFunctions.asNumber(length);
            } catch (ConformalityError ioe) {
                throw new ArgumentException("ExpressionUtils.sliceLength passed non-integer" +
                                            " length value: " + env.format(length), length);
            }                                        

            // The end is start plus length; e.g. start 3 and length 2 give end 5, taking items 3
            // and 4.
            return new SliceEnumeration((Enumerable)p, s, NumberMath.addIntegers(s, len));
        } else {
            throw new ArgumentException("ExpressionUtils.sliceLength passed a non-sliceable expression" +
                                        ": " + env.format(p), p);
        }
    }



    /** 
     * Returns the first item of a list or enumeration, or
     * UndefinedValue.INSTANCE if there is none.
     */
    public static Expression getFirst(final Expression p,
                                      final Environment env)
        throws ArgumentException, ExpressionException {

        if (p instanceof IndexedExpressionList) {
            final IndexedExpressionList pl = (IndexedExpressionList)p;
            try {
                // An empty list gives undefined rather than an exception, matching the enumeration
                // branch.
                if (pl.getChildCount() == 0) 
                    return UndefinedValue.INSTANCE;
                else
                    return pl.getChild(0);
            } catch (InvalidChildException oob) {
                return UndefinedValue.INSTANCE;
            }
        } else if (p instanceof Enumerable) {
            final Enumerable e = (Enumerable)p;
            final ExpressionIterator en = e.getEnumeration(env);
            // A null iterator is treated as empty.
            if (en == null)
                return UndefinedValue.INSTANCE;

            try  {
                final Expression ret = en.getNext(env);
                if (ret != null)
                    return ret;
                else
                    return UndefinedValue.INSTANCE;
            } finally {
                // The iterator is disposed even though only one element is read, so enumerations
                // may hold resources that need releasing.
                en.dispose();
            }
        } else {

            throw new ArgumentException("Argument to first[expr] must be a list" +
                                        " or enumerating expression.", p);
        }
    }


    /**
     * Just get the rest of an array after the first element.
     *
     * If p is not sliceable, this prints an error and returns null.
     *
     * @param p the expression to slice
     * @return An expression represeting the slice.
     */
    public static Expression rest(final Expression p, final Environment env) {

        try {
            // Starting at ONE drops the first element; a non-sliceable argument prints to standard
            // error and yields null rather than throwing.
            return slice(p, ConstantReal.ONE, null, env);
        } catch (ArgumentException ae) {
            System.err.println("ExpressionUtils.rest:  got unexpected exception " + ae);
        } catch (InvalidChildException ioe) {
            System.err.println("ExpressionUtils.rest:  got unexpected exception " + ioe);
        }
        return null;
    }


    /**
     * Just get the rest of an array after the specified element.
     *
     * If p is not sliceable, this prints an error and returns null.
     *
     * The start value is the starting index in p of elements to return.  0 means
     * include all elements.
     *
     * @param p the expression to slice
     * @param start an expression that evaluates to the starting position of the array.
     * @return An expression represeting the slice.
     */
    public static Expression restFrom(final Expression p, final Expression start,
                                      final Environment env)
    {

        try {
            // An undefined end leaves the slice open to the end of p.
            return sliceRange(p, start, UndefinedValue.INSTANCE, env);
        } catch (ArgumentException ae) {
            System.err.println("ExpressionUtils.rest:  got unexpected exception " + ae);
        } catch (InvalidChildException ioe) {
            System.err.println("ExpressionUtils.rest:  got unexpected exception " + ioe);
        }
        return null;
    }


    /**
     *
     * Return the nth element of an expression.
     *
     */
    public static Expression nth(final Expression p, final Expression index,
                                 final Environment env)
        throws ArgumentException, InvalidChildException, ExpressionException {
        int ind;

        if (p instanceof IndexedExpressionList) {
            try {
                ind = BuiltinFunctions.asInt(index);
                Expression ret;

                // Indexing here is zero-based; an index outside the list gives undefined, not an
                // error.
                ret = p.getChild(ind);
                return ret;
            } catch (InvalidChildException oob) {
                return UndefinedValue.INSTANCE;
            } catch (ConformalityError iex) {
                throw new ArgumentException("ExpressionUtils.nth:  could not turn" +
                                            " index " + env.format(index) +
                                            " into an integer.", index);
            }
        } else {
            // For non-lists the element is fetched by slicing one item from index and taking its
            // first, which may run the enumeration up to that point.
            return getFirst(sliceLength(p, index, DimensionlessUnitValue.ONE, env), env);
        }
    }


    /**
     *
     * Return the nth one-indexed element of an expression.
     *
     */
    public static Expression nth1(final Expression p, final Expression index,
                                  final Environment env)
        throws ArgumentException, InvalidChildException, ExpressionException {
        int ind;

        try {
            // The one-based index is turned into zero-based; e.g. index 1 becomes 0. This
            // conversion runs before the type check so both branches share it.
            ind = BuiltinFunctions.asInt(index) - 1;
        } catch (ConformalityError iex) {
            throw new ArgumentException("ExpressionUtils.nth1:  could not turn" +
                                        " index " + env.format(index) +
                                        " into an integer.", index);
        }

        if (p instanceof IndexedExpressionList) {
            try {
                return p.getChild(ind);
            } catch (InvalidChildException oob) {
                return UndefinedValue.INSTANCE;
            }
        } else {
            // Returns undefined when the enumeration has fewer elements, since getFirst of an
            // empty slice is undefined.
            return getFirst(sliceLength(p, DimensionlessUnitValue.ofInt(ind), DimensionlessUnitValue.ONE, env), env);
        }
    }


    /**
     * Return an array of two elements, containing the numerator and
     * denominator units that make up the unit with the parameter(s)
     * considered as numerator and denominator flags.
     * If there are no numerator or denominator units, returns ONE.
     */
    public static IndexedExpressionList numeratorDenominator(final Expression p,
                                                             final boolean num, final boolean dord,
                                                             final Environment env) {
        final ArrayExpression numerators = new ArrayExpression(0);
        final ArrayExpression denominators = new ArrayExpression(0);
        collectNumeratorDenominator(p, numerators, denominators, num, dord, env);
        final ArrayExpression ret = new ArrayExpression(2);

        try {
            // An empty list on either side is filled with ONE, so the result always holds two
            // elements.
            if (numerators.getChildCount() == 0)
                ret.setElement(0, DimensionlessUnitValue.ONE, env);
            else
                ret.setElement(0, numerators.getChild(0), env);
            if (denominators.getChildCount() == 0)
                ret.setElement(1, DimensionlessUnitValue.ONE, env);
            else
                ret.setElement(1, denominators.getChild(0), env);
        } catch (StacklessException cae) {
            env.outputln("ExpressionUtils.numeratorDenominator: unexpected CannotAssignException:\n  " + cae);
            // On an assignment or child error, the message is printed and null is returned instead
            // of a partial array.
            return (null);
        } catch (InvalidChildException ibce) {
            env.outputln("ExpressionUtils.numeratorDenominator: unexpected InvalidChildException:\n  " + ibce);
            return(null);
        }
        return ret;
    }


    /** 
     * Add any terms seen in the expression onto the numerator and
     * denominator lists.
     */
    private static void collectNumeratorDenominator(final Expression p,
                                                    final ArrayExpression numerator,
                                                    final ArrayExpression denominator,
                                                    final boolean num, final boolean dord,
                                                    final Environment env) {

        if (p instanceof UnitExpression) {
            final Unit u = ((UnitExpression)p).getUnit();
            // Each unit is split into both a numerator and denominator part, so one entry is
            // always added to each list.
            final Unit numu = UnitMath.getNumerator(u, num, dord);
            final Unit denu = UnitMath.getDenominator(u, num, dord);
            numerator.addChild(BasicUnitExpression.of(numu));
            denominator.addChild(BasicUnitExpression.of(denu));
        } else if (p instanceof PairExpression) {
            try {
                final Expression v = p.getChild(1);
                // A pair whose second child is a simple unit, or a product starting with one, goes
                // to the denominator as its reciprocal.
                if (isSimpleUnit(v)) {
                    denominator.addChild(PairExpression.simplePower(p, env));
                } else if (v instanceof OperatorFactory && isSimpleUnit(v.getChild(0))) {
                    denominator.addChild(PairExpression.simplePower(p, env));
                } else
                    numerator.addChild(p);
            } catch (InvalidChildException ibce) {
                numerator.addChild(p);
            } catch (AbstractRationalException ne) {
                numerator.addChild(p);
            }
        } else if (p instanceof OperatorFactory) {
            final int level = p.getChildCount();
            Expression qn, qd;
            try {
                for (int g = 0; g < level; g++) {
                    // Children are collected recursively into the same lists before they are
                    // combined.
                    collectNumeratorDenominator(p.getChild(g), numerator, denominator,
                                                num, dord, env);
                }

                qn = qd = null;
                if (numerator.getChildCount() == 0)
                    qn = DimensionlessUnitValue.ONE;
                else
                    qn = OperatorFactory.multiplyAll(numerator, env);

                if (denominator.getChildCount() == 0)
                    qd = DimensionlessUnitValue.ONE;
                else
                    qd = OperatorFactory.multiplyAll(denominator, env);

                // The lists are collapsed to one combined entry each, so after a product the
                // caller sees at most one numerator and one denominator.
                numerator.clear();
                numerator.addChild(qn);
                denominator.clear();
                denominator.addChild(qd);

            } catch (InvalidChildException ibce) {
                env.outputln("ExpressionUtils.numeratorDenominator:  unexpected InvalidChildException.");
            } catch (AbstractRationalException ne) {
                env.outputln("ExpressionUtils.numeratorDenominator:  unexpected NumericException:\n  " + ne);
            } catch (DimensionException ce) {
                env.outputln("ExpressionUtils.numeratorDenominator:  unexpected ConformanceException:\n  " + ce);
            }
        } else {
            // Anything else goes into the numerator.
            numerator.addChild(p);
        }
    }


    /**
     * Returns a list of [base unit name, exponent] pairs for the nonzero dimensions of a unit, or
     * undefined when p is not a unit.
     */
    public static Expression dimensionsToArray(final Expression p,
                                               final Environment env) {
        Unit u;
        DimensionList dl;

        if (!(p instanceof UnitExpression)) {
            return UndefinedValue.INSTANCE;
        }

        u = ((UnitExpression)p).getUnit();
        dl = u.getDimensionList();

        final CompositeExpression ret = new ArrayExpression(0);
        final BaseUnitSystem duv = env.getDimensionManager();
        final int maxIndex = dl.maxIndex();
        // maxIndex is inclusive, so the loop runs through it.
        for (int x = 0; x <= maxIndex; x++) {
            final int numerator = dl.numerator(x);
            if (numerator == 0) // Zero dimensionality there.  No basUnit or exponent.
                continue;
            final int denominator = dl.denominator(x);

            Real rexp = null;

            // Whole exponents stay integers; fractional ones become rationals, e.g. numerator 1
            // over denominator 2 gives 1/2.
            if (denominator == 1) {
                rexp = ConstantReal.valueOf(numerator);
            }  else {
                try {
                    rexp = RationalNumber.of(numerator, denominator);
                } catch (ConversionException inde) {
                    System.err.println("ExpressionUtils.dimensionsToArray: Unexpected InvalidDenominatorException.");
                    // A bad denominator prints a message and returns null, not an error value.
                    return null;
                }
            }

            // The base unit is looked up by the same index as the dimension, so both must use one
            // ordering.
            final java.lang.String basUnit = duv.getBaseUnitAt(x).getName();

            final CompositeExpression sub = new ArrayExpression(2);
            sub.addChild(new StringConstant(basUnit));
            sub.addChild(DimensionlessUnitValue.valueOf(rexp));
            ret.addChild(sub);
        }

        return ret;
    }
    //=======================================================================
    //== Higher-level List operations
    //=======================================================================

    /**
     * Return the smaller of the two values.
     */
    public static Expression min(final Expression l, final Expression r,
                                 final Environment env)
        throws ConversionError, AbstractRationalException, IntervalOverlapException, DimensionException {

        if (l instanceof UnitExpression && r instanceof UnitExpression) {
            final Unit lu = ((UnitExpression)l).getUnit();
            final Unit ru = ((UnitExpression)r).getUnit();

            return BasicUnitExpression.of(UnitMath.min(lu, ru));
        }  else if (l instanceof DateValue && r instanceof DateValue) {
            return new DateExpression(DateArithmetic.min(((DateValue)l).getDate(),
                                                         ((DateValue)r).getDate()));
        } else {
            // Fallback for mixed or other types; ties return the left value.
            final int cmp = ThreeWayComparisonExpression.threeWayCompare(l, r, env);

            if (cmp <= 0)
                return l;
            else
                return r;
        }
    }


    /**
     * Return the larger of the two values.
     */
    public static Expression max(final Expression l, final Expression r,
                                 final Environment env)
        throws ConversionError, AbstractRationalException, IntervalOverlapException, DimensionException {

        if (l instanceof UnitExpression && r instanceof UnitExpression) {
            final Unit lu = ((UnitExpression)l).getUnit();
            final Unit ru = ((UnitExpression)r).getUnit();

            return BasicUnitExpression.of(UnitMath.max(lu, ru));
        }  else if (l instanceof DateValue && r instanceof DateValue) {
            return new DateExpression(DateArithmetic.max(((DateValue)l).getDate(),
                                                         ((DateValue)r).getDate()));
        } else {

            final int cmp = ThreeWayComparisonExpression.threeWayCompare(l, r, env);

            // Ties keep the left value here as well.
            if (cmp >= 0)
                return l;
            else
                return r;
        }
    }


    /**
     * Returns the smallest of the passed expressions
     * This returns UndefinedValue.INSTANCE if the enumeration is empty.
     */
    public static Expression minOf(final Expression p, final Environment env)
        throws ExpressionException, ConversionError, AbstractRationalException, IntervalOverlapException, DimensionException {

        Expression best, f;

        best = UndefinedValue.INSTANCE;

        if (p instanceof Enumerable) {
            final ExpressionIterator en = ((Enumerable)p).getEnumeration(env);
            if (en == null)
                return best;

            try {
                while ((f = en.getNext(env)) != null) {
                    // UndefinedValue marks that nothing has been seen yet, so the first element is
                    // taken without comparing.
                    if (best == UndefinedValue.INSTANCE)
                        best = f;
                    else
                        best = min(best, f, env);
                }
            } finally {
                en.dispose();
            }
        } else  {
            // A non-enumerable value is its own minimum.
            best = p;
        }

        return best;
    }

    /**
     * Returns the largest of the passed expressions
     * This returns UndefinedValue.INSTANCE if the enumeration is empty.
     */
    public static Expression maxOf(final Expression p, final Environment env)
        throws ExpressionException, ConversionError, AbstractRationalException, IntervalOverlapException, DimensionException {

        Expression best, f;

        best = UndefinedValue.INSTANCE;

        if (p instanceof Enumerable) {
            final ExpressionIterator en = ((Enumerable)p).getEnumeration(env);
            if (en == null)
                return best;

            try {
                while ((f = en.getNext(env)) != null) {
                    if (best == UndefinedValue.INSTANCE)
                        best = f;
                    else
                        best = max(best, f, env);
                }
            } finally {
                en.dispose();
            }
        } else  {
            // A non-enumerable value is its own maximum.
            best = p;
        }


        return best;
    }


    /** 
     * Return a two element array containing the minimum and maximum of the 
     * enumeration (in a single pass).
     * Returns UndefinedValue.INSTANCE for the minimum and/or maximum if the collection was empty.
     * If the expression is not enumerable, it is returned as is.
     */
    public static Expression minMax(final Expression p, final Environment env)
        throws ExpressionException, ConversionError, AbstractRationalException, IntervalOverlapException, DimensionException {

        Expression f, bestMin, bestMax;

        bestMin = UndefinedValue.INSTANCE;
        bestMax = UndefinedValue.INSTANCE;

        if (p instanceof Enumerable) {
            final ExpressionIterator en = ((Enumerable)p).getEnumeration(env);

            if (en == null) {
                // A null iterator still gives a two-element array of undefined values, the same
                // shape as an empty enumeration.
                final CompositeExpression retval = new ArrayExpression(2);
                retval.addChild(bestMin);
                retval.addChild(bestMax);
                return retval;
            }

            try {
                while ((f = en.getNext(env)) != null) {
                    // Max and min are updated from the same element so both come from one pass.
                    if (bestMax == UndefinedValue.INSTANCE)
                        bestMax = f;
                    else
                        bestMax = max(bestMax, f, env);

                    if (bestMin == UndefinedValue.INSTANCE)
                        bestMin = f;
                    else
                        bestMin = min(bestMin, f, env);
                }
            } finally {
                en.dispose();
            }
        } else {
            // Non-enumerable input is returned as is, not wrapped in a pair.
            return p;
        }

        final CompositeExpression retval = new ArrayExpression(2);
        retval.addChild(bestMin);
        retval.addChild(bestMax);
        return retval;
    }

    /**
     * Determines if all elements of an enumeration are the same.
     * This returns true if the iterator is empty.  NOTE:  This uses
     * three-way comparison, not "equals"
     */
    public static boolean allEqual(final Expression a, final Environment env)
        throws ExpressionException {

        Expression l, e;

        if (a instanceof Enumerable) {
            l = null;

            final ExpressionIterator en = ((Enumerable)a).getEnumeration(env);
            if (en == null)
                return true;  // All elements of the empty enumeration are the same

            try {
                while((e = en.getNext(env)) != null) {
                    if (l == null)
                        l = e;
                    else {
                        try {
                            // Any element whose comparison fails or overlaps as an interval counts
                            // as unequal, so the result is false, not an exception.
                            if (ThreeWayComparisonExpression.threeWayCompare(e, l, env) != 0)
                                return false;
                        } catch (ConversionError ane) {
                            return false;
                        } catch (IntervalOverlapException ioe) {
                            return false;
                        }
                    }
                }
            } finally {
                en.dispose();
            }

            return true;
        } else
            return true;  // If something is not an enumeration, its elements are all the same.
    }

    /**
     * Determines if all elements of an enumeration are equal to the
     * specified element.  This returns true if the iterator is empty.
     * NOTE:  This uses three-way comparison, not "equals".
     */
    public static boolean allEqualTo(final Expression a, final Expression e,
                                     final Environment env) throws ExpressionException {

        Expression l;

        if (a instanceof Enumerable) {
            final ExpressionIterator en = ((Enumerable)a).getEnumeration(env);
            if (en == null)
                return true;

            try {
                while((l = en.getNext(env)) != null) {
                    try {
                        // Each element is compared against the given value; incomparable elements
                        // make the result false.
                        if (ThreeWayComparisonExpression.threeWayCompare(l, e, env) != 0)
                            return false;
                    } catch (ConversionError ane) {
                        return false;
                    } catch (IntervalOverlapException ioe) {
                        return false;
                    }
                }
            } finally {
                en.dispose();
            }

            return true;  // We're now sure that they're equal.
        } else
            return true;  // If something is not an enumeration, its elements are all the same.

    }

    /**
     * Determines if all elements of an enumeration are different from
     * each other.  This returns true if the iterator is empty.
     * All elements must be hashable.
     */
    public static boolean allDifferent(final Expression a, final Environment env)
        throws ExpressionException, ArgumentException {

        Expression e;

        if (a instanceof Enumerable) {

            final SetValue s = new SetValue();
            final ExpressionIterator en = ((Enumerable)a).getEnumeration(env);
            if (en == null)
                return true;

            try {
                while((e = en.getNext(env)) != null) {
                    // The first element that cannot be hashed ends the scan with an exception,
                    // even if a duplicate would have been found later.
                    if (!(e instanceof HashingExpression))
                        throw new ArgumentException("allDifferent: argument " + env.format(e) +
                                                    " of type " + e.getTypeName() + " is not hashable.",
                                                    a);
                    else {

                        final HashingExpression he = (HashingExpression) e;
                        // Seen elements are kept in a set, so duplicates are found by hash
                        // equality, not three-way comparison.
                        if (s.contains(he))
                            return false;
                        else
                            s.add(he);
                    }
                }
            } finally {
                en.dispose();
            }

            return true;  // No element was seen twice.
        } else
            return true;  // If something is not an enumeration, its elements are all different.
    }


    /**
     * Convert an enumerable object to a vector that contains
     * the unwrapped java objects.  The enumeration MUST contain only
     * JavaObject instances.
     */
    public static Vector toVector(final Enumerable p, final Environment env)
        throws ArgumentException, ExpressionException {

        final ExpressionIterator en = p.getEnumeration(env);
        final Vector v = new Vector();
        if (en == null)
            return v;

        try {
            Expression e;
            while ((e = en.getNext(env)) != null) {
                // Every element must be a JavaObject; the first other value aborts with an
                // exception and the partial vector is discarded.
                if (e instanceof JavaObject) {
                    final JavaObject je = (JavaObject)e;
                    final java.lang.Object obj = je.getObject();
                    v.addElement(obj);
                } else
                    throw new ArgumentException("ExpressionUtils.toVector:  Contained" +
                                                " a value which was not a JavaObject.",
                                                e);
            }
        } finally {
            en.dispose();
        }

        return v;
    }


    //=======================================================================
    //== Number operations
    //=======================================================================

    /**
     * Parse a string or list of strings to integers in the specified base.
     */
    public static Expression parseIntInBase(final Expression p, final int base,
                                            final Environment env)
        throws ExpressionException {

        if (p instanceof StringExpression)
            return parseIntString(((StringExpression)p).getText(), base, env);
        else if (p instanceof Enumerable) {
            final CompositeExpression retArray = new ArrayExpression(0);
            Expression e;

            final ExpressionIterator en = ((Enumerable)p).getEnumeration(env);
            if (en == null)
                return retArray;

            try {
                while ((e = en.getNext(env)) != null) {
                    // Elements are parsed recursively, so nested lists of strings give nested
                    // arrays.
                    retArray.addChild(parseIntInBase(e, base, env));
                }
            } finally {
                en.dispose();
            }

            return retArray;
        } else
            throw new ArgumentException("Argument to parseInt must be a string" +
                                        " or array of strings.", p);
    }


    /**
     * Parse a string or list of strings to integers, using a provided format string.
     */
    public static Expression parseIntWithFormat(final Expression p, final String formatString,
                                                final Environment env)
        throws ExpressionException {

        if (p instanceof StringExpression)
            return parseNumber(((StringExpression)p).getText(), formatString, env);
        else if (p instanceof Enumerable) {
            final CompositeExpression retArray = new ArrayExpression(0);
            Expression e;

            final ExpressionIterator en = ((Enumerable)p).getEnumeration(env);
            if (en == null)
                return retArray;

            try {
                while ((e = en.getNext(env)) != null) {
                    // Recursion here too gives nested results for nested lists.
                    retArray.addChild(parseIntWithFormat(e, formatString, env));
                }
            } finally {
                en.dispose();
            }

            return retArray;
        } else
            throw new ArgumentException("Argument to parseInt must be a string" +
                                        " or array of strings.", p);
    }


    /**
     * Helper method to parse an integer in the specified base (2..36)
     * or base 64 (special case).  Value is returned as a UnitValue.
     */
    public static Expression parseIntString(final String num, final int base,
                                            final Environment env)
        throws ArgumentException {

        // Base 64 is checked before the range test, since it lies outside 2..36.
        if (base == 64)
            return DimensionlessUnitValue.valueOf(Base64.decode(num));

        // Bases outside 2..36, apart from 64, are rejected with an exception.
        if (base < 2 || base > 36) {
            throw new ArgumentException("Second argument to parseInt[number, base]" +
                                        " must be a integer between 2 and 36" +
                                        " (inclusive), or 64.", null);
        }

        try {
            final CalriraNumber r = CalriraNumber.parseRadix(num, base);
            return DimensionlessUnitValue.valueOf(r);
        } catch (java.lang.NumberFormatException nfe) {
            // Unparseable text prints a message and yields undefined rather than throwing.
            env.outputln("parseInt[x," + base + "] passed invalid argument '" + num +
                         "'.  Verify that all characters are valid in the specified base" +
                         ", and there is no extraneous whitespace.");
            return UndefinedValue.INSTANCE;
        }
    }


    /**
     * Helper method to parse a number using the specified format string.
     */
    public static Expression parseNumber(final String num, final String formatString,
                                         final Environment env)
        throws ArgumentException {

        try {
            return DimensionlessUnitValue.valueOf(NumberFormatter.parseBase(num, formatString));
        } catch (ArgumentException fe) {
            // A format error prints its message and yields undefined; the declared
            // ArgumentException is then not thrown from here.
            env.outputln("parseInt encountered problem when parsing:\n  " + fe.getMessage());
            return UndefinedValue.INSTANCE;
        }
    }

    //=======================================================================
    //== Unit operations
    //=======================================================================

    /**
     * Returns a two-element array containing a dimensionless number
     * containing just the numeric part of the unit and a unit just
     * containing the dimensional part.
     */
    public static Expression unitParts(final UnitExpression u) {

        final CompositeExpression arr = new ArrayExpression(2);
        final Unit unit = u.getUnit();
        // The first part is the scale alone; the second keeps the dimensions with a scale of ONE,
        // so their product gives back the unit.
        arr.addChild(DimensionlessUnitValue.valueOf(unit.getScale()));
        arr.addChild(BasicUnitExpression.ofDimension(ConstantReal.ONE, unit.getDimensionList()));
        return arr;
    }


    //=======================================================================
    //== Miscellaneous operations
    //=======================================================================

    /**
     * Return the size of the passed iterator. If the passed
     * expression is an array or set, returns the size of the
     * list.  If the passed expression is a string, it returns the
     * number of characters in the string. 
     *
     * For any other expression, returns its number of children.
     */
    public static int sizeOf(final Expression expr, final Environment env)
        throws ExpressionException {

        int len;

        if (expr instanceof IndexedExpressionList)
            len = expr.getChildCount();
        else if (expr instanceof StringExpression)
            len = TextUtils.length(((StringExpression)expr).getText());
        else if (expr instanceof DictionaryExpression)
            len = ((DictionaryExpression)expr).getSize(env);
        else if (expr instanceof ExpressionSet)
            len = ((ExpressionSet)expr).size();
        else if (expr instanceof Enumerable) {

            // Counting walks the whole enumeration; a null iterator counts as empty.
            final ExpressionIterator vals = ((Enumerable)expr).getEnumeration(env);
            len = 0;
            if (vals != null) {
                try {
                    while (vals.getNext(env) != null) {
                        len++;
                    }
                } finally {
                    vals.dispose();
                }
            }
        } else
            len = expr.getChildCount();
        
        return len;
    }

}
