package calrira;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import calrira.errors.CalriraEvaluationException;
import calrira.parser.Calrira;

/** What the interpreter tests share: a fresh interpreter, and a look at what a failing run reports. */
public final class CalriraTestSupport {
   /**
    * This class has only static helpers, so it is never instantiated.
    */
   private CalriraTestSupport() { }

   /** A new interpreter, its CPI site pointed at a closed local port so that no test goes online. */
   public static Calrira newCalrira() {
      // This is a JVM-wide property and it is never cleared here, so it stays set for every later
      // test in the run.
      System.setProperty("calrira.cpi.site", "http://127.0.0.1:9");
      return new Calrira();
   }

   /** The exception that running src raises; fails the test if it runs through. */
   public static CalriraEvaluationException failure(Calrira c, String src) {
      try {
         c.parseString(src);
      } catch (CalriraEvaluationException e) {
         return e;
      }
      fail(src);
      // fail always throws, so this line is never reached; Java still requires a return.
      return null;
   }

   /** Running src fails with a message that contains part. */
   public static void assertFails(Calrira c, String src, String part) {
      String message = failure(c, src).getMessage();
      // On failure, the whole message is reported.
      assertTrue(message, message.contains(part));
   }
}
