/*
 * Builds the one table of built-in functions for the expression language, and holds the static
 * helpers those functions share. When the class initializes its public instance field, the private
 * constructor runs registerFunctions once. That call binds each name to a closure object: some
 * names get several closures, and some closures get several names. The as* helpers turn an
 * Expression that holds a unit into Java numbers, units or byte arrays, and throw for anything
 * else. The random helpers draw uniform values from one static Random, and the four format helpers
 * divide a quantity by a unit and render it as text, recursing over enumerable input.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.ConstantReal;
import calrira.core.CalriraNumber;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.core.RationalNumber;
import calrira.core.Real;
import calrira.errors.ConformalityError;
import calrira.errors.DimensionException;
import calrira.errors.NotRealException;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.DimensionMismatchException;
import calrira.expr.DimensionlessUnitValue;
import calrira.expr.DivisionByZeroException;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionIterator;
import calrira.expr.IndexedExpressionList;
import calrira.expr.InvalidChildException;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;
import calrira.expr.UndefinedValue;
import calrira.expr.UnitExpression;
import calrira.expr.UnitValue;
import calrira.java.ArrayWrapper;
import calrira.security.SecurityHelper;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Random;

public class BuiltinFunctions extends FunctionTable
{

    /**
     * Used by randomInt and randomBigInteger, and reachable from the rest of the package through
     * default access. java.util.Random can be called from several threads at once, though all
     * callers then share and contend for one seed.
     */
    static final Random random = new Random(); /* For randomInt */

    /**
     * Charset name passed to String.getBytes in asByteArray; Java accepts UTF8 as an alias for
     * UTF-8.
     */
    private static final String charsetName = "UTF8";
    /**
     * Default for the parameter at index 1 of URLEncode, URLDecode, stringToBytes and
     * bytesToString. It must be declared above instance: static fields initialize in textual
     * order, and the constructor that instance triggers reads this field. Declared later, it would
     * still be null when those defaults are set.
     */
    private static final StringExpression utf8Constant = new StringConstant("UTF8");

    /**
     * Private, so the static instance field is the only table ever built.
     */
    private BuiltinFunctions()
    {
        // Names the table before any function is added to it.
        super("BuiltinFunctionSource");
        // Filling the table inside the constructor means it is complete before instance is
        // published. Wrapping the checked exceptions in IllegalStateException makes any failure
        // abort class initialization rather than leave a partly filled table.
        try {
            registerFunctions();
        } catch (ExpressionException | AbstractRationalException e) {
            // The closures' constructors declare these; none throws while registering.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The single instance of this.
     */    
    public static final FunctionTable instance = new BuiltinFunctions();

    /**
     * Register all the built-in functions and methods (functions that are called with 'theobject.functionname(args)' syntax)
     */
    private void registerFunctions() throws ExpressionException, AbstractRationalException
    {
        //================ Input/Output ==================
        register("input", new InputFunction(this, false));
        // The same name is registered a second time with a different closure class. This pattern
        // recurs below for println, regex, subst, select, sort, parseInt, min, max, first, last,
        // format, formatTable and others.
        register("input", new InputPrompt(this, false));
        register("readStdin", new ReadStdinFunction(this, false));
        register("print", new PrintFunction(this, false));
        register("println", new PrintlnFunction(this, false));
        register("println", new PrintlnNoArgFunction(this, false));

        //================ Strings ==================
        register("length",new LengthFunction(this, true));
        register("lengthRaw",new LengthRawFunction(this, true));
        // One ArgsFunction object serves both array and toArray. Aliasing through a shared local
        // recurs for rand, uppercase, lowercase, formatFixed, the substring names, the child
        // accessors and nth0.
        final ArgsFunction argsFunction = new ArgsFunction(this, true);
        register("array", argsFunction);
        register("toArray", argsFunction);
        register("toSet", new ToSetFunction(this, true));
        register("toDict", new ToDictFunction(this, true));
        register("regex", new RegexNoOptionsFunction(this, true));
        register("regex", new RegexFunction(this, true));
        register("subst", new SubstFunction(this, true));
        register("subst", new SubstWithOptionsFunction(this, true));
        register("split", new SplitFunction(this, true));
        register("splitLines", new SplitLinesFunction(this, true));
        register("join", new JoinFunction(this, true));
        register("joinln", new JoinlnFunction(this, true));
        register("joinstr", new JoinstrFunction(this, true));
        register("select", new SelectTwoArgFunction(this, false));
        register("select", new SelectWithDataFunction(this, false));
        register("enumerate", new EnumerateFunction(this, false));
        register("keys", new KeysFunction(this, false));
        register("sort", new SortFunction(this, false));
        register("sort", new SortWithOrdererFunction(this, false));
        register("sort", new SortWithOrdererAndDataFunction(this, false));
        register("reverse", new ReverseFunction(this, false));

        register("byColumn", new ByColumnFunction(this, false));
        register("byColumns", new ByColumnsFunction(this, false));
        register("byLength", new ByLengthFunction(this, false));


        //================ Numerical stuff ==================
        final RandomFunction randomFunction = new RandomFunction(this, false);
        // random and rand share this closure. Lines below also give both names a shared
        // RandomInRangeFunction, so each name ends up with two closures.
        register("random", randomFunction);
        register("rand", randomFunction);

        register("randomBits", new RandomBitsFunction(this, false));
        register("randomBytes", new RandomBytesFunction(this, false));

        RandomInRangeFunction rrf = new RandomInRangeFunction(this, false);
        // The second closure for random and rand is registered under the same two names, in the
        // same order as the first.
        register("random", rrf);
        register("rand", rrf);

        register("randomFloat", new RandomFloatFunction(this, false));
        register("randomGaussian", new RandomGaussianFunction(this, false));
        // Registered beside the other random functions; the shown code does not link it to the
        // static random field.
        register("randomSeed", new RandomSeedFunction(this, false));

        register("bitLength", new BitLengthFunction(this, true));
        register("getBit", new GetBitFunction(this, true));
        register("getBitBool", new GetBitBoolFunction(this, true));

        //================ New format functions ==================
        register("oldToString", new OldToStringFunction(this, false));
        // oldToString and newToString each get a plain closure and a radix closure.
        register("oldToString", new OldToStringRadixFunction(this, false));
        register("newToString", new NewToStringFunction(this, false));
        register("newToString", new NewToStringRadixFunction(this, false));
        register("flatten", new FlattenFunction(this, false));

        //================ Units ==================
        register("units", new UnitsFunction(this, false));
        // units and unitsWithValues each get a second closure whose class name points to a
        // dimension argument.
        register("units", new UnitsOfDimensionFunction(this, false));
        register("unitsWithValues", new UnitsWithValuesFunction(this, false));
        register("unitsWithValues", new UnitsWithValuesOfDimensionFunction(this, false));

        register("dimensions", new DimensionsFunction(this, false));

        register("dimensionsWithValues", new DimensionsWithValuesFunction(this, false));
        register("unit", new UnitFunction(this, false));

        //================ String functions for unicode ==================
        register("char", new CharFunction(this, true));
        register("chars", new CharsFunction(this, true));
        register("charsRaw", new CharsRawFunction(this, true));
        register("charList", new CharListFunction(this, true));
        final UppercaseFunction uc = new UppercaseFunction(this, true);
        // uc and uppercase share one closure, and lc and lowercase share the next.
        register("uc", uc);
        register("uppercase", uc);
        final LowercaseFunction lc = new LowercaseFunction(this, true);
        register("lc", lc);
        register("lowercase", lc);
        register("charName", new CharNameFunction(this, true));
        register("charNames", new CharNamesFunction(this, true));
        register("charBlock", new CharBlockFunction(this, true));
        register("charBlocks", new CharBlocksFunction(this, true));
        register("charCategoryShort", new CharCategoryShortFunction(this, true));
        register("charCategoriesShort", new CharCategoriesShortFunction(this, true));
        register("charCategoryLong", new CharCategoryLongFunction(this, true));
        register("charCategoriesLong", new CharCategoriesLongFunction(this, true));

        //================ Number format functions ==================
        register("setPrecision", new SetPrecisionFunction(this, false));
        register("getPrecision", new GetPrecisionFunction(this, false));

        register("format", new FormatFunction(this, true));
        register("formatSig", new FormatSigFunction(this, true));
        register("formatSci", new FormatSciFunction(this, true));
        register("formatEng", new FormatEngFunction(this, true));
        final FormatFixFunction formatFix = new FormatFixFunction(this, true);
        // formatFix and formatFixed name the same closure.
        register("formatFix", formatFix);
        register("formatFixed", formatFix);

        //================ Substrings ==================
        final SubstrLenRawFunction substrLenRawFunction = new SubstrLenRawFunction(this, true);
        // Every substring function below is registered under a short name and a long name sharing
        // one object, so a change to one closure affects both spellings.
        register("substrLenRaw", substrLenRawFunction);
        register("substringLenRaw", substrLenRawFunction);

        final SubstrLenFunction substrLenFunction = new SubstrLenFunction(this, true);
        register("substrLen", substrLenFunction);
        register("substringLen", substrLenFunction);

        final SubstrFunction substrFunction = new SubstrFunction(this, true);
        register("substr", substrFunction);
        register("substring", substrFunction);

        final SubstrRawFunction substrRawFunction = new SubstrRawFunction(this, true);
        register("substrRaw", substrRawFunction);
        register("substringRaw", substrRawFunction);
        // dict and exit sit among the substring group, but they are single registrations with no
        // alias.
        register("dict", new DictFunction(this, false));

        register("exit", new ExitFunction(this, false));

        //================ String manipulation ==================
        register("trim", new TrimFunction(this, true));


        //================ Numeric ops ==================
        register("parseInt", new ParseIntFunction(this, true));
        // parseInt, editDistanceDamerau, min and max each get a second closure class.
        register("parseInt", new ParseIntWithBaseFunction(this, true));
        register("editDistance", new EditDistanceFunction(this, true));
        register("editDistanceDamerau", new EditDistanceDamerauFunction(this, true));
        register("editDistanceDamerau", new EditDistanceDamerauCostsFunction(this, true));
        register("min", new MinFunction(this, false));
        register("min", new MinSingleArgFunction(this, false));
        register("max", new MaxFunction(this, false));
        register("max", new MaxSingleArgFunction(this, false));
        // minmax has only the single-argument closure.
        register("minmax", new MinMaxSingleArgFunction(this, false));

        // Kept in a local, but registered under one name only.
        final MessageDigestFunction messageDigest = new MessageDigestFunction(this, true);
        register("messageDigest", messageDigest);
        register("messageDigestInt", new MessageDigestIntFunction(this, true));
        register("messageDigestBytes", new MessageDigestBytesFunction(this, true));


        //================ Semi-internal functions dealing with settings ==================
        register("setEngineering", new SetEngineeringFunction(this, false));
        register("setImaginarySymbol", new SetImaginarySymbolFunction(this, false));
        register("showApproximations", new SetShowApproximationsFunction(this, false));
        register("rationalAsFloat", new SetRationalAsFloatFunction(this, false));

        //=========== Info methods ==========
        register("structureEquals", new StructureEqualsFunction(this, false));
        register("type", new TypeFunction(this, true));

        //=========== Child/subspace methods ==========
        final ChildCountFunction childCountFunction = new ChildCountFunction(this, true);
        // Each child accessor is registered with and without a get prefix, sharing one closure.
        register("childCount", childCountFunction);
        register("getChildCount", childCountFunction);

        final ChildFunction childFunction = new ChildFunction(this, true);
        register("child", childFunction);
        register("getChild", childFunction);

        final ChildrenFunction childrenFunction = new ChildrenFunction(this, true);
        register("children", childrenFunction);
        register("getChildren", childrenFunction);

        final ChildTypesFunction childTypesFunction = new ChildTypesFunction(this, true);
        register("childTypes", childTypesFunction);
        register("getChildTypes", childTypesFunction);

        final ChildrenWithTypesFunction childrenWithTypesFunction = new ChildrenWithTypesFunction(this, true);
        register("childrenWithTypes", childrenWithTypesFunction);
        register("getChildrenWithTypes", childrenWithTypesFunction);

        //=========== Partially exposing expressions
        register("constructExpression", new ConstructExpressionFunction(this, true));

        // The string search functions pair a base closure with an -At or -From variant under the
        // same name.
        register("left", new LeftFunction(this, true));
        register("right", new RightFunction(this, true));
        register("startsWith", new StartsWithFunction(this, true));
        register("startsWith", new StartsWithAtFunction(this, true));
        register("endsWith", new EndsWithFunction(this, true));
        register("indexOf", new IndexOfFunction(this, true));
        register("indexOf", new IndexOfFromFunction(this, true));
        register("lastIndexOf", new LastIndexOfFunction(this, true));
        register("lastIndexOf", new LastIndexOfFromFunction(this, true));
        register("indexOfRaw", new IndexOfRawFunction(this, true));
        register("indexOfRaw", new IndexOfRawFromFunction(this, true));
        register("expressionContains", new ExpressionContainsFunction(this, true));
        register("freeOf", new FreeOfFunction(this, true));
        register("substituteExpression", new SubstituteExpressionFunction(this, true));
        register("showUndefinedSymbols", new ShowUndefinedSymbolsFunction(this, false));
        register("transformExpression", new TransformExpressionFunction(this, false));
        register("transformExpressionTrace", new TransformExpressionTraceFunction(this, false));
        register("transformExpressionDebug", new TransformExpressionDebugFunction(this, false));
        // Each transformExpression name gets a second closure that takes rulesets, registered
        // after the plain three.
        register("transformExpression", new TransformExpressionWithRulesetsFunction(this, false));
        register("transformExpressionTrace", new TransformExpressionTraceWithRulesetsFunction(this, false));
        register("transformExpressionDebug", new TransformExpressionDebugWithRulesetsFunction(this, false));
        register("symbolicMode", new SymbolicModeFunction(this, false));
        register("isConstant", new IsConstantFunction(this, false));
        register("parseToExpression", new ParseToExpressionFunction(this, false));
        // CalriraGeneration is bound to ZeroLongFunction.
        register("CalriraVersion", new VersionFunction(this, false));
        register("CalriraGeneration", new ZeroLongFunction(this, false));
        register("deepCopy", new DeepCopyFunction(this, false));
        register("showDimensionName", new ShowDimensionNameFunction(this, false));
        register("setDimensionNameDelimiters", new SetDimensionNameDelimitersFunction(this, true));
        register("functions", new FunctionsFunction(this, false));
        register("rawFunctions", new FunctionListFunction(this, false));
        register("isDefined", new IsDefinedFunction(this, false));
        register("isVariableDefined", new IsVariableDefinedFunction(this, false));
        register("sleep", new SleepFunction(this, false));
        register("methods", new MethodsFunction(this, false));
        register("getSymbols", new GetSymbolsFunction(this, false));
        register("getSymbolsAsSymbols", new GetSymbolsAsSymbolsFunction(this, false));
        register("getSymbolsByComplexity", new GetSymbolsByComplexityFunction(this, false));
        register("getFunctionCalls", new GetFunctionCallsFunction(this, false));
        register("union", new UnionFunction(this, true));
        register("intersection", new IntersectionFunction(this, true));
        register("setsIntersect", new SetsIntersectFunction(this, true));
        register("setDifference", new SetDifferenceFunction(this, true));
        register("symmetricDifference", new SymmetricDifferenceFunction(this, true));
        register("isSubset", new IsSubsetFunction(this, true));
        register("isProperSubset", new IsProperSubsetFunction(this, true));
        final UrlEncodeFunction urlEncodeFunction = new UrlEncodeFunction(this, true);
        // The default is set before register, so the closure already carries it when it enters the
        // table. All four UTF8 defaults are the one shared utf8Constant object.
        urlEncodeFunction.setParameterDefault(1, utf8Constant);
        register("URLEncode", urlEncodeFunction);
        final UrlDecodeFunction urlDecodeFunction = new UrlDecodeFunction(this, true);
        // URLDecode gets the same index-1 default as URLEncode.
        urlDecodeFunction.setParameterDefault(1, utf8Constant);
        register("URLDecode", urlDecodeFunction);
        register("repeat", new RepeatStringFunction(this, true));
        register("padLeft", new PadLeftFunction(this, true));
        register("padRight", new PadRightFunction(this, true));
        register("makeArray", new MakeArrayFunction(this, false));
        register("makeArray", new MakeArraySizedFunction(this, false));
        register("makeArray", new MakeArrayWithInitFunction(this, false));
        // toString is bound to FormatToStringFunction, separate from the format and format-pattern
        // closures.
        register("toString", new FormatToStringFunction(this, true));
        register("getBoundingBox", new GetBoundingBoxFunction(this, false));
        register("slice", new SliceFunction(this, true));
        register("sliceLength", new SliceLengthFunction(this, true));
        register("removeSlice", new RemoveSliceFunction(this, true));
        register("removeSliceLength", new RemoveSliceLengthFunction(this, true));
        register("chunks", new ChunksFunction(this, true));
        // chunks gets a second closure that takes a step.
        register("chunks", new ChunksWithStepFunction(this, true));
        register("hashCode", new HashCodeFunction(this, true));

        //=========== Map/Filter/Reduce etc
        register("map", new MapItemsFunction(this, true));
        register("mapList", new MapListFunction(this, true));
        // mapList, zip and makeArray each hold several closures; makeArray holds three.
        register("mapList", new MapListWithExtraArgFunction(this, true));
        register("getFunction", new GetFunctionByNameFunction(this, true));
        register("zip", new ZipFunction(this, false));
        register("zip", new ZipWithDefaultsFunction(this, false));
        register("unzip", new UnzipFunction(this, false));

        //=========== Testing functions....  ==================
        register("isArray", new IsArrayFunction(this, true));
        register("isDict", new IsDictFunction(this, true));
        register("isSet", new IsSetFunction(this, true));
        register("isDate", new IsDateFunction(this, true));
        register("isString", new IsStringFunction(this, true));
        register("isFunction", new IsFunctionFunction(this, true));
        register("isEnumerating", new IsEnumeratingFunction(this, true));

        //================ Miscellaneous ==================
        register("parseJSON", new ParseJsonFunction(this, true));
        register("toASCII", new StringToAscii(this, true));
        register("toASCIIHigh", new StringToAsciiHigh(this, true));
        // This is format's second registration; the first, FormatFunction, sits in the
        // number-format group above.
        register("format", new FormatWithPattern(this, true));
        register("formatters", new ExpressionFormatterList(this, true));
        register("expressionConstructors", new ExpressionConstructorList(this, true));
        register("inputForm", new FormatAsInput(this, true));
        register("inputFormUnicode", new FormatAsUnicodeInput(this, true));
        register("outputForm", new FormatAsOutput(this, true));
        register("remove", new RemoveFunction(this, false));
        register("remove", new RemoveWithDataFunction(this, false));
        register("getExponent", new UnitExponentOf(this, true));
        register("dimensionsToArray", new DimensionsOf(this, true));
        register("getScale", new ScaleOfNumber(this, true));
        register("graphemeList", new GraphemeListOfString(this, true));
        register("graphemeLength", new GraphemeLengthOfString(this, true));

        register("wordList", new WordListOfString(this, true));
        register("wordList", new WordListWithLanguage(this, true));
        register("sentenceList", new SentenceListOfString(this, true));
        register("sentenceList", new SentenceListWithLanguage(this, true));
        register("lineBreakList", new LineBreakListOfString(this, true));
        register("lineBreakList", new LineBreakListWithLanguage(this, true));

        register("reverseWords", new ReverseWordsOfString(this, true));

        final StringToBytes stringToBytesFunction = new StringToBytes(this, true);
        // stringToBytes and bytesToString default their index-1 parameter to utf8Constant,
        // matching the charset asByteArray uses.
        stringToBytesFunction.setParameterDefault(1, utf8Constant);
        register("stringToBytes", stringToBytesFunction);
        final BytesToString bytesToStringFunction = new BytesToString(this, true);
        bytesToStringFunction.setParameterDefault(1, utf8Constant);
        register("bytesToString", bytesToStringFunction);

        final NormalizeUnicode normalizeUnicodeFunction = new NormalizeUnicode(this, true);
        // normalizeUnicode gets its own StringConstant NFC as the default at index 1.
        normalizeUnicodeFunction.setParameterDefault(1, new StringConstant("NFC"));
        register("normalizeUnicode", normalizeUnicodeFunction);

        register("lexicalSort", new LexicalSortArray(this, false));
        register("lexicalSort", new LexicalSortWithLanguage(this, false));
        register("lexicalCompare", new CompareExpressions(this, false));
        // lexicalCompare is registered with CompareExpressions and then with
        // LexicalCompareFunction.
        register("lexicalCompare", new LexicalCompareFunction(this, false));

        register("rangeOf", new RangeOfFunction(this, false));

        //=============== First/rest functions  ================
        register("first", new FirstFunction(this, false));
        register("last", new LastFunction(this, false));
        register("rest", new RestFunction(this, false));
        register("rest", new RestFromFunction(this, false));
        register("grayCode", new GrayCodeSingleArgFunction(this, false));
        register("grayCode", new GrayCodeFunction(this, false));
        // first and last get their single-argument closures here, after rest and grayCode, adding
        // to the ones registered just above.
        register("first", new FirstSingleArgFunction(this, false));
        register("last", new LastSingleArgFunction(this, false));

        final NthFunction binaryNTh = new NthFunction(this, false);
        // nth and nth0 share one closure, while nth1 has its own class.
        register("nth", binaryNTh);
        register("nth0", binaryNTh);
        final Nth1Function nth1Function = new Nth1Function(this, false);
        register("nth1", nth1Function);
        final ConcatFunction concatFunction = new ConcatFunction(this, false);
        // concat is kept in a local but registered once.
        register("concat", concatFunction);

        //============== Text formatting ==================

        register("formatTable", new FormatTextFunction(this, false));
        final FormatTableFunction formatTable = new FormatTableFunction(this, false);
        // Indices 1 and 2 default to empty strings, index 3 to DimensionlessUnitValue.MINUS_ONE
        // and index 4 to a single space. Each call makes fresh StringConstant objects rather than
        // sharing them.
        formatTable.setParameterDefault(1, new StringConstant(""));
        formatTable.setParameterDefault(2, new StringConstant(""));
        formatTable.setParameterDefault(3, DimensionlessUnitValue.MINUS_ONE);
        formatTable.setParameterDefault(4, new StringConstant(" "));
        register("formatTable", formatTable);

        final FormatTableLinesFunction formatTableLines = new FormatTableLinesFunction(this, false);
        // formatTableLines repeats exactly the four defaults given to formatTable.
        formatTableLines.setParameterDefault(1, new StringConstant(""));
        formatTableLines.setParameterDefault(2, new StringConstant(""));
        formatTableLines.setParameterDefault(3, DimensionlessUnitValue.MINUS_ONE);
        formatTableLines.setParameterDefault(4, new StringConstant(" "));
        register("formatTableLines", formatTableLines);

        final FormatTableBoxedFunction formatTableBoxed = new FormatTableBoxedFunction(this, false);
        // The boxed, matrix, parens, brackets and input table formatters set defaults only for
        // indices 1 and 2, both empty strings.
        formatTableBoxed.setParameterDefault(1, new StringConstant(""));
        formatTableBoxed.setParameterDefault(2, new StringConstant(""));
        register("formatTableBoxed", formatTableBoxed);

        final FormatTableBoxedHeavyFunction formatTableBoxedHeavy = new FormatTableBoxedHeavyFunction(this, false);
        formatTableBoxedHeavy.setParameterDefault(1, new StringConstant(""));
        formatTableBoxedHeavy.setParameterDefault(2, new StringConstant(""));
        register("formatTableBoxedHeavy", formatTableBoxedHeavy);

        final FormatMatrixFunction formatMatrix = new FormatMatrixFunction(this, false);
        formatMatrix.setParameterDefault(1, new StringConstant(""));
        formatMatrix.setParameterDefault(2, new StringConstant(""));
        register("formatMatrix", formatMatrix);

        final FormatMatrixCompactFunction formatMatrixCompact = new FormatMatrixCompactFunction(this, false);
        formatMatrixCompact.setParameterDefault(1, new StringConstant(""));
        formatMatrixCompact.setParameterDefault(2, new StringConstant(""));
        register("formatMatrixCompact", formatMatrixCompact);

        final FormatMatrixVeryCompactFunction formatMatrixVeryCompact = new FormatMatrixVeryCompactFunction(this, false);
        formatMatrixVeryCompact.setParameterDefault(1, new StringConstant(""));
        formatMatrixVeryCompact.setParameterDefault(2, new StringConstant(""));
        register("formatMatrixVeryCompact", formatMatrixVeryCompact);

        final FormatParensFunction formatParens = new FormatParensFunction(this, false);
        formatParens.setParameterDefault(1, new StringConstant(""));
        formatParens.setParameterDefault(2, new StringConstant(""));
        register("formatParens", formatParens);

        final FormatParensCompactFunction formatParensCompact = new FormatParensCompactFunction(this, false);
        formatParensCompact.setParameterDefault(1, new StringConstant(""));
        formatParensCompact.setParameterDefault(2, new StringConstant(""));
        register("formatParensCompact", formatParensCompact);

        final FormatBracketsCompactFunction formatBracketsCompact = new FormatBracketsCompactFunction(this, false);
        formatBracketsCompact.setParameterDefault(1, new StringConstant(""));
        formatBracketsCompact.setParameterDefault(2, new StringConstant(""));
        register("formatBracketsCompact", formatBracketsCompact);

        final FormatTableInputFunction formatTableInput = new FormatTableInputFunction(this, false);
        formatTableInput.setParameterDefault(1, new StringConstant(""));
        formatTableInput.setParameterDefault(2, new StringConstant(""));
        register("formatTableInput", formatTableInput);

        // columnize is registered with no defaults.
        register("columnize", new ColumnizeFunction(this, false));

        //============== Statistics ===================
        register("countToDict", new CountToDictFunction(this, false));
        register("countToArray", new CountToArrayFunction(this, false));
        register("mostCommon", new MostCommonFunction(this, false));
        register("leastCommon", new LeastCommonFunction(this, false));

        register("getDefaultComparator", new GetDefaultComparatorFunction(this, true));

        //============== More Array functions ================
        register("count", new CountFunction(this, false));
        register("count", new CountWithStepFunction(this, false));
        final GetColumnFunction getColumnFunction = new GetColumnFunction(this, false);
        // Index 2 of getColumn defaults to UndefinedValue.INSTANCE rather than a string or number.
        getColumnFunction.setParameterDefault(2, UndefinedValue.INSTANCE);
        register("getColumn", getColumnFunction);
        register("setColumn", new SetColumnFunction(this, false));
        register("insertColumn", new InsertColumnFunction(this, false));
        register("removeColumn", new RemoveColumnFunction(this, false));
        // allSame, allDifferent and allEqual are separate closures.
        register("allSame", new AllSameFunction(this, false));
        register("allDifferent", new AllDifferentFunction(this, false));
        register("allEqual", new AllEqualFunction(this, false));
        register("toVector", new ToVectorFunction(this, false));

        register("factorUnits", new FactorUnitsFunction(this, false));
        // apply is registered with true as the flag, unlike the unit name functions around it.
        register("apply", new ApplyFunction(this, true));
        register("baseDimensionNames", new BaseDimensionNamesFunction(this, false));
        register("baseUnitNames", new BaseUnitNamesFunction(this, false));

    }

    /**
     * Accepts only a UnitExpression and leaves the conversion of its Unit to UnitMath.toLong.
     * Anything else, such as a string, throws the shared ConformalityError.INSTANCE, so callers
     * receive one reused object rather than a new exception each time.
     */
    public static long asLong(Expression e) throws ConformalityError {
        if (e instanceof UnitExpression)
            return UnitMath.toLong(((UnitExpression) e).getUnit());

        throw ConformalityError.INSTANCE;
    }
    
    /**
     * Same pattern as asLong, with UnitMath.toInt doing the narrowing.
     */
    public static int asInt(Expression e) throws ConformalityError {
        if (e instanceof UnitExpression)
            return UnitMath.toInt(((UnitExpression) e).getUnit());

        throw ConformalityError.INSTANCE;
    }

    /**
     * Returns the unit's scale as a RationalNumber via UnitMath.toRationalScale; a non-unit throws
     * the shared ConformalityError.
     */
    public static RationalNumber asNumberValue(Expression e) throws ConformalityError {
        if (e instanceof UnitExpression)
            return UnitMath.toRationalScale(((UnitExpression) e).getUnit());
            
        throw ConformalityError.INSTANCE;
    }
    
    /**
     * Same pattern, converting through UnitMath.toShort.
     */
    public static short asShort(Expression e) throws ConformalityError {
        if (e instanceof UnitExpression)
            return UnitMath.toShort(((UnitExpression) e).getUnit());
        
        throw ConformalityError.INSTANCE;
    }

    /**
     * Same pattern through UnitMath.toByte; asByteArray calls this for each list element.
     */
    public static byte asByte(Expression e) throws ConformalityError {
        if (e instanceof UnitExpression)
            return UnitMath.toByte(((UnitExpression)e).getUnit());
        
        throw ConformalityError.INSTANCE;
    }

    /**
     * Same pattern through UnitMath.toBigInteger.
     */
    public static BigInteger asBigInteger(Expression e) throws ConformalityError {
        if (e instanceof UnitExpression)
            return UnitMath.toBigInteger(((UnitExpression)e).getUnit());
            
        throw ConformalityError.INSTANCE;
    }
    
    /**
     * Unlike the integer helpers, a non-unit here raises NotRealException.INSTANCE rather than
     * ConformalityError.
     */
    public static BigDecimal asBigDecimal(Expression e) throws NotRealException {
        if (e instanceof UnitExpression)
            return UnitMath.toBigDecimal(((UnitExpression)e).getUnit());
            
        throw NotRealException.INSTANCE;
    }

    /**
     * Gives the general CalriraNumber for a unit via UnitMath.toNumber; a non-unit throws
     * ConformalityError.
     */
    public static CalriraNumber asNumber(final Expression e) throws ConformalityError {
        if (e instanceof UnitExpression)
            return UnitMath.toNumber(((UnitExpression) e).getUnit());

        throw ConformalityError.INSTANCE;
    }

    /**
     * Gives the unit's quantity as a Real. A non-unit raises NotRealException, which asDouble and
     * asFloat pass on unchanged.
     */
    public static Real asReal(Expression x) throws NotRealException {
        if (x instanceof UnitExpression) {
            return UnitMath.toQuantity(((UnitExpression) x).getUnit());    
        }
        
        throw NotRealException.INSTANCE;
    }

    public static double asDouble(Expression e) throws NotRealException {
        final Real z = asReal(e);
        return z.toDouble();
    }

    /**
     * Narrows through a double and rejects values that float cannot hold.
     */
    public static float asFloat(Expression e) throws NotRealException {
        final Real z = asReal(e);
        final double result = z.toDouble();
        // The range test keeps the cast from quietly turning a large double into float infinity:
        // 1e39 exceeds Float.MAX_VALUE, about 3.4e38, and throws. NaN and infinite doubles also
        // fail the <= test and throw.
        if (Math.abs(result) <= Float.MAX_VALUE)
            return (float)result;
            
        throw NotRealException.INSTANCE;
    }

    /**
     * Returns the raw scale through UnitMath.getScale; a non-unit throws NotRealException.
     */
    public static NumericValue asScale(Expression e) throws NotRealException {
        if (e instanceof UnitExpression)
            return UnitMath.getScale(((UnitExpression) e).getUnit());
            
        throw NotRealException.INSTANCE;
    }
    
    /**
     * Returns the Unit without normalizing it, unlike asUnitStrict. The failure is a new
     * ArgumentException carrying the offending expression.
     */
    public static Unit asUnit(Expression e) throws ArgumentException {
        if (e instanceof UnitExpression)
            return ((UnitExpression) e).getUnit();
            
        throw new ArgumentException("Argument is not a unit.", e);
    }

    /**
     * Accepts three shapes in order: a string, a wrapped Java byte array, or an indexed list of
     * numbers. Anything else ends in ArgumentException.
     */
    public static byte[] asByteArray(Expression e) throws ArgumentException, UnsupportedEncodingException, ConformalityError, InvalidChildException {

        // The text is encoded with charsetName, so a string holding é yields two bytes, not one.
        if (e instanceof StringExpression)
            return ((StringExpression)e).getText().getBytes(charsetName);

        // Only a wrapper whose element type is byte is taken directly. A wrapper of any other type
        // does not return here and falls through to the list check below.
        if (e instanceof ArrayWrapper) {
            final ArrayWrapper jo = (ArrayWrapper)e;
            // Returns whatever getObject yields, cast to byte[].
            if (jo.getType() == byte.class)
                return (byte[])jo.getObject();
        }
        
        // Each child is converted on its own, so the result length equals getChildCount.
        if (e instanceof IndexedExpressionList) {
            final IndexedExpressionList iel = (IndexedExpressionList)e;
            final int n = iel.getChildCount();
            final byte[] result = new byte[n];
            
            for (int i=0; i < n; i++) {
                final Expression el = iel.getChild(i);
                // A child that asByte cannot convert throws ConformalityError. That aborts the
                // whole call, so no partly filled array is ever returned.
                result[i] = asByte(el);
            }
            
            return result;
        }
            
        // The message embeds the argument's text, so the user sees which value could not be
        // converted.
        throw new ArgumentException("Argument " + e + " cannot be turned into a byte array.", e);
    }        

    /**
     * Like asUnit but passes the unit through UnitMath.normalizeUnit, which can throw
     * NotRealException or AbstractRationalException as declared.
     */
    public static Unit asUnitStrict(Expression e) throws ArgumentException, NotRealException, AbstractRationalException {
        if (e instanceof UnitExpression)
            return UnitMath.normalizeUnit(((UnitExpression) e).getUnit());
            
        throw new ArgumentException("Argument is not a unit.", e);
    }

    /**
     * Returns true if the expression is an exact value.  (e.g. not a floating-point value)
     * @param e the value to check
     * @return returns true if the expression is an exact value
     */
    public static boolean isExact(Expression e) {
        // Exactness is read from the unit's scale alone. Any non-unit expression, such as a
        // string, counts as not exact.
        if (e instanceof UnitExpression) {
            final NumericValue s = ((UnitExpression) e).getUnit().getScale();
            return s.isExact();
        }

        return false;
    }

    /**
     * Returns true if a value has any units attached
     * @param e expression to check
     * @return true if the expression is a dimensioned quantity
     */
    public static boolean isDimensioned(Expression e) {
        // A dimensionless unit, such as a plain number, returns false; so does any non-unit
        // expression.
        if (e instanceof UnitExpression) {
            final Unit u = ((UnitExpression) e).getUnit();
            return !UnitMath.isDimensionless(u);
        }

        return false;
    }

    // Random value below f; falls back to BigInteger when f doesn't fit in an int.
    public static CalriraNumber normalizeNumber(CalriraNumber f)
    {
        // Tries the int route first and returns a uniform value from 0 up to but excluding f; for
        // example, f = 6 yields one of 0 to 5. When the int route raises ConformalityError, the
        // catch redraws the value through BigInteger, which handles ranges wider than an int.
        try
        {
            return ConstantReal.valueOf(randomInt(f.intValue()));
        }
        catch (final ConformalityError uce)
        {
            // The result is wrapped with CalriraNumber.ofBigInteger rather than
            // ConstantReal.valueOf, so the two routes return different number classes.
            return CalriraNumber.ofBigInteger(randomBigInteger(f.toBigInteger()));
        }
    }

    /**
     * Draws 31-bit nonnegative values: nextInt() >>> 1 clears the sign bit, so each draw lies in 0
     * to 2147483647 before being reduced into 0 to range-1.
     */
    public static int randomInt(final int range) {
        // x & -x isolates the lowest set bit, which equals x only for a power of two or 0.
        // Multiplying the draw by range and shifting right by 31 keeps the draw's top bits. For
        // range 8 and draw 1610612736, 8*1610612736 >> 31 gives 6. The long cast stops the product
        // overflowing, and a range of 0 takes this branch and returns 0.
        if ((range & -range) == range)  // i.e., range is a power of 2
            return (int)((range * (long)(random.nextInt() >>> 1)) >> 31);

        int bits, val;
        // Rejection sampling: draws that fall in the incomplete last block of range values are
        // thrown away, so every remainder is equally likely.
        do {
            bits = (random.nextInt() >>> 1);
            val = bits % range;
        } while (bits - val + (range-1) < 0);
        return val;
    }
    
    /**
     * new BigInteger(numBits, random) is uniform over 0 to 2^numBits-1. Draws at or above range
     * are discarded, leaving a uniform value below range.
     */
    public static BigInteger randomBigInteger(final BigInteger range) {
        final int numBits = range.bitLength();
        BigInteger result;
        do {
            // range's top bit sits in the numBits-th place, so at least half the candidates are
            // accepted. For range 10, bitLength is 4, draws run 0 to 15, and 10 to 15 are redrawn.
            result = new BigInteger(numBits, random);
        } while (result.compareTo(range) >= 0);

        return result;
    }

    /**
     * Convert a byte array to a hex string.  This
     * returns the byte array as an ASCII-encoded
     * hex string.
     *
     * @param bytes the bytes to hexify
     * @return The hexified byte array, e.g. "3f0ab32c0e00"
     */
    static String toHexString(final byte[] bytes) {
        // Capacity is two characters per byte, which is exactly the output length.
        final StringBuffer s = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // & 0xFF turns Java's signed byte into 0 to 255, so -1 becomes 255, written ff, rather
            // than a negative number.
            final int val = bytes[i] & 0xFF;
            // Integer.toHexString drops leading zeros, so values below 16 get a 0 prefix to keep
            // two digits per byte. 5 becomes 05, and the bytes {-1, 5} give ff05.
            if (val < 16) s.append("0");
            s.append(Integer.toHexString(val));
        }
        return s.toString();
    }

    /**
     * Interpret a byte array as a number, treating the bytes as most
     * significant byte first.  This is equivalent to converting the hex string
     * to a number when created with toHexString()
     * @param bytes array of bytes
     * @return the resulting CalriraNumber
     */
    private static CalriraNumber bytesToNumber(byte[] bytes)
    {
        // Going through hex text keeps the most significant byte first and carries no sign. The
        // bytes {1, 0} become 0100, read in radix 16 as 256, and {-1} becomes ff, read as 255.
        final String s = toHexString(bytes);
        return CalriraNumber.parseRadix(s, 16);
    }

    /**
     * Divides numExpr by a divide-by unit and renders the quotient as text with
     * requestedDecimalPoints, or maps itself over an enumerable first argument. The order is:
     * enumerable check, number check, precision check, divide-by resolution, conformality check,
     * then formatting.
     */
    static Expression formatSignificant(Environment env,
                                        Expression numExpr, Expression unitExpr, Expression precisionExpr)
            throws ExpressionException
    {
        // Enumerable input is handled before any type check, so a collection of quantities returns
        // an array of strings rather than an error.
        if (numExpr instanceof Enumerable)
        {
            final ExpressionIterator it = ((Enumerable) numExpr).getEnumeration(env);
            Expression result;
            try
            {
                // Starts empty and gains one child per element, so the output order follows the
                // iterator.
                result = new ArrayExpression(0);

                // A null iterator yields an empty array; the finally block still checks for null
                // before disposing.
                if (it == null)
                    return result;

                Expression nextElement;
                // Each element goes through a recursive call with the same divide-by and precision
                // arguments. Nested collections therefore become nested arrays, and a string
                // divide-by is resolved afresh for every element.
                while ((nextElement = it.getNext(env)) != null)
                {
                    ((CompositeExpression) result).addChild(formatSignificant(env, nextElement, unitExpr, precisionExpr));
                }
            }
            finally
            {
                // dispose runs even when an element's formatting throws, so the iterator is
                // released on every exit path.
                if (it != null)
                    it.dispose();
            }

            return result;
        }


        // The number is checked before the precision here, so a call with both wrong reports the
        // first argument.
        if (!(numExpr instanceof UnitExpression))
        {
            throw new ArgumentException("First argument to formatSig[num, divideBy, dec] should be a unit.", numExpr);
        }

        if (!(precisionExpr instanceof UnitExpression))
        {
            throw new ArgumentException("Third argument to formatSig[num, divideBy, dec] should be an integer.", numExpr);
        }

        int requestedDecimalPoints;

        try
        {
            // A precision that UnitMath.toInt rejects becomes an ArgumentException that names
            // precisionExpr.
            requestedDecimalPoints = UnitMath.toInt(((UnitExpression) precisionExpr).getUnit());
        }
        catch (final ConformalityError uce)
        {
            throw new ArgumentException("Third argument to formatSig[num, divideBy, dec] should be an integer.", precisionExpr);
        }


        Unit divideByUnit = null;
        boolean added_unit_to_string = false;
        String divideByUnitString = null;
        // A string divide-by is first tried as a unit name, then as an expression, and its
        // original text is kept for the suffix.
        if (unitExpr instanceof StringExpression)
        {
            divideByUnitString = ((StringExpression) unitExpr).getText();
            // A direct lookup in the unit manager, so a plain name like cm resolves without
            // evaluating anything.
            divideByUnit = env.getUnitManager().getUnit(divideByUnitString);
            if (divideByUnit == null)
            {
                // Not a unit on its own, so try evaluating it as a Calrira expression.
                final SecurityHelper securityHelper = env.getSecurityHelper();

                try
                {
                    // For security, be more restrictive when evaluating.
                    env.setRestrictiveSecurity(true);
                    // The text is parsed by env.eval and then evaluated, so a compound string like
                    // m/s becomes a value whose unit can serve as the divisor.
                    final Expression exp = env.eval(divideByUnitString);
                    final Expression valueExpr = exp.evaluate(env);
                    // Replacing unitExpr hands the evaluated value to the unit extraction below;
                    // it also changes what the arithmetic error message prints.
                    unitExpr = valueExpr;
                }
                catch (final Exception uce)
                {
                    // Any failure, including a refusal under restrictive security, is reported as
                    // a bad second argument with the cause's text.
                    throw new ArgumentException("Second argument to formatSig[num, divideBy, dec] should be a unit or a string containing a unit expression:\n " + uce, numExpr);
                }
                finally
                {
                    // Restoring the saved helper in finally undoes setRestrictiveSecurity whether
                    // evaluation succeeded or threw.
                    env.setSecurityHelper(securityHelper);
                }
            }

            // Set on both the lookup path and the evaluation path, so any string divide-by is
            // appended as typed.
            added_unit_to_string = true;
        }

        // divideByUnit is still null when a unit was passed directly, or when the string was
        // evaluated. In both cases the unit comes from unitExpr, as given or as evaluated.
        if ((divideByUnit == null) && (unitExpr instanceof UnitExpression))
        {
            divideByUnit = ((UnitExpression) unitExpr).getUnit();
        }

        // Reached when the divide-by is neither a unit nor a string that leads to one, for example
        // a string that evaluates to more text.
        if (divideByUnit == null)
        {
            throw new ArgumentException("Second argument to formatSig[num, divideBy, dec] should be a unit or a string containing a unit expression.", numExpr);
        }


        final Unit numberUnit = ((UnitExpression) numExpr).getUnit();

        // Both sides must share dimensions: 3 meter divided by a unit of s fails here, and the
        // error carries both dimension lists.
        if (!UnitMath.areConformal(numberUnit, divideByUnit)) {
            throw new DimensionMismatchException("First two arguments to formatSig[num, divideBy, dec] must be conformal.",
                    new DimensionException("Conformance Exception", numberUnit.getDimensionList(), divideByUnit.getDimensionList()), numExpr, env);
        }

        // Only the scales go into the formatter; the unit check above is what makes dividing them
        // meaningful.
        final NumericValue numberValue = numberUnit.getScale();
        final NumericValue bottomValue = divideByUnit.getScale();

        String formattedString;

        try
        {
            // The three numbers after the precision choose the layout. The four format helpers
            // differ only in these and in the order of their argument checks.
            formattedString = IntervalSupport.formatDivideBy(numberValue, bottomValue, requestedDecimalPoints, -1, 0, 4);

            // If the user said something like formatSig[3meter, "cm"], then append " cm".
            if (added_unit_to_string)
                formattedString = formattedString + " " + divideByUnitString;

            return new StringConstant(formattedString);
        }
        catch (final AbstractRationalException ae)
        {
            // Formatter errors are reported as DivisionByZeroException with all three arguments.
            // unitExpr prints as the evaluated value if the string went through eval.
            throw new DivisionByZeroException("NumericException in formatSig["
                    + env.format(numExpr) + ", " + env.format(unitExpr) + ", " +
                    env.format(precisionExpr) + "]\n  " + ae, numExpr);
        }
    }

    /**
     * Same steps as formatSignificant, except that the precision is validated before the number,
     * so a call with both wrong reports the precision. A different layout triple is passed to
     * formatDivideBy.
     */
    static Expression formatFixed(Environment env,
                                  Expression numExpr, Expression unitExpr,
                                  Expression precisionExpr)
            throws ExpressionException
    {
        // Enumerable input is expanded element by element before any argument check, exactly as in
        // formatSignificant.
        if (numExpr instanceof Enumerable)
        {
            final ExpressionIterator it = ((Enumerable) numExpr).getEnumeration(env);
            Expression result;
            try
            {
                result = new ArrayExpression(0);

                // A null iterator gives an empty array without touching the other arguments.
                if (it == null)
                    return result;

                Expression nextElement;
                while ((nextElement = it.getNext(env)) != null)
                {
                    ((CompositeExpression) result).addChild(formatFixed(env, nextElement, unitExpr, precisionExpr));
                }
            }
            finally
            {
                // The iterator is disposed on every exit, including an error inside a recursive
                // call.
                if (it != null)
                    it.dispose();
            }

            return result;
        }


        // Precision comes first in this helper, ahead of the check on numExpr.
        if (!(precisionExpr instanceof UnitExpression))
        {
            throw new ArgumentException("Third argument to formatFix[num, divideBy, dec] should be an integer.", numExpr);
        }

        int requestedDecimalPoints;

        try
        {
            requestedDecimalPoints = UnitMath.toInt(((UnitExpression) precisionExpr).getUnit());
        }
        catch (final ConformalityError uce)
        {
            throw new ArgumentException("Third argument to formatFix[num, divideBy, dec] should be an integer.", precisionExpr);
        }

        // Checked only after the precision has been parsed, so a bad number with a good precision
        // still reaches this message.
        if (!(numExpr instanceof UnitExpression))
        {
            throw new ArgumentException("First argument to formatFix[num, divideBy, dec] should be a unit.", numExpr);
        }

        Unit divideByUnit = null;
        boolean added_unit_to_string = false;
        String divideByUnitString = null;
        if (unitExpr instanceof StringExpression)
        {
            divideByUnitString = ((StringExpression) unitExpr).getText();
            // A unit name known to the unit manager skips evaluation entirely.
            divideByUnit = env.getUnitManager().getUnit(divideByUnitString);
            if (divideByUnit == null)
            {
                // Not a unit on its own, so try evaluating it as a Calrira expression.
                final SecurityHelper securityHelper = env.getSecurityHelper();

                try
                {
                    // For security, be more restrictive when evaluating.
                    env.setRestrictiveSecurity(true);
                    // Evaluation runs under restrictive security, and its result replaces
                    // unitExpr.
                    final Expression exp = env.eval(divideByUnitString);
                    final Expression valueExpr = exp.evaluate(env);
                    unitExpr = valueExpr;
                }
                catch (final Exception uce)
                {
                    throw new ArgumentException("Second argument to formatFix[num, divideBy, dec] should be a unit or a string containing a unit expression:\n " + uce, numExpr);
                }
                finally
                {
                    // The saved helper is put back whether evaluation succeeded or threw.
                    env.setSecurityHelper(securityHelper);
                }
            }

            // The suffix is the text exactly as given, whichever path resolved it.
            added_unit_to_string = true;
        }

        if ((divideByUnit == null) && (unitExpr instanceof UnitExpression))
        {
            divideByUnit = ((UnitExpression) unitExpr).getUnit();
        }

        if (divideByUnit == null)
        {
            throw new ArgumentException("Second argument to formatFix[num, divideBy, dec] should be a unit or a string containing a unit expression.", numExpr);
        }

        final Unit numberUnit = ((UnitExpression) numExpr).getUnit();

        // A mismatch such as meters against seconds throws a DimensionMismatchException carrying
        // both dimension lists.
        if (!UnitMath.areConformal(numberUnit, divideByUnit))
        {
            throw new DimensionMismatchException("First two arguments to formatFix[x,y,digits] must be conformal.",
                    new DimensionException("Conformance Exception", numberUnit.getDimensionList(), divideByUnit.getDimensionList()), numExpr, env);
        }

        final NumericValue numberValue = numberUnit.getScale();
        final NumericValue bottomValue = divideByUnit.getScale();

        String formattedString;

        try
        {
            // Same call as the other format helpers with this helper's own layout triple; the
            // suffix is added after formatting.
            formattedString = IntervalSupport.formatDivideBy(numberValue, bottomValue, requestedDecimalPoints, -1, 3, 4);

            // If the user said something like formatFix[3meter, "cm"], then append " cm".
            if (added_unit_to_string)
                formattedString = formattedString + " " + divideByUnitString;

            return new StringConstant(formattedString);

        }
        catch (final AbstractRationalException ae)
        {
            // unitExpr may by now hold the evaluated divide-by, so the message shows that value
            // rather than the original string.
            throw new DivisionByZeroException("NumericException in formatFix["
                    + env.format(numExpr) + ", " + env.format(unitExpr) + ", " +
                    env.format(precisionExpr) + "]\n  " + ae, numExpr);
        }
    }

    /**
     * Same steps and check order as formatSignificant (number before precision), with its own
     * layout triple for formatDivideBy.
     */
    static Expression formatScientific(Environment env,
                                       Expression numExpr, Expression unitExpr,
                                       Expression precisionExpr)
            throws ExpressionException
    {
        // Collections are formatted element by element into an array, recursing for nested ones.
        if (numExpr instanceof Enumerable)
        {
            final ExpressionIterator it = ((Enumerable) numExpr).getEnumeration(env);
            Expression result;
            try
            {
                result = new ArrayExpression(0);

                if (it == null)
                    return result;

                Expression nextElement;
                while ((nextElement = it.getNext(env)) != null)
                {
                    ((CompositeExpression) result).addChild(formatScientific(env, nextElement, unitExpr, precisionExpr));
                }
            }
            finally
            {
                if (it != null)
                    it.dispose();
            }

            return result;
        }


        // Number before precision, as in formatSignificant.
        if (!(numExpr instanceof UnitExpression))
        {
            throw new ArgumentException("First argument to formatSci[num, divideBy, dec] should be a unit.", numExpr);
        }

        if (!(precisionExpr instanceof UnitExpression))
        {
            throw new ArgumentException("Third argument to formatSci[num, divideBy, dec] should be an integer.", numExpr);
        }

        int requestedDecimalPoints;

        try
        {
            // A precision UnitMath.toInt rejects is reported against precisionExpr.
            requestedDecimalPoints = UnitMath.toInt(((UnitExpression) precisionExpr).getUnit());
        }
        catch (final ConformalityError uce)
        {
            throw new ArgumentException("Third argument to formatSci[num, divideBy, dec] should be an integer.", precisionExpr);
        }

        Unit divideByUnit = null;
        boolean added_unit_to_string = false;
        String divideByUnitString = null;
        if (unitExpr instanceof StringExpression)
        {
            divideByUnitString = ((StringExpression) unitExpr).getText();
            // The string is tried as a unit name first; evaluation is the fallback.
            divideByUnit = env.getUnitManager().getUnit(divideByUnitString);
            if (divideByUnit == null)
            {
                // Not a unit on its own, so try evaluating it as a Calrira expression.
                final SecurityHelper securityHelper = env.getSecurityHelper();

                try
                {
                    // For security, be more restrictive when evaluating.
                    env.setRestrictiveSecurity(true);
                    // Parsed and evaluated under restrictive security; the result stands in for
                    // unitExpr.
                    final Expression exp = env.eval(divideByUnitString);
                    final Expression valueExpr = exp.evaluate(env);
                    unitExpr = valueExpr;
                } catch (final Exception uce)
                {
                    throw new ArgumentException("Second argument to formatSci[num, divideBy, dec] should be a unit or a string containing a unit expression:\n " + uce, numExpr);
                }
                finally
                {
                    // Restores the saved security helper on success and on failure.
                    env.setSecurityHelper(securityHelper);
                }
            }

            added_unit_to_string = true;

        }

        // Takes the unit from a unit argument, or from the evaluated string.
        if ((divideByUnit == null) && (unitExpr instanceof UnitExpression))
        {
            divideByUnit = ((UnitExpression) unitExpr).getUnit();
        }

        if (divideByUnit == null)
        {
            throw new ArgumentException("Second argument to formatSci[num, divideBy, dec] should be a unit or a string containing a unit expression.", numExpr);
        }

        final Unit numberUnit = ((UnitExpression) numExpr).getUnit();

        // Quantity and divisor must share dimensions before their scales are divided.
        if (!UnitMath.areConformal(numberUnit, divideByUnit))
        {
            throw new DimensionMismatchException("First two arguments to formatSci[x,y,digits] must be conformal.",
                    new DimensionException("Conformance Exception", numberUnit.getDimensionList(), divideByUnit.getDimensionList()), numExpr, env);
        }

        final NumericValue numberValue = numberUnit.getScale();
        final NumericValue bottomValue = divideByUnit.getScale();

        String formattedString;

        try
        {
            // The layout triple here differs from those of the fixed, significant and engineering
            // helpers.
            formattedString = IntervalSupport.formatDivideBy(numberValue, bottomValue, requestedDecimalPoints, 0, 1, 4);

            // If the user said something like formatSci[3meter, "cm"], then append " cm".
            if (added_unit_to_string)
                formattedString = formattedString + " " + divideByUnitString;

            return new StringConstant(formattedString);
        }
        catch (final AbstractRationalException ae)
        {
            // The message formats all three arguments as they stand after resolution.
            throw new DivisionByZeroException("NumericException in formatSci["
                    + env.format(numExpr) + ", " + env.format(unitExpr) + ", " +
                    env.format(precisionExpr) + "]\n  " + ae, numExpr);
        }
    }

    /**
     * Same steps as formatFixed (precision checked before the number), with its own layout triple
     * for formatDivideBy.
     */
    static Expression formatEngineering(Environment env,
                                        Expression numExpr, Expression unitExpr,
                                        Expression precisionExpr)
            throws ExpressionException
    {
        // Enumerable input is mapped element by element before any argument check.
        if (numExpr instanceof Enumerable)
        {
            final ExpressionIterator it = ((Enumerable) numExpr).getEnumeration(env);
            Expression result;
            try
            {
                result = new ArrayExpression(0);

                if (it == null)
                    return result;

                Expression nextElement;
                while ((nextElement = it.getNext(env)) != null)
                {
                    ((CompositeExpression) result).addChild(formatEngineering(env, nextElement, unitExpr, precisionExpr));
                }
            }
            finally
            {
                if (it != null)
                    it.dispose();
            }

            return result;
        }

        // Precision first, then the number, matching formatFixed rather than formatSignificant.
        if (!(precisionExpr instanceof UnitExpression))
        {
            throw new ArgumentException("Third argument to formatEng[num, divideBy, dec] should be an integer.", numExpr);
        }

        int requestedDecimalPoints;

        try
        {
            requestedDecimalPoints = UnitMath.toInt(((UnitExpression) precisionExpr).getUnit());
        }
        catch (final ConformalityError uce)
        {
            throw new ArgumentException("Third argument to formatEng[num, divideBy, dec] should be an integer.", precisionExpr);
        }

        if (!(numExpr instanceof UnitExpression))
        {
            throw new ArgumentException("First argument to formatEng[num, divideBy, dec] should be a unit.", numExpr);
        }

        Unit divideByUnit = null;
        boolean added_unit_to_string = false;
        String divideByUnitString = null;
        if (unitExpr instanceof StringExpression)
        {
            divideByUnitString = ((StringExpression) unitExpr).getText();
            // Unit-manager lookup first; only an unknown name is evaluated.
            divideByUnit = env.getUnitManager().getUnit(divideByUnitString);
            if (divideByUnit == null)
            {
                // Not a unit on its own, so try evaluating it as a Calrira expression.
                final SecurityHelper securityHelper = env.getSecurityHelper();

                try
                {
                    // For security, be more restrictive when evaluating.
                    env.setRestrictiveSecurity(true);
                    // Evaluated under restrictive security; the value replaces unitExpr.
                    final Expression exp = env.eval(divideByUnitString);
                    final Expression valueExpr = exp.evaluate(env);
                    unitExpr = valueExpr;
                }
                catch (final Exception uce)
                {
                    throw new ArgumentException("Second argument to formatEng[num, divideBy, dec] should be a unit or a string containing a unit expression:\n " + uce, numExpr);
                }
                finally
                {
                    // The saved helper is restored in finally.
                    env.setSecurityHelper(securityHelper);
                }
            }

            added_unit_to_string = true;

        }

        if ((divideByUnit == null) && (unitExpr instanceof UnitExpression))
        {
            divideByUnit = ((UnitExpression) unitExpr).getUnit();
        }

        if (divideByUnit == null)
        {
            throw new ArgumentException("Second argument to formatEng[num, divideBy, dec] should be a unit or a string containing a unit expression.", numExpr);
        }

        final Unit numberUnit = ((UnitExpression) numExpr).getUnit();

        // Both dimension lists go into the error when the quantity and divisor differ in
        // dimension.
        if (!UnitMath.areConformal(numberUnit, divideByUnit))
        {
            throw new DimensionMismatchException("First two arguments to formatEng[x,y,digits] must be conformal.",
                    new DimensionException("Conformance Exception", numberUnit.getDimensionList(), divideByUnit.getDimensionList()), numExpr, env);
        }

        final NumericValue numberValue = numberUnit.getScale();
        final NumericValue bottomValue = divideByUnit.getScale();

        String formattedString;

        try
        {
            // The engineering layout triple; the unit text, if given as a string, is appended
            // afterwards.
            formattedString = IntervalSupport.formatDivideBy(numberValue, bottomValue, requestedDecimalPoints, 0, 2, 4);

            // If the user said something like formatEng[3meter, "cm"], then append " cm".
            if (added_unit_to_string)
                formattedString = formattedString + " " + divideByUnitString;

            return new StringConstant(formattedString);
        }
        catch (final AbstractRationalException ae)
        {
            // The three arguments are formatted into the message, with unitExpr as resolved.
            throw new DivisionByZeroException("NumericException in formatEng["
                    + env.format(numExpr) + ", " + env.format(unitExpr) + ", " +
                    env.format(precisionExpr) + "]\n  " + ae, numExpr);
        }
    }

    /**
     * Package-visible entry to the private bytesToNumber, reading the bytes most significant first
     * as an unsigned value.
     */
    static CalriraNumber numberFromBytes(byte[] bytes)
    {
        return bytesToNumber(bytes);
    }

}
