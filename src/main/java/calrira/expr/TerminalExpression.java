package calrira.expr;

import calrira.pattern.Bindings;

/**
 *  This class represents an Expression that has no children.  This is a
 *  helpful subclass to extend when creating new terminal nodes, to avoid
 *  the common work of writing getChild(), getChildCount(), etc.
 */
public abstract class TerminalExpression implements Expression {

   /**
    * Fixed at zero and final, so subclasses cannot report children.
    */
   public final int getChildCount() {
       return 0;
   }

   /**
    * Any index is invalid, so this always throws.
    */
   public Expression getChild(int position) throws InvalidChildException {
       throw new InvalidChildException("Terminal expression never has children", this);
   }

   /**
    *  Return a human-readable name of this expression's type.
    */
   public abstract String getTypeName();

   /**
    *  Return true if other is equivalent to this expression.
    */
   public abstract boolean isEquivalentTo(Expression other, Bindings bindings, Environment env, boolean fullSimplification);

   /**
    *  Return true if this expression is constant.
    */
   public abstract boolean isConstant();

   /**
    *  Evaluate this expression in the given environment.
    */
   public abstract Expression evaluate(Environment env) throws ExpressionException;

}
