/*
 * Returns the edit distance between two strings, as computed by
 * EditDistance.levenshteinDistanceTwoRows, wrapped as a dimensionless integer value.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringExpression;
import calrira.expr.DimensionlessUnitValue;
import calrira.text.EditDistance;

class EditDistanceFunction extends BinaryFunction {
   private final BuiltinFunctions outer;

   EditDistanceFunction(BuiltinFunctions outer, boolean flag) throws ArgumentException {
      super(flag);
      this.outer = outer;
   }

   protected Expression doMethod(Environment aEnvironment, Expression s1, Expression s2) throws ArgumentException {
      // The first argument is checked before the second, so when neither is a string the error is
      // attached to s1; non-strings are never converted to text.
      if (!(s1 instanceof StringExpression)) {
         throw new ArgumentException("Arguments to editDistance must be strings.", s1);
      } else if (!(s2 instanceof StringExpression)) {
         throw new ArgumentException("Arguments to editDistance must be strings.", s2);
      } else {
         return DimensionlessUnitValue.ofInt(EditDistance.levenshteinDistanceTwoRows(((StringExpression)s1).getText(), ((StringExpression)s2).getText()));
      }
   }
}
