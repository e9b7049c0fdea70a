/*
 * Wraps a unit that has dimensions as a constant expression whose evaluation returns the object
 * itself. The private constructor is reached only through of and ofDimension, which both send
 * dimensionless input to DimensionlessUnitValue instead. Equality accepts any UnitExpression whose
 * unit is conformal with this one and whose scale compares equal.
 */
package calrira.expr;

import calrira.core.NumericValue;
import calrira.units.DimensionList;
import calrira.units.DimensionMath;
import calrira.units.ScaledUnit;
import calrira.units.Unit;
import calrira.units.UnitMath;
import calrira.pattern.Bindings;
import calrira.core.IntervalSupport;

/**
 * An expression representing a single unit.
 */
public final class BasicUnitExpression extends TerminalExpression implements UnitExpression {
    private Unit unit;

    private BasicUnitExpression(final Unit unit) {
        this.unit = unit;
    }

    /**
     * Dimensionless units collapse to a DimensionlessUnitValue, so this class always holds a
     * unit with dimensions.
     */
    public static UnitExpression of(final Unit unit) {
        if (UnitMath.isDimensionless(unit))
            return DimensionlessUnitValue.valueOf(unit.getScale());
        else
            return new BasicUnitExpression(unit);
    }

    /**
     * Builds a unit from a numeric scale and a dimension list. When the list has no dimensions,
     * the scale alone becomes a DimensionlessUnitValue; otherwise ScaledUnit.create pairs the
     * scale with the dimensions.
     */
    public static UnitExpression ofDimension(final NumericValue dimensionless, final DimensionList dimension) {
        if (DimensionMath.isDimensionless(dimension))
            return DimensionlessUnitValue.valueOf(dimensionless);
        else
            return new BasicUnitExpression(ScaledUnit.create(dimensionless, dimension));
    }

    @Override
    public final Expression evaluate(final Environment env) {
        return this;
    }

    @Override
    public final boolean isConstant() {
        return true;
    }

    @Override
    public final Unit getUnit() {
        return unit;
    }

    @Override
    public int hashCode() {
        // Hashing uses only the scale and ignores dimensions, so units with the same scale but
        // different dimensions share a hash code.
        return unit.getScale().hashCode();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;

        if (o instanceof UnitExpression) {
            final Unit unitToCompare = ((UnitExpression) o).getUnit();

            if (UnitMath.areConformal(unit, unitToCompare)) {
                try {
                    // Conformal units are compared by scale, with the other unit's scale passed
                    // first. If IntervalSupport.compare throws, the catch below falls back to
                    // exact equals on the two scales.
                    return IntervalSupport.compare(unitToCompare.getScale(), unit.getScale()) == 0;
                } catch (final Exception e) {
                    return unitToCompare.getScale().equals(unit.getScale());
                }
            }
        }
        return false;
    }

    @Override
    public void prepareForHashing() {}

    @Override
    public boolean isEquivalentTo(final Expression expr, final Bindings bindings, final Environment env, final boolean matchUnitNames) {
        // Matching ignores bindings, environment and matchUnitNames, so a unit matches exactly
        // when equals would return true.
        return this.equals(expr);
    }

    public String getTypeName() {
        return "Unit";
    }
}
