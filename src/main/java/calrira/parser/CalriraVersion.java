package calrira.parser;

/**
 * The version of the interpreter, read by name by the menus and by the
 * CalriraVersion[] function.
 */
public class CalriraVersion {
   /**
    * This is a compile-time constant, so classes reading it keep the old value until they are
    * recompiled.
    */
   public static final String VERSION = "1.0-SNAPSHOT";
}
