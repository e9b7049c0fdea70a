package calrira.expr;

import calrira.function.FunctionCallExpression;
import calrira.function.FunctionDefinition;
import calrira.pattern.Bindings;

/**
 * A call of a function value:  f.call[args].  The first child evaluates to
 * the function, such as a function literal or a variable holding one; the
 * second is the list of arguments.
 */
public class FunctionValueCall extends CompositeExpression {

   public FunctionValueCall(Expression function, IndexedExpressionList args) {
      super(2);
      addChild(function);
      addChild(args);
   }

   public Expression evaluate(Environment env) throws ExpressionException {
      // The function expression is evaluated on every call, so a variable holding a function gives
      // its current value.
      Expression f = getChild(0).evaluate(env);
      FunctionDefinition fd = ExpressionUtils.asFunction(f, env);
      // A null from asFunction means the value is not a function.
      if (fd == null)
         throw new ArgumentException("call: " + env.format(f) + " is not a function.", this);
      // The cast holds because the constructor only accepts an IndexedExpressionList as child 1.
      // The arguments are passed as that list.
      return new FunctionCallExpression(fd, (IndexedExpressionList) getChild(1)).evaluate(env);
   }

   public boolean isConstant() {
      return false;
   }

   public boolean isEquivalentTo(Expression expr, Bindings bindings, Environment env, boolean decompose) {
      if (this == expr)
         return true;
      // The function and the argument list must both match, position by position.
      return (expr instanceof FunctionValueCall) && childrenEqual(expr, bindings, env, decompose);
   }

   public String getTypeName() {
      return "call";
   }
}
