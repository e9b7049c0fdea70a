/*
 * Maps a class's member declarations to slot numbers and builds fresh value arrays for new
 * instances. Slot 0 is reserved for this, and declaration i takes slot i+1. Each buildFrames call
 * evaluates every initializer again and wraps the value in a constrained holder when the
 * declaration has constraints. Constraints are resolved only once, on the first buildFrames call.
 */
package calrira.object;

import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionHolder;
import calrira.expr.Expression;
import calrira.expr.IndexExpression;
import calrira.expr.SymbolTable;
import calrira.expr.ValueHolder;
import calrira.expr.VariableSymbol;

import java.util.Hashtable;
import java.util.Vector;

public class ParameterIndex {
   private Hashtable indexByName;
   private Vector parameters;
   private boolean initialized;
   private Vector constraints;
   private static final Integer THIS_INDEX = new Integer(0);

   public ParameterIndex(Vector _params) {
      parameters = _params;
      initialized = false;
      constraints = null;
      indexByName = new Hashtable();
      // A later declaration with the same name replaces the earlier slot; two members named x give
      // x the index of the second one.
      int size = _params.size();
      indexByName.put("this", THIS_INDEX);
      for (int i = 0;i < size; i++) {
         IndexExpression p = (IndexExpression) _params.elementAt(i);
         indexByName.put(p.getVariableName(), new Integer(i+1));
      }
   }

   /**
    * Returns -1 for unknown names; this always maps to 0.
    */
   public int indexOf(String _name) {
      Integer tmp = (Integer) indexByName.get(_name);
      if (tmp == null) return -1;
      return tmp.intValue();
   }


   /**
    * The resolved constraints of parameter i, or null if it has none.
    */
   public Vector getConstraints(int i) {
      // Takes a zero-based declaration index, unlike the one-based slots from indexOf, and needs
      // buildFrames to have run first, because constraints is null until then.
      return (Vector) constraints.elementAt(i);
   }


   public ValueHolder[] buildFrames(Environment _env) throws ExpressionException {
      if (!initialized) {
         synchronized (this) {
           if (!initialized)
             initConstraints(_env);
         }
      }
      int size = parameters.size();
      // With no declarations, null is returned instead of an array holding only the this slot.
      if (size == 0) return null;
      ValueHolder[] result = new ValueHolder[size+1];
      result[0] = null; // Save space for "this"
      for (int i = 0;i < size; i++) {
         IndexExpression _expr = (IndexExpression) parameters.elementAt(i);
         Vector _constraints = (Vector) constraints.elementAt(i);
         Expression _value = _expr.evaluateInitializer(_env);
         // Unconstrained values get a plain holder; constrained ones get a VariableSymbol carrying
         // the resolved constraints.
         if (_constraints == null) 
            result[i+1] = new ExpressionHolder(_value);
         else
            result[i+1] = new VariableSymbol(_constraints,_value);
      }
      return result;
   }


   private void initConstraints(Environment _env) throws ExpressionException {
      synchronized (this) {
        if (initialized) return;
        initialized = true;
        int size = parameters.size();
        constraints = new Vector(size);
        SymbolTable st = _env.getConstraintFactory();
        for (int i = 0;i < size; i++) {
          IndexExpression _expr = (IndexExpression) parameters.elementAt(i);
          Vector _constraints = _expr.getConstraints();
          // An empty constraint list is stored as null, like a missing one, so both take the
          // unconstrained path in buildFrames.
          if (_constraints == null || _constraints.size() == 0) 
            constraints.addElement(null);
          else
            constraints.addElement(st.resolveAll(_constraints));
        }
      }

   }
}
