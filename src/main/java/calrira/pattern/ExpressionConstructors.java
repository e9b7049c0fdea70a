/*
 * Maps expression head names to ExpressionConstructor objects and builds a node by looking up a
 * name and handing it the child list. construct and getConstructorNames both call initialize the
 * first time they are used. initialize registers one anonymous constructor per head, usually under
 * both a word and a symbol such as "Add" and "+", and adds one entry for each comparison symbol
 * from ComparisonType and each logical operator name from LogicalOperator. Each constructor checks
 * the shape of its children, throws ArgumentException when the shape is wrong, and turns numeric
 * or dimension failures from the arithmetic helpers into expression exceptions.
 */
package calrira.pattern;

import calrira.core.AbstractRationalException;
import calrira.errors.DimensionException;
import calrira.expr.ArgumentException;
import calrira.expr.AddExpression;
import calrira.expr.Assignable;
import calrira.expr.AssignmentExpression;
import calrira.expr.BuiltinObjectFactory;
import calrira.expr.CachingExpression;
import calrira.expr.ComparisonExpression;
import calrira.expr.ComparisonType;
import calrira.expr.ConditionalExpression;
import calrira.expr.DivisionByZeroException;
import calrira.expr.DimensionMismatchException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;
import calrira.expr.ExpressionConstructor;
import calrira.expr.FactorialExpression;
import calrira.expr.IndexedExpressionList;
import calrira.expr.DivExpression;
import calrira.expr.LogicalExpression;
import calrira.expr.LogicalOperator;
import calrira.expr.ModulusExpression;
import calrira.expr.NoEvalExpression;
import calrira.expr.OperatorFactory;
import calrira.expr.PairExpression;
import calrira.expr.PropertyExpression;
import calrira.expr.SolveExpression;
import calrira.expr.StringExpression;
import calrira.expr.SymbolExpression;
import calrira.expr.ArrayExpression;
import calrira.object.ObjectDereference;
import calrira.object.MethodCallExpression;
import calrira.function.SpecifiedFunction;
import calrira.function.FunctionCallExpression;

/**
 * This is the bridge between Calrira's expression trees and the tree nodes
 * themselves.  This factory object will construct an actual node given the
 * symbolic name of the node and a list of its children.
 */
public class ExpressionConstructors {
   // Mapping from String name in system to constructor instance.
   private static final java.util.Hashtable constructors =
      new java.util.Hashtable();

   /**
    * Set only as the last step of initialize. Any registration that comes later with the same name
    * therefore replaces the built-in one.
    */
   private static boolean initialized = false;

   /**
    * Registers an ExpressionConstructor under the given name.
    * 
    * @param name the expression head we are constructing, such as "Add" or
    * "Power"
    * @param eFactory the factory that can construct this node from the name and
    * arguments.
    */
   public static void register(String name, ExpressionConstructor eFactory) {
      // Hashtable.put replaces an earlier entry with the same name. A custom "Add" registered
      // before the first construct call is overwritten when initialize runs, and one registered
      // afterwards overrides the built-in. A null name or factory makes Hashtable throw
      // NullPointerException.
      constructors.put(name, eFactory);
   }

   /**
    * Given a name of an expression type (such as "Add" or "Power") and a list
    * of arguments, this will construct the actual ExpressionNode representing
    * that construct.
    * 
    * @param name the string name of the type of expression we want to construct
    * @param children the argument list for the expression we want to construct
    * @return the desired ExpressionNode we have just constructed (or null if we
    * couldn't find the desired ExpressionNode).
    * @exception ExpressionException on error in construction
    * @exception InvalidChildException on an invalid child expression
    */
   public static Expression construct(String name, IndexedExpressionList children,
            Environment env) throws ExpressionException, InvalidChildException {
      // This check is not synchronized. initialize is synchronized and checks the flag again, so
      // two threads that both see false still register the table only once.
      if (!initialized)
         initialize();

      // The lookup uses the exact string, including its case. "add", for example, does not find
      // the "Add" entry.
      ExpressionConstructor eFactory = (ExpressionConstructor) constructors.get(name);

      // An unknown head is reported on the environment output and gives a null result instead of
      // an exception, so callers must be prepared for null.
      if (eFactory == null) {
         // No ExpressionFactory registered.
         env
                  .outputln("Error:  No expression constructor implemented yet for ("
                           + name
                           + " "
                           + env.format(children)
                           + ").\n"
                           + "If this is critical, please report this to maintainer@mail.example .");
         // Returning null here is the only route by which construct yields no expression without
         // throwing.
         return null;

      } else {
         // ExpressionFactory registered.  Invoke it.
         return eFactory.evaluateCall(name, children, env);
      }
   }

   /**
    * The enumeration has one key per registered name, so aliases such as "Add" and "+" both
    * appear. The order is whatever Hashtable gives.
    */
   public static java.util.Enumeration getConstructorNames() {
      if (!initialized)
         initialize();

      return constructors.keys();
   }

   /**
    * Synchronized so that concurrent first callers cannot run registration twice. The early return
    * handles a thread that was waiting while another one finished.
    */
   private static synchronized void initialize() {
      if (initialized)
         return;

      // The whole child list goes to AddExpression.combine, so any number of addends is accepted.
      // A DimensionException becomes DimensionMismatchException and an AbstractRationalException
      // becomes DivisionByZeroException.
      ExpressionConstructor addFactory = new ExpressionConstructor() {
         public Expression evaluateCall(String name, IndexedExpressionList children, Environment env)
                  throws DivisionByZeroException, DimensionMismatchException, InvalidChildException {
            try {
               return AddExpression.combine(children, env);
            } catch (DimensionException e2) {
               throw new DimensionMismatchException(
                        "ExpressionConstructor: conformance error in construction of AddExpression.", e2,
                        children, env);
            } catch (AbstractRationalException e) {
               throw new DivisionByZeroException(
                        "ExpressionConstructor: numeric error in construction of AddExpression:\n "
                                 + e, children);
            }
         }
      };
      // The same factory instance serves both names, so the two spellings behave identically.
      register("Add", addFactory);
      register("+", addFactory);

      ExpressionConstructor subtractFactory = new ExpressionConstructor() {
         public Expression evaluateCall(String name, IndexedExpressionList children, Environment env)
                  throws DivisionByZeroException, DimensionMismatchException, InvalidChildException, ArgumentException {
            try {
               // Exactly two children are required. ["-", a] with one child, for example, is
               // rejected, so unary negation is not built by this entry.
               if (children.getChildCount() != 2)
                  throw new ArgumentException(
                           "ExpressionConstructor: subtraction operator requires 2 children.",
                           children);

               return AddExpression.subtract(children.getChild(0), children.getChild(1), env);

            } catch (DimensionException e2) {
               throw new DimensionMismatchException(
                        "ExpressionConstructor: conformance error in construction of subtract.", e2,
                        children, env);
            } catch (AbstractRationalException e) {
               throw new DivisionByZeroException(
                        "ExpressionConstructor: numeric error in construction of subtract:\n " + e,
                        children);
            }
         }
      };
      register("Subtract", subtractFactory);
      register("-", subtractFactory);

      ExpressionConstructor multiplyFactory = new ExpressionConstructor() {
         public Expression evaluateCall(String name, IndexedExpressionList children, Environment env)
                  throws ExpressionException, InvalidChildException {
            try {
               // Every child is multiplied in one call, so [a, b, c] gives a single product rather
               // than nested pairs.
               return OperatorFactory.multiplyAll(children, env);
            } catch (AbstractRationalException e) {
               throw new DivisionByZeroException(
                        "ExpressionConstructor: numeric error in construction of MultiplyExpression:\n "
                                 + e, children);
            } catch (DimensionException e) {
               // Conformance failures are reported here as DivisionByZeroException, and Divide
               // does the same. Callers catching DimensionMismatchException only see those errors
               // from Add and Subtract.
               throw new DivisionByZeroException(
                        "ExpressionConstructor: Conformance error in construction of MultiplyExpression:\n "
                                 + e, children);
            }
         }
      };
      register("Multiply", multiplyFactory);
      register("*", multiplyFactory);

      ExpressionConstructor divideFactory = new ExpressionConstructor() {
         public Expression evaluateCall(String name, IndexedExpressionList children, Environment env)
                  throws ExpressionException, InvalidChildException {
            try {
               if (children.getChildCount() != 2)
                  throw new ArgumentException(
                           "ExpressionConstructor: divide operator requires 2 children.", children);

               return OperatorFactory.divide(children.getChild(0), children.getChild(1), env);
            } catch (AbstractRationalException e) {
               throw new DivisionByZeroException(
                        "ExpressionConstructor: numeric error in construction of divide:\n " + e,
                        children);
            } catch (DimensionException e2) {
               throw new DivisionByZeroException(
                        "ExpressionConstructor: Conformance error in construction of divide:\n "
                                 + e2, children);
            }
         }
      };
      register("Divide", divideFactory);
      register("/", divideFactory);

      ExpressionConstructor powerFactory = new ExpressionConstructor() {
         public Expression evaluateCall(String name, IndexedExpressionList children, Environment env)
                  throws ExpressionException, InvalidChildException {
            // The count check is outside the try block, so the ArgumentException reaches the
            // caller without passing through the catch clause.
            if (children.getChildCount() != 2)
               throw new ArgumentException(
                        "ExpressionConstructor: PowerExpression constructor requires 2 arguments.",
                        children);

            try {
               // The children are passed in list order, so Power[2, 3] passes 2 as the first
               // operand and 3 as the second.
               return PairExpression.computePower(children.getChild(0), children.getChild(1), env);
            } catch (AbstractRationalException e) {
               throw new DivisionByZeroException(
                        "ExpressionConstructor: unexpected NumericException:\n " + e, children);
            }
         }
      };
      register("Power", powerFactory);
      register("^", powerFactory);

      // List {name, arg1, arg2, ...}
      register("FunctionCall", new ExpressionConstructor() {
         public Expression evaluateCall(String name, IndexedExpressionList children, Environment env)
                  throws ArgumentException, InvalidChildException {
            // Expects [name, arg1, arg2, ...]. For example, ["sin", x] becomes a
            // FunctionCallExpression named "sin" with the argument list [x].
            int numChildren = children.getChildCount();

            Expression firstChild = children.getChild(0);

            if (numChildren >= 1 && firstChild instanceof StringExpression) {
               String functionName = ((StringExpression) firstChild).getText();

               // The capacity is one less than the child count because child 0 is consumed as the
               // name. The loop copies children from index 1 onward in order.
               ArrayExpression newChildren = new ArrayExpression(numChildren - 1);

               for (int i = 1; i < numChildren; i++) {
                  newChildren.addChild(children.getChild(i));
               }

               return new FunctionCallExpression(functionName, newChildren);
            } else {
               throw new ArgumentException(
                        "ExpressionConstructor: Argument 0 should be name of the function.", children);
            }
         }
      });

      register("Symbol", new ExpressionConstructor() {
         public Expression evaluateCall(String name, IndexedExpressionList children, Environment env)
                  throws ArgumentException, InvalidChildException {
            // Only a single child is accepted: a SymbolExpression is returned as it is, a
            // StringExpression becomes a new SymbolExpression with that text, and anything else is
            // rejected.
            int numChildren = children.getChildCount();

            Expression firstChild = children.getChild(0);

            if (numChildren > 1) {
               throw new ArgumentException(
                        "ExpressionConstructor for SymbolExpression:  The first argument in the list of children should be a symbol or the name of the symbol.  Argument was "
                                 + env.format(firstChild), children);
            } else if (firstChild instanceof SymbolExpression) {
               return firstChild;
            } else if (firstChild instanceof StringExpression) {
               String functionName = ((StringExpression) firstChild).getText();
               return new SymbolExpression(functionName);
            } else {
               throw new ArgumentException(
                        "ExpressionConstructor for SymbolExpression:  The first argument in the list of children should be a symbol or the name of the symbol.  Argument was "
                                 + env.format(firstChild), children);
            }
         }
      });

      ExpressionConstructor assignmentFactory = new ExpressionConstructor() {
         public Expression evaluateCall(String name, IndexedExpressionList children, Environment env)
                  throws DivisionByZeroException, DimensionMismatchException, InvalidChildException {
            // Child 0 is cast to Assignable without a type check, so a target that is not
            // assignable raises ClassCastException rather than ArgumentException. An
            // AnythingPattern passes the cast, but its assign method throws StacklessException.
            return new AssignmentExpression((Assignable) children.getChild(0), children.getChild(1));
         }
      };
      register("Assignment", assignmentFactory);
      register("=", assignmentFactory);

      register("array", new ExpressionConstructor() {
         public Expression evaluateCall(String name, IndexedExpressionList children, Environment env) {
            // Returns the child list it was given, so the resulting array node is that same list
            // object.
            return children;
         }
      });

      register("mod", new ExpressionConstructor() {
         public Expression evaluateCall(String name, IndexedExpressionList children, Environment env)
                  throws ExpressionException, InvalidChildException {
            // Reads only children 0 and 1, and does not check the count. Extra children are
            // ignored.
            return new ModulusExpression(children.getChild(0), children.getChild(1));
         }
      });

      register("div", new ExpressionConstructor() {
         public Expression evaluateCall(String name, IndexedExpressionList children, Environment env)
                  throws ExpressionException, InvalidChildException {
            // Like mod, this uses the first two children and does not check how many there are.
            return new DivExpression(children.getChild(0), children.getChild(1));
         }
      });

      register("TransformationRule", new ExpressionConstructor() {
         public Expression evaluateCall(String name, IndexedExpressionList children, Environment env)
                  throws ExpressionException, InvalidChildException {
            // With exactly two children the rule gets null as its third argument. Any other count
            // reads child 2, so a list with three or more children passes its third element.
            if (children.getChildCount() == 2)
               return new BasicTransformationRule(children.getChild(0), children.getChild(1), null);
            else
               return new BasicTransformationRule(children.getChild(0), children.getChild(1),
                        children.getChild(2));
         }
      });

      register("MethodCall", new ExpressionConstructor() {
         public Expression evaluateCall(String name, IndexedExpressionList children, Environment env)
                  throws ArgumentException, InvalidChildException {
            // Expects [target, call]. Child 1 must already be a FunctionCallExpression, for
            // example one built by the FunctionCall entry.
            if (children.getChildCount() != 2)
               throw new ArgumentException(
                        "ExpressionConstructor for MethodCallExpression: must have 2 children",
                        children);

            Expression child0 = children.getChild(0);

            Expression child1 = children.getChild(1);

            if (!(child1 instanceof FunctionCallExpression))
               throw new ArgumentException(
                        "ExpressionConstructor for MethodCallExpression: Argument 1 should be a FunctionCallExpression",
                        children);

            return new MethodCallExpression(child0, (FunctionCallExpression) child1);
         }
      });

      register("ObjectDereference", new ExpressionConstructor() {
         public Expression evaluateCall(String name, IndexedExpressionList children, Environment env)
                  throws ArgumentException, InvalidChildException {
            if (children.getChildCount() != 2)
               throw new ArgumentException(
                        "ExpressionConstructor for ObjectDerefExpression: must have 2 children.",
                        children);

            Expression child0 = children.getChild(0);

            Expression child1 = children.getChild(1);

            // The member may be given as a SymbolExpression or as a string. A string passes its
            // text to the String form of the ObjectDereference constructor.
            if (child1 instanceof SymbolExpression)
               return new ObjectDereference(child0, (SymbolExpression) child1);
            else if (child1 instanceof StringExpression)
               return new ObjectDereference(child0, ((StringExpression) child1).getText());
            else
               throw new ArgumentException(
                        "ExpressionConstructor for ObjectDerefExpression: Argument 1 should be a string or SymbolExpression",
                        children);
         }
      });

      ExpressionConstructor solveFactory = new ExpressionConstructor() {
         public Expression evaluateCall(String name, IndexedExpressionList children, Environment env)
                  throws ExpressionException, InvalidChildException {
            // Uses children 0 and 1 as given. "Solve" and "===" share this factory.
            return new SolveExpression(children.getChild(0), children.getChild(1));
         }
      };
      register("Solve", solveFactory);
      register("===", solveFactory);

      // List {name, arg1, arg2, ...}
      register("new", new ExpressionConstructor() {
         public Expression evaluateCall(String name, IndexedExpressionList children, Environment env)
                  throws ArgumentException, InvalidChildException {
            // Expects [name, arg1, ...]. ["Point", 1, 2] becomes PropertyExpression("Point", [1,
            // 2]), while ["Point"] alone uses the single-argument constructor instead of an empty
            // array.
            int numChildren = children.getChildCount();

            Expression firstChild = children.getChild(0);

            if (numChildren >= 1 && firstChild instanceof StringExpression) {
               String propertyName = ((StringExpression) firstChild).getText();

               if (numChildren > 1) {
                  ArrayExpression newChildren = new ArrayExpression(numChildren - 1);

                  for (int i = 1; i < numChildren; i++) {
                     newChildren.addChild(children.getChild(i));
                  }

                  return new PropertyExpression(propertyName, newChildren);
               } else {
                  // No additional arguments beyond name.
                  return new PropertyExpression(propertyName);
               }
            } else {
               throw new ArgumentException(
                        "ExpressionConstructor: Argument 0 should be name of the object to create.",
                        children);
            }
         }
      });

      // range[min, max]
      register("range", new ExpressionConstructor() {
         public Expression evaluateCall(String name, IndexedExpressionList children, Environment env)
                  throws ArgumentException, InvalidChildException, ExpressionException {
            // Checking the children is left entirely to BuiltinObjectFactory.newRange, which
            // receives the whole list.
            return BuiltinObjectFactory.newRange(children, env);
         }
      });

      // Count[]
      register("count", new ExpressionConstructor() {
         public Expression evaluateCall(String name, IndexedExpressionList children, Environment env)
                  throws ArgumentException, InvalidChildException, ExpressionException {
            // As with range, the whole child list and the environment are handed to the factory,
            // which does its own checking.
            return BuiltinObjectFactory.newCount(children, env);
         }
      });

      // Factorial[x]
      // x!
      ExpressionConstructor factorialFactory = new ExpressionConstructor() {
         public Expression evaluateCall(String name, IndexedExpressionList children, Environment env)
                  throws ArgumentException, InvalidChildException, ExpressionException {
            // Only child 0 is read. Factorial[x] and the postfix "!" form resolve to the same
            // factory.
            return FactorialExpression.tryCreate(children.getChild(0));
         }
      };
      register("Factorial", factorialFactory);
      register("!", factorialFactory);

      // noEval[foo]
      register("noEval", new ExpressionConstructor() {
         public Expression evaluateCall(String name, IndexedExpressionList children, Environment env)
                  throws ArgumentException, InvalidChildException, ExpressionException {
            // Wraps child 0. This is the wrapping that AnythingPattern.evaluate suggests when a
            // pattern is evaluated unexpectedly.
            return new NoEvalExpression(children.getChild(0));
         }
      });

      // AnythingPattern[arg]
      register("AnythingPattern", new ExpressionConstructor() {
         public Expression evaluateCall(String name, IndexedExpressionList children, Environment env)
                  throws ArgumentException, InvalidChildException, ExpressionException {
            // AnythingPattern.construct accepts exactly one string child and throws
            // ArgumentException otherwise. Because caching is disabled there, each call returns a
            // new pattern.
            return AnythingPattern.construct(children);
         }
      });

      // FunctionPattern[name, [args]]
      register("FunctionPattern", new ExpressionConstructor() {
         public Expression evaluateCall(String name, IndexedExpressionList children, Environment env)
                  throws ArgumentException, InvalidChildException, ExpressionException {
            // Any count other than two, or a non-string first child, falls through to the
            // ArgumentException below.
            if (children.getChildCount() == 2) {
               Expression child0 = children.getChild(0);

               if (child0 instanceof StringExpression) {
                  String fName = ((StringExpression) child0).getText();

                  Expression arg1 = children.getChild(1);

                  // Child 1 is cast to IndexedExpressionList without a type check, so an argument
                  // that is not a list raises ClassCastException.
                  return new FunctionPattern(fName, (IndexedExpressionList) arg1);
               }
            }

            throw new ArgumentException(
                     "ExpressionConstructor: constructor for FunctionPattern requires [name, [args]]", children);
         }
      });


      // Conditional[test, then, else]
      register("Conditional", new ExpressionConstructor() {
         public Expression evaluateCall(String name, IndexedExpressionList children, Environment env)
                  throws ArgumentException, InvalidChildException, ExpressionException {
            // Reads exactly children 0, 1 and 2 in the order test, then, else, and always passes
            // false as the last argument.
            return new ConditionalExpression(children.getChild(0), children.getChild(1), children
                     .getChild(2), false);
         }
      });

      // AnonymousFunction[argList, body]
      register("AnonymousFunction", new ExpressionConstructor() {
         public Expression evaluateCall(String name, IndexedExpressionList children, Environment env)
                  throws ArgumentException, InvalidChildException, ExpressionException {
            // AnonymousFunction[argList, body]

            Expression child0 = children.getChild(0);

            // The argument list must be an IndexedExpressionList. Child 1 is taken as the body
            // without any check.
            if (child0 instanceof IndexedExpressionList)
               return new SpecifiedFunction((IndexedExpressionList) child0, children
                        .getChild(1));
            else
               throw new ArgumentException(
                        "ExpressionConstructor: constructor for AnonymousFunction requires [[args], body]", children);
         }
      });

      // Register comparison operators.

      for (java.util.Enumeration e = ComparisonType.symbols(); e.hasMoreElements();) {
         final String symbol = (String) e.nextElement();
         register(symbol, new ExpressionConstructor() {
            public Expression evaluateCall(String name, IndexedExpressionList children, Environment env)
                     throws DivisionByZeroException, InvalidChildException, DimensionMismatchException {
               // The operator is looked up from the name that construct passes in, which is the
               // registered symbol, so one anonymous class serves every comparison symbol. The
               // children are appended in their original order.
               CachingExpression cexpr = new ComparisonExpression(ComparisonType.forSymbol(name));

               int count = children.getChildCount();

               for (int i = 0; i < count; i++) {
                  cexpr.addChild(children.getChild(i));
               }
               return cexpr;
            }
         });
      }

      // Register logical operators.
      for (java.util.Enumeration e = LogicalOperator.getNames(); e.hasMoreElements();) {
         final String operatorName = (String) e.nextElement();
         register(operatorName, new ExpressionConstructor() {
            public Expression evaluateCall(String name, IndexedExpressionList children, Environment env)
                     throws DivisionByZeroException, InvalidChildException, DimensionMismatchException {
               // As with comparisons, the operator comes from the dispatched name, so each name
               // registered by this loop maps back to its own LogicalOperator.
               LogicalOperator operator = LogicalOperator.forName(name);

               return LogicalExpression.construct(operator, children, env);
            }
         });
      }

      // Set only after every registration has run, so a failure partway through leaves the flag
      // false and the next call runs initialize again.
      initialized = true;
   }
}
