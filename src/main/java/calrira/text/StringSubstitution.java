package calrira.text;

import calrira.expr.ArgumentException;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.Substitution;
import calrira.pattern.Bindings;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;

/**
 * A substitution such as %s/pattern/replacement/flags.  The children are
 * the pattern text, the replacement text and, if given, the flags: those of
 * RegexPattern, with "g" replacing every match instead of the first.
 */
public class StringSubstitution extends CompositeExpression implements Substitution {

   private Pattern pattern;

   private org.apache.oro.text.regex.Substitution replacement;

   /** True for the "g" flag. */
   private boolean global;

   public StringSubstitution(String regex, String replacementText) throws ArgumentException {
      // Room for two children: pattern text and replacement text.
      super(2);
      addChild(new StringConstant(regex));
      addChild(new StringConstant(replacementText));
      // No flags, so global stays false and only the first match is replaced.
      pattern = RegexPattern.compile(regex, 0);
      replacement = makeReplacement(replacementText);
   }

   public StringSubstitution(String regex, String replacementText, String flags) throws ArgumentException {
      super(3);
      addChild(new StringConstant(regex));
      addChild(new StringConstant(replacementText));
      addChild(new StringConstant(flags));
      // "g" is kept here and skipped by compileOptions, since it is not a compiler option.
      global = flags.indexOf('g') != -1;
      pattern = RegexPattern.compile(regex, RegexPattern.compileOptions(flags, "g"));
      replacement = makeReplacement(replacementText);
   }

   /**
    * A replacement that refers to variables is interpolated when it is used.
    */
   private static org.apache.oro.text.regex.Substitution makeReplacement(String text) {
      if (StringInterpolator.containsVariable(text))
         return new TextSource(text);
      // Plain text: only group references are filled in when a match is made.
      return new Perl5Substitution(text);
   }

   public Pattern getPattern() {
      return pattern;
   }

   public org.apache.oro.text.regex.Substitution getReplacement() {
      return replacement;
   }

   /** The number of substitutions to make: every match for "g", else one. */
   public int getFlags() {
      // SUBSTITUTE_ALL replaces every match; 1 replaces only the first.
      return global ? Util.SUBSTITUTE_ALL : 1;
   }

   public boolean isGlobal() {
      return global;
   }

   public Expression evaluate(Environment env) {
      // Already a value, so evaluation returns the same object.
      return this;
   }

   public boolean isConstant() {
      return true;
   }

   public boolean isEquivalentTo(Expression other, Bindings bindings, Environment env, boolean matchChildren) {
      if (this == other)
         return true;
      // Children are compared, so pattern, replacement and flags text must all agree.
      return (other instanceof StringSubstitution) && childrenEqual(other, bindings, env, matchChildren);
   }

   public String getTypeName() {
      return TYPE;
   }
}
