package calrira.parser;

import calrira.cpi.CpiSource;
import calrira.errors.CalriraEvaluationException;
import calrira.expr.Expression;
import calrira.expr.VoidValue;
import calrira.security.SecurityHelper;
import calrira.security.SecurityHelpers;
import calrira.units.Unit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

/**
 * The interpreter: an environment, the units it loads on first use, and the
 * console start.
 */
public class Calrira {
   private BasicEnvironment environment;

   /** The units file, or null for the default units (the resource units.txt). */
   private String unitsFile;

   private boolean unitsLoaded;

   /** Set by "--sandbox": restrictive security, from when the units are read. */
   private boolean sandbox;

   public Calrira() {
      environment = new BasicEnvironment();
   }

   public BasicEnvironment getEnvironment() {
      return environment;
   }

   /**
    * Takes the interpreter's own options and returns the other arguments:
    * "-u file" (units file), "-I directory" (added to the paths "use"
    * searches) and "--sandbox" (restrictive security).
    */
   public String[] parseArguments(String[] args) {
      Vector rest = new Vector();
      for (int i = 0; i < args.length; i++) {
         // An option that needs a value but comes last has none, so it falls through to the
         // remaining arguments like any other word.
         if (args[i].equals("-u") && i + 1 < args.length)
            setUnitsFile(args[++i]);
         else if (args[i].equals("-I") && i + 1 < args.length)
            environment.getIncludeManager().appendPath(args[++i]);
         else if (args[i].equals("--sandbox"))
            sandbox = true;
         else
            rest.addElement(args[i]);
      }
      String[] result = new String[rest.size()];
      rest.copyInto(result);
      return result;
   }

   /** Sets the units file read before the first input; null means the default units. */
   public void setUnitsFile(String path) {
      unitsFile = path;
   }

   /**
    * Parses and evaluates a program, and returns its value formatted, or ""
    * when there is nothing to show.
    */
   public String parseString(String src) throws CalriraEvaluationException {
      return run(new SourceText(src, "input"));
   }

   private String run(ParserSource source) throws CalriraEvaluationException {
      try {
         loadUnits();
         Expression value = environment.parse(source).evaluate(environment);
         // Both null and VOID give "", so runAndPrint prints nothing for them.
         String result = (value == null || value == VoidValue.VOID) ? null : environment.format(value);
         return (result == null) ? "" : result;
      } catch (Exception e) {
         // Every failure, runtime exceptions included, becomes one CalriraEvaluationException.
         // When there is no message, toString is used, so the text is never null.
         throw new CalriraEvaluationException(e.getMessage() != null ? e.getMessage() : e.toString());
      }
   }

   /**
    * Reads the units file (UTF-8) once, then adds the historical dollars that the
    * consumer price index scales.
    */
   private void loadUnits() throws Exception {
      if (unitsLoaded)
         return;
      // Set before reading, so if the units file fails, later inputs do not try it again and run
      // without those units.
      unitsLoaded = true;
      SecurityHelper callers = environment.getSecurityHelper();
      // The units file is read under SecurityHelpers.INSTANCE. The finally block puts back the
      // caller's helper even when reading fails.
      environment.setSecurityHelper(SecurityHelpers.INSTANCE);
      try {
         URL url = (unitsFile == null) ? Calrira.class.getResource("/units.txt")
                                       : new File(unitsFile).toURI().toURL();
         environment.parse(new UrlSource(url, "UTF-8")).evaluate(environment);
         Unit dollar = environment.getUnitManager().getUnit("dollar");
         // The price-index scope is added only when the units define "dollar".
         if (dollar != null)
            environment.getUnitManager().addScope(new CpiSource(dollar, environment));
      } finally {
         environment.setSecurityHelper(callers);
         // The units file may define functions, which the restrictive security forbids.
         if (sandbox)
            environment.setRestrictiveSecurity(true);
      }
   }

   /**
    * Runs each program file named after the options.  With none, reads
    * standard input a line at a time and prints each result.  An error is
    * printed and the run goes on.
    */
   public static void main(String[] args) throws IOException {
      Calrira calrira = new Calrira();
      String[] files = calrira.parseArguments(args);
      for (int i = 0; i < files.length; i++)
         calrira.runAndPrint(new UrlSource(new File(files[i]).toURI().toURL()), false);
      // Once any file was given, standard input is not read.
      if (files.length > 0)
         return;
      BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
      String line;
      while ((line = in.readLine()) != null)
         calrira.runAndPrint(new SourceText(line, "standard input"), true);
   }

   private void runAndPrint(ParserSource source, boolean printResult) {
      try {
         String result = run(source);
         if (printResult && result.length() > 0)
            environment.outputln(result);
      } catch (CalriraEvaluationException e) {
         environment.outputln(e.getMessage());
      }
   }
}
