package calrira.expr;

import calrira.function.FunctionDefinition;
import calrira.function.RequiresArgumentsException;
import calrira.units.NamedTable;
import java.util.Enumeration;

/**
 * A NamedTable that provides AssignmentListeners which check a value by
 * calling a one-argument function of the given name.
 */
public class FunctionConstraintSource implements NamedTable {
	Environment environment;

	public FunctionConstraintSource(Environment environment) {
		this.environment = environment;
	}

	public String getName() {
		return "FunctionConstraintSource";
	}

	/**
	 * Function definitions are not enumerated; always returns null.
	 */
	public Enumeration keys() {
		return null;
	}

	/**
	 * Looks up a one-argument function named s; if none exists, null is returned and no constraint
	 * applies.
	 */
	public AssignmentListener getConstraint(String s) {
		FunctionDefinition functionDef = null;
		try {
			functionDef = environment.getFunctionManager().findFunction(s, 1,
					null);
		} catch (RequiresArgumentsException e) {
			// The exception is only printed; functionDef stays null, so the method returns null.
			System.out
					.println("FunctionConstraintSource.get(String): got RequiresArgumentException when asking for "
							+ s);
		}

		// If there's no function with the given name and 1 arg, return null.
		if (functionDef == null)
			return null;

		return new FunctionConstraint(s, functionDef);
	}

	/**
	 * Returns the constraint for a one-argument function with the given name,
	 * or null if there is none.
	 */
	public Object get(String s) {
		return getConstraint(s);
	}

	/**
	 * This is a listener that will simply call the named function in the
	 * function manager.
	 */
	public class FunctionConstraint implements AssignmentListener {
		private String functionName;
		private FunctionDefinition function;

		private FunctionConstraint(String functionName,
				FunctionDefinition function) {
			this.functionName = functionName;
			this.function = function;
		}

		/**
		 * Return true if the value is not rejected. Runtime errors are treated
		 * as a rejected value -- if the function returns something other than a
		 * boolean value, return false.
		 */
		public boolean isInstance(Expression value) {
			// The checked value is wrapped as the single argument of the constraint function.
			CompositeExpression args = new ArrayExpression(1);
			args.addChild(value);

			try {
				Expression o = environment.getFunctionManager().invokeFunction(
						function, environment, args, true, null, true);

				// In isInstance, a non-boolean result counts as rejection, while validate below accepts it;
				// the two methods differ on this.
				if (!(o instanceof BooleanValued))
					return false;

				return ((BooleanValued) o).isTrue();
			} catch (ExpressionException e) {
				return false;
			}
		}

		/**
		 * Throw a descriptive exception if the function returns false. Runtime
		 * errors cause a NamedExpression to be thrown; a non-boolean result
		 * is accepted.
		 */
		public void validate(Expression value) throws NamedExpression {
			CompositeExpression args = new ArrayExpression(1);
			args.addChild(value);

			try {
				Expression o = environment.getFunctionManager().invokeFunction(
						function, environment, args, true, null, true);

				if (!(o instanceof BooleanValued))
					return;

				if (!(((BooleanValued) o).isTrue()))
					throw new NamedExpression("Constraint not met: function "
							+ functionName + "[" + environment.format(value)
							+ "] returned false.", value);
				return;
			} catch (NamedExpression e) {
				throw e;
			} catch (ExpressionException e) {
				throw new NamedExpression(
						"FunctionConstraintSource: Tried to call "
								+ functionName + "["
								+ environment.format(value)
								+ "] but it didn't work.\n  " + e, value);
			}
		}

		public String getDescription() {
			return "Unit must have dimensions of " + functionName;
		}
	}

}
