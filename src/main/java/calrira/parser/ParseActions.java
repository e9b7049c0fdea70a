package calrira.parser;

import a.a.d;

import calrira.expr.ArrayExpression;
import calrira.expr.BooleanValues;
import calrira.expr.StringExpression;
import calrira.expr.UndefinedValue;
import calrira.expr.UnitValue2;
import calrira.expr.Dictionary;
import calrira.expr.Expression;
import calrira.expr.DictUtils;
import calrira.expr.Dictionary2;
import calrira.core.DoubleReal;
import calrira.core.CalriraNumber;

import java.util.Stack;

class ParseActions {
   private final CalriraParser parser;

   ParseActions(CalriraParser parser) {
      this.parser = parser;
   }
   
   public final a.a.b_2 execute (final int action, final d buffer, 
         final Stack results, final int top) throws Exception {
      switch (action) {
		  case  0:
		  {
			 Object value = null;
			 value = ((a.a.b_2)results.elementAt(top-0)).int_;

               parser.result = (Expression) value;

			 return new a.a.b_2(1, ((a.a.b_2)results.elementAt(top-0)).new_, ((a.a.b_2)results.elementAt(top-0)).do_, value);
		  }
		  case  1:
		  {
			 Object value = null;
			 value = (Expression) ((a.a.b_2)results.elementAt(top-1)).int_;
			 a.a.b_2 se = new a.a.b_2(0, ((a.a.b_2)results.elementAt(top-1)).new_, ((a.a.b_2)results.elementAt(top-0)).do_, value);
			 buffer.new_();
			 return se;
		  }
		  case  2:
		  {
			 Object value = null;
			 value = ((a.a.b_2)results.elementAt(top-1)).int_;

               Dictionary2 dict =
                  DictUtils.makeDict((ArrayExpression) value, parser.environment);

			 return new a.a.b_2(5, ((a.a.b_2)results.elementAt(top-2)).new_, ((a.a.b_2)results.elementAt(top-0)).do_, dict);
		  }
		  case  3:
		  {
			 Object value = null;
			 Dictionary d = new Dictionary();
			 return new a.a.b_2(5, ((a.a.b_2)results.elementAt(top-1)).new_, ((a.a.b_2)results.elementAt(top-0)).do_, d);
		  }
		  case  4:
		  {
			 Object value = null;
			 value = ((a.a.b_2)results.elementAt(top-2)).int_;

               ((ArrayExpression)value).addChild((ArrayExpression) ((a.a.b_2)results.elementAt(top-0)).int_);

			 return new a.a.b_2(2, ((a.a.b_2)results.elementAt(top-2)).new_, ((a.a.b_2)results.elementAt(top-0)).do_, value);
		  }
		  case  5:
		  {
			 Object value = null;
			 value = ((a.a.b_2)results.elementAt(top-0)).int_;

               ArrayExpression e = (ArrayExpression) value;

               ArrayExpression a = new ArrayExpression(1);
               a.addChild(e);
			 return new a.a.b_2(2, ((a.a.b_2)results.elementAt(top-0)).new_, ((a.a.b_2)results.elementAt(top-0)).do_, a);
		  }
		  case  6:
		  {
			 Object value = null;
			 value = ((a.a.b_2)results.elementAt(top-2)).int_;
               StringExpression key = (StringExpression) value;
			 value = ((a.a.b_2)results.elementAt(top-0)).int_;
               Expression e2 = (Expression) value;

               ArrayExpression a2 = new ArrayExpression(2);
               a2.addChild(key);
               a2.addChild(e2);

			 return new a.a.b_2(3, ((a.a.b_2)results.elementAt(top-2)).new_, ((a.a.b_2)results.elementAt(top-0)).do_, a2);
		  }
		  case  7:
		  {
			 Object value = null;

               ArrayExpression a = new ArrayExpression(0);
               
			 return new a.a.b_2(6, ((a.a.b_2)results.elementAt(top-1)).new_, ((a.a.b_2)results.elementAt(top-0)).do_, a);
		  }
		  case  8:
		  {
			 Object value = null;
			 value = ((a.a.b_2)results.elementAt(top-1)).int_;

               ArrayExpression a = (ArrayExpression) value;

			 return new a.a.b_2(6, ((a.a.b_2)results.elementAt(top-2)).new_, ((a.a.b_2)results.elementAt(top-0)).do_, a);
		  }
		  case  9:
		  {
			 Object value = null;
			 value = ((a.a.b_2)results.elementAt(top-2)).int_;

               ((ArrayExpression)value).addChild((Expression) ((a.a.b_2)results.elementAt(top-0)).int_);
			 return new a.a.b_2(4, ((a.a.b_2)results.elementAt(top-2)).new_, ((a.a.b_2)results.elementAt(top-0)).do_, value);
		  }
		  case 10:
		  {
			 Object value = null;
			 value = ((a.a.b_2)results.elementAt(top-0)).int_;

               Expression e = (Expression) value;

               ArrayExpression a = new ArrayExpression(1);
               a.addChild(e);
			 return new a.a.b_2(4, ((a.a.b_2)results.elementAt(top-0)).new_, ((a.a.b_2)results.elementAt(top-0)).do_, a);
		  }
		  case 11:
		  {
			 Object value = null;
			 value = (Expression) ((a.a.b_2)results.elementAt(top-0)).int_;
                 return new a.a.b_2(7, ((a.a.b_2)results.elementAt(top-0)).new_, ((a.a.b_2)results.elementAt(top-0)).do_, value);
		  }
		  case 12:
		  {
			 Object value = null;
			 value = (Dictionary2) ((a.a.b_2)results.elementAt(top-0)).int_;
                 return new a.a.b_2(7, ((a.a.b_2)results.elementAt(top-0)).new_, ((a.a.b_2)results.elementAt(top-0)).do_, value);
		  }
		  case 13:
		  {
			 Object value = null;
			 value = (ArrayExpression) ((a.a.b_2)results.elementAt(top-0)).int_;
                 return new a.a.b_2(7, ((a.a.b_2)results.elementAt(top-0)).new_, ((a.a.b_2)results.elementAt(top-0)).do_, value);
		  }
		  case 14:
		  {
			 Object value = null;
			 value = (UndefinedValue) ((a.a.b_2)results.elementAt(top-0)).int_;
                 return new a.a.b_2(8, ((a.a.b_2)results.elementAt(top-0)).new_, ((a.a.b_2)results.elementAt(top-0)).do_, value);
		  }
		  case 15:
		  {
			 Object value = null;
			 value = (BooleanValues) ((a.a.b_2)results.elementAt(top-0)).int_;
                 return new a.a.b_2(8, ((a.a.b_2)results.elementAt(top-0)).new_, ((a.a.b_2)results.elementAt(top-0)).do_, value);
		  }
		  case 16:
		  {
			 Object value = null;
			 value = ((a.a.b_2)results.elementAt(top-0)).int_;
			 UnitValue2 numExpr = UnitValue2.valueOf((CalriraNumber) value);
                 return new a.a.b_2(8, ((a.a.b_2)results.elementAt(top-0)).new_, ((a.a.b_2)results.elementAt(top-0)).do_, numExpr);
		  }
		  case 17:
		  {
			 Object value = null;
			 value = ((a.a.b_2)results.elementAt(top-0)).int_;
			 UnitValue2 numExpr = UnitValue2.valueOf((DoubleReal) value);
                 return new a.a.b_2(8, ((a.a.b_2)results.elementAt(top-0)).new_, ((a.a.b_2)results.elementAt(top-0)).do_, numExpr);
		  }
		  case 18:
		  {
			 Object value = null;
			 value = (StringExpression) ((a.a.b_2)results.elementAt(top-0)).int_;
                 return new a.a.b_2(8, ((a.a.b_2)results.elementAt(top-0)).new_, ((a.a.b_2)results.elementAt(top-0)).do_, value);
		  }
		  default:
			 throw new java.lang.Exception("Invalid action number found in internal parse table");
	  }
   }
}
