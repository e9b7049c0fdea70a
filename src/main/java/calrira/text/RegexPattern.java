package calrira.text;

import calrira.expr.ArgumentException;
import calrira.expr.BinaryFunctionNode;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.pattern.Bindings;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;

/**
 * A regular expression such as %r/pattern/flags.  The children are the
 * pattern text and, if given, the flags: "i" (ignore case), "m" (multiline),
 * "s" (single line), "x" (extended) and "g" (return every match).
 */
public class RegexPattern extends CompositeExpression implements BinaryFunctionNode {

   private Pattern pattern;

   /** True for the "g" flag. */
   private boolean global;

   public RegexPattern(String regex) throws ArgumentException {
      // Room for one child: the pattern text.
      super(1);
      addChild(new StringConstant(regex));
      // No flags, so global stays false.
      pattern = compile(regex, 0);
   }

   public RegexPattern(String regex, String flags) throws ArgumentException {
      super(2);
      addChild(new StringConstant(regex));
      addChild(new StringConstant(flags));
      // "g" is not a compiler option; it is kept here and skipped by compileOptions.
      global = flags.indexOf('g') != -1;
      pattern = compile(regex, compileOptions(flags, "g"));
   }

   /**
    * Returns the Perl5Compiler options for the flag letters; the letters in
    * allowed are accepted and left to the caller.
    */
   static int compileOptions(String flags, String allowed) throws ArgumentException {
      // Repeated letters are harmless, because the masks are ORed; for example "ig" gives
      // CASE_INSENSITIVE_MASK alone.
      int options = 0;
      for (int i = 0; i < flags.length(); i++) {
         char c = flags.charAt(i);
         if (c == 'i')
            options |= Perl5Compiler.CASE_INSENSITIVE_MASK;
         else if (c == 'm')
            options |= Perl5Compiler.MULTILINE_MASK;
         else if (c == 's')
            options |= Perl5Compiler.SINGLELINE_MASK;
         else if (c == 'x')
            options |= Perl5Compiler.EXTENDED_MASK;
         else if (allowed.indexOf(c) == -1)
            throw new ArgumentException("Unknown regular expression option '" + c + "' in \"" + flags + "\".", null);
      }
      return options;
   }

   /**
    * Compiles the pattern read-only, so one compiled pattern can be shared.
    */
   static Pattern compile(String regex, int options) throws ArgumentException {
      try {
         // READ_ONLY_MASK is always added, whatever flags were given.
         return new Perl5Compiler().compile(regex, options | Perl5Compiler.READ_ONLY_MASK);
      } catch (MalformedPatternException mpe) {
         // The compiler's message is kept on its own indented line after the pattern.
         throw new ArgumentException("Invalid regular expression \"" + regex + "\":\n  " + mpe.getMessage(), null);
      }
   }

   public Pattern getPattern() {
      return pattern;
   }

   /** True for the "g" flag: a match then returns every match. */
   public boolean isLiteral() {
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
      // Children are compared, so the same pattern with different flags text is not equivalent.
      return (other instanceof RegexPattern) && childrenEqual(other, bindings, env, matchChildren);
   }

   public String getTypeName() {
      return REGEXP_NAME;
   }
}
