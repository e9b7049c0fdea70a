package calrira.parser;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

import calrira.expr.Environment;
import calrira.expr.Expression;

import java.util.Stack;

public class CalriraParser extends lr_parser {
   protected static final short[][] _production_table = unpackFromStrings(new String[] {
	  "",
   });

   protected static final short[][] _action_table = unpackFromStrings(new String[] {
	  "",
   });

   protected static final short[][] _reduce_table = unpackFromStrings(new String[] {
	  "",
   });

   public short[][] production_table() {
	  return _production_table;
   }

   public short[][] action_table() {
	  return _action_table;
   }

   public short[][] reduce_table() {
	  return _reduce_table;
   }

   protected ParseActions actions;

   protected void init_actions() {
	  actions = new ParseActions(this);
   }

   public Symbol do_action(final int action, final lr_parser buffer, final Stack results, final int top) throws Exception {
	  return actions.execute(action, buffer, results, top);
   }

   public int start_state() {
	  return 0;
   }

   public int start_production() {
	  return 1;
   }

   public int EOF_sym() {
	  return 0;
   }

   public int error_sym() {
	  return 1;
   }

   public void user_init() throws Exception {
      // Make sure the result is cleared.
      clearResult();
	}

   protected Environment environment;
   
   protected Expression result;

   public CalriraParser() {
	  super();
   }

   public CalriraParser(Scanner scanner) {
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

   public void unrecovered_syntax_error(Symbol missing) {
      syntax_error(missing);
   }
   
   /***
    * Reports a syntax error at the given token.
    ***/
   public void syntax_error(Symbol missing) {
      if (missing.left == -1 && missing.right == -1) {
         // A token without a position means the input ended too early.

         String incompleteThing;

         if (missing.value == null)
            incompleteThing = "input";
         else
            incompleteThing = missing.value.toString();

         
         this.report_error("Syntax error at end of " + incompleteThing
            + ".\n  This is probably a missing \"}\", \"]\", or \")\".", null);
      } else {
         this.report_error("Syntax error: " + missing.value + ", line "
            + missing.left + ", near column " + missing.right + "\n", null);
      }
   }
}
