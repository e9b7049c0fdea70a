/*
 * Runs the semantic action for each grammar reduction of CalriraParser, building Expression trees
 * for scalars, arrays and dictionaries. execute gets the action number from the parser's tables
 * plus the parse stack; each case reads its right-hand-side values from top-0 (rightmost) back to
 * top-n (leftmost), casts them to the expected types, and returns a new Symbol whose left position
 * comes from the leftmost symbol and right position from the rightmost. Arrays and pair lists grow
 * left to right by appending to the list from the earlier reduction, and the finished expression
 * goes into the parser's result field.
 */
package calrira.parser;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

import calrira.expr.ArrayExpression;
import calrira.expr.BooleanValues;
import calrira.expr.StringExpression;
import calrira.expr.UndefinedValue;
import calrira.expr.DimensionlessUnitValue;
import calrira.expr.Dictionary;
import calrira.expr.Expression;
import calrira.expr.DictUtils;
import calrira.expr.DictionaryExpression;
import calrira.core.DoubleReal;
import calrira.core.CalriraNumber;

import java.util.Stack;

class ParseActions {
   private final CalriraParser parser;

   ParseActions(CalriraParser parser) {
      this.parser = parser;
   }
   
   public final Symbol execute (final int action, final lr_parser buffer, 
         final Stack results, final int top) throws Exception {
      switch (action) {
		  case  0:
		  {
			 Object value = null;
			 value = ((Symbol)results.elementAt(top-0)).value;

               // The top production passes its value through unchanged and records it as the parse
               // result read by getResult.
               parser.result = (Expression) value;

			 return new Symbol(1, ((Symbol)results.elementAt(top-0)).left, ((Symbol)results.elementAt(top-0)).right, value);
		  }
		  case  1:
		  {
			 Object value = null;
			 value = (Expression) ((Symbol)results.elementAt(top-1)).value;
			 Symbol se = new Symbol(0, ((Symbol)results.elementAt(top-1)).left, ((Symbol)results.elementAt(top-0)).right, value);
			 // Marking parsing done stops the runtime loop; the returned symbol spans both stack
			 // symbols but carries only the value at top-1.
			 buffer.done_parsing();
			 return se;
		  }
		  case  2:
		  {
			 Object value = null;
			 value = ((Symbol)results.elementAt(top-1)).value;

               // Trace with two pairs: case 6 builds [k1, v1] and [k2, v2], case 5 wraps the first
               // in a one-element list, case 4 appends the second, and this step turns that
               // two-pair list into one DictionaryExpression in the parser's environment.
               DictionaryExpression dict =
                  DictUtils.makeDict((ArrayExpression) value, parser.environment);

			 return new Symbol(5, ((Symbol)results.elementAt(top-2)).left, ((Symbol)results.elementAt(top-0)).right, dict);
		  }
		  case  3:
		  {
			 Object value = null;
			 // A two-symbol production yields an empty Dictionary without calling DictUtils.
			 Dictionary d = new Dictionary();
			 return new Symbol(5, ((Symbol)results.elementAt(top-1)).left, ((Symbol)results.elementAt(top-0)).right, d);
		  }
		  case  4:
		  {
			 Object value = null;
			 // The list at top-2 is extended and returned as is; the middle symbol's value is not
			 // used.
			 value = ((Symbol)results.elementAt(top-2)).value;

               ((ArrayExpression)value).addChild((ArrayExpression) ((Symbol)results.elementAt(top-0)).value);

			 return new Symbol(2, ((Symbol)results.elementAt(top-2)).left, ((Symbol)results.elementAt(top-0)).right, value);
		  }
		  case  5:
		  {
			 Object value = null;
			 value = ((Symbol)results.elementAt(top-0)).value;

               ArrayExpression e = (ArrayExpression) value;

               // A single pair starts a new list, which later case 4 reductions extend.
               ArrayExpression a = new ArrayExpression(1);
               a.addChild(e);
			 return new Symbol(2, ((Symbol)results.elementAt(top-0)).left, ((Symbol)results.elementAt(top-0)).right, a);
		  }
		  case  6:
		  {
			 Object value = null;
			 value = ((Symbol)results.elementAt(top-2)).value;
               // The key must be a StringExpression, or this cast throws ClassCastException; the
               // pair is a two-element array with the key first.
               StringExpression key = (StringExpression) value;
			 value = ((Symbol)results.elementAt(top-0)).value;
               Expression e2 = (Expression) value;

               ArrayExpression a2 = new ArrayExpression(2);
               a2.addChild(key);
               a2.addChild(e2);

			 return new Symbol(3, ((Symbol)results.elementAt(top-2)).left, ((Symbol)results.elementAt(top-0)).right, a2);
		  }
		  case  7:
		  {
			 Object value = null;

               ArrayExpression a = new ArrayExpression(0);
               
			 return new Symbol(6, ((Symbol)results.elementAt(top-1)).left, ((Symbol)results.elementAt(top-0)).right, a);
		  }
		  case  8:
		  {
			 Object value = null;
			 value = ((Symbol)results.elementAt(top-1)).value;

               // Reuses the element list built by case 9 or 10 as the array value, dropping the
               // surrounding symbols.
               ArrayExpression a = (ArrayExpression) value;

			 return new Symbol(6, ((Symbol)results.elementAt(top-2)).left, ((Symbol)results.elementAt(top-0)).right, a);
		  }
		  case  9:
		  {
			 Object value = null;
			 // Appends the expression at top-0 to the list at top-2 and returns that same list.
			 value = ((Symbol)results.elementAt(top-2)).value;

               ((ArrayExpression)value).addChild((Expression) ((Symbol)results.elementAt(top-0)).value);
			 return new Symbol(4, ((Symbol)results.elementAt(top-2)).left, ((Symbol)results.elementAt(top-0)).right, value);
		  }
		  case 10:
		  {
			 Object value = null;
			 value = ((Symbol)results.elementAt(top-0)).value;

               Expression e = (Expression) value;

               ArrayExpression a = new ArrayExpression(1);
               a.addChild(e);
			 return new Symbol(4, ((Symbol)results.elementAt(top-0)).left, ((Symbol)results.elementAt(top-0)).right, a);
		  }
		  case 11:
		  {
			 Object value = null;
			 // Cases 11 to 13 forward an expression, dictionary or array unchanged; the casts only
			 // check types.
			 value = (Expression) ((Symbol)results.elementAt(top-0)).value;
                 return new Symbol(7, ((Symbol)results.elementAt(top-0)).left, ((Symbol)results.elementAt(top-0)).right, value);
		  }
		  case 12:
		  {
			 Object value = null;
			 value = (DictionaryExpression) ((Symbol)results.elementAt(top-0)).value;
                 return new Symbol(7, ((Symbol)results.elementAt(top-0)).left, ((Symbol)results.elementAt(top-0)).right, value);
		  }
		  case 13:
		  {
			 Object value = null;
			 value = (ArrayExpression) ((Symbol)results.elementAt(top-0)).value;
                 return new Symbol(7, ((Symbol)results.elementAt(top-0)).left, ((Symbol)results.elementAt(top-0)).right, value);
		  }
		  case 14:
		  {
			 Object value = null;
			 // Cases 14, 15 and 18 forward undefined, boolean and string values unchanged.
			 value = (UndefinedValue) ((Symbol)results.elementAt(top-0)).value;
                 return new Symbol(8, ((Symbol)results.elementAt(top-0)).left, ((Symbol)results.elementAt(top-0)).right, value);
		  }
		  case 15:
		  {
			 Object value = null;
			 value = (BooleanValues) ((Symbol)results.elementAt(top-0)).value;
                 return new Symbol(8, ((Symbol)results.elementAt(top-0)).left, ((Symbol)results.elementAt(top-0)).right, value);
		  }
		  case 16:
		  {
			 Object value = null;
			 value = ((Symbol)results.elementAt(top-0)).value;
			 // Numbers become dimensionless unit values; case 16 takes a CalriraNumber and case 17
			 // a DoubleReal, each through its own valueOf.
			 DimensionlessUnitValue numExpr = DimensionlessUnitValue.valueOf((CalriraNumber) value);
                 return new Symbol(8, ((Symbol)results.elementAt(top-0)).left, ((Symbol)results.elementAt(top-0)).right, numExpr);
		  }
		  case 17:
		  {
			 Object value = null;
			 value = ((Symbol)results.elementAt(top-0)).value;
			 DimensionlessUnitValue numExpr = DimensionlessUnitValue.valueOf((DoubleReal) value);
                 return new Symbol(8, ((Symbol)results.elementAt(top-0)).left, ((Symbol)results.elementAt(top-0)).right, numExpr);
		  }
		  case 18:
		  {
			 Object value = null;
			 value = (StringExpression) ((Symbol)results.elementAt(top-0)).value;
                 return new Symbol(8, ((Symbol)results.elementAt(top-0)).left, ((Symbol)results.elementAt(top-0)).right, value);
		  }
		  default:
			 // Reached only when the tables name an action number this switch does not handle.
			 throw new java.lang.Exception("Invalid action number found in internal parse table");
	  }
   }
}
