package calrira.expr;

import calrira.object.MetaclassObject;
import calrira.object.ObjectError;
import calrira.pattern.Bindings;

/**
 * This represents a node that can construct new objects.
 */
public class NewExpression extends CompositeExpression {

    // The keyword used in the object language.
    public static final String KEYWORD = "new";


    /**
     * Constructs a new expression with one argument, the child that represents
     * the type for which we're creating an object.
     *
     * @param type  an expression that evaluates to a class name or a
     *              MetaclassObject.
     */
    public NewExpression(Expression type) {
        super(1); // The only child is the type.
        super.addChild(type);
    }



    /**
     * Constructs a new expression with a type and constructor arguments.
     * @param type The child node (expression) that evaluates to the type that
     *              will attempt to be constructed.
     * @param arguments The arguments to pass to the constructor expression.
     */
    public NewExpression(Expression type, IndexedExpressionList arguments) {
        super(2);   // There are two children, the type, and the arguments.
        super.addChild(type);
        // The argument list is stored as the second child; evaluate checks the child count to know
        // whether arguments exist.
        super.addChild((Expression) arguments);
    }


    /**
     * Returns false; a new object is constructed on each evaluation.
     */
    public boolean isConstant() {
        return false;
    }


    /**
     * Constructs the object described by the first child, passing the
     * evaluated arguments, if any.
     *
     * @param env The environment in which the expression should be evaluated.
     * @return The created object.
     * @throws ObjectError If the object could not be created.
     */
    public Expression evaluate(Environment env) throws ExpressionException {
        Expression type = getChild(0).evaluate(env);
        Expression args = null;

        // Arguments are evaluated after the type, and only when the two-argument constructor was
        // used.
        if (getChildCount() >= 2)
            args = getChild(1).evaluate(env);

        Expression e = null;

        if (type instanceof StringExpression) {
        	StringExpression typeString = (StringExpression)type;
        	// Construct an object of the named class.
        	e = env.getObjectManager().create(typeString.getText(), args, env);
        }
        else if (type instanceof MetaclassObject) {
	    	// Construct an object directly from the class definition.
            MetaclassObject metaclassObj = (MetaclassObject) type;
            // A null args is passed through when no argument list was given.
            e = metaclassObj.getClassDef().callMethod((IndexedExpressionList)args, env);
        }

        // Reached for any type that is neither a string nor a metaclass, as well as when
        // construction yields null.
        if ( e == null) {
        	StringBuffer sb = new StringBuffer(
        			"Could not construct: " + env.format(type));
        	// The formatted arguments are appended directly after the type with no separator.
        	if (args != null)
        		sb.append(env.format(args) );
            throw new ObjectError(sb.toString(), this);
        }

        return e;
    }


    public boolean isEquivalentTo(Expression expr, Bindings bindings, Environment env, boolean fullSimplification) {
    	if (this == expr) return true;
    	if (expr instanceof NewExpression)
    		return childrenEqual(expr, bindings, env, fullSimplification);
    	else
    		return false;
    }

	public String getTypeName() {
		return KEYWORD;
	}


}
