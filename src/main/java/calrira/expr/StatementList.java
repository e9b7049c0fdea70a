/*
 * Holds statements as ordered children and runs them in sequence, returning the last statement's
 * value or VOID when there are none. simplify collapses an empty list to VOID, a single statement
 * to that statement, and longer lists to an ArrayStatementList built from this one.
 */
package calrira.expr;

import calrira.pattern.Bindings;

/**
 * Represents a group of statements
 */
public class StatementList extends CompositeExpression implements Statements {
  public StatementList() {
    super(0);
  }

  public void addStatement(Expression statement) {
    addChild(statement);
  }

  // Evaluate the statements and return the value of the last one
  public Expression evaluate(Environment environment) throws ExpressionException {
    // VOID is the result when the list is empty, since the loop never runs.
    Expression value = VoidValue.VOID;

    int count = getChildCount();

    for(int i=0; i<count; i++) {
      // Each statement's value replaces the previous one, so only the last value is returned, and
      // an exception from any statement stops the rest.
      value = getChild(i).evaluate(environment);
    }

    return value;
  }

  public boolean isConstant() { return false; }

  public Expression simplify() {
    int count = getChildCount();
    if (count == 0)
      return VoidValue.VOID;

    if (count == 1) {
      try {
        // A single statement stands in for the whole list, with no wrapper.
        return getChild(0);   
      } catch(InvalidChildException e) {
        System.out.println("Invalid child exception when creating ArrayStatementList");
        return null;
      }
    }

    return new ArrayStatementList(this);
  }

  public boolean isEquivalentTo(Expression other,
          Bindings env,
          Environment globalEnv,
          boolean equalExpressions) {
    return (this == other);
  }

  public String getTypeName() { return NAME; }

  public static final String NAME = "Statements";
}
