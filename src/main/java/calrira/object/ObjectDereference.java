/*
 * Implements member access obj.name as a two-child expression: the object expression and a symbol
 * for the member. Evaluation resolves the object and takes its symbol context. It then looks the
 * member up with that context pushed onto the environment, caching the holder it finds together
 * with the context it came from. Assignment resolves the object again, checks permission through
 * the environment's security helper and writes through the object's context.
 */
package calrira.object;

import calrira.expr.Assignable;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.SymbolExpression;
import calrira.expr.SymbolAccessor;
import calrira.expr.ValueHolder;
import calrira.pattern.Bindings;

public class ObjectDereference extends CompositeExpression implements Assignable {
   private String memberName;
   /**
    * Holder found on the last lookup, reused only while the object's context is the same instance
    * as cachedContext.
    */
   private ValueHolder cachedDefinition;
   private SymbolAccessor cachedContext;
   public static final String OBJECT_DEREF_NAME = "ObjectDereference";


    public ObjectDereference(Expression _obj, String _field) {
       super(2);
       addChild(_obj);
       addChild(new SymbolExpression(_field));
       memberName = _field;
       cachedDefinition = null;
       cachedContext = null;
    }


    public ObjectDereference(Expression _obj, SymbolExpression _field) {
       super(2);
       addChild(_obj);
       addChild(_field);
       memberName = _field.getName();
       cachedDefinition = null;
       cachedContext = null;
    }


    public String getMemberName() {return memberName;}

    public Expression evaluate(Environment _env) throws ExpressionException {
       Expression _object = getChild(0);
       Expression _obj2 = _object.evaluate(_env);
       SymbolAccessor _context = null;
       if (_obj2 instanceof Formattable) {
          _context = ((Formattable) _obj2).getContext(_env);
          // This is a reference comparison: another object, or a copy with its own frame, misses
          // the cache and forces a fresh lookup.
          if (_context == cachedContext) {
             if (cachedDefinition != null)
                return cachedDefinition.getValue();
          }
       }


       // Non-object values fail unless the environment is in symbolic mode, where the dereference
       // stays unevaluated and is returned as itself.
       if (_context == null) {
          if (!_env.getSymbolicMode()) {
	     throw new ObjectAccessException("ObjectDerefExpression.evaluate:  Attempt to get member of non-object."
				      +"\n  Object is "+_env.format(_object)
				      +", member is "+memberName,_obj2);
          } else return this;
       }


       try {
          // The matching pop sits in finally, so the object's context is removed even if the
          // lookup throws.
          _env.addContextFrame(_context,true);
          cachedDefinition = _env.getSymbolDefinition(memberName,false);
          cachedContext = _context;
	  // An unresolved member leaves the expression as itself; the cached null fails the cache
	  // test, so the next call looks up again.
	  if (cachedDefinition == null) return this;
          return cachedDefinition.getValue();
        } finally {
          _env.removeContextFrame();
        }
    }

   public boolean isConstant() {return false;}


   public void assign(Expression _data, Environment _env) throws ExpressionException {
       Expression _object = getChild(0);
       Expression _obj2 = _object.evaluate(_env);
       if (!(_obj2 instanceof Formattable)) {
          throw new ObjectAccessException("ObjectDerefExpression.assign:  Attempt to assign member of non-object."
				      +"\n  Object is "+_env.format(_obj2)
				      +", member is "+memberName,_obj2);
       }

       Formattable _fOb = (Formattable) _obj2;
       _env.getSecurityHelper().checkModify(_fOb,memberName);
       ((Formattable)_obj2).getContext(_env).setSymbol(memberName, _data, _env);
    }


   public boolean isEquivalentTo(Expression _other, Bindings _data, Environment _env, boolean _constants) {
     if (this == _other) return true;
     if (_other instanceof ObjectDereference){
        ObjectDereference _deref = (ObjectDereference) _other;
        if (childrenEqual(_other, _data, _env, _constants)
              && memberName.equals(_deref.memberName))
           return true;
     }
     return false;
   }


   public String getTypeName() { return OBJECT_DEREF_NAME;}
}
