/*
 * Function applied to each element that returns the operator symbol of each element, as given by
 * MathFunctionSource.getOperatorSymbol. The constructor passes only its flag to the superclass.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;

class GetOperatorSymbolFunction extends ElementwiseFunction {
   GetOperatorSymbolFunction(MathFunctionSource parent, boolean flag) {
      super(flag);
   }

   protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException, ExpressionException3 {
      // Per-element operator symbol, delegated to MathFunctionSource.getOperatorSymbol.
      return MathFunctionSource.getOperatorSymbol(expression);
   }
}
