/*
 * Lexer of the JSON texts read by parseJSON[] (JSONUtils, JSONHelper), for
 * JFlex 1.9.1: the source of the tables in CalriraLexer.  Its tokens are the
 * terminal codes of src/main/cup/json.cup; each carries its line (from 1) and
 * column as the Symbol's left and right.
 *
 * CalriraLexer is the scanner JFlex makes from this file, kept by hand with
 * its own member names (getText = yytext, setState = yybegin, newToken and
 * newValueToken make the Symbols, line and column = yyline and yycolumn), so
 * the generated class itself is not compiled; the actions below are its cases,
 * whose numbers the comments give.  To regenerate, run
 *    mvn de.jflex:jflex-maven-plugin:generate@json
 * which writes target/generated-sources/json/calrira/parser/CalriraLexer.java,
 * and copy its tables into CalriraLexer:
 *  - ZZ_ROWMAP, ZZ_TRANS and ZZ_ATTRIBUTE as they are, into rowOffsetsData,
 *    transitionData and acceptFlagsData;
 *  - ZZ_ACTION into actionRulesData, with each action number changed to the
 *    case that holds the same code (JFlex numbers the actions in the order of
 *    the DFA states that reach them, which follows the characters' codes);
 *  - the character classes of the chars 0 to 0xFFFF, that is
 *    ZZ_CMAP_BLOCKS[ZZ_CMAP_TOP[c >> 8] | (c & 0xFF)], packed into (count,
 *    class) pairs, into the unpackCharClass string (its length is the bound
 *    in unpackCharClass);
 *  - the sizes of the arrays from the number of DFA states and transitions.
 */

package calrira.parser;

import calrira.core.DoubleReal;
import calrira.core.CalriraNumber;
import calrira.expr.ArgumentException;
import calrira.expr.BooleanValues;
import calrira.expr.StringConstant;
import calrira.expr.UndefinedValue;
import calrira.text.TextUtils;

%%

%class CalriraLexer
%cup
%unicode
%line
%column
%state STRING

DIGITS = [0-9]+
INTEGER = -? {DIGITS}
FLOAT = {INTEGER} (\. {DIGITS} ([eE] [-+]? {DIGITS})? | [eE] [-+]? {DIGITS})
HEX = [0-9a-fA-F]

%%

<YYINITIAL> {
  {INTEGER}          { return newValueToken(10,CalriraNumber.parseRadix(getText(),10)); }   /* 2 */
  {FLOAT}            { return newValueToken(11,new DoubleReal(getText())); }   /* 15 */
  "{"                { return newToken(2); }   /* 7 */
  "}"                { return newToken(3); }   /* 5 */
  "["                { return newToken(4); }   /* 6 */
  "]"                { return newToken(5); }   /* 3 */
  ","                { return newToken(6); }   /* 4 */
  ":"                { return newToken(7); }   /* 8 */
  "null"             { return newValueToken(8,UndefinedValue.INSTANCE); }   /* 22 */
  "true"             { return newValueToken(9,BooleanValues.TRUE); }   /* 23 */
  "false"            { return newValueToken(9,BooleanValues.FALSE); }   /* 24 */
  \"                 { sb.setLength(0); setState(2); }   /* 9 */
  [ \t\r\n]+         { }   /* 10 */
}

<STRING> {
  [^\"\\]+           { sb.append(getText()); }   /* 11 */
  \"                 { setState(0); return newValueToken(12,new StringConstant(sb.toString())); }   /* 12 */
  \\\"               { sb.append('\"'); }   /* 20 */
  \\\\               { sb.append('\\'); }   /* 13 */
  \\\/               { sb.append('/'); }   /* 14 */
  \\b                { sb.append( '\b' ); }   /* 21 */
  \\f                { sb.append('\f'); }   /* 19 */
  \\n                { sb.append('\n'); }   /* 16 */
  \\r                { sb.append('\r'); }   /* 18 */
  \\t                { sb.append('\t'); }   /* 17 */
  \\u {HEX} {HEX} {HEX} {HEX}  { sb.append((char) Integer.parseInt(getText().substring(2),16)); }   /* 25 */
}

/* 1: any other character, and a "\\" that starts no escape, is skipped with a warning. */
<YYINITIAL, STRING> [^]  {
               // Illegal character
               try {
                  int codePoint = TextUtils.codePointAt( getText(), 0 );
                  environment.outputln( "Unrecognized character '" + getText()
                     + ""
                     + Integer.toHexString( codePoint )
                     + "} ) in line " + (line+1) + ", column " 
                     + column + "... ignoring." );
               } catch (ArgumentException e) {
                  environment.outputln( "Weird unrecognized character '" + getText()
                     + "\' in line " + (line+1) + ", column " 
                     + column + "... ignoring.  Extra info:\n   " + e );
               }
            }
