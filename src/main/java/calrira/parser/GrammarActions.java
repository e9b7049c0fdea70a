/*
 * Turns each parser reduction into the value of the reduced production. performAction switches on
 * the reduction number, reads the right-hand-side symbols from the parse stack at fixed offsets
 * below top, and returns a new CUP Symbol carrying a nonterminal id, a source span and the built
 * value. Most cases build expression-tree nodes (arithmetic, logic, loops, conditionals, patterns,
 * function and method calls) and pass them up. Definition cases act at parse time on the shared
 * ParserState and its environment, registering functions, units, dimensions, rules, interfaces and
 * classes, and yield null. Interface, class and rule-set blocks depend on call order: an opening
 * reduction sets currentInterface, currentClass or the current rule set, body reductions add to
 * it, and a closing reduction registers or resets it.
 */
package calrira.parser;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

import calrira.date.DateValue;
import calrira.date.DefaultOutputDateFormatter;
import calrira.errors.DimensionException;
import calrira.expr.AddExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.ArrayExpression;
import calrira.expr.LoopExpression;
import calrira.expr.Assignable;
import calrira.expr.DeclarationExpression;
import calrira.expr.AssignmentExpression;
import calrira.expr.SolveExpression;
import calrira.expr.BlockExpression;
import calrira.expr.BreakStatement;
import calrira.expr.ComparisonExpression;
import calrira.expr.ComparisonType;
import calrira.expr.ConditionEvaluator;
import calrira.expr.ConditionalExpression;
import calrira.expr.ConformsExpression;
import calrira.expr.ConverterExpression;
import calrira.expr.DateExpression;
import calrira.expr.DateFormatExpression;
import calrira.expr.DoUntilLoop;
import calrira.expr.DoWhileExpression;
import calrira.expr.EvalExpression;
import calrira.expr.Expression;
import calrira.expr.FactorialExpression;
import calrira.expr.ForLoop;
import calrira.expr.FunctionValueCall;
import calrira.expr.HelpExpression;
import calrira.expr.DivExpression;
import calrira.expr.LogicalExpression;
import calrira.expr.LogicalOperator;
import calrira.expr.MatchExpression;
import calrira.expr.ModulusExpression;
import calrira.expr.OperatorFactory;
import calrira.expr.IndexedExpressionList;
import calrira.expr.NewExpression;
import calrira.expr.NextExpression;
import calrira.expr.NoEvalExpression;
import calrira.expr.DimensionlessUnitValue;
import calrira.expr.PairExpression;
import calrira.expr.RangeExpression;
import calrira.expr.ReturnExpression;
import calrira.expr.StatementList;
import calrira.expr.StringConstant;
import calrira.expr.SymbolExpression;
import calrira.expr.ThreeWayComparisonExpression;
import calrira.expr.TryExpression;
import calrira.expr.UndefinedValue;
import calrira.expr.UnitExpression;
import calrira.expr.IndexExpression;
import calrira.expr.ComplexArray2D;
import calrira.expr.VoidValue;
import calrira.expr.WhileLoop;
import calrira.function.FunctionCallExpression;
import calrira.function.FunctionDefinition;
import calrira.function.FunctionSpec;
import calrira.function.SpecifiedFunction;
import calrira.core.CalriraNumber;
import calrira.core.RationalNumber;
import calrira.core.DoubleReal;
import calrira.object.InterfaceDefinition;
import calrira.object.MetaclassObject;
import calrira.object.MethodCallExpression;
import calrira.object.ObjectDereference;
import calrira.object.UserClass;
import calrira.pattern.BasicTransformationRule;
import calrira.pattern.ConditionalPatternVariable;
import calrira.pattern.ConstrainedPatternVariable;
import calrira.pattern.FunctionPattern;
import calrira.pattern.AnythingPattern;
import calrira.pattern.TransformationRuleBlock;
import calrira.text.RegexPattern;
import calrira.text.InterpolatedString;
import calrira.text.StringSubstitution;
import calrira.units.DimensionList;
import calrira.units.DuplicateUnitException;
import calrira.units.Unit;

import java.util.Stack;
import java.util.Vector;

/**
 * Reduction actions of the Calrira grammar.  Each case builds the value of
 * one production from the symbols on top of the parse stack.
 */
class GrammarActions {

	/**
	 * Shared with the caller and used by every reduction of a parse. Actions read its environment
	 * and registries and write result, currentInterface and currentClass, so state left by one
	 * reduction is seen by every later one.
	 */
	private final ParserState parserState;

	/**
	 * Keeps the given state by reference. Any action that touches parserState throws
	 * NullPointerException if null is passed here, while pure pass-through actions would not
	 * notice.
	 */
	GrammarActions(ParserState state) {
		parserState = state;
	}

	/**
	 * A production with n right-hand symbols finds them at CurrentStack indexes top-(n-1) through
	 * top, so top-0 is the rightmost symbol and larger offsets reach further left. This method
	 * only reads the stack; popping those symbols and pushing the returned one is left to the
	 * calling parser. The returned Symbol's left usually comes from the leftmost right-hand symbol
	 * and its right from top-0, so the span covers the whole production. Exceptions from
	 * environment calls and from failed casts propagate to the parser.
	 */
	public final Symbol performAction(int action, lr_parser parser, Stack CurrentStack, int top) throws Exception {

		// Scratch locals reused by many cases. Each case assigns the ones it uses before reading
		// them, so no value carries from one call to the next. The result Symbol's positions are
		// read again directly from the stack rather than from these locals.
		int start;
		int end;
		Object part;
		String name;
		int start2;
		int end2;
		Object extra;
		InterfaceDefinition interfaceDef;
		int start3;
		int end3;
		int start4;
		int end4;

		// Every case branch assigns this before its break, and the default branch throws. That is
		// what lets Java accept the return at the end as definitely assigned.
		Symbol CurrentToken;

		switch (action) {

			// Topmost list reduction over one symbol. The StatementList is simplified once, and
			// the same result is stored in parserState.result, where the caller can read it after
			// the parse, and passed upward under id 1.
			case 0: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				StatementList statements = (StatementList) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				parserState.result = statements.simplify();
				Expression result = parserState.result;
				CurrentToken = new Symbol(1, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, result);
				break;
			}

			// Two-symbol reduction whose value is the expression at top-1. The symbol at top adds
			// only its right position to the span, and its value is dropped.
			case 1: {
				start = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				Expression expr = (Expression) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				CurrentToken = new Symbol(0, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, expr);
				// Sets CUP's done flag so the driver loop stops after this reduction, and parse()
				// returns this symbol instead of reading further input.
				parser.done_parsing();
				break;
			}

			// Pass-through for two productions. The single expression is relabelled with id 3
			// unchanged, and the new symbol keeps its original left and right positions.
			case 2:
			case 3: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression expr = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(3, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, expr);
				break;
			}

			// Same pass-through under id 4. Case 5 below yields the same id from two symbols.
			case 4: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression expr = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(4, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, expr);
				break;
			}

			// Two symbols reduce to the expression at top-1. The trailing symbol's value is
			// dropped, but its right edge stays in the span.
			case 5: {
				start = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				Expression expr = (Expression) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				CurrentToken = new Symbol(4, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, expr);
				break;
			}

			// Appends to the list built by earlier reductions instead of copying it, so one
			// StatementList object grows in place as statements are reduced left to right.
			case 6: {
				start = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				StatementList seq = (StatementList) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression e = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				// Statements whose reductions yield null, such as the definition cases below that
				// act at parse time, are skipped here and never become entries of the list.
				if (e != null) {
					seq.addStatement(e);
				}
				CurrentToken = new Symbol(5, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, seq);
				break;
			}

			// Starts a statement list from the first statement. When that statement's value is
			// null the list is created empty, so later appends by case 6 still have a list to
			// extend.
			case 7: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression expression = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				StatementList list = new StatementList();
				if (expression != null) {
					list.addStatement(expression);
				}
				CurrentToken = new Symbol(5, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, list);
				break;
			}

			// Three-symbol block. The list in the middle is simplified into one expression, and
			// the span runs from the opening symbol at top-2 through the closing one at top.
			case 8: {
				start = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				Expression block = ((StatementList) ((Symbol) CurrentStack.elementAt(top - 1)).value).simplify();
				CurrentToken = new Symbol(2, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, block);
				break;
			}

			// Two symbols with no list between them reduce to the shared VOID value, so an empty
			// block still yields a non-null expression.
			case 9: {
				VoidValue voidExpr = VoidValue.VOID;
				CurrentToken = new Symbol(2, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, voidExpr);
				break;
			}

			// Four productions share this code. The value comes from top-1, and the trailing
			// symbol at top only widens the span.
			case 10:
			case 11:
			case 12:
			case 13: {
				start = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				Expression expr = (Expression) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				CurrentToken = new Symbol(6, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, expr);
				break;
			}

			// Seven productions, 14 through 20, pass their single expression upward under id 6
			// unchanged.
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression expr = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(6, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, expr);
				break;
			}

			// Same pass-through, but the cast requires a TryExpression value; any other value type
			// makes the cast throw ClassCastException.
			case 21: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				TryExpression tryExpr = (TryExpression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(6, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, tryExpr);
				break;
			}

			// Two-symbol statements that carry no expression. The null value is dropped by the
			// statement-list actions above, so they add nothing to the program.
			case 22:
			case 23:
				CurrentToken = new Symbol(6, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, null);
				break;

			// A single symbol reducing to a null statement value, handled the same way by cases 6
			// and 7.
			case 24:
				CurrentToken = new Symbol(6, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, null);
				break;

			// Fourteen productions, 25 through 38, collapse one symbol into id 58 with a null
			// value, discarding whatever that symbol carried.
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
				CurrentToken = new Symbol(58, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, null);
				break;

			// Return with a value. The returned expression is at top, and the span starts at the
			// symbol before it at top-1.
			case 39: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression expr = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				ReturnExpression ret = new ReturnExpression(expr);
				CurrentToken = new Symbol(38, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, ret);
				break;
			}

			// A bare return reuses the shared ReturnExpression.INSTANCE instead of creating a new
			// node, so every bare return in a program is the same object.
			case 40: {
				ReturnExpression retEmpty = ReturnExpression.INSTANCE;
				CurrentToken = new Symbol(38, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, retEmpty);
				break;
			}

			// Unlabelled next, built from one symbol with no value read from the stack.
			case 41: {
				NextExpression next = new NextExpression();
				CurrentToken = new Symbol(39, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, next);
				break;
			}

			// Next with a label. The label text is at top, and the span starts at the symbol at
			// top-1.
			case 42: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				String label = (String) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				NextExpression next = new NextExpression(label);
				CurrentToken = new Symbol(39, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, next);
				break;
			}

			// Next with a label at top-1 and an expression at top. There are three symbols, so the
			// span starts at top-2.
			case 43: {
				start = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				String label = (String) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression expr = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				NextExpression next = new NextExpression(label, expr);
				CurrentToken = new Symbol(39, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, next);
				break;
			}

			// Unlabelled break; case 45 below adds the label taken from top and starts the span at
			// top-1.
			case 44: {
				BreakStatement breakStatement = new BreakStatement();
				CurrentToken = new Symbol(40, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, breakStatement);
				break;
			}

			case 45: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				String label = (String) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				BreakStatement breakStatement = new BreakStatement(label);
				CurrentToken = new Symbol(40, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, breakStatement);
				break;
			}

			// Named function definition over three symbols: the FunctionSpec from case 48 at top-2
			// and the body at top. It acts during parsing and yields null, so the statement list
			// leaves it out.
			case 46: {
				Object definitionResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				FunctionSpec spec = (FunctionSpec) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				// The security check runs before the registry changes, so a refused definition
				// throws without registering anything.
				parserState.environment.getSecurityHelper().checkDefineFunctions();
				parserState.functions.register(spec.getName(), new SpecifiedFunction(spec, body));
				CurrentToken = new Symbol(54, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, definitionResult);
				break;
			}

			// Same kind of definition with one more symbol between spec and body, so the spec is
			// at top-3. The body is rewritten before registration.
			case 47: {
				Object definitionResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 3)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 3)).right;
				FunctionSpec spec = (FunctionSpec) ((Symbol) CurrentStack.elementAt(top - 3)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				parserState.environment.getSecurityHelper().checkDefineFunctions();
				// Unwrap a leading return and a trailing return in the body
				if (body instanceof ReturnExpression) {
					// With a leading return, the stored body becomes the returned expression
					// itself, so a body of return e defines the same function as a body of e.
					body = ((ReturnExpression) body).getChild(0);
				}
				// Only a list body with at least one child is checked for a trailing return. Other
				// bodies and empty lists are registered unchanged.
				if (body instanceof IndexedExpressionList) {
					int count = body.getChildCount();
					if (count > 0) {
						IndexedExpressionList statements = (IndexedExpressionList) body;
						Expression last = statements.getChild(count - 1);
						if (last instanceof ReturnExpression) {
							ReturnExpression ret = (ReturnExpression) last;
							// A bare trailing return has no child and stays in place. One that
							// carries a value is replaced in place by that value. Example: a
							// three-child list [a, b, return c] has index 2 replaced and becomes
							// [a, b, c].
							if (ret.getChildCount() > 0) {
								statements.setElement(count - 1, ret.getChild(0), parserState.environment);
							}
						}
					}
				}
				// Registers the rewritten body, so the unwrapping above changes the stored
				// function and not just this symbol.
				parserState.functions.register(spec.getName(), new SpecifiedFunction(spec, body));
				CurrentToken = new Symbol(54, ((Symbol) CurrentStack.elementAt(top - 3)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, definitionResult);
				break;
			}

			// Builds the name-plus-parameters spec used by function definitions, interface methods
			// and class methods. The name is at top-1 and the parameter list at top.
			case 48: {
				start = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				String functionName = (String) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				ArrayExpression args = (ArrayExpression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				FunctionSpec spec = new FunctionSpec(functionName, args);
				CurrentToken = new Symbol(69, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, spec);
				break;
			}

			// Member access. The object is at top-2 and the member name at top, and the separator
			// between them is ignored.
			case 49: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression object = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				String member = (String) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				ObjectDereference dereference = new ObjectDereference(object, member);
				CurrentToken = new Symbol(30, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, dereference);
				break;
			}

			// Pass-through under id 31 for six productions; cases 52 and 53 do the same with
			// narrower casts.
			case 50:
			case 51:
			case 54:
			case 55:
			case 56:
			case 57: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression expr = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(31, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, expr);
				break;
			}

			case 52: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				FunctionCallExpression call = (FunctionCallExpression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(31, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, call);
				break;
			}

			case 53: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				FunctionPattern pattern = (FunctionPattern) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(31, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, pattern);
				break;
			}

			// Method call. The object is at top-2 and the FunctionCallExpression built by case 127
			// is at top; both are wrapped so the call is made on that object.
			case 58: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression object = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				FunctionCallExpression call = (FunctionCallExpression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				MethodCallExpression methodCall = new MethodCallExpression(object, call);
				CurrentToken = new Symbol(32, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, methodCall);
				break;
			}

			// Object creation without arguments. The class name is wrapped as a StringConstant,
			// and the span starts at the keyword at top-1.
			case 59: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				String className = (String) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				NewExpression newExpr = new NewExpression(new StringConstant(className));
				CurrentToken = new Symbol(41, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, newExpr);
				break;
			}

			// Object creation with arguments. The name is at top-1, the argument list at top, and
			// the span starts at top-2.
			case 60: {
				start = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				String className = (String) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				ArrayExpression args = (ArrayExpression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				NewExpression newExpr = new NewExpression(new StringConstant(className), args);
				CurrentToken = new Symbol(41, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, newExpr);
				break;
			}

			// Call of a computed function value. The function expression is at top-3 and the
			// arguments at top; the two symbols between add nothing but span.
			case 61: {
				start = ((Symbol) CurrentStack.elementAt(top - 3)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 3)).right;
				Expression function = (Expression) ((Symbol) CurrentStack.elementAt(top - 3)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				ArrayExpression args = (ArrayExpression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				FunctionValueCall call = new FunctionValueCall(function, args);
				CurrentToken = new Symbol(42, ((Symbol) CurrentStack.elementAt(top - 3)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, call);
				break;
			}

			// Help request with the flag false. The topic name becomes a SymbolExpression, and the
			// span starts at top-1.
			case 62: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				String helpTopic = (String) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				HelpExpression help = new HelpExpression(new SymbolExpression(helpTopic), false);
				CurrentToken = new Symbol(24, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, help);
				break;
			}

			// Same help request with the flag true and one more leading symbol, so the span starts
			// at top-2.
			case 63: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				String helpTopic = (String) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				HelpExpression help = new HelpExpression(new SymbolExpression(helpTopic), true);
				CurrentToken = new Symbol(24, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, help);
				break;
			}

			// Three-symbol statement. The name and trailing value are read from top-2 and top, no
			// state changes, and the value is null.
			case 64: {
				Object statementResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				name = (String) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				extra = ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(56, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			// Adds a date parse pattern to the environment during parsing. Date literals reduced
			// later in the same input by case 227 are therefore already parsed with it.
			case 65: {
				Object statementResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				String parseFormat = (String) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				parserState.environment.getDateParserManager().getSettings().addPattern(parseFormat);
				CurrentToken = new Symbol(55, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			// Replaces the environment's output date formatter during parsing with a new
			// DefaultOutputDateFormatter built from the pattern text.
			case 66: {
				Object statementResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				String outputFormat = (String) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				parserState.environment.setOutputDateFormatter(new DefaultOutputDateFormatter(outputFormat));
				CurrentToken = new Symbol(57, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			// Unit definition. The defining expression is evaluated at parse time, not when the
			// program runs, so it can rely only on what the environment holds when this reduction
			// happens.
			case 67: {
				Object statementResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				String unitName = (String) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression definition = ((Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value)
						.evaluate(parserState.environment);
				// Only a UnitExpression result defines anything. The unit goes into both the
				// environment's unit manager and parserState.units. Any other result prints a
				// message, and the statement still reduces to null.
				if (definition instanceof UnitExpression) {
					Unit unit = ((UnitExpression) definition).getUnit();
					parserState.environment.getUnitManager().defineUnit(unitName, unit);
					parserState.units.add(unitName, unit);
				} else {
					parserState.environment.outputln("Expression not numeric when defining " + unitName);
				}
				CurrentToken = new Symbol(12, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			// Sets the default formatter for a named dimension list. The name at top-2 must
			// already be known to the dimension-list manager; otherwise a message is printed and
			// nothing changes.
			case 68: {
				Object statementResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				String dimensionName = (String) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression formatter = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				DimensionList dimensionList = parserState.environment.getDimensionListManager().getDimension(dimensionName);
				if (dimensionList == null) {
					parserState.environment.outputln("Dimension list not defined for name " + dimensionName);
				} else {
					try {
						parserState.environment.getUnitFormatterManager().setDefault(dimensionList, formatter,
								parserState.environment);
					} catch (DimensionException de) {
						parserState.environment.outputln("Conformance exception when setting default formatter for "
								+ dimensionName + " to " + parserState.environment.format(formatter) + ":\n "
								+ de.getMessage());
					}
				}
				CurrentToken = new Symbol(9, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			// Variant of case 67 that defines the unit in the environment's unit manager only,
			// without adding it to parserState.units.
			case 69: {
				Object statementResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				String unitName = (String) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression definition = ((Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value)
						.evaluate(parserState.environment);
				if (definition instanceof UnitExpression) {
					Unit unit = ((UnitExpression) definition).getUnit();
					parserState.environment.getUnitManager().defineUnit(unitName, unit);
				} else {
					parserState.environment.outputln("Expression not numeric when defining " + unitName);
				}
				CurrentToken = new Symbol(8, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			// Variant that records the unit in parserState.units only, leaving the environment's
			// unit manager unchanged.
			case 70: {
				Object statementResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				String unitName = (String) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression definition = ((Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value)
						.evaluate(parserState.environment);
				if (definition instanceof UnitExpression) {
					Unit unit = ((UnitExpression) definition).getUnit();
					parserState.units.add(unitName, unit);
				} else {
					parserState.environment.outputln("Expression not numeric when defining " + unitName);
				}
				CurrentToken = new Symbol(7, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			// Adds an unconditional transformation rule, with the pattern at top-2, the
			// replacement at top and a null condition.
			case 71: {
				Object statementResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression pattern = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression replacement = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				parserState.environment.getTransformationRuleManager().add(
						new BasicTransformationRule(pattern, replacement, null), parserState.environment);
				CurrentToken = new Symbol(53, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			// Conditional rule over five symbols: the pattern at top-4, the condition at top-2 and
			// the replacement at top.
			case 72: {
				Object statementResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 4)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 4)).right;
				Expression pattern = (Expression) ((Symbol) CurrentStack.elementAt(top - 4)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression condition = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start3 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end3 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression replacement = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				parserState.environment.getTransformationRuleManager().add(
						new BasicTransformationRule(pattern, replacement, condition), parserState.environment);
				CurrentToken = new Symbol(53, ((Symbol) CurrentStack.elementAt(top - 4)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			// Declares a new base unit for a dimension, then records the unit and registers its
			// dimension list under the dimension's name.
			case 73: {
				Object statementResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				String dimensionName = (String) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				String unitName = (String) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				try {
					// If putDimension throws after the unit is created, the unit is already in
					// parserState.units. The catch only prints a message, and the reduction still
					// yields null.
					Unit unit = parserState.environment.getDimensionManager().defineBaseUnit(dimensionName, unitName);
					parserState.units.add(unitName, unit);
					parserState.environment.getDimensionListManager().putDimension(dimensionName, unit.getDimensionList());
				} catch (DuplicateUnitException e) {
					parserState.environment.outputln("Unit " + dimensionName + " exists");
				}
				CurrentToken = new Symbol(11, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			// Names a combination of dimensions. The expression at top-2 is evaluated at parse
			// time, and only a UnitExpression result has its dimension list stored under the name
			// at top.
			case 74: {
				Object statementResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression combinationExpr = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				String combinationName = (String) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				Expression combination = combinationExpr.evaluate(parserState.environment);
				if (combination instanceof UnitExpression) {
					Unit unit = ((UnitExpression) combination).getUnit();
					try {
						parserState.environment.getDimensionListManager().putDimension(combinationName,
								unit.getDimensionList());
					} catch (DuplicateUnitException e) {
						parserState.environment.outputln("Combination exists for " + combinationName);
					}
				} else {
					parserState.environment.outputln("Expression not numeric when defining " + combinationName);
				}
				CurrentToken = new Symbol(13, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			// Anonymous function for two productions. The parameters are at top-2 and the body at
			// top-1, with a closing symbol at top and an opening one at top-3 that starts the
			// span.
			case 75:
			case 76: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				ArrayExpression args = (ArrayExpression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				FunctionDefinition function = new SpecifiedFunction(args, body);
				CurrentToken = new Symbol(67, ((Symbol) CurrentStack.elementAt(top - 3)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, function);
				break;
			}

			// Parameters with no body give a function whose body is the shared VOID value.
			case 77: {
				start = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				ArrayExpression args = (ArrayExpression) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				FunctionDefinition function = new SpecifiedFunction(args, VoidValue.VOID);
				CurrentToken = new Symbol(67, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, function);
				break;
			}

			// The body is a statement list at top-1, simplified to one expression before the
			// function is built. There are five symbols, so the span starts at top-4.
			case 78: {
				start = ((Symbol) CurrentStack.elementAt(top - 3)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 3)).right;
				ArrayExpression args = (ArrayExpression) ((Symbol) CurrentStack.elementAt(top - 3)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				StatementList statements = (StatementList) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				FunctionDefinition function = new SpecifiedFunction(args, statements.simplify());
				CurrentToken = new Symbol(67, ((Symbol) CurrentStack.elementAt(top - 4)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, function);
				break;
			}

			// Function with no parameter list. A new ArrayExpression(0) with no children added
			// stands for the parameters.
			case 79: {
				start = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				FunctionDefinition function = new SpecifiedFunction(new ArrayExpression(0), body);
				CurrentToken = new Symbol(67, ((Symbol) CurrentStack.elementAt(top - 3)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, function);
				break;
			}

			// Same parameterless form with a statement-list body, simplified first. The span
			// starts at top-4.
			case 80: {
				start = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				StatementList statements = (StatementList) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				FunctionDefinition function = new SpecifiedFunction(new ArrayExpression(0), statements.simplify());
				CurrentToken = new Symbol(67, ((Symbol) CurrentStack.elementAt(top - 4)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, function);
				break;
			}

			// Bracketed list shared by two productions that differ only in result id: 68 for
			// action 81 and 47 for action 84. The list at top-1 is passed up unchanged.
			case 81:
			case 84: {
				start = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				ArrayExpression list = (ArrayExpression) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				CurrentToken = new Symbol(action == 81 ? 68 : 47, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, list);
				break;
			}

			// A bracketed single element is wrapped into a new one-child list. Action 82 yields id
			// 68 and action 85 yields id 47.
			case 82:
			case 85: {
				start = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				Expression element = (Expression) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				ArrayExpression list = new ArrayExpression(1);
				list.addChild(element);
				CurrentToken = new Symbol(action == 82 ? 68 : 47, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, list);
				break;
			}

			// Empty brackets give a new list with no children, with the same id choice as the two
			// cases above.
			case 83:
			case 86: {
				ArrayExpression list = new ArrayExpression(0);
				CurrentToken = new Symbol(action == 83 ? 68 : 47, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, list);
				break;
			}

			// Appends the element at top to the list at top-3 in place; the two symbols between
			// are separators. Example: a two-child list grows to three and keeps its original
			// start position.
			case 87: {
				start = ((Symbol) CurrentStack.elementAt(top - 3)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 3)).right;
				ArrayExpression list = (ArrayExpression) ((Symbol) CurrentStack.elementAt(top - 3)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				list.addChild((Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value);
				CurrentToken = new Symbol(48, ((Symbol) CurrentStack.elementAt(top - 3)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, list);
				break;
			}

			// Starts a two-element list from the first element at top-3 and the second at top.
			// Later appends by case 87 then extend this same list left to right.
			case 88: {
				start = ((Symbol) CurrentStack.elementAt(top - 3)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 3)).right;
				Expression first = (Expression) ((Symbol) CurrentStack.elementAt(top - 3)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression second = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				ArrayExpression list = new ArrayExpression(2);
				list.addChild(first);
				list.addChild(second);
				CurrentToken = new Symbol(48, ((Symbol) CurrentStack.elementAt(top - 3)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, list);
				break;
			}

			// Same in-place append with a single separator symbol, so the list is at top-2.
			case 89: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				ArrayExpression list = (ArrayExpression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				list.addChild((Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value);
				CurrentToken = new Symbol(48, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, list);
				break;
			}

			// Two-element start with a single separator, with the first element at top-2.
			case 90: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression first = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression second = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				ArrayExpression list = new ArrayExpression(2);
				list.addChild(first);
				list.addChild(second);
				CurrentToken = new Symbol(48, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, list);
				break;
			}

			// Pass-through under id 14 for five productions; cases 95, 97 and 98 do the same with
			// stricter casts.
			case 91:
			case 92:
			case 93:
			case 94:
			case 96: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression expr = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(14, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, expr);
				break;
			}

			case 95: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				FunctionDefinition function = (FunctionDefinition) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(14, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, function);
				break;
			}

			case 97: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				IndexExpression declaration = (IndexExpression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(14, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, declaration);
				break;
			}

			case 98: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				SolveExpression binding = (SolveExpression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(14, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, binding);
				break;
			}

			// For loop over a variable list at top-3 and a range at top-2, with the body at top.
			// There is no label, so null is passed.
			case 99: {
				start = ((Symbol) CurrentStack.elementAt(top - 3)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 3)).right;
				ArrayExpression variables = (ArrayExpression) ((Symbol) CurrentStack.elementAt(top - 3)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression range = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start3 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end3 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				ForLoop loop = new ForLoop(variables, range, body, null);
				CurrentToken = new Symbol(61, ((Symbol) CurrentStack.elementAt(top - 4)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, loop);
				break;
			}

			// Same with one more symbol between the variables and the range, which moves the
			// variables to top-4 and the span start to top-5.
			case 100: {
				start = ((Symbol) CurrentStack.elementAt(top - 4)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 4)).right;
				ArrayExpression variables = (ArrayExpression) ((Symbol) CurrentStack.elementAt(top - 4)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression range = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start3 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end3 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				ForLoop loop = new ForLoop(variables, range, body, null);
				CurrentToken = new Symbol(61, ((Symbol) CurrentStack.elementAt(top - 5)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, loop);
				break;
			}

			// Single loop variable given as a name string rather than a list, taken from top-4.
			// The span starts at top-5.
			case 101: {
				start = ((Symbol) CurrentStack.elementAt(top - 4)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 4)).right;
				String variable = (String) ((Symbol) CurrentStack.elementAt(top - 4)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression range = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start3 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end3 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				ForLoop loop = new ForLoop(variable, range, body, null);
				CurrentToken = new Symbol(61, ((Symbol) CurrentStack.elementAt(top - 5)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, loop);
				break;
			}

			// Single-name form with the name at top-3, so the span starts at top-4.
			case 102: {
				start = ((Symbol) CurrentStack.elementAt(top - 3)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 3)).right;
				String variable = (String) ((Symbol) CurrentStack.elementAt(top - 3)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression range = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start3 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end3 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				ForLoop loop = new ForLoop(variable, range, body, null);
				CurrentToken = new Symbol(61, ((Symbol) CurrentStack.elementAt(top - 4)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, loop);
				break;
			}

			// Labelled form: the label at top-7, the variables at top-3, the range at top-2 and
			// the body at top. The label starts the span.
			case 103: {
				start = ((Symbol) CurrentStack.elementAt(top - 7)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 7)).right;
				String label = (String) ((Symbol) CurrentStack.elementAt(top - 7)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 3)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 3)).right;
				ArrayExpression variables = (ArrayExpression) ((Symbol) CurrentStack.elementAt(top - 3)).value;
				start3 = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end3 = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression range = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start4 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end4 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				ForLoop loop = new ForLoop(variables, range, body, label);
				CurrentToken = new Symbol(61, ((Symbol) CurrentStack.elementAt(top - 7)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, loop);
				break;
			}

			// Labelled variable list with one more symbol: the label at top-8 and the variables at
			// top-4.
			case 104: {
				start = ((Symbol) CurrentStack.elementAt(top - 8)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 8)).right;
				String label = (String) ((Symbol) CurrentStack.elementAt(top - 8)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 4)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 4)).right;
				ArrayExpression variables = (ArrayExpression) ((Symbol) CurrentStack.elementAt(top - 4)).value;
				start3 = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end3 = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression range = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start4 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end4 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				ForLoop loop = new ForLoop(variables, range, body, label);
				CurrentToken = new Symbol(61, ((Symbol) CurrentStack.elementAt(top - 8)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, loop);
				break;
			}

			// Labelled single name, with the label at top-8 and the name at top-4.
			case 105: {
				start = ((Symbol) CurrentStack.elementAt(top - 8)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 8)).right;
				String label = (String) ((Symbol) CurrentStack.elementAt(top - 8)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 4)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 4)).right;
				String variable = (String) ((Symbol) CurrentStack.elementAt(top - 4)).value;
				start3 = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end3 = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression range = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start4 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end4 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				ForLoop loop = new ForLoop(variable, range, body, label);
				CurrentToken = new Symbol(61, ((Symbol) CurrentStack.elementAt(top - 8)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, loop);
				break;
			}

			// Labelled single name, with the label at top-7 and the name at top-3.
			case 106: {
				start = ((Symbol) CurrentStack.elementAt(top - 7)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 7)).right;
				String label = (String) ((Symbol) CurrentStack.elementAt(top - 7)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 3)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 3)).right;
				String variable = (String) ((Symbol) CurrentStack.elementAt(top - 3)).value;
				start3 = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end3 = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression range = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start4 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end4 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				ForLoop loop = new ForLoop(variable, range, body, label);
				CurrentToken = new Symbol(61, ((Symbol) CurrentStack.elementAt(top - 7)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, loop);
				break;
			}

			// Loop over an assignable target. Only an Assignable at top-4 builds a
			// DeclarationExpression; any other target is reported through parserState.error, and
			// if that returns, the symbol carries null.
			case 107: {
				DeclarationExpression loop = null;
				start = ((Symbol) CurrentStack.elementAt(top - 4)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 4)).right;
				Expression target = (Expression) ((Symbol) CurrentStack.elementAt(top - 4)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression range = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start3 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end3 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				if (target instanceof Assignable) {
					loop = new DeclarationExpression((Assignable) target, range, body, null);
				} else {
					parserState.error("Cannot assign to expression " + parserState.environment.format(target), null);
				}
				CurrentToken = new Symbol(62, ((Symbol) CurrentStack.elementAt(top - 5)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, loop);
				break;
			}

			// Labelled version of case 107, with the label at top-8 and the target at top-4.
			case 108: {
				DeclarationExpression loop = null;
				start = ((Symbol) CurrentStack.elementAt(top - 8)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 8)).right;
				String label = (String) ((Symbol) CurrentStack.elementAt(top - 8)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 4)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 4)).right;
				Expression target = (Expression) ((Symbol) CurrentStack.elementAt(top - 4)).value;
				start3 = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end3 = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression range = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start4 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end4 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				if (target instanceof Assignable) {
					loop = new DeclarationExpression((Assignable) target, range, body, label);
				} else {
					parserState.error("Cannot assign to expression " + parserState.environment.format(target), null);
				}
				CurrentToken = new Symbol(62, ((Symbol) CurrentStack.elementAt(top - 8)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, loop);
				break;
			}

			// While loop with the condition at top-2 and the body at top. The span starts at
			// top-3.
			case 109: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression condition = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				WhileLoop loop = new WhileLoop(condition, body);
				CurrentToken = new Symbol(59, ((Symbol) CurrentStack.elementAt(top - 3)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, loop);
				break;
			}

			// Labelled while loop, with the label at top-6 starting the span.
			case 110: {
				start = ((Symbol) CurrentStack.elementAt(top - 6)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 6)).right;
				String label = (String) ((Symbol) CurrentStack.elementAt(top - 6)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression condition = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start3 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end3 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				WhileLoop loop = new WhileLoop(condition, body, label);
				CurrentToken = new Symbol(59, ((Symbol) CurrentStack.elementAt(top - 6)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, loop);
				break;
			}

			// Do-while: the body at top-3 comes before the condition at top-1, a final symbol sits
			// at top, and the span starts at top-5.
			case 111: {
				start = ((Symbol) CurrentStack.elementAt(top - 3)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 3)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 3)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				Expression condition = (Expression) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				DoWhileExpression loop = new DoWhileExpression(body, condition);
				CurrentToken = new Symbol(60, ((Symbol) CurrentStack.elementAt(top - 5)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, loop);
				break;
			}

			// Same with one more symbol, so the body is at top-4 and the span starts at top-6.
			case 112: {
				start = ((Symbol) CurrentStack.elementAt(top - 4)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 4)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 4)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				Expression condition = (Expression) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				DoWhileExpression loop = new DoWhileExpression(body, condition);
				CurrentToken = new Symbol(60, ((Symbol) CurrentStack.elementAt(top - 6)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, loop);
				break;
			}

			// Labelled do-while, with the label at top-8 and the body at top-3.
			case 113: {
				start = ((Symbol) CurrentStack.elementAt(top - 8)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 8)).right;
				String label = (String) ((Symbol) CurrentStack.elementAt(top - 8)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 3)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 3)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 3)).value;
				start3 = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end3 = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				Expression condition = (Expression) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				DoWhileExpression loop = new DoWhileExpression(body, condition, label);
				CurrentToken = new Symbol(60, ((Symbol) CurrentStack.elementAt(top - 8)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, loop);
				break;
			}

			// Labelled do-while with one more symbol, so the label is at top-9 and the body at
			// top-4.
			case 114: {
				start = ((Symbol) CurrentStack.elementAt(top - 9)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 9)).right;
				String label = (String) ((Symbol) CurrentStack.elementAt(top - 9)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 4)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 4)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 4)).value;
				start3 = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end3 = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				Expression condition = (Expression) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				DoWhileExpression loop = new DoWhileExpression(body, condition, label);
				CurrentToken = new Symbol(60, ((Symbol) CurrentStack.elementAt(top - 9)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, loop);
				break;
			}

			// Until loop built as a WhileLoop whose condition is wrapped in NOT. A condition c
			// runs the body while not c holds, so no separate loop class is used.
			case 115: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression condition = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				WhileLoop loop = new WhileLoop(new LogicalExpression(LogicalOperator.NOT, condition, null), body);
				CurrentToken = new Symbol(63, ((Symbol) CurrentStack.elementAt(top - 3)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, loop);
				break;
			}

			// Labelled until loop with the same NOT wrapping and the label at top-6.
			case 116: {
				start = ((Symbol) CurrentStack.elementAt(top - 6)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 6)).right;
				String label = (String) ((Symbol) CurrentStack.elementAt(top - 6)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression condition = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start3 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end3 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				WhileLoop loop = new WhileLoop(new LogicalExpression(LogicalOperator.NOT, condition, null), body, label);
				CurrentToken = new Symbol(63, ((Symbol) CurrentStack.elementAt(top - 6)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, loop);
				break;
			}

			// Do-until. Unlike the until loop above, it gets its own DoUntilLoop node; the body is
			// at top-3 and the condition at top-1.
			case 117: {
				start = ((Symbol) CurrentStack.elementAt(top - 3)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 3)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 3)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				Expression condition = (Expression) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				DoUntilLoop loop = new DoUntilLoop(body, condition);
				CurrentToken = new Symbol(64, ((Symbol) CurrentStack.elementAt(top - 5)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, loop);
				break;
			}

			// Same with one more symbol, so the body is at top-4 and the span starts at top-6.
			case 118: {
				start = ((Symbol) CurrentStack.elementAt(top - 4)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 4)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 4)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				Expression condition = (Expression) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				DoUntilLoop loop = new DoUntilLoop(body, condition);
				CurrentToken = new Symbol(64, ((Symbol) CurrentStack.elementAt(top - 6)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, loop);
				break;
			}

			// Labelled do-until, with the label at top-8.
			case 119: {
				start = ((Symbol) CurrentStack.elementAt(top - 8)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 8)).right;
				String label = (String) ((Symbol) CurrentStack.elementAt(top - 8)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 3)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 3)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 3)).value;
				start3 = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end3 = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				Expression condition = (Expression) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				DoUntilLoop loop = new DoUntilLoop(body, condition, label);
				CurrentToken = new Symbol(64, ((Symbol) CurrentStack.elementAt(top - 8)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, loop);
				break;
			}

			// Labelled do-until with one more symbol, so the label is at top-9 and the body at
			// top-4.
			case 120: {
				start = ((Symbol) CurrentStack.elementAt(top - 9)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 9)).right;
				String label = (String) ((Symbol) CurrentStack.elementAt(top - 9)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 4)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 4)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 4)).value;
				start3 = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end3 = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				Expression condition = (Expression) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				DoUntilLoop loop = new DoUntilLoop(body, condition, label);
				CurrentToken = new Symbol(64, ((Symbol) CurrentStack.elementAt(top - 9)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, loop);
				break;
			}

			// Try with an alternative block. The guarded block is at top-3 and the other block at
			// top, and the span starts at top-5.
			case 121: {
				start = ((Symbol) CurrentStack.elementAt(top - 3)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 3)).right;
				Expression tryBlock = (Expression) ((Symbol) CurrentStack.elementAt(top - 3)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression otherBlock = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				TryExpression tryExpression = new TryExpression(tryBlock, otherBlock);
				CurrentToken = new Symbol(82, ((Symbol) CurrentStack.elementAt(top - 5)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, tryExpression);
				break;
			}

			// If statement without else. The true flag marks the statement form; case 156 builds
			// the ternary form with false.
			case 122: {
				start = ((Symbol) CurrentStack.elementAt(top - 3)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 3)).right;
				Expression condition = (Expression) ((Symbol) CurrentStack.elementAt(top - 3)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				Expression thenBlock = (Expression) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				ConditionalExpression ifExpression = new ConditionalExpression(condition, thenBlock, true);
				CurrentToken = new Symbol(65, ((Symbol) CurrentStack.elementAt(top - 4)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, ifExpression);
				break;
			}

			// If with else: the condition at top-5, then at top-3, else at top-1. The span starts
			// at top-6.
			case 123: {
				start = ((Symbol) CurrentStack.elementAt(top - 5)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 5)).right;
				Expression condition = (Expression) ((Symbol) CurrentStack.elementAt(top - 5)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 3)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 3)).right;
				Expression thenBlock = (Expression) ((Symbol) CurrentStack.elementAt(top - 3)).value;
				start3 = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end3 = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				Expression elseBlock = (Expression) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				ConditionalExpression ifExpression = new ConditionalExpression(condition, thenBlock, elseBlock, true);
				CurrentToken = new Symbol(65, ((Symbol) CurrentStack.elementAt(top - 6)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, ifExpression);
				break;
			}

			// If without else whose then block is the last symbol, at top.
			case 124: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression condition = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression thenBlock = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				ConditionalExpression ifExpression = new ConditionalExpression(condition, thenBlock, true);
				CurrentToken = new Symbol(65, ((Symbol) CurrentStack.elementAt(top - 3)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, ifExpression);
				break;
			}

			// If with an else clause at top. Its value is the block passed up by case 126.
			case 125: {
				start = ((Symbol) CurrentStack.elementAt(top - 3)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 3)).right;
				Expression condition = (Expression) ((Symbol) CurrentStack.elementAt(top - 3)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				Expression thenBlock = (Expression) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				start3 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end3 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression elseBlock = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				ConditionalExpression ifExpression = new ConditionalExpression(condition, thenBlock, elseBlock, true);
				CurrentToken = new Symbol(65, ((Symbol) CurrentStack.elementAt(top - 4)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, ifExpression);
				break;
			}

			// Else clause. It hands up the block at top, and the span starts at top-2 so that it
			// includes the leading symbols.
			case 126: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression elseBlock = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(66, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, elseBlock);
				break;
			}

			// Call by name, with the name at top-1 and the arguments at top. The name is stored in
			// the node, and no lookup happens in this action.
			case 127: {
				start = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				String functionName = (String) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				ArrayExpression args = (ArrayExpression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				FunctionCallExpression call = new FunctionCallExpression(functionName, args);
				CurrentToken = new Symbol(25, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, call);
				break;
			}

			// Call of a function value, such as an anonymous function from cases 75 to 80,
			// directly followed by its arguments.
			case 128: {
				start = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				FunctionDefinition function = (FunctionDefinition) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				ArrayExpression args = (ArrayExpression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				FunctionCallExpression call = new FunctionCallExpression(function, args);
				CurrentToken = new Symbol(25, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, call);
				break;
			}

			// Function-shaped pattern with the same stack layout as a call by name.
			case 129: {
				start = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				String functionName = (String) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				ArrayExpression args = (ArrayExpression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				FunctionPattern pattern = new FunctionPattern(functionName, args);
				CurrentToken = new Symbol(26, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, pattern);
				break;
			}

			// Eval: argument 0 is the expression to evaluate. Arguments 1 and 2, when present, are
			// tested at parse time into the two flags. Example: three arguments set both flags
			// from their truth values, while one argument leaves both false.
			case 130: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				ArrayExpression args = (ArrayExpression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				boolean firstFlag = false;
				boolean secondFlag = false;
				if (args.getChildCount() > 1) {
					firstFlag = ConditionEvaluator.isTrue(parserState.environment, args.getChild(1));
				}
				if (args.getChildCount() > 2) {
					secondFlag = ConditionEvaluator.isTrue(parserState.environment, args.getChild(2));
				}
				EvalExpression evalExpr = new EvalExpression(args.getChild(0), firstFlag, secondFlag);
				CurrentToken = new Symbol(27, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, evalExpr);
				break;
			}

			// Block over the argument list at top, with the span starting at the symbol at top-1.
			case 131: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				ArrayExpression args = (ArrayExpression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				BlockExpression block = new BlockExpression(args);
				CurrentToken = new Symbol(28, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, block);
				break;
			}

			// Requires exactly one argument. The error goes through parserState, and if that
			// returns, child 0 is still used.
			case 132: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				ArrayExpression args = (ArrayExpression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				if (args.getChildCount() != 1) {
					parserState.error("noEval[x] must have exactly 1 argument.", null);
				}
				NoEvalExpression noEval = new NoEvalExpression(args.getChild(0));
				CurrentToken = new Symbol(29, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, noEval);
				break;
			}

			// Declaration from a descriptor built by cases 137 to 140, with a leading symbol at
			// top-1.
			case 133: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				ComplexArray2D descriptor = (ComplexArray2D) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				IndexExpression declaration = new IndexExpression(descriptor);
				CurrentToken = new Symbol(49, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, declaration);
				break;
			}

			// Declaration of a bare name with no constraints and no initial value.
			case 134: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				String variableName = (String) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				IndexExpression declaration = new IndexExpression(variableName, null, null);
				CurrentToken = new Symbol(49, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, declaration);
				break;
			}

			// Declaration of a name with an initial value at top. The span starts at top-3.
			case 135: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				String variableName = (String) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression initialValue = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				IndexExpression declaration = new IndexExpression(variableName, null, initialValue);
				CurrentToken = new Symbol(49, ((Symbol) CurrentStack.elementAt(top - 3)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, declaration);
				break;
			}

			// Descriptor declaration with no leading symbol, so the span is that of the descriptor
			// alone.
			case 136: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				ComplexArray2D descriptor = (ComplexArray2D) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				IndexExpression declaration = new IndexExpression(descriptor);
				CurrentToken = new Symbol(49, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, declaration);
				break;
			}

			// Name with a single constraint string, wrapped into a one-element Vector so it has
			// the same shape as the list form below.
			case 137: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				String variableName = (String) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				String constraint = (String) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				Vector vector = new Vector<>(1);
				vector.addElement(constraint);
				ComplexArray2D descriptor = new ComplexArray2D(variableName, vector, null);
				CurrentToken = new Symbol(50, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, descriptor);
				break;
			}

			// Name with a constraint list, converted by IndexExpression.parseConstraints, which
			// also receives the variable's name.
			case 138: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				String variableName = (String) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				ArrayExpression constraints = (ArrayExpression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				ComplexArray2D descriptor = new ComplexArray2D(variableName,
						IndexExpression.parseConstraints(variableName, constraints), null);
				CurrentToken = new Symbol(50, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, descriptor);
				break;
			}

			// Constraint list plus an initial value at top. There are five symbols, with the name
			// at top-4.
			case 139: {
				start = ((Symbol) CurrentStack.elementAt(top - 4)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 4)).right;
				String variableName = (String) ((Symbol) CurrentStack.elementAt(top - 4)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				ArrayExpression constraints = (ArrayExpression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start3 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end3 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression initialValue = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				ComplexArray2D descriptor = new ComplexArray2D(variableName,
						IndexExpression.parseConstraints(variableName, constraints), initialValue);
				CurrentToken = new Symbol(50, ((Symbol) CurrentStack.elementAt(top - 4)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, descriptor);
				break;
			}

			// Single constraint plus an initial value, with the same Vector wrapping as case 137.
			case 140: {
				start = ((Symbol) CurrentStack.elementAt(top - 4)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 4)).right;
				String variableName = (String) ((Symbol) CurrentStack.elementAt(top - 4)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				String constraint = (String) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start3 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end3 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression initialValue = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				Vector vector = new Vector<>(1);
				vector.addElement(constraint);
				ComplexArray2D descriptor = new ComplexArray2D(variableName, vector, initialValue);
				CurrentToken = new Symbol(50, ((Symbol) CurrentStack.elementAt(top - 4)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, descriptor);
				break;
			}

			// Pattern variable with one constraint, using the same Vector wrapping as case 137.
			case 141: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				String variableName = (String) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				String constraint = (String) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				Vector vector = new Vector<>(1);
				vector.addElement(constraint);
				ConstrainedPatternVariable variable = new ConstrainedPatternVariable(variableName, vector);
				CurrentToken = new Symbol(51, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, variable);
				break;
			}

			// Pattern variable with a constraint list parsed like case 138.
			case 142: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				String variableName = (String) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				ArrayExpression constraints = (ArrayExpression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				ConstrainedPatternVariable variable = new ConstrainedPatternVariable(variableName,
						IndexExpression.parseConstraints(variableName, constraints));
				CurrentToken = new Symbol(51, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, variable);
				break;
			}

			// Unconstrained pattern variable obtained from AnythingPattern.getInstance by name
			// rather than by a constructor.
			case 143: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				AnythingPattern variable = AnythingPattern.getInstance((String) ((Symbol) CurrentStack.elementAt(top - 0)).value);
				CurrentToken = new Symbol(52, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, variable);
				break;
			}

			// Pattern variable with a condition: the name at top-3 and the condition at top-1,
			// with the span starting at top-4.
			case 144: {
				start = ((Symbol) CurrentStack.elementAt(top - 3)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 3)).right;
				String variableName = (String) ((Symbol) CurrentStack.elementAt(top - 3)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				Expression condition = (Expression) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				ConditionalPatternVariable variable = ConditionalPatternVariable.create(
						AnythingPattern.getInstance(variableName), condition);
				CurrentToken = new Symbol(52, ((Symbol) CurrentStack.elementAt(top - 4)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, variable);
				break;
			}

			// SolveExpression from the left side at top-2 and the right side at top.
			case 145: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression left = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression right = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				SolveExpression binding = new SolveExpression(left, right);
				CurrentToken = new Symbol(81, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, binding);
				break;
			}

			// Assignment. Only an Assignable target builds the node. A function-call target gets
			// an extra hint in the error message, any other target a plain message, and if error
			// returns the value is null.
			case 146: {
				AssignmentExpression assignment = null;
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression target = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression assigned = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				if (target instanceof Assignable) {
					assignment = new AssignmentExpression((Assignable) target, assigned);
				} else if (target instanceof FunctionCallExpression) {
					parserState.error("Cannot assign to expression " + parserState.environment.format(target)
							+ " (Type is " + target.getTypeName()
							+ ")\n  Suggestion:  Function definitions require := and not =", null);
				} else {
					parserState.error("Cannot assign to expression " + parserState.environment.format(target)
							+ " (Type is " + target.getTypeName() + ")", null);
				}
				CurrentToken = new Symbol(16, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, assignment);
				break;
			}

			// Second assignment production with only the plain error message for non-assignable
			// targets.
			case 147: {
				AssignmentExpression assignment = null;
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression target = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression assigned = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				if (target instanceof Assignable) {
					assignment = new AssignmentExpression((Assignable) target, assigned);
				} else {
					parserState.error("Cannot assign to expression " + parserState.environment.format(target), null);
				}
				CurrentToken = new Symbol(16, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, assignment);
				break;
			}

			// Assigns a date format. The pattern text at top is wrapped in a
			// DefaultOutputDateFormatter and then a DateFormatExpression.
			case 148: {
				AssignmentExpression assignment = null;
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression target = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				String dateFormatPattern = (String) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				if (target instanceof Assignable) {
					assignment = new AssignmentExpression((Assignable) target,
							new DateFormatExpression(new DefaultOutputDateFormatter(dateFormatPattern)));
				} else {
					parserState.error("Cannot assign to expression " + parserState.environment.format(target), null);
				}
				CurrentToken = new Symbol(16, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, assignment);
				break;
			}

			case 149: {
				// Match expression from the left operand at top-2 and the right operand at top.
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression left = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression right = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				MatchExpression match = new MatchExpression(left, right);
				CurrentToken = new Symbol(45, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, match);
				break;
			}

			// Conversion of the source at top-2 to a single target expression at top.
			case 150: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression source = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression target = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				ConverterExpression converter = new ConverterExpression(source, target);
				CurrentToken = new Symbol(15, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, converter);
				break;
			}

			// Conversion of the source to a list of targets, passed as one ArrayExpression.
			case 151: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression source = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				ArrayExpression targets = (ArrayExpression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				ConverterExpression converter = new ConverterExpression(source, targets);
				CurrentToken = new Symbol(15, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, converter);
				break;
			}

			// Conversion to a date format built from the pattern text at top.
			case 152: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression source = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				String formatString = (String) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				ConverterExpression converter = new ConverterExpression(source,
						new DateFormatExpression(new DefaultOutputDateFormatter(formatString)));
				CurrentToken = new Symbol(15, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, converter);
				break;
			}

			// Range from two bounds with no step.
			case 153: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression from = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression to = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				RangeExpression range = new RangeExpression(from, to);
				CurrentToken = new Symbol(46, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, range);
				break;
			}

			// Range with a step at top, the start at top-4 and the end at top-2.
			case 154: {
				start = ((Symbol) CurrentStack.elementAt(top - 4)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 4)).right;
				Expression from = (Expression) ((Symbol) CurrentStack.elementAt(top - 4)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression to = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start3 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end3 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression step = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				RangeExpression range = new RangeExpression(from, to, step);
				CurrentToken = new Symbol(46, ((Symbol) CurrentStack.elementAt(top - 4)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, range);
				break;
			}

			// A single expression passes as id 46 without becoming a range.
			case 155: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression expr = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(46, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, expr);
				break;
			}

			// Ternary conditional: the condition at top-4, the true case at top-2 and the false
			// case at top, with the false flag that sets it apart from the statement-form if.
			case 156: {
				start = ((Symbol) CurrentStack.elementAt(top - 4)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 4)).right;
				Expression condition = (Expression) ((Symbol) CurrentStack.elementAt(top - 4)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression trueCase = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start3 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end3 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression falseCase = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				ConditionalExpression conditional = new ConditionalExpression(condition, trueCase, falseCase, false);
				CurrentToken = new Symbol(36, ((Symbol) CurrentStack.elementAt(top - 4)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, conditional);
				break;
			}

			case 157: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression expr = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(36, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, expr);
				break;
			}

			// Four productions share this code: 160 yields NOR, 161 yields XOR, and both 158 and
			// 159 yield OR.
			case 158:
			case 159:
			case 160:
			case 161: {
				LogicalOperator operator;
				if (action == 160) {
					operator = LogicalOperator.NOR;
				} else if (action == 161) {
					operator = LogicalOperator.XOR;
				} else {
					operator = LogicalOperator.OR;
				}
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression left = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression logical = new LogicalExpression(operator, left,
						(Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value);
				CurrentToken = new Symbol(44, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, logical);
				break;
			}

			// A single expression passes as id 44 with no logical operator applied.
			case 162: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression expr = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(44, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, expr);
				break;
			}

			// Three productions share this code: 164 yields NAND, 165 yields IMPLIES and 163
			// yields AND. All reduce to id 43.
			case 163:
			case 164:
			case 165: {
				LogicalOperator operator;
				if (action == 164) {
					operator = LogicalOperator.NAND;
				} else if (action == 165) {
					operator = LogicalOperator.IMPLIES;
				} else {
					operator = LogicalOperator.AND;
				}
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression left = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression logical = new LogicalExpression(operator, left,
						(Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value);
				CurrentToken = new Symbol(43, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, logical);
				break;
			}

			// A single expression passes as id 43 unchanged.
			case 166: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression expr = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(43, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, expr);
				break;
			}

			// Comparison whose operator kind is the value of the middle symbol. The left child is
			// added before the right, so child order matches operand order.
			case 167: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression left = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				ComparisonType comparisonType = (ComparisonType) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				start3 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end3 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression right = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CompositeExpression comparison = new ComparisonExpression(comparisonType);
				comparison.addChild(left);
				comparison.addChild(right);
				CurrentToken = new Symbol(35, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, comparison);
				break;
			}

			// Three-way comparison of the operands at top-2 and top.
			case 168: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression left = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression right = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				ThreeWayComparisonExpression comparison = new ThreeWayComparisonExpression(left, right);
				CurrentToken = new Symbol(35, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, comparison);
				break;
			}

			// A single expression passes as id 35 unchanged.
			case 169: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression expr = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(35, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, expr);
				break;
			}

			// Pass-through under id 33; case 171 does the same for a list value.
			case 170:
			case 172: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression expr = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(33, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, expr);
				break;
			}

			case 171: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				ArrayExpression list = (ArrayExpression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(33, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, list);
				break;
			}

			// Conformance test of the left operand at top-2 against the right at top.
			case 173: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression left = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression right = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				ConformsExpression conforms = new ConformsExpression(left, right);
				CurrentToken = new Symbol(37, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, conforms);
				break;
			}

			// Division through OperatorFactory.divide with the environment, reduced to id 23
			// rather than id 20 like the later divisions.
			case 174: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression left = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression quotient = OperatorFactory.divide(left,
						(Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value, parserState.environment);
				CurrentToken = new Symbol(23, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, quotient);
				break;
			}

			case 175: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression expr = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(23, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, expr);
				break;
			}

			// Addition: 176 has the left operand at top-2 and 177 at top-3 because of one more
			// symbol between. The node comes from AddExpression.createSimplified with the
			// environment, not from a direct constructor.
			case 176:
			case 177: {
				int leftIndex = (action == 176) ? 2 : 3;
				start = ((Symbol) CurrentStack.elementAt(top - leftIndex)).left;
				end = ((Symbol) CurrentStack.elementAt(top - leftIndex)).right;
				Expression left = (Expression) ((Symbol) CurrentStack.elementAt(top - leftIndex)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression sum = AddExpression.createSimplified(left,
						(Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value, parserState.environment);
				CurrentToken = new Symbol(21, ((Symbol) CurrentStack.elementAt(top - leftIndex)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, sum);
				break;
			}

			// Subtraction with the same two layouts, built by AddExpression.subtract.
			case 178:
			case 179: {
				int leftIndex = (action == 178) ? 2 : 3;
				start = ((Symbol) CurrentStack.elementAt(top - leftIndex)).left;
				end = ((Symbol) CurrentStack.elementAt(top - leftIndex)).right;
				Expression left = (Expression) ((Symbol) CurrentStack.elementAt(top - leftIndex)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression difference = AddExpression.subtract(left,
						(Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value, parserState.environment);
				CurrentToken = new Symbol(21, ((Symbol) CurrentStack.elementAt(top - leftIndex)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, difference);
				break;
			}

			case 180: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression expr = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(21, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, expr);
				break;
			}

			// Postfix square or cube of the operand at top-1: action 181 uses TWO and 182 uses
			// THREE.
			case 181:
			case 182: {
				start = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				Expression power = PairExpression.computePower((Expression) ((Symbol) CurrentStack.elementAt(top - 1)).value,
						action == 181 ? DimensionlessUnitValue.TWO : DimensionlessUnitValue.THREE, parserState.environment);
				CurrentToken = new Symbol(34, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, power);
				break;
			}

			case 183: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression expr = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(34, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, expr);
				break;
			}

			// Multiplication: 184 has an operator symbol, so the left operand is at top-2; 186 has
			// two adjacent operands, so the left is at top-1.
			case 184:
			case 186: {
				int leftIndex = (action == 184) ? 2 : 1;
				start = ((Symbol) CurrentStack.elementAt(top - leftIndex)).left;
				end = ((Symbol) CurrentStack.elementAt(top - leftIndex)).right;
				Expression left = (Expression) ((Symbol) CurrentStack.elementAt(top - leftIndex)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression product = OperatorFactory.multiplyPair(left,
						(Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value, parserState.environment);
				CurrentToken = new Symbol(20, ((Symbol) CurrentStack.elementAt(top - leftIndex)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, product);
				break;
			}

			// Multiplication by a negated right operand, with the left at top-3. Example: a * -b
			// is built as a times the negation of b.
			case 185: {
				start = ((Symbol) CurrentStack.elementAt(top - 3)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 3)).right;
				Expression left = (Expression) ((Symbol) CurrentStack.elementAt(top - 3)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression product = OperatorFactory.multiplyPair(left, OperatorFactory.negate(
						(Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value, parserState.environment),
						parserState.environment);
				CurrentToken = new Symbol(20, ((Symbol) CurrentStack.elementAt(top - 3)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, product);
				break;
			}

			// Division through OperatorFactory.divide for two productions, reduced to id 20.
			case 187:
			case 189: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression left = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression quotient = OperatorFactory.divide(left,
						(Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value, parserState.environment);
				CurrentToken = new Symbol(20, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, quotient);
				break;
			}

			// Division by a negated right operand, with the left at top-3, for two productions.
			case 188:
			case 190: {
				start = ((Symbol) CurrentStack.elementAt(top - 3)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 3)).right;
				Expression left = (Expression) ((Symbol) CurrentStack.elementAt(top - 3)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression quotient = OperatorFactory.divide(left, OperatorFactory.negate(
						(Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value, parserState.environment),
						parserState.environment);
				CurrentToken = new Symbol(20, ((Symbol) CurrentStack.elementAt(top - 3)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, quotient);
				break;
			}

			// DivExpression node built directly, separate from the OperatorFactory.divide path
			// above.
			case 191:
			case 193: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression left = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression right = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				DivExpression division = new DivExpression(left, right);
				CurrentToken = new Symbol(20, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, division);
				break;
			}

			// DivExpression whose right operand is negated first, with the left at top-3.
			case 192:
			case 194: {
				start = ((Symbol) CurrentStack.elementAt(top - 3)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 3)).right;
				Expression left = (Expression) ((Symbol) CurrentStack.elementAt(top - 3)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression right = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				DivExpression division = new DivExpression(left,
						OperatorFactory.negate(right, parserState.environment));
				CurrentToken = new Symbol(20, ((Symbol) CurrentStack.elementAt(top - 3)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, division);
				break;
			}

			// Modulus of the left operand at top-2 by the right at top.
			case 195: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression left = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression right = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				ModulusExpression modulus = new ModulusExpression(left, right);
				CurrentToken = new Symbol(20, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, modulus);
				break;
			}

			// Modulus by a negated right operand, with the left at top-3.
			case 196: {
				start = ((Symbol) CurrentStack.elementAt(top - 3)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 3)).right;
				Expression left = (Expression) ((Symbol) CurrentStack.elementAt(top - 3)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression right = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				ModulusExpression modulus = new ModulusExpression(left,
						OperatorFactory.negate(right, parserState.environment));
				CurrentToken = new Symbol(20, ((Symbol) CurrentStack.elementAt(top - 3)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, modulus);
				break;
			}

			// Unary minus through OperatorFactory.negate. The span starts at the operator at
			// top-1.
			case 197: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression negated = OperatorFactory.negate((Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value,
						parserState.environment);
				CurrentToken = new Symbol(20, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, negated);
				break;
			}

			// Unary plus passes the operand unchanged, but the span includes the operator at
			// top-1.
			case 198: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression expr = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(20, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, expr);
				break;
			}

			// Logical NOT for two productions, with a null second operand.
			case 199:
			case 200: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression not = new LogicalExpression(LogicalOperator.NOT, (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value, null);
				CurrentToken = new Symbol(20, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, not);
				break;
			}

			case 201: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression expr = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(20, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, expr);
				break;
			}

			// Power of the base at top-2 to the exponent at top, computed through
			// PairExpression.computePower.
			case 202: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression base = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression power = PairExpression.computePower(base,
						(Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value, parserState.environment);
				CurrentToken = new Symbol(19, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, power);
				break;
			}

			// Power with a negated exponent and the base at top-3, so b ^ -e is built as b to the
			// power of the negation of e.
			case 203: {
				start = ((Symbol) CurrentStack.elementAt(top - 3)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 3)).right;
				Expression base = (Expression) ((Symbol) CurrentStack.elementAt(top - 3)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression power = PairExpression.computePower(base, OperatorFactory.negate(
						(Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value, parserState.environment),
						parserState.environment);
				CurrentToken = new Symbol(19, ((Symbol) CurrentStack.elementAt(top - 3)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, power);
				break;
			}

			// Power applied to the operand at top with a leading symbol at top-1. Action 204 uses
			// THREE and 205 uses TWO, the reverse of the 181/182 mapping.
			case 204:
			case 205: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression power = PairExpression.computePower((Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value,
						action == 204 ? DimensionlessUnitValue.THREE : DimensionlessUnitValue.TWO, parserState.environment);
				CurrentToken = new Symbol(19, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, power);
				break;
			}

			// Operand passed up unchanged, with the span including the leading symbol at top-1.
			case 206: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression expr = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(19, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, expr);
				break;
			}

			// The base is at top-1 and the exponent token at top, and the span covers both.
			case 207: {
				start = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				Expression base = (Expression) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				// The exponent token carries a CalriraInteger, which is wrapped as a numeric
				// expression. The base is the symbol just below it.
				Expression power = PairExpression.computePower(base,
						DimensionlessUnitValue.valueOf((CalriraNumber) ((Symbol) CurrentStack.elementAt(top - 0)).value),
						parserState.environment);
				CurrentToken = new Symbol(19, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, power);
				break;
			}

			// A single expression passes as id 19 unchanged.
			case 208: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression expr = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(19, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, expr);
				break;
			}

			// Factorial of the operand at top-1, built through FactorialExpression.tryCreate
			// rather than a constructor.
			case 209: {
				start = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				Expression factorial = FactorialExpression.tryCreate((Expression) ((Symbol) CurrentStack.elementAt(top - 1)).value);
				CurrentToken = new Symbol(22, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, factorial);
				break;
			}

			// A single expression passes as id 22 unchanged.
			case 210: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression expr = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(22, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, expr);
				break;
			}

			// LoopExpression from the array expression at top-2 and the index at top.
			case 211: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				Expression array = (Expression) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression index = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				LoopExpression indexExpr = new LoopExpression(array, index);
				CurrentToken = new Symbol(18, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, indexExpr);
				break;
			}

			// Pass-through under id 18 for two productions.
			case 212:
			case 213: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression expr = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(18, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, expr);
				break;
			}

			// Parenthesised expression: the value comes from the middle symbol, and the span
			// covers both enclosing symbols.
			case 214: {
				start = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				Expression expr = (Expression) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				CurrentToken = new Symbol(10, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, expr);
				break;
			}

			// Numeric literal wrapped as a dimensionless value. Cases 216 to 218 do the same for
			// rational and double token values.
			case 215: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				DimensionlessUnitValue number = DimensionlessUnitValue.valueOf((CalriraNumber) ((Symbol) CurrentStack.elementAt(top - 0)).value);
				CurrentToken = new Symbol(17, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, number);
				break;
			}

			case 216: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				DimensionlessUnitValue number = DimensionlessUnitValue.valueOf((RationalNumber) ((Symbol) CurrentStack.elementAt(top - 0)).value);
				CurrentToken = new Symbol(17, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, number);
				break;
			}

			case 217:
			case 218: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				DimensionlessUnitValue number = DimensionlessUnitValue.valueOf((DoubleReal) ((Symbol) CurrentStack.elementAt(top - 0)).value);
				CurrentToken = new Symbol(17, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, number);
				break;
			}

			// Uses the shared NUMERIC_CONSTANT value with no token value read.
			case 219: {
				DimensionlessUnitValue constant = DimensionlessUnitValue.NUMERIC_CONSTANT;
				CurrentToken = new Symbol(17, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, constant);
				break;
			}

			// An identifier becomes a SymbolExpression holding the name; no lookup happens in this
			// action.
			case 220: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				String symbolName = (String) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				SymbolExpression symbol = new SymbolExpression(symbolName);
				CurrentToken = new Symbol(17, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, symbol);
				break;
			}

			// String literal built through InterpolatedString.create from the token text.
			case 221: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression string = InterpolatedString.create((String) ((Symbol) CurrentStack.elementAt(top - 0)).value);
				CurrentToken = new Symbol(17, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, string);
				break;
			}

			// Regular expression from the token text, without flags.
			case 222: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				String pattern = (String) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				RegexPattern regex = new RegexPattern(pattern);
				CurrentToken = new Symbol(17, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, regex);
				break;
			}

			// Substitution with a pattern at top-1 and a replacement at top.
			case 223: {
				start = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				String pattern = (String) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				String replacement = (String) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				StringSubstitution substitution = new StringSubstitution(pattern, replacement);
				CurrentToken = new Symbol(17, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, substitution);
				break;
			}

			// Regular expression with a pattern at top-1 and a flags string at top.
			case 224: {
				start = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				String pattern = (String) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				String flags = (String) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				RegexPattern regex = new RegexPattern(pattern, flags);
				CurrentToken = new Symbol(17, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, regex);
				break;
			}

			// Substitution with a pattern at top-2, a replacement at top-1 and flags at top.
			case 225: {
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				String pattern = (String) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				String replacement = (String) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				start3 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end3 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				String flags = (String) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				StringSubstitution substitution = new StringSubstitution(pattern, replacement, flags);
				CurrentToken = new Symbol(17, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, substitution);
				break;
			}

			// Uses the shared UndefinedValue.INSTANCE.
			case 226: {
				UndefinedValue undefined = UndefinedValue.INSTANCE;
				CurrentToken = new Symbol(17, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, undefined);
				break;
			}

			// Date literal parsed at reduction time with the patterns in effect now, including any
			// added earlier by case 65. On failure a message is printed and the text is kept as a
			// string wrapped in '#'. Example: unparsable text abc becomes the string #abc#.
			case 227: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				String dateText = (String) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				DateValue date = parserState.environment.getDateParserManager().parse(dateText);
				Expression dateExpr;
				if (date == null) {
					parserState.environment.outputln("Can't parse date " + dateText);
					dateExpr = new StringConstant("#" + dateText + "#");
				} else {
					dateExpr = new DateExpression(date);
				}
				CurrentToken = new Symbol(17, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, dateExpr);
				break;
			}

			// Pass-through under id 17 for four productions; case 231 does the same for a pattern
			// variable.
			case 228:
			case 229:
			case 230:
			case 232: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression expr = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(17, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, expr);
				break;
			}

			case 231: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				ConstrainedPatternVariable variable = (ConstrainedPatternVariable) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(17, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, variable);
				break;
			}

			// Opens an interface: sets currentInterface before the body is reduced, so case 239
			// can add methods to it. The span is zero-width at the right edge of the name.
			case 233: {
				Object statementResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				String interfaceName = (String) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				parserState.currentInterface = new InterfaceDefinition(interfaceName);
				CurrentToken = new Symbol(83, ((Symbol) CurrentStack.elementAt(top - 0)).right,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			// Closes an interface. The object registered under the name at top-5 is
			// currentInterface, filled by case 239, and the field is then cleared. The value is
			// the one at top-4 when that is non-null.
			case 234: {
				Object statementResult = null;
				if (((Symbol) CurrentStack.elementAt(top - 4)).value != null) {
					statementResult = ((Symbol) CurrentStack.elementAt(top - 4)).value;
				}
				start = ((Symbol) CurrentStack.elementAt(top - 5)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 5)).right;
				String interfaceName = (String) ((Symbol) CurrentStack.elementAt(top - 5)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				InterfaceDefinition body = (InterfaceDefinition) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				parserState.interfaces.add(interfaceName, parserState.currentInterface);
				parserState.currentInterface = null;
				CurrentToken = new Symbol(70, ((Symbol) CurrentStack.elementAt(top - 6)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			// Interface body entries and lists reduce to null; their work happens in case 239.
			case 235: {
				Object statementResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				interfaceDef = (InterfaceDefinition) ((Symbol) CurrentStack.elementAt(top - 2)).value;
				CurrentToken = new Symbol(72, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			case 236: {
				Object statementResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				interfaceDef = (InterfaceDefinition) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				CurrentToken = new Symbol(72, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			case 237: {
				Object statementResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				part = ((Symbol) CurrentStack.elementAt(top - 1)).value;
				CurrentToken = new Symbol(72, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			case 238:
				CurrentToken = new Symbol(72, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, null);
				break;

			// Adds a method spec to the open interface. Case 233 must have run first; otherwise
			// currentInterface is null and this throws NullPointerException.
			case 239: {
				Object statementResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				FunctionSpec spec = (FunctionSpec) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				parserState.currentInterface.addMethod(spec);
				CurrentToken = new Symbol(74, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			// Opens a class: sets currentClass before the body is reduced, so the member cases
			// below can add to it. The span is zero-width at the right edge of the name.
			case 240: {
				Object statementResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				String className = (String) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				parserState.currentClass = new UserClass(className);
				CurrentToken = new Symbol(84, ((Symbol) CurrentStack.elementAt(top - 0)).right,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			// Closes a class over eight symbols, with the name at top-6. The value is the one at
			// top-5 when that is non-null.
			case 241: {
				Object statementResult = null;
				if (((Symbol) CurrentStack.elementAt(top - 5)).value != null) {
					statementResult = ((Symbol) CurrentStack.elementAt(top - 5)).value;
				}
				start = ((Symbol) CurrentStack.elementAt(top - 6)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 6)).right;
				String className = (String) ((Symbol) CurrentStack.elementAt(top - 6)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				extra = ((Symbol) CurrentStack.elementAt(top - 0)).value;
				// A name already known to the class manager is reported through error before
				// registration; if error returns, registration still goes ahead.
				if (parserState.environment.getClassManager().findClass(className) != null) {
					parserState.error("Error: class " + className + " is already defined.", null);
				}
				parserState.classes.add(className, parserState.currentClass);
				// A global variable named after the class is declared only when the class has a
				// metaclass object.
				MetaclassObject metaclass = parserState.currentClass.getMetaclassObject();
				if (metaclass != null) {
					parserState.environment.declareGlobalVariable(className, null, metaclass);
				}
				// Interface verification runs after the class is registered, and its failure is
				// reported through error.
				try {
					parserState.currentClass.verifyInterfaces(parserState.environment.getInterfaceManager());
				} catch (ParserBase ie) {
					parserState.error(ie.toString(), null);
				}
				// Cleared only when no exception escapes above, so a thrown error leaves
				// currentClass set in parserState.
				parserState.currentClass = null;
				CurrentToken = new Symbol(75, ((Symbol) CurrentStack.elementAt(top - 7)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			// Class body lists reduce to null; their work happens in the member cases below.
			case 242: {
				Object statementResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				part = ((Symbol) CurrentStack.elementAt(top - 2)).value;
				CurrentToken = new Symbol(76, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			case 243:
			case 244: {
				Object statementResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				part = ((Symbol) CurrentStack.elementAt(top - 1)).value;
				CurrentToken = new Symbol(76, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			case 245:
				CurrentToken = new Symbol(76, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, null);
				break;

			// Adds a definition to the open class. The declaration is at top and a leading symbol
			// at top-1 starts the span.
			case 246: {
				Object statementResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				IndexExpression declaration = (IndexExpression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				parserState.currentClass.addDefinition(declaration);
				CurrentToken = new Symbol(77, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			// Adds a member declaration to the open class. Like every class-member case, this
			// needs case 240 to have set currentClass.
			case 247: {
				Object statementResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				IndexExpression declaration = (IndexExpression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				parserState.currentClass.addMember(declaration);
				CurrentToken = new Symbol(77, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			// Method defined on the open class from a spec and body: action 248 has the spec at
			// top-2 and 249 at top-3.
			case 248:
			case 249: {
				Object statementResult = null;
				int specIndex = (action == 248) ? 2 : 3;
				start = ((Symbol) CurrentStack.elementAt(top - specIndex)).left;
				end = ((Symbol) CurrentStack.elementAt(top - specIndex)).right;
				FunctionSpec spec = (FunctionSpec) ((Symbol) CurrentStack.elementAt(top - specIndex)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				parserState.currentClass.defineMethod(spec, body);
				CurrentToken = new Symbol(77, ((Symbol) CurrentStack.elementAt(top - specIndex)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			// Method added as a SpecifiedFunction. Spec and span offsets are 250: spec 2, start 3;
			// 251: spec 3, start 4; 252: spec 2, start 2; 253: spec 3, start 3.
			case 250:
			case 251:
			case 252:
			case 253: {
				Object statementResult = null;
				int specIndex = (action == 250 || action == 252) ? 2 : 3;
				int startIndex;
				if (action == 250) {
					startIndex = 3;
				} else if (action == 251) {
					startIndex = 4;
				} else {
					startIndex = specIndex;
				}
				start = ((Symbol) CurrentStack.elementAt(top - specIndex)).left;
				end = ((Symbol) CurrentStack.elementAt(top - specIndex)).right;
				FunctionSpec spec = (FunctionSpec) ((Symbol) CurrentStack.elementAt(top - specIndex)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				Expression body = (Expression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				parserState.currentClass.addMethod(spec.getName(), new SpecifiedFunction(spec, body));
				CurrentToken = new Symbol(77, ((Symbol) CurrentStack.elementAt(top - startIndex)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			// Optional clause reduces to null, with its span starting at top-1.
			case 254: {
				Object statementResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				part = ((Symbol) CurrentStack.elementAt(top - 0)).value;
				CurrentToken = new Symbol(78, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			// Empty optional clause: a zero-width span at the right edge of the top symbol.
			case 255:
				CurrentToken = new Symbol(78, ((Symbol) CurrentStack.elementAt(top - 0)).right,
						((Symbol) CurrentStack.elementAt(top - 0)).right, null);
				break;

			// Adds an implemented interface name to the open class. Action 256 starts the span at
			// top-2 and 257 at top.
			case 256:
			case 257: {
				Object statementResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				String interfaceName = (String) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				parserState.currentClass.addImplementedInterface(interfaceName);
				CurrentToken = new Symbol(79, ((Symbol) CurrentStack.elementAt(top - (action == 256 ? 2 : 0))).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			// Constructor spec: arguments at top under the fixed method name new.
			case 258: {
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				ArrayExpression args = (ArrayExpression) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				FunctionSpec constructorSpec = new FunctionSpec("new", args);
				CurrentToken = new Symbol(80, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, constructorSpec);
				break;
			}

			// Opens a rule set by making it current before its rules are reduced; case 260 resets
			// it to null after the block.
			case 259: {
				Object statementResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 0)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 0)).right;
				String ruleSetName = (String) ((Symbol) CurrentStack.elementAt(top - 0)).value;
				parserState.environment.getTransformationRuleManager().setCurrentRuleSet(ruleSetName);
				CurrentToken = new Symbol(85, ((Symbol) CurrentStack.elementAt(top - 0)).right,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			// Closes a rule set: resets the current rule set to null. The value is the one at
			// top-4 when that is non-null.
			case 260: {
				Object statementResult = null;
				if (((Symbol) CurrentStack.elementAt(top - 4)).value != null) {
					statementResult = ((Symbol) CurrentStack.elementAt(top - 4)).value;
				}
				start = ((Symbol) CurrentStack.elementAt(top - 5)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 5)).right;
				name = (String) ((Symbol) CurrentStack.elementAt(top - 5)).value;
				start2 = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end2 = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				extra = ((Symbol) CurrentStack.elementAt(top - 1)).value;
				parserState.environment.getTransformationRuleManager().setCurrentRuleSet(null);
				CurrentToken = new Symbol(71, ((Symbol) CurrentStack.elementAt(top - 6)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			// Rule-set body entries and lists reduce to null.
			case 261: {
				Object statementResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 2)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 2)).right;
				part = ((Symbol) CurrentStack.elementAt(top - 2)).value;
				CurrentToken = new Symbol(73, ((Symbol) CurrentStack.elementAt(top - 2)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			case 262: {
				Object statementResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				part = ((Symbol) CurrentStack.elementAt(top - 1)).value;
				CurrentToken = new Symbol(73, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			case 263: {
				Object statementResult = null;
				start = ((Symbol) CurrentStack.elementAt(top - 1)).left;
				end = ((Symbol) CurrentStack.elementAt(top - 1)).right;
				TransformationRuleBlock block = (TransformationRuleBlock) ((Symbol) CurrentStack.elementAt(top - 1)).value;
				CurrentToken = new Symbol(73, ((Symbol) CurrentStack.elementAt(top - 1)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, statementResult);
				break;
			}

			case 264:
				CurrentToken = new Symbol(73, ((Symbol) CurrentStack.elementAt(top - 0)).left,
						((Symbol) CurrentStack.elementAt(top - 0)).right, null);
				break;

			// Any reduction number outside 0 to 264, and 264 is the last, throws here.
			default:
				throw new Exception("Invalid action number found in internal parse table");
		}

		// Returned to the parser, which replaces the reduced right-hand symbols with this one.
		return CurrentToken;
	}

}
