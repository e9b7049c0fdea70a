/*
 * Maps a fixed set of built-in type names to constraint objects that each accept an expression
 * only when its runtime class matches. A static table is filled once when the class loads. The
 * shared INSTANCE exposes the table through the NamedTable methods get and keys, and through
 * getType as the typed lookup. Each constraint's validate calls its own isInstance and, on a
 * mismatch, throws a NamedExpression that carries the type name and the expression. A name that is
 * not in the table yields null rather than an error.
 */
package calrira.expr;

import java.util.Enumeration;
import java.util.Hashtable;
import calrira.units.NamedTable;

public class BuiltinConstraintSource implements NamedTable
{    
    /**
     * Every instance reads the same static table, so this shared object behaves like any other
     * copy.
     */
    public static final BuiltinConstraintSource INSTANCE = new BuiltinConstraintSource();

    /**
     * Keys are lowercase type names, and each value is a BuiltinConstraint built with that same
     * name. Hashtable rejects null keys, so a lookup of null throws NullPointerException instead
     * of returning null.
     */
    private static Hashtable builtinTypes = new Hashtable();
    /**
     * Runs once at class load. A new built-in type needs a put here plus a matching subclass
     * below.
     */
    static
    {
        builtinTypes.put("array",   new ArrayConstraint("array"));
        builtinTypes.put("boolean", new BooleanConstraint("boolean"));
        builtinTypes.put("date",    new DateConstraint("date"));
        builtinTypes.put("dict",    new DictConstraint("dict"));
        builtinTypes.put("set",     new SetConstraint("set"));
        builtinTypes.put("regexp",  new RegexpConstraint("regexp"));
        builtinTypes.put("string",  new StringConstraint("string"));
        builtinTypes.put("subst",   new SubstConstraint("subst"));
        builtinTypes.put("unit",    new UnitConstraint("unit"));
        builtinTypes.put("graphics",new GraphicsConstraint("graphics")); 
    }
    /**
     * Returns the name of this table.
     */
    public String getName() { return "BuiltinConstraintSource"; }

    /**
     * Looks up a name in the list of built-in type constraints.
     * @param name the name to look up.
     * @return the constraint for the built-in type, or null if not found.
     */
    public AssignmentListener getType(String name)
    {
        // The cast cannot fail, because every value stored in the static block extends
        // BuiltinConstraint, which implements AssignmentListener.
        return (AssignmentListener) builtinTypes.get(name);
    }

    /**
     * Returns an Enumeration which enumerates the builtin names.
     * 
     * @return the Enumeration of builtin names.
     */
    public Enumeration keys()
    {
        // Iteration order follows the Hashtable's hashing, not the order of the puts above.
        return builtinTypes.keys();
    }

    /**
     * Delegates to getType, so both lookups return the same object for a name; for example
     * get("set") and getType("set") give the one SetConstraint.
     */
    public Object get(String key)
    {
        return getType(key);
    }

    /**
     * Holds the name used in messages, while each subclass supplies the actual class test in
     * isInstance and validate.
     */
    private static abstract class BuiltinConstraint implements AssignmentListener
    {
        /**
         * Drives the user-facing text. For example "date" gives the description "Object must be of
         * the built-in type date".
         */
        private String typeName;
        
        BuiltinConstraint(String typeName)
        {
            this.typeName = typeName;
        }
        public abstract void validate(Expression o) throws NamedExpression;
        
        public String getDescription()
        {
            return "Object must be of the built-in type " + typeName;
        }
        
        /**
         * Always throws, so validate needs no return or else branch after calling it. The thrown
         * NamedExpression keeps the failing expression for the caller.
         */
        protected void fail(Expression o) throws NamedExpression 
        {
            throw new NamedExpression("Constraint not met--item must be of the built-in type " + typeName, o);
        }

        public abstract boolean isInstance(Expression expr);
    }

    private static class BooleanConstraint extends BuiltinConstraint
    {
        private BooleanConstraint(String typeName)
        {
            super(typeName);
        }

        /**
         * A normal return means the expression passed. Otherwise fail throws before control comes
         * back.
         */
        public void validate(Expression expr) throws NamedExpression
        {
            if (!isInstance(expr))
                fail(expr);
        }

        public boolean isInstance(Expression expr)
        {
            // instanceof is false for null, so a null expression fails validation through fail
            // rather than with a NullPointerException.
            return expr instanceof BooleanValued;
        }
    }
    
    private static class UnitConstraint extends BuiltinConstraint
    {
        private UnitConstraint(String typeName)
        {
            super(typeName);
        }

        public void validate(Expression expr) throws NamedExpression
        {
            if (!isInstance(expr))
                fail(expr);
        }

        public boolean isInstance(Expression expr)
        {
            return expr instanceof UnitExpression;
        }

    }
    private static class ArrayConstraint extends BuiltinConstraint
    {
        private ArrayConstraint(String typeName)
        {
            super(typeName);
        }

        public void validate(Expression expr) throws NamedExpression
        {
            if (!isInstance(expr))
                fail(expr);
        }

        public boolean isInstance(Expression expr)
        {
            return expr instanceof IndexedExpressionList;
        }
    }
    private static class SetConstraint extends BuiltinConstraint
    {
        private SetConstraint(String typeName)
        {
            super(typeName);
        }

        public void validate(Expression expr) throws NamedExpression
        {
            if (!isInstance(expr))
                fail(expr);
        }

        public boolean isInstance(Expression expr)
        {
            return expr instanceof ExpressionSet;
        }
    }
    private static class DictConstraint extends BuiltinConstraint
    {
        private DictConstraint(String typeName)
        {
            super(typeName);
        }

        public void validate(Expression expr) throws NamedExpression
        {
            if (!isInstance(expr))
                fail(expr);
        }

        /**
         * Matching on DictionaryExpression lets a dictionary produced by DictUtils, such as
         * makeDict's Dictionary, satisfy "dict".
         */
        public boolean isInstance(Expression expr)
        {
            // The "dict" type is matched by DictionaryExpression and not by the concrete Dictionary class,
            // so any implementation passes.
            return expr instanceof DictionaryExpression;
        }
    }
    private static class StringConstraint extends BuiltinConstraint
    {
        private StringConstraint(String typeName)
        {
            super(typeName);
        }

        public void validate(Expression expr) throws NamedExpression
        {
            if (!isInstance(expr))
                fail(expr);
        }

        public boolean isInstance(Expression expr)
        {
            return expr instanceof StringExpression;
        }
    }
    private static class SubstConstraint extends BuiltinConstraint
    {
        private SubstConstraint(String typeName)
        {
            super(typeName);
        }

        public void validate(Expression expr) throws NamedExpression
        {
            if (!isInstance(expr))
                fail(expr);
        }

        public boolean isInstance(Expression expr)
        {
            return expr instanceof Substitution;
        }
    }
    private static class DateConstraint extends BuiltinConstraint
    {
        private DateConstraint(String typeName)
        {
            super(typeName);
        }

        public void validate(Expression expr) throws NamedExpression
        {
            if (!isInstance(expr))
                fail(expr);
        }

        /**
         * The class test decides everything. An expression that merely evaluates to a date but is
         * not itself a DateValue is rejected.
         */
        public boolean isInstance(Expression expr)
        {
            return expr instanceof DateValue;
        }
    }
    private static class RegexpConstraint extends BuiltinConstraint
    {
        private RegexpConstraint(String typeName)
        {
            super(typeName);
        }

        public void validate(Expression expr) throws NamedExpression
        {
            if (!isInstance(expr))
                fail(expr);
        }

        public boolean isInstance(Expression expr)
        {
            return expr instanceof BinaryFunctionNode;
        }
    }
    private static class GraphicsConstraint extends BuiltinConstraint
    {
        private GraphicsConstraint(String typeName)
        {
            super(typeName);
        }

        public void validate(Expression expr) throws NamedExpression
        {
            if (!isInstance(expr))
                fail(expr);
        }

        public boolean isInstance(Expression expr)
        {
            // The "graphics" type is accepted as any GraphicsExpression.
            return expr instanceof GraphicsExpression;
        }
    }
}
