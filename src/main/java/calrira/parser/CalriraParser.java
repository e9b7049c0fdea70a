/*
 * Table-driven LR parser built on the java_cup runtime that turns a token stream into one
 * Expression and reports syntax errors through an Environment. The runtime driver reads the three
 * packed tables and calls do_action for each reduction, and do_action hands the work to the
 * ParseActions object made in init_actions. The action for the top production stores the finished
 * expression in result, which user_init clears at the start of a parse and getResult reads
 * afterwards. Only the Environment constructor sets environment; report_error writes to it and the
 * dictionary action passes it on.
 */
package calrira.parser;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

import calrira.expr.Environment;
import calrira.expr.Expression;

import java.util.Stack;

public class CalriraParser extends lr_parser {
   /**
    * The tables are held as escaped strings and unpacked into short arrays by the runtime's
    * unpackFromStrings; they must agree with each other and with the case numbers in
    * ParseActions.execute.
    */
   protected static final short[][] _production_table = unpackFromStrings(new String[] {
	  "\000\023\000\002\003\003\000\002\002\004\000\002\007" +
	  "\005\000\002\007\004\000\002\004\005\000\002\004\003" +
	  "\000\002\005\005\000\002\010\004\000\002\010\005\000" +
	  "\002\006\005\000\002\006\003\000\002\011\003\000\002" +
	  "\011\003\000\002\011\003\000\002\012\003\000\002\012" +
	  "\003\000\002\012\003\000\002\012\003\000\002\012\003",
   });

   protected static final short[][] _action_table = unpackFromStrings(new String[] {
	  "\000\035\000\020\004\004\006\015\012\010\013\007\014" +
	  "\005\015\017\016\011\001\002\000\006\005\031\016\027" +
	  "\001\002\000\012\002\ufff1\005\ufff1\007\ufff1\010\ufff1\001" +
	  "\002\000\012\002\ufff5\005\ufff5\007\ufff5\010\ufff5\001\002" +
	  "\000\012\002\ufff2\005\ufff2\007\ufff2\010\ufff2\001\002\000" +
	  "\012\002\ufff3\005\ufff3\007\ufff3\010\ufff3\001\002\000\012" +
	  "\002\uffef\005\uffef\007\uffef\010\uffef\001\002\000\012\002" +
	  "\ufff4\005\ufff4\007\ufff4\010\ufff4\001\002\000\004\002\001" +
	  "\001\002\000\012\002\ufff6\005\ufff6\007\ufff6\010\ufff6\001" +
	  "\002\000\022\004\004\006\015\007\022\012\010\013\007" +
	  "\014\005\015\017\016\011\001\002\000\004\002\020\001" +
	  "\002\000\012\002\ufff0\005\ufff0\007\ufff0\010\ufff0\001\002" +
	  "\000\004\002\000\001\002\000\006\007\025\010\024\001" +
	  "\002\000\012\002\ufffa\005\ufffa\007\ufffa\010\ufffa\001\002" +
	  "\000\006\007\ufff7\010\ufff7\001\002\000\020\004\004\006" +
	  "\015\012\010\013\007\014\005\015\017\016\011\001\002" +
	  "\000\012\002\ufff9\005\ufff9\007\ufff9\010\ufff9\001\002\000" +
	  "\006\007\ufff8\010\ufff8\001\002\000\004\011\036\001\002" +
	  "\000\006\005\034\010\033\001\002\000\012\002\ufffe\005" +
	  "\ufffe\007\ufffe\010\ufffe\001\002\000\006\005\ufffc\010\ufffc" +
	  "\001\002\000\004\016\027\001\002\000\012\002\uffff\005" +
	  "\uffff\007\uffff\010\uffff\001\002\000\006\005\ufffd\010\ufffd" +
	  "\001\002\000\020\004\004\006\015\012\010\013\007\014" +
	  "\005\015\017\016\011\001\002\000\006\005\ufffb\010\ufffb" +
	  "\001\002",
   });

   protected static final short[][] _reduce_table = unpackFromStrings(new String[] {
	  "\000\035\000\014\003\015\007\005\010\011\011\012\012" +
	  "\013\001\001\000\006\004\027\005\031\001\001\000\002" +
	  "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
	  "\001\000\002\001\001\000\002\001\001\000\002\001\001" +
	  "\000\002\001\001\000\014\006\020\007\005\010\011\011" +
	  "\022\012\013\001\001\000\002\001\001\000\002\001\001" +
	  "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
	  "\002\001\001\000\012\007\005\010\011\011\025\012\013" +
	  "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
	  "\001\000\002\001\001\000\002\001\001\000\002\001\001" +
	  "\000\004\005\034\001\001\000\002\001\001\000\002\001" +
	  "\001\000\012\007\005\010\011\011\036\012\013\001\001" +
	  "\000\002\001\001",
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

   /**
    * The ParseActions instance keeps a reference back to this parser so its actions can set result
    * and read environment.
    */
   protected void init_actions() {
	  actions = new ParseActions(this);
   }

   /**
    * Every reduction passes through here; results is the parse stack and top the index of its
    * topmost symbol, which ParseActions uses to reach the right-hand-side symbols.
    */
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

   /**
    * Clearing here means getResult returns null, not an earlier parse's expression, when this
    * parse never reduces the production that sets result.
    */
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

   /**
    * The only constructor that sets environment; the other constructors leave it null.
    */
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
      // Package-private; null before any parse, after clearResult, or when the top production was
      // never reduced.
      return result;
   }

   /***
    * Shows an error message in the environment's output.
    ***/
   public void report_error(String message, Object info) {
      environment.outputln(message);
   }

   /**
    * Gives the same message as syntax_error and throws nothing here.
    */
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
