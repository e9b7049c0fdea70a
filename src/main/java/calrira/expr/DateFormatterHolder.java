package calrira.expr;

import calrira.date.JulianFormatter;

/**
 * An object that supplies a date formatter.
 */
public interface DateFormatterHolder {
   /**
    * A shared name constant available to every implementer.
    */
   public static final String DATE_FORMATTER_NAME = "DateFormatter";

   /**
    * Gets the JulianFormatter object for the current expression.
    */
   JulianFormatter getDateFormatter();
}
