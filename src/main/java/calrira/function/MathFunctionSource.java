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
 * Function table for the math builtins. Every function is built and registered in the constructor.
 * Several names are bound to more than one class, so one name can lead to different
 * implementations.
 */
public class MathFunctionSource extends FunctionTable {

   /**
    * Cached result of looking up radianName. It stays null until loadRadianUnit runs with an
    * environment.
    */
   private Unit radianUnit = null;
   private static final String radianName = "radian";

   public MathFunctionSource() {
      super("MathFunctionSource");
      try {
         registerFunctions();
      } catch (ExpressionException | AbstractRationalException e) {
         // The closures' constructors declare these; none throws while registering.
         throw new IllegalStateException(e);
      }
   }

   /**
    * Several names get two or three registrations with different classes: log, floor, ceil, round,
    * gcd, lcm, sum, product, integerDigits and primes. The table must keep more than one function
    * per name for every one of them to be reachable.
    */
   private void registerFunctions() throws ExpressionException, AbstractRationalException {
      //=======  Trig functions ========

      SinFunction sin = new SinFunction(this, radianName, null, true);
      // Forward trig functions pass radianName as the angleUnit argument and null as the name.
      register("sin", sin);
      register("sine", sin);
      AoClosure2 csc = new AoClosure2(this, radianName, null, true);
      register("csc", csc);
      register("cosecant", csc);
      AoClosure3 cos = new AoClosure3(this, radianName, null, true);
      register("cos", cos);
      register("cosine", cos);
      AoClosure4 sec = new AoClosure4(this, radianName, null, true);
      register("sec", sec);
      register("secant", sec);
      TanFunction tan = new TanFunction(this, radianName, null, true);
      register("tan", tan);
      register("tangent", tan);
      CotFunction cot = new CotFunction(this, radianName, null, true);
      register("cot", cot);
      register("cotangent", cot);

      // The inverse functions take null in the first string position and radianName in the second,
      // the reverse of sin through cot above.
      ArcsinFunction asin = new ArcsinFunction(this, null, radianName, true);
      register("asin", asin);
      register("arcsin", asin);
      AoClosure8 arccsc = new AoClosure8(this, null, radianName, true);
      register("arccsc", arccsc);
      AoClosure9 acos = new AoClosure9(this, null, radianName, true);
      register("acos", acos);
      register("arccos", acos);
      ArcsecFunction arcsec = new ArcsecFunction(this, null, radianName, true);
      register("arcsec", arcsec);
      AoClosure11 atan = new AoClosure11(this, null, radianName, true);
      register("atan", atan);
      register("arctan", atan);
      AoClosure12 arccot = new AoClosure12(this, null, radianName, true);
      register("arccot", arccot);

      register("ln", new AoClosure13(this, null, null, true));
      register("exp", new AoClosure14(this, null, null, true));
      register("log", new AoClosure15(this, null, null, true));
      register("log", new AoClosure16(this, true));

      ArcTangent2Function atan2Function = new ArcTangent2Function();
      // After this, atan and arctan each map to both AoClosure11 and ArcTangent2Function.
      register("atan", atan2Function);
      register("arctan", atan2Function);

      //========= Other stuff ========

      AoClosure17 inv = new AoClosure17(this, true);
      register("inv", inv);
      register("recip", inv);
      register("reciprocal", inv);

      register("floor", new AoClosure18(this, true));
      register("floor", new AoClosure19(this, true));

      AoClosure20 ceil = new AoClosure20(this, true);
      register("ceil", ceil);
      register("ceiling", ceil);
      register("ceil", new AoClosure21(this, true));

      register("round", new AoClosure22(this, true));
      register("round", new AoClosure23(this, true));

      register("gcd", new AoClosure24(this, true));
      register("gcd", new AoClosure25(this, true));

      register("lcm", new AoClosure26(this, true));
      register("lcm", new AoClosure27(this, true));

      AoClosure28 intPart = new AoClosure28(this, true);
      register("int", intPart);
      register("truncate", intPart);
      register("trunc", intPart);

      register("sqrt", new AoClosure29(this, true));

      register("sqrtNearestInteger", new AoClosure30(this, true));

      register("base", new AoClosure31(this, true));
      register("JacobiSymbol", new AoClosure32(this, true));

      //=======  Absolute value and such functions ========

      register("abs", new AoClosure33(this, true));
      register("magnitude", new AoClosure34(this, true));
      register("hypotenuse", new AoClosure35(this, true));
      register("arg", new AoClosure36(this, true));
      register("mignitude", new AoClosure37(this, true));

      //=======  Intervals, greatest, least terms of expressions ========

      register("infimum", new AoClosure38(this, true));
      register("supremum", new AoClosure39(this, true));
      register("mainValue", new AoClosure40(this, true));

      NumeratorFunction nf = new NumeratorFunction(this, true);
      // The two trailing argument positions, 1 and 2, default to true. numerator, denominator and
      // numeratorDenominator are all set up the same way.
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

      // Each RadixFunction registers itself in its constructor, so the objects are not kept. In
      // the loop above, the char counter is widened to int for the constructor, so the names come
      // out as base2 through base36 rather than with a character appended. The aliases below add
      // second names for bases the loop already covers, for example hex for 16.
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

      // base64 is a separate Base64Function, because the RadixFunction loop stops at 36.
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
      ArcsinhFunction asinh = new ArcsinhFunction(this, null, null, true);
      register("arcsinh", asinh);
      register("asinh", asinh);
      register("csch", new CschFunction(this, null, null, true));
      LogOneMinusSquareFunction acsch = new LogOneMinusSquareFunction(this, null, null, true);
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
      LogOneMinusSquareAltFunction acoth = new LogOneMinusSquareAltFunction(this, null, null, true);
      register("arccoth", acoth);
      register("acoth", acoth);

      //======= Boolean-valued "is" functions and related =======

      register("isPrime", new IsPrimeFunction(this, true));
      register("isPositive", new IsPositiveFunction(this, true));
      register("isNegative", new IsNegativeFunction(this, true));
      register("isNegativeUnit", new IsSimpleUnitFunction(this, true));
      register("isReal", new AoClosure75(this, true));
      register("isComplex", new AoClosure76(this, true));
      register("isStrongPseudoprime", new AoClosure77(this, true));
      register("collapseIntervals", new AoClosure78(this, false));

      register("partitionCount", new AoClosure79(this, true));
      register("partitions", new AoClosure80(this, true));
      AoClosure81 pcf = new AoClosure81(this, true);
      // partitionsCompact defaults argument position 1 to false, unlike the true defaults given to
      // numerator and denominator.
      pcf.setParameterDefault(1, BooleanValues.FALSE);
      register("partitionsCompact",pcf);

      register("isInteger", new AoClosure82(this, true));
      register("isRational", new AoClosure83(this, true));
      register("isUnit", new AoClosure84(this, true));
      register("isInterval", new AoClosure85(this, true));

      register("isOperator", new AoClosure86(this, true));
      register("getOperatorPrecedence", new AoClosure87(this, true));
      register("getOperatorSymbol", new AoClosure88(this, true));

      //======= Functions returning scalars from arrays =======

      register("sum", new AoClosure89(this, true));
      register("sum", new AoClosure90(this, true));

      register("product", new AoClosure91(this, true));
      register("product", new AoClosure92(this, true));

      // ======= Functions including combinatorics =========

      register("binomial", new AoClosure93(this, true));
      register("permutationCount", new AoClosure94(this, true));

      register("nextPrime", new AoClosure95(this, true));
      register("previousPrime", new AoClosure96(this, true));
      
      AoClosure97 eulerPhi = new AoClosure97(this, true);
      register("eulerPhi", eulerPhi);
      register("eulerTotient", eulerPhi);

      //=================

      AoClosure98 dft = new AoClosure98(this, true);
      // divFactor defaults to -1 and direction to 1 for DFT, FFT and their inverses.
      // CyclicAutocorrelationFftFunction passes the same pair explicitly.
      dft.setParameterDefault(1, DimensionlessUnitValue.MINUS_ONE);
      dft.setParameterDefault(2, DimensionlessUnitValue.ONE);
      register("DFT", dft);

      AoClosure99 inverseDft = new AoClosure99(this, true);
      inverseDft.setParameterDefault(1, DimensionlessUnitValue.MINUS_ONE);
      inverseDft.setParameterDefault(2, DimensionlessUnitValue.ONE);
      register("InverseDFT", inverseDft);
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
      register("cyclicAutocorrelationFFT", new CyclicAutocorrelationFftFunction(this, true));      

      register("signum", new SignumFunction(this, true));
      
      register("realSignum", new RealSignumFunction(this, true));

      //======================

      register("bitOr", new BitOrFunction(this, true));
      register("bitAnd", new BitAndFunction(this, true));
      register("bitXor", new BitXorFunction(this, true));
      register("bitNot", new BitNotFunction(this, true));
      register("bitNor", new AoClosure110(this, true));
      register("bitNand", new AoClosure111(this, true));

      register("binaryToGray", new AoClosure112(this, true));
      register("grayToBinary", new AoClosure113(this, true));

      register("divideAndRemainder", new AoClosure114(this, true));

      register("shiftLeft", new AoClosure115(this, true));
      register("shiftRight", new AoClosure116(this, true));
      register("setBit", new AoClosure117(this, true));
      register("clearBit", new AoClosure118(this, true));
      register("flipBit", new AoClosure119(this, true));
      register("rotateLeft", new AoClosure120(this, true));
      register("rotateRight", new AoClosure121(this, true));
      register("getLowestSetBit", new AoClosure122(this, true));

      //=========

      register("integerDigits", new AoClosure123(this, true));
      register("integerDigits", new AoClosure124(this, true));
      register("toRational", new AoClosure125(this, true));
      register("clamp", new AoClosure126(this, true));

      //======

      register("primes", new AoClosure127(this, true));
      register("primes", new AoClosure128(this, true));
      register("primes", new AoClosure129(this, true));

      //=============

      register("sinc", new AoClosure130(this, radianName, null, true));

      register("digitLength", new AoClosure131(this, true));

      register("negate", new AoClosure132(this, true));
      register("mul", new AoClosure133(this, true));
      register("add", new AoClosure134(this, true));
      register("divide", new AoClosure135(this, true));
      register("subtract", new AoClosure136(this, true));
      register("power", new AoClosure137(this, true));
   }

   /**
    * Looks up the radian unit at most once while the lookup succeeds. If the unit manager returns
    * null, the lookup is repeated on the next call.
    */
   private void loadRadianUnit(Environment env) {
      if ( radianUnit != null )
         return;
      else
         radianUnit = env.getUnitManager().getUnit(radianName);
   }

   /**
    * Returns the digits of a non-negative integer n in the given base, most significant first.
    * Values that fit an int go through Integer.toString, and larger ones go through
    * NumberFormatter.toRadixString. Example: n = 255 with base 16 gives "ff" and the list [15,
    * 15]; n = 0 gives [0]. A negative n throws ArgumentException.
    */
   public static IndexedExpressionList integerDigits(CalriraNumber n, int base) throws AbstractRationalException, IntervalOverlapException, ArgumentException {
      if (IntervalSupport.compare(n, ConstantReal.ZERO) >= 0) {
         String str;
         if (n.fitsInt()) {
            str = Integer.toString(n.intValue(), base);
         } else {
            BigInteger b = n.toBigInteger();
            str = NumberFormatter.toRadixString(b, base);
         }

         final int len = str.length();
         final ArrayExpression result = new ArrayExpression(len);

         final int CHAR_0 = '0';
         final int CHAR_9 = '9';
         final int CHAR_a = 'a';
         for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            // Characters above '9' are read as lowercase letters, with 'a' = 10 through 'z' = 35,
            // which is how Integer.toString writes digits for radices above 10.
            if (c > CHAR_9)
               result.addChild(DimensionlessUnitValue.ofInt(c - CHAR_a + 10));
            else
               result.addChild(DimensionlessUnitValue.ofInt(c - CHAR_0));
         }

         return result;
      } else {
         throw new ArgumentException("Argument to integerDigits[x] must be a non-negative, dimensionless integer.", null);
      }
   }

   /**
    * Returns true if the passed in expression is an operator.
    */
   public static boolean isOperator(Expression e) {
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
      if (e instanceof Operator) {
         return new StringConstant(((Operator) e).getSymbol());
      }

      return UndefinedValue.INSTANCE;
   }

   /**
    * Converts a dimensionless real number to a string in a fixed base. The constructor registers
    * the instance under baseName, which is either "base" followed by the decimal base or the given
    * alias.
    */
   private static class RadixFunction extends ElementwiseFunction {
      public RadixFunction(final MathFunctionSource owner, final int base) {
         super(true);
         this.owner = owner;
         this.base = base;
         baseName = "base" + base;
         owner.register(baseName, this);
      }
      public RadixFunction(final MathFunctionSource owner, final int base, final String name) {
         super(true);
         this.owner = owner;
         this.base = base;
         baseName = name;
         owner.register(baseName, this);
      }

      public boolean isLazy() { return true; }

      protected Expression applyElement(final Environment env, final Expression element) throws ExpressionException {
         if (! (element instanceof UnitExpression)) {
            throw new ArgumentException("Argument to " + baseName + "[num] should be integer.", element);
         }
         final Unit u = ((UnitExpression) element).getUnit();
         // Only dimensionless units with a real scale reach the cast below. A complex scale or a
         // unit with dimensions is rejected with the same message.
         if ((!UnitMath.isDimensionless(u)) || (! u.getScale().isInteger())) {
            throw new ArgumentException("Argument to " + baseName + "[num] must be a dimensionless integer.", element);
         }
         return new StringConstant(((CalriraNumber) u.getScale()).toStringRadix(base));
      }
      private int base;
      private String baseName;
      private final MathFunctionSource owner;
   }
}
