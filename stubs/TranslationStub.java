/*
 * STAND-IN, NOT A TRANSLATION SERVICE. A plain local replacement for the outside service that
 * calrira.text.TranslationEngine posts to. It does no translation: it answers each request with
 * the posted text marked with the request's language pair, e.g. "[de_en] Hallo", in the reply
 * format the engine's own pattern reads ("body=" line, then two ';'-separated fields, the second
 * being the message, with ';' in it escaped as "\;"). It listens on loopback only.
 *
 * Start:  java stubs/TranslationStub.java PORT      (PORT 0 picks a free port)
 * Then run Calrira with  -Dcalrira.translation.url=http://127.0.0.1:PORT/sai
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class TranslationStub {

   public static void main(String[] args) throws IOException {
      HttpServer server = HttpServer.create(
            new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
      server.createContext("/", TranslationStub::answer);
      server.start();
      System.out.println("TranslationStub (stand-in, no real translation) listening on http://127.0.0.1:"
            + server.getAddress().getPort() + "/sai");
   }

   /** Replies with the posted text, marked with the "lp" language pair of the query. */
   private static void answer(HttpExchange exchange) throws IOException {
      String query = exchange.getRequestURI().getRawQuery();
      String pair = "?";
      for (String field : (query == null ? "" : query).split("&"))
         if (field.startsWith("lp="))
            pair = field.substring(3);
      String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      String message = ("[" + pair + "] " + text).replace(";", "\\;");
      byte[] reply = ("body=\n" + pair + ";" + message + ";\n").getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
      exchange.sendResponseHeaders(200, reply.length);
      try (OutputStream out = exchange.getResponseBody()) {
         out.write(reply);
      }
   }
}
