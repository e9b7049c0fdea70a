package calrira.expr;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/** This class allows the user to combine several enumerations into a 
   single enumeration that appears to contain the elements of each in 
   turn. */

public class EnumerationStacker implements Enumeration {
    
  private Vector enumerations = null;
  
  /* This is the index into the enumerations vector of the current
     enumeration. */
  private int index = 0;
  
  private Enumeration current = null;
  
  /** Simply add a new Enumeration to this EnumerationStacker.  As the 
      Enumerations in the stack become exhausted, the Enumerations are 
      removed from internal storage so they may be GC'ed. */
  
  public void push(Enumeration enum_) {
    // Null enumerations are ignored.
    if (enum_ == null)
      return;
    
    // The first push sets current. Once all enumerations are exhausted the vector is dropped, so a
    // push after exhaustion starts a new stack.
    if (enumerations == null) {
      current = enum_;
      index = 0;
      enumerations = new Vector(2);
    }
      
    enumerations.addElement(enum_);
  }
  
  public boolean hasMoreElements() {
    if (current==null)
      return false;
    if (current.hasMoreElements())
      return true;

    // advance skips every exhausted enumeration, including empty ones.
    advance();      // Try moving ahead in the Enumerations Vector.
    return (current!=null && current.hasMoreElements());
  }
  
  public Object nextElement() {
    if (current==null)
      throw new NoSuchElementException("EnumerationStacker: Requested nonexistent element");

    if (current.hasMoreElements())
      return current.nextElement();
    else {
      advance();      // Try moving ahead in the Enumerations Vector.
      if (current==null)
        throw new NoSuchElementException("EnumerationStacker: Requested nonexistent element");
      return current.nextElement();
    }
  }

  
  /* Move ahead in the enumerations Vector, resetting 'current' to
     the next Enumeration.  If the one we leave is exhausted, go 
     ahead and kick it to the curb.  */
  private void advance() {
    while (current!=null && !current.hasMoreElements()) {
      // Exhausted entries are nulled so they can be garbage collected.
      enumerations.setElementAt(null, index);
      index++;
      if (index < enumerations.size())
        current = (Enumeration)enumerations.elementAt(index);
      else {
        current = null;
        enumerations = null;
        return;
      }
    }
  }
  
}
