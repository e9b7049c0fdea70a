package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalSupport;
import calrira.expr.ArgumentException;
import calrira.expr.DimensionlessUnitValue;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.expr.BasicUnitExpression;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * Computes the arc angle of a rectangular vector.
 */
public class ArcTangent2Function extends BinaryFunction {

   /**
    * The Unit value (lazily loaded) that represents the radian units.
    */
   private Unit radianUnit = null;
   
   /**
    * The Unit string name that represents radians.
    */
   private static final String RADIAN_NAME = "radian";

   public ArcTangent2Function() {
      super(true);
   }


   /**
     Evaluates the result for two arguments.
   */

   public Expression doMethod( Environment env,
                            Expression arg1,
                            Expression arg2 ) throws ExpressionException 
   {
      UnitExpression xexp;
      UnitExpression yexp;

      if (!(arg1 instanceof UnitExpression))
         throw new ArgumentException("Bad argument", arg1);

      if (!(arg2 instanceof UnitExpression))
         throw new ArgumentException("Bad argument", arg2);
      
      // Find the radian unit if we don't already have it.
      if (radianUnit == null) {
         // The radian unit is looked up once and cached, so later calls skip the unit manager.
         loadRadianUnit(env);
      }

      xexp = (UnitExpression) arg1;
      yexp = (UnitExpression) arg2;

      // Both arguments were checked above, so these casts cannot fail; the result is the angle
      // expressed in radians.
      return BasicUnitExpression.of( atan2Units(xexp.getUnit(), yexp.getUnit(), radianUnit, env) );
   }

   /**
    * Computes atan2 of the scales of <code>arg1</code> and
    * <code>arg2</code>, expressed in the given radian unit.
    * 
    * <code>arg1</code> and <code>arg2</code> must be "conformable", that is,
    * dimensionally consistent with each other.
    */
   public static Unit atan2Units(Unit arg1, Unit arg2, Unit radian, Environment env) 
      throws ExpressionException 
   {
      
         // atan2 of two values is only meaningful when both carry the same dimensions, for example
         // two lengths.
         if (!UnitMath.areConformal(arg1, arg2)) {
            throw new ArgumentException("atan2: arguments must be of same unit type.", null);
         }

         try {
            return UnitMath.multiply( DimensionlessUnitValue.valueOf(
               IntervalSupport.arctan2(arg1.getScale(), arg2.getScale())
            ), radian );
            
         } catch (AbstractRationalException e) {
            // Interval or rational arguments the numeric library cannot handle are reported as
            // argument errors.
            throw new ArgumentException("arctan[x,y] not yet implemented for these arguments: " +
               e.getMessage(), null);
         }
   }
   
   /**
    * The null check is repeated inside the lock so that two threads racing here perform the lookup
    * only once.
    */
   private synchronized void loadRadianUnit(Environment env) {
      if (radianUnit != null)
         return;
      
      radianUnit = env.getUnitManager().getUnit(RADIAN_NAME);
   }
}
