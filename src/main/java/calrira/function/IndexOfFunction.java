/*
 * Searches for one string inside another from the beginning. It delegates to TextUtils.indexOfFrom
 * with position 0 and returns the int it yields as a dimensionless value.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.DimensionlessUnitValue;
import calrira.text.TextUtils;

/**
 * Return the index of one string inside another, or -1 if the 
 * result isn't found.
 */
class IndexOfFunction extends BinaryFunction
{
   private final BuiltinFunctions outer;
   
   IndexOfFunction(BuiltinFunctions outer, boolean flag) throws ArgumentException { super(flag); this.outer = outer; } 
   protected Expression doMethod(Environment env, Expression v1, Expression v2) throws ExpressionException
   {
      if ((v1 instanceof StringExpression) && (v2 instanceof StringExpression))
      {
         // A start of 0 gives the same search that IndexOfFromFunction performs when it is given
         // an explicit start of 0.
         return DimensionlessUnitValue.ofInt(TextUtils.indexOfFrom(((StringExpression) v1).getText(),
                                                                     ((StringExpression) v2).getText(), 0));
      }
      else
      {
         // A non-string in either position is reported against the first argument.
         throw new ArgumentException("Both arguments to indexOf[str, substr] must be strings.", v1);
      }
   }
} // end of anonymous class
