package calrira.function;

import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.CompositeExpression;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionIterator;
import calrira.expr.RingBuffer;
import calrira.expr.TerminalExpression;
import calrira.pattern.Bindings;

/**
 * Iterates over a set of elements in another enumeration in fixed-size chunks.
 * For example:  iterating over the integers 0, 1, 2, ... in chunks of 2 would
 * produce [0,1], [2,3], [4,5], [6,7], etc.
 */
public class ChunkEnumeration extends TerminalExpression implements Enumerable {

  private int firstChunkSize; // The size of the initial chunk

  private int chunkSize; // The size of all following chunks

  private Enumerable source; // What we enumerate over

  public ChunkEnumeration(Enumerable source, int chunkSize) {
    this.source = source;
    this.firstChunkSize = chunkSize;
    this.chunkSize = chunkSize;
  }

  public ChunkEnumeration(Enumerable source, int firstChunkSize,
          int chunkSize) {
    this.source = source;
    this.firstChunkSize = firstChunkSize;
    this.chunkSize = chunkSize;
  }

  @Override
  public Expression evaluate(Environment environment) {
    return this;
  }

  @Override
  public boolean isConstant() {
    return false;
  }

  public static final String NAME = "ChunkEnumeration";
  @Override
  public String getTypeName() {
    return NAME;
  }

  public ChunkEnumerationCursor newEnumeration(Environment env)
          throws ExpressionException {
    return new ChunkEnumerationCursor(env);
  }

  @Override
  public boolean isEquivalentTo(Expression o, Bindings bindings, Environment env, boolean approximate) {
    return (o == this);
  }

  @Override
  public ExpressionIterator getEnumeration(Environment env)
          throws ExpressionException {
    return newEnumeration(env);
  }

  /**
   * Iterator that produces the chunks.
   */
  public class ChunkEnumerationCursor implements ExpressionIterator {

    /**
     * The enumeration of the source; null once it is exhausted.
     */
    private ExpressionIterator sourceEnumeration;

    private RingBuffer buffer;

    private boolean first;

    public ChunkEnumerationCursor(Environment env)
            throws ExpressionException {
      this.sourceEnumeration = source.getEnumeration(env);
      // The buffer is sized from the first chunk only, even when later chunks use a different
      // size.
      buffer = new RingBuffer(firstChunkSize);
      first = true;
    }

    @Override
    public Expression getNext(Environment env) throws ExpressionException {

      // The source is already exhausted.
      if (sourceEnumeration == null) return null;

      // Only the first call uses firstChunkSize; every later call uses chunkSize.
      int sizeToGet = first ? firstChunkSize : chunkSize;
      first = false;

      // Fill the ring buffer with sizeToGet elements.
      boolean atEnd = false;
      int sizeSupplied = 0;
      while (true) {
        if (sizeSupplied >= sizeToGet) break;

        Expression nextValue = sourceEnumeration.getNext(env);
        if (nextValue != null) {
          buffer.add(nextValue);
          ++sizeSupplied;
        } else {
          // We got a null element!
          // This means that we shouldn't get any more...
          atEnd = true;
          // The source is disposed on the first null, so the next getNext call returns null at
          // once.
          dispose();

          if (sizeSupplied < sizeToGet) {
              break;
          }
        }
      }

      // Handle the case of the last chunk when we didn't fill it
      // completely.
      if (atEnd) {
        // A source that ends exactly on a chunk boundary yields no empty trailing chunk.
        if (sizeSupplied == 0) return null;

        // Create a new array expression from the last sizeSupplied elements.
        CompositeExpression o = new ArrayExpression(sizeSupplied);
        int first;
        int last;


        int s = buffer.getChildCount();
        // The short final chunk is taken from the end of the buffer so that older entries are not
        // returned again.
        if (s < firstChunkSize) {
          // Buffer is currently smaller than a chunk.  Get elements from [0..s)
          first = 0;
          last = s;
        } else {
          // Buffer is currently >= a chunk.
          // We want the last sizeSupplied elements starting from the
          // end of the chunk.
          first = firstChunkSize - Math.min(sizeSupplied, firstChunkSize);
          last  = firstChunkSize;
        }

        for (int i=first; i<last; i++) {
          o.addChild(buffer.getChild(i));
        }

        return o;
      } else {
        // The chunk is complete; return the buffer's contents as a list.
        return ArrayUtils.toList(buffer, env);
      }
    }

    @Override
    public void dispose() {
      if (sourceEnumeration != null) {
        sourceEnumeration.dispose();
      }
      sourceEnumeration = null;
    }
  }

}
