package calrira.object;

import calrira.expr.ConstantSymbol;
import calrira.expr.DeepCopyable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionHolder;
import calrira.expr.NamedExpression;
import calrira.expr.StacklessException;
import calrira.expr.ValueHolder;
import calrira.expr.VariableSymbol;

import java.util.Vector;

/**
 * Frame holding the per-object members of a class instance in the slots of a ParameterIndex;
 * slot 0 is "this".
 */
public class ParameterFrame implements ObjectFrame {
   /**
    * Shared, not copied, by the copy constructor, so a frame and all its copies resolve member
    * names to the same slots.
    */
   private ParameterIndex index;
   /**
    * Slot 0 holds "this"; slot i from 1 upward holds a member whose constraints are entry i-1 of
    * the index.
    */
   private ValueHolder[] values;

   public ParameterFrame(ParameterIndex _index, Environment _env) throws ExpressionException {
      index = _index;
      values = _index.buildFrames(_env);
   }

   /**
    * Copies the members into new holders, with the same constraints; values are deep-copied
    * one level less than vNum (a negative vNum copies as deep as possible, zero shares them).
    */
   private ParameterFrame(ParameterFrame _source, int vNum) {
      index = _source.index;
      values = new ValueHolder[_source.values.length];
      // Starts at 1, so slot 0 of a copy stays null until setThis is called on it.
      for (int i = 1; i < values.length; i++) {
         Expression _value = _source.values[i].getValue();
         if (vNum != 0 && _value instanceof DeepCopyable)
            _value = ((DeepCopyable) _value).deepCopy(vNum < 0 ? vNum : vNum-1);
         // Constraint entries are numbered from 0 for slot 1, hence i-1.
         Vector _constraints = index.getConstraints(i-1);
         if (_constraints == null)
            values[i] = new ExpressionHolder(_value);
         else {
            try {
               values[i] = new VariableSymbol(_constraints,_value);
            } catch (NamedExpression ex) {
               // The value already met these constraints in the source frame.
               throw new IllegalStateException(ex.toString());
            }
         }
      }
   }


   /**
    * Returns null for names that are not members, so the caller falls back to outer scopes.
    */
   public ValueHolder getSymbol(String _name, boolean _define, Environment _env) {
      int i = index.indexOf(_name);
      if (i < 0) return null;
      return values[i];
   }


   public ValueHolder setSymbol(String _name, Expression _expr, Environment _env) throws StacklessException {
      int i = index.indexOf(_name);
      // The slot array has a fixed size, so a name the index does not know cannot be given a slot.
      if (i < 0) throw new StacklessException("Cannot add new fields to class.",_expr);
      values[i].setValue(_expr);
      return values[i];
   }


   public ValueHolder callSymbol(String _name, Vector _params, Expression _body, Environment _env)
          throws StacklessException {
     // Frames are fixed in shape, so no new fields can be declared.
     throw new StacklessException("Cannot add new fields to class.",_body);
   }


   public boolean isConstant() {return false;}

   public boolean isReadOnly() {return true;}

   public void setThis(Expression _this) {
      // Installs a new holder instead of changing the old one, so a caller still holding the
      // previous slot-0 holder sees it unchanged by this call.
      values[0] = new ConstantSymbol(_this);
   }

   public ParameterFrame copyWith(int vNum) {return new ParameterFrame(this,vNum);}

   public ObjectFrame deepCopy(int vNum) {return copyWith(vNum);}
}
