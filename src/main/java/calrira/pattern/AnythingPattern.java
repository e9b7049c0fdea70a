package calrira.pattern;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.ExpressionNode;
import calrira.expr.IndexedExpressionList;
import calrira.expr.StacklessException;
import calrira.expr.StringExpression;
import calrira.expr.TerminalExpression;
import calrira.expr.Assignable;
import calrira.format.FormatOptions;

import java.util.Hashtable;

/**
 * A pattern which matches any single expression, optionally binding it to a
 * name.
 */
public class AnythingPattern extends TerminalExpression implements Pattern,
         ExpressionNode, Assignable {
   /**
    * Keyed by pattern name so equal names can share one instance; it is filled only when
    * cachingEnabled is true.
    */
   private static final Hashtable patternCache = new Hashtable();

   private static final boolean cachingEnabled = false;

   private boolean bindingDisabled = false;

   /**
    * Returns a shared instance per name when caching is enabled, so setBindingDisabled on one
    * then affects every use of that name; otherwise returns a new instance.
    */
   public static AnythingPattern getInstance(String name) {
      if (!cachingEnabled)
         return new AnythingPattern(name);

      AnythingPattern pattern = (AnythingPattern) patternCache.get(name);

      if (pattern == null) {
         pattern = new AnythingPattern(name);
         patternCache.put(name, pattern);
      }

      return pattern;
   }

   /**
    * Accepts exactly one string child, e.g. ["x"] gives the pattern _x; any other shape throws
    * ArgumentException.
    */
   public static AnythingPattern construct(IndexedExpressionList children) throws ArgumentException {
      if (children.getChildCount() == 1) {
         try {
            Expression child0 = children.getChild(0);

            if (child0 instanceof StringExpression) {
               return AnythingPattern.getInstance(((StringExpression) child0).getText());
            }
         } catch (InvalidChildException e) {
         }
      }

      throw new ArgumentException(
               "AnythingPattern.construct:  Constructor requires a one-item list containing a string.",
               children);
   }

   public static final String TYPE_NAME = "AnythingPattern";

   private String name;

   protected AnythingPattern(String name) {
      // Null or empty names both mean an unnamed pattern that matches without binding.
      if (name != null && name.length() > 0) {
         this.name = name;
      } else {
         this.name = null;
      }
   }

   public void setBindingDisabled(boolean e) {
      bindingDisabled = e;
   }

   public String getSymbol() {
      return name;
   }

   public int getPrecedence() {
      return 30;
   }

   /**
    * Patterns are not meant to be evaluated; this warns and returns itself unchanged.
    */
   public Expression evaluate(Environment env) {
      env.outputln("Unexpected eval of AnythingPattern " + env.format(this));
      env.outputln("Perhaps this should be wrapped in a noEval[expr] block?");

      return this;
   }

   /**
    * Patterns are never constant.
    */
   public boolean isConstant() {
      return false;
   }

   public boolean isEquivalentTo(Expression b, Bindings bindings, Environment env,
            boolean forSolver) {
      if (this == b)
         return true;

      // Two named patterns match only when their names are equal, which lets rules be compared
      // with each other.
      if (b instanceof AnythingPattern && name != null) {
         return name.equals(((Pattern) b).getSymbol());
      }

      if (bindingDisabled)
         return false;

      // If we've seen the name before, check to see if it matches
      // the binding.
      if (name != null) {
         // The first match binds the name; later occurrences must be equivalent to that binding,
         // so f[_x,_x] matches f[2,2] but not f[2,3].
         Expression old = bindings.get(name);
         if (old != null) {
            return b.isEquivalentTo(old, bindings, env, forSolver);
         } else {
            // otherwise add to bindings and match anything.
            bindings.bind(name, b);
            return true;
         }
      } else {
         // Anything pattern matches anything
         return true;
      }
   }

   public String getTypeName() {
      return TYPE_NAME;
   }

   public String formatAt(Environment env, int precedence, FormatOptions options) {
      if (this.name == null)
         return "UNNAMED_PATTERN";
      else
         return "_" + name;
   }

   /**
    * Patterns implement Assignable but always refuse assignment.
    */
   public void assign(Expression val, Environment env) throws StacklessException {
      throw new StacklessException("Cannot assign to " + env.format(this), this);
   }
}
