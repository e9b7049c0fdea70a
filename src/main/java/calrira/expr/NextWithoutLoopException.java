/*
 * Signals a "next" statement that found no enclosing loop, optionally naming the target loop by
 * label or by numeric index.
 */
package calrira.expr;

/** Thrown when we attempt to do a "next" statement outside a loop
 */
public class NextWithoutLoopException extends ExpressionRuntimeException {
    
    private String label;
    private int index;
    
    /**
     * The shorter constructors delegate here with null for a missing label and -1 for a missing
     * index.
     */
    public NextWithoutLoopException(Expression src) {
        this( null, -1, src );
    }
    
    public NextWithoutLoopException(String label, Expression src) {
        this( label, -1, src );
    }
    
    public NextWithoutLoopException(int index, Expression src) {
        this( null, index, src );
    }


    public NextWithoutLoopException(String label, int index, Expression src) {
        // The label is placed in the message as given.
        super( "No corresponding loop for \"next " + label + "\" statement.", src);
        this.label = label;
        this.index = index;
    }
    

    public String getLabel() {
        return label;
    }


    public int getIndex() {
        return index;
    }

}
