/*
 * Lazily filters the elements of an Enumerable source against a regular expression. getEnumeration
 * wraps a fresh iterator of the source in a SelectIterator. That iterator pulls elements one by
 * one, requires each to be a StringExpression, and passes on those whose Perl5 containment test
 * against the context's pattern agrees with keepMatches. evaluate returns the expression
 * unchanged, so filtering happens only while a caller iterates.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.BinaryFunctionNode;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionIterator;
import calrira.expr.StringExpression;
import calrira.expr.TerminalExpression;
import calrira.pattern.Bindings;

/** This class enumerates the string elements of a source that match
 *  (or, if keepMatches is false, do not match) a pattern.
 */


public class SelectExpression extends TerminalExpression implements Enumerable {

   private Enumerable source;
   private BinaryFunctionNode context;
   private Expression argument;
   /**
    * True passes strings that contain a match, and false passes those that do not.
    */
   boolean keepMatches;

   public SelectExpression(Enumerable source, BinaryFunctionNode context,
                           Expression argument, boolean keepMatches) {
      this.source = source;
      this.context = context;
      this.argument = argument;
      this.keepMatches = keepMatches;
   }

   @Override
   public ExpressionIterator getEnumeration(Environment env) throws ExpressionException {
      return new SelectIterator(source.getEnumeration(env));
   }

   public SelectExpression resolve(Environment env) {
      return this;
   }

   @Override
   public boolean isConstant() {
      return false;
   }

   @Override
   public boolean isEquivalentTo(Expression e, Bindings bindings, Environment env,
                                 boolean respectIdentifiers) {
      // Only the same instance is equivalent, so two selects over the same source are still
      // distinct.
      return e == this;
   }

   @Override
   public String getTypeName() {
      return "Enumeration";
   }

   @Override
   public Expression evaluate(Environment env) throws ExpressionException {
      return resolve(env);
   }


   private class SelectIterator implements ExpressionIterator {
      private ExpressionIterator enumerator;
      private org.apache.oro.text.regex.Pattern pattern;
      private org.apache.oro.text.regex.Perl5Matcher matcher;

      public SelectIterator(ExpressionIterator enumerator) {
         this.enumerator = enumerator;
         // The pattern is read from context once, when the iterator is created.
         this.pattern = context.getPattern();
         // Each iterator gets its own matcher, so separate enumerations of one select share no
         // matcher state.
         this.matcher = new org.apache.oro.text.regex.Perl5Matcher();
      }
      
      public StringExpression nextMatch(Environment env) throws ExpressionException {
         // Null means the source was already exhausted or disposed, so later calls keep returning
         // null.
         if (enumerator == null)
            return null;

         while (true) {
            Expression ee = enumerator.getNext(env);
            // At the end of the source the underlying iterator is released at once, before the
            // final null is returned.
            if (ee == null) {
               enumerator.dispose();
               enumerator = null;
               return null;
            }
            
            // A non-string element stops the whole enumeration with an ArgumentException rather
            // than being skipped.
            if (!(ee instanceof StringExpression))
               throw new ArgumentException("List element in select[list, enumerator] is not a string: " + env.format(ee), ee);
            
            String s = ((StringExpression) ee).getText();
            
            // The element is kept when the match result equals keepMatches, so keepMatches true (select) yields
            // the elements that match, as in StringSelectExpression.
            if (matcher.contains(s, pattern) == keepMatches)
               return (StringExpression) ee;
         }
      }
         

      @Override
      public void dispose() {
         if (enumerator != null) {
            enumerator.dispose();
            enumerator = null;
         }
      }
      
      @Override
      public Expression getNext(Environment env) throws ExpressionException {
         return nextMatch(env);
      }

   }
}
