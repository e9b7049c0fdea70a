/*
 * Renders a ComplexArray2D as an image at its own size, with a log-scale flag chosen by the
 * caller. doMethod casts the receiver and passes the flag to toLogImage. toLogImage evaluates the
 * flag with ConditionEvaluator.isTrue and calls GraphicsUtils.complexArrayToImageWithOptions. It
 * passes width as the column count, height as the row count, and two further options fixed to
 * true.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ConditionEvaluator;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.LocaleException;
import calrira.graphics.GraphicsUtils;
import calrira.graphics.ImageExpression;

class ComplexArray2DToLogImage extends SymbolFunctionAdapter {
  private final ComplexMatrix.MethodTable owner;


      ComplexArray2DToLogImage(final ComplexMatrix.MethodTable owner, final boolean isSpecial) throws ArgumentException {
        super(isSpecial);
        this.owner = owner;
      }
    
      protected Expression toLogImage(final Environment environment, final ComplexMatrix arg1, final Expression arg2) throws LocaleException, ArgumentException {
          final int h = arg1.getRowCount();
          final int w = arg1.getColumnCount();
          // Any ExpressionException raised inside this block becomes an ArgumentException saying
          // the flag is not boolean. The method table gives the flag a default of false, so
          // callers may omit it.
          try
          {
              final boolean logscale = ConditionEvaluator.isTrue(environment, arg2);
              return (new ImageExpression(
                  GraphicsUtils.complexArrayToImageWithOptions(arg1, w, h, 
                      true, true, logscale, environment)));
          }
          catch (final ExpressionException e)
          {
              throw new ArgumentException("toLogImage: " + environment.format(arg2) + 
                      " is not of type boolean.", this);
          }
        }
        


          protected Expression doMethod(final Environment environment, final Expression other, final Expression other2) throws ExpressionException {
            return toLogImage(environment, (ComplexMatrix) other, other2);
          }
        }
