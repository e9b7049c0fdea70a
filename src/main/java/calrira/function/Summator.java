/*
 * Sums the elements of an expression. Indexed lists are added in a single combined expression,
 * enumerables are read through an iterator and summed in batches, and any other expression is
 * returned unchanged. Dimension and rational-arithmetic failures are rethrown as the expression
 * package's own exceptions, which carry the source being summed.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.errors.DimensionException;
import calrira.expr.AddExpression;
import calrira.expr.ArrayExpression;
import calrira.expr.DimensionMismatchException;
import calrira.expr.DivisionByZeroException;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;
import calrira.expr.ExpressionIterator;
import calrira.expr.IndexedExpressionList;

public class Summator {
  public static Expression sum(Expression x, Expression initialValue, Environment env) throws ExpressionException, InvalidChildException {
    if (x instanceof IndexedExpressionList) return sumList((IndexedExpressionList)x, initialValue, env);
    if (x instanceof Enumerable) return sumEnum((Enumerable)x, initialValue, env);
    return x;
  }

  private static Expression sumList(IndexedExpressionList list, Expression initialValue, Environment env) throws ExpressionException, InvalidChildException {
    int length = list.getChildCount();
    // An empty list yields initialValue. A single element is returned as is, without being
    // evaluated through AddExpression.
    if (length == 0) return initialValue;
    if (length == 1) return list.getChild(0);
    try {
      return AddExpression.combine(list, env).evaluate(env);
    } catch (DimensionException iude) {
      throw new DimensionMismatchException("Summator.sumList: error in summation", iude, list, env);
    } catch (AbstractRationalException rde) {
      throw new DivisionByZeroException(rde.getMessage(), list);
    }
  }

  private static Expression sumEnum(Enumerable enumerable, Expression initialValue, Environment env) throws ExpressionException, InvalidChildException {
    ExpressionIterator enumeration = null;
    try {
      enumeration = enumerable.getEnumeration(env);

      Expression expr;

      ArrayExpression partialList = null;
      Expression partialComputation = null;
      int partialListSize = 0;
      // Batching bounds the size of each AddExpression. After 1000 items, the batch is evaluated
      // and its result becomes the first child of the next batch, so later batches can hold up to
      // 1001 children.
      while ((expr = enumeration.getNext(env)) != null) {
        if (partialList == null) {
          partialList = new ArrayExpression(1);
          if (partialComputation != null) {
            // If we have a partial computation, use that as the first element.
            partialList.addChild(partialComputation);
            partialComputation = null;
          }
        }
        partialList.addChild(expr);

        // If we hit a threshold, do a partial computation.
        if ((++partialListSize) == 1000) {
          partialComputation = AddExpression.combine(partialList, env).evaluate(env);
          partialList = null;
          partialListSize = 0;
        }
      }

      // Now we're done with the entire iteration.
      if (partialList != null) {
        partialComputation = AddExpression.combine(partialList, env).evaluate(env);
      }

      // partialComputation is still null only when the enumeration produced no items at all.
      if (partialComputation == null) {
        return initialValue;
      }
      else {
        return partialComputation;
      }
    } catch (DimensionException iude) {
      throw new DimensionMismatchException("Summator.sumEnum: error in summation", iude, enumerable, env);
    } catch (AbstractRationalException rde) {
      throw new DivisionByZeroException(rde.getMessage(), enumerable);
    } finally {
      // The iterator is disposed on every exit, including exceptions. The null check covers the
      // case where getEnumeration itself threw.
      if (enumeration != null) {
        enumeration.dispose();
      }
    }
  }

}
