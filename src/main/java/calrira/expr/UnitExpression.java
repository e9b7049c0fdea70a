package calrira.expr;

import calrira.units.Unit;

/**
 * This interface represents a unit expression.
 */
public interface UnitExpression extends HashingExpression {
	/**
	 * Type name shared by implementations of this interface.
	 */
	public static final String TYPE_NAME = "Unit";
  
	/**
	 * Gets the underlying unit object associated with this expression.
	 */
	Unit getUnit();
  
}
