/*
 * Declares a variable in the current environment. evaluate computes the optional initializer, or
 * undefined when there is none, and passes it with the name and constraint names to the
 * environment's declareVariable, returning the stored value. parseConstraints is a static helper
 * that turns a list of symbol expressions into the Vector of names such a declaration takes.
 */
package calrira.expr;

import java.util.Vector;

import calrira.pattern.Bindings;

/**
 * Declares a variable, with an optional list of constraint names and an
 * optional initial value, in the current environment.
 */
public class IndexExpression extends CompositeExpression {

   private static final String DECLARATION_NAME = "VariableDeclaration";

   private String variableName;
   private Vector constraints;
   /**
    * Records whether child 0 exists; without an initializer the expression has no children at all.
    */
   private boolean hasInitializer;

   public IndexExpression(String name, Vector constraints, Expression value) {
      super(0);

      if (value != null) {
         hasInitializer = true;
         addChild(value);
      } else {
         hasInitializer = false;
      }

      this.variableName = name;
      this.constraints = constraints;
   }

   /**
    * Unpacks a holder built elsewhere; a null initializer there gives a declaration with no
    * initializer.
    */
   public IndexExpression(ComplexArray2D p) {
      this(p.getName(), p.getConstraints(), p.getInitializer());
   }

   /**
    * The initializer is evaluated before declaring, so it sees the scope as it was before the new
    * variable exists.
    */
   public Expression evaluate(Environment env) throws ExpressionException {
      return env.declareVariable(this.variableName, this.constraints,
                                 evaluateInitializer(env)).getValue();
   }

   public boolean isConstant() {
      return false;
   }
   
   public String getVariableName() {
   	return variableName;
   }
   
   public Vector getConstraints() {
   	return constraints;
   }
   
   public boolean hasInitializerFlag() {
   	return hasInitializer;
   }

   /**
    * Converts a list of constraint symbols into a Vector of their names.
    * Throws ArgumentException if the expression is not a list of symbols.
    */
   public static Vector parseConstraints(String symbol, Expression constraintExpression) throws ArgumentException {
      // Example: for variable x with constraints [positive, integer] the result holds positive and
      // integer in list order; a bare symbol that is not wrapped in a list is rejected.
      if (constraintExpression instanceof IndexedExpressionList) {
         IndexedExpressionList il = (IndexedExpressionList) constraintExpression;

         int cCount = il.getChildCount();
         Vector c = new Vector(cCount);

         for (int k=0; k<cCount; k++) {
            Expression constEx;
            try {
               constEx = il.getChild(k);
            } catch (InvalidChildException e) {
               throw new ArgumentException("When declaring constraints for"
                  + " variable " + symbol + ", got a weird InvalidChildException: \n"
                  + e, constraintExpression);
            }
            // Any element other than a bare symbol, such as a number or a call, aborts the whole
            // parse.
            if (constEx instanceof SymbolExpression) {
               c.addElement(((SymbolExpression) constEx).getName());
            } else {
               throw new ArgumentException("Constraint in declaration for variable "
                                           + symbol + " is not a constraint name.",
                                           constEx);
            }
         }

         return c;
      } else {
         throw new ArgumentException("Constraints in declaration of variable " + symbol + " is not a constraint name.",
                                     constraintExpression);

      }
   }

   public Expression evaluateInitializer(Environment env) throws ExpressionException {
      if (hasInitializer)
         return getChild(0).evaluate(env);
      // Without an initializer the variable is declared with the undefined value.
      return UndefinedValue.INSTANCE;
   }

   public boolean isEquivalentTo(Expression ex, Bindings match,
                                 Environment env, boolean secure) {
      // Returns false for every argument, so pattern matching never treats two declarations as
      // equivalent.
      return false;
   }

   public String getTypeName() {
      return DECLARATION_NAME;
   }


}
