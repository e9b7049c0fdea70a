package calrira.pattern;

import calrira.expr.ArrayExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;

import java.util.Vector;

/**
 *  <p> A NamedPatternList is a list of <CODE>Rule</CODE> objects and
 *  their conditional clauses which are evaluated against the target expression
 *  in sequential order.  Once a single rule applies, the rules processing
 *  stops and evaluation returns with the rule applied.
 *  <p>
 *  The list carries a name.
 *
 * @see RewriteRule
 */

public class NamedPatternList
	implements RuleGroup
{
	/**
	 * Used only through getName().
	 */
	private String name;
	
	private final static boolean VERBOSE = false;

	/* The list of patterns (and their rules) which rewrite expressions matching
	   the patterns into a (hopefully) more canonical form. */
	private Vector clauses;


	public NamedPatternList(String name)
	{
		this.name = name;
		clauses = new Vector();
	}


	public String getName()
	{
		return name;
	}


	/**
	 *  Adds a rule to this list.
	 */
	public void addRule(RewriteRule rule)
	{
		// Rules are tried in the order they were added.
		clauses.addElement(rule);
	}


	/**
	 *  Applies the rules in order to <CODE>e</CODE> and returns after the
	 *  first rule that changes it.
	 */
	public Expression apply(
		Expression e,
		Bindings bindings,
		boolean wantTrace,
		boolean traceRules,
		ArrayExpression result,
		Environment env)
	throws InvalidChildException, ExpressionException
	{
		int count = clauses.size();
		Expression expr = e;

		// Loop over clauses
		for (int i=0; i<count; i++)
		{
			RewriteRule clause = (RewriteRule) clauses.elementAt(i);

			Expression pattern  = clause.getPattern();
			Expression rewrite  = clause.getReplacement();
			Expression cond     = clause.getCondition();
			
			// The rule is judged to have applied by reference comparison, so applyRule must return
			// the same object when nothing changed.
			Expression lastExpr = expr;
			
			// Bindings made while trying this rule are always undone, even if applyRule throws, so
			// they cannot leak into the next rule.
			int bindingsMarker = bindings.mark();
			try
			{
				expr = SymbolicUtils.applyRules(expr, pattern, rewrite, cond,
				                                env, bindings);
			}
			finally
			{
				bindings.restore(bindingsMarker);
			}

			if (lastExpr != expr)
			{
				if (wantTrace)
				{
					if (traceRules)
					{
						// With rule tracing, each entry is a [result, rule] pair. Otherwise only
						// the result is added.
						CompositeExpression ce = new ArrayExpression(2);
						ce.addChild(expr);
						ce.addChild(clause);
						result.addChild(ce);
					}
					else
						result.addChild(expr);
				}
				
				
				// Only the first rule that applies is used, and later rules are not tried.
				return expr;
			}
		}

		return expr;
	}
}
