/*
 * Walks an IndexedExpressionList's children from index 0 upward, returning one per getNext call
 * and null once all are read.
 */
package calrira.expr;

/** An ExpressionIterator that enumerates the elements of an
    IndexedExpressionList. */

public class ListEnumerator implements ExpressionIterator
{
  private int index;
  private IndexedExpressionList list;

    public ListEnumerator(IndexedExpressionList list)
    {
        this.list = list;
        index = 0;
    }

    public Expression getNext(Environment env) throws ExpressionException
    {
        Expression ret;

        // After dispose the list is null, so every later call reports the end instead of failing.
        if (list == null) return null;

        if (index < list.getChildCount()) {
            ret = list.getChild(index);
            index++;
        }
        else
            ret = null;
    
        return ret;
    }

    
    public void dispose() {
       list = null;
    }
}
