/*
 * Turns expression trees into text by dispatching on the expression's type. formatExpression and
 * formatChild both go through formatByType, which tests the expression against a fixed chain of
 * instanceof checks and hands it to the matching visitor method, or to the node's own formatAt for
 * an ExpressionNode. formatExpression then indents the whole result, while formatChild returns it
 * unindented so it can be embedded in a parent's text. Subclasses supply the visitor methods,
 * string escaping, default options and the formatter description. The static helpers turn an
 * indent level into spaces using the INDENT_SIZE option.
 */
package calrira.format;

import calrira.expr.GraphicsExpression;
import calrira.expr.BooleanValued;
import calrira.expr.BreakStatement;
import calrira.expr.ClassExpression;
import calrira.expr.ConditionalExpression;
import calrira.expr.DateValue;
import calrira.expr.DeclarationExpression;
import calrira.expr.DoUntilLoop;
import calrira.expr.DoWhileExpression;
import calrira.expr.DictionaryExpression;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionNode;
import calrira.expr.ExpressionSet;
import calrira.expr.ForLoop;
import calrira.expr.IndexExpression;
import calrira.expr.IndexedExpressionList;
import calrira.expr.LoopExpression;
import calrira.expr.NextExpression;
import calrira.expr.Operator;
import calrira.expr.OrderedListExpression;
import calrira.expr.PropertyExpression;
import calrira.expr.RangeExpression;
import calrira.expr.ReturnExpression;
import calrira.expr.Statements;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;
import calrira.expr.Substitution;
import calrira.expr.SymbolExpression;
import calrira.expr.TryExpression;
import calrira.expr.UndefinedValue;
import calrira.expr.UnitExpression;
import calrira.expr.BinaryFunctionNode;
import calrira.expr.VoidValue;
import calrira.expr.WhileLoop;
import calrira.object.MethodCallExpression;
import calrira.object.ObjectDereference;
import calrira.function.FunctionArgument;
import calrira.function.FunctionCallExpression;
import calrira.function.FunctionDefinition;
import calrira.function.FunctionDescriptor;
import calrira.text.InterpolatedString;
import calrira.text.TextUtils;

/**
 * Implements both the formatter entry points and the visitor interface, but of the visitor methods
 * it implements only formatUnknownExpression and leaves the rest to subclasses, which is why the
 * class is abstract.
 */
public abstract class AbstractExpressionFormatter
    implements ExpressionFormatter, ExpressionFormatterVisitor {

    /**
     * The formatted text is prefixed through indentText with indent times INDENT_SIZE spaces; for
     * example, 2 levels at the default size of 3 gives 6 spaces, and at level 0 the text comes
     * back unchanged.
     */
    public String formatExpression(Expression expr, Environment env, 
        int indent, FormatOptions options)
    {
	return indentText(formatByType(expr, env, indent, options), indent, options);
    }

    /**
     * Uses the same dispatch as formatExpression but adds no indentation, so a child's text can be
     * spliced into its parent's line; the indent level is still passed on for any layout the
     * visitor method does.
     */
    public String formatChild(Expression expr, Environment env, 
        int indent, FormatOptions options)
    {
	return formatByType(expr, env, indent, options);
    }


    /**
     * Dispatches to the visitor method that matches the expression's type.
     */
    protected String formatByType(Expression expr, Environment env, 
        int indent, FormatOptions options)
    {
        // Branches are tried top to bottom and the first instanceof match wins, so an expression
        // that is an instance of several of these types goes to the earliest one; a new type must
        // be placed ahead of any broader type it also extends or implements. ExpressionNode is
        // tested first and formats itself through formatAt, so no visitor method below ever
        // receives one. A null expr fails every test and falls through to formatUnknownExpression.
        if (expr instanceof ExpressionNode)
            return ((ExpressionNode)expr).formatAt(env, indent, options);
        else if (expr instanceof StringExpression)
            return formatString((StringExpression)expr, env, indent, options);
        else if (expr instanceof UnitExpression)
            return formatUnitExpression((UnitExpression)expr, env, indent, options);
        else if (expr instanceof DateValue)
            return formatDate((DateValue)expr, env, indent, options);
        else if (expr instanceof FunctionCallExpression)
            return formatFunctionCall((FunctionCallExpression)expr, env, indent, options);
        else if (expr instanceof VoidValue)
            return formatListExpression((VoidValue)expr, env, indent, options);
        else if (expr instanceof UndefinedValue)
            return formatRangeExpression((UndefinedValue)expr, env, indent, options);
        else if (expr instanceof SymbolExpression)
            return formatSymbolExpression((SymbolExpression)expr, env, indent, options);
        else if (expr instanceof BooleanValued)
            return formatBinaryExpression((BooleanValued)expr, env, indent, options);
        else if (expr instanceof FormattableObject)
            return formatFormattableObject((FormattableObject)expr, env, indent, options);
        else if (expr instanceof Operator)
            return formatArrayExpression((Operator)expr, env, indent, options);
        else if (expr instanceof ExpressionSet)
            return formatSet((ExpressionSet)expr, env, indent, options);
        else if (expr instanceof DictionaryExpression)
            return formatDictionary((DictionaryExpression)expr, env, indent, options);
        else if (expr instanceof RangeExpression)
            return formatUnaryExpression((RangeExpression)expr, env, indent, options);
        else if (expr instanceof Statements)
            return formatIdentifierExpression((Statements)expr, env, indent, options);
        else if (expr instanceof OrderedListExpression)
            return formatOrderedList((OrderedListExpression)expr, env, indent, options);
        else if (expr instanceof IndexedExpressionList)
            return formatLambdaExpression((IndexedExpressionList)expr, env, indent, options);
        else if (expr instanceof Enumerable)
            return formatParenthesizedExpression((Enumerable)expr, env, indent, options);
        else if (expr instanceof GraphicsExpression)
            return formatBlockExpression((GraphicsExpression)expr, env, indent, options);
        else if (expr instanceof MethodCallExpression)
            return formatMathExpression((MethodCallExpression)expr, env, indent, options);
        else if (expr instanceof ObjectDereference)
            return formatBooleanExpression((ObjectDereference)expr, env, indent, options);
        else if (expr instanceof ReturnExpression)
            return formatReturnExpression((ReturnExpression)expr, env, indent, options);
        else if (expr instanceof LoopExpression)
            return formatLoopExpression((LoopExpression)expr, env, indent, options);
        else if (expr instanceof FunctionArgument)
            return formatFunctionInvocation((FunctionArgument)expr, env, indent, options);
        else if (expr instanceof FunctionDescriptor)
            return formatFunctionReference((FunctionDescriptor)expr, env, indent, options);
        else if (expr instanceof FunctionDefinition)
            return formatFunctionDefinition((FunctionDefinition)expr, env, indent, options);
        else if (expr instanceof ForLoop)
            return formatAssignmentExpression((ForLoop)expr, env, indent, options);
        else if (expr instanceof DeclarationExpression)
            return formatDeclarationExpression((DeclarationExpression)expr, env, indent, options);
        else if (expr instanceof IndexExpression)
            return formatIndexExpression((IndexExpression) expr, env, indent, options);
        else if (expr instanceof PropertyExpression)
            return formatPropertyExpression((PropertyExpression)expr, env, indent, options);
        else if (expr instanceof WhileLoop)
            return formatWhileLoop((WhileLoop) expr, env, indent, options);
        else if (expr instanceof DoWhileExpression)
            return formatNumberExpression((DoWhileExpression)expr, env, indent, options);
        else if (expr instanceof ClassExpression)
            return formatClassExpression((ClassExpression)expr, env, indent, options);
        else if (expr instanceof DoUntilLoop)
            return formatThrowExpression((DoUntilLoop)expr, env, indent, options);
        else if (expr instanceof ConditionalExpression)
            return formatChainExpression((ConditionalExpression)expr, env, indent, options);
        else if (expr instanceof BreakStatement)
            return formatTryExpression((BreakStatement)expr, env, indent, options);
        else if (expr instanceof NextExpression)
            return formatStatementExpression((NextExpression)expr, 
                        env, indent, options);
        else if (expr instanceof InterpolatedString)
            return formatInterpolatedString((InterpolatedString)expr, env, indent, options);
        else if (expr instanceof TryExpression)
            return formatImportExpression((TryExpression)expr, env, indent, options);
        else if (expr instanceof BinaryFunctionNode)
            return formatDefineExpression((BinaryFunctionNode)expr, env, indent, options);
        else if (expr instanceof Substitution)
            return formatExpressionStatement((Substitution)expr, env, indent, options);
        else 
            return formatUnknownExpression(expr, env, indent, options);
    }


    public String formatUnknownExpression(Expression expr, Environment env, 
        int indent, FormatOptions options)
    {
	// A null expression has no type name or children to report, so the message is printed to the
	// environment and also returned as the formatted text instead of throwing.
	if (expr == null) {
	    env.outputln("AbstractExpressionFormatter.formatUnknown passed null expression!");
	    return "AbstractExpressionFormatter.formatUnknown passed null expression!";
	}

	// Output takes the form TypeName[child, child, ...]; an expression with zero children gives
	// TypeName[].
	StringBuffer sb = new StringBuffer(expr.getTypeName() + "[");

        int count = expr.getChildCount();
        // Each child goes back through formatChild and so through formatByType at the same indent
        // level, which can recurse into this method for nested types that are matched by no
        // branch.
        for (int i = 0; i < count; i++) {
            // The separator is written before every child except the first, so ", " appears only
            // between items.
            if (i > 0)
                sb.append(", ");

            try {
                Expression current = expr.getChild(i);

                sb.append(formatChild(current, env, indent, options));
            } catch (ExpressionException e) {
		env.outputln("Error in AbstractExpressionFormatter.formatUnknown");
                // If fetching a child fails, the text built so far is dropped and one error string
                // carrying the exception stands in for the whole expression.
                return "Error in AbstractExpressionFormatter.formatUnknown " + e;
            }
        }
	sb.append("]");
 
        return new String(sb);
    }


    /**
     * The number of spaces is indent times INDENT_SIZE, which defaults to 3 when the option is not
     * set; for example, level 3 gives 9 spaces. At level 0 options is never read, and the text is
     * returned unchanged.
     */
    public static String indentText(String text, int indent, FormatOptions options)
    {
	if (indent == 0)
	    return text;

	return TextUtils.prependSpaces(text, indent * options.getIntOption("INDENT_SIZE", 3));
    }


    /**
     * Get a buffer filled with spaces that is %indent% levels of indentation
     */
    public static StringBuffer indentation(int indent, FormatOptions options)
    {
	// Uses the same width rule as indentText but returns a buffer for callers to append to; at
	// level 0 a new empty buffer is returned and options is not read.
	if (indent == 0)
	    return new StringBuffer();
	return TextUtils.spacesBuffer(indent * options.getIntOption("INDENT_SIZE", 3));
    }


    /**
     * Determine whether this is a list expression (a Statements object).
     */
    protected boolean isListExpression(Expression expr)
    {
	// Only Statements counts as a list here; OrderedListExpression, ExpressionSet and every other
	// type return false.
	if (expr instanceof Statements)
	    return true;
	else
	    return false;
    }

    /**
     * Escape the supplied string as the implementing class would do.
     */
    protected abstract String escapeString(String val);

    /**
     * Given a StringExpression, return one with the correct escaping for
     * this formatter.  If escaping returns the identical string, the
     * original StringExpression is returned; otherwise a new StringConstant
     * holding the escaped string is returned.
     */
    protected StringExpression transformStringExpression(StringExpression expr)
    {
        String s = expr.getText();
        String t = escapeString(s);

        // This compares references, not contents: the original is reused only when escapeString
        // returns the very same String object, so an equal but newly built string still produces a
        // new StringConstant.
        if (t == s)
            return expr;
        else
            return new StringConstant(t);
    }

    /**
     * Escape the string value of the supplied expression and return it.
     */
    protected String escapeStringValue(StringExpression expr)
    {
        // Unlike transformStringExpression, this gives back the escaped text itself, with no
        // wrapping expression, for callers that are building a string.
        String s = expr.getText();
        String t = escapeString(s);
        return t;
    }


    /**
     * Subclasses supply their default FormatOptions and the FormatterInfo, with its name, class
     * name and description, that describes them.
     */
    public abstract FormatOptions getDefaultOptions();
    public abstract FormatterInfo getFormatterInfo();

}
