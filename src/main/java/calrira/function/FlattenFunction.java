package calrira.function;

import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;

/**
 * Method that recursively flattens all arrays in an expression.  If its
 * argument is not a list, it is first converted to one.
 *
 * It does not evaluate elements, but walks the tree to flatten the array
 * structure.
 */
class FlattenFunction extends ElementwiseFunction {
  /**
   * Stored from the constructor but never read in this class.
   */
  private final BuiltinFunctions this$0;

  FlattenFunction(BuiltinFunctions indexes, boolean flag) throws ExpressionException {
    super(flag);
    this.this$0 = indexes;
  }

  protected Expression applyElement(Environment environment, Expression e) throws ExpressionException {
    if (!(e instanceof IndexedExpressionList)) {
      // This conversion must come first, because the cast below relies on e being an
      // IndexedExpressionList.
      e = ArrayUtils.toList(e, environment);
    }
    // The initial capacity covers only the top-level count; nested lists make the result grow past
    // it.
    ArrayExpression ret = new ArrayExpression(e.getChildCount());
    flattenInto((IndexedExpressionList)e, ret);
    return ret;
  }

  /**
   * Flattening is depth-first and keeps order, so [1, [2, [3]], 4] becomes [1, 2, 3, 4]. Recursion
   * depth equals nesting depth, and empty sublists contribute nothing.
   */
  private void flattenInto(IndexedExpressionList list, ArrayExpression ret) throws ExpressionException {
    for (int i=0, count=list.getChildCount(); i<count; i++) {
      Expression elem = list.getChild(i);
      // Only IndexedExpressionList children are descended into. Any other element is added as it
      // is, without evaluation.
      if (elem instanceof IndexedExpressionList) {
        flattenInto((IndexedExpressionList)elem, ret);
      } else {
        ret.addChild(elem);
      }
    }
  }
}
