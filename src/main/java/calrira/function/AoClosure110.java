package calrira.function;

import calrira.core.BitOperations;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitValue2;
import calrira.errors.ConformalityError;

/**
 * bitNor[n,m] over two integers. The result comes back wrapped as a UnitValue2.
 */
class AoClosure110 extends BinaryFunction
{
   private final BuiltinFunctions2 owner;
   AoClosure110(BuiltinFunctions2 bf2, boolean nodump) throws ArgumentException
   {
      super(nodump);
      owner = bf2;
   }

   protected Expression doFunction(Environment env, Expression arg0, Expression arg1) throws ExpressionException
   {
      // Any ConformalityError from converting either argument becomes an ArgumentException. That
      // message echoes both formatted arguments to the user.
      try
      {
         return UnitValue2.valueOf(BitOperations.nor(
           BuiltinFunctions.asNumber(arg0), BuiltinFunctions.asNumber(arg1)));
      }
      catch (ConformalityError ce)
      {
         throw new ArgumentException("Arguments to bitNor[n,m] must be integers.  " +
           "Arguments were bitNor[" + env.format(arg0) + ", " + env.format(arg1) + "]",
            this);
      }
   }
}
