/*
 * Evaluates a "conforms" test between a left value and a right-hand operand, producing a boolean
 * value. The left child is evaluated first, while the right child is first tried unevaluated as a
 * symbol or string naming a dimension list, and the left unit's dimension list is compared with
 * it. Otherwise the right child is evaluated, and two units are checked for conformality.
 */
package calrira.expr;

import calrira.pattern.Bindings;
import calrira.units.DimensionList;
import calrira.units.DimensionMath;
import calrira.units.Unit;
import calrira.units.UnitMath;

public class ConformsExpression extends CachingExpression implements Operator {
    public ConformsExpression(Expression item1, Expression item2) {
        super(2);
        addChild(item1);
        addChild(item2);
    }

    protected Expression computeValue(Environment environment) throws ExpressionException {
        Expression item1 = getChild(0).evaluate(environment);
        // The right child is deliberately left unevaluated so a bare name can be looked up as a
        // dimension list before it is treated as a value.
        Expression item2 = getChild(1);

        if (item1 instanceof UnitExpression) {
            String dimensionListName = null;
            if (item2 instanceof SymbolExpression) {
                dimensionListName = ((SymbolExpression) item2).getName();
            } else if (item2 instanceof StringExpression) {
                dimensionListName = ((StringExpression) item2).getText();
            }

            if (dimensionListName != null) {
                DimensionList dl = environment.getDimensionListManager().getDimension(dimensionListName);
                if (dl != null) {
                    Unit unit = ((UnitExpression) item1).getUnit();
                    return BooleanValues.getInstance(DimensionMath.equal(unit.getDimensionList(), dl));
                }
            }

            // Reached when the right operand is neither a symbol nor a string, or names no known
            // dimension list.
            item2 = item2.evaluate(environment);
            if (item2 instanceof UnitExpression) {
                boolean conformal = UnitMath.areConformal(((UnitExpression) item1).getUnit(), ((UnitExpression) item2).getUnit());

                return BooleanValues.getInstance(conformal);
            }
        }
        // Also reached when the left value is not a unit, in which case the right child is never
        // evaluated.
        return BooleanValues.FALSE;
    }

    public boolean isEquivalentTo(Expression expr, Bindings bindings, Environment environment, boolean ignoreLexicalStuff) {
        if (this==expr)
            return true;

        // Equivalence is structural: same class and pairwise equivalent children.
        if (expr instanceof ConformsExpression)
            return childrenEqual(expr, bindings, environment, ignoreLexicalStuff);
        else
            return false;
    }

    public static final String CONFORMS_NAME = "conforms";

    public String getTypeName() {
        return(CONFORMS_NAME);
    }

    public String getSymbol() {
        return " " + CONFORMS_NAME + " ";
    }

    public int getPrecedence() {
        return 350;
    }

    public int getArity() {
        return 0;
    }

}
