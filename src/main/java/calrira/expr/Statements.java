package calrira.expr;

//########################################################################
//########################################################################
//##  I N T E R F A C E  S T A T E M E N T S
//########################################################################
//########################################################################

/**
  * An interface for a Term which represents a series of Terms or Statements
  * to perform.
  */

public interface Statements extends Expression {
  /** The name of this expression type. */
  String STATEMENTS_NAME = "Statements";
}
