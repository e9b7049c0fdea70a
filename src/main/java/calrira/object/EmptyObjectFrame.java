/*
 * Serves as the frame of an object with no members; the only symbol it knows is this, bound as a
 * constant to the owning object. Every assignment or declaration is refused with an exception. A
 * copy starts without a this reference until setThis is called on it.
 */
package calrira.object;

import calrira.expr.ConstantSymbol;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StacklessException;
import calrira.expr.SymbolAccessor;
import calrira.expr.ValueHolder;

import java.util.Vector;

public class EmptyObjectFrame implements SymbolAccessor, ObjectFrame {
   private ValueHolder thisRef;

   public EmptyObjectFrame(Expression _this) {
      if (_this != null)
         thisRef = new ConstantSymbol(_this);
      else
         thisRef = null;
   }


   /**
    * Unknown names give null when _define is false. When it is true, the exception's context is
    * read from thisRef, so this must already be bound.
    */
   public ValueHolder getSymbol(String _name, boolean _define, Environment _env) throws StacklessException {
      if (_name.equals("this")) return thisRef;
      if (_define)
        throw new StacklessException("EmptyObjectContextFrame: cannot careate variable.",thisRef.getValue());
      return null;
   }


   public ValueHolder setSymbol(String _name, Expression _expr, Environment _env) throws StacklessException {
      throw new StacklessException("Cannot assign to "+_name+" in this object.",thisRef.getValue());
   }


   public ValueHolder callSymbol(String _name, Vector _params, Expression _body, Environment _env)
          throws StacklessException {
      throw new StacklessException("Cannot declare variable "+_name+" in this object.",thisRef.getValue());
   }


   public boolean isConstant() {return false;}

   public boolean isReadOnly() {return false;}

   public void setThis(Expression _this) {
      if (thisRef != null) System.out.println("EmptyObjectContextFrame.setThis: overwriting existing 'this' pointer.");
      thisRef = new ConstantSymbol(_this);
   }

   /**
    * The copy's this is left unset, so binding it later through setThis does not print the
    * overwrite message.
    */
   public EmptyObjectFrame copyWith(int vNum) {return new EmptyObjectFrame(null);}

   public ObjectFrame deepCopy(int vNum){ return copyWith(vNum);}
}
