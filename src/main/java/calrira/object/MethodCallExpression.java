/*
 * Evaluates a call on an object. Child 0 yields the object, and child 1 is the function call,
 * which is resolved and run against that object when it evaluates to a Formattable.
 */
package calrira.object;

import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.function.FunctionCallExpression;
import calrira.pattern.Bindings;

/**
 * Expression for obj.method[args]: the call is resolved in the object's functions, with the
 * object as "this".
 */
public class MethodCallExpression extends CompositeExpression {
   public static final String METHOD_CALL_NAME = "MethodCall";

    public MethodCallExpression(Expression _obj, FunctionCallExpression _call) {
       super(2);
       addChild(_obj);
       addChild(_call);
    }


    public Expression evaluate(Environment _env) throws ExpressionException {
       Expression _object = getChild(0);
       Expression _obj2 = _object.evaluate(_env);
       if (!(_obj2 instanceof Formattable)) {
          // In symbolic mode, a value that is not an object leaves the call unevaluated and
          // returns this expression itself; otherwise it is an error.
          if (_env.getSymbolicMode()) return this;
          throw new ObjectAccessException("MethodCallExpression.evaluate:  Attempt to call method of non-object."
				      +"\n  Object is "+_env.format(_object)
				      +", call is "+_env.format(getChild(1)),_obj2);
       }
       return ((FunctionCallExpression) getChild(1)).resolveAndCall(_env, true, (Formattable) _obj2);
    }

   public boolean isConstant() {return false;}


   public boolean isEquivalentTo(Expression _other, Bindings _data, Environment _env, boolean _constants) {
     if (this == _other) return true;
     // Two method calls are equivalent when their object and call children match pairwise under
     // the given bindings and options.
     if (_other instanceof MethodCallExpression)
        return childrenEqual(_other, _data, _env, _constants);
     return false;
   }


   public String getTypeName() { return METHOD_CALL_NAME;}
}
