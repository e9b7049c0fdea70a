/*
 * Defines each comparison operator as a fixed instance that maps a three-way result of -1, 0 or 1
 * to a boolean. Each instance registers itself by its symbol in a shared static table when it is
 * constructed, and forSymbol and symbols read that table. Interval-aware instances also carry the
 * answer to give when two intervals overlap, which ComparisonExpression returns instead of raising
 * an error.
 */
package calrira.expr;

import java.util.Enumeration;
import java.util.Hashtable;

//########################################################################
//########################################################################
//##  C L A S S  C O M P A R I S O N T Y P E
//########################################################################
//########################################################################

/**
  * An object representing which types of comparison a ComparisonExpression
  * is doing.
  */
public class ComparisonType {
  /**
   * This must be declared before the constants, because static initializers run in textual order
   * and each constructor puts itself into this table.
   */
  private static final Hashtable byOperator = new Hashtable();

  public static final ComparisonType EQUAL =
    new ComparisonType(false, true, false, "==");

  public static final ComparisonType NOT_EQUAL =
    new ComparisonType(true, false, true, "!=");

  public static final ComparisonType GREATER =
    new ComparisonType(false, false, true, ">");

  public static final ComparisonType GREATER_EQUAL =
    new ComparisonType(false, true, true, ">=");

  public static final ComparisonType LESS =
    new ComparisonType(true, false, false, "<");

  public static final ComparisonType LESS_EQUAL =
    new ComparisonType(true, true, false, "<=");

  // Interval-aware comparisons that are false when intervals overlap
  public static final ComparisonType CHAR_EQUAL =
    new ComparisonType(false, true, false, "CEQ", true, false);

  public static final ComparisonType CHAR_NOT_EQUAL =
    new ComparisonType(true, false, true, "CNE", true, false);

  public static final ComparisonType CHAR_GREATER =
    new ComparisonType(false, false, true, "CGT", true, false);

  public static final ComparisonType CHAR_GREATER_EQUAL =
    new ComparisonType(false, true, true, "CGE", true, false);

  public static final ComparisonType CHAR_LESS =
    new ComparisonType(true, false, false, "CLT", true, false);

  public static final ComparisonType CHAR_LESS_EQUAL =
    new ComparisonType(true, true, false, "CLE", true, false);

  // Interval-aware comparisons that are true when intervals overlap
  public static final ComparisonType PTR_EQUAL =
    new ComparisonType(false, true, false, "PEQ", true, true);

  public static final ComparisonType PTR_NOT_EQUAL =
    new ComparisonType(true, false, true, "PNE", true, true);

  public static final ComparisonType PTR_GREATER =
    new ComparisonType(false, false, true, "PGT", true, true);

  public static final ComparisonType PTR_GREATER_EQUAL =
    new ComparisonType(false, true, true, "PGE", true, true);

  public static final ComparisonType PTR_LESS =
    new ComparisonType(true, false, false, "PLT", true, true);

  public static final ComparisonType PTR_LESS_EQUAL =
    new ComparisonType(true, true, false, "PLE", true, true);


  /**
   * These are the answers resultFor returns for -1, 0 and 1. For example, LESS_EQUAL holds true,
   * true, false, so a result of 1 yields false.
   */
  private boolean lessResult;
  private boolean equalResult;
  private boolean greaterResult;

  private String symbol;

  // Whether this operator accepts overlapping intervals, and the result
  // it gives when they overlap.
  private boolean intervalAware;
  /**
   * This is only consulted when intervalAware is true; the CHAR constants set it false and the PTR
   * constants set it true.
   */
  private boolean overlapResult;


  private ComparisonType(boolean less, boolean equal, boolean greater, String symbol) {
    this(less, equal, greater, symbol, false, false);
  }


  private ComparisonType(boolean less, boolean equal, boolean greater,
    String symbol, boolean intervalAware, boolean overlapResult) {
    this.lessResult = less;
    this.equalResult = equal;
    this.greaterResult = greater;
    this.symbol = symbol;

    this.intervalAware = intervalAware;
    this.overlapResult = overlapResult;

    // A second instance with the same symbol would replace the earlier one in the lookup table.
    byOperator.put(symbol, this);
  }


  public boolean resultFor(int comparisonResult) {
    switch (comparisonResult) {
      case -1:
        return lessResult;

      case 0:
        return equalResult;

      case 1:
        return greaterResult;

      // Any other value is printed to standard output and treated as false, so callers must reduce
      // raw compareTo differences to a sign first.
      default:
        System.out.println("ComparisonType: bad constant " + comparisonResult);

        return false;
    }
  }


  public String getSymbol() {
    return symbol;
  }


  public boolean isIntervalAware() {
    return intervalAware;
  }


  public boolean getOverlapResult() {
    return overlapResult;
  }


  public static ComparisonType forSymbol(String symbol) {
    // Returns null for a symbol that no instance registered.
    return (ComparisonType) byOperator.get(symbol);
  }


  public static Enumeration symbols() {
    // Hashtable key order is unspecified, so callers should not rely on the order of the returned
    // symbols.
    return byOperator.keys();
  }
}
