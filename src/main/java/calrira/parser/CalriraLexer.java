/*
 * Scans characters into parser symbols with a table-driven finite automaton. Static packed strings
 * are expanded once at class load into a character-class map, per-state row offsets, a transition
 * table, accept flags and action codes. next_token starts from the row chosen by the current
 * lexical state, walks the transitions, keeps the longest accepted match, then runs the action
 * bound to it. String literals are built across several matches in a shared buffer while the
 * lexical state selects the string row, and the closing action resets it. Input sits in a growable
 * char buffer refilled from a Reader, and pushInput/popInput stack readers with their buffer and
 * position so nested input can be scanned and then resumed.
 */
package calrira.parser;

import calrira.core.DoubleReal;
import calrira.core.CalriraNumber;
import calrira.expr.ArgumentException;
import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.StringConstant;
import calrira.expr.UndefinedValue;
import calrira.text.TextUtils;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Stack;

/**
 * Implements the CUP Scanner contract: a parser pulls symbols through next_token, which returns a
 * symbol with code 0 once input is exhausted.
 */
class CalriraLexer implements Scanner {
   /**
    * Same value Reader.read returns at end of input; the scan loop also uses it as a
    * pseudo-character that stops the loop before any table lookup.
    */
   public static final int EOF = -1;

   /**
    * Starting capacity only; fillBuffer doubles the array when a single token needs more room.
    */
   private static final int BUFFER_SIZE = 16384;

   /**
    * Passing this to setState makes next_token start from startStates[2], the row used while a
    * string literal is being collected.
    */
   public static final int STRING_STATE = 2;

   public static final int INITIAL_STATE = 0;

   /**
    * next_token reads startStates[lexState], so INITIAL_STATE 0 starts at state 0 and STRING_STATE
    * 2 starts at state 1.
    */
   private static final int[] startStates = { 0, 0, 1, 1 };

   /**
    * Packed as (count, value) char pairs; unpackRuns expands it into one action code per automaton
    * state.
    */
   private static final String actionRulesData =
      "\2\0\1\1\1\12\1\11\1\4\1\1" +
      "\1\2\1\10\1\6\1\3\3\1\1\7" +
      "\1\5\1\13\1\14\1\1\5\0\1\24" +
      "\1\16\1\15\1\25\1\23\1\20\1\22" +
      "\1\21\1\0\1\17\1\0\1\17\5\0" +
      "\1\26\1\27\1\0\1\30\1\0\1\31";

   private static final char[] charClass;

   /**
    * Expands to 47 entries, one per automaton state, the same count used for rowOffsets and
    * acceptFlags.
    */
   private static int[] unpackActionRules() {
      int[] result = new int[47];
      unpackRuns(actionRulesData, 0, result);
      return result;
   }

   /**
    * Each pair is a repeat count followed by a value, and the do-while writes the value at least
    * once, so a count of 0 still yields one entry. For example, pairs (2,0),(1,5) from offset 0
    * fill 0,0,5 and return 3, the next free index; no bound is checked against result.
    */
   private static int unpackRuns(String packed, int offset, int[] result) {
      int i = 0;
      int j = offset;
      int stop = packed.length();
      while (i < stop) {
         int count = packed.charAt(i++);
         int value = packed.charAt(i++);
         do
            result[j++] = value;
         while (--count > 0);
      }
      return j;
   }

   private static final int[] actionRules = unpackActionRules();

   private static final String rowOffsetsData =
      "\0\0\0\33\0\66\0\121\0\66\0\66" +
      "\0\154\0\207\0\66\0\66\0\66\0\242" +
      "\0\275\0\330\0\66\0\66\0\363\0\66" +
      "\0\u010e\0\u0129\0\u0144\0\u015f\0\u017a\0\u0195" +
      "\0\66\0\66\0\66\0\66\0\66\0\66" +
      "\0\66\0\66\0\u01b0\0\u01cb\0\u01e6\0\u01e6" +
      "\0\u0201\0\u021c\0\u0237\0\u0252\0\u026d\0\66" +
      "\0\66\0\u0288\0\66\0\u02a3\0\66";

   private static int[] unpackRowOffsets() {
      int[] result = new int[47];
      unpackPairs(rowOffsetsData, 0, result);
      return result;
   }

   /**
    * Each entry spans two chars: the first gives the high 16 bits and the second the low 16 bits,
    * so chars (1,5) become 65541. The results are start indexes into transitions, and several
    * states may share a row.
    */
   private static int unpackPairs(String packed, int offset, int[] result) {
      int i = 0;
      int j = offset;
      int stop = packed.length();
      while (i < stop) {
         int high = packed.charAt(i++) << 16;
         result[j++] = high | packed.charAt(i++);
      }
      return j;
   }

   private static final int[] rowOffsets = unpackRowOffsets();

   private static final String transitionData =
      "\1\3\1\4\1\5\1\3\1\6\1\7" +
      "\2\3\1\10\1\11\2\3\1\12\1\3" +
      "\1\13\3\3\1\14\1\3\1\15\2\3" +
      "\1\16\1\3\1\17\1\20\2\21\1\22" +
      "\12\21\1\23\15\21\34\0\1\4\41\0" +
      "\1\10\30\0\1\24\1\0\1\10\2\0" +
      "\1\25\5\0\1\25\30\0\1\26\43\0" +
      "\1\27\27\0\1\30\5\0\2\21\1\0" +
      "\12\21\1\0\15\21\2\0\1\31\4\0" +
      "\1\32\5\0\1\33\2\0\1\34\1\0" +
      "\1\35\1\0\1\36\1\37\1\0\1\40" +
      "\1\41\12\0\1\42\25\0\1\43\1\0" +
      "\1\43\2\0\1\44\45\0\1\45\32\0" +
      "\1\46\37\0\1\47\12\0\1\50\1\0" +
      "\2\50\3\0\4\50\20\0\1\42\2\0" +
      "\1\25\5\0\1\25\21\0\1\44\50\0" +
      "\1\51\27\0\1\52\30\0\1\53\21\0" +
      "\1\54\1\0\2\54\3\0\4\54\31\0" +
      "\1\55\21\0\1\56\1\0\2\56\3\0" +
      "\4\56\20\0\1\57\1\0\2\57\3\0" +
      "\4\57\10\0";

   private static int[] unpackTransitions() {
      int[] result = new int[702];
      unpackDecremented(transitionData, 0, result);
      return result;
   }

   /**
    * Works like unpackRuns but subtracts one from each value, so a stored 0 becomes -1, which
    * next_token treats as no transition, and a stored n becomes state n-1.
    */
   private static int unpackDecremented(String packed, int offset, int[] result) {
      int i = 0;
      int j = offset;
      int stop = packed.length();
      while (i < stop) {
         int count = packed.charAt(i++);
         int value = packed.charAt(i++);
         value--;
         do
            result[j++] = value;
         while (--count > 0);
      }
      return j;
   }

   private static final int[] transitions = unpackTransitions();

   private static final String acceptFlagsData =
      "\2\0\1\11\1\1\2\11\2\1\3\11" +
      "\3\1\2\11\1\1\1\11\1\1\5\0" +
      "\10\11\1\0\1\1\1\0\1\1\5\0" +
      "\2\11\1\0\1\11\1\0\1\11";

   private static int[] unpackAcceptFlags() {
      int[] result = new int[47];
      unpackCharRuns(acceptFlagsData, 0, result);
      return result;
   }

   /**
    * Uses the same run-length scheme as unpackRuns; values pass through a char, so each stays
    * within 0..65535.
    */
   private static int unpackCharRuns(String packed, int offset, int[] result) {
      int i = 0;
      int j = offset;
      int stop = packed.length();
      while (i < stop) {
         int count = packed.charAt(i++);
         char value = packed.charAt(i++);
         do
            result[j++] = value;
         while (--count > 0);
      }
      return j;
   }

   /**
    * Fills one class per UTF-16 code unit from run pairs, consuming exactly 88 chars of the
    * encoding. Units no run reaches keep class 0, and runs totalling more than 65536 would throw
    * ArrayIndexOutOfBoundsException.
    */
   private static char[] unpackCharClass(String encoded) {
      char[] charClass = new char[65536];
      int offset = 0;
      int data = 0;
      while (data < 88) {
         int count = encoded.charAt(data++);
         char value = encoded.charAt(data++);
         do
            charClass[offset++] = value;
         while (--count > 0);
      }
      return charClass;
   }

   static {
      // Each char's class is a column offset: next_token adds it to the current state's row start
      // to find the next state.
      charClass = unpackCharClass(
         "\11\0\2\1\2\0\1\1\22\0\1\1" +
         "\1\0\1\2\10\0\1\3\1\4\1\5" +
         "\1\6\1\7\12\10\1\11\6\0\4\12" +
         "\1\13\1\12\24\0\1\14\1\15\1\16" +
         "\3\0\1\17\1\20\2\12\1\21\1\22" +
         "\5\0\1\23\1\0\1\24\3\0\1\25" +
         "\1\26\1\27\1\30\5\0\1\31\1\0" +
         "\1\32\uff82\0");
   }

   /**
    * Replaced by pushInput, popInput and resetReader; it is closed at end of input or by popInput.
    */
   private Reader reader;
   private int currentState;
   /**
    * Chooses the start state through startStates; actions 9 and 12 switch it to enter and leave
    * string collection.
    */
   private int lexState = INITIAL_STATE;
   /**
    * buffer[tokenStart..bufferEnd) is the current match, and buffer[0..bufferFill) holds every
    * char read so far.
    */
   private char[] buffer = new char[BUFFER_SIZE];
   /**
    * Marks the end of the accepted match; pushBack moves it back, and the next scan resumes from
    * it.
    */
   private int bufferEnd;
   /**
    * Holds the scan position across fillBuffer so the position shifts along with the buffer; it
    * also decides whether the buffer must grow.
    */
   private int markPos;
   private int tokenStart;
   private int bufferFill;
   /**
    * Zero-based line of the current token start; symbols report line+1.
    */
   private int line;
   private int pendingCount;
   /**
    * Counts chars since the last line break, one per char, tabs included.
    */
   private int column;
   private boolean initialized = true;
   /**
    * Once set, the scan loop feeds EOF instead of calling fillBuffer again.
    */
   private boolean atEof;
   /**
    * Stops closeOnce from closing the reader twice; resetReader clears it.
    */
   private boolean inputClosed;
   private Stack streamStack = new Stack();
   private ParserSource source;
   private Environment environment = null;

   /**
    * Collects a string literal's chars over several matches between actions 9 and 12; only action
    * 9 clears it.
    */
   private StringBuffer sb = new StringBuffer();

   // line terminators covered here:
   // ASCII LF - U+000A
   // ASCII VT - U+000B
   // ASCII FF - U+000C
   // ASCII CR - U+000D
   // NEL (Next Line)(0085)
   // Line Separator (2028)
   // Paragraph Separator (2029)

   private static final int DEFAULT_STATE = 0;
   private static final int ESCAPE_STATE = 1;
   private static final int LITERAL_STATE = 2;

   /**
    * throwError indexes this table and falls back to entry 0 for an unknown index; entry 1 is used
    * for input no rule matches and entry 2 by pushBack.
    */
   private static final String[] errorMessages = {
      "Unkown internal scanner error",
      "Error: could not match input",
      "Error: pushback value was too large"
   };

   /**
    * Bit 1 marks a state where a token may end; bit 8 makes next_token stop the scan at once after
    * accepting.
    */
   private static final int[] acceptFlags = unpackAcceptFlags();

   /**
    * The value slot holds the ParserSource instead of a token value; the line is 1-based and the
    * column 0-based.
    */
   private Symbol newToken(int tokenType) {
      return new Symbol( tokenType, line+1, column, source );
   }

   /**
    * Carries the same position data as newToken but puts a token value, such as a parsed number,
    * boolean or string constant, in the value slot.
    */
   private Symbol newValueToken(int tokenType, Object value) {
      return new Symbol( tokenType, line+1, column, value );
   }

   /**
    * The reader is taken from the source before environment and source are stored; a getReader
    * failure propagates as IOException.
    */
   public CalriraLexer( ParserSource source, Environment env ) throws IOException {
      this(source.getReader());
      environment = env;
      this.source = source;
   }

   /**
    * Resets all scan positions and the lexical state through resetReader; saved inputs on the
    * stack remain.
    */
   public void resetSource( ParserSource source ) throws IOException, UnsupportedEncodingException {
      resetReader( source.getReader()  );
      this.source = source;
   }

   CalriraLexer(Reader r) {
      this.reader = r;
   }

   /**
    * Decodes bytes with the platform default charset, as InputStreamReader does without a charset
    * argument.
    */
   CalriraLexer(InputStream is) {
      this(new InputStreamReader(is));
   }

   /**
    * Returns true only at end of input. It first moves the current token to index 0 and shifts the
    * positions with it, so tokenStart 100, markPos 130 and bufferFill 140 become 0, 30 and 40. If
    * markPos still reaches the array end, the buffer doubles, from 16384 to 32768 when markPos is
    * 16384.
    */
   private boolean fillBuffer() throws IOException {
      if (tokenStart > 0) {
         // shift phrase to start of buffer
         System.arraycopy(buffer, tokenStart, buffer, 0, bufferFill - tokenStart);
         bufferFill -= tokenStart;
         markPos -= tokenStart;
         bufferEnd -= tokenStart;
         tokenStart = 0;
      }

      if (markPos >= buffer.length) {
         // need to grow input buffer
         char[] newBuffer = new char[markPos * 2];
         System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
         buffer = newBuffer;
      }

      int charsRead = reader.read(buffer, bufferFill, buffer.length - bufferFill);

      if (charsRead > 0) {
         bufferFill += charsRead;
         return false;
      }
      else if (charsRead == 0) {
         int c = reader.read();
         if (c == EOF) {
            return true;
         }
         else {
            buffer[bufferFill++] = (char) c;
            return false;
         }
      }
      else {
         return true;
      }
   }

   /**
    * Drops buffered chars after the token start and marks end of input, so the scan loop sees EOF
    * at once; next_token reaches this through closeOnce.
    */
   public final void closeInput() throws IOException {
      atEof = true;
      bufferFill = tokenStart;
      if (reader != null) {
         reader.close();
      }
   }

   public final void pushInput(Reader newReader) {
      streamStack.push(new SavedState(reader, bufferFill, tokenStart, markPos, bufferEnd, buffer, atEof, line, column));
      atEof = false;
      buffer = new char[BUFFER_SIZE];
      reader = newReader;

      tokenStart = bufferFill = bufferEnd = markPos = column = line = 0;
   }

   /**
    * Closes the current reader and restores what the latest pushInput saved; with nothing pushed,
    * Stack.pop throws EmptyStackException, and hasPushedInput tells whether a pop is possible.
    */
   public final void popInput() throws IOException {
      reader.close();
      SavedState s = (SavedState) streamStack.pop();

      buffer = s.buffer;
      reader = s.reader;
      bufferFill = s.bufferFill;
      tokenStart = s.tokenStart;
      markPos = s.markPos;
      bufferEnd = s.bufferEnd;
      atEof = s.atEof;
      inputClosed = s.closed;
      line = s.line;
      column = s.column;
   }

   public final boolean hasPushedInput() {
      return !streamStack.isEmpty();
   }

   /**
    * Keeps the existing buffer array but treats it as empty by zeroing every position, and returns
    * to INITIAL_STATE; the old reader is not closed and the input stack is left as is.
    */
   public final void resetReader(Reader newReader) {
      reader = newReader;
      initialized = true;
      atEof = false;
      inputClosed = false;
      tokenStart = bufferFill = bufferEnd = markPos = column = pendingCount = line = 0;
      lexState = INITIAL_STATE;
   }

    public final int getState() {
      return lexState;
   }

   public final void setState(int lexState) {
      this.lexState = lexState;
   }

   /**
    * Returns only the current match, as shortened by any pushBack.
    */
   public final String getText() {
      return new String(buffer, tokenStart, bufferEnd - tokenStart);
   }

   /**
    * i counts from the match start and is not checked against the match end.
    */
   public final char charAt(int i) {
      return buffer[tokenStart + i];
   }

   public final int getMatchLength() {
      return bufferEnd - tokenStart;
   }

   /**
    * Always throws; the index only picks the message.
    */
   private void throwError(int i) throws ScanException {
      String message;
      try {
         message = errorMessages[i];
      }
      catch (ArrayIndexOutOfBoundsException e) {
         message = errorMessages[0];
      }
      throw new ScanException(message);
   }

   /**
    * Returns the last number chars of the match to the input. For example, a 5-char match with
    * pushBack(2) keeps 3 chars, and the other 2 are scanned again next time.
    */
   public void pushBack(int number) throws ScanException {
      if (number > getMatchLength()) {
         throwError(2);
      }

      bufferEnd -= number;
   }

   private void closeOnce() throws IOException {
      if (!inputClosed) {
         inputClosed = true;
         closeInput();
      }
   }

   /**
    * Each pass of the outer loop handles one match. It first updates line and column over the
    * previous match, then runs the automaton from tokenStart and executes the action of the
    * longest accepted match. Actions that return a symbol end the call; the rest break out of the
    * switch, and the loop scans again.
    */
   public Symbol next_token() throws IOException, ScanException {
      // Fields are copied into locals for the inner loop; buf and the end positions must be
      // reloaded after every fillBuffer, which can replace and shift the buffer.
      int[] trans = transitions;
      int[] offsets = rowOffsets;
      int[] flags = acceptFlags;

      while (true) {
         int endOfPhrase = bufferEnd;
         int endOfBuffer = bufferFill;
         char[] buf = buffer;
         char[] cls = charClass;

         // tokenEnd is the end of the longest accepted prefix so far and stateNumber its state,
         // which stays -1 while nothing has been accepted.
         int tokenEnd = endOfPhrase;
         int stateNumber = -1;

         // Count lines and columns over the previous token, remembering
         // whether it ended with a CR so that a following LF is not
         // counted as a second line break.
         int startOfPhrase = tokenStart;
         boolean previousWasCR = false;
         while (startOfPhrase < endOfPhrase) {
            char ch = buf[startOfPhrase++];
            switch (ch) {
               case '\n' : // LF
                  if (previousWasCR) {
                     previousWasCR = false;
                  }
                  else {
                     line++;
                     column = 0;
                  }
                  break;
               case '\013' : // VT
               case '\f' : // FF
               case '\205' : // Next Line
               case '\u2028' : // Line separator
               case '\u2029' : // Paragraph separator
                  line++;
                  column = 0;
                  previousWasCR = false;
                  break;
               case '\r' : // CR
                  line++;
                  column = 0;
                  previousWasCR = true;
                  break;
               default :
                  previousWasCR = false;
                  column++;
                  break;
            }
         }

         // When a match ends in CR and the next char is LF, the CR is counted here and the LF is
         // counted again on the next pass, so line drops by one and the pair counts once.
         if (previousWasCR) {
            // Look ahead at the next character to see
            // if we are between a CR, LF pair.
            boolean sawCRLF = false;

            if (endOfPhrase < endOfBuffer) {
               sawCRLF = buf[endOfPhrase] == '\n';
            }
            else if (!atEof) {
               // The char past the buffer is needed, so refill and reload the positions the refill
               // shifted.
               boolean eof = fillBuffer();
               endOfBuffer = bufferFill;
               endOfPhrase = bufferEnd;
               tokenEnd = bufferEnd;
               buf = buffer;

               if (!eof) {
                  sawCRLF = buf[endOfPhrase] == '\n';
               }
            }

            if (sawCRLF) {
               line--;
            }
         }

         // The new match starts where the last accepted one ended, which also honours any
         // pushBack.
         tokenStart = endOfPhrase;
         markPos = endOfPhrase;
         int currentPos = markPos;
         currentState = startStates[lexState];

         int ch;
         while (true) {
            if (currentPos < endOfBuffer) {
               ch = buf[currentPos++];
            }
            else if (atEof) {
               ch = EOF;
               break;
            }
            else {
               // Update the counters:
               markPos = currentPos;
               bufferEnd = tokenEnd;
               boolean eof = fillBuffer();
               currentPos = markPos;
               tokenEnd = bufferEnd;
               buf = buffer;
               endOfBuffer = bufferFill;

               if (eof) {
                  ch = EOF;
                  break;
               }
               else {
                  ch = buf[currentPos++];
               }
            }
            // One lookup per char: the state's row start plus the char's class; -1 means the
            // automaton cannot continue.
            int nextState = trans[offsets[currentState] + cls[ch]];

            if (nextState == -1)
               break;
            currentState = nextState;

            int nextFlags = flags[currentState];

            // Each accepting state is recorded, so a later dead end falls back to the longest
            // match; bit 8 ends the scan right there.
            if ((nextFlags & 1) == 1) {
               stateNumber = currentState;
               tokenEnd = currentPos;

               if ((nextFlags & 8) == 8)
                  break;
            }
         }

         // Chars read past tokenEnd stay buffered and are scanned again on the next pass.
         bufferEnd = tokenEnd;
         // A negative code means no state accepted, which reaches the default case.
         int code = stateNumber < 0 ? stateNumber : actionRules[stateNumber];

         switch (code) {
            case 8 : {
               return newToken(7);
            }
            // This case and each one through 50 fall through to the break: the match is consumed,
            // no symbol is returned, and scanning goes on.
            case 10 : {
            }
            case 26 : {
            }
            case 27 : {
            }
            case 28 : {
            }
            case 29 : {
            }
            case 30 : {
            }
            case 31 : {
            }
            case 32 : {
            }
            case 33 : {
            }
            case 34 : {
            }
            case 35 : {
            }
            case 36 : {
            }
            case 37 : {
            }
            case 38 : {
            }
            case 39 : {
            }
            case 40 : {
            }
            case 41 : {
            }
            case 42 : {
            }
            case 43 : {
            }
            case 44 : {
            }
            case 45 : {
            }
            case 46 : {
            }
            case 47 : {
            }
            case 48 : {
            }
            case 49 : {
            }
            case 50 : {
               break;
            }
            case 24 : {
               return newValueToken(9,BooleanValues.FALSE);
            }
            case 23 : {
               return newValueToken(9,BooleanValues.TRUE);
            }
            // Escape actions append one char to sb and return nothing, so the literal keeps
            // growing until action 12.
            case 16 : {
               sb.append('\n');
               break;
            }
            case 6 : {
               return newToken(4);
            }
            case 5 : {
               return newToken(3);
            }
            case 14 : {
               sb.append('/');
               break;
            }
            case 12 : {
               // Ends the literal: returns to INITIAL_STATE and emits every collected char as one
               // string constant.
               setState(0); return newValueToken(12,new StringConstant(sb.toString()));
            }
            case 20 : {
               sb.append('\"');
               break;
            }
            case 7 : {
               return newToken(2);
            }
            case 18 : {
               sb.append('\r');
               break;
            }
            case 4 : {
               return newToken(6);
            }
            case 17 : {
               sb.append('\t');
               break;
            }
            case 9 : {
               // Begins a literal by clearing the collected chars and switching to STRING_STATE,
               // so the string row of the automaton is used.
               sb.setLength(0); setState(2);
               break;
            }
            case 13 : {
               sb.append('\\');
               break;
            }
            case 25 : {
               // Drops the first two chars of the match and parses the rest as hex: a tail of 0041
               // appends 'A' (65). Integer.parseInt throws NumberFormatException on a tail that is
               // not hex.
               sb.append((char) Integer.parseInt(getText().substring(2),16));
               break;
            }
            case 19 : {
               sb.append('\f');
               break;
            }
            case 11 : {
               // Copies a run of plain literal chars unchanged.
               sb.append(getText());
               break;
            }
            case 22 : {
               return newValueToken(8,UndefinedValue.INSTANCE);
            }
            // Reports the char and its position through environment, then skips it so scanning
            // continues; line+1 is 1-based and column counts the chars before it.
            case 1 : {
               // Illegal character
               try {
                  int codePoint = TextUtils.codePointAt( getText(), 0 );
                  environment.outputln( "Unrecognized character '" + getText()
                     + ""
                     + Integer.toHexString( codePoint )
                     + "} ) in line " + (line+1) + ", column " 
                     + column + "... ignoring." );
               } catch (ArgumentException e) {
                  // This message is used when TextUtils.codePointAt rejects the text.
                  environment.outputln( "Weird unrecognized character '" + getText()
                     + "\' in line " + (line+1) + ", column " 
                     + column + "... ignoring.  Extra info:\n   " + e );
               }
               break;

            }
            case 3 : {
               return newToken(5);
            }
            case 2 : {
               // The whole match is read as a base-10 number.
               return newValueToken(10,CalriraNumber.parseRadix(getText(),10));
            }
            case 21 : {
               sb.append( '\b' );
               break;
            }
            case 15 : {
               return newValueToken(11,new DoubleReal(getText()));
            }
            default : {
               // When nothing was accepted and the scan stopped on EOF with markPos still at the
               // token start, input is finished: the reader is closed once and symbol 0 returned.
               // Otherwise throwError raises the no-match message.
               if (ch == EOF && tokenStart == markPos) {
                  atEof = true;
                  closeOnce();
                  return newToken(0);
               }
               throwError(1);
            }
         }
      }
   }

   /**
    * Holds one input level for pushInput and popInput; it keeps the old buffer array itself, and
    * pushInput gives the new reader a fresh array.
    */
   private static final class SavedState {
      Reader reader;
      int bufferFill;
      int tokenStart;
      int markPos;
      int bufferEnd;
      int line;
      int column;
      char[] buffer;
      boolean atEof;
      boolean closed;

      SavedState(Reader reader, int bufferFill, int tokenStart, int markPos, int bufferEnd, char[] buffer, boolean atEof, int line, int column) {
         this.reader = reader;
         this.bufferFill = bufferFill;
         this.tokenStart = tokenStart;
         this.markPos = markPos;
         this.bufferEnd = bufferEnd;
         this.buffer = buffer;
         this.atEof = atEof;
         this.closed = closed;
         this.line = line;
         this.column = column;
      };
   };
}
