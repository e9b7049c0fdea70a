package calrira.format;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds formatters by name.  A registered formatter is created from the
 * class name in its FormatterInfo the first time it is asked for.
 */
public class DefaultExpressionFormatterManager implements ExpressionFormatterRegistry
{
    /** name -> FormatterInfo */
    private Hashtable infos = new Hashtable();

    /** name -> ExpressionFormatter, for formatters already created */
    private Hashtable formatters = new Hashtable();

    private ExpressionFormatter defaultFormatter;

    /**
     * Registers the default formatter under the name its info gives.
     */
    public DefaultExpressionFormatterManager(ExpressionFormatter defaultFormatter)
    {
        this.defaultFormatter = defaultFormatter;
        FormatterInfo info = defaultFormatter.getFormatterInfo();
        registerFormatter(info);
        // The default formatter is cached directly, so getFormatter returns this instance rather
        // than creating another one from its class name.
        formatters.put(info.getName(), defaultFormatter);
    }

    /**
     * Registering a name again replaces its info. A formatter already created under that name
     * stays cached and is still returned.
     */
    public void registerFormatter(FormatterInfo formatterInfo)
    {
        infos.put(formatterInfo.getName(), formatterInfo);
    }

    /**
     * Returns the named formatter, or null if none is registered under that
     * name or its class cannot be created.
     */
    public synchronized ExpressionFormatter getFormatter(String name)
    {
        // Cached formatters are returned first. Each name is created at most once while creation
        // succeeds.
        ExpressionFormatter formatter = (ExpressionFormatter) formatters.get(name);
        if (formatter != null)
            return formatter;

        FormatterInfo info = getFormatterInfo(name);
        if (info == null)
            return null;

        try {
            // The class needs a no-argument constructor. A class that is not an
            // ExpressionFormatter fails the cast, which is caught below.
            formatter = (ExpressionFormatter) Class.forName(info.getClassName()).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            System.err.println("Could not create formatter " + info.getClassName() + ":\n " + e);
            // Failures are not cached, so each later request tries again and prints again.
            return null;
        }
        formatters.put(name, formatter);
        return formatter;
    }

    public FormatterInfo getFormatterInfo(String name)
    {
        return (FormatterInfo) infos.get(name);
    }

    public Enumeration getFormatterNames()
    {
        // This includes names whose formatter has not been created yet.
        return infos.keys();
    }

    public ExpressionFormatter getDefaultFormatter()
    {
        return defaultFormatter;
    }
}
