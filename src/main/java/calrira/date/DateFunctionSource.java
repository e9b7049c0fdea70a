/*
 * Builds a function table of date and time built-ins and registers each one under its public name
 * when the table is constructed. Each registered function checks its argument kinds, turns an
 * optional timezone name into a TimeZone, hands the work to DateArithmetic, DateSupport,
 * DateConverter or LeapSeconds, and wraps the result as a date or unit expression. Results that
 * include leap seconds go through subtractLeap and addLeap, which use getLeapUnit to express TAI
 * minus UTC in seconds. The seconds and day units are looked up from the environment's unit
 * manager on first use and kept on this instance, so every function registered here shares them.
 * Checked exceptions thrown during registration are passed on unchanged through rethrow.
 */
package calrira.date;

import calrira.core.AbstractRationalException;
import calrira.core.DoubleReal;
import calrira.core.Interval;
import calrira.core.IntervalException;
import calrira.core.NumericValue;
import calrira.core.Real;
import calrira.errors.ConformalityError;
import calrira.errors.DimensionException;
import calrira.errors.ErrorType;
import calrira.errors.ErrorSeverity;
import calrira.errors.ErrorLog;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.DateExpression;
import calrira.expr.DateValue;
import calrira.expr.DimensionMismatchException;
import calrira.expr.EnumerationValue;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionError;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;
import calrira.expr.StringExpression;
import calrira.expr.SymbolMaker;
import calrira.expr.UndefinedValue;
import calrira.expr.UnitExpression;
import calrira.expr.DimensionlessUnitValue;
import calrira.expr.BasicUnitExpression;
import calrira.function.AbstractFourArgFunction;
import calrira.function.BinaryFunction;
import calrira.function.BuiltinFunctions;
import calrira.function.ElementwiseFunction;
import calrira.function.FunctionTable;
import calrira.function.NoArgFunction;
import calrira.function.SelectFunction;
import calrira.units.Unit;
import calrira.units.UnitMath;
import calrira.units.UnitRegistry;

import java.util.Calendar;
import java.util.TimeZone;

/**
  * This FunctionTable contains the built-in functions
  * that are provided by the Calrira date library.
 */
public class DateFunctionSource extends FunctionTable
{
    /**
     * A 'day' unit, looked up and memoized the first time it's needed.
     */
    Unit dayUnit = null;

    /**
     * A reference to the 's' (seconds) unit, looked up and memoized the first time it's needed.
     * @see getJulianUnit
     */
    private Unit secondUnit = null;

    /**
     * Creates the function source and registers all of its functions.
     */
    public DateFunctionSource()
    {
        // The table is named before anything is registered; units are not loaded here but on first
        // use, because only an Environment can supply the unit manager.
        super("DateFunctionSource");

        // Registration finishes inside the constructor, so every function is available as soon as
        // construction returns.
        registerFunctions();
    }



    /**
     * Call the FunctionTable's register method to add the date functions to the
     * list of functions in this object.
     */
    private void registerFunctions()
    {
        // One try block covers every registration below, including the time-field functions added
        // at the end, so any failure leaves through the single catch.
        try {
        //---- timezones[]
        register("timezones",
            new NoArgFunction(true) {
                @Override
                protected Expression computeValue(Environment env) throws ExpressionException {
                    // Every zone id from DateSupport becomes a symbol through SymbolMaker, and the
                    // enumeration is then turned into an indexed list the expression language can
                    // return.
                    IndexedExpressionList list = ArrayUtils.toList(new EnumerationValue(DateSupport.getZoneIds(), SymbolMaker.INSTANCE), env);
                    // The list is sorted before it is returned, so the output order does not
                    // depend on the order in which getZoneIds yields the ids.
                    ArrayUtils.sort(list, env);
                    return list;
                }
            }
        );

        //---- timezones[pattern]
        register("timezones", 
            new ElementwiseFunction(true) {
                @Override
                protected Expression applyElement(Environment env, Expression operand) throws ExpressionException {
                    // Each element of the argument is used as a selector over the same zone id
                    // enumeration. The matches are turned into a list and sorted just as in the
                    // no-argument form, so both forms of timezones return their ids in the same
                    // order.
                    IndexedExpressionList l2 = ArrayUtils.toList(SelectFunction.select(new EnumerationValue(DateSupport.getZoneIds(), SymbolMaker.INSTANCE), operand, null, env, true), env);
                    ArrayUtils.sort(l2, env);
                    // Because this is an ElementwiseFunction, one sorted list is returned for each
                    // element of the argument.
                    return l2;
                }
            }
        );

        // These functions are separate classes that receive this table, so they can reach its
        // shared units, for example through loadDayUnitFor.
        register("timezone", new DefaultTimeZoneFunction(this, false));
        register("setDefaultTimezone", new SetDefaultTimeZoneFunction(this, false));
        register("now", new NowFunction(this, false));
        register("JD", new JDFunction(this, true));
        register("MJD", new MJDFunction(this, true));
        register("JDE", new JDEFunction(this, true));
        register("deltaT", new DeltaTFunction(this, true));


        //---- TAIMinusUTC[date]
        register("TAIMinusUTC", 
            new ElementwiseFunction(true) {
                @Override
                protected Expression applyElement(Environment env, Expression operand)
                    throws ExpressionException, AbstractRationalException {
                    if (operand instanceof DateValue) {
                        // Leap offset for an interval date comes back as an interval of offsets;
                        // for an unexpected numeric kind getLeapUnit returns null, which is passed
                        // on to BasicUnitExpression.of.
                        Unit leap = getLeapUnit(((DateValue) operand).getDate(), env, this);
                        return BasicUnitExpression.of(leap);
                    }

                    // Anything that is not a date, strings and numbers included, is rejected, and
                    // the offending operand is named in the error.
                    throw new ArgumentException("Argument to TAIMinusUTC[x] must be a date.",
                                               operand);
                }
            }
        );
   
        //---- parseDate[string]
        register("parseDate", 
            new ElementwiseFunction(true) {
                @Override
                protected Expression applyElement(Environment env, Expression operand)
                    throws ExpressionException {
                    if (operand instanceof StringExpression) {
                        // The text is trimmed first, so leading or trailing whitespace never
                        // reaches the date parsers.
                        String s = ((StringExpression) operand).getText().trim();
                        // Parsing goes to the environment's date parser manager, so the formats
                        // accepted depend on that environment and not on this class.
                        calrira.date.DateValue date = env.getDateParserManager().parse(s);
                        // A string that no parser accepts gives undef rather than an error; only a
                        // non-string argument reaches the ArgumentException below.
                        if (date == null) {
                            return UndefinedValue.INSTANCE;
                        } else {
                            return new DateExpression(date);
                        }
                    }

                    throw new ArgumentException("Argument to parseDate[str] must be a string with a valid date format.",
                                               operand);
                }
            }
        );
        

        //---- subtractLeap[date2, date1]
        register("subtractLeap", 
            new BinaryFunction(true) {
                @Override
                protected Expression doMethod(Environment env, Expression a, Expression b)
                    throws ExpressionException, AbstractRationalException {
   
                    // Both arguments must be dates, and the result is a minus b with the
                    // leap-second correction, so the order of the arguments sets the sign.
                    if ((a instanceof DateValue) && (b instanceof DateValue)) {
                        try {
                          Unit result = subtractLeap(((DateValue) a).getDate(),
                                                    ((DateValue) b).getDate(), env);
                          return BasicUnitExpression.of(result);
                        } catch (DimensionException uce) {
                          throw new DimensionMismatchException("subtractLeap: Unexpected ConformanceException",
                                                               uce, this, env);
                        }
                    }
   
                    // No operand is passed to this error, because it cannot tell which of the two
                    // arguments was wrong.
                    throw new ArgumentException("Arguments to subtractLeap[d2, d1] must be dates.",
                                               null);
                }
            }
        );


        //---- addLeap[date, offset]
        register("addLeap", 
            new BinaryFunction(true) {
                @Override
                protected Expression doMethod(Environment env, Expression a, Expression b)
                    throws ExpressionException, AbstractRationalException {
   
                    // The offset must be a unit expression; its unit is added to the date and then
                    // corrected for leap seconds by addLeap.
                    if ((a instanceof DateValue) && (b instanceof UnitExpression)) {
                        try {
                          calrira.date.DateValue date = addLeap(((DateValue) a).getDate(),
                                                        ((UnitExpression) b).getUnit(), env);
                          return new DateExpression(date);
                        } catch (DimensionException uce) {
                          throw new DimensionMismatchException("addLeap: Unexpected ConformanceException",
                                                               uce, this, env);
                        }
                    }
   
                    throw new ArgumentException("Arguments to addLeap[date, offset] must be date and offset.",
                                               null);
                }
            }
        );


        //---- beginPlusOffset[date, field, offset, timezone]
        AbstractFourArgFunction f = new AbstractFourArgFunction(true) {
            @Override
            protected Expression doMethod(Environment env, Expression date,
                Expression fieldExpr, Expression offsetExpr, Expression tzExpr)
                throws ExpressionException
            {
                // The date argument is checked first, and only then are field, offset and timezone
                // looked at; any other first argument falls through to the final error.
                if (date instanceof DateValue) {
                    calrira.date.DateValue d = ((DateValue) date).getDate();

                    // The field is a java.util.Calendar field constant given as an integer, and
                    // offset counts units of that field after the start of the field containing
                    // the date.
                    int field, offset;
                    TimeZone tz = null;

                    try {
                        // asInt reports a non-integer as a ConformalityError, which is turned into
                        // an ArgumentException that names this function.
                        field = BuiltinFunctions.asInt(fieldExpr);
                    } catch (ConformalityError ce) {
                        throw new ArgumentException("beginPlusOffset[date, field, offset=0, timezone=undef]: field is not an integer.", this);
                    }

                    try {
                        offset = BuiltinFunctions.asInt(offsetExpr);
                    } catch (ConformalityError ce) {
                        throw new ArgumentException("beginPlusOffset[date, field, offset=0, timezone=undef]: offset is not an integer.", this);
                    }


                    // A timezone name is resolved through DateSupport, and a null result means the
                    // name is unknown. Undef passes a null TimeZone on to DateArithmetic, and any
                    // other kind of value is an error.
                    if (tzExpr instanceof StringExpression) {
                        String timeZoneName = ((StringExpression) tzExpr).getText();
                        tz = DateSupport.getTimeZone(timeZoneName);

                        if (tz == null) {
                            throw new ArgumentException("beginPlusOffset:  Unknown timezone '" + timeZoneName + "'", this);
                        }
                    } else if (tzExpr == UndefinedValue.INSTANCE) {
                        tz = null;  // No timezone given.
                    } else {
                        throw new ArgumentException("beginPlusOffset:  Timezone was not a string or undef", this);
                    }

                    try {
                        // With the offset parameter defaulting to zero, beginPlusOffset[d, f]
                        // gives the start of the field that contains d.
                        return new DateExpression(DateArithmetic.beginPlusOffset(d, tz, field, offset));
                    } catch (AbstractRationalException are) {
                        // Numeric failures from the rational arithmetic are wrapped as an
                        // ArgumentException whose message includes the original exception.
                        throw new ArgumentException("beginPlusOffset: nueric exception:\n  " + are, null);
                    }
                }

                throw new ArgumentException("Arguments to beginPlusOffset[date, field, offset=0, timezone=undef] must be date and (optional) timezone name.",
                                           null);
            }
        };

        // Set default value for parameter #2 (offset)
        f.setParameterDefault(2, DimensionlessUnitValue.ZERO);

        // Timezone defaults to undef.
        f.setParameterDefault(3, UndefinedValue.INSTANCE);
        // The defaults set just above let callers leave out the offset (taken as zero) and the
        // timezone (taken as undef).
        register("beginPlusOffset", f);


        //---- lengthOfDay
        BinaryFunction f2 = 
            new BinaryFunction(true) {
                @Override
                protected Expression doMethod(Environment env, Expression date,
                    Expression tzExpr)
                    throws ExpressionException, AbstractRationalException {
                    // A timezone argument that is neither a string nor undef falls out of both
                    // branches below and reaches the ArgumentException, as does a first argument
                    // that is not a date.
                    if (date instanceof DateValue) {
                        calrira.date.DateValue d = ((DateValue) date).getDate();
    
                        TimeZone tz = null;
    
                        if (tzExpr instanceof StringExpression) {
                            String timeZoneName = ((StringExpression) tzExpr).getText();
                            tz = DateSupport.getTimeZone(timeZoneName);
    
                            if (tz == null) {
                                throw new ArgumentException("lengthOfDay:  Unknown timezone '" + timeZoneName+ "'", this);
                            }

                            // lengthOfDay gets the unit manager directly, while lengthOfYear
                            // further down gets the whole environment.
                            return BasicUnitExpression.of(DateArithmetic.lengthOfDay(d, tz, env.getUnitManager()));
                        } else if (tzExpr == UndefinedValue.INSTANCE) {
                            return BasicUnitExpression.of(DateArithmetic.lengthOfDay(d, null, env.getUnitManager()));
                        }
                    }
    
                    throw new ArgumentException("Arguments to lengthOfDay[date, timezone] must be date and (optional) timezone name.",
                        null);
                }
            };

        // Timezone defaults to undef.
        f2.setParameterDefault(1, UndefinedValue.INSTANCE);
        register("lengthOfDay", f2);


        //---- lengthOfMonth
        BinaryFunction f3 = 
            new BinaryFunction(true) {
                @Override
                protected Expression doMethod(Environment env, Expression date,
                    Expression tzExpr) throws ExpressionException, AbstractRationalException {
                    // The same timezone rules as lengthOfDay apply: a known name, undef for no
                    // zone, or an error for anything else.
                    if (date instanceof DateValue) {
                        calrira.date.DateValue d = ((DateValue) date).getDate();
    
                        TimeZone tz = null;
    
                        if (tzExpr instanceof StringExpression) {
                            String timeZoneName = ((StringExpression) tzExpr).getText();
                            tz = DateSupport.getTimeZone(timeZoneName);
    
                            if (tz == null) {
                                throw new ArgumentException("lengthOfMonth:  Unknown timezone '" + timeZoneName+ "'", this);
                            }

                            return BasicUnitExpression.of(DateArithmetic.lengthOfMonth(d, tz, env.getUnitManager()));
                        } else if (tzExpr == UndefinedValue.INSTANCE) {
                            return BasicUnitExpression.of(DateArithmetic.lengthOfMonth(d, (TimeZone) null, env.getUnitManager()));
                        }
                    }
    
                    throw new ArgumentException("Arguments to lengthOfMonth[date, timezone] must be date and (optional) timezone name.",
                        null);
                }
            };

        // Timezone defaults to undef.
        f3.setParameterDefault(1, UndefinedValue.INSTANCE);
        register("lengthOfMonth", f3);


        //---- lengthOfYear
        BinaryFunction f4 = 
            new BinaryFunction(true) {
                @Override
                protected Expression doMethod(Environment env, Expression date,
                    Expression tzExpr)
                    throws ExpressionException, AbstractRationalException {
                    // lengthOfYear is handled like lengthOfDay and lengthOfMonth, except that
                    // DateArithmetic.lengthOfYear is passed the Environment rather than its unit
                    // manager.
                    if (date instanceof DateValue) {
                        calrira.date.DateValue d = ((DateValue) date).getDate();
    
                        TimeZone tz = null;
    
                        if (tzExpr instanceof StringExpression) {
                            String timeZoneName = ((StringExpression) tzExpr).getText();
                            tz = DateSupport.getTimeZone(timeZoneName);
    
                            if (tz == null) {
                                throw new ArgumentException("lengthOfYear:  Unknown timezone '" + timeZoneName+ "'", this);
                            }
                            return BasicUnitExpression.of(DateArithmetic.lengthOfYear(d, tz, env));
                        } else if (tzExpr == UndefinedValue.INSTANCE) {
                            return BasicUnitExpression.of(DateArithmetic.lengthOfYear(d, null, env));
                        }
                    }
    
                    throw new ArgumentException("Arguments to lengthOfYear[date, timezone] must be date and (optional) timezone name.",
                        null);
                }
            };

        // Timezone defaults to undef.
        f4.setParameterDefault(1, UndefinedValue.INSTANCE);
        register("lengthOfYear", f4);


        //---- lengthOfDayLeap
        BinaryFunction f5 = 
            new BinaryFunction(true) {
                @Override
                protected Expression doMethod(Environment env, Expression date,
                    Expression tzExpr)
                    throws ExpressionException, AbstractRationalException {
                    if (date instanceof DateValue) {
                        calrira.date.DateValue d = ((DateValue) date).getDate();
    
                        // The try covers both the timezone lookup and the leap calculation, so a
                        // DimensionException from subtractLeap inside lengthOfDayLeap becomes a
                        // DimensionMismatchException.
                        try {
                            TimeZone tz = null;
        
                            if (tzExpr instanceof StringExpression) {
                                String timeZoneName = ((StringExpression) tzExpr).getText();
                                tz = DateSupport.getTimeZone(timeZoneName);
        
                                if (tz == null) {
                                    throw new ArgumentException("lengthOfDayLeap:  Unknown timezone '" + timeZoneName+ "'", this);
                                }
                                // The three leap-length functions call this table's own methods
                                // rather than DateArithmetic, because those methods need the
                                // memoized seconds unit.
                                return BasicUnitExpression.of(lengthOfDayLeap(d, tz, env));
                            } else if (tzExpr == UndefinedValue.INSTANCE) {
                                return BasicUnitExpression.of(lengthOfDayLeap(d, null, env));
                            }
                        } catch (DimensionException uce) {
                            throw new DimensionMismatchException("lengthOfDayLeap[date, timezone]:  Conformance Exception",
                                                                 uce, this, env);
                        }
                    }
    
                    throw new ArgumentException("Arguments to lengthOfDayLeap[date, timezone] must be date and (optional) timezone name.",
                        null);
                }
            };

        // Timezone defaults to undef.
        f5.setParameterDefault(1, UndefinedValue.INSTANCE);
        register("lengthOfDayLeap", f5);


        //---- lengthOfMonthLeap
        BinaryFunction f6 = 
            new BinaryFunction(true) {
                @Override
                protected Expression doMethod(Environment env, Expression date, Expression tzExpr)
                    throws ExpressionException, AbstractRationalException {
                    // Interval dates pass these checks and are rejected afterwards by
                    // lengthOfMonthLeap with an IntervalException.
                    if (date instanceof DateValue) {
                        calrira.date.DateValue d = ((DateValue) date).getDate();
    
                        try {
                            TimeZone tz = null;
        
                            if (tzExpr instanceof StringExpression) {
                                String timeZoneName = ((StringExpression) tzExpr).getText();
                                tz = DateSupport.getTimeZone(timeZoneName);
        
                                if (tz == null) {
                                    throw new ArgumentException("lengthOfMonthLeap:  Unknown timezone '" + timeZoneName+ "'", this);
                                }
                                return BasicUnitExpression.of(lengthOfMonthLeap(d, tz, env));
                            } else if (tzExpr == UndefinedValue.INSTANCE) {
                                return BasicUnitExpression.of(lengthOfMonthLeap(d, null, env));
                            }
                        } catch (DimensionException uce) {
                            throw new DimensionMismatchException("lengthOfMonthLeap[date, timezone]:  Conformance Exception",
                                                                 uce, this, env);
                        }
                    }
    
                    throw new ArgumentException("Arguments to lengthOfMonthLeap[date, timezone] must be date and (optional) timezone name.",
                        null);
                }
            };

        // Timezone defaults to undef.
        f6.setParameterDefault(1, UndefinedValue.INSTANCE);
        register("lengthOfMonthLeap", f6);


        //---- lengthOfYearLeap
        BinaryFunction f7 = 
            new BinaryFunction(true) {
                @Override
                protected Expression doMethod(Environment env, Expression date,
                    Expression tzExpr)
                    throws ExpressionException, AbstractRationalException {
                    // This follows the same steps as lengthOfDayLeap, with the year as the
                    // calendar field.
                    if (date instanceof DateValue) {
                        calrira.date.DateValue d = ((DateValue) date).getDate();
    
                        try {
                            TimeZone tz = null;
        
                            if (tzExpr instanceof StringExpression) {
                                String timeZoneName = ((StringExpression) tzExpr)
                                                          .getText();
                                tz = DateSupport.getTimeZone(timeZoneName);
        
                                if (tz == null) {
                                    throw new ArgumentException("lengthOfYearLeap:  Unknown timezone '" + timeZoneName+ "'", this);
                                }
                                return BasicUnitExpression.of(lengthOfYearLeap(d, tz, env));
                            } else if (tzExpr == UndefinedValue.INSTANCE) {
                                return BasicUnitExpression.of(lengthOfYearLeap(d, null, env));
                            }
                        } catch (DimensionException uce) {
                            throw new DimensionMismatchException("lengthOfYearLeap[date, timezone]:  Conformance Exception",
                                                                 uce, this, env);
                        }
                    }
    
                    throw new ArgumentException("Arguments to lengthOfYearLeap[date, timezone] must be date and (optional) timezone name.",
                        null);
                }
            };

        // Timezone defaults to undef.
        f7.setParameterDefault(1, UndefinedValue.INSTANCE);
        register("lengthOfYearLeap", f7);

        // The time-field functions are registered last, inside the same try block, so their
        // failures pass through the same rethrow path.
        registerTimeFieldFunctions();
        } catch (Throwable thrown) {
            // Function constructors declare checked exceptions; pass them through unchanged.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns Delta T (TT - UT) at the date's Julian value, in double
     * precision, multiplied by the second unit.  Interval bounds and center
     * are each converted.
     */
    final Unit getJulianUnit(calrira.date.DateValue t, Environment env, Expression expr) throws AbstractRationalException, ExpressionException {
        // The seconds unit is loaded lazily; if 's' cannot be found, expr is the expression named
        // in the error.
        if (secondUnit == null)
            loadSecondUnit(env, expr);
        Unit jd;
        // The Julian value is either an interval or a plain real. Each case is converted
        // separately below, and any other kind of value is reported.
        NumericValue j = t.getJulian();
        // Interval bounds and center are converted one by one so the resulting Delta T keeps
        // the interval shape.
        if (j.isInterval()) {
            Interval interval = (Interval) j;
            Real center = interval.getMain();
                
            NumericValue newjulianInterval = null;
            
            // An interval without a centre becomes a two-bound Delta T interval; one with a centre
            // also has the centre converted, giving a three-point interval.
            if (center == null)
                newjulianInterval = Interval.construct(new DoubleReal(DateConverter.deltaT(interval.getLower())), new DoubleReal(DateConverter.deltaT(interval.getUpper())));
            else
                newjulianInterval = Interval.constructWithMid(new DoubleReal(DateConverter.deltaT(interval.getLower())), new DoubleReal(DateConverter.deltaT(center)), new DoubleReal(DateConverter.deltaT(interval.getUpper())));
                
            // Wrapping the dimensionless Delta T value and multiplying by the seconds unit gives a
            // result measured in seconds.
            jd = UnitMath.multiply(DimensionlessUnitValue.valueOf(newjulianInterval), secondUnit);
        } else if (j.isReal()) {
            // A real Julian value is converted in double precision, giving a single Delta T in
            // seconds.
            jd = UnitMath.multiply(DimensionlessUnitValue.ofDouble(DateConverter.deltaT((Real) j)), secondUnit);
        } else {
            // A Julian value that is neither an interval nor a real is only reported on standard
            // error, and null is returned in place of a unit.
            System.err.println("DateFunctionSource:  Passed unexpected date.");
            return null;
  
        }
        return jd;
    }

    /**
     * Return a unit representing the difference TAI minus UTC at the
     * given date, multiplied by the second unit.  Interval bounds and
     * center are each converted.
     */
    Unit getLeapUnit(calrira.date.DateValue t, Environment env, Expression expr) throws AbstractRationalException, ExpressionException {
        // This uses the same lazy loading as getJulianUnit; subtractLeap and addLeap pass a null
        // expr, so a missing 's' error from those calls names no expression.
        if (secondUnit == null)
            loadSecondUnit(env, expr);
    
        Unit leapUnit;
        NumericValue julian = t.getJulian();
        if (julian.isInterval()) {
            Interval interval = (Interval) julian;
            Real center = interval.getMain();
            NumericValue newLeapInterval = null;

            // Unlike Delta T, the TAI minus UTC values go into the interval constructors as
            // LeapSeconds returns them, without being wrapped in DoubleReal.
            if (center == null)
                newLeapInterval = Interval.construct(LeapSeconds.getTAIMinusUTC(interval.getLower()), LeapSeconds.getTAIMinusUTC(interval.getUpper()));
            else
                newLeapInterval = Interval.constructWithMid(LeapSeconds.getTAIMinusUTC(interval.getLower()), LeapSeconds.getTAIMinusUTC(center), LeapSeconds.getTAIMinusUTC(interval.getUpper()));
                
                leapUnit = UnitMath.multiply(DimensionlessUnitValue.valueOf(newLeapInterval), secondUnit);
            
        } else if (julian.isReal()) {
            // For a real date, the leap offset is one value multiplied by the seconds unit.
            leapUnit = UnitMath.multiply(DimensionlessUnitValue.valueOf(LeapSeconds.getTAIMinusUTC((Real) julian)), secondUnit);
        } else {
            System.err.println("DateFunctionSource:  Passed unexpected date.");
            leapUnit = null;
        }
        return leapUnit;
    }

    /**
     * Locates the 'day' unit the first time it is needed and uses
     * the memoized unit every time thereafter.
     *
     * @param env    The Environment to get the unit manager from if necessary
     * @param expr   The Expression to blame in the error message if this is triggered.
     */
    private synchronized void loadDayUnit(Environment env, Expression expr)
        throws ExpressionException {
        // The early return means the registry is asked only until the lookup first succeeds. A
        // failed lookup leaves dayUnit null, so the next call tries again.
        if (dayUnit != null)
            return;

        // The unit is looked up by the registry name "day" in the environment's unit manager.
        dayUnit = env.getUnitManager().getUnit("day");
        if (dayUnit == null) {
            // The failure is logged under its own key and then raised as an ExpressionError that
            // names expr, so evaluation stops rather than going on with a null unit.
            ErrorLog.log("DateFunctionSource.dayNotFound", ErrorType.GENERAL,
                                 ErrorSeverity.ERROR,
                                 "DateFunctionSource could not find a needed unit called 'day'.");

            // Very bad to not have a unit here that we need, so stop computation here.
            throw new ExpressionError("DateFunctionSource could not find a needed unit called 'day'.",
                                      expr);
        }
    }

    /**
     * Loads the seconds unit in the same way as loadDayUnit, using the registry name "s". It is
     * synchronized on this instance, and once it succeeds getJulianUnit and getLeapUnit reuse the
     * stored unit.
     */
    private synchronized void loadSecondUnit(Environment env, Expression expr) throws ExpressionException {
        if (secondUnit != null)
            return;
 
        // The lookup uses the short name "s"; the log text below says 'second', but the name
        // looked up is "s".
        secondUnit = env.getUnitManager().getUnit("s");
        if (secondUnit == null) {
            ErrorLog.log("DateFunctionSource.secondNotFound", ErrorType.GENERAL,
                                 ErrorSeverity.ERROR,
                                 "DateFunctionSource could not find a needed unit called 'second'.");

            // Very bad to not have a unit here that we need, so stop computation here.
            throw new ExpressionError("DateFunctionSource could not find a needed unit called 's' (for second.)",
                                      expr);
        }
    }

    /**
     * Returns the difference date1 - date2, including the difference
     * in leap seconds between the two dates.
     */
    public Unit subtractLeap(calrira.date.DateValue date1, calrira.date.DateValue date2, Environment env)
      throws AbstractRationalException, ExpressionException, DimensionException {

        // The plain calendar difference comes from DateArithmetic.differenceInDays, with no leap
        // seconds yet.
        Unit d = DateArithmetic.differenceInDays(date1, date2, env.getUnitManager());
        // The leap correction is TAI minus UTC at date1 minus the same at date2. For example, 37 s
        // at date1 and 36 s at date2 give a correction of +1 s.
        Unit dd = UnitMath.subtract(getLeapUnit(date1, env, null),
                                       getLeapUnit(date2, env, null));
        // Adding the day difference and the seconds correction needs the two units to be
        // conformable; if they are not, the DimensionException is passed to the caller.
        return UnitMath.add(d, dd);
    }

    /**
     * Returns a date that results from date1 + d, corrected for the
     * difference in leap seconds between the two dates.
     */
    public calrira.date.DateValue addLeap(calrira.date.DateValue date1, Unit d, Environment env)
      throws AbstractRationalException, ExpressionException, DimensionException {

        UnitRegistry um = env.getUnitManager();
        // The offset is first added without leap seconds, giving date2, the date at which the
        // second leap offset is read.
        calrira.date.DateValue date2 = DateArithmetic.addUnitToDate(date1, d, um);
        // The correction is leap(date1) minus leap(date2). For example, 36 s at date1 and 37 s at
        // date2 give -1 s, moving the result one second earlier.
        Unit dd = UnitMath.subtract(getLeapUnit(date1, env, null),
                                       getLeapUnit(date2, env, null));
        // The correction is applied once to date2, and the leap offset is not read again at the
        // final date.
        return DateArithmetic.addUnitToDate(date2, dd, um);
    }

    /**
     * Returns the length of a day, including leap seconds.
     */
    public Unit lengthOfDayLeap(calrira.date.DateValue date,
                                       TimeZone tz,
                                       Environment env)
        throws DimensionException, ArgumentException, AbstractRationalException,
               ExpressionException {

        // Interval dates are rejected before any work is done, since this length is built from two
        // single instants.
        if (DateArithmetic.isInterval(date))
            throw new IntervalException(
                       "DateMath: lengthOfDayLeap not currently implemented for interval arguments.",
                       false);

        // Day + 1 day - day
        Unit nextDay = subtractLeap(DateArithmetic.beginPlusOffset(date, tz, Calendar.DATE, 1),
                                    DateArithmetic.beginPlusOffset(date, tz, Calendar.DATE, 0), env);
        return nextDay;
    }

    /**
     * Returns the length of a month, including leap seconds.
     */
    public Unit lengthOfMonthLeap(calrira.date.DateValue date,
                                         TimeZone tz,
                                         Environment env)
        throws DimensionException, ArgumentException, AbstractRationalException,
               ExpressionException {

        // The same interval check as in lengthOfDayLeap, since this length is also measured
        // between two single instants.
        if (DateArithmetic.isInterval(date))
            throw new IntervalException(
                       "DateMath: lengthOfMonthLeap not currently implemented for interval arguments.",
                       false);

        // Month + 1 month - month
        Unit nextMonth = subtractLeap(DateArithmetic.beginPlusOffset(date, tz, Calendar.MONTH, 1),
                                      DateArithmetic.beginPlusOffset(date, tz, Calendar.MONTH, 0), env);
        return nextMonth;
    }

    /**
     * Returns the length of a year, including leap seconds.
     */
    public Unit lengthOfYearLeap(calrira.date.DateValue date,
                                        TimeZone tz,
                                        Environment env)
        throws DimensionException, ArgumentException, AbstractRationalException,
               ExpressionException {

        // Interval dates are rejected here too, before the year boundaries are worked out.
        if (DateArithmetic.isInterval(date))
            throw new IntervalException(
                       "DateMath: lengthOfYearLeap not currently implemented for interval arguments.",
                       false);

        // Year + 1 year - year
        Unit nextYear = subtractLeap(DateArithmetic.beginPlusOffset(date, tz, Calendar.YEAR, 1),
                                     DateArithmetic.beginPlusOffset(date, tz, Calendar.YEAR, 0), env);
        return nextYear;
    }

    /**
     * Registers four functions for each of the seven calendar fields below, from year down to
     * millisecond, 28 names in all.
     */
    private void registerTimeFieldFunctions() {
        // Register functions for "beginningOfYear", "beginningOfMonth", "beginningOfDay",
        // "beginningOfHour", "beginningOfMinute", etc.
        registerBeginningFunctions(Calendar.YEAR,        "Year");
        registerBeginningFunctions(Calendar.MONTH,       "Month");
        registerBeginningFunctions(Calendar.DAY_OF_MONTH, "Day");
        registerBeginningFunctions(Calendar.HOUR_OF_DAY, "Hour");
        registerBeginningFunctions(Calendar.MINUTE,      "Minute");
        registerBeginningFunctions(Calendar.SECOND,      "Second");
        registerBeginningFunctions(Calendar.MILLISECOND, "Millisecond");
    }

    /**
     * Each field gets a plain beginning function, a next one, a previous one and a Plus one. The
     * beginningOf form is given its full public name, while the other three are given only the
     * field name.
     */
    private void registerBeginningFunctions(final int field, final String fieldName) {
        try {
        // This registers e.g. "beginningOfHour"
        String name = "beginningOf" + fieldName;
        BeginningOfFunction f = new BeginningOfFunction(this, true, field, name);
        // The parameter at index 1 defaults to undef, so the function can be called with the date
        // alone.
        f.setParameterDefault(1, UndefinedValue.INSTANCE);
        register(name, f);

        // This registers e.g. "beginningOfNextHour"
        name = "beginningOfNext" + fieldName;
        BeginningOfNextFunction f2 = new BeginningOfNextFunction(this, true, field, fieldName);
        f2.setParameterDefault(1, UndefinedValue.INSTANCE);
        register(name, f2);

        // This registers e.g. "beginningOfPreviousHour"
        name = "beginningOfPrevious" + fieldName;
        BeginningOfPreviousFunction f3 = new BeginningOfPreviousFunction(this, true, field, fieldName);
        f3.setParameterDefault(1, UndefinedValue.INSTANCE);
        register(name, f3);

        // This registers e.g. "beginningOfHourPlus"
        name = "beginningOf" + fieldName + "Plus";
        BeginningOfOffsetFunction f4 = new BeginningOfOffsetFunction(this, true, field, fieldName);
        // The Plus form has its undef default at parameter index 2, one place later than the other
        // three forms, which use index 1.
        f4.setParameterDefault(2, UndefinedValue.INSTANCE);
        register(name, f4);
        } catch (Throwable thrown) {
            // Function constructors declare checked exceptions; pass them through unchanged.
            throw rethrow(thrown);
        }
    }

    // Lets the separately compiled function classes load the day unit.
    static void loadDayUnitFor(DateFunctionSource source, Environment env, Expression expr) throws ExpressionException {
        // This package-level static entry point lets function classes outside this file reach the
        // private synchronized loader on a given table instance.
        source.loadDayUnit(env, expr);
    }

    /**
     * The return type is RuntimeException, so callers can write throw rethrow(x) and the catch
     * block ends there. The method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased at run time, so this cast performs no check, and the original Throwable,
        // checked or not, is thrown with its own type and stack trace instead of being wrapped.
        throw (T) thrown;
    }
}
