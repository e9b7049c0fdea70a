package calrira.text;

import calrira.expr.Environment;

import org.apache.oro.text.regex.Perl5Substitution;

/**
 * The replacement of a substitution whose text refers to variables
 * ("$name" or "${name}").  bind interpolates the variables from an
 * environment; group references such as $1 are then filled in by the match.
 */
public class TextSource extends Perl5Substitution {

   /** The replacement text before interpolation. */
   private String text;

   public TextSource(String text) {
      super(text);
      // Kept because interpolation replaces the substitution text and must restart from the
      // original each time.
      this.text = text;
   }

   /**
    * Interpolates the replacement text in the given environment.
    */
   public void bind(Environment env) {
      // Each call re-interpolates the original text, so binding again with another environment
      // does not see earlier results.
      setSubstitution(StringInterpolator.interpolate(text, env));
   }
}
