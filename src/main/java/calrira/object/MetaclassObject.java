/*
 * Exposes a class itself as an expression value whose members are the class-level definitions held
 * by a ClassDefinition. Evaluating it, or asking for its context, functions or a member value,
 * first runs a one-time initialization that builds the class body's shared frame. It answers only
 * to the class name with a _class suffix and compares by identity. Its children are that name
 * followed by the body's definitions.
 */
package calrira.object;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;
import calrira.expr.SymbolAccessor;
import calrira.format.FormattableObject;
import calrira.function.FunctionLookup;
import calrira.pattern.Bindings;

public class MetaclassObject implements Formattable, FormattableObject {
   public static final String METACLASS_NAME = "MetaclassObject";
   private ClassDefinition classBody;
   private ClassLike classDef;
   private boolean initialized;

   /**
    * _classDef supplies the name; _classBody supplies the frame, functions and definitions.
    */
   public MetaclassObject(ClassLike _classDef, ClassDefinition _classBody) {
      classDef = _classDef;
      classBody = _classBody;
      initialized = false;
   }


   public FunctionLookup getFunctions(Environment _env) throws ExpressionException {
     if (!initialized) initialize(_env);
     return classBody.getFunctions(_env);
   }


   public ClassLike getClassDef() { return classDef;}


   public SymbolAccessor getContext(Environment _env) throws ExpressionException {
     if (!initialized) initialize(_env);
     return classBody.getClassFrame(_env);
   }


   public Expression evaluate(Environment _env) throws ExpressionException {
      if (!initialized) initialize(_env);
      return this;
   }


   /**
    * The flag is set before delegating, so if the class body's initialization throws, later calls
    * here skip it.
    */
   void initialize(Environment _env) throws ExpressionException {
      if (initialized) return;
      synchronized (this) {
          if (initialized) return;
          initialized = true;
          classBody.initialize(_env);
      }
   }


   public boolean matchesName(String _name) {
     // For a class named Point, only the name Point_class matches.
     return _name.equals(classDef.getName()+"_class");
   }


   public boolean isConstant() { return false;}


   public int getChildCount() { return classBody.getDefinitionCount()+1;}


   public Expression getChild(int i) {
     if (i == 0) return new StringConstant(classDef.getName()+"_class");
     return classBody.getDefinition(i-1);     
   }


   public Expression getMemberValue(String _name, Environment _env) throws ExpressionException {
      if (!initialized) initialize(_env);
      return classBody.getMemberValue(_name,_env);
   }


   public boolean isEquivalentTo(Expression _other, Bindings _data, Environment _env, boolean _constants) {
     return this == _other;
   }


   /**
    * For a class named Point this gives MetaclassObjectPoint, with no separator.
    */
   public String getTypeName() { return METACLASS_NAME+classDef.getName();}
}
