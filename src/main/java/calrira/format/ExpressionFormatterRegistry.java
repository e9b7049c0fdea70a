/*
 * Contract for a table of formatters: register FormatterInfo entries, look up a formatter or its
 * info by name, enumerate the names and get the default formatter.
 */
package calrira.format;

import java.util.Enumeration;

public interface ExpressionFormatterRegistry {
    public void registerFormatter(FormatterInfo formatterInfo);

    public ExpressionFormatter getFormatter(String name);

    public FormatterInfo getFormatterInfo(String name);

    public Enumeration getFormatterNames();

    public ExpressionFormatter getDefaultFormatter();
}
