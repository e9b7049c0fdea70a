package calrira.expr;

//########################################################################
//########################################################################
//##  C L A S S  R E A D  O N L Y  S Y M B O L   D E F I N I T I O N
//########################################################################
//########################################################################

/**
  * A ValueHolder whose value cannot be modified.
  */
public class ReadOnlySymbolDefinition implements ValueHolder {
  /**
   * This is set once in the constructor and never changed afterwards.
   */
  private Expression value;

  //======================================================================
  //==  C O N S T R U C T O R S
  //======================================================================

  public ReadOnlySymbolDefinition(final Expression value) {
    this.value = value;
  }


  public void setValue(final Expression val) throws StacklessException {
    // Every write is rejected.
    throw new StacklessException("Cannot modify the value of this symbol.", val);
  }


  public Expression getValue() {
    return value;
  }


  public boolean isSet() {
    // Always reports set, because the value is fixed at construction, even if it is null.
    return true;
  }
}
