package calrira.expr;

/**
 * Turns a unit name into a two-element array holding the name and the
 * value of the unit it names.
 */
public class UnitLiteralParser implements ExpressionFactory {

   public static final UnitLiteralParser INSTANCE = new UnitLiteralParser();

   /**
    * The result is always the two-element array [def, unit], in that order.
    */
   public IndexedExpressionList parseUnitLiteral(String def, Environment env) {
      ArrayExpression l = new ArrayExpression(2);
      l.addChild(new StringConstant(def));
      l.addChild(BasicUnitExpression.of(env.getUnitManager().getUnit(def)));

      return l;
   }

   public Expression makeExpression(Object value, Environment env) throws ExpressionException
   {
      // The value must be a String; any other type fails the cast with ClassCastException.
      return parseUnitLiteral((String) value, env);
   }
}
