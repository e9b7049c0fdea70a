package calrira.expr;

//########################################################################
//########################################################################
//##  I N T E R F A C E  A S S I G N A B L E
//########################################################################
//########################################################################


/**
  * An Expression which can have values assigned to it.
  **/

public interface Assignable extends Expression {
  /**
   * Stores newValue into this target within env.
   */
  void assign(Expression newValue, Environment env) throws ExpressionException;
}
