/*
 * Represents one instance of a user class as an expression value, pairing the class with an object
 * frame that holds the instance's members. Each constructor points the frame's this at the new
 * object, so member lookups through the frame see this instance. Equality and hashing use
 * identity, and evaluation returns the object itself. The children are the class name followed by
 * the class's member definitions.
 */
package calrira.object;

import calrira.expr.DeepCopyable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.HashingExpression;
import calrira.expr.StringConstant;
import calrira.expr.SymbolAccessor;
import calrira.format.FormattableObject;
import calrira.function.FunctionLookup;
import calrira.pattern.Bindings;

public class ClassObject implements Formattable, HashingExpression, DeepCopyable, FormattableObject {
   private ObjectFrame frame;
   private UserClass classDef;

   public ClassObject(UserClass _class, ObjectFrame _frame, FunctionLookup _functions) {
     classDef = _class;
     frame = _frame;
     frame.setThis(this);
   }

   /**
    * Takes a deepCopy of the source's frame so the two objects keep separate members, then rebinds
    * this to the copy instead of the source.
    */
   public ClassObject(ClassObject _source, int vNum) {
     classDef = _source.classDef;
     frame = _source.frame.deepCopy(vNum);
     frame.setThis(this);
   }



   public FunctionLookup getFunctions(Environment _env) throws ExpressionException {
      return classDef.getAllFunctions(_env);
   }


   public SymbolAccessor getContext(Environment _env) {
       return frame;
   }


   public Expression evaluate(Environment _env) throws ExpressionException {
      return this;
   }

   public boolean isConstant() {return false;}

   /**
    * Matches the class name or the name of an interface recorded by verifyInterfaces, because
    * hasMember checks the verified interface table.
    */
   public boolean matchesName(String _name) {
     if (_name.equals(classDef.getName())) return true;
     if (classDef.hasMember(_name)) return true;
     return false;
   }


   public boolean isEquivalentTo(Expression _other, Bindings _data, Environment _env, boolean _constants) {
     return this == _other;
   }


   /**
    * One extra child for the class name at index 0; definition i is child i+1, so a class with 2
    * members has 3 children.
    */
   public int getChildCount() {return classDef.getDefinitionCount()+1;}

   public Expression getChild(int i) {
     if (i == 0) return new StringConstant(classDef.getName());
     return classDef.getDefinition(i-1);
   }

   public String getTypeName() {return "class:"+classDef.getName();}


   public Expression deepCopy(int vNum) { return new ClassObject(this,vNum);}


   public int hashCode() {return super.hashCode();}

   public boolean equals(Object _other) {return this == _other;}


   public void prepareForHashing() {};

   public Expression getMemberValue(String _name, Environment _env) throws ExpressionException {
      return frame.getSymbol(_name,false,_env).getValue();
   }
}
