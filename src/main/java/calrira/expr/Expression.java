package calrira.expr;

import calrira.pattern.Bindings;

//########################################################################
//########################################################################
//##  I N T E R F A C E  E X P R E S S I O N
//########################################################################
//########################################################################

/**
  * An Expression is any term which can return a value given the current
  * {@link calrira.expr.Environment}.
  */

public interface Expression {
  /**
    * Evaluates this Expression and returns the result.
    *
    * @param env     the Environment in which to perform the evaluation.
    *
    * @return an Expression object representing the result of the evaluation.
    * @see Environment
    */
  Expression evaluate(final Environment env) throws ExpressionException;


  /**
    * Returns the number of child expressions in this Expression.
    */
  int getChildCount();


  /**
    * Gets the child object at the specified index.  Valid results are 0
    * through (getChildCount() - 1).
    *
    * @throws InvalidChildException  if the specified child does not exist.
    */
  Expression getChild(final int i) throws InvalidChildException;


  /**
    * Returns true if this Expression is constant, so that its value
    * may be cached.
    */
  boolean isConstant();


  /**
    * Returns true if this expression is equivalent to the other
    * expression given the specified bindings.
    */
  boolean isEquivalentTo(Expression other, Bindings bindings, Environment env, boolean matchChilden);


  /**
    * Returns a name for the type of this expression.
    */
  String getTypeName();
}
