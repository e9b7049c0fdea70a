package calrira.cpi;

import static org.junit.Assert.assertEquals;

import calrira.parser.Calrira;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * Historical dollars through the interpreter, with the CPI site pointed at a closed local port, so
 * that the shipped /data/CPIAUCNS figures are used.
 */
public class CpiSourceTest {

   @Test
   public void convertsByTheRatioOfTheShippedFigures() throws Exception {
      int port;
      // Port 0 gets a free port, and closing the socket leaves nothing listening there. The fetch
      // then fails and the shipped figures are used.
      try (ServerSocket s = new ServerSocket(0)) {
         port = s.getLocalPort();
      }
      System.setProperty("calrira.cpi.site", "http://127.0.0.1:" + port);
      try {
         Calrira calrira = new Calrira();
         // June 2000 and June 1970: 172.4 and 38.8.
         assertEquals(172.4 / 38.8, Double.parseDouble(calrira.parseString("1 USD_1970_06 -> USD_2000_06")), 1e-9);
         // The annual dollar is the mean of the twelve months: 172.2 for 2000, 38.825 for 1970.
         assertEquals(38.825 / 172.2, Double.parseDouble(calrira.parseString("1 dollar_2000 -> dollar_1970")), 1e-9);
      } finally {
         // Cleared so that the port does not reach tests that build an interpreter without
         // newCalrira.
         System.clearProperty("calrira.cpi.site");
      }
   }
}
