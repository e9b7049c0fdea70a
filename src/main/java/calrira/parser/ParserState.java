package calrira.parser;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.function.FunctionTable;
import calrira.object.InterfaceDefinition;
import calrira.object.InterfaceMap;
import calrira.object.UserClass;
import calrira.units.NamedObjectMap;
import calrira.units.NamedUnitTable;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

import java.util.Stack;

/**
 * The parser of the Calrira language: the tables generated from
 * src/main/cup/calrira.cup, with the reductions of GrammarActions.  The
 * units, functions, interfaces and classes that programs define go into the
 * tables held here, which are added to the environment's managers on the
 * first run.
 */
public class ParserState extends CalriraGrammar {
   Environment environment;

   /** The program parsed by the last run. */
   Expression result;

   NamedUnitTable units;

   FunctionTable functions;

   InterfaceMap interfaces;

   NamedObjectMap classes;

   /** The interface or class whose body is being parsed, if any. */
   InterfaceDefinition currentInterface;

   UserClass currentClass;

   private GrammarActions actions;

   private EvalTask task;

   private boolean registered;

   /** The messages of the errors found by the current run. */
   private StringBuffer errors;

   public ParserState(Environment environment) {
      this.environment = environment;
      units = new NamedUnitTable("Defined units");
      functions = new FunctionTable("Defined functions");
      interfaces = new InterfaceMap("Defined interfaces");
      classes = new NamedObjectMap("Defined classes");
   }

   public void setTask(EvalTask task) {
      this.task = task;
   }

   /**
    * Parses the task's source into result.  Definitions take effect while it
    * is parsed.  Any error stops the run with a ScanException that holds the
    * messages.
    */
   public void run() throws Exception {
      // The tables are added to the managers only on the first run. Later runs reuse them, so
      // definitions from earlier runs stay visible without being added again.
      if (!registered) {
         environment.getUnitManager().addScope(units);
         environment.getFunctionManager().addFunction(functions, false);
         environment.getInterfaceManager().addDefinition(interfaces);
         environment.getClassManager().addDefinition(classes);
         registered = true;
      }
      // Cleared first so that a run failing with an exception never leaves the previous run's
      // program in result.
      result = null;
      errors = new StringBuffer();
      setScanner(new CalriraScanner(task.getSource(), environment));
      try {
         parse();
      } finally {
         currentInterface = null;
         currentClass = null;
      }
      // Errors reported through error() do not stop parsing, so every message of the run is
      // gathered first. Any message discards the whole result.
      if (errors.length() > 0) {
         result = null;
         throw new ScanException(errors.toString());
      }
   }

   protected void init_actions() {
      actions = new GrammarActions(this);
   }

   public Symbol do_action(int action, lr_parser parser, Stack stack, int top) throws Exception {
      return actions.performAction(action, parser, stack, top);
   }

   /** Reports an error in the program; the run fails once parsing ends. */
   public void error(String message, Object info) {
      report_error(message, info);
   }

   public void report_error(String message, Object info) {
      // Messages are joined with newlines, with none before the first.
      if (errors.length() > 0)
         errors.append('\n');
      errors.append(message);
   }

   public void syntax_error(Symbol token) {
      // A token with neither position (both -1) is taken to be the end of input.
      if (token.left == -1 && token.right == -1)
         report_error("Syntax error at end of input.\n  This is probably a missing \"}\", \"]\", or \")\".",
                      null);
      else
         report_error("Syntax error: " + token.value + ", line " + token.left + ", near column "
                      + token.right + (task.getSource() == null ? "" : " in " + task.getSource()), null);
   }

   public void unrecovered_syntax_error(Symbol token) throws Exception {
      // Parsing stops here, and the exception carries every message gathered so far, including the
      // one syntax_error just reported.
      done_parsing();
      throw new ScanException(errors.toString());
   }
}
