/*
 * Three-argument startsWith: tests whether the second string appears in the first at an integer
 * offset, delegating the test to TextUtils.startsWithAt and wrapping the boolean with
 * BooleanValues.of.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.text.TextUtils;

/**
 * Return true if the first string starts with the second string, and
 * starts at the given position.
 */
class StartsWithAtFunction extends AbstractThreeArgFunction
{
   private final BuiltinFunctions outer;
   
   StartsWithAtFunction(BuiltinFunctions outer, boolean flag) throws ArgumentException { super(flag); this.outer = outer; } 
   protected Expression doMethod(Environment env, Expression v1, Expression v2, Expression v3) throws ExpressionException
   {
      try
      {
         if ((v1 instanceof StringExpression) && (v2 instanceof StringExpression))
         {
            // The offset is converted only after both strings are confirmed, so a non-string
            // argument never produces the integer error, only the general one below.
            int offset = BuiltinFunctions.asInt(v3);
            return BooleanValues.of(TextUtils.startsWithAt(((StringExpression) v1).getText(),
                                                                          ((StringExpression) v2).getText(), offset));
         }
      }
      catch (ConformalityError err) 
      {
         // Caught only from the offset conversion, so this message always concerns the third
         // argument.
         throw new ArgumentException("startsWith[str,prefix, pos]: pos must be an integer.", v3);
      }
      
      
      // Reached whenever either of the first two arguments is not a string; the offset is not
      // examined in that case.
      throw new ArgumentException("First two arguments to startsWith[str,prefix, pos] must be strings, and pos must be an integer", v1);
   }
} // end of anonymous class
