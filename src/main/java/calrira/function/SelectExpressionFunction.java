package calrira.function;

import calrira.expr.ArrayExpression;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionIterator;
import calrira.expr.ConditionEvaluator;
import calrira.expr.IndexedExpressionList;
import calrira.expr.StacklessException;
import calrira.expr.TerminalExpression;
import calrira.expr.UndefinedValue;
import calrira.pattern.Bindings;

/**
 * An enumeration created by a selection function, for example:
 *
 * select["x^2 % 5 == 0", primes[2,100]].
 *
 * Its current status is described by a ExpressionIterator, which traverses the
 * enumeration used as the function's iterator.
 */
public class SelectExpressionFunction extends TerminalExpression implements Enumerable {

  private Enumerable source; // What we enumerate over

  private FunctionDefinition function; // When called, it will return true or
  // false

  private int argumentCount;

  private ArrayExpression arguments;

  private boolean matchResult; // If return result from function equals this,
  // it's a match.

  private Expression selector;

  public SelectExpressionFunction(Enumerable source, FunctionDefinition function,
      Expression selector, boolean matchResult, Environment env) {
    this.source = source;
    this.function = function;
    this.selector = selector;
    this.matchResult = matchResult;

    // The parameter count includes the selector slot, if one is supplied.
    argumentCount = function.getParameterCount();
    arguments = new ArrayExpression(argumentCount);

    try {
      if (selector != null) {
        // The selector always occupies the last parameter; only the slots before it are filled per
        // element, so the count is reduced to exclude it.
        arguments.setElement(argumentCount - 1, selector, env);
        --argumentCount;
      }
    } catch (StacklessException sle) {
      // This should never happen.
      env
          .outputln("SelectExpressionFunction constructor: got unexpected CannotAssignException\n  "
              + sle);
    }
  }

  @Override
  public ExpressionIterator getEnumeration(Environment env)
          throws ExpressionException {
    // Each call builds a fresh iterator with its own argument array, so several traversals of the
    // same selection do not share state.
    return new FunctionEnumeration(source.getEnumeration(env), env);
  }


  public SelectExpressionFunction getSelf(Environment env) {
    return this;
  }

  @Override
  public boolean isConstant() {
    return false;
  }

  @Override
  public boolean isEquivalentTo(Expression o, Bindings bindings, Environment env, boolean approximate) {
    // Equivalent only to itself; two selections over the same source are never merged.
    return (o == this);
  }


  @Override
  public String getTypeName() {
    return "Enumeration";
  }
  @Override
  public Expression evaluate(Environment environment) throws ExpressionException {
    return getSelf(environment);
  }

  /**
   * This class is basically a proxy or decorator to manage the enumeration of
   * the function.
   */
  private class FunctionEnumeration implements ExpressionIterator {
    private ExpressionIterator sourceEnumeration;

    private int argumentCount;

    private ArrayExpression arguments;

    public FunctionEnumeration(ExpressionIterator source, Environment env) {
      this.sourceEnumeration = source;
      // Rebuilt per iterator rather than reusing the outer fields, since getNext writes into this
      // array on every element.
      argumentCount = function.getParameterCount();
      arguments = new ArrayExpression(argumentCount);

      try {
        if (selector != null) {
          arguments.setElement(argumentCount - 1, selector, env);
          --argumentCount;
        }
      } catch (StacklessException sle) {
        // This should never happen.
        env
            .outputln("SelectExpressionFunction.FunctionEnumeration: got unexpected CannotAssignException\n  "
                + sle);
      }
    }

    @Override
    public Expression getNext(Environment env)
            throws ExpressionException {

      // Null after the source is exhausted or disposed; later calls keep returning null without
      // touching the source.
      if (sourceEnumeration == null) {
        return null;
      }

      while (true) {
        // Get the next value:

        Expression nextValue = sourceEnumeration.getNext(env);

        // If it is null, we're finished.  Close and return.
        if (nextValue == null) {
          // The source is disposed as soon as it runs dry, so callers that stop at null need not
          // call dispose.
          sourceEnumeration.dispose();
          sourceEnumeration = null;
          return null;
        }

        // Set the arguments to the function:

        if ((nextValue instanceof IndexedExpressionList)
                && (argumentCount != 1)) {
          final int nvc = nextValue.getChildCount();

          // If there's more than one function argument (other than the
          // selector implicitly provided), spread the arguments.
          for (int i = 0; i < argumentCount && i < nvc; i++) {
            arguments.setElement(i, nextValue.getChild(i), env);
          }

          // If there are more parms in the function than values in the
          // element, fill any remaining spaces with UNDEFINED.
          for (int i = nvc; i < argumentCount; i++) {
            arguments.setElement(i, UndefinedValue.INSTANCE, env);
          }
        } else {
          // Otherwise, just put the next value in the first argument cell.
          // If the function only has one argument, this is correct.
          arguments.setElement(0, nextValue, env);
        }

        // Each element costs one function call; elements are returned only when the truth value
        // equals matchResult, so false selects the rejected ones.
        Expression result = env.getFunctionManager().invokeFunction(function, env,
            arguments, false, null, false);
        boolean resultValue = ConditionEvaluator.isTrue(env, result);

        if (resultValue == matchResult) {
          // We make a match!
          return nextValue;
        }
      } // Continue the while loop unconditionally
    }

    @Override
    public void dispose() {
      if (sourceEnumeration != null) {
        sourceEnumeration.dispose();
        sourceEnumeration = null;
      }
    }
  }

}
