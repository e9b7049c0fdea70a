/*
 * Combines a shared base symbol accessor with a per-object parameter frame into one object frame.
 * Reads try the base first and fall back to the parameter frame. Writes try the parameter frame
 * first and fall back to the base. A StacklessException from the first source is swallowed so that
 * the second still gets a chance. Declaring new symbols is always refused. Copying keeps the same
 * base and takes the parameter frame from its copyWith.
 */
package calrira.object;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException3;
import calrira.expr.StacklessException;
import calrira.expr.SymbolAccessor;
import calrira.expr.ValueHolder;
import calrira.expr.VariableDeclarationException;

import java.util.Vector;

public class ChainedFrame implements SymbolAccessor, ObjectFrame {
  private ParameterFrame frame;
  private SymbolAccessor base;


  public ChainedFrame(SymbolAccessor base, ParameterFrame frame) {
     this.base = base;
     this.frame = frame;
  }

  public ChainedFrame(ChainedFrame source, int v) {
    base = source.base;
    frame = source.frame.copyWith(v);
  }


  public ValueHolder getSymbol(String name, boolean readOnly, Environment _env) throws StacklessException, ExpressionException3 {
    ValueHolder ref = null;
    try {
      if (base != null) {
        if ((ref = base.getSymbol(name,readOnly,_env)) != null) return ref;
      }
    } catch (StacklessException ignore1) {}
    if (frame != null)
      return frame.getSymbol(name,readOnly,_env);
    return null;
  }


  public ValueHolder setSymbol(String name, Expression _expr, Environment _env) throws StacklessException, ExpressionException3 {
    ValueHolder ref = null;
    try {
      if (frame != null) {
          ref = frame.setSymbol(name,_expr,_env);
          if (ref != null) return ref;
      }
    } catch (StacklessException ignore1) {}
    if (base != null)
      return base.setSymbol(name,_expr,_env);
    return null;
  }


   /**
    * Always throws, so members can only be those already present in the base or the parameter
    * frame.
    */
   public ValueHolder callSymbol(String name, Vector _params, Expression _body, Environment _env)
          throws VariableDeclarationException, StacklessException {
     throw new StacklessException("Cannot add new fields to class.",_body);
   }


   public boolean isConstant() {return false;}


   public boolean isReadOnly() {return true;}


   /**
    * Requires a non-null parameter frame; the base never receives the this reference.
    */
   public void setThis(Expression _this) {
      frame.setThis(_this);
   }


   public ChainedFrame copyWith(int vNum) { return new ChainedFrame(this,vNum);}


   public ObjectFrame deepCopy(int vNum) {return copyWith(vNum);}
}
