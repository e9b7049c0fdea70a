package calrira.graphics;

import calrira.expr.Environment;

import java.util.Vector;

/**
 * A stack of objects that supports saving and restoring its depth, so the
 * stack can be brought back to where it was earlier.
 */
public class TransformStack {

    /**
     * Created on first push. While it exists, top equals its size minus one.
     */
    private Vector elements = null;
    private int top = -1;       // index of topmost piece of data on stack

    /**
     * Holds the value of top at each save. saveDepth is the index of the newest entry, or -1 if
     * there are none.
     */
    private Vector savedTops = null;
    private int saveDepth = -1;

    private Environment environment;

    public TransformStack(Environment theEnvironment) {
        environment = theEnvironment;
    }

    public Object getTopElement() {
        if (elements == null  ||  top < 0) {
            return null;
        } else {
            return elements.elementAt(top);
        }
    }


    public boolean isEmpty() {
        return elements == null  ||  top < 0;
    }

    
    public void push(Object aShape) {
        if (elements == null) {
            elements = new Vector();
        }
        elements.addElement(aShape);
        // Always appends, so the new element becomes the top.
        top++;
    }

    
    private void pop() {
        // Popping an empty stack only prints an error and changes nothing.
        if (elements == null  ||  top < 0) {
            environment.outputln("Error:  SaveStack.pop():  popping from empty stack.");
            return;
        }

        elements.removeElementAt(top);
        top--;
    }

    
    /**
     * Push current state so we can restore it later.  Returns the
     * index of the new save.
     */
    public int save() {
        if (savedTops == null) {
            savedTops = new Vector();
        }

        // Records the current top. For example, after 3 pushes top is 2, so 2 is stored, and a
        // restore sets the size back to 3.
        savedTops.addElement(new Integer(top));
        saveDepth++;

        return saveDepth;
    }

    /**
     * Restore previously saved state.  Pops top off element stack so it is
     * what it was at the time it was last "saved".
     */
    public void restore() {
        // A restore with no matching save prints an error and leaves both stacks unchanged.
        if (savedTops == null  ||  saveDepth < 0) {
            environment.outputln("Error:  SaveStack.restore():  popping from empty save stack.");
            return;
        }

        // Get the top and truncate stack
        int topToRestore = ( (Integer) savedTops.elementAt(saveDepth)).intValue();
        savedTops.removeElementAt(saveDepth);
        saveDepth--;


        if (elements != null) {
            // Drops every element pushed since the matching save.
            elements.setSize(topToRestore + 1);  // if top = 123, then size is 124.
        }
        top = topToRestore;
    }

    
    /**
     * Restore stack to the state of the given save index.  Returns the
     * number of elements that were removed from the stack.
     */
    public int restoreToCount(int count) {
        // count is an index returned by save(). That save and all later ones are discarded. With
        // saves 0, 1 and 2, restoreToCount(1) leaves save 0 and saveDepth 0. An index out of range
        // throws from Vector.
        if (savedTops == null  ||  saveDepth < 0) {
            environment.outputln("Error:  SaveStack.restoreToCount():  popping from empty save stack.");
            return 0;
        }

        // Get the top and truncate stack
        int topToRestore = ( (Integer) savedTops.elementAt(count)).intValue();
        savedTops.setSize(count);
        saveDepth = count - 1;


        if (elements != null) {
            elements.setSize(topToRestore + 1);  // if top = 123, then size is 124.
        }
        // The number of elements dropped: for example, a top of 5 restored to 2 returns 3.
        int returnVal = top - topToRestore;
        top = topToRestore;

        return returnVal;
    }
    
    
    /**
     * Reset the stack to zero.
     */
    public void clear() {
        // Empties both stacks but keeps the Vectors allocated.
        if (elements != null) elements.setSize(0);
        top = -1;

        if (savedTops != null) savedTops.setSize(0);
        saveDepth = -1;
    }

}
