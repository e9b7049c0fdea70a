package calrira.expr;

import calrira.object.ObjectFrame;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A frame of variables: each name holds a VariableSymbol.  A frame made by
 * createChild also sees the symbols of its parent.  A frame that is set
 * unmodifiable reports itself read-only, so the scope stack creates no
 * symbols in it, and it refuses new symbols; its variables stay assignable.
 */
public class ContextFrame implements ObjectFrame {

   private final Hashtable symbols = new Hashtable();

   /** The frame whose symbols this one also sees, or null. */
   private final ContextFrame parent;

   private boolean modifiable = true;

   public ContextFrame() {
      this(null, 0);
   }

   /**
    * Constructs a new frame with the given parent.  The stack level at which
    * the child is used does not change what it holds.
    */
   protected ContextFrame(ContextFrame parent, int stackLevel) {
      this.parent = parent;
   }

   public ContextFrame createChild(int stackLevel) {
      return new ContextFrame(this, stackLevel);
   }

   public void setModifiable(boolean modifiable) {
      this.modifiable = modifiable;
   }

   /**
    * Returns the holder of the symbol, here or in the parent; if there is
    * none and createIfNecessary is true, an undefined variable is created here.
    */
   public ValueHolder getSymbol(String name, boolean createIfNecessary, Environment env)
      throws StacklessException, ExpressionException3 {
      // The parent is searched with creation off, so a new symbol is always made in this frame,
      // never in an ancestor.
      ValueHolder holder = (ValueHolder) symbols.get(name);
      if (holder == null && parent != null)
         holder = parent.getSymbol(name, false, env);
      if (holder == null && createIfNecessary) {
         if (!modifiable)
            throw new StacklessException("Cannot add new fields to class.", null);
         holder = new VariableSymbol(null, UndefinedValue.INSTANCE);
         symbols.put(name, holder);
      }
      return holder;
   }

   /** Sets the symbol, creating it here if it does not exist yet. */
   public ValueHolder setSymbol(String name, Expression value, Environment env)
      throws StacklessException, ExpressionException3 {
      // Holders never get a null value.
      if (value == null)
         value = UndefinedValue.INSTANCE;
      // A variable found in a parent is assigned in place, so the parent sees the new value; only
      // an unknown name is created here.
      ValueHolder holder = getSymbol(name, false, env);
      if (holder == null) {
         if (!modifiable)
            throw new StacklessException("Cannot add new fields to class.", value);
         holder = new VariableSymbol(null, value);
         symbols.put(name, holder);
      } else {
         holder.setValue(value);
      }
      return holder;
   }

   /**
    * Declares the variable with its constraints and initial value.  Throws
    * VariableDeclarationException if this frame already defines it.
    */
   public ValueHolder callSymbol(String name, Vector constraints, Expression value, Environment env)
      throws VariableDeclarationException, StacklessException, ExpressionException3 {
      // Only this frame's own names count, so a child may shadow a parent's variable.
      if (symbols.containsKey(name))
         throw new VariableDeclarationException("Variable \"" + name + "\" is already defined.", value);
      ValueHolder holder = new VariableSymbol(constraints, (value == null) ? UndefinedValue.INSTANCE : value);
      symbols.put(name, holder);
      return holder;
   }

   public boolean isConstant() {
      return false;
   }

   public boolean isReadOnly() {
      return !modifiable;
   }

   public void setThis(Expression thisExpr) {
      // Replaces any earlier "this"; being a ConstantSymbol, it is skipped by deepCopy.
      symbols.put("this", new ConstantSymbol(thisExpr));
   }

   /**
    * Copies the variables into new holders with the same constraints; values
    * are deep-copied one level less than maxDepth (a negative maxDepth copies
    * as deep as possible, zero shares them).  "this" is left for the new owner
    * to set.
    */
   public ObjectFrame deepCopy(int maxDepth) {
      // The copy shares the parent and starts modifiable, whatever this frame's setting.
      ContextFrame copy = new ContextFrame(parent, 0);
      for (Enumeration e = symbols.keys(); e.hasMoreElements();) {
         String name = (String) e.nextElement();
         ValueHolder holder = (ValueHolder) symbols.get(name);
         if (!(holder instanceof VariableSymbol))
            continue;
         Expression value = holder.getValue();
         // Zero shares values; each level down subtracts one, and a negative depth is passed on
         // unchanged.
         if (maxDepth != 0 && value instanceof DeepCopyable)
            value = ((DeepCopyable) value).deepCopy(maxDepth < 0 ? maxDepth : maxDepth - 1);
         try {
            // The listeners of the old holder become the constraints of the new one.
            copy.symbols.put(name, new VariableSymbol(((VariableSymbol) holder).listeners, value));
         } catch (NamedExpression ne) {
            // The value met the constraints in this frame, so it meets them in the copy.
         }
      }
      return copy;
   }
}
