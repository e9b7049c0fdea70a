package calrira.pattern;

import calrira.expr.ArrayExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.ConditionEvaluator;
import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.Expression;
import calrira.expr.ExpressionSet;
import calrira.expr.IndexedExpressionList;
import calrira.expr.InvalidChildException;
import calrira.expr.SetValue;
import calrira.expr.StringConstant;
import calrira.expr.SymbolExpression;
import calrira.expr.DimensionlessUnitValue;
import calrira.function.DefaultComparator;
import calrira.function.Sorter;
import calrira.function.FunctionCallExpression;
import calrira.function.ValueComparison;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A variety of utility functions for performing symbolic manipulations of
 * expressions.
 */

public class SymbolicUtils {

  private static final boolean DEBUG = false;

    /**
     * Check to see if the entire expression, or any sub-part of it, matches
     * the pattern.
     * @param expr Expression being checked for a match
     * @param patt Pattern to check for
     * @param b Bindings to hold pattern match results
     * @param env Environment to do evaluation in
     */
    public static boolean containsMatch(Expression expr, Expression patt,
				       Bindings b, Environment env)
	throws InvalidChildException {

	// Both the mark and the size are saved so that every binding made by a failed or successful
	// strict attempt is undone before returning or descending, leaving the bindings exactly as the
	// caller passed them.
	int startMark = b.mark();
	int startSize = b.markSize();

	try {
	    // Each pass tries the strict match under the current alternative bindings; nextMatch
	    // advances to the next alternative and the loop ends when none remain.
	    do {
		if (patt.isEquivalentTo(expr, b, env, true)) {
		    return true;
		}
	    } while (b.nextMatch(env));
	} finally {
	    b.restore(startMark);
	    b.restoreSize(startSize);
	}

	// Only reached when the node itself cannot match; children are then searched depth-first, left
	// to right, and the first match anywhere wins.
	final int count = expr.getChildCount();
	for (int i=0; i<count; i++)
	    if (containsMatch(expr.getChild(i), patt, b, env)) return true;

	return false;
    }

  public static boolean notContainsMatch(Expression expr, Expression patt,
				       Bindings b, Environment env)
	throws InvalidChildException {

    return !containsMatch(expr, patt, b, env);
  }

    /**
     * Applies a rule to the expression, restoring the bindings to their
     * current mark afterwards.
     */
    public static Expression applyRules(Expression subject, Expression left,
					Expression right, Expression condition,
					Environment env, Bindings b)
	throws InvalidChildException, ExpressionException {

	final int curMark = b.mark();
	try {
	    return rewriteTerm(subject, left, right, condition, env, b);
	} finally {
	    b.restore(curMark);
	}
    }

    // This method searches an expression once using a rule and attempts to
    // apply the rule, returning the modified expression.  This
    // method returns the original expression if the rule could not be applied.
    private static Expression rewriteTerm(Expression subject, Expression left,
					  Expression right,
					  Expression condition,
					  Environment env,
					  Bindings b)
	throws InvalidChildException, ExpressionException {

        // The strict whole-tree search runs first as a cheap filter, so a subject with no possible
        // match anywhere is returned as the very same object.
        if (!containsMatch(subject, left, b, env)) return subject;

	// The size is restored once after all alternatives have been tried, while each alternative
	// restores its own mark, so bindings never leak between alternatives.
	int startSize = b.markSize();

	try {

	    // Do a simple term match
	    do {
		int mark = b.mark();

		try {
		    if (left.isEquivalentTo(subject, b, env, false)) {
			// Here is where we make sure that the expression meets
			// the conditions for transformation.
			if (condition == null) {
			    return substitute(right, env, b);
			} else {
			    Object markedArgs = null;

			    // The condition sees the bindings from the match; argsMark is restored afterwards
			    // so that bindings made while substituting or evaluating it do not persist.
			    final int argsMark = b.mark();
			    final Expression newCondition = substitute(condition,
					    env, b);

			    try {
				if (ConditionEvaluator.isTrue(env, newCondition.
							evaluate(env))) {
				    return substitute(right, env, b);
				}
			    } catch (ExpressionException
						err) {
				// A condition that fails to evaluate is reported and treated as a failed rule, so
				// the subject comes back unchanged rather than the exception propagating.
				env.outputln("Exception when evaluating " +
					 "condition in rule.  Rule was:\n" +
					 "   " + env.format(newCondition)
					 + "\n   " + err);
				return subject;
			    } finally {
				b.restore(argsMark);
			    }
			}
		    }
		} finally {
		    b.restore(mark);
		}
	    } while (b.nextMatch(env));
	} finally {
	    b.restoreSize(startSize);
	}

	// The node itself did not rewrite, so each child is rewritten independently, each with its own
	// binding mark so one child's bindings cannot affect its siblings.
	final int count = subject.getChildCount();
	Expression term;
	ArrayExpression newChildren = null;
	boolean modified = false;
	for (int i=0; i<count; i++) {
	    int mark = b.mark();
	    try {
		term = subject.getChild(i);

		Expression replacement = rewriteTerm(term, left, right,
				 condition, env, b);

		// Identity comparison is how a rewrite is detected, since rewriteTerm returns the very
		// same object when nothing applied.
		if (replacement != term) {
		    modified = true;
		    // The new child list is built lazily: on the first changed child, the unchanged
		    // children before it are copied in. For example, if only child 2 of 4 changes,
		    // children 0 and 1 are copied, then the replacement, then child 3.
		    if (newChildren == null) {
			newChildren = new ArrayExpression(count);
			for (int j=0; j<i; j++) {
			    newChildren.addChild(subject.getChild(j));
			}
		    }
		    newChildren.addChild(replacement);
		} else {
		    if (newChildren != null) newChildren.addChild(term);
		}
	    } finally {
		b.restore(mark);
	    }
	}

	// Returning the original object when nothing changed lets callers use identity to detect that
	// no rewrite happened.
	if (!modified) {
	    return subject;
	}
	else
	    return ExpressionConstructors.construct(subject.getTypeName(),
			    newChildren, env);
    }


    /**
     * Check to see if the expression contains any pattern variables
     * anywhere within it.
     */
    public static boolean containsVariable(Expression expr)
	throws InvalidChildException {

	// Any Pattern node counts as a variable, including FunctionPattern and MultiPattern
	// subclasses.
	if (expr instanceof Pattern) return true;

	int count = expr.getChildCount();
	for (int i=0; i<count; i++) {
	    if (containsVariable(expr.getChild(i))) {
		return true;
	    }
	}

	return false;
    }


    // Substitutes the values for pattern variables that are found within the
    // expression.  If the expression does not contain any variables, the
    // original expression is returned.
    static Expression substitute(Expression expr, Environment env,
					 Bindings b)
	throws ExpressionException, InvalidChildException {

	// Variable-free subtrees are shared rather than rebuilt.
	if (!containsVariable(expr)) {
	    return expr;
	}

	// A function pattern takes only the function name from its binding; the arguments come from
	// substituting the pattern's own argument patterns.
	if (expr instanceof FunctionPattern) {
	    FunctionPattern fp = (FunctionPattern) expr;

	    Expression f = b.get(fp.getSymbol());
	    if (f != null && f instanceof FunctionCallExpression) {
		String name = ((FunctionCallExpression) f).getFunctionName();

		ArrayExpression subChildren = substituteChildren(
			       fp.getArgumentsPattern(), env, b);
		return new FunctionCallExpression(name, subChildren);
	    } else {
		return expr;
	    }
	} else if (expr instanceof Pattern) {
	    Expression c = b.get(((Pattern) expr).getSymbol());

	    // An unbound variable stays in the result as the pattern itself.
	    if (c == null) {
		return expr;
	    } else {
		return c;
	    }
	} else {
	    // Composite nodes are rebuilt by type name from their substituted children.
	    return ExpressionConstructors.construct(expr.getTypeName(),
			    substituteChildren(expr, env, b), env);
	}
    }

    private static ArrayExpression substituteChildren(Expression expr,
		     Environment env, Bindings b)
	throws ExpressionException, InvalidChildException {

	int count = expr.getChildCount();

	ArrayExpression newChildren = new ArrayExpression(count);
	for (int i=0; i<count; i++) {
	    Expression oldChild = expr.getChild(i);
	    if (containsVariable(oldChild)) {
		newChildren.addChild(substitute(oldChild, env, b));
	    } else {
		newChildren.addChild(oldChild);
	    }
	}

	return newChildren;
    }

    /**
     * Check to see if the expression contains any SymbolExpressions
     * anywhere within it.
     */
    public static boolean containsSymbol(Expression expr)
	throws InvalidChildException {

	if (expr instanceof SymbolExpression) return true;

	int count = expr.getChildCount();
	for (int i=0; i<count; i++) {
	    if (containsSymbol(expr.getChild(i))) {
		return true;
	    }
	}

	return false;
    }


    /**
     * Sorts the children of the given IndexedExpressionList if they are not
     * already in ascending order.  If the children cannot be compared or
     * sorted, the list is left as it is.
     */
    public static void sortArguments(IndexedExpressionList arrayObject,
				     Environment env) throws
	InvalidChildException {

	int count = arrayObject.getChildCount();
	// Empty and single-element lists are already ordered.
	if (count <= 1) return;

	Expression oldChild = arrayObject.getChild(0);
	Expression newChild;
	ValueComparison comp = DefaultComparator.INSTANCE;
	boolean inOrder = true;

	// A linear check avoids calling the sorter on lists that are already ascending; equal
	// neighbours count as ordered.
	try {
	    for (int i = 1; i<count; i++) {
		newChild = arrayObject.getChild(i);
		if (comp.compare(oldChild, newChild,
				 env, null) > 0) {
		    inOrder = false;
		    break;
		}

		oldChild = newChild;
	    }
	} catch (ExpressionException err) {
	    // Unorderable children are left as they are.
	    return;
	}

	if (!inOrder) {
	    // A failure while sorting is ignored. Whether the list may be partly reordered at that
	    // point depends on the sorter.
	    try {
		Sorter.sort(arrayObject,
				      DefaultComparator.INSTANCE,
				      env, null);
	    } catch (ExpressionException err) {}
	}
    }

    /** Expands a rule containing a MultiPattern into all of the rules
	obtained by substituting each of the MultiPattern's alternatives,
	recursively.  Returns the resulting rules. */
    public static Vector expandAll(RewriteRule rule, Environment env)
	throws InvalidChildException, ExpressionException {

	Vector results = new Vector();
	// A single set of bindings is shared by the whole recursive expansion; each step restores its
	// own mark.
	Bindings b = new MatchState();
	return expandInto(rule, results, b, env);
    }

    /** This is a private method used to implement expandAll(). */
    private static Vector expandInto(RewriteRule rule,
				     Vector results,
				     Bindings b, Environment env)
	throws InvalidChildException, ExpressionException {

	// Only the first MultiPattern is replaced on each call; the recursion on each new rule expands
	// any that remain, so a rule with multiple MultiPatterns produces the cross product of their
	// alternatives.
	MultiPattern mp = findRuleNode((Expression) rule);

	if (mp == null) {
	    results.addElement(rule);
	    return results;
	}

	Expression left  = mp;
	int count = mp.getChildCount();
	for (int i=0; i<count; i++) {
	    Expression right = mp.getChild(i);

	    Expression newRule;

	    int mark = b.mark();
	    try {
		newRule = applyRules(rule, left, right, null, env, b);
	    } finally {
		b.restore(mark);
	    }

	    // For a non-pattern alternative after the first, occurrences of the first alternative
	    // elsewhere in the rule are also replaced with this one. Binding is switched off on that
	    // first alternative so that it matches without recording a binding.
	    if (!(right instanceof Pattern) && (i != 0)) {

		// Substitute this alternative for the first one as well,
		// with binding disabled on the first alternative.
		AnythingPattern subAp = (AnythingPattern) mp.getChild(0);
		int mark2 = b.mark();
		try {
		    // The flag is cleared inside the try; if applyRules throws, binding stays disabled on
		    // this shared pattern.
		    subAp.setBindingDisabled(true);
		    newRule = applyRules((Expression) newRule, subAp, right, null,
			    env, b);
		    subAp.setBindingDisabled(false);
		} finally {
		    b.restore(mark2);
		}
	    }

	    expandInto((RewriteRule) newRule, results, b, env);
	}

	return results;
    }

    /** This returns the rule instance from a composite
	pattern.  If there is more than one composite found, this
	will return the first one it finds.
	@returns Instance of expression, or null if the Expression
		contains no rules  */
    public static MultiPattern findRuleNode(Expression expr)
	throws InvalidChildException {

	if (expr instanceof MultiPattern) return (MultiPattern) expr;

	int count = expr.getChildCount();
	Expression child;
	for (int i=0; i<count; i++) {
	    child = expr.getChild(i);
	    MultiPattern r = findRuleNode(child);
	    if (r != null) return r;
	}

	return null;
    }


    /** Recursively descends an Expression and returns the names of all
     * symbols found within it, as a set of strings. */
    public static ExpressionSet getSymbols(Expression expr) {

	SetValue freeVars = new SetValue();
	collectSymbols(expr, freeVars);

	return freeVars;
    }

	
	/** Private method used to implement getSymbols(). */
    private static void collectSymbols(Expression expr, ExpressionSet vars) {
	if (expr instanceof SymbolExpression) {
	    // Names are stored as strings, so distinct symbol objects with the same name collapse into
	    // one set entry.
	    vars.add(new StringConstant(((SymbolExpression) expr).getName()));
	} else {
	    int count = expr.getChildCount();
	    try {
		for (int i=0; i<count; i++)
		    collectSymbols(expr.getChild(i), vars);
	    } catch (InvalidChildException err) {
		System.err.println("SymbolicUtils.getSymbols() got InvalidChildException:\n  " + err);
	    }

	}
    }


    /** Recursively descends an Expression and returns all symbols found
     * within it, as a set of SymbolExpressions. */
    public static ExpressionSet getSymbolObjects(Expression expr) {

	SetValue freeVars = new SetValue();
	collectSymbolObjects(expr, freeVars);

	return freeVars;
    }

	
    /** Private method used to implement getSymbolObjects(). */
    private static void collectSymbolObjects(Expression expr, ExpressionSet vars) {
	if (expr instanceof SymbolExpression) {
	    vars.add( (SymbolExpression) expr );
	} else {
	    int count = expr.getChildCount();
	    try {
		for (int i=0; i<count; i++)
		    collectSymbolObjects(expr.getChild(i), vars);
	    } catch (InvalidChildException err) {
		System.err.println("SymbolicUtils.getSymbolsAsSymbols() got InvalidChildException:\n  " + err);
	    }

	}
    }


	
    /** Searches for all function calls in the given expression,
	recursively. */
    public static ExpressionSet getFunctionCalls(Expression expr) {

	SetValue funcCalls = new SetValue();
	collectFunctionCalls(expr, funcCalls);

	return funcCalls;
    }


	
    /** Private method used to implement getFunctionCalls(). */
    private static void collectFunctionCalls(Expression expr, ExpressionSet vars) {
	// Nested calls inside an argument of a function call are not collected, because recursion
	// stops at the first call found.
	if (expr instanceof FunctionCallExpression) {
	    vars.add((FunctionCallExpression) expr);
	} else {
	    int count = expr.getChildCount();
	    try {
		for (int i=0; i<count; i++)
		    collectFunctionCalls(expr.getChild(i), vars);
	    } catch (InvalidChildException err) {
		System.err.println("SymbolicUtils.getFunctionCalls() got InvalidChildException:\n  " + err);
	    }

	}
    }


    /** This takes an expression and recursively descends the tree and
     * finds all symbols in the expression.  For each occurrence of a
     * symbol, its depth in the tree is added to that symbol's complexity.
     * For each symbol it creates a two-element ArrayExpression containing
     * a StringConstant with the name of the symbol and the complexity.
     * Finally, it returns an ArrayExpression containing all of these
     * pairs, sorted by complexity. */
    public static IndexedExpressionList getSymbolsByComplexity(Expression expr,
							      Environment env) {

	Hashtable symbolsTable = new Hashtable();
	// The root is at level 0, so a symbol that is the whole expression gets complexity 0. In
	// a+b*a, the symbol a scores 1+2=3 and b scores 2.
	collectComplexity(expr, symbolsTable, 0, env);

	ArrayExpression ret = new ArrayExpression(symbolsTable.size());

	// Hashtable order is arbitrary; the sort below fixes the final order.
	Enumeration e = symbolsTable.keys();
	while (e.hasMoreElements()) {
	    String name = (String) e.nextElement();

	    CompositeExpression pair = new ArrayExpression(2);

	    pair.addChild(new StringConstant(name) );
	    pair.addChild(DimensionlessUnitValue.valueOf( (Integer) symbolsTable.get(name) ));

	    ret.addChild(pair);
	}

	// Now we sort the resulting list

	try {
	    Sorter.sort(ret, ComplexityComparator.INSTANCE, env, null);
	} catch (ExpressionException err) {
	    env.outputln("Unexpected ExpressionException in getSymbolsByComplexity.\n" + err);
	}

	return ret;
    }

    /** Private method used to implement getSymbolsByComplexity(). */
    private static void collectComplexity(Expression expr, Hashtable symbolsTable,
					  int level, Environment env) {
	if (expr instanceof SymbolExpression) {
	    String name = ( (SymbolExpression) expr).getName();

	    int count = 0;

	    Integer curCount = (Integer) symbolsTable.get(name);
	    if (curCount != null) count = curCount.intValue();

	    // We need to increase the count by the current level of the tree

	    symbolsTable.put(name, new Integer(count + level));
	} else {
	    int count = expr.getChildCount();
	    try {
		for (int i=0; i<count; i++) {
		    collectComplexity(expr.getChild(i), symbolsTable, level+1, env);
		}
	    } catch (InvalidChildException err) {
		System.err.println("SymbolicUtils.getSymbolsByComplexity() got InvalidChildException:\n  " + err);
	    }
	}
    }


}
