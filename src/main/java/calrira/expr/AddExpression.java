package calrira.expr;

import calrira.core.AbstractRationalException;
import calrira.date.DateArithmetic;
import calrira.date.JulianDate;
import calrira.errors.ConformalityError;
import calrira.errors.DimensionException;
import calrira.pattern.AnythingPattern;
import calrira.pattern.Bindings;
import calrira.pattern.MatchState;
import calrira.pattern.SymbolicUtils;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * A sum of terms. canonicalizedCount counts the leading children already flattened, so children
 * appended later are flattened on the next pass; canonical means the children were also sorted and
 * like terms merged.
 */
public class AddExpression extends CachingExpression implements Operator, HashingExpression {
    private int canonicalizedCount = 0;
    private boolean canonical = false;

    public static final String OPERATOR_NAME = "Add";

    private static final boolean debugFlag = false;

    public static final AddExpression SYMBOL_X;

    /**
     * Subtraction is a sum with the negation of b, so it gets the same unit folding and term
     * merging as create().
     */
    public static final Expression subtract(Expression a, Expression b, Environment env)
        throws DimensionException, AbstractRationalException, InvalidChildException {
        Expression ec = OperatorFactory.negate(b, env);
        return create(a, ec, env);
    }

    /** Creates the sum of two expressions, combining them where possible. */
    public static final Expression create(Expression a, Expression b, Environment env)
        throws DimensionException, AbstractRationalException, InvalidChildException {
        // Routing through combine() lets two numeric terms fold into one unit, so the result need
        // not be an AddExpression.
        ArrayExpression ae = new ArrayExpression(2);
        ae.addChild(a);
        ae.addChild(b);
        return combine(ae, env);
    }

    /** Like create(), but only combines the terms when both are units;
    * otherwise it builds an AddExpression directly. */
    public static final Expression createSimplified(Expression a, Expression b, Environment env)
        throws InvalidChildException, DimensionException, AbstractRationalException {
        if (a instanceof UnitExpression && b instanceof UnitExpression) {
            // Collapse these two because we know we can.
            ArrayExpression ae = new ArrayExpression(2);
            ae.addChild(a);
            ae.addChild(b);
            return combine(ae, env);
        } else {
            // This skips sorting and merging; the new expression keeps canonical false, so it is
            // canonicalized when it is first compared.
            return new AddExpression(a, b);
        }
    }

    /** A function for combining expressions at construction time so that operations on numbers
    * are done before the expression is even constructed and stored in the tree. */
    public static final Expression combine(IndexedExpressionList v, Environment env)
        throws InvalidChildException, AbstractRationalException, DimensionException {
        Unit curUnit = null;
        ArrayExpression otherTerms = null;

        // A single term is returned unchanged, and no AddExpression of one term is ever built
        // here.
        int count = v.getChildCount();
        if (count == 1)
            return v.getChild(0);

        // First pass:  Accumulate a unit value.
        for (int i = 0; i < count; i++) {
            Expression value = v.getChild(i);

            if (value instanceof AddExpression) {
                // If we have a nested AddExpression, we flatten it into the outer AddExpression.
                AddExpression nextTerm = (AddExpression) value;
                // The nested sum is flattened first, so its children hold no further
                // AddExpressions at this point.
                nextTerm.canonicalizeChildren();
                int childcount = value.getChildCount();
                for (int j = 0; j < childcount; j++) {
                    Expression subValue = value.getChild(j);
                    if (subValue instanceof UnitExpression) {
                        if (curUnit == null)
                            curUnit = ((UnitExpression) subValue).getUnit();
                        else {
                            // Units are summed in order; UnitMath.add may throw DimensionException
                            // for terms of different dimensions, and that exception is passed on
                            // to the caller.
                            curUnit = UnitMath.add(curUnit, ((UnitExpression) subValue).getUnit());
                        }
                    } else {
                        if (otherTerms == null)
                            otherTerms = new ArrayExpression(1);
                        otherTerms.addChild(subValue);
                    }
                }
            } else if (value instanceof UnitExpression) {
                if (curUnit == null)
                    curUnit = ((UnitExpression) value).getUnit();
                else {
                    curUnit = UnitMath.add(curUnit, ((UnitExpression) value).getUnit());
                }
            } else {
                if (otherTerms == null)
                    otherTerms = new ArrayExpression(1);
                otherTerms.addChild(value);
            }
        }

        // If no unit was found, otherTerms cannot be null in the else branch as long as count is
        // at least 2; with an empty list both stay null.
        if (curUnit != null) {
            UnitExpression ue = BasicUnitExpression.of(curUnit);
            if (otherTerms == null) {
                return ue;
            }

            boolean incUnits = true;
            // A unit that is exactly zero is left out of the result.
            try {
                // Only an exact integer zero is dropped; a non-integer unit raises
                // ConformalityError and is kept, so a unit of 0.5 stays in the sum.
                if (UnitMath.toInt(curUnit) == 0)
                    incUnits = false;
            } catch (ConformalityError ce) {
                // The unit is not exactly an integer, so it must be included in the add expression.
            }
            int othercount = otherTerms.getChildCount();
            // For example, 0 + x collapses to just x.
            if (othercount == 1 && incUnits == false) {
                return otherTerms.getChild(0);
            }

            // We have more than one term, so let's sort and canonicalize our arguments.
            if (othercount > 1) {
                SymbolicUtils.sortArguments(otherTerms, env);
                otherTerms = canonicalizeTerms(otherTerms, env);
                othercount = otherTerms.getChildCount();
            }

            // Merging may have turned the other terms into a single unit, such as 2 x + -2 x
            // giving 0, so the sum is rebuilt from the two units.
            if (othercount == 1 && (otherTerms.getChild(0) instanceof UnitExpression)) {
                return create(ue, otherTerms.getChild(0), env);
            }

            // We may not have 2, since we might combine some terms in canonicalizeTerms.
            AddExpression result = new AddExpression(othercount + (incUnits ? 1 : 0));
            if (incUnits) {
                result.addChild(ue);
            }

            for (int i = 0; i < othercount; i++) {
                result.addChild(otherTerms.getChild(i));
            }

            // The result is already flattened, sorted and merged, so later comparisons do not
            // canonicalize it again.
            result.canonicalizedCount = result.getChildCount();
            result.canonical = true;

            return result;
        } else {
            int othercount = otherTerms.getChildCount();
            if (othercount > 1) {
                SymbolicUtils.sortArguments(otherTerms, env);
                otherTerms = canonicalizeTerms(otherTerms, env);
                othercount = otherTerms.getChildCount();
            }

            if (othercount == 1) {
                return otherTerms.getChild(0);
            }

            // We may not have 2, since we might combine some terms in canonicalizeTerms.
            AddExpression result = new AddExpression(othercount);
            for (int i = 0; i < othercount; i++) {
                result.addChild(otherTerms.getChild(i));
            }

            result.canonicalizedCount = result.getChildCount();
            result.canonical = true;

            return result;
        }
    }

    /** Given an ArrayExpression full of canonicalized terms, merge identical terms in it. */
    private static ArrayExpression canonicalizeTerms(ArrayExpression terms, Environment env)
        throws InvalidChildException, AbstractRationalException, DimensionException {

        // Terms holding pattern variables are left unmerged, because matching them would bind
        // those variables.
        if (SymbolicUtils.containsVariable(terms)) {
            return terms;
        }

        /* possibleSubstitutions holds the terms of the new list.  It is only created
         * once two neighbouring terms are found that can be merged.
         */
        ArrayExpression possibleSubstitutions = null;

        int i = 0;
        int j = 1;
        // count is the last valid index. Term i is the current run head, and j scans forward while
        // terms j match term i.
        int count = terms.getChildCount() - 1;
        MatchState ms = null;
        ArrayExpression ae = null;

        Expression a = null;

        int acount = -1;
        int bcount = -1;

        Expression termToAdd = null;
        int termOffset = -1;

        Expression scaleA = null;
        Expression originalA = null;
        boolean aIsProduct = false;
        int extraA = 0;

        Expression scaleB = null;
        Expression originalB = null;
        boolean bIsProduct = false;
        int extraB = 0;

        boolean result = false;

        while ((i < count) && (j <= count)) {
            if (ms == null) {
                ms = new MatchState();
            }

            a = terms.getChild(i);
            Expression b = terms.getChild(j);

            acount = a.getChildCount();
            bcount = b.getChildCount();

            // Check a
            if (a instanceof OperatorFactory && acount >= 2) {
                aIsProduct = true;
                if (a.getChild(0) instanceof UnitExpression) {
                    scaleA = a.getChild(0);
                    originalA = a.getChild(1);
                    extraA = 1;
                } else {
                    scaleA = DimensionlessUnitValue.ONE;
                    originalA = a.getChild(0);
                    extraA = 0;
                }
            } else {
                scaleA = DimensionlessUnitValue.ONE;
                originalA = a;
                aIsProduct = false;
                extraA = 0;
            }

            // Check b
            if (b instanceof OperatorFactory && bcount >= 2) {
                bIsProduct = true;
                if (b.getChild(0) instanceof UnitExpression) {
                    scaleB = b.getChild(0);
                    originalB = b.getChild(1);
                    extraB = 1;
                } else {
                    scaleB = DimensionlessUnitValue.ONE;
                    originalB = b.getChild(0);
                    extraB = 0;
                }
            } else {
                scaleB = DimensionlessUnitValue.ONE;
                originalB = b;
                bIsProduct = false;
                extraB = 0;
            }

            // Compare them
            result = true;
            if (aIsProduct) {
                if (bIsProduct) {
                    // Comparing two products
                    if ((acount - extraA) == (bcount - extraB)) {
                        for (int k = 0; k < (acount - extraA); k++) {
                            if (!a.getChild(extraA + k).isEquivalentTo(b.getChild(extraB + k), ms, env, true)) {
                                result = false;
                                break;
                            }
                        }
                    } else {
                        result = false;
                    }
                } else {
                    // Result of isEquivalentTo can be true here only if a is a product
                    // of small size and one of its terms is identical to b
                    result = ((acount - extraA) == 1 && originalA.isEquivalentTo(originalB, ms, env, true));
                }
            } else {
                if (bIsProduct) {
                    // Result of isEquivalentTo can be true here only if b is a product
                    // of small size and one of its terms is identical to a
                    result = (bcount - extraB) == 1 && originalA.isEquivalentTo(originalB, ms, env, true);
                } else {
                    // Comparing two non-products
                    result = originalA.isEquivalentTo(originalB, ms, env, true);
                }
            }

            if (result) {
                if (possibleSubstitutions == null) {
                    // On the first match, all earlier terms up to i are copied unchanged into the
                    // new list.
                    possibleSubstitutions = new ArrayExpression(i);
                    for (int k = 0; k < i; k++)
                        possibleSubstitutions.addChild(terms.getChild(k));
                }
                // ae collects the scales of the run; the first scale is added only once for each
                // run.
                if (ae == null) {
                    ae = new ArrayExpression(2);
                    ae.addChild(scaleA);
                }
                ae.addChild(scaleB);
                // Term i stays the run head, and the next term is compared against it.
                j++;
                continue;
            } else {
                /* Terms A and B are different. */
                if (possibleSubstitutions != null) {
                    /* Add Term A to subsitutions. */
                    if (ae != null) {
                        // Sum the constant coefficients
                        if (aIsProduct) {
                            ArrayExpression expr = new ArrayExpression(acount);
                            // The summed scale replaces the coefficient while the other factors
                            // are kept. For example, 3 x y + 2 x y gives 5 x y.
                            expr.addChild(combine(ae, env));
                            for (int k = extraA; k < acount; ++k) {
                                expr.addChild(a.getChild(k));
                            }
                            termToAdd = OperatorFactory.multiplyAll(expr, env);
                        } else {
                            termToAdd = OperatorFactory.multiplyPair(combine(ae, env), originalA, env);
                        }
                        ae = null;
                    } else {
                        termToAdd = a;
                    }
                    possibleSubstitutions.addChild(termToAdd);
                }
            }
            // The run ended at j, so j becomes the new head. Term a is only flushed into the list
            // when substitutions have started; otherwise the input is returned unchanged.
            i = j;
            j++;
        }

        if (possibleSubstitutions != null) {
            /* We found a few substitutions to make.  Add in the last term. */
            if (ae != null) {
                // Sum the constant coefficients
                if (aIsProduct) {
                    ArrayExpression expr = new ArrayExpression(acount);
                    expr.addChild(combine(ae, env));
                    for (int k = extraA; k < acount; ++k) {
                        expr.addChild(a.getChild(k));
                    }
                    termToAdd = OperatorFactory.multiplyAll(expr, env);
                } else {
                    termToAdd = OperatorFactory.multiplyPair(combine(ae, env), originalA, env);
                }
            } else {
                // No run is open, so the last input term is still pending and is appended as it
                // stands.
                termToAdd = terms.getChild(count);
            }
            possibleSubstitutions.addChild(termToAdd);
            return possibleSubstitutions;
        } else {
            return terms;
        }
    }

    // Constructors

    /** Builds a two-term sum, flattening any nested AddExpression. */
    private AddExpression(Expression a, Expression b) {
        this(2);
        flattenAndAppend(a);
        flattenAndAppend(b);

        // The children were flattened by flattenAndAppend, but this constructor never sets
        // canonical.
        canonicalizedCount = getChildCount();
    }

    // Creates an empty sum with room for the given number of terms.
    private AddExpression(int size) {
        super(size);
        canonicalizedCount = 0;
    }

    /** Adds the given expression to this AddExpression.  If the expression
    * itself is an AddExpression, it is flattened to just add all its
    * terms to the current expression. */
    private void flattenAndAppend(Expression b) {
        // If the caller is trying to add an AddExpression, then
        // for the sake of simplifying our code, we'll just canonicalize
        // that expression and then iterate over its children.
        if (b instanceof AddExpression) {
            try {
                ((AddExpression) b).canonicalizeChildren();
                int childCount = b.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    Expression element = b.getChild(j);
                    addChild(element);
                }
            } catch (InvalidChildException iecex) {
                // A bad child is reported and skipped, so the sum may end up with fewer terms.
                System.out.println("AddExpression.flattenAndAppend got bad child.");
            }
        } else {
            addChild(b);
        }

        // Appending a child may break sorted order, so full canonicalization is forced again.
        canonical = false;
    }

    protected Expression computeValue(Environment env) throws ExpressionException {
        Unit unit = null;
        calrira.date.DateValue date = null;
        ArrayExpression terms = null;
        StringBuffer resultString = null;

        // If we haven't canonicalized our children yet, do so.
        int count = getChildCount();
        // Children added after the last flatten are flattened before evaluating.
        if (canonicalizedCount < count) {
            canonicalizeChildren();
            count = getChildCount();
        }

        for (int i = 0; i < count; i++) {
            Expression term = null;
            try {
                term = getChild(i);
            } catch (InvalidChildException iaeex) {
                throw new ArgumentException("Error getting child " + i + " when evaluating AddExpression with " + count + " elements: " + env.format(this), this);
            }

            // Check whether this can be reduced
            try {
                term = term.evaluate(env);
            } catch (InvalidChildException iaeex) {
                throw new ArgumentException("Error when evaluating AddExpression " + env.format(this) + ":\n   " + iaeex.toString(), this);
            }

            // Accumulate units.
            if (term instanceof UnitExpression) {
                Unit oUnit = ((UnitExpression) term).getUnit();
                if (unit == null) {
                    unit = oUnit;
                } else {
                    try {
                        unit = UnitMath.add(unit, oUnit);
                        // If we have two numeric values, we return this right away
                        if (count == 2) {
                            return BasicUnitExpression.of(unit);
                        }
                    } catch (DimensionException duex) {
                        throw new DimensionMismatchException("Error when adding:  " + env.format(this), duex, this, env);
                    } catch (AbstractRationalException e) {
                        throw new DivisionByZeroException(e.getMessage(), this);
                    }
                }
            } else if (term instanceof StringExpression) {
                if (resultString == null)
                    resultString = new StringBuffer();

                // If we had non-dated terms, create an expression for them
                if (terms != null) {
                    if (terms.getChildCount() == 1) {
                        resultString.append(env.format(terms.getChild(0)));
                    } else {
                        resultString.append(env.format(terms));
                    }
                    terms = null;
                }

                if (unit != null) {
                    if (date != null) {
                        try {
                            // If we added a unit and a date, it may be a compatible
                            // unit, meaning that we can add it to the date.
                            date = DateArithmetic.addUnitToDate(date, unit, env.getUnitManager());
                            unit = null;
                        } catch (DimensionException ue) {
                            // This is the wrong type of unit, so append it as a string.
                            resultString.append(env.format(BasicUnitExpression.of(unit)));

                            resultString.append(env.format(new DateExpression(date)));
                            unit = null;
                            date = null;
                        } catch (AbstractRationalException ke) {
                            // This is the wrong type of unit, so append it as a string.
                            resultString.append(env.format(BasicUnitExpression.of(unit)));

                            resultString.append(env.format(new DateExpression(date)));
                            unit = null;
                            date = null;
                        }
                    } else {
                        // If we have a unit but no date, append the unit as a string.
                        resultString.append(env.format(BasicUnitExpression.of(unit)));
                        unit = null;
                    }
                }

                // If we have a date, append that as a string.
                if (date != null) {
                    resultString.append(env.format(new DateExpression(date)));
                    date = null;
                }

                resultString.append(((StringExpression) term).getText());
            } else if (term instanceof DateValue) {
                if (date == null) {
                    // This is the first value we have, so set it to the date.
                    date = ((DateValue) term).getDate();
                } else {
                    // We already have a value.  Let's see if they are compatible
                    calrira.date.DateValue o = ((DateValue) term).getDate();
                    // At least one of the two dates must be a Julian date.
                    if ((!(o instanceof JulianDate)) && (!(date instanceof JulianDate))) {
                        throw new ArgumentException("Cannot add a date to a date in " + env.format(this), this);
                    }
                    try {
                        // Turn the two dates into a unit and add it to the current unit.
                        Unit order;
                        // The difference of the two dates becomes a unit; the JulianDate case with
                        // both Julian gives null and is rejected.
                        if ((o instanceof JulianDate) && (!(date instanceof JulianDate)))
                            order = DateArithmetic.differenceInDays(date, o, env.getUnitManager());
                        else
                            if (!(o instanceof JulianDate))
                                order = DateArithmetic.differenceInDays(o, date, env.getUnitManager());
                            else order = null;
                        if (order == null)
                            throw new ArgumentException("Could not add multiple negative dates in " + env.format(this), this);
                        if (unit == null)
                            unit = order;
                        else
                            try {
                                unit = UnitMath.add(unit, order);
                            } catch (DimensionException duex) {
                                // The dimensions weren't compatible between these two dates
                                throw new DimensionMismatchException("Error when adding dates: " + env.format(this), duex, this, env);
                            }
                    } catch (AbstractRationalException ke) {
                        throw new DivisionByZeroException(ke.getMessage(), this);
                    }
                    // After two dates combine, only a unit remains, so the date is cleared.
                    date = null;
                }
            } else {
                // If we got a symbol, let's issue a warning if symbolic mode is not on.
                if ((term instanceof SymbolExpression) && (!env.getSymbolicMode())) {
                    env.outputln("Warning: undefined symbol \"" + ((SymbolExpression) term).getName() + "\".");
                }

                // Whatever we got, it's not something we recognize how to add right now.
                if (terms == null)
                    terms = new ArrayExpression(1);
                terms.addChild(term);
            }
        }

        // A date and a unit are combined after the loop, so a date can be shifted by a time unit.
        if (date != null && unit != null) {
            // We have a date and a unit, so we may be able to add them.
            try {
                date = DateArithmetic.addUnitToDate(date, unit, env.getUnitManager());
                unit = null;
            } catch (DimensionException ue) {
                // The units were incompatible, so just append them as strings
                if (resultString == null)
                    resultString = new StringBuffer();
                resultString.append(env.format(BasicUnitExpression.of(unit)));
                resultString.append(env.format(new DateExpression(date)));
                unit = null;
                date = null;
            } catch (AbstractRationalException ke) {
                // The units were incompatible, so just append them as strings
                if (resultString == null)
                    resultString = new StringBuffer();
                resultString.append(env.format(BasicUnitExpression.of(unit)));
                resultString.append(env.format(new DateExpression(date)));
                unit = null;
                date = null;
            }
        }

        // If we have a string part, then everything else must be immediate.
        if (resultString != null) {
            if (date != null && unit == null) {
                resultString.append(env.format(new DateExpression(date)));
                date = null;
            }
            if (terms != null) {
                if (terms.getChildCount() == 1) {
                    resultString.append(env.format(terms.getChild(0)));
                } else {
                    resultString.append(env.format(terms));
                }
                terms = null;
            }
            if (unit != null) {
                resultString.append(env.format(BasicUnitExpression.of(unit)));
                unit = null;
            }
            // A string part makes the whole result a string, so any unit or terms still pending
            // are appended after it.
            return new StringConstant(new String(resultString));
        }

        // Without a string part, return the unit or the date alone, or combine
        // them with the remaining terms.
        if (terms == null) {
            // Here date or unit alone is the result; unit may be null when every term was a date
            // pair.
            if (date == null)
                return BasicUnitExpression.of(unit);
            else
                return new DateExpression(date);
        }
        else {
            if (date == null) {
                if (unit != null) {
                    try {
                        // A zero unit is dropped just as combine() drops it; a non-integer unit
                        // raises ConformalityError and is kept.
                        if (UnitMath.toInt(unit) == 0) {
                            // A zero unit adds nothing, so only the other terms remain.
                            if (terms.getChildCount() == 1)
                                return terms.getChild(0);
                            else {
                                try {
                                    return combine(terms, env);
                                } catch (DimensionException duex) {
                                    throw new DimensionMismatchException("Error when constructing add expression (1): " + env.format(this), duex, this, env);
                                } catch (AbstractRationalException e) {
                                    throw new DivisionByZeroException(e.getMessage(), this);
                                }
                            }
                        }
                    } catch (ConformalityError ce) {
                        // The unit is not exactly an integer, so it stays in the sum.
                    }
                    // The unit is put first, matching the order combine() uses for units.
                    terms.insertElement(0, BasicUnitExpression.of(unit));
                }
                try {
                    return combine(terms, env);
                } catch (DimensionException duex) {
                    throw new DimensionMismatchException("Error when constructing add expression (2): " + env.format(this), duex, this, env);
                } catch (AbstractRationalException e) {
                    throw new DivisionByZeroException(e.getMessage(), this);
                }
            }
            terms.addChild(new DateExpression(date));
            try {
                return combine(terms, env);
            } catch (DimensionException duex) {
                throw new DimensionMismatchException("Error when constructing add expression (3): " + env.format(this), duex, this, env);
            } catch (AbstractRationalException e) {
                throw new DivisionByZeroException(e.getMessage(), this);
            }
        }
    }

    private void canonicalizeChildren()
        throws InvalidChildException {
        int count = getChildCount();
        // Only children from canonicalizedCount onward are scanned, so repeated calls cost nothing
        // once everything is flattened.
        if (canonicalizedCount >= count)
            return;
        canonical = false;

        // Any time we canonicalize, we need to clear the values
        // of anything that has already been computed.
        clearCache();

        // Look through the terms for nested AddExpressions that we can flatten into
        // this AddExpression
        for (int i = canonicalizedCount; i < count; i++) {
            Expression term = getChild(i);
            if (term instanceof AddExpression) {
                // Flatten this nested term.
                AddExpression nested = (AddExpression) term;

                // Canonicalize each child in this AddExpression before we take elements out
                // of it.
                nested.canonicalizeChildren();

                int nestedcount = nested.getChildCount();
                // The nested sum is replaced in place by its terms, which keeps the order. Because
                // count was read before this, some inserted tail terms may fall beyond count and
                // are counted only through canonicalizedCount below.
                setChild(i, nested.getChild(0));
                for (int j = 1; j < nestedcount; j++) {
                    insertChild(i + j, nested.getChild(j));
                }
            }
        }
        // Everything up to the current size is now flattened.
        canonicalizedCount = getChildCount();
    }

    private void canonicalize(Environment env)
        throws InvalidChildException {
        // If we haven't canonicalized our children yet, do so.
        int count = getChildCount();
        if (canonicalizedCount < count)
            canonicalizeChildren();

        // Terms are copied, then sorted and merged, and the result replaces the children. On an
        // arithmetic error the children are left unchanged and canonical stays false.
        ArrayExpression args = new ArrayExpression(count);
        for (int i = 0; i < count; i++)
            args.addChild(getChild(i));
        try {
            SymbolicUtils.sortArguments(args, env);

            copyChildren(canonicalizeTerms(args, env));

            canonical = true;

        } catch (AbstractRationalException rnex) {
            System.err.println("AddExpression:  NumericException in canonicalize:\n  " + rnex);
        } catch (DimensionException duex) {
            System.err.println("AddExpression:  Conformance in canonicalize:\n  " + duex);
        }
    }

    public String getSymbol() {
        return " + ";
    }

    public int getPrecedence() {
        return 400;
    }

    public int getArity() {
        return -1;
    }

    /**
     * Both sides are fully canonicalized before comparison, so sums that differ only in term order
     * or like-term grouping compare equal. This mutates both expressions.
     */
    public boolean isEquivalentTo(Expression b, Bindings bindings, Environment env, boolean substantive) {
        if (this == b) {
            return true;
        }

        // If either IndexedExpression is not canonicalized, canonicalize it.
        try {
            int count = getChildCount();
            if (canonicalizedCount < count) {
                canonicalizeChildren();
                canonicalize(env);
            } else if (!canonical) {
                canonicalize(env);
            }

            if (!(b instanceof AddExpression)) {
                return false;
            }
            AddExpression comp = (AddExpression) b;

            count = comp.getChildCount();
            if (comp.canonicalizedCount < count) {
                comp.canonicalizeChildren();
                comp.canonicalize(env);
            } else if (!comp.canonical) {
                comp.canonicalize(env);
            }

            return childrenEqualPermuted(comp, bindings, env, substantive);

        } catch (InvalidChildException iec) {
            System.err.println("InvalidChildException in AddExpression.childrenEqual:\n  " + iec);
            return false;
        }
    }

    // Used for pattern-matching
    public String getTypeName() {
        return OPERATOR_NAME;
    }

    public int hashCode() {
        // XOR of the child hashes does not depend on term order. Children that are not hashable
        // are skipped.
        int hash = 278581655;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                Expression c = getChild(i);
                if (c instanceof HashingExpression) {
                    hash = hash ^ ((HashingExpression) c).hashCode();
                } else {
                    System.err.println("AddExpression:  child " + c + " is not hashable.");
                }
            } catch (InvalidChildException iec) {
                System.err.println("AddExpression:  weird invalid child exception.");
            }
        }

        return hash;
    }

    /**
     * Children are compared in stored order, so equals can be false for sums that isEquivalentTo
     * treats as equal.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other instanceof AddExpression) {
            AddExpression comp = (AddExpression) other;

            int count = getChildCount();
            if (count != comp.getChildCount()) {
                return false;
            }

            for (int i = 0; i < count; i++) {
                try {
                    if (!(getChild(i)).equals(comp.getChild(i))) {
                        return false;
                    }
                } catch (InvalidChildException iec) {
                    System.err.println("AddExpression.equals:  weird concurrent modification.\n   " + iec);
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    public void prepareForHashing() {
    }

    static {
        // This is a pattern of a sum with a single wildcard term x, marked canonical so it is
        // never re-sorted.
        SYMBOL_X = new AddExpression(1);
        SYMBOL_X.addChild(AnythingPattern.getInstance("x"));
        SYMBOL_X.canonicalizedCount = 1;
        SYMBOL_X.canonical = true;
    }
}
