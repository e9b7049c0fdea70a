package calrira.expr;

import calrira.errors.ConformalityError;
import calrira.core.CalriraNumber;
import calrira.core.NumericValue;
import calrira.pattern.Bindings;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * This is the dereference operator.  For arrays, index 3 indicates "the 4th item (because we start with zero)".
 * For a DictionaryExpression, the right-hand side is used as the key.
 */
public class LoopExpression extends CompositeExpression implements Assignable {
    /**
     * Child 0 is the container and child 1 the index or key. Both are evaluated again on every
     * evaluate call.
     */
    public LoopExpression(Expression item1, Expression item2) {
        super(2);
        this.addChild(item1);
        this.addChild(item2);
    }

    /**
     * Indexes a list with a dimensionless integer, or looks up a key in a DictionaryExpression. Any other
     * combination returns this expression unevaluated, and no error is raised for it here.
     */
    public Expression evaluate(Environment environment) throws ExpressionException {
        Expression item1 = getChild(0).evaluate(environment);
        Expression item2 = getChild(1).evaluate(environment);

        // A list whose index is not a dimensionless integer falls through to the DictionaryExpression check
        // and then to returning this.
        if (item1 instanceof IndexedExpressionList) {
            if (item2 instanceof UnitExpression) {
                Unit unit = ((UnitExpression) item2).getUnit();
                if (UnitMath.isDimensionless(unit)) {
                    NumericValue scale = unit.getScale();
                    // The cast to CalriraNumber below depends on isInteger having been checked
                    // first.
                    if (scale.isInteger()) {
                        try {
                            return item1.getChild(((CalriraNumber) scale).intValue());
                        }
                        catch(ConformalityError getb) {
                            // Both catches turn the failure into an ArgumentException whose
                            // message names the requested index and the valid range.
                            throw new ArgumentException("Dereference operator: Index " + scale.toString()
                                                        + " is out of range (0 to " + (item1.getChildCount() - 1) + ") ",
                                                        this);
                        }
                        catch(InvalidChildException e) {
                            // For example, with 4 elements the message reports highest element 3;
                            // with none it says empty array.
                            int size = item1.getChildCount();
                            String extra;
                            if (size == 0)
                                extra = "empty array";
                            else
                                extra = "array with highest element " + (size - 1);
                            throw new ArgumentException("Index out of range: requested element " +
                                                        scale.toString() + " in " + extra + " in " +
                                                        environment.format(this),
                                                        this);
                        }
                    }
                }
            }
        }

        // A DictionaryExpression needs a hashable key. Any other key is an error here, not a fall-through.
        if (item1 instanceof DictionaryExpression) {
            if (item2 instanceof HashingExpression) {
                // A missing key yields UndefinedValue rather than null, so the caller always gets
                // an expression.
                Expression result = ((DictionaryExpression) item1).get((HashingExpression)item2, environment);
                if (result == null)
                    return UndefinedValue.INSTANCE;
                else
                    return result;
            }
            else
                throw new ExpressionError2("Right-hand side ("  + environment.format(item2) + ") is not hashable (1)", item2);
        }

        // The container is neither a list nor a DictionaryExpression, so the expression stays unevaluated.
        return this;
    }

    public boolean isConstant() {
        return false;
    }

    public static final String DEREFERENCE_NAME = "Dereference";

    /**
     * Dereferences this object, resolving it if necessary if resolveIt is true.
     * If resolveIt is false, it will not descend down far enough to fully resolve
     * it.  (In this case, particularly, we need to save the intermediate DictionaryExpression or IndexedExpressionList so
     * we can call setElement() or put() on it later.)
     */
    private Expression resolveReference(Environment environment, boolean resolveIt) throws ExpressionException {

        // Only a symbol or another dereference can name a container. Any other left side leaves
        // result null, which assign reports as not assignable.
        Expression item1 = getChild(0);
        Expression result = null;

        // We basically support dereference chaining here.

        if (item1 instanceof SymbolExpression) {
            // Assume it is a variable and try to find its value.

            String name = ((SymbolExpression)item1).getName();
            ValueHolder def = environment.getSymbolDefinition(name, false);
            if (def == null) {
                throw new ArgumentException("In expression '" + environment.format(this) +
                                            "' the symbol '" + environment.format(item1) + "' is undefined.", this);
            }
            result = def.getValue();
        } else if (item1 instanceof LoopExpression) {
             // In a nested dereference such as a@1@2 the inner part is resolved fully, so the
             // outer one works on a real value.
             result = ((LoopExpression) item1).resolveReference(environment, true);
        }

        // Stop here for assignment, because the caller needs the container itself rather than the
        // element.
        if (!resolveIt)
            return result;

        if (result instanceof IndexedExpressionList) {
            item1 = getChild(1).evaluate(environment);
            if (item1 instanceof UnitExpression) {
                Unit unit  = ((UnitExpression) item1).getUnit();
                if (UnitMath.isDimensionless(unit)) {
                    NumericValue scale = unit.getScale();
                    if (scale.isInteger()) {
                        try {
                            return result.getChild(((CalriraNumber) scale).intValue());
                        }
                        catch(ConformalityError getb) {
                            throw new ArgumentException("DereferenceOperator.getReference: Index is out of range: " +
                                                        scale.toString(),this);
                        }
                        catch(InvalidChildException e) {
                            int size = result.getChildCount();
                            String extra;
                            if (size == 0)
                                extra = "empty array";
                            else
                                extra = "array with highest element " + (size - 1);
                            throw new ArgumentException("Index out of range: requested element " +
                                                        scale.toString() + " in " + extra + " in " +
                                                        environment.format(this),
                                                        this);
                        }
                    }
                }
            }
        }

        if (result instanceof DictionaryExpression) {
            item1 = getChild(1).evaluate(environment);
            if (item1 instanceof HashingExpression) {
                Expression expr = ((DictionaryExpression) result).get((HashingExpression)item1, environment);
                if (expr == null)
                    return UndefinedValue.INSTANCE;
                else
                    return expr;
            }
            else
                throw new ExpressionError2("Right-hand side ("  + environment.format(item1) + ") is not hashable (2)", item1);
        }

        // Reached for other container types, or for a list whose index is not a dimensionless
        // integer.
        return null;
    }

    /**
     * Assigns the value to the referenced array element or dictionary key.
     *
     * @see calrira.expr.Assignable#assign(calrira.expr.Expression, calrira.expr.Environment)
     */
    public void assign(Expression value, Environment environment) throws ExpressionException {
        // Resolve our reference to the actual value.  Don't resolve the value, since we need to
        // call setElement() or put() on the list or hash.
        Expression expr = resolveReference(environment, false);
        // Null means the left side was neither a symbol nor a dereference.
        if (expr == null)
            throw new StacklessException("Cannot assign to left-hand side of " + environment.format(this), this);

        if (expr instanceof IndexedExpressionList) {
            // The index is evaluated only after the container has been resolved.
            Expression item1 = getChild(1).evaluate(environment);
            if (item1 instanceof UnitExpression) {
                Unit unit = ((UnitExpression) item1).getUnit();
                if (UnitMath.isDimensionless(unit)) {
                    NumericValue scale = unit.getScale();
                    if (scale.isInteger()) {
                        try {
                            ((IndexedExpressionList) expr).setElement(((CalriraNumber) scale).intValue(), value, environment);
                            return;
                        }
                        catch(ConformalityError getc) {
                            throw new ArgumentException("DereferenceOperator.assign: Index is out of range: " +
                                                        scale.toString() + " in expression " + environment.format(this)
                                                        ,this);
                        }
                    }
                }
            }
        }

        if (expr instanceof DictionaryExpression) {
            Expression item1 = getChild(1).evaluate(environment);
            if (item1 instanceof HashingExpression) {
                ((DictionaryExpression) expr).put((HashingExpression)item1, value, environment);
                return;
            }
            else
                throw new ExpressionError2("Right-hand side ("  + environment.format(item1) +
                                           ") is not hashable (3)" + " in " + environment.format(this),
                                           item1);
        }

        // Reached for other container types, or for a list whose index is not a dimensionless
        // integer.
        throw new StacklessException("Cannot assign in " + environment.format(this), this);
    }

    public boolean isEquivalentTo(Expression expr, Bindings bindings, Environment environment, boolean ignoreLexicalStuff) {
        if (this == expr)
            return true;

        // Two dereferences match when their container and index children match pairwise.
        if (expr instanceof LoopExpression)
            return childrenEqual(expr, bindings, environment, ignoreLexicalStuff);
        else
            return false;
    }

    public String getTypeName() {
        return DEREFERENCE_NAME;
    }
}
