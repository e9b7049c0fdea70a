/*
 * Implements parseInt in base 10, one element at a time. An Enumerable argument is walked with its
 * iterator, and every string in it is parsed into a new array. A single string is parsed directly.
 * The two paths handle unparsable text differently.
 */
package calrira.function;

import calrira.core.CalriraNumber;
import calrira.expr.ArgumentException;
import calrira.expr.CompositeExpression;
import calrira.expr.ArrayExpression;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionIterator;
import calrira.expr.StringExpression;
import calrira.expr.UndefinedValue;
import calrira.expr.DimensionlessUnitValue;

class ParseIntFunction extends ElementwiseFunction {
   private final BuiltinFunctions outer;

   ParseIntFunction(BuiltinFunctions outer, boolean flag) throws ExpressionException {
      super(flag);
      this.outer = outer;
   }

   protected Expression applyElement(Environment env, Expression element) throws ExpressionException {
      if (element instanceof Enumerable) {
         // The array starts empty and grows through addChild, one number per string, in the order
         // the iterator yields them.
         CompositeExpression result = new ArrayExpression(0);
         ExpressionIterator iter = ((Enumerable)element).getEnumeration(env);

         try {
            Expression e;
            // A null from getNext marks the end of the enumeration.
            while((e = iter.getNext(env)) != null) {
               if (!(e instanceof StringExpression)) {
                  // A single non-string member aborts the whole array. The finally block still
                  // disposes of the iterator.
                  throw new ArgumentException("Argument to parseInt must be a string or array of strings.", e);
               }

               // In this path a NumberFormatException from parseRadix is not caught, so it
               // propagates out of the call instead of becoming UndefinedValue.
               result.addChild(DimensionlessUnitValue.valueOf(CalriraNumber.parseRadix(((StringExpression)e).getText(), 10)));
            }
         } finally {
            // dispose runs whether the loop ends normally or throws, so the iterator is always
            // released.
            iter.dispose();
         }

         return result;
      }

      // Anything that is neither an Enumerable nor a string reaches this check and throws.
      if (!(element instanceof StringExpression)) {
         throw new ArgumentException("Argument to parseInt must be a string or array of strings.", element);
      } else {
         try {
            return DimensionlessUnitValue.valueOf(CalriraNumber.parseRadix(((StringExpression)element).getText(), 10));
         } catch (NumberFormatException ex) {
            // For a lone string that fails to parse, a message is printed to standard output and
            // the result is UndefinedValue, not an error.
            System.out.println("parseInt[x] passed non-integer argument " + env.format(element));
            return UndefinedValue.INSTANCE;
         }
      }
   }

   public boolean isLazy() {
      return true;
   }
}
