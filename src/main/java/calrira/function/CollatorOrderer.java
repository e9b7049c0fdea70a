package calrira.function;

import calrira.errors.WrongTypeException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;
import calrira.expr.ArrayUtils;
import calrira.expr.ExpressionUtils;
import calrira.expr.IndexedExpressionList;
import calrira.expr.LocaleException;
import calrira.expr.DimensionlessUnitValue;

import java.text.Collator;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Orders values by locale-aware string collation, comparing arrays element by element.
 */
public class CollatorOrderer extends BinaryFunction implements ValueComparison
{
    /**
     * Shared across all instances and keyed by Locale, so each locale reuses one orderer.
     */
    private static final Hashtable collatorCache = new Hashtable();

    private Collator collator;

    /**
     * Creates a new CollatorOrderer.
     *
     * @param collator the collator to use for string comparisons.
     */
    public CollatorOrderer(Collator collator)
    {
        super(true);
        this.collator = collator;
    }

    /**
     * Creates a new CollatorOrderer for a specific locale.
     */
    private CollatorOrderer(Locale locale)
    {
        super(true);
        this.collator = Collator.getInstance(locale);
    }

    /**
     * Creates a CollatorOrderer using the default locale and default collator.
     */
    public static CollatorOrderer getDefault()
    {
        return forLocale(Locale.getDefault());
    }

    /**
     * Creates a CollatorOrderer based on (and cached by locale).
     */
    public static CollatorOrderer forLocale(Locale locale)
    {
        // Check-then-put is not atomic, so two threads can each build an orderer, and the later
        // put replaces the earlier one.
        CollatorOrderer collatorOrderer = (CollatorOrderer) collatorCache.get(locale);
        if (collatorOrderer == null)
        {
            collatorOrderer = new CollatorOrderer(locale);
            collatorCache.put(locale, collatorOrderer);
        }

        return collatorOrderer;
    }

    /**
     * Gets the locale by name and the corresponding instance of CollatorOrderer.
     */
    public static CollatorOrderer forName(String name)throws LocaleException
    {
        // Unknown locale names surface as LocaleException from LocaleFactory.
        return forLocale(LocaleFactory.getLocale(name));
    }

    public int compare(Expression a1, Expression a2, Environment env, Expression opt)
         throws ArgumentException
    {
        // If both arguments are arrays, do a lexicographic comparison
        // of the array elements.
        if (a1 instanceof IndexedExpressionList &&
             a2 instanceof IndexedExpressionList)
        {
            try
            {
                return ArrayUtils.compareLists( (IndexedExpressionList) a1,
                    (IndexedExpressionList) a2, this, env);
            }
            catch (InvalidChildException e)
            {
                throw new ArgumentException("Invalid child when comparing " +
                    env.format(a1) + " and " + env.format(a2), a1);
            }
        }

        try
        {
            // Collator results are normalized to -1, 0 or 1, because Collator only promises the
            // sign.
            final int order= collator.compare(ExpressionUtils.getStringValue(a1), ExpressionUtils.getStringValue(a2));
            if (order < 0)
                {return -1;}
            if (order != 0)
                {return 1;}
            return 0 ;

        }
        catch (WrongTypeException ex)
        {
            // If the values won't behave as strings, fall back to the
            // default ordering.
            try
            {
                // Values that are not strings fall back to the default ordering, which may still
                // fail.
                return DefaultComparator.INSTANCE.compare(a1, a2, env, opt);
            }
            catch (ExpressionException ex2)
            {
                throw new ArgumentException(
                    "Arguments to CollatorOrderer.compare were not comparable, even after comparing as non-strings: [" +
                    a1 + ", " + a2 + "]\n   " + ex2  , a1);
            }
        }
    }

    /**
     * Returns the result of the comparison as an integer expression.
     */
    protected Expression doMethod(Environment env, Expression a, Expression b)
        throws ExpressionException
    {
        // Passes a null opt because this binary form carries no extra data.
        return DimensionlessUnitValue.ofInt(
            compare(a, b, env, null));
    }
}
