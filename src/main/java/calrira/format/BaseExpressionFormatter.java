package calrira.format;

/**
 * Base class for the singletons that describe a formatter by name, class
 * name and description.
 */
public class BaseExpressionFormatter implements FormatterInfo
{
    private String name;
    private String className;
    private String description;

    /**
     * Protected so that only subclasses pass these values. The private fields have no setters and
     * never change after construction.
     */
    protected BaseExpressionFormatter(String name, String className, String description)
    {
        this.name = name;
        this.className = className;
        this.description = description;
    }

    public String getName()
    {
        return name;
    }

    public String getClassName()
    {
        return className;
    }

    public String getDescription()
    {
        return description;
    }
}
