/*
 * Declares one formatting callback per expression type; each takes the expression, the
 * environment, an indent level and the options, and returns text.
 * AbstractExpressionFormatter.formatByType picks the callback through an ordered instanceof chain,
 * so a method's parameter type, not its name, tells what it receives. Expressions that are
 * ExpressionNode instances are formatted by their own formatAt and never reach these methods.
 * formatExpression adds leading indentation to whatever a callback returns, and formatChild adds
 * none.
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

/**
 * An interface that can be used to visit all the different node types in
 * order to output the correct formatted text of each one.
 */
public interface ExpressionFormatterVisitor {
    /**
     * indentationLevel counts levels; the static helpers turn each level into INDENT_SIZE spaces,
     * which is 3 by default.
     */
    public String formatDate(DateValue dateValue, Environment environment,
            int indentationLevel, FormatOptions options);

    public String formatFunctionCall(FunctionCallExpression functionCallExpression, Environment environment,
            int indentationLevel, FormatOptions options);

    public String formatUnitExpression(UnitExpression unitExpression, Environment environment,
            int indentationLevel, FormatOptions options);

    public String formatString(StringExpression stringExpression, Environment environment,
            int indentationLevel, FormatOptions options);

    public String formatInterpolatedString(InterpolatedString interpolatedString, Environment environment,
            int indentationLevel, FormatOptions options);

    /**
     * formatByType sends VoidValue expressions here.
     */
    public String formatListExpression(VoidValue expr, Environment env,
        int indentLevel, FormatOptions options);

    /**
     * formatByType sends UndefinedValue expressions here.
     */
    public String formatRangeExpression(UndefinedValue range, Environment env,
        int indentLevel, FormatOptions options);
    public String formatSymbolExpression(SymbolExpression symbol, Environment env,
        int indentLevel, FormatOptions options);
    /**
     * Receives BooleanValued expressions that matched no earlier branch; a value that is also a
     * SymbolExpression or StringExpression goes to that callback instead, because those tests come
     * first.
     */
    public String formatBinaryExpression(BooleanValued binaryExpression, Environment env,
        int indentLevel, FormatOptions options);

    /**
     * formatByType sends Enumerable expressions here, unless they matched an earlier branch such
     * as IndexedExpressionList.
     */
    public String formatParenthesizedExpression(Enumerable expr, Environment env,
        int indentLevel, FormatOptions options);
    public String formatLambdaExpression(IndexedExpressionList lambda, Environment env,
        int indentLevel, FormatOptions options);
    /**
     * formatByType sends Operator expressions here, checked after FormattableObject and before
     * ExpressionSet.
     */
    public String formatArrayExpression(Operator array, Environment env,
        int indentLevel, FormatOptions options);
    public String formatBlockExpression(GraphicsExpression block, Environment env,
        int indentLevel, FormatOptions options);
    public String formatFunctionDefinition(FunctionDefinition fun, Environment env,
        int indentLevel, FormatOptions options);
    public String formatAnonymousFunction(FunctionDefinition fun, Environment env,
        int indentLevel, FormatOptions options);
    public String formatReturnExpression(ReturnExpression ret, Environment env,
        int indentLevel, FormatOptions options);
    public String formatLoopExpression(LoopExpression loop, Environment env,
        int indentLevel, FormatOptions options);
    /**
     * Reached only by FormattableObject expressions that are none of the types tested before it in
     * formatByType.
     */
    public String formatFormattableObject(FormattableObject object, Environment env,
        int indentLevel, FormatOptions options);
    public String formatSet(ExpressionSet set, Environment env,
        int indentLevel, FormatOptions options);
    public String formatDictionary(DictionaryExpression dict, Environment env,
        int indentLevel, FormatOptions options);
    public String formatFunctionInvocation(FunctionArgument functionInvocation, Environment env,
        int indentLevel, FormatOptions options);
    public String formatFunctionReference(FunctionDescriptor functionDescriptor, Environment env,
        int indentLevel, FormatOptions options);
    public String formatIndexExpression(IndexExpression indexExpression, Environment env,
        int indentLevel, FormatOptions options);
    /**
     * formatByType sends Statements here; it is also the one type that isListExpression treats as
     * a list.
     */
    public String formatIdentifierExpression(Statements expr, Environment env,
        int indentLevel, FormatOptions options);

    /**
     * formatByType tests MethodCallExpression before ObjectDereference, so a type that is both
     * goes to formatMathExpression.
     */
    public String formatBooleanExpression(ObjectDereference expr, Environment env,
        int indentLevel, FormatOptions options);
    public String formatMathExpression(MethodCallExpression expr, Environment env,
        int indentLevel, FormatOptions options);
    public String formatPropertyExpression(PropertyExpression propExpression, Environment env,
        int indentLevel, FormatOptions options);
    /**
     * formatByType sends RangeExpression values here.
     */
    public String formatUnaryExpression(RangeExpression expr, Environment env,
        int indentLevel, FormatOptions options);
    public String formatWhileLoop(WhileLoop loopExpression, Environment env,
        int indentLevel, FormatOptions options);
    /**
     * formatByType sends DoWhileExpression values here.
     */
    public String formatNumberExpression(DoWhileExpression loopExpression, Environment env,
        int indentLevel, FormatOptions options);
    public String formatClassExpression(ClassExpression classDefinition, Environment env,
        int indentLevel, FormatOptions options);
    /**
     * formatByType sends DoUntilLoop values here.
     */
    public String formatThrowExpression(DoUntilLoop loopExpression, Environment env,
        int indentLevel, FormatOptions options);
    /**
     * formatByType sends ConditionalExpression values here.
     */
    public String formatChainExpression(ConditionalExpression loopExpression, Environment env,
        int indentLevel, FormatOptions options);
    /**
     * formatByType sends BreakStatement values here.
     */
    public String formatTryExpression(BreakStatement tryExpression, Environment env,
        int indentLevel, FormatOptions options);
    public String formatStatementExpression(NextExpression statementExpression, Environment env,
        int indentLevel, FormatOptions options);
    public String formatDeclarationExpression(DeclarationExpression decl, Environment env,
        int indentLevel, FormatOptions options);
    /**
     * formatByType sends TryExpression values here.
     */
    public String formatImportExpression(TryExpression importExpression, Environment env,
        int indentLevel, FormatOptions options);
    /**
     * formatByType sends BinaryFunctionNode values here.
     */
    public String formatDefineExpression(BinaryFunctionNode definition, Environment env,
        int indentLevel, FormatOptions options);
    /**
     * formatByType sends Substitution values here; it is the last type tested before the fallback.
     */
    public String formatExpressionStatement(Substitution exprStatement, Environment env,
        int indentLevel, FormatOptions options);
    public String formatOrderedList(OrderedListExpression orderedListExpression, Environment env,
        int indentLevel, FormatOptions options);
    /**
     * formatByType sends ForLoop values here, but only after the FunctionDefinition and
     * FunctionDescriptor tests have failed.
     */
    public String formatAssignmentExpression(ForLoop expression, Environment env,
        int indentLevel, FormatOptions options);

    /**
     * Fallback for any expression that no branch matched, including null;
     * AbstractExpressionFormatter writes it as TypeName[children], and for null it prints and
     * returns a message.
     */
    public String formatUnknownExpression(Expression expr, Environment env,
        int indentLevel, FormatOptions options);
 }
