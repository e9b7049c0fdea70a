/*
 * An immutable expression that is also a Unit: a numeric scale paired with a dimension list, with
 * getUnit returning the object itself. Equality accepts any UnitExpression whose unit has an equal
 * scale and conforms to this one. hashCode uses only the scale, so values that compare equal,
 * having equal scales, also hash equally. isEquivalentTo ignores bindings and delegates to equals.
 */
package calrira.expr;

import calrira.core.NumericValue;
import calrira.units.DimensionList;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * An expression that is itself a unit: a numeric scale together with
 * a list of dimensions.
 */
public final class UnitValue extends TerminalExpression implements UnitExpression, Unit {

    /**
     * No method changes scale or dimensionList after construction.
     */
    private NumericValue scale;
    private DimensionList dimensionList;

    public UnitValue(NumericValue scale, DimensionList dimensionList) {
        this.scale = scale;
        this.dimensionList = dimensionList;
    }

    @Override
    public final boolean isConstant() {
        return true;
    }

    @Override
    public final Expression evaluate(Environment env) {
        return this;
    }

    @Override
    public final NumericValue getScale() {
        return scale;
    }

    @Override
    public final DimensionList getDimensionList() {
        return dimensionList;
    }

    @Override
    public final Unit getUnit() {
        return this;
    }

    @Override
    public int hashCode() {
        // Only the scale is hashed; conformal units with equal scale but different dimension lists
        // still get matching hashes, as equals requires.
        return scale.hashCode();
    }

    /**
     * Two units are equal if they have equal scales and are conformal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UnitExpression) {
            Unit u = ((UnitExpression) obj).getUnit();
            // A match needs both an equal scale, via NumericValue.equals, and
            // UnitMath.areConformal; non-unit objects are never equal.
            return u.getScale().equals(scale) && UnitMath.areConformal(this, u);
        }
        return false;
    }

    @Override
    public boolean isEquivalentTo(Expression expr, calrira.pattern.Bindings bindings, Environment env, boolean partialMatchOK) {
        return equals(expr);
    }

    @Override
    public void prepareForHashing() {
    }

    @Override
    public String getTypeName() {
        return "Unit";
    }

}
