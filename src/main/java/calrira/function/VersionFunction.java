package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;

import java.lang.reflect.Field;

/**
 * Returns the version string, looked up by reflection so that this class does not depend on the
 * version class at compile time.
 */
class VersionFunction extends NoArgFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a version function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    VersionFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    protected Expression computeValue(final Environment env) {
        try {
            // VERSION must be a public static String field. f.get(null) works only for a static
            // field.
            final Field f = Class.forName("calrira.parser.CalriraVersion").getField("VERSION");
            return new StringConstant((String) f.get(null));
        } catch (final ClassNotFoundException ine) {
            System.out.println("Could not find version " + ine);
        } catch (final NoSuchFieldException nsf) {
            System.out.println("Could not find version " + nsf);
        } catch (final IllegalAccessException iae) {
            System.out.println("Could not find version " + iae);
        }

        // This fallback is returned after any of the three lookup failures, and the failure is
        // also printed to stdout.
        return new StringConstant("No version number compiled in.");
    }


}
