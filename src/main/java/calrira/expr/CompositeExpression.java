package calrira.expr;

import calrira.pattern.Bindings;
import calrira.pattern.ExpressionConstructors;
import calrira.pattern.SymbolicUtils;
import calrira.pattern.Testable;
import java.util.Vector;

/**
 *  This represents a composite Expression that can have any number of
 *  children.  It doesn't know anything about terminal Expressions.
 *
 *  @see Expression
 */
public abstract class CompositeExpression implements Expression {
  
  // These variables and methods act as an internal List.
  protected Vector children;

  private static final boolean DEBUG = false;

  
  /**
   * Construct a NonTerminalExpression with a given number of children,
   * while none of its children are initialized.
   */
  public CompositeExpression(int size) {
    // An empty expression keeps children null; addChild and insertChild allocate it on first use,
    // and getChildCount reports 0 until then.
    if (size > 0) {
      this.children = new Vector(size);
    } else {
      this.children = null;
    }
  }


  /**
   * Construct a NonTerminalExpression by copying all of the children from the
   * passed expression.
   */
  public CompositeExpression(CompositeExpression expr) {
    if (expr.children == null) {
      this.children = null;
    } else {
      // Vector.clone copies the list but not the elements, so both expressions share the child
      // objects.
      this.children = (Vector) expr.children.clone();
    }
  }


  /**
   * Construct a NonTerminalExpression with a given array of children.
   */
  public CompositeExpression(Expression[] cjs) {
    int size;

    if (cjs == null) {
      size = 0;
    } else {
      size = cjs.length;
    }

    if (size == 0) {
      this.children = null;
    } else {
      this.children = new Vector(size);
      for (int i = 0; i< size; i++) {
        children.addElement(cjs[i]);
      }
    }
  }


  public CompositeExpression(Vector cjs) {
    // Fully synchronize.
    synchronized (cjs) {
      int size;

      if (cjs == null) {
        size = 0;
      } else {
        size = cjs.size();
      }

      // With no elements, children stays null as in the other constructors.
      if (size != 0) {
        this.children = new Vector(size);
        for (int i = 0; i< size; i++) {
          children.addElement(cjs.elementAt(i));
        }
      }
    }
  }


  /**
   * Construct a CompositeExpression by recursively copying an expression
   * to the degree specified; zero means to just copy the pointers of
   * the passed in expression, one means to copy one level of the passed
   * in expression, etc.  The negative value does the deepest possible
   * copy.
   */
  public CompositeExpression(CompositeExpression expr,
                             int levels) {
    if (expr.children == null) {
      this.children = null;
    } else if (levels == 0) {
      this.children = (Vector) expr.children.clone();
    } else {
      // Example: levels 2 copies this list and calls deepCopy(1) on each child. A negative level
      // is passed down unchanged, so the copy goes as deep as the children allow. Children that
      // are not DeepCopyable are shared.
      int size = expr.children.size();
      int subLevels;

      if (levels < 0) {
        // If we're doing a maximal copy, continue in that vein
        subLevels = levels;
      } else {
        subLevels = levels - 1;
      }

      this.children = new Vector(size);

      try {
        Expression cj2;
        Expression cj;
        
        for (int i = 0; i < size; i++) {
          cj = expr.getChild(i);

          if (cj instanceof DeepCopyable) {
            cj2 = ((DeepCopyable)cj).deepCopy(subLevels);
          } else {
            cj2 = cj;
          }
          
          children.addElement(cj2);
        }
      } catch (InvalidChildException ice) {
        System.err.println("NonterminalExpression:  Unexpected InvalidChildException:\n  " + ice);
      }
    }
  }


  public synchronized void addChild(Expression cj) {
    if (children == null) {
      children = new Vector(1);
    }

    children.addElement(cj);
  }

  
  /**
   * This should be used with great care to replace terms.  By using this,
   * you're asserting that the child does not currently have anything
   * assigned to it.
   */
  public void setChild(int i, Expression cj) {
    // The index must already exist; Vector.setElementAt does not grow the list.
    children.setElementAt(cj, i);
  }


  protected void copyChildren(IndexedExpressionList cj1)
    throws InvalidChildException {
    int size = cj1.getChildCount();

    if (children == null) {
      children = new Vector(size);
      children.setSize(size);
    } else {
      // setSize drops extra entries or pads with nulls that the loop then overwrites, so the
      // result has exactly size children.
      children.setSize(size);
    }

    for (int i = 0; i < size; i++) {
      children.setElementAt(cj1.getChild(i), i);
    }
  }

  
  // Truncate to the first `size' elements.  If there were fewer
  // elements before, do nothing.
  protected void truncateChildren(int size) {
    if (children != null && getChildCount() > size) {
      children.setSize(size);
    }
  }


  public synchronized void insertChild(int i, Expression cj) {
    if (children == null) {
      children = new Vector(1);
    }

    // Later children shift up by one; i may equal the current count to append.
    children.insertElementAt(cj, i);
  }


  public int getChildCount() {
    if (children == null) {
      return 0;
    } else {
      return children.size();
    }
  }


  public Expression getChild(int i) throws InvalidChildException {
    if (children == null) {
      throw new InvalidChildException("Bad child " + i, this);
    }
    try {
      // Vector.elementAt throws ArrayIndexOutOfBoundsException for an out-of-range index, which is
      // reported as InvalidChildException.
      return (Expression)children.elementAt(i);
    } catch (ArrayIndexOutOfBoundsException ioobe) {
      throw new InvalidChildException("NonTerminalExpression: bad child " + i, this);
    }
  }


  protected boolean childrenEqual(Expression e, Bindings b,
                                  Environment env, boolean decompose) {
    return ArrayUtils.matchesElements(this, e, b, env, decompose);
  }

  
  // Used for commutative operators (e.g. +, *) -- they can be matched
  // in any order.
  protected boolean childrenEqualPermuted(Expression e1, Bindings b,
                                          Environment env, boolean decompose) {

    // If there are no symbolic variables (including symbolic operators),
    // match the elements in order.
    try {
      // Without variables on either side a positional match is enough; the permutation search is
      // needed only when a variable may stand for several children.
      if (SymbolicUtils.containsVariable(this) 
        || SymbolicUtils.containsVariable(e1)) {

        // There *are* variables, we'll match in any order
      } else {
        // There are no variables, there can be no ambiguity.
        return ArrayUtils.matchesElements(this, e1, b, env, decompose);
      }
    } catch (InvalidChildException ice) {
      System.err.println("InvalidChildException in childrenEqualPermuted.");
    }


    // The expression with more children is passed first.
    if (e1.getChildCount() > getChildCount()) {
      // The side with more children supplies the items and the other the slots, since every slot
      // must get at least one item.
      return matchPermuted(e1, this, b, env, decompose);
    } else {
      return matchPermuted(this, e1, b, env, decompose);
    }
  }


  // All of the state that keeps track of the progress of a permutation
  // test.
  private static class PermutationState implements Testable {
    /** The number of items we're permuting */
    private int itemCount;

    /** The number of slots to put those items */
    private int slotCount;

    /** Which slot each item is assigned to. */
    private int[] assignment;

    /** How many items are assigned to each slot. */
    private int[] slotUsage;

    private boolean exhausted;

    /**
     * assignment works as a counter in base slotCount with the last item as the lowest digit;
     * starting that digit at -1 makes the first test() produce all zeros.
     */
    public PermutationState(int items, int slots) {
      itemCount = items;
      slotCount = slots;
      assignment = new int[items];
      slotUsage  = new int[slots];
      exhausted = false;

      // Set it up so first call of test() will give all zeroes.
      for (int i = 0; i < items - 1; i++)
        assignment[i] = 0;
      if (itemCount-1 >= 0)
        assignment[itemCount-1] = -1;
    }


    // Step to the next assignment that leaves no slot empty.
    public boolean test(Environment env) {
      // Example with 3 items and 2 slots: 000 leaves slot 1 empty and is skipped, so the results
      // are 001, 010, 011, 100, 101, 110. 111 is skipped, and the next step exhausts.
      while (true) {
        int loc = itemCount-1;
        boolean carry = true;

        while (loc >= 0 && (carry == true)) {
          assignment[loc]++;
          if (assignment[loc] < slotCount) {
            // No carry
            carry = false;
          } else {
            // We need to carry
            assignment[loc] = 0;
          }
          loc--;
        }


        // A carry out of the first digit means every assignment has been tried.
        if (loc < 0 && carry == true) {
          exhausted = true;
          return false;
        }

        // Compute slot occupancy -- if there are completely empty slots,
        // go to the next permutation.
        int slotsFilled = 0;

        for (int i = 0; i < slotCount; i++) {
          slotUsage[i] = 0;
        }

        for (int i = 0; i < itemCount; i++) {
          int slot = assignment[i];

          if (slotUsage[slot]++ == 0) {
            slotsFilled++;
          }
        }

        if (slotsFilled == slotCount) {
          return true;
        }
      }
    }

    public String getDescription() {
      // Just returns a string of the integers of the assignment list.
      StringBuffer sb = new StringBuffer();

      for (int i = 0; i < itemCount; i++) {
        sb.append(assignment[i]);
      }
      return new String(sb);
    }

    public boolean isExhausted() {
      return exhausted;
    }
  }


  private static boolean matchPermuted(Expression e1, Expression e2, Bindings b,
                                       Environment env, boolean decompose) {

    int count1 = e1.getChildCount();
    int count2 = e2.getChildCount();

    // The bindings may hold a state from an earlier match of the same pair, so a retry resumes
    // from that assignment instead of starting over.
    PermutationState state = (PermutationState)b.findState(e1, e2, env);
    Testable compiledPattern = b.getTestable();

    // See if we can use prior state and start from where we left off.
    boolean  foundState = (state != null);

    if (!foundState) {
      state = new PermutationState(count1, count2);

      // Make sure we can generate a permutation.
      if (!state.test(env)) {
        return false;
      }
    }


    boolean handlingFirstCaseAfterRestore = true;

    int          i, j;
    Expression   cj2;
    Expression   cj3;

    reload:
    while (true) {
      // When the state was resumed, the bindings already reflect it, so the first pass neither
      // restores nor binds again.
      if (!handlingFirstCaseAfterRestore) {
        // Moving on to another permutation: restore the bindings and
        // bind again with the new state.
        b.restore(state, false, env);
        b.bind(e1, e2, state, compiledPattern);
      } else {
        if (!foundState) {
          b.bind(e1, e2, state, compiledPattern);
        }
        
        handlingFirstCaseAfterRestore = false;
      }


      for (;;) {
        // state assigns each child of e1 to a child of e2.  Test it
        // by comparing each child of e2 with the children of e1 assigned
        // to it.
        int mark = b.mark();

        boolean retval = true;

        // The mark lets a failed slot undo the bindings made by the slots before it.
        for (j = 0; j < count2; j++) {
          ArrayExpression cjCollector = null;
          // Set to true if more than one item is mapped to this slot.
          boolean initialized = false;
          int    assignmentCount = state.slotUsage[j];

          // If there is more than one expression being projected into this slot,
          // collect it into a list.
          if (assignmentCount > 1) {
            // Several items in one slot are gathered and rebuilt through ExpressionConstructors
            // into an expression named like e1, e.g. two factors into one product, which is then
            // matched against that slot.
            cjCollector = new ArrayExpression(state.slotUsage[j]);
            initialized = true;
          }

          try {
            cj2 = e2.getChild(j);
            int assignmentsFilled = 0;
            
            for (i = 0; i < count1; i++) {
              if (state.assignment[i] == j) {
                if (!initialized) {
                  // Only one item is mapped to this slot.  Test it here.
                  if (assignmentCount == 0) {
                    System.err.println("AAAAAAAAAAAAAAGH!  Invalid state!");
                    b.invalidState(env);
                    retval = false;
                  } else if (SymbolicUtils.containsVariable(cj2)) {
                    // The side containing a variable calls matches, so it is the one that gets
                    // bound.
                    b.select(state);
                    retval = cj2.isEquivalentTo(e1.getChild(i), b, env, decompose);
                  } else {
                    b.select(state);
                    retval = e1.getChild(i).isEquivalentTo(cj2, b, env, decompose);
                  }

                  break;
                }

                // We expected multiple items.  Collect them.
                cjCollector.addChild(e1.getChild(i));
                assignmentsFilled++;
                  
                if (assignmentsFilled == assignmentCount) {
                  // All items are collected; build an expression of the
                  // same kind as e1 from them and compare that.
                  try {
                    cj3 = ExpressionConstructors.construct(e1.getTypeName(), cjCollector,
                                                     env);
                      
                  } catch (ExpressionException ime) {
                    env.outputln("NonTerminalExpression.childrenEqualPermuted: Evaluation Exception in constructing list.");
                    cj3 = null;
                  }
                    
                  if (SymbolicUtils.containsVariable(cj2)) {
                    b.select(state);
                    retval = cj2.isEquivalentTo(cj3, b, env, decompose);
                  } else {
                    b.select(state);
                    retval = cj3.isEquivalentTo(cj2, b, env, decompose);
                  }
            
                  break;
                }
              }
            }
          } catch (InvalidChildException ice) {
            System.err.println("InvalidChild in something.");
          }

          if (!retval) {
            b.restore(mark);
            break;
          }
        }

        if (retval) {
          // Every slot matched.
          if (decompose) {
            // With decompose set, a successful match leaves no bindings behind.
            b.restore(mark);
          }

          return true;
        }

        // Let the bindings try another state first.
        if (!state.isExhausted() && b.advance(state, env)) {
          // Alternative bindings for the same assignment are tried before the assignment changes;
          // only when test() runs out is the saved state restored and false returned.
          continue;
        }

        // Otherwise step to the next permutation.
        if (!state.test(env)) {
          if (retval) {
            b.restore(mark);
          }
          b.restore(state, false, env);
          return false;
        }

        continue reload;
      }
    }
  }


  public abstract String getTypeName();

  public abstract boolean isEquivalentTo(Expression other, Bindings bindings,
                                  Environment env, boolean decompose);

  public abstract boolean isConstant();

  public abstract Expression evaluate(Environment env)
    throws ExpressionException;

}
