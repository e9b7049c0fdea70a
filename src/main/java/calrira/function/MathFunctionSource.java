/*
 * Builds the table of built-in math functions. Construction registers closure objects in the
 * inherited FunctionTable: trig and logarithms, rounding, number theory, digit and radix
 * formatting, primes, hyperbolic functions, predicates, Fourier transforms and bitwise operations.
 * Many closures sit under several alias names, some names receive more than one closure, and a few
 * closures get parameter defaults before they are registered. Radix formatters register themselves
 * from their own constructors. The class also offers static helpers for digit lists and operator
 * inspection, and holds a radian unit that is loaded lazily from an Environment's unit manager.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.ConstantReal;
import calrira.core.CalriraNumber;
import calrira.core.IntervalOverlapException;
import calrira.core.IntervalSupport;
import calrira.core.NumberFormatter;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.BooleanValues;
import calrira.expr.DimensionlessUnitValue;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;
import calrira.expr.Operator;
import calrira.expr.StringConstant;
import calrira.expr.UndefinedValue;
import calrira.expr.UnitExpression;
import calrira.units.Unit;
import calrira.units.UnitMath;
import java.math.BigInteger;

/**
 * Each closure built here receives this source as its owner, and every registration goes into the
 * table this class extends.
 */
public class MathFunctionSource extends FunctionTable {

   /**
    * Stays null until loadRadianUnit first runs. After that it holds whatever the first
    * Environment's unit manager returned for radianName.
    */
   private Unit radianUnit = null;
   /**
    * Passed as a plain string. Forward trig functions and sinc receive it in the slot SinFunction
    * calls angleUnit, and inverse trig functions receive it in the slot ArcsecFunction calls name.
    * Hyperbolic functions, ln, exp and log get null for both slots.
    */
   private static final String radianName = "radian";

   /**
    * Every function is registered during construction, so the table is complete once the
    * constructor returns and no separate setup call is needed.
    */
   public MathFunctionSource() {
      super("MathFunctionSource");
      try {
         // A checked exception is wrapped in IllegalStateException, so callers constructing the
         // source handle no checked exceptions.
         registerFunctions();
      } catch (ExpressionException | AbstractRationalException e) {
         // The closures' constructors declare these; none throws while registering.
         throw new IllegalStateException(e);
      }
   }

   /**
    * Aliases reuse one instance, so a setting made on that instance, such as a parameter default,
    * applies under every name it is registered under.
    */
   private void registerFunctions() throws ExpressionException, AbstractRationalException {
      //=======  Trig functions ========

      SinFunction sin = new SinFunction(this, radianName, null, true);
      // The same SinFunction object answers to "sin" and "sine"; the other forward trig functions
      // follow the same pairing of short and long names.
      register("sin", sin);
      register("sine", sin);
      CscFunction csc = new CscFunction(this, radianName, null, true);
      register("csc", csc);
      register("cosecant", csc);
      CosFunction cos = new CosFunction(this, radianName, null, true);
      register("cos", cos);
      register("cosine", cos);
      SecFunction sec = new SecFunction(this, radianName, null, true);
      register("sec", sec);
      register("secant", sec);
      TanFunction tan = new TanFunction(this, radianName, null, true);
      register("tan", tan);
      register("tangent", tan);
      CotFunction cot = new CotFunction(this, radianName, null, true);
      register("cot", cot);
      register("cotangent", cot);

      // Inverse trig closures pass null first and radianName second, the mirror of the forward
      // calls above. arccsc, arcsec and arccot each get a single name.
      ArcsinFunction asin = new ArcsinFunction(this, null, radianName, true);
      register("asin", asin);
      register("arcsin", asin);
      ArccscFunction arccsc = new ArccscFunction(this, null, radianName, true);
      register("arccsc", arccsc);
      ArccosFunction acos = new ArccosFunction(this, null, radianName, true);
      register("acos", acos);
      register("arccos", acos);
      ArcsecFunction arcsec = new ArcsecFunction(this, null, radianName, true);
      register("arcsec", arcsec);
      AtanFunction atan = new AtanFunction(this, null, radianName, true);
      register("atan", atan);
      register("arctan", atan);
      ArccotFunction arccot = new ArccotFunction(this, null, radianName, true);
      register("arccot", arccot);

      register("ln", new LnFunction(this, null, null, true));
      register("exp", new ExpFunction(this, null, null, true));
      register("log", new LogFunction(this, null, null, true));
      // A second closure is registered under "log". The same pairing of a basic closure with a
      // variant recurs for atan, arctan, floor, ceil, round, gcd, lcm, sum, product and
      // integerDigits, and primes gets three.
      register("log", new LogBaseFunction(this, true));

      // ArcTangent2Function is built with no owner or flag and joins AtanFunction under both
      // "atan" and "arctan".
      ArcTangent2Function atan2Function = new ArcTangent2Function();
      register("atan", atan2Function);
      register("arctan", atan2Function);

      //========= Other stuff ========

      InverseFunction inv = new InverseFunction(this, true);
      // Three names share one InverseFunction instance.
      register("inv", inv);
      register("recip", inv);
      register("reciprocal", inv);

      register("floor", new FloorFunction(this, true));
      register("floor", new FloorToMultipleFunction(this, true));

      // "ceil" and "ceiling" share one CeilFunction, but CeilToMultipleFunction is added under
      // "ceil" only, so "ceiling" gets no to-multiple variant here.
      CeilFunction ceil = new CeilFunction(this, true);
      register("ceil", ceil);
      register("ceiling", ceil);
      register("ceil", new CeilToMultipleFunction(this, true));

      register("round", new RoundFunction(this, true));
      register("round", new RoundToMultipleFunction(this, true));

      register("gcd", new GcdFunction(this, true));
      register("gcd", new GcdOfArrayFunction(this, true));

      register("lcm", new LcmFunction(this, true));
      register("lcm", new LcmOfArrayFunction(this, true));

      // "int", "truncate" and "trunc" all refer to one IntFunction.
      IntFunction intPart = new IntFunction(this, true);
      register("int", intPart);
      register("truncate", intPart);
      register("trunc", intPart);

      register("sqrt", new SqrtFunction(this, true));

      register("sqrtNearestInteger", new SqrtNearestIntegerFunction(this, true));

      register("base", new BaseFunction(this, true));
      register("JacobiSymbol", new JacobiSymbolFunction(this, true));

      //=======  Absolute value and such functions ========

      register("abs", new AbsFunction(this, true));
      register("magnitude", new MagnitudeFunction(this, true));
      register("hypotenuse", new HypotenuseFunction(this, true));
      register("arg", new ArgFunction(this, true));
      register("mignitude", new MignitudeFunction(this, true));

      //=======  Intervals, greatest, least terms of expressions ========

      register("infimum", new InfimumFunction(this, true));
      register("supremum", new SupremumFunction(this, true));
      register("mainValue", new MainValueFunction(this, true));

      // Defaults are set on the instance before it is registered. Parameter index 0 is the first
      // argument, as the FFT defaults further down show, so here the second and third arguments
      // default to TRUE.
      NumeratorFunction nf = new NumeratorFunction(this, true);
      nf.setParameterDefault(1, BooleanValues.TRUE);
      nf.setParameterDefault(2, BooleanValues.TRUE);
      register("numerator", nf);
      DenominatorFunction df = new DenominatorFunction(this, true);
      df.setParameterDefault(1, BooleanValues.TRUE);
      df.setParameterDefault(2, BooleanValues.TRUE);
      register("denominator", df);
      NumeratorDenominatorFunction ndf = new NumeratorDenominatorFunction(this, true);
      ndf.setParameterDefault(1, BooleanValues.TRUE);
      ndf.setParameterDefault(2, BooleanValues.TRUE);
      register("numeratorDenominator", ndf);

      //========== Digit functions ============

      register("toUnicodeSuperscript", new ToUnicodeSuperscriptFunction(this, true));
      register("toUnicodeSubscript", new ToUnicodeSubscriptFunction(this, true));

      // Registers base2 through base36
      for (char base = 2; base <= 36; base++)
         new RadixFunction(this, base);

      // The loop above passes a char, which widens to RadixFunction's int parameter, so the names
      // come out as "base2" through "base36". Building each RadixFunction is enough because its
      // constructor calls register. The named forms below add a second name for a base the loop
      // already covers; "hex" and "base16", for example, both format in radix 16.
      new RadixFunction(this, 2, "binary");
      new RadixFunction(this, 3, "ternary");
      new RadixFunction(this, 3, "trinary");
      new RadixFunction(this, 4, "quaternary");
      new RadixFunction(this, 5, "quinary");
      new RadixFunction(this, 6, "senary");
      new RadixFunction(this, 6, "sexenary");
      new RadixFunction(this, 7, "septenary");
      new RadixFunction(this, 8, "octal");
      new RadixFunction(this, 8, "oct");
      new RadixFunction(this, 8, "octonary");
      new RadixFunction(this, 9, "nonary");
      new RadixFunction(this, 10, "decimal");
      new RadixFunction(this, 10, "denary");
      new RadixFunction(this, 11, "undenary");
      new RadixFunction(this, 12, "duodecimal");
      new RadixFunction(this, 12, "duodenary");
      new RadixFunction(this, 13, "tridecimal");
      new RadixFunction(this, 14, "quattuordecimal");
      new RadixFunction(this, 15, "quindecimal");
      new RadixFunction(this, 16, "hexadecimal");
      new RadixFunction(this, 16, "sexadecimal");
      new RadixFunction(this, 16, "hex");
      new RadixFunction(this, 17, "septendecimal");
      new RadixFunction(this, 18, "octodecimal");
      new RadixFunction(this, 19, "nonadecimal");
      new RadixFunction(this, 20, "vigesimal");

      // Base64Function is a separate closure; the radix loop stops at 36, so no RadixFunction
      // takes this name.
      register("base64", new Base64Function(this, true));

      //=========  Prime number functions ============

      register("factorial", new FactorialFunction(this, true));
      register("factorialRatio", new FactorialRatioFunction(this, true));
      register("factor", new FactorFunction(this, true));
      register("factorFlat", new FactorFlatFunction(this, true));
      register("nthPrime", new NthPrimeFunction(this, true));

      //===== Integer special functions ========

      register("modPow", new ModPowFunction(this, true));
      register("modDiv", new ModDivFunction(this, true));
      register("modInverse", new ModInverseFunction(this, true));
      register("approxLog2", new ApproxLog2Function(this, true));

      //===== Complex number and interval functions ======

      register("Re", new RealPartFunction(this, true));
      register("Im", new ImaginaryPartFunction(this, true));

      register("conjugate", new ConjugateFunction(this, true));

      //====== Hyperbolic functions =======

      register("sinh", new SinhFunction(this, null, null, true));
      // Each inverse hyperbolic closure is registered under both an arc- name and an a- name,
      // while each forward one gets a single name.
      ArcsinhFunction asinh = new ArcsinhFunction(this, null, null, true);
      register("arcsinh", asinh);
      register("asinh", asinh);
      register("csch", new CschFunction(this, null, null, true));
      ArccschFunction acsch = new ArccschFunction(this, null, null, true);
      register("arccsch", acsch);
      register("acsch", acsch);
      register("cosh", new CoshFunction(this, null, null, true));
      ArccoshFunction acosh = new ArccoshFunction(this, null, null, true);
      register("arccosh", acosh);
      register("acosh", acosh);
      register("sech", new SechFunction(this, null, null, true));
      ArcsechFunction asech = new ArcsechFunction(this, null, null, true);
      register("arcsech", asech);
      register("asech", asech);
      register("tanh", new TanhFunction(this, null, null, true));
      ArctanhFunction atanh = new ArctanhFunction(this, null, null, true);
      register("arctanh", atanh);
      register("atanh", atanh);
      register("coth", new CothFunction(this, null, null, true));
      ArccothFunction acoth = new ArccothFunction(this, null, null, true);
      register("arccoth", acoth);
      register("acoth", acoth);

      //======= Boolean-valued "is" functions and related =======

      register("isPrime", new IsPrimeFunction(this, true));
      register("isPositive", new IsPositiveFunction(this, true));
      register("isNegative", new IsNegativeFunction(this, true));
      register("isNegativeUnit", new IsSimpleUnitFunction(this, true));
      register("isReal", new IsRealFunction(this, true));
      register("isComplex", new IsComplexFunction(this, true));
      register("isStrongPseudoprime", new IsStrongPseudoprimeFunction(this, true));
      // CollapseIntervalsFunction is the only closure in this table built with false; every other
      // constructor call here passes true.
      register("collapseIntervals", new CollapseIntervalsFunction(this, false));

      register("partitionCount", new PartitionCountFunction(this, true));
      register("partitions", new PartitionsFunction(this, true));
      // partitionsCompact defaults its second argument (index 1) to FALSE.
      PartitionsCompactFunction pcf = new PartitionsCompactFunction(this, true);
      pcf.setParameterDefault(1, BooleanValues.FALSE);
      register("partitionsCompact",pcf);

      register("isInteger", new IsIntegerFunction(this, true));
      register("isRational", new IsRationalFunction(this, true));
      register("isUnit", new IsUnitFunction(this, true));
      register("isInterval", new IsIntervalFunction(this, true));

      register("isOperator", new IsOperatorFunction(this, true));
      register("getOperatorPrecedence", new GetOperatorPrecedenceFunction(this, true));
      register("getOperatorSymbol", new GetOperatorSymbolFunction(this, true));

      //======= Functions returning scalars from arrays =======

      register("sum", new SumFunction(this, true));
      register("sum", new SumWithEmptyValueFunction(this, true));

      register("product", new ProductFunction(this, true));
      register("product", new ProductWithEmptyValueFunction(this, true));

      // ======= Functions including combinatorics =========

      register("binomial", new BinomialFunction(this, true));
      register("permutationCount", new PermutationCountFunction(this, true));

      register("nextPrime", new NextPrimeFunction(this, true));
      register("previousPrime", new PreviousPrimeFunction(this, true));
      
      // "eulerPhi" and "eulerTotient" share one instance.
      EulerPhiFunction eulerPhi = new EulerPhiFunction(this, true);
      register("eulerPhi", eulerPhi);
      register("eulerTotient", eulerPhi);

      //=================

      DftFunction dft = new DftFunction(this, true);
      // DFT, InverseDFT, FFT and InverseFFT all default divFactor to -1 and direction to 1, so a
      // one-argument call such as FFT[x] behaves as FFT[x, -1, 1].
      dft.setParameterDefault(1, DimensionlessUnitValue.MINUS_ONE);
      dft.setParameterDefault(2, DimensionlessUnitValue.ONE);
      register("DFT", dft);

      InverseDftFunction inverseDft = new InverseDftFunction(this, true);
      inverseDft.setParameterDefault(1, DimensionlessUnitValue.MINUS_ONE);
      inverseDft.setParameterDefault(2, DimensionlessUnitValue.ONE);
      register("InverseDFT", inverseDft);
      // Both capitalizations point to one instance, as "InverseFFT" and "inverseFFT" do below.
      register("inverseDFT", inverseDft);

      FftFunction fft = new FftFunction(this, true);
      fft.setParameterDefault(1, DimensionlessUnitValue.MINUS_ONE);
      fft.setParameterDefault(2, DimensionlessUnitValue.ONE);
      register("FFT", fft);

      InverseFftFunction inverseFFT = new InverseFftFunction(this, true);
      inverseFFT.setParameterDefault(1, DimensionlessUnitValue.MINUS_ONE);
      inverseFFT.setParameterDefault(2, DimensionlessUnitValue.ONE);
      register("InverseFFT", inverseFFT);
      register("inverseFFT", inverseFFT);
      
      register("autocorrelationFFT", new AutocorrelationFftFunction(this, true));
      // cyclicAutocorrelationFFT needs no defaults because it passes the pair -1, 1 to Fourier
      // itself.
      register("cyclicAutocorrelationFFT", new CyclicAutocorrelationFftFunction(this, true));      

      // signum lets conversion errors from asUnit propagate, while realSignum turns them, and any
      // sign that is not long-valued, into UndefinedValue.
      register("signum", new SignumFunction(this, true));
      
      register("realSignum", new RealSignumFunction(this, true));

      //======================

      register("bitOr", new BitOrFunction(this, true));
      // bitAnd, bitOr and bitXor are two-argument closures and bitNot is elementwise. Each
      // converts its arguments with asNumber and reports a ConformalityError as an
      // ArgumentException.
      register("bitAnd", new BitAndFunction(this, true));
      register("bitXor", new BitXorFunction(this, true));
      register("bitNot", new BitNotFunction(this, true));
      register("bitNor", new BitNorFunction(this, true));
      register("bitNand", new BitNandFunction(this, true));

      register("binaryToGray", new BinaryToGrayFunction(this, true));
      register("grayToBinary", new GrayToBinaryFunction(this, true));

      register("divideAndRemainder", new DivideAndRemainderFunction(this, true));

      register("shiftLeft", new ShiftLeftFunction(this, true));
      register("shiftRight", new ShiftRightFunction(this, true));
      register("setBit", new SetBitFunction(this, true));
      register("clearBit", new ClearBitFunction(this, true));
      register("flipBit", new FlipBitFunction(this, true));
      register("rotateLeft", new RotateLeftFunction(this, true));
      register("rotateRight", new RotateRightFunction(this, true));
      register("getLowestSetBit", new GetLowestSetBitFunction(this, true));

      //=========

      register("integerDigits", new IntegerDigitsFunction(this, true));
      register("integerDigits", new IntegerDigitsInBaseFunction(this, true));
      register("toRational", new ToRationalFunction(this, true));
      register("clamp", new ClampFunction(this, true));

      //======

      register("primes", new PrimesFunction(this, true));
      // Three closures share the name "primes": PrimesFunction, PrimesFromFunction and
      // PrimesInRangeFunction.
      register("primes", new PrimesFromFunction(this, true));
      register("primes", new PrimesInRangeFunction(this, true));

      //=============

      register("sinc", new SincFunction(this, radianName, null, true));

      register("digitLength", new DigitLengthFunction(this, true));

      // The arithmetic operations are also reachable as named functions: negate, mul, add, divide,
      // subtract and power.
      register("negate", new NegateFunction(this, true));
      register("mul", new MulFunction(this, true));
      register("add", new AddFunction(this, true));
      register("divide", new DivideFunction(this, true));
      register("subtract", new SubtractFunction(this, true));
      register("power", new PowerFunction(this, true));
   }

   /**
    * Caches the radian unit on the first call. Later calls return at once and ignore env, so the
    * first Environment seen supplies the unit. If the lookup gives null, the field stays null and
    * the next call looks it up again.
    */
   private void loadRadianUnit(Environment env) {
      if ( radianUnit != null )
         return;
      else
         radianUnit = env.getUnitManager().getUnit(radianName);
   }

   /**
    * Returns the digits of a non-negative n in the given base as dimensionless ints, most
    * significant first. For example, 10 in base 2 gives "1010" and then [1, 0, 1, 0]; 255 in base
    * 16 gives "ff" and then [15, 15]; 0 gives [0].
    */
   public static IndexedExpressionList integerDigits(CalriraNumber n, int base) throws AbstractRationalException, IntervalOverlapException, ArgumentException {
      // Zero passes this test; a negative n goes straight to the ArgumentException in the else
      // branch.
      if (IntervalSupport.compare(n, ConstantReal.ZERO) >= 0) {
         String str;
         // Integer.toString only takes an int, so a value that does not fit is converted to a
         // BigInteger and formatted by NumberFormatter.toRadixString.
         if (n.fitsInt()) {
            // Integer.toString emits lower-case letters for digits above 9 and falls back to radix
            // 10 if base is outside 2 to 36.
            str = Integer.toString(n.intValue(), base);
         } else {
            BigInteger b = n.toBigInteger();
            str = NumberFormatter.toRadixString(b, base);
         }

         final int len = str.length();
         // The array is sized to the digit count, one child per character.
         final ArrayExpression result = new ArrayExpression(len);

         final int CHAR_0 = '0';
         final int CHAR_9 = '9';
         final int CHAR_a = 'a';
         for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            // A character above '9' is read as a lower-case letter: 'a' gives 10, 'f' gives 15 and
            // 'z' gives 35. Anything else is a plain decimal digit, so '7' gives 7.
            if (c > CHAR_9)
               result.addChild(DimensionlessUnitValue.ofInt(c - CHAR_a + 10));
            else
               result.addChild(DimensionlessUnitValue.ofInt(c - CHAR_0));
         }

         return result;
      } else {
         // The exception is created with null in place of an expression.
         throw new ArgumentException("Argument to integerDigits[x] must be a non-negative, dimensionless integer.", null);
      }
   }

   /**
    * Returns true if the passed in expression is an operator.
    */
   public static boolean isOperator(Expression e) {
      // instanceof is false for null, so a null e gives false.
      if (e instanceof Operator)
         return true;

      return false;
   }

   /**
    * Returns the precedence of an operator as an integer value.
    * @param e the passed in expression
    * @return the operator's precedence, or UndefinedValue.INSTANCE if e is
    * not an operator.
    */
   public static Expression getOperatorPrecedence(Expression e) {
      // A non-operator gets UndefinedValue instead of an exception, so the script can test the
      // result.
      if (e instanceof Operator) {
         return DimensionlessUnitValue.ofInt(((Operator) e).getPrecedence());
      }

      return UndefinedValue.INSTANCE;
   }

   /**
    * Returns the symbol of an operator as a string.
    * @param e the passed in expression
    * @return the operator's symbol as a string, or UndefinedValue.INSTANCE
    * if e is not an operator.
    */
   public static Expression getOperatorSymbol(Expression e) {
      // As with the precedence lookup, a non-operator gets UndefinedValue instead of an error.
      if (e instanceof Operator) {
         return new StringConstant(((Operator) e).getSymbol());
      }

      return UndefinedValue.INSTANCE;
   }

   /**
    * Formats a dimensionless integer as a string in one fixed base. applyElement handles one
    * element at a time, and each instance registers itself with its owner during construction, so
    * callers only need to call new.
    */
   private static class RadixFunction extends ElementwiseFunction {
      /**
       * Numeric naming: base 16 registers as "base16".
       */
      public RadixFunction(final MathFunctionSource owner, final int base) {
         super(true);
         this.owner = owner;
         this.base = base;
         baseName = "base" + base;
         owner.register(baseName, this);
      }
      /**
       * Named form: the caller chooses the registered name, e.g. "hex" for base 16.
       */
      public RadixFunction(final MathFunctionSource owner, final int base, final String name) {
         super(true);
         this.owner = owner;
         this.base = base;
         baseName = name;
         owner.register(baseName, this);
      }

      public boolean isLazy() { return true; }

      protected Expression applyElement(final Environment env, final Expression element) throws ExpressionException {
         // Anything that is not a UnitExpression is rejected before its unit is read.
         if (! (element instanceof UnitExpression)) {
            throw new ArgumentException("Argument to " + baseName + "[num] should be integer.", element);
         }
         final Unit u = ((UnitExpression) element).getUnit();
         // Both a value with a dimension, such as a length, and a non-integer scale such as 2.5
         // fail here. The message uses baseName, so it names this instance's registered name, such
         // as "hex".
         if ((!UnitMath.isDimensionless(u)) || (! u.getScale().isInteger())) {
            throw new ArgumentException("Argument to " + baseName + "[num] must be a dimensionless integer.", element);
         }
         // The integer scale is cast to CalriraNumber, and toStringRadix formats it with this
         // instance's base.
         return new StringConstant(((CalriraNumber) u.getScale()).toStringRadix(base));
      }
      /**
       * Fixed at construction: 2 through 36 from the loop, or the base given with a named form.
       */
      private int base;
      /**
       * Serves both as the name registered with the owner and as the label in error messages.
       */
      private String baseName;
      private final MathFunctionSource owner;
   }
}
