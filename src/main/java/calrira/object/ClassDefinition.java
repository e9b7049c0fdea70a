/*
 * Collects a class's member definitions and functions, then builds one shared class frame from
 * them on first use. getClassFrame and getFunctions trigger initialize, and getMemberValue reaches
 * it through getClassFrame. initialize evaluates each member's initializer and declares it in the
 * new frame, then makes the frame unmodifiable. Every definition must be added before the first
 * lookup, because definitions added later are never evaluated.
 */
package calrira.object;

import calrira.expr.ClassContextFrame;
import calrira.expr.ContextFrame;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexExpression;
import calrira.expr.SymbolAccessor;
import calrira.expr.UndefinedValue;
import calrira.expr.ValueHolder;
import calrira.function.FunctionDefinition;
import calrira.function.FunctionLookup;
import calrira.function.FunctionTable;

import java.util.Vector;

public class ClassDefinition {
   private String className;
   private Vector definitions;
   private ClassContextFrame classFrame;
   private FunctionTable functions;
   /**
    * Set as soon as initialize starts, before any member is evaluated.
    */
   private boolean initialized;

   public ClassDefinition(String _name) {
     className = _name;
     definitions = new Vector();
     functions = null;
     classFrame = null;
     initialized = false;
   }


   public void addDefinition(IndexExpression _definition) {
      definitions.addElement(_definition);
   }


   public ContextFrame getClassFrame(Environment _env) throws ExpressionException {
      if (!initialized) initialize(_env);
      return classFrame;
   }


   /**
    * The table is created lazily, so getFunctions returns null when no function was ever added.
    */
   public void addFunction(String name, FunctionDefinition _function) {
     if (functions == null)
        functions = new FunctionTable("class "+className);
     functions.register(name,_function);
   }


   public int getDefinitionCount() {return definitions.size();}


   public IndexExpression getDefinition(int i) {
      return (IndexExpression) definitions.elementAt(i);
   }


   public Expression getMemberValue(String _name, Environment _env) throws ExpressionException {
      SymbolAccessor _frame = getClassFrame(_env);
      ValueHolder _result = _frame.getSymbol(_name,false,_env);
      if (_result == null) return UndefinedValue.INSTANCE;
      return _result.getValue();
   }


   public FunctionLookup getFunctions(Environment _env) throws ExpressionException {
      if (!initialized) initialize(_env);
      return functions;
    }


    /**
     * Double-checked locking: the unsynchronized test skips the lock once built, and the second
     * test stops a thread that waited on the lock from building the frame twice.
     */
    void initialize(Environment _env) throws ExpressionException {
      if (initialized) return;
      synchronized (this) {
         if (initialized) return;
         initialized = true;
         int i;
         int size = definitions.size();
         // With no definitions classFrame stays null, so getClassFrame returns null.
         if (size > 0) {
            classFrame = new ClassContextFrame(className);
            IndexExpression member;
            // The class frame is pushed onto the environment while the initializers are evaluated.
            _env.addContextFrame(classFrame,true);
            try {
                Vector constraints;
                for (i=0;i < size; i++) {
                  member = (IndexExpression) definitions.elementAt(i);
                  // Each member's constraints are resolved through the environment's constraint
                  // factory before the member is declared with its initial value.
                  constraints = _env.getConstraintFactory().resolveAll(member.getConstraints());
                  classFrame.callSymbol(member.getVariableName(),constraints,member.evaluateInitializer(_env),_env);
                }
            } finally {
                _env.removeContextFrame();
                classFrame.setModifiable(false);
            }
        
         }
      }
   }


}
