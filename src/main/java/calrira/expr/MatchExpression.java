/*
 * Evaluates its left operand to text and applies the evaluated right operand to it. A pattern
 * yields an array of the first match's captured groups, a pattern whose isLiteral is true yields a
 * lazy enumeration of every match, and a substitution yields the rewritten text. That text is also
 * assigned back to an assignable left operand. All matching goes through one Perl5Matcher per
 * expression, locked on each use, and the inner enumeration calls the outer matchPattern, so it
 * shares that lock.
 */
package calrira.expr;

import calrira.pattern.Bindings;
import calrira.text.TextSource;

/**
 * An expression that tests a pattern against an input string.
 * A pattern match returns an array of the parenthesized groups of the
 * match, or undefined if there is no match; some patterns instead return
 * an enumeration of all matches.  A substitution returns the resulting
 * string.
 */

public class MatchExpression extends CompositeExpression implements Operator {

	public static final String MATCH_NAME = "Match";

	/**
	 * Created once per expression and shared with its enumerations; every use synchronizes on it
	 * so concurrent evaluations do not interleave on its match state.
	 */
	private org.apache.oro.text.regex.Perl5Matcher matcher;

   /**
    * Create a new expression that matches a pattern to an input string.
    */
   public MatchExpression(Expression left, Expression right) {
      super(2);

      this.matcher = new org.apache.oro.text.regex.Perl5Matcher();
      addChild(left);
      addChild(right);
   }

   public Expression evaluate(Environment env) throws ExpressionException {
      Expression left  = getChild(0);

      // Value of evaluation
      Expression leftVal = left.evaluate(env);

      // Only text can be matched; any other value is rejected before the right operand is even
      // evaluated.
      if (leftVal instanceof StringExpression) {
         // The only supported case.
      } else {
         throw new ArgumentException("MatchExpression: left must be string.  "
            + "Expression was " + env.format(leftVal), this);
      }

      String matchString = ((StringExpression) leftVal).getText();

      // The unevaluated left operand is passed on so a substitution can assign its result back to
      // it.
      Expression result = applyMatch(left, matchString, env);

      if (result == null)
         return UndefinedValue.INSTANCE;

      return result;
   }

   public Expression applyMatch(Expression left, String matchString, Environment env) throws ExpressionException {
      Expression right = getChild(1).evaluate(env);

      if (right instanceof BinaryFunctionNode) {
         BinaryFunctionNode prd = (BinaryFunctionNode) right;

         // Returns an enumeration that has found no matches yet; matching starts only when it is
         // evaluated or iterated.
         if (prd.isLiteral())
            return new MatchEnumeration(matchString, prd);

         // Only the first match is taken, from a fresh input that starts the search at the
         // beginning of the text.
         return matchPattern(prd.getPattern(), new org.apache.oro.text.regex.PatternMatcherInput(matchString), env);
      } else if (right instanceof Substitution) {
         String result = substitute((Substitution) right, matchString, env);

         // Assign back only when a different string object was produced.
         StringConstant ret = new StringConstant(result);
         // The comparison is by reference, so any different String object returned by the
         // substitution is assigned, even one with the same characters.
         if ((result != matchString) && (left instanceof Assignable))
            ((Assignable) left).assign(ret, env);

         return ret;
      } else {
         throw new ArgumentException("MatchExpression: right must be a pattern "
            + "match or substitution.  Type is " + right.getTypeName(), this);
      }
   }

   /**
    * Searches from the input's current offset; because PatternMatcherInput moves past each match,
    * repeated calls with one input step through successive matches, which MatchEnumeration relies
    * on.
    */
   private Expression matchPattern(org.apache.oro.text.regex.Pattern ma, org.apache.oro.text.regex.PatternMatcherInput mi, Environment env) throws ExpressionException {
      org.apache.oro.text.regex.MatchResult mr = null;

      synchronized (matcher) {
         if (matcher.contains(mi, ma))
            mr = matcher.getMatch();
      }

      if (mr != null) {
         // groups() counts group 0, the whole match, so a pattern with two parenthesized groups
         // reports 3 and produces a two-element array.
         int subs = mr.groups();

         // Start at 1, skipping group 0.
         CompositeExpression arr = new ArrayExpression(subs - 1);
         for (int i = 1; i < subs; i++) {
            // A group that took no part in the match is null and is stored as undefined, keeping
            // positions aligned; for (a)|(b) matching b the array is [undefined, b].
            if (mr.group(i) == null)
               arr.addChild(UndefinedValue.INSTANCE);
            else
               arr.addChild(new StringConstant(mr.group(i)));
         }
         return arr;
      }

      return null;
   }

   private String substitute(Substitution s, String str, Environment env)
   throws ExpressionException {
      org.apache.oro.text.regex.Substitution replacement = s.getReplacement();

      if (replacement instanceof TextSource) {
         // A text source is bound to the current environment first.
         ((TextSource)replacement).bind(env);
      }

      String ret;
      // Uses the same lock as matchPattern because the substitution drives the shared matcher.
      synchronized (matcher) {
         ret = org.apache.oro.text.regex.Util.substitute(matcher, s.getPattern(),
                                             replacement,
                                             str,
                                             s.getFlags());
      }

      return ret;
   }


   public boolean isConstant() {
      return false;
   }

   public boolean isEquivalentTo(Expression ex, Bindings match,
                                 Environment env, boolean secure) {
      if (this == ex)
         return true;

      if (ex instanceof MatchExpression)
         return childrenEqual(ex, match, env, secure);
      return false;
   }

   public String getTypeName() {
      return MATCH_NAME;
   }

   public String getSymbol() {
      return " =~ ";
   }

   public int getPrecedence() {
      return 35;
   }

   public int getArity() {
      return -1;
   }


// =========================  Inner classes ===========================================


   /**
    * An enumeration of all matches of a pattern to a string.
    */
   private class MatchEnumeration extends CompositeExpression
                                   implements ExpressionIterator, Enumerable
   {
      public static final String ENUMERATION_NAME = "MatchEnumeration";

      private org.apache.oro.text.regex.Pattern matchSource;
      private org.apache.oro.text.regex.PatternMatcherInput matchState;
      /**
       * Collects every match returned so far; it is null until evaluate or getEnumeration creates
       * it, and getNext must not run before that.
       */
      private ArrayExpression results;

      private MatchEnumeration(String str, BinaryFunctionNode pr) throws ExpressionException {
         super(0);

         this.matchSource = pr.getPattern();
         this.matchState = new org.apache.oro.text.regex.PatternMatcherInput(str);
         this.results = null;
      }

      // In evaluate, completely enumerate the matches, returning the list.
      public Expression evaluate(Environment env) throws ExpressionException {
         if (results != null)
            return results;

         results = new ArrayExpression(0);

         // Each getNext call appends to results, so the loop body is empty and the loop only
         // drains the remaining matches.
         Expression next;
         while ((next = getNext(env)) != null) ;

         return results;
      }

      public boolean isConstant() {
         return false;
      }

      public boolean isEquivalentTo(Expression ex, Bindings match, Environment env, boolean secure) {
         if (this == ex)
            return true;
         if (ex instanceof MatchEnumeration)
            return childrenEqual(ex, match, env, secure);
         return false;
      }

      /**
       * On first use the enumeration hands out itself with an empty result list; after that it
       * returns an iterator over the matches already collected.
       */
      public ExpressionIterator getEnumeration(Environment env) throws ExpressionException {
         if (results != null)
            return results.getEnumeration(env);

         results = new ArrayExpression(0);

         return this;
      }

      public Expression getNext(Environment env) throws ExpressionException {
         // Appends each new match to results before returning it; null means no further match
         // exists.
         Expression nextMatch = matchPattern(matchSource, matchState, env);
         if (nextMatch != null)
            results.addChild(nextMatch);

         return nextMatch;
      }

      public void dispose() {
         matchState = null;
         matchSource = null;
      }

      public String getTypeName() { return ENUMERATION_NAME; }
   }

}
