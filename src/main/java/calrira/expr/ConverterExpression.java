package calrira.expr;

import calrira.date.DateSupport;
import calrira.date.JulianFormatter;
import calrira.errors.ConformalityError;
import calrira.errors.DimensionException;
import calrira.function.NoMatchException;
import calrira.core.AbstractRationalException;
import calrira.core.ConversionException;
import calrira.core.Interval;
import calrira.pattern.Bindings;
import calrira.units.DimensionList;
import calrira.units.DimensionMath;
import calrira.units.EmptyDimensionList;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.util.TimeZone;

/**
 * An expression that handles unit conversions, as in code like "6 feet -> meters".
 */

public class ConverterExpression extends CachingExpression implements Operator {
   public static final String CONVERT_NAME = "convert";

   public ConverterExpression(Expression a, Expression b) {
      super(2);
      addChild(a);
      addChild(b);
   }

   /**
    * Returns the result of evaluating the left side object in terms of the units in the right
    * side object.  This can return null if the conversion is not possible.
    */
   public static String convertValue(Expression left, Expression e2, Environment env)
      throws AbstractRationalException, ExpressionException {

      StringBuffer buf = new StringBuffer();
      Expression right = e2.evaluate(env);
      String tempString=null;      // String to just evaluate and then reparse.

      // A list on the right with a unit on the left produces a mixed-unit breakdown such as "5
      // feet, 3 inches": each entry but the last takes a whole-number count and passes the
      // remainder on, and the last entry converts whatever is left.
      if (right instanceof IndexedExpressionList  && left instanceof UnitExpression) {
         int count = right.getChildCount();

         Unit val = ((UnitExpression)left).getUnit();

         boolean normalChange = true;  // False while leading zero amounts are being skipped.

         // An interval is split into its two bounds, and each bound is converted on its own, so
         // the result looks like "[(low), (high)]".
         if (val.getScale().isInterval()) {   // Will range of values
            Interval interv = (Interval)val.getScale();
            return "["
                   + "("
                   + convertValue(new UnitValue(interv.getLower(), val.getDimensionList()), right, env)
                   + ")"
                   + ", "
                   + "("
                   + convertValue(new UnitValue(interv.getUpper(), val.getDimensionList()), right, env)
                   + ")"
                   + "]";
         }

         for (int i=0; i<count; i++) {
            Unit u2;
            Expression subExpr = right.getChild(i);
            String symbol=null;
            // First, check if we need to deal with symbol resolution.
            if (subExpr instanceof StringExpression) {
               symbol = ((StringExpression)subExpr).getText();

               // A string entry names a symbol and is resolved here. That name is later printed
               // after the amount.
               ValueHolder val2 = env.getSymbolDefinition(symbol, false);

               if (val2 == null)
                  throw new ArgumentException("ConverterExpression: Error: unknown string \"" + symbol + "\" in conversion.",
                                               subExpr);

               subExpr = val2.getValue();
            }
            // Any entry that is not a unit makes the whole breakdown impossible, and null tells
            // the caller that no conversion was done.
            if (!(subExpr instanceof UnitExpression))
               return null;

            u2 = ((UnitExpression)subExpr).getUnit();

            try {
               // If we have a zero as the first value, skip it.
               try {
                  // A zero as the first entry turns on skipping of leading zero amounts, so that
                  // entry is never printed. A non-integer or dimensioned value throws
                  // ConformalityError, which is ignored.
                  if (i==0 && UnitMath.toInt(u2) == 0) {
                     normalChange = false;
                     continue;
                  }
               } catch (ConformalityError ce) {
               }

               if (i<count-1) {
                  // If not on the last test, look for an integer number of things
                  // of the current type, then do the unit in terms of the next-smaller unit.

                  if (i>0 && normalChange)
                    buf.append(", ");

                  // Floor of the quotient gives the whole count. For example, 75 inches against
                  // feet gives floor(6.25) = 6, and 3 inches remain as the new val.
                  Unit val2 = UnitMath.floor(UnitMath.divide(val, u2));
                  val=UnitMath.subtract(val, UnitMath.multiply(val2, u2));

                  // While skipping leading zeros, skip zero amounts as well.
                  if (!normalChange) {
                     // Zero counts are dropped only while still skipping leading zeros. After the
                     // first nonzero amount, a zero count is printed.
                     try {
                        if (UnitMath.toInt(val2) == 0)
                           continue;
                     } catch (ConformalityError ce) {
                     }
                  }

                  normalChange = true;
                  String numStr = env.format(BasicUnitExpression.of(val2));
                  buf.append(numStr);
               } else {
                  // If on the last test, go ahead and do the conversion.

                  // Check for zero conversion
                  try {
                     // A zero as the last entry ends the output with what has been built so far,
                     // with no remainder conversion.
                     if (UnitMath.toInt(u2) == 0)
                        return new String(buf);
                  } catch (ConformalityError ce) {
                  }

                  if (i>0 && normalChange)
                    buf.append(", ");
                  // The recursive call converts the remainder into the last unit. It can return
                  // null, and that null is appended as the text "null".
                  buf.append(convertValue(BasicUnitExpression.of(val), subExpr, env));
               }

               if (symbol != null) {
                  buf.append(" ");
                  buf.append(symbol);
               }
            } catch (DimensionException de) {
               // Non-conformal units anywhere in the breakdown are reported against the whole
               // right-hand expression.
               throw new DimensionMismatchException("Arguments not conformal in conversion.", de, e2, env);
            }
         }

         return new String(buf);
      }

      if (left instanceof UnitExpression) {
         if (right instanceof StringExpression) {
            // A string on the right is parsed as an expression, and the original text is kept so
            // it can be echoed after the number.
            tempString = ((StringExpression)right).getText();

            try {
               // Environment errors pass through unchanged, and every other parse failure becomes
               // an ArgumentException.
               right = env.eval(tempString).evaluate(env);
            } catch (ExpressionException3 ee) {
               throw ee;
            } catch (Exception e) {
               throw new ArgumentException("ConverterExpression:  error in parsing string: " + tempString + ":\n " + e,
                                            right);
            }
         }


         if (right instanceof UnitExpression) {
            Expression computedExpression;

            try {
               // A conversion is the quotient left/right, and it succeeds only when that quotient
               // has no dimensions.
               Expression cbe = OperatorFactory.divide(left, right, env);
               computedExpression = cbe.evaluate(env);
            } catch (ConversionException ae) {
               throw new ArgumentException("Divide by zero", right);
            } catch (DimensionException e) {
               throw new DimensionMismatchException("Conformance exception:", e, right, env);
            } catch (DivisionByZeroException ee) {
               throw (new DivisionByZeroException("Conversion would require dividing by zero: ", right));
            }

            if (computedExpression instanceof UnitExpression) {
               Unit computedUnit = ((UnitExpression)computedExpression).getUnit();

               if (UnitMath.isDimensionless(computedUnit)) {
                  buf.append(env.format(computedExpression));
                  if (tempString != null)
                     buf.append(" " + tempString);
                  return new String(buf);
               } else {
                  // Try for reciprocal conversion as well
                  try {
                     // When the direct quotient keeps dimensions, 1/left is tried against the
                     // right side, so that inverse units such as frequency and period can still
                     // convert, with a warning printed.
                     Expression conformanceException =
                        PairExpression.simplePower(left, env);
                     Expression cbe2 = OperatorFactory.divide(conformanceException, right, env);

                     Expression reciprocalResult = cbe2.evaluate(env);

                     // This cast assumes the reciprocal division gives a unit. Any other type
                     // would throw ClassCastException.
                     if (UnitMath.isDimensionless(((UnitExpression)reciprocalResult).getUnit())) {
                        buf.append(" Warning: reciprocal conversion\n");
                        buf.append(env.format(reciprocalResult));
                        if (tempString != null)
                           buf.append(" " + tempString);
                        return new String(buf);
                     }
                  } catch (DimensionException e) {
                     throw new DimensionMismatchException("Conformance error:", e, right, env);
                  } catch (ArgumentException e) {
                     // Ignore this--just display the conformance error.
                  } catch (ConversionException ae) {
                     // Ignore this--just display the conformance error.
                  } catch (DivisionByZeroException e) {
                     // Ignore this--just display the conformance error.
                  }
                  // Both conversion attempts failed, so a conformance report is built in buf. It
                  // is returned further below because buf is non-empty, unless a function call on
                  // a symbol returns first.
                  buf.append(" Conformance error\n");
                  Unit u1 = ((UnitExpression)left).getUnit();
                  buf.append("   Left side is: " + UnitMath.format(u1, env.getDimensionManager()));
                  DimensionList dl = u1.getDimensionList();

                  buf.append(" (" + env.getDimensionListManager().getDimensionSymbol(dl) + ")\n");

                  Unit u2 = ((UnitExpression)right).getUnit();
                  buf.append("  Right side is: " + UnitMath.format(u2, env.getDimensionManager()));
                  dl = u2.getDimensionList();
                  buf.append(" (" + env.getDimensionListManager().getDimensionSymbol(dl) + ")\n");

                  // The suggestions are based on the dimensions of the failed quotient left/right.
                  String suggestion = getSuggestion(env, computedUnit);

                  if (suggestion != null)
                     buf.append(suggestion);
               }
            }
         }
      } // End UnitExpression case

      // If the left hand side is a Date and the right hand side indicates a timezone, or
      // an output formatting method, change the output formatting.
      if (left instanceof DateValue) {
         // A date on the left can be reformatted by a formatter, a formatter name, a symbol name,
         // or a two-element list of [formatter, timezone name].
         TimeZone destZone = null;
         JulianFormatter destFormatter = null;
         if (right instanceof DateFormatterHolder) {
            destFormatter = ((DateFormatterHolder)right).getDateFormatter();
         } else if (right instanceof StringExpression) {
            destFormatter = env.getDateFormatterManager().getFormatter(((StringExpression)right).getText());
         } else if (right instanceof IndexedExpressionList && right.getChildCount() == 2) {
            Expression rea = right.getChild(0);

            // Look for format on first item in list, then time zone on second item in list
            if (rea instanceof DateFormatterHolder) {
               destFormatter = ((DateFormatterHolder)rea).getDateFormatter();
               rea = right.getChild(1);
               if (rea instanceof StringExpression) {
                  destZone = DateSupport.getTimeZone(((StringExpression)rea).getText());
                  // When the timezone is unknown, a warning is printed and both values are
                  // cleared, so no date formatting happens and the code falls through to the later
                  // cases.
                  if (destZone == null) {
                     // Print a warning and continue on
                     env.outputln("Warning: Converting time " + env.format(left) +
                                   " failed.  No timezone named '" + env.format(rea) + "' found." );
                     destZone = null;
                     destFormatter = null;
                  }
               } else {
                  destFormatter = null;
               }
            } else {
               destFormatter = null;
            }
         } else if (e2 instanceof SymbolExpression) {
            destFormatter = env.getDateFormatterManager().getFormatter(((SymbolExpression)e2).getName());
         }

         if (destFormatter != null)
            return destFormatter.format(((DateValue)left).getDate(), destZone, env);
      }

      // If the left-hand side is a list, convert each element separately.
      if (left instanceof IndexedExpressionList) {
         IndexedExpressionList leftList = (IndexedExpressionList)left;
         int count = leftList.getChildCount();
         buf.append("[");
         // Each element of a list on the left is converted on its own. An element that cannot be
         // converted is echoed in its formatted form.
         for (int i=0; i<count; i++) {
            if (i>0)
               buf.append(", \n ");

            boolean symbolDone=false;
            // Check for symbol (like defined units) and put in symbols as well
            Expression expr = leftList.getChild(i);
            if (expr instanceof StringExpression) {
               String symbolString = ((StringExpression)expr).getText();
               // A string element that names a known unit is shown as "name = value", or as the
               // bare name when it cannot be converted.
               Unit u = env.getUnitManager().getUnit(symbolString);

               if (u != null) {
                  // Get value in terms of units indicated--recurse
                  String valueString = convertValue(BasicUnitExpression.of(u), right, env);
                  if (valueString == null) {
                     // No conversion possible; just show the symbol.
                     buf.append(symbolString);
                  } else
                     buf.append(symbolString + " = " + valueString);

                  symbolDone = true;
               }
            }

            if (!symbolDone) {
               // Recurse on the element
               String valueStr = convertValue(leftList.getChild(i), right, env);
               if (valueStr != null) {
                  buf.append(valueStr);
               } else {
                  // We can't convert it with a value.  Echo it.
                  buf.append(env.format(leftList.getChild(i)));
               }
            }
         }
         buf.append("]");
         return new String(buf);
      }
      // Try calling functions if we don't understand what it is.
      // First, check for Symbol

      String sym =null;
      // The evaluated right side is checked first. The unevaluated e2 is the fallback, which
      // covers symbols that evaluated to something else.
      if (right instanceof SymbolExpression) {
         sym = ((SymbolExpression)right).getName();
      } else if (e2 instanceof SymbolExpression) {
         sym = ((SymbolExpression)e2).getName();
      }

      if (sym != null) {
         ArrayExpression argArray = new ArrayExpression(1);
         argArray.addChild(left);

         try {
            // The symbol is tried as a one-argument function applied to the left side, as in "x ->
            // f" calling f[x].
            Expression resultExpr = env.getFunctionManager().callFunction(sym, env, argArray,
                                                                          null, true, null);
            return env.format(resultExpr);
         } catch (NoMatchException nfe) {
         } catch (ExpressionException e) {
            env.outputln("Warning: Tried to call " + sym + "[] but it didn't work.");
            env.outputln(e.toString());
         }
      }

      // Print any information we put in buf instead of what below
      if (buf.length() > 0)
         return new String(buf);

      if (right instanceof SymbolExpression && !env.getSymbolicMode()) {
         env.outputln("Unknown symbol \"" + ((SymbolExpression)right).getName() + "\"");
      }

      // Try to do the conversion again, by doing a unit division and
      // seeing if the result is useful.
      try {
         Expression conv = OperatorFactory.divide(left, right, env);
         Expression conv2 = conv.evaluate(env);

         // A division result that is not a unit means no conversion, and the caller reports it as
         // unconvertable.
         if (!ExpressionUtils.isUnit(conv2))
            return null;

         return env.format(conv2);
      } catch (DimensionException e) {
         return null;
      }
   }

   /**
    * Proposes ways to fix the left side so that left/right loses its dimensions. It tries
    * multiplying or dividing by d, d^2 or d^(1/2) when the matching dimension list has a
    * registered name. It returns null when none match.
    */
   private static String getSuggestion(Environment env, Unit u) {
      StringBuffer buf = new StringBuffer();
      StringBuffer notice = new StringBuffer();
      DimensionList origDl = u.getDimensionList();

      // Check multiplication by units
      DimensionList subtractedDl = DimensionMath.subtract(EmptyDimensionList.INSTANCE, origDl);
      String symbol = env.getDimensionListManager().getDimensionName(subtractedDl);

      appendSuggestion(symbol, "multiply", "", buf, notice);

      // Check multiplication by a unit squared
      subtractedDl = DimensionMath.subtract(EmptyDimensionList.INSTANCE, DimensionMath.raiseFraction(origDl, 1, 2));
      symbol = env.getDimensionListManager().getDimensionName(subtractedDl);
      appendSuggestion(symbol, "multiply", "^2", buf, notice);

      // Check multiplication by a square root
      subtractedDl = DimensionMath.subtract(EmptyDimensionList.INSTANCE, DimensionMath.raise(origDl, 2));
      symbol = env.getDimensionListManager().getDimensionName(subtractedDl);
      appendSuggestion(symbol, "multiply", "^(1/2)", buf, notice);


      // Check division by units
      symbol = env.getDimensionListManager().getDimensionName(origDl);
      appendSuggestion(symbol, "divide", "", buf, notice);

      // Check division by square
      symbol = env.getDimensionListManager().getDimensionName(DimensionMath.raiseFraction(origDl, 1, 2));
      appendSuggestion(symbol, "divide", "^2", buf, notice);

      // Check division by a square root
      symbol = env.getDimensionListManager().getDimensionName(DimensionMath.raise(origDl, 2));
      appendSuggestion(symbol, "divide", "^(1/2)", buf, notice);


      if (notice.length() != 0) {
         notice.append("\n                   to list known units with these dimensions.");
         buf.append(notice);
      }

      if (buf.length() != 0)
         return new String(buf);
      else
         return null;
   }

   /**
    * Adds one suggestion line and a matching "units[...]" help hint. It does nothing when symbol
    * is null, and it chooses the leading text by whether buf or notice is still empty.
    */
   private static void appendSuggestion(String symbol, String method, String ext, StringBuffer buf, StringBuffer notice) {
      if (symbol != null) {
        if (buf.length() != 0)
          buf.append("              or ");
        else
          buf.append("     Suggestion: ");

        buf.append(method + " left side by " + symbol + ext + "\n");

        if (notice.length() == 0)
          notice.append("\n For help, type: ");
        else
          notice.append("\n                   or\n                 ");

        notice.append("units[" + symbol + "]");
      }
   }

   protected Expression computeValue(Environment env) throws ExpressionException {
      // Should have exactly two subcomponents.
      if (getChildCount() != 2) {
         throw new ArgumentException("ConverterExpression requires exactly two arguments.", this);
      }

      Expression left;
      Expression right;
      try {
         left = getChild(0).evaluate(env);
         // Only the left side is evaluated here. The right side is left for convertValue, which
         // needs to see an unevaluated symbol on the right.
         right = getChild(1);
      } catch (InvalidChildException ee) {
         // Missing child.
         env.outputln(ee.toString());
         // When a child is missing, a message is printed and this expression is returned
         // unevaluated.
         return this;
      }

      try {
         String conversion = convertValue(left, right, env);

         if (conversion == null) {
            // In symbolic mode, a conversion that fails stays as an expression. Otherwise it
            // becomes an error string.
            if (env.getSymbolicMode())
               return new ConverterExpression(left, right.evaluate(env));
            else {
               return new StringConstant("Unconvertable expression:\n  "
                                         + env.format(new ConverterExpression(left, right.evaluate(env))));
            }
         }

         return new StringConstant(conversion);
      } catch (AbstractRationalException ae) {
         // Arithmetic failures from the rational code are reported as division by zero.
         throw new DivisionByZeroException(ae.toString(), this);
      }
   }

   public String getSymbol() {
      return " -> ";
   }

   public int getPrecedence() {
      return 50;
   }

   /**
    * The preferred Arity for this operator.
    */
   public int getArity() {
      // A value of -1 means there is no fixed preferred arity.
      return -1;
   }

   public boolean isEquivalentTo(Expression e, Bindings bindings, Environment env, boolean allowBindingChanges) {
      if (this==e)
         return true;

      if (e instanceof ConverterExpression)
         return childrenEqual(e, bindings, env, allowBindingChanges);
      else
         return false;
   }

   public String getTypeName() {
      return CONVERT_NAME;
   }
}
