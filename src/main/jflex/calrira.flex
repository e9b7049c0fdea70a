/*
 * Lexer of the Calrira language, for JFlex 1.9.1.  The build generates
 * CalriraScanner from this file.  Its tokens are TokenType's codes (see
 * src/main/cup/calrira.cup for the spellings), each with its line and column
 * (from 1) as the Symbol's left and right.
 *
 * "use name" reads the named file in place: the name is resolved through the
 * environment's IncludeManager, the current input is kept on a stack, and it
 * is taken up again at the end of the included one.  An input, and the last
 * statement before a "}", end with an EOL even where the text has none.
 */

package calrira.parser;

import calrira.core.CalriraNumber;
import calrira.core.DoubleReal;
import calrira.core.RationalNumber;
import calrira.core.Real;
import calrira.expr.ComparisonType;
import calrira.expr.Environment;

import java_cup.runtime.Symbol;

import java.io.IOException;
import java.io.Reader;
import java.util.Stack;

%%

%class CalriraScanner
%cupsym TokenType
%cup
%unicode
%line
%column
%yylexthrow Exception

%{
   private Environment environment;

   private ParserSource source;

   /** The inputs that a "use" has put aside, with their sources. */
   private final Stack<Object[]> inputs = new Stack<Object[]>();

   /**
    * The code of the last token (none yet at the start): an input ends with
    * an EOL, even an empty one, and so does a statement before "}".
    */
   private int lastType = -1;

   /** Text of the string, regular expression or substitution being read. */
   private final StringBuilder text = new StringBuilder();

   private int textLine;

   private int textColumn;

   /** Reads the given source for the given environment. */
   CalriraScanner(ParserSource source, Environment environment) throws IOException {
      this(source.getReader());
      this.source = source;
      this.environment = environment;
   }

   private Symbol symbol(int type, Object value) {
      lastType = type;
      return new Symbol(type, yyline + 1, yycolumn + 1, value);
   }

   private Symbol symbol(int type) {
      return symbol(type, yytext());
   }

   /** A token whose text began at the remembered line and column. */
   private Symbol textSymbol(int type) {
      lastType = type;
      return new Symbol(type, textLine, textColumn, text.toString());
   }

   private void startText(int state) {
      text.setLength(0);
      textLine = yyline + 1;
      textColumn = yycolumn + 1;
      yybegin(state);
   }

   private Symbol number(String digits, int radix) {
      return symbol(TokenType.INTEGER, CalriraNumber.parseRadix(digits, radix));
   }

   private Symbol rational(int numerator, int denominator) throws Exception {
      Real value = RationalNumber.of(numerator, denominator);
      if (value instanceof RationalNumber)
         return symbol(TokenType.RATIONAL, value);
      return symbol(TokenType.INTEGER, value);
   }

   private static final String FRACTIONS = "\u00bd\u2153\u2154\u00bc\u00be\u2155\u2156\u2157\u2158\u2159\u215a\u215b\u215c\u215d\u215e";

   private static final int[][] FRACTION_VALUES = { {1, 2}, {1, 3}, {2, 3}, {1, 4}, {3, 4}, {1, 5},
      {2, 5}, {3, 5}, {4, 5}, {1, 6}, {5, 6}, {1, 8}, {3, 8}, {5, 8}, {7, 8} };

   private static final String SUPERSCRIPTS = "\u2070\u00b9\u00b2\u00b3\u2074\u2075\u2076\u2077\u2078\u2079";

   /** The value of superscript digits such as "⁻¹²". */
   private Symbol superscript(String s) {
      StringBuilder digits = new StringBuilder();
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         digits.append(c == '\u207b' ? '-' : (char) ('0' + SUPERSCRIPTS.indexOf(c)));
      }
      return symbol(TokenType.SUPERSCRIPT, CalriraNumber.parseRadix(digits.toString(), 10));
   }

   /**
    * Reads the named file before the rest of this input.  The caller then
    * returns next_token(), which reads the new input's fields afresh.
    */
   private void include(String name) throws Exception {
      ParserSource included;
      try {
         included = environment.getIncludeManager().resolve(name, null, source, environment);
      } catch (AlreadyIncludedException e) {
         return;
      } catch (Exception e) {
         throw new ScanException("Could not use " + name + ": " + e.getMessage() + ", line "
                                 + (yyline + 1));
      }
      if (included == null)
         throw new ScanException("Could not find " + name + " to use, line " + (yyline + 1));
      inputs.push(new Object[] { source, zzReader, zzBuffer, new int[] { zzMarkedPos, zzCurrentPos,
         zzStartRead, zzEndRead, yyline, yycolumn, zzLexicalState, zzFinalHighSurrogate },
         new boolean[] { zzAtEOF, zzAtBOL, zzEOFDone } });
      source = included;
      zzBuffer = new char[ZZ_BUFFERSIZE];
      yyreset(included.getReader());
      lastType = TokenType.EOL;
   }

   /** Goes back to the input that the last "use" put aside. */
   private void endInclude() throws IOException {
      yyclose();
      Object[] saved = inputs.pop();
      int[] positions = (int[]) saved[3];
      boolean[] flags = (boolean[]) saved[4];
      source = (ParserSource) saved[0];
      zzReader = (Reader) saved[1];
      zzBuffer = (char[]) saved[2];
      zzMarkedPos = positions[0];
      zzCurrentPos = positions[1];
      zzStartRead = positions[2];
      zzEndRead = positions[3];
      yyline = positions[4];
      yycolumn = positions[5];
      zzLexicalState = positions[6];
      zzFinalHighSurrogate = positions[7];
      zzAtEOF = flags[0];
      zzAtBOL = flags[1];
      zzEOFDone = flags[2];
   }
%}

NL = \r\n | \r | \n
WS = [ \t\f]
BLANK = {WS} | {NL}
NOT_NAME = [^[:letter:][:digit:]_]
LETTER = [:letter:] | [\u00b0\u00b5\u2126\u210f\u2103\u2109\u212b\u221e$]
NAME_CHAR = {LETTER} | [:digit:] | _
NAME = {LETTER} {NAME_CHAR}*
DIGITS = [0-9]+
FILE = [^ \t\f\r\n;=:+*<>!\[\](){},-][^ \t\f\r\n;]*

%state STRING, REGEX, REGEX_END, SUBSTITUTION, REPLACEMENT, SUBSTITUTION_END

%%

<YYINITIAL> {
  /* Layout.  A newline before "else" or "finally" belongs to it. */
  {WS}+                         { }
  "//" [^\r\n]*                 { }
  "/*" ~"*/"                    { }
  {NL} | ";"                    { return symbol(TokenType.EOL, yytext().equals(";") ? ";" : "end of line"); }
  {NL} {BLANK}* "else" / {NOT_NAME}    { return symbol(TokenType.ELSE, "else"); }
  {NL} {BLANK}* "finally" / {NOT_NAME} { return symbol(TokenType.FINALLY, "finally"); }

  "use" {WS}+ \" [^\"\r\n]+ \"  { String t = yytext().trim(); include(t.substring(t.indexOf('"') + 1, t.length() - 1));
                                  return next_token(); }
  "use" {WS}+ {FILE}            { include(yytext().substring(3).trim());
                                  return next_token(); }

  /* Keywords */
  "for"                         { return symbol(TokenType.FOR); }
  "multifor"                    { return symbol(TokenType.MULTIFOR); }
  "while"                       { return symbol(TokenType.WHILE); }
  "until"                       { return symbol(TokenType.UNTIL); }
  "do"                          { return symbol(TokenType.DO); }
  "if"                          { return symbol(TokenType.IF); }
  "else"                        { return symbol(TokenType.ELSE); }
  "try"                         { return symbol(TokenType.TRY); }
  "finally"                     { return symbol(TokenType.FINALLY); }
  "return"                      { return symbol(TokenType.RETURN); }
  "next"                        { return symbol(TokenType.NEXT); }
  "break"                       { return symbol(TokenType.BREAK); }
  "var"                         { return symbol(TokenType.VAR); }
  "is"                          { return symbol(TokenType.IS); }
  "new"                         { return symbol(TokenType.NEW); }
  "call"                        { return symbol(TokenType.CALL); }
  "eval"                        { return symbol(TokenType.EVAL); }
  "noEval"                      { return symbol(TokenType.NOEVAL); }
  "Block"                       { return symbol(TokenType.BLOCK); }
  "class"                       { return symbol(TokenType.CLASS); }
  "interface"                   { return symbol(TokenType.INTERFACE); }
  "implements"                  { return symbol(TokenType.IMPLEMENTS); }
  "transformations"             { return symbol(TokenType.TRANSFORMATIONS); }
  "undef"                       { return symbol(TokenType.UNDEF); }
  "and" | "&&"                  { return symbol(TokenType.AND); }
  "nand"                        { return symbol(TokenType.NAND); }
  "implies"                     { return symbol(TokenType.IMPLIES); }
  "or"                          { return symbol(TokenType.OR); }
  "||"                          { return symbol(TokenType.OR_BARS); }
  "nor"                         { return symbol(TokenType.NOR); }
  "xor"                         { return symbol(TokenType.XOR); }
  "not"                         { return symbol(TokenType.NOT); }
  "to"                          { return symbol(TokenType.TO); }
  "step"                        { return symbol(TokenType.STEP); }
  "conforms"                    { return symbol(TokenType.CONFORMS); }
  "per"                         { return symbol(TokenType.PER); }
  "div"                         { return symbol(TokenType.DIV); }
  "mod"                         { return symbol(TokenType.MOD); }
  "squared"                     { return symbol(TokenType.SQUARED); }
  "cubed"                       { return symbol(TokenType.CUBED); }
  "square"                      { return symbol(TokenType.SQUARE); }
  "cubic"                       { return symbol(TokenType.CUBIC); }
  "linear"                      { return symbol(TokenType.LINEAR); }

  /* Operators */
  "==" | "!=" | "<" | "<=" | ">" | ">=" | "CEQ" | "CNE" | "CGT" | "CGE" | "CLT" | "CLE"
       | "PEQ" | "PNE" | "PGT" | "PGE" | "PLT" | "PLE"
                                { return symbol(TokenType.COMPARISON, ComparisonType.forSymbol(yytext())); }
  "<=>"                         { return symbol(TokenType.SPACESHIP); }
  "="                           { return symbol(TokenType.ASSIGN); }
  ":="                          { return symbol(TokenType.DEFINE); }
  "->"                          { return symbol(TokenType.ARROW); }
  "=~"                          { return symbol(TokenType.MATCH); }
  "==="                         { return symbol(TokenType.BIND); }
  "::="                         { return symbol(TokenType.UNIT_DEFINE); }
  ":-"                          { return symbol(TokenType.PREFIX_DEFINE); }
  "::-"                         { return symbol(TokenType.UNIT_PREFIX_DEFINE); }
  "=!="                         { return symbol(TokenType.BASE_DIMENSION_DEFINE); }
  ":=>"                         { return symbol(TokenType.DIMENSION_NAME_DEFINE); }
  ":->"                         { return symbol(TokenType.FORMATTER_DEFINE); }
  "<->"                         { return symbol(TokenType.RULE); }
  "::"                          { return symbol(TokenType.COLONCOLON); }
  "+"                           { return symbol(TokenType.PLUS); }
  "-" | "\u2212"                { return symbol(TokenType.MINUS); }
  "*" | "\u00d7" | "\u00b7"     { return symbol(TokenType.TIMES); }
  "/"                           { return symbol(TokenType.DIVIDE); }
  "\u00f7"                      { return symbol(TokenType.DIVIDE_SIGN); }
  "\\"                          { return symbol(TokenType.BACKSLASH); }
  "^" | "**"                    { return symbol(TokenType.CARET); }
  "!"                           { return symbol(TokenType.BANG); }
  "{"                           { return symbol(TokenType.LBRACE); }
  "}"                           { if (lastType == TokenType.EOL || lastType == TokenType.LBRACE || lastType == TokenType.BAR)
                                     return symbol(TokenType.RBRACE);
                                  yypushback(1);
                                  return symbol(TokenType.EOL, "end of line"); }
  "["                           { return symbol(TokenType.LBRACKET); }
  "]"                           { return symbol(TokenType.RBRACKET); }
  "("                           { return symbol(TokenType.LPAREN); }
  ")"                           { return symbol(TokenType.RPAREN); }
  ","                           { return symbol(TokenType.COMMA); }
  "."                           { return symbol(TokenType.DOT); }
  ":"                           { return symbol(TokenType.COLON); }
  "?"                           { return symbol(TokenType.QUESTION); }
  "|"                           { return symbol(TokenType.BAR); }
  "@"                           { return symbol(TokenType.AT); }

  /* Literals */
  {DIGITS}                      { return number(yytext(), 10); }
  0[xX][0-9a-fA-F]+             { return number(yytext().substring(2), 16); }
  0[bB][01]+                    { return number(yytext().substring(2), 2); }
  {DIGITS} "\u2044" {DIGITS}    { String t = yytext(); int i = t.indexOf('\u2044');
                                  return rational(Integer.parseInt(t.substring(0, i)), Integer.parseInt(t.substring(i + 1))); }
  [\u00bd\u2153-\u215e\u00bc\u00be]
                                { int[] f = FRACTION_VALUES[FRACTIONS.indexOf(yycharat(0))];
                                  return rational(f[0], f[1]); }
  {DIGITS} "." [0-9]* | "." {DIGITS}
                                { return symbol(TokenType.REAL, new DoubleReal(yytext())); }
  {DIGITS} / "." [[:letter:][:digit:]_] { return number(yytext(), 10); }
  "\u2148"                      { return symbol(TokenType.CONSTANT); }
  ({DIGITS} ("." [0-9]*)? | "." {DIGITS}) [eE] [+-]? {DIGITS}
                                { return symbol(TokenType.REAL_EXPONENT, new DoubleReal(yytext())); }
  "\u207b"? [\u2070\u00b9\u00b2\u00b3\u2074-\u2079]+
                                { return superscript(yytext()); }
  "_" {NAME_CHAR}*              { return symbol(TokenType.PATTERN_VARIABLE, yytext().substring(1)); }
  {NAME}                        { return symbol(TokenType.IDENTIFIER, yytext()); }
  "###" [^#\r\n]+ "###"         { String t = yytext(); return symbol(TokenType.OUTPUT_FORMAT, t.substring(3, t.length() - 3)); }
  "##" [^#\r\n]+ "##"           { String t = yytext(); return symbol(TokenType.INPUT_FORMAT, t.substring(2, t.length() - 2)); }
  "#" [^#\r\n]+ "#"             { String t = yytext(); return symbol(TokenType.DATE, t.substring(1, t.length() - 1).trim()); }
  \"                            { startText(STRING); }
  "%r/"                         { startText(REGEX); }
  "%s/"                         { startText(SUBSTITUTION); }

  [^]                           { environment.outputln("Illegal character \"" + yytext() + "\" at line "
                                                       + (yyline + 1) + ", column " + (yycolumn + 1)); }
}

<STRING> {
  \"                            { yybegin(YYINITIAL); return textSymbol(TokenType.STRING); }
  [^\"\\]+                      { text.append(yytext()); }
  \\n                           { text.append('\n'); }
  \\t                           { text.append('\t'); }
  \\r                           { text.append('\r'); }
  \\b                           { text.append('\b'); }
  \\f                           { text.append('\f'); }
  \\\"                          { text.append('"'); }
  \\\\                          { text.append('\\'); }
  \\u [0-9a-fA-F]{4}            { text.append((char) Integer.parseInt(yytext().substring(2), 16)); }
  \\u\{ [0-9a-fA-F]+ \}         { text.appendCodePoint(Integer.parseInt(yytext().substring(3, yylength() - 1), 16)); }
  \\ [^]                        { text.append(yytext()); }
}

<REGEX, SUBSTITUTION, REPLACEMENT> {
  \\ "/"                        { text.append('/'); }
  \\ [^]                        { text.append(yytext()); }
  [^/\\]+                       { text.append(yytext()); }
}

<REGEX> "/"                     { yybegin(REGEX_END); return textSymbol(TokenType.REGEX); }
<SUBSTITUTION> "/"              { Symbol s = textSymbol(TokenType.SUBSTITUTION); startText(REPLACEMENT); return s; }
<REPLACEMENT> "/"               { yybegin(SUBSTITUTION_END); return textSymbol(TokenType.REPLACEMENT); }
<REGEX_END> [a-zA-Z]+           { yybegin(YYINITIAL); return symbol(TokenType.FLAGS, yytext()); }
<SUBSTITUTION_END> [a-zA-Z]+    { yybegin(YYINITIAL); return symbol(TokenType.FLAGS, yytext()); }
<REGEX_END, SUBSTITUTION_END> [^] { yypushback(1); yybegin(YYINITIAL); }

<<EOF>>                         { if (yystate() != YYINITIAL && yystate() != REGEX_END && yystate() != SUBSTITUTION_END)
                                     throw new ScanException("Unterminated text starting at line " + textLine
                                                             + ", column " + textColumn);
                                  yybegin(YYINITIAL);
                                  if (lastType != TokenType.EOL)
                                     return symbol(TokenType.EOL, "end of input");
                                  if (inputs.isEmpty())
                                     return new Symbol(TokenType.EOF);
                                  endInclude();
                                  return next_token(); }
