/*
 * Turns the dimension names known to a DimensionRegistry into assignment constraints that accept
 * only unit expressions whose dimension list equals that dimension. getConstraint checks its cache
 * first, and on a miss asks the registry, builds a constraint and caches it, so repeated lookups
 * of one name return the same object. Unknown names yield null and are not cached. keys comes
 * straight from the registry, and get delegates to getConstraint.
 */
package calrira.expr;

import calrira.units.DimensionList;
import calrira.units.DimensionMath;
import calrira.units.DimensionRegistry;
import calrira.units.NamedTable;

import java.util.Enumeration;
import java.util.Hashtable;

public class DimensionListConstraintSource implements NamedTable {
    private DimensionRegistry dreg;
    /**
     * Maps each name to its constraint. It is filled lazily and never cleared.
     */
    private Hashtable constraints;
    
    public DimensionListConstraintSource (DimensionRegistry dreg) {
        this.dreg = dreg;
        constraints = new Hashtable();
    }
    
    public String getName () {
        return "DimensionListConstraintSource";
    }
    
    public AssignmentListener getConstraint (String nm) {
        DimensionListConstraint llm = (DimensionListConstraint) constraints.get(nm);
        if (llm != null)
            return llm;
        
        DimensionList dl = dreg.getDimension(nm);
        if (dl == null)
            return null;        
        
        llm = new DimensionListConstraint (nm, dl);
        constraints.put(nm, llm);
        return llm;
    }
    
    public Enumeration keys () {
        return dreg.getDimensionNames();   
    }
    
    public Object get (String nm) {
        return getConstraint(nm);
    }
    
    private static class DimensionListConstraint implements AssignmentListener {
        private String nm;
        /**
         * The dimension list is captured when the constraint is built; later lookups of this name
         * reuse it.
         */
        private DimensionList dims;
        
        DimensionListConstraint (String nm, DimensionList dims) {
            this.nm = nm;
            this.dims = dims;
        }
        
        /**
         * Anything that is not a unit expression fails, as does a unit whose dimension list
         * DimensionMath.equal rejects.
         */
        public boolean isInstance(Expression value) {
            if (!(value instanceof UnitExpression))
                return false;
            
            UnitExpression ue = (UnitExpression) value;
            DimensionList dl = ue.getUnit().getDimensionList();
            
            return DimensionMath.equal(dl, dims);
        }
        
        /**
         * Throws whenever isInstance rejects the value, and the message names the required
         * dimension.
         */
        public void validate (Expression value) throws NamedExpression {
            if (!isInstance(value))
                throw new NamedExpression ("Constraint not met--value must have dimensions of " + nm, value);
        }
        
        public String getDescription () {
            return "Unit must have dimensions of " + nm;
        }
    }
}
