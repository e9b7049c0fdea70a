package calrira.parser;

import a.a.d;

import calrira.expr.Environment;
import calrira.expr.Expression;

import java.util.Stack;

public class CalriraParser extends d {
   protected static final short[][] charTable = d.a(new String[] {
	  "",
   });

   protected static final short[][] tokenTable = d.a(new String[] {
	  "",
   });

   protected static final short[][] ruleTable = d.a(new String[] {
	  "",
   });

   public short[][] char_() {
	  return charTable;
   }

   public short[][] h() {
	  return tokenTable;
   }

   public short[][] i() {
	  return ruleTable;
   }

   protected ParseActions actions;

   protected void if_() {
	  actions = new ParseActions(this);
   }

   public a.a.b_2 a(final int action, final d buffer, final Stack results, final int top) throws Exception {
	  return actions.execute(action, buffer, results, top);
   }

   public int a() {
	  return 0;
   }

   public int void_() {
	  return 1;
   }

   public int e() {
	  return 0;
   }

   public int else_() {
	  return 1;
   }

   public void do_() throws Exception {
      // Make sure the result is cleared.
      clearResult();
	}

   protected Environment environment;
   
   protected Expression result;

   public CalriraParser() {
	  super();
   }

   public CalriraParser(a.a.a_2 scanner) {
	  super(scanner);
   }

   public CalriraParser(Environment env) {
	  super();
      environment = env;
      result = null;
   }

   // We prepare the parser to deal with a new expression by clearing old
   // results.
   public void clearResult() {
      result = null;
   }

   /***
    * Returns the top-level result of the last parse.
    ***/  
   Expression getResult() {
      return result;
   }

   public void if__3(a.a.b_2 missing) {
      new__2(missing);
   }
   
   /***
    * Reports a syntax error at the given token.
    ***/
   public void new__2(a.a.b_2 missing) {
      if (missing.new_ == -1 && missing.do_ == -1) {
         // A token without a position means the input ended too early.

         String incompleteThing;

         if (missing.int_ == null)
            incompleteThing = "input";
         else
            incompleteThing = missing.int_.toString();

         
         this.if__2("Syntax error at end of " + incompleteThing
            + ".\n  This is probably a missing \"}\", \"]\", or \")\".", null);
      } else {
         this.if__2("Syntax error: " + missing.int_ + ", line "
            + missing.new_ + ", near column " + missing.do_ + "\n", null);
      }
   }
}
