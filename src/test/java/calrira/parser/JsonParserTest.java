/*
 * Parses JSON text into the interpreter's own values and checks each kind: objects become a
 * Dictionary, arrays an ArrayExpression, numbers numeric values, true, false and null the shared
 * constants, and strings have their escapes decoded. Each environment writes its output into the
 * one builder, so a clean parse leaves it empty and a malformed one leaves the syntax message
 * there.
 */
package calrira.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import calrira.core.DoubleReal;
import calrira.expr.ArrayExpression;
import calrira.expr.BooleanValues;
import calrira.expr.Dictionary;
import calrira.expr.DimensionlessUnitValue;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.UndefinedValue;
import calrira.io.OutputManager;

import com.ibm.icu.math.BigDecimal;

import java.io.OutputStream;

import org.junit.Test;

/**
 * parseJSON's path: JSONUtils.parseString runs JSONHelper, that is CalriraLexer and CalriraParser.
 */
public class JsonParserTest {
   private final StringBuilder output = new StringBuilder();

   private Environment environment() {
      BasicEnvironment env = new BasicEnvironment();
      env.setOutputManager(new OutputManager() {
         public void output(String s) { output.append(s); }
         public void outputln(String s) { output.append(s).append('\n'); }
         // Raw output goes to System.out; the tests inspect only text passed through output and
         // outputln.
         public OutputStream getRawOutputStream() { return System.out; }
      });
      return env;
   }

   @Test
   public void readsObjectsListsAndValues() throws Exception {
      Environment env = environment();
      // The JSON string holds an escaped quote, an escaped backslash followed by n, a newline
      // escape, a Unicode escape, a plain slash and an escaped slash.
      Dictionary d = (Dictionary) JSONUtils.parseString("{\"list\": [1, -2.5e1, true, false, null,"
            + " \"q\\\"b\\\\n\\n\\u00e9/\\/\"],\n \"object\": {\"empty\": {}, \"none\": []}}", env);
      assertEquals(2, d.getSize(env));
      Expression list = d.get(new StringConstant("list"), env);
      assertEquals(6, list.getChildCount());
      assertEquals("1", env.format(list.getChild(0)));
      // The exponent form -2.5e1 is read as a real equal to -25; compareTo ignores differences of
      // scale.
      DoubleReal real = (DoubleReal) ((DimensionlessUnitValue) list.getChild(1)).getScale();
      assertEquals(0, new BigDecimal(-25).compareTo(real.getValue()));
      // assertSame checks the parser returns the shared constants rather than new objects.
      assertSame(BooleanValues.TRUE, list.getChild(2));
      assertSame(BooleanValues.FALSE, list.getChild(3));
      assertSame(UndefinedValue.INSTANCE, list.getChild(4));
      // Decoded, the JSON string gives quote, backslash, the letter n, a newline, é, and two
      // slashes, since \/ decodes to /.
      assertEquals("q\"b\\n\n\u00e9//", ((StringConstant) list.getChild(5)).getText());
      Dictionary object = (Dictionary) d.get(new StringConstant("object"), env);
      assertEquals(0, ((Dictionary) object.get(new StringConstant("empty"), env)).getSize(env));
      assertEquals(0, ((ArrayExpression) object.get(new StringConstant("none"), env)).getChildCount());
      assertEquals("", output.toString());
   }

   @Test
   public void malformedTextGivesTheSyntaxMessage() throws Exception {
      assertNull(JSONUtils.parseString("[1,\n ]", environment()));
      assertTrue(output.toString(), output.toString().startsWith("Syntax error: JSON, line 2, near column 1"));
   }
}
