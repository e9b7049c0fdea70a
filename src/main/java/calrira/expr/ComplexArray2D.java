/*
 * Bundles a declared variable's name, its Vector of constraint names and its optional initializer;
 * IndexExpression's second constructor unpacks it, and a null initializer there gives a
 * declaration with none.
 */
package calrira.expr;

import java.util.Vector;

/**
 * Holds the name, constraints and initializer of a variable declaration.
 */
public class ComplexArray2D {
   private String name;
   private Vector constraints;
   private Expression initializer;

   public ComplexArray2D(String name, Vector constraints, Expression initializer) {
      this.name = name;
      this.constraints = constraints;
      this.initializer = initializer;
   }

   public String getName() {
   	return name;
   }
   
   public Vector getConstraints() {
   	return constraints;
   }
   
   public Expression getInitializer() {
   	return initializer;
   }
}
