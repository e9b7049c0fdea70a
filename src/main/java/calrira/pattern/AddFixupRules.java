/*
 * Builds one shared rule list named AddFixup, whose two unconditional rules each rewrite a matched
 * expression to whatever the pattern variable x bound.
 */
package calrira.pattern;

import calrira.expr.AddExpression;
import calrira.expr.OperatorFactory;

public class AddFixupRules extends NamedPatternList {

  public static final AddFixupRules INSTANCE = new AddFixupRules();

  private AddFixupRules() {
    super("AddFixup");

    addRule(new BasicTransformationRule(AddExpression.SYMBOL_X,
	AnythingPattern.getInstance("x"), null));

    addRule(new BasicTransformationRule(OperatorFactory.ONE_X,
	AnythingPattern.getInstance("x"), null));
		      
  }
}
