package calrira.expr;

import calrira.pattern.Bindings;

/**
 *  This represents a loop over the elements of a sequence.
 */
public class ForLoop extends CompositeExpression {

    // The keyword used in the object language.
    public static final String KEYWORD = "for";

    private String[] loopVariables;

    private boolean destructuring;

    private String label;

    /**
     * This constructor is used in the non-destructuring case.
     */
    public ForLoop(String varName, Expression sequence,
                    Expression body, String label) {

        // The label, when present, becomes a fourth child so that it is part of the tree.
        super(label == null ? 3 : 4); // There are three or four children

        super.addChild(new SymbolExpression(varName));
        super.addChild(sequence);
        super.addChild(body);

        this.label = label;

        if (label != null)
            super.addChild(new StringConstant(label));

        // In non-destructuring case just have one loop variable
        loopVariables = new String[1];
        loopVariables[0] = varName;

        destructuring = false;
    }


    /**
     * This constructor is used in the destructuring case.
     */
    public ForLoop(IndexedExpressionList varExpr, Expression sequence,
                    Expression body, String label) {
        super(label == null ? 3 : 4); // There are three or four children

        // Loop variables are read from this list below; a non-symbol entry leaves a null name in
        // its slot.
        super.addChild((Expression) varExpr);
        super.addChild(sequence);
        super.addChild(body);

        this.label = label;

        if (label != null)
            super.addChild(new StringConstant(label));

        destructuring = true;

        // Add each of the children of the expression as loop variables.
        int len = varExpr.getChildCount();
        loopVariables = new String[len];

        try {
            for (int i = 0; i < len; i++) {
                Expression symbol = varExpr.getChild(i);
                if (symbol instanceof SymbolExpression)
                    loopVariables[i] = ((SymbolExpression)symbol).getName();
                else
                    System.out.println("ForLoop:  argument not a symbol");
            }
        }
        catch (InvalidChildException ic) {
            System.out.println("ForLoop:  Unexpected child count.");
        }
    }




    /**
     * Evaluates the body once for each element of the sequence, binding the
     * loop variables in a new context frame.  Returns VoidValue.VOID.
     */
    public Expression evaluate(Environment env) throws ExpressionException {

        // Get the sequence expression (i.e. what we're looping over) and
        // evaluate it.
        Expression sequence = getChild(1).evaluate(env);
        // Looping over an undefined value is a no-op instead of an error.
        if (sequence == UndefinedValue.INSTANCE) {
            return VoidValue.VOID;
        }

        if (!(sequence instanceof Enumerable))
            throw new ArgumentException("ForLoop:  not a "
                                        + "EnumeratingExpression: "
                                        + env.format(sequence), this);

        ExpressionIterator iter =
                ((Enumerable)sequence).getEnumeration(env);

        Expression body = getChild(2);

        // A non-destructuring loop assigns each item to the single loop
        // variable.
        if (!destructuring)
            return iterateOver(env, iter, body);

        // Array of loop variable value holders, from left to right in for loop.
        ValueHolder[] valueHolders;

        // A destructuring list with zero names leaves valueHolders null, and the first non-list
        // item would then fail on valueHolders[0].
        final int numItems = loopVariables.length;

        if (numItems > 0)
            valueHolders = new ValueHolder[numItems];
        else
            valueHolders = null;

        ContextFrame iterationContext = new ContextFrame();

        // A fresh frame scopes loop variables to this loop; it is removed in finally even when the
        // body throws.
        env.addContextFrame(iterationContext, false);
        try {
            // Initialize all symbols.
            for (int i = 0; i < numItems; i++) {
                // Symbols are defined once and their holders reused, so each iteration only
                // updates values.
                valueHolders[i] = env.setSymbolDefinition(loopVariables[i],
                                                          UndefinedValue.INSTANCE);
            }


            Expression item;

            while ( (item = iter.getNext(env)) != null) {

                // A list item is spread across the variables in order; missing positions get
                // UndefinedValue and extra list entries are ignored, e.g. [a,b,c] over items [1,2]
                // gives a=1, b=2, c undefined.
                if (item instanceof IndexedExpressionList) {

                    // The number of entries in the list.
                    final int numListItems = item.getChildCount();

                    // Loop over each item and assign it to each loop variable
                    // in turn.
                    for (int j = 0; j < numItems; j++) {
                        // Assign to each loop variable in turn.
                        if (j < numListItems) {
                            valueHolders[j].setValue(item.getChild(j));
                        } else {
                            valueHolders[j].setValue(UndefinedValue.INSTANCE);
                        }
                    }
                } else {
                    // Assign to the first item.
                    valueHolders[0].setValue(item);

                    // Assign others to UndefinedValue.INSTANCE
                    for (int j = 1; j < numItems; j++) {
                        valueHolders[j].setValue(UndefinedValue.INSTANCE);
                    }
                }

                // evaluate statements in loop
                try {
                    // An unlabeled next or one matching this loop's label continues; other labels
                    // propagate to an outer loop. Break works the same way but ends the loop.
                    body.evaluate(env);
                } catch (NextWithoutLoopException nwe) {
                    // See if the label is what we're looking for.
                    String target = nwe.getLabel();
                    if (target == null) {
                        // Nothing more to do!
                    } else {
                        if (target.equals(label)) {
                            // Found the label!  We can continue execution.
                        } else {
                            // Re-throw
                            throw nwe;
                        }
                    }
                } catch (BreakException brke) {
                    // See if the label is what we're looking for.
                    String target = brke.getLabel();
                    if (target == null) {
                        // We were broken out of the loop completely!
                        return VoidValue.VOID;
                    } else {
                        if (target.equals(label)) {
                            // Found the label!  We're done.
                            return VoidValue.VOID;
                        } else {
                            // Re-throw
                            throw brke;
                        }
                    }
                }
            }


        } finally {
            // The iterator is disposed on every exit, including break and thrown exceptions.
            env.removeContextFrame();

            if (iter != null) {
                iter.dispose();
                iter = null;
            }
        }

        return VoidValue.VOID;
    }

    private Expression iterateOver(Environment env, ExpressionIterator iter,
                                   Expression body) throws ExpressionException {
        // Same frame and label handling as the destructuring path, but with a single loop
        // variable.
        env.addContextFrame(new ContextFrame(), false);

        try {
            final ValueHolder valueHolder =
                    env.setSymbolDefinition(loopVariables[0],
                                        UndefinedValue.INSTANCE);
            Expression item;
            while ( (item = iter.getNext(env)) != null) {
               valueHolder.setValue(item);

                // evaluate statements in loop
                try {
                    body.evaluate(env);
                } catch (NextWithoutLoopException nwe) {
                    // See if the label is what we're looking for.
                    String target = nwe.getLabel();
                    if (target == null) {
                        // Nothing more to do!
                    } else {
                        if (target.equals(label)) {
                            // Found the label!  We can continue execution.
                        } else {
                            // Re-throw
                            throw nwe;
                        }
                    }
                } catch (BreakException brke) {
                    // See if the label is what we're looking for.
                    String target = brke.getLabel();
                    if (target == null) {
                        // We were broken out of the loop completely!
                        return VoidValue.VOID;
                    } else {
                        if (target.equals(label)) {
                            // Found the label!  We're done.
                            return VoidValue.VOID;
                        } else {
                            // Re-throw
                            throw brke;
                        }
                    }
                }
            }
        } finally {
            env.removeContextFrame();

            if (iter != null) {
                iter.dispose();
                iter = null;
            }
        }

        return VoidValue.VOID;
    }

    public boolean isConstant() {
        return false;
    }

    public boolean isEquivalentTo(Expression expr, Bindings bindings, Environment env, boolean fullSimplification) {
        return this == expr;
    }

    public String getTypeName() {
        return KEYWORD;
    }
}
