/*
 * Holds a string template that contains variable references and expands it through
 * StringInterpolator against the given environment each time it is evaluated.
 */
package calrira.text;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.TerminalExpression;
import calrira.pattern.Bindings;

/**
 * A string constant that contains variable references or expressions to
 * be evaluated.
 */
public class InterpolatedString extends TerminalExpression {
      public static final String typeName = "InterpolatedString";

    private String text;

    private InterpolatedString(String originalText) {
        text = originalText;
    }

    /**
     * Builds an InterpolatedString only when StringInterpolator.containsVariable finds a
     * reference; plain text becomes a StringConstant instead.
     */
    public static Expression create(String text) {
        if (StringInterpolator.containsVariable(text))
            return new InterpolatedString(text);
        return new StringConstant(text);
    }


    public Expression evaluate(Environment env) {
        // The result depends on env, which is why isConstant reports false.
        return new StringConstant(StringInterpolator.interpolate(text, env));
    }

    public boolean isConstant() {
        return false;
    }

    public boolean isEquivalentTo(Expression e, Bindings bindings, Environment env,
                                  boolean matchSubexpressions) {
        if (this == e)
            return true;

        // Compares the unexpanded template text by content.
        if (e instanceof InterpolatedString && ((InterpolatedString)e).text.equals(text))
            return true;

        return false;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Gives back the raw template in quotes, with its references left unexpanded.
     */
    public String toSourceString() {
        return "\"" + text + "\"";
    }
}
