package calrira.object;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;
import calrira.source.ObjectSource;
import calrira.units.VectorScopeTable;

/**
 * Class table whose entries are looked up by name and cast to ClassLike; as an object source it
 * builds "new Name[args]" for the classes it holds.
 */
public class DefaultClassManager extends VectorScopeTable implements ClassRegistry, ObjectSource {
   /**
    * The cast throws ClassCastException if the entry under that name is not a ClassLike.
    */
   public ClassLike findClass(String s) {return (ClassLike) get(s);}

   public String getSourceName() {return "ClassObjectSource";}

   public Expression create(String _name, IndexedExpressionList _args, Environment _env) throws ExpressionException {
      ClassLike _class = findClass(_name);
      // null lets DefaultObjectManager go on to its next source.
      if (_class == null) return null;
      return _class.callMethod(_args, _env);
   }
}
