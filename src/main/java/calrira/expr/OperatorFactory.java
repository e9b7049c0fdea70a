package calrira.expr;

import calrira.core.AbstractRationalException;
import calrira.core.ConstantReal;
import calrira.core.CalriraNumber;
import calrira.core.IntervalOverlapException;
import calrira.core.RationalNumber;
import calrira.date.DateValue;
import calrira.date.JulianDate;
import calrira.errors.ConformalityError;
import calrira.errors.DimensionException;
import calrira.errors.NotRealException;
import calrira.function.BuiltinFunctions;
import calrira.pattern.AnythingPattern;
import calrira.pattern.Bindings;
import calrira.pattern.MatchState;
import calrira.pattern.SymbolicUtils;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * An expression representing the product of its children.
 */
public class OperatorFactory extends CachingExpression implements Operator, HashingExpression {
  /** name of this expression */
  public static final String MULTIPLY_NAME = "Multiply";

  /** Flattened count.  Before we ever call evaluate, call flatten, but only if
   * flattenedCount is less than actual count of arguments.  Otherwise,
   * we know we've already flattened. */
  private int flattenedCount;

  private static final boolean DEBUG = false;

  
  /** Negate cj, i.e. multiply it by -1. */
  public static Expression negate(Expression cj, Environment env)
    throws AbstractRationalException, InvalidChildException, DimensionException {

    // Unit values go straight through UnitMath and no product is built; any other expression
    // becomes the product of -1 and cj through multiplyPair.
    if (cj instanceof UnitExpression) {
      Unit u = ((UnitExpression)cj).getUnit();

      return BasicUnitExpression.of(UnitMath.negate(u));
    } else {
      return multiplyPair(DimensionlessUnitValue.MINUS_ONE, cj, env);
    }
  }

  
  /** Divide cj1 by cj2.  If both are numbers, the quotient is computed
   * directly; otherwise cj1 is multiplied by the reciprocal of cj2.
   */
  public static Expression divide(Expression cj1, Expression cj2, 
                                       Environment env)
    throws AbstractRationalException, InvalidChildException, DimensionException {

    // fracCJ1 stays null unless cj1 converts to a number, so a set fracCJ1 in the catch means cj1
    // was numeric and the 1 * x shortcut can be tried.
    CalriraNumber fracCJ1 = null;
    try {
      fracCJ1 = BuiltinFunctions.asNumber(cj1);
      CalriraNumber fracCJ2 = BuiltinFunctions.asNumber(cj2);

      return DimensionlessUnitValue.valueOf(RationalNumber.fromFractions(fracCJ1, fracCJ2));
    } catch (ConformalityError ce) {
      // Fix impl for 1 / (x^y) to (x^-y).
      try {
        // If intValue throws ConformalityError, the shortcut is skipped and a product of cj1 and
        // cj2 is built below.
        if ((fracCJ1 != null)
          && (fracCJ1.intValue() == 1)) {
          return PairExpression.simplePower(cj2, env);
        }
      } catch (ConformalityError ce2) {
        // Nothing to do here
      }

      Expression power2 = PairExpression.simplePower(cj2, env);

      return multiplyPair(cj1, power2, env);
    }
  }


  // Do simple bookkeeping for creation of multiplyAll.
  public static final Expression multiplyPair(Expression cj1, Expression cj2, 
                                              Environment env)
    throws InvalidChildException, AbstractRationalException, DimensionException {

    // Only two factors are listed here; multiplyAll does the flattening, unit folding and
    // simplification.
    ArrayExpression args = new ArrayExpression(2);
    args.addChild(cj1);
    args.addChild(cj2);

    return multiplyAll(args, env);
  }

  
  /** Final cleanup and creation of expression.  This may potentially
   * return, for instance, a simple unit value. */
  public static final Expression multiplyAll(IndexedExpressionList args, Environment env)
    throws InvalidChildException, AbstractRationalException, DimensionException  {

    Unit          u        = null;
    ArrayExpression cj = null;
    OperatorFactory multExpr;
    // Units from all factors are folded into u, and every other factor is collected in cj in the
    // order met.
    int           i, count = args.getChildCount();

    // Handle trivial trivial case
    if (count == 1) {
      // A single factor is returned as is, without unit folding or sorting.
      return args.getChild(0);
    }

    // Accumulate all units out of the arguments, and place non-unit
    // arguments in my List.

    Expression cj2;
    for (i = 0; i < count; i++) {
      cj2 = args.getChild(i);

      // A nested product is flattened and then opened one level, so its units join u and the
      // result never holds a product inside a product.
      if (cj2 instanceof OperatorFactory) {
        // Flatten it as an optimization.
        OperatorFactory mult2 = (OperatorFactory)cj2;
        mult2.flattenChildren();

        int length = cj2.getChildCount();
        for (int j = 0; j < length; j++) {
          Expression child = cj2.getChild(j);

          if (child instanceof UnitExpression) {
            if (u == null)
              u = ((UnitExpression) child).getUnit();
            else
              u = UnitMath.multiply(u, ((UnitExpression) child).getUnit());
          } else {
            // It's not a unit.  Add it to the "List".
            if (cj == null) {
              cj = new ArrayExpression(1);
            }

            cj.addChild(child);
          }
        }
      } else if (cj2 instanceof UnitExpression) {
        if (u == null)
          u = ((UnitExpression) cj2).getUnit();
        else
          u = UnitMath.multiply(u, ((UnitExpression) cj2).getUnit());
      } else {
        if (cj == null) {
          cj = new ArrayExpression(1);
        }

        cj.addChild(cj2);
      }
    }

    // Make sure we are consistent.  Never return an expression with a 
    // dimensionless 1.
    if (u != null) {
      try {
        // toInt throws ConformalityError for units it cannot reduce to an int; those units are
        // kept.
        if (UnitMath.toInt(u) == 1) {
          if (cj == null) {
            // Only units were given and they folded to 1.
            return DimensionlessUnitValue.ONE;
          } else {
            // There are arguments, so ignore the 1.  Continue.
            u = null;
          }
        }
      } catch (ConformalityError se2) {
        // We don't care.  On with our business.
      }
    }

    if (u != null) {
      UnitExpression unit = BasicUnitExpression.of(u);

      if (cj == null) {
        return unit;
      }
        
      int       cjCount = cj.getChildCount();

      // Sorting first puts equal bases next to each other, which combineLikeTerms relies on.
      if (cjCount > 1) {
        // Optimization: sort it and combine like terms
        SymbolicUtils.sortArguments(cj, env);
        cj = combineLikeTerms(cj, env);
        cjCount = cj.getChildCount();
      }

      // combineLikeTerms can leave a unit as the only other factor; multiplyPair folds it into the
      // leading unit instead of keeping two unit factors.
      if (cjCount == 1 && cj.getChild(0) instanceof UnitExpression) {
        // A single unit factor is left; multiply it in directly.
        return multiplyPair(unit, cj.getChild(0), env);
      }
        
      // The unit goes first, followed by the remaining factors.
      OperatorFactory newMult = new OperatorFactory(1 + cjCount);

      newMult.addChild(unit);

      for (int index = 0; index < cjCount; index++) {
        cj2 = (Expression)cj.getChild(index);
        newMult.addChild(cj2);
      }

      // The children are already flat, so marking them flattened spares computeValue a
      // flattenChildren pass.
      newMult.flattenedCount = newMult.getChildCount();
      return newMult;
    } else {
      // There were no units in the args array; only the other factors remain.

      int cjCount = cj.getChildCount();
          
      if (cjCount == 1) {
        // There was only one non-numeric argument.  Return it directly.
        return cj.getChild(0);
      }

      if (cjCount > 1) {
        // Optimization: sort it and combine like terms
        SymbolicUtils.sortArguments(cj, env);
        cj = combineLikeTerms(cj, env);
        cjCount = cj.getChildCount();
      }

      // combineLikeTerms may merge everything into one factor.
      if (cjCount == 1) {
        // Only one child left.  Return it.
        return cj.getChild(0);
      }

      multExpr = new OperatorFactory(cjCount);

      for (int index = 0; index < cjCount; index++) {
        cj2 = (Expression)cj.getChild(index);
        multExpr.addChild(cj2);
      }

      multExpr.flattenedCount = multExpr.getChildCount();
      return multExpr;
    }
  }


  /**
   * Merges runs of adjacent factors with matching bases into one power. Example: sorted [a, a^2,
   * b] gives the power list [1, 2] for base a, so the result holds computePower(a, 1+2) followed
   * by b. Returns cj itself when nothing merges. cj needs at least one child, or getChild(0)
   * throws InvalidChildException.
   */
  private static ArrayExpression combineLikeTerms(ArrayExpression cj, Environment env)
    throws InvalidChildException, AbstractRationalException, DimensionException {

    // Combine neighbouring factors with equal bases by adding their powers.
    // Note: the list has already been sorted.

    // Leave the factors alone if there are variables in them.
    if (SymbolicUtils.containsVariable(cj)) {
      return cj;
    }

    ArrayExpression result      = null;
    Expression      term1       = null;
    Expression      term2       = null;
    Bindings        bindings    = null;
    int             index       = 0;
    int             comparison  = 1;
    int             end         = cj.getChildCount() - 1;
    ArrayExpression powerList   = null;
    Expression      currentBase = null;

    // Algorithm:
    // Compare item 0 with 1.
    //   If same, add to aggregate value and power list, advance

    term1 = cj.getChild(0);

    // index is the first term of the current run and comparison the term tested against it. index
    // stays put while terms match, so every term of a run is compared with the run's first term.
    while ((index < end) && (comparison <= end)) {
      // Initialize bindings only when needed
      if (bindings == null) {
        bindings = new MatchState();
      }

      term1 = cj.getChild(index);

      term2 = cj.getChild(comparison);

      // Split each term into base and power; a plain term has power 1.
      Expression term1base;
      Expression term1power;
      Expression term2base;
      Expression term2power;

      if (term1 instanceof PairExpression) {
        term1base   = term1.getChild(0);
        term1power  = term1.getChild(1);
      } else {
        term1base   = term1;
        term1power  = DimensionlessUnitValue.ONE;
      }

      if (term2 instanceof PairExpression) {
        term2base  = term2.getChild(0);
        term2power = term2.getChild(1);
      } else {
        term2base  = term2;
        term2power = DimensionlessUnitValue.ONE;
      }

      // Matching bases can add bindings; the mark lets the reset at the end of the loop drop them,
      // so one comparison does not affect the next.
      int state = bindings.mark();

      boolean bases = term1base.isEquivalentTo(term2base, bindings, 
                                        env, true);

      if (bases) {
        // The bases are equal, so we will just make powerList this term.
        if (result == null) {
          // result is created only on the first merge; the terms before index had no partner and
          // are copied unchanged.
          result = new ArrayExpression(index);

          // Add the terms we jumped over.
          for (int counter = 0; counter < index; counter++) {
            result.addChild(cj.getChild(counter));
          }
        }

        // The first term of a run adds its own power once, when the run starts.
        if (powerList == null) {
          powerList = new ArrayExpression(2);

          // The first one handled diffferently below
          powerList.addChild(term1power);
        }

        // The bases match, so add term2power to the list.  We will
        // do the computation below.
        powerList.addChild(term2power);

        currentBase = term1base;
        comparison++;
      } else {
        if (result != null) {
          // The bases were different, and the value array has already been
          // setup.  This just means that we need to finish off whatever we 
          // were doing.  Add the simplified expression to the value List.
          if (powerList != null) {
            // The powers of the finished run are added, e.g. [1, 2] for a, a^2. The check below is
            // by identity, so only the shared NumberConstants.ONE instance is dropped.
            Expression newPower = AddExpression.combine(powerList, env);

            Expression newTerm = PairExpression.computePower(currentBase, newPower, 
                                               env);

            // Terms that cancelled out to 1 are dropped.
            if (newTerm != DimensionlessUnitValue.ONE) {
              result.addChild(newTerm);
            }

            powerList = null;
          } else {
            // There was no power list; add the current term unchanged.
            result.addChild(cj.getChild(index));
          }
        }

        // The term that failed to match starts the next run.
        index = comparison;
        comparison = index + 1;
      }

      // Restore bindings for the next loop
      bindings.restore(state);
    }

    // If result was never created nothing merged, and cj is returned as is.
    if (result != null) {
      // We have a result array.  That means we did something constructive.
      if (powerList != null) {
        // The last run is still open when the loop ends, so it is closed here. If its term is the
        // ONE instance and nothing else remains, the 1 is kept so the list is not left empty; e.g.
        // a^-1, a gives powers [-1, 1].
        Expression newPower = AddExpression.combine(powerList, env);

        Expression eachTerm = PairExpression.computePower(currentBase, newPower, 
                                             env);

        // We might have eliminated all of the terms (e.g. 1/a, a)
        if ((result.getChildCount() == 0) || (eachTerm != DimensionlessUnitValue.ONE)) {
          result.addChild(eachTerm);
        }
      } else {
        // The last term was not combined with anything; add it as it is.
        result.addChild(cj.getChild(end));
      }
      return result;
    } else {
      return cj;
    }
  }


  /**
   * Both factors are appended with nested products opened, and everything is marked as flattened.
   */
  private OperatorFactory(Expression cj1, Expression cj2) {
    this(2);

    // Make sure we flatten nested multiply expressions.
    flattenAndAppend(cj1);
    flattenAndAppend(cj2);
    flattenedCount = getChildCount();
  }


  /**
   * flattenedCount starts at 0, so the first computeValue flattens every child added later.
   */
  private OperatorFactory(int size) {
    super(size);
    flattenedCount = 0;
  }


  /**
   * If cj is a multiply expression, flatten it and append each
   * element to me.  Otherwise, simply append it to me.
   * This makes sure that we do not have nested MultiplyExpressions.
   */
  public void flattenAndAppend(Expression cj) {
    // The nested product is flattened before its children are copied, so no product ends up nested
    // in this one.
    if (cj instanceof OperatorFactory) {
      try {
        ((OperatorFactory)cj).flattenChildren();
        int end = cj.getChildCount();
        for (int i = 0; i<end; i++) {
        this.addChild(cj.getChild(i));
      }
      } catch (InvalidChildException ice) {
        // This should never happen.
        System.out.println("MultiplyExpression.flattenAndAppend got bad child.");
      }
    } else {
      this.addChild(cj);
    }
  }


  /**
   * Compute the value of this and return either an expression representing
   * it or a concrete value.
   */
  protected Expression computeValue(Environment env)
    throws ExpressionException {

    // We keep track of all of the units by merging them together ourselves.

    Unit            u         = null;
    ArrayExpression cj        = null;
    DateValue       dateValue = null;
    Expression      dateExpr  = null;

    int             count, i;
    Expression      cj1;
    Expression      cj2;
    Expression      cj3;

    count = getChildCount();

    // if count > flattenedCount, we presumably have items in a non-flattened
    // region.
    if (flattenedCount < count) {
      // Children added after the last flatten may be products themselves; opening them first lets
      // their units be folded with the rest.
      flattenChildren();
      count = getChildCount();
    }

    try {
      for (i = 0; i < count; i++) {
        try {
          cj1 = this.getChild(i);

          // Optimized unit divide: if this child is x^-1 and x evaluates
          // to a unit, divide it out of the units collected so far.
          if ((cj1.getChildCount() == 2) 
            && (cj1 instanceof PairExpression)
            && (cj1.getChild(1) == DimensionlessUnitValue.MINUS_ONE)
            && (u != null)) {
            // This applies only after a unit has been collected and when the power is the shared
            // MINUS_ONE instance. If the base is not a unit, the term is evaluated as a whole
            // below.
            cj3 = cj1.getChild(0).evaluate(env);

            if (cj3 instanceof UnitExpression) {
              u = UnitMath.divide(u, ((UnitExpression)cj3).getUnit());
              continue;
            }
          }
        } catch (InvalidChildException ice) {
          throw new ArgumentException("Error getting child " + i +
                                      " when evaluating MultiplyExpression " +
                                      "with "+ count + " elements: " +
                                      env.format(this), this);
        }

        try {
          cj2 = cj1.evaluate(env);
        } catch (InvalidChildException me2) {
          throw new ArgumentException("Error when evaluating MultiplyExpression "
                                  + env.format(this) + ":\n   " +
                                    me2.toString(), this);
        }

        if ((cj2 instanceof SymbolExpression) && !env.getSymbolicMode()) {
          // We will print out a warning if a symbol was undefined.
          env.outputln("Warning: undefined symbol \"" +
                       ((SymbolExpression)cj2).getName() + "\".");
        }

        if (cj2 instanceof UnitExpression) {
          // It's a unit.  Add it to our master unit.
          Unit u2 = ((UnitExpression) cj2).getUnit();

          if (u == null) {
            u = u2;
          } else if (u2 == DimensionlessUnitValue.MINUS_ONE) {
            // Multiplying by -1 just negates the unit.
            u = UnitMath.negate(u);
          } else {
            u = UnitMath.multiply(u, u2);
          }
        } else if (cj2 instanceof calrira.expr.DateValue) {
          // Only the last date factor is kept; a later date replaces an earlier one.
          dateValue = ((calrira.expr.DateValue)cj2).getDate();
          dateExpr = cj2;
        } else {
          if (cj == null) {
            cj = new ArrayExpression(1);
          }
          cj.addChild(cj2);
        }
      }

      // No factor other than units and dates: the result is the folded unit alone, or a date
      // changed by it.
      if (cj == null) {
        if (dateValue == null) {
          return BasicUnitExpression.of(u);
        } else {
          // We have a date -- multiplying by -1 turns it to JulianDate
          // While multipliying by 0 turns it to seconds.

          try {
            // Exceptions from compare or scaling fall through to the error below.
            if (UnitMath.compare(u, DimensionlessUnitValue.ONE) == 0) {
              return dateExpr;
            }

            if (UnitMath.compare(u, DimensionlessUnitValue.MINUS_ONE) == 0) {
              return new DateExpression(new JulianDate(dateValue.getJulian()));
            }

            if (UnitMath.compare(u, DimensionlessUnitValue.ZERO) == 0) {
              // let's see if we can convert it to seconds

              return BasicUnitExpression.of( UnitMath.scaleUnit(ConstantReal.ZERO,
                                                      env.getUnitManager().getUnit("s")) );
            }


          } catch (IntervalOverlapException io) {
          } catch (DimensionException de) {
          } catch (NotRealException nre) {
          }

          throw new ArgumentException("Cannot multiply a date by anything but 1, -1, or 0.",
                                      this);

        }
      }

      if (dateValue == null) {
        if (u != null) {
          // *Always always* return 0 0 if u == 0
          try {
            // A zero unit makes the whole product zero, even with symbolic factors left in cj.
            if (UnitMath.toInt(u) == 0) {
              return DimensionlessUnitValue.ZERO;
            }
          } catch (ConformalityError se) {
            // we don't care
          }

          // The folded unit goes in front, where multiplyAll handles it together with the other
          // factors.
          cj.insertChild(0, BasicUnitExpression.of(u));

        }

        try {
          return multiplyAll(cj, env);
        } catch (DimensionException im) {
          throw new DimensionMismatchException("Error when constructing multiply expression: " + env.format(this), im, this, env);
        }
      } else {
        throw new ArgumentException("Cannot multiply a date by anything but 1 or -1", this);
      }

    } catch (AbstractRationalException e) {
      // This catch is for the actual arithmetic.  We already handle
      // the list exception.
      throw new DivisionByZeroException("MultiplyExpression: \n" + e, this);
    }
  }


  /**
   * Only children from flattenedCount on are opened; the earlier ones are already flat.
   */
  private void flattenChildren()
    throws InvalidChildException {

    int size = getChildCount();

    if (flattenedCount >= size) {
      return;
    }

    // The cache is cleared before the children change.
    clearCache();

    // There are non-flattened elements.  Flatten them.
    for (int i = flattenedCount; i < size; i++) {
      Expression e = getChild(i);

      // Example: [a, (b c), d] becomes [a, b, c, d]. b replaces the nested product, c is inserted
      // after it, and size grows by length - 1 so the loop still reaches d. The nested product
      // must have a child, or getChild(0) throws InvalidChildException.
      if (e instanceof OperatorFactory) {
        OperatorFactory cj = (OperatorFactory)e;
        // Make sure that it is as flattened as it can get.
        cj.flattenChildren();
        int length = cj.getChildCount();

        // Replace the nested product by its children.
        setChild(i, cj.getChild(0));

        for (int j = 1; j < length; j++) {
          insertChild(i+j, cj.getChild(j));
        }

        // The remaining children have moved back by the inserted ones.
        size += length - 1;
      }
    }

    // It's now fully flattened.
    flattenedCount = getChildCount();
  }


  /**
   * Return the String used to format this on output -- always " ".
   *
   * @return                the String used to format this
   */
  public String getSymbol() {
    return " ";
  }


  public int getPrecedence() {
    return 500;
  }


  public int getArity() {
    return -1;
  }

  
  // Part of Testable class
  public boolean isEquivalentTo(Expression o, Bindings bindings,
                   Environment env, boolean decompose) {

    if (this == o) 
      return true;

    if (o instanceof OperatorFactory) {
      // Multiplication is commutative, so match the children in any order.
      return childrenEqualPermuted(o, bindings, env, decompose);
    } else {
      return false;
    }
  }

  
  // Part of Testable class
  public String getTypeName() {
    return MULTIPLY_NAME;
  }

  
  // Part of HashingExpression class
  public int hashCode() {
    // XOR of the child hashes does not depend on order, so products that differ only in factor
    // order hash alike. Children that are not HashingExpression add nothing.
    int retval = 938135959;
    Expression cj;
    int end = getChildCount();

    for (int i = 0; i < end; i++) {
      try {
        cj = getChild(i);

        if (cj instanceof HashingExpression) {
          retval ^= ((HashingExpression)cj).hashCode();
        } else {
          System.err.println("MultiplyExpression:  child " + cj + " is not hashable.");
        }
      } catch (InvalidChildException ice) {
        // Invalid child, but we mean to return a value.
        System.err.println("MultiplyExpression:  weird invalid child exception.");
      }
    }

    return retval;
  }


  // Part of Object class
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o instanceof OperatorFactory) {
      OperatorFactory ca = (OperatorFactory)o;
      // First make sure there are the same number of cjs
      int end = getChildCount();
      if (end != ca.getChildCount()) {
        return false;
      }

      Expression cj;
      Expression oj;
      // Unlike matches, equality is order-sensitive: children are compared pairwise by position.
      for (int i = 0; i < end; i++) {
        try {
          cj = getChild(i);
          oj = ca.getChild(i);
          if (!cj.equals(oj)) {
            return false;
          }
        } catch (InvalidChildException ice) {
          System.err.println("MultiplyExpression.equals:  weird concurrent modification.\n   " + ice);
          return false;
        }
      }

      return true;
    }
    return false;
  }


  // Part of HashingExpression class
  public void prepareForHashing() {
    // Nothing to do
  }


  public boolean hasLeadingNumber() {
    // multiplyAll puts the unit first, so only the leading factor is tested; any exception counts
    // as false.
    if (this.getChildCount() >= 1) {
      try {
        return ExpressionUtils.isSimpleUnit(this.getChild(0));
      } catch (Exception e) {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * A one-child pattern holding an anything pattern named x; flattenedCount is set to 1 so
   * evaluation does not try to flatten it.
   */
  static final public OperatorFactory ONE_X = new OperatorFactory(1);
  
  static {
    ONE_X.addChild(AnythingPattern.getInstance("x"));
    ONE_X.flattenedCount = 1;
  }

}
