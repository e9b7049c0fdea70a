/*
 * Maps each Character.getType value to the Unicode general category's two-letter abbreviation and
 * full name. Each constant stores the matching Character constant as its id, fixed at construction
 * along with both names. fromId scans values() in declaration order and returns the constant whose
 * id matches, or null when none does.
 */
package calrira.text;

/**
 * The Unicode general categories, keyed by the Character.getType value.
 */
public enum UnicodeCategory {
   /**
    * Character.UNASSIGNED is the type of code points with no assigned character.
    */
   UNASSIGNED(Character.UNASSIGNED, "Cn", "Unassigned"),
   UPPERCASE_LETTER(Character.UPPERCASE_LETTER, "Lu", "Uppercase Letter"),
   LOWERCASE_LETTER(Character.LOWERCASE_LETTER, "Ll", "Lowercase Letter"),
   TITLECASE_LETTER(Character.TITLECASE_LETTER, "Lt", "Titlecase Letter"),
   MODIFIER_LETTER(Character.MODIFIER_LETTER, "Lm", "Modifier Letter"),
   OTHER_LETTER(Character.OTHER_LETTER, "Lo", "Other Letter"),
   NON_SPACING_MARK(Character.NON_SPACING_MARK, "Mn", "Nonspacing Mark"),
   ENCLOSING_MARK(Character.ENCLOSING_MARK, "Me", "Enclosing Mark"),
   COMBINING_SPACING_MARK(Character.COMBINING_SPACING_MARK, "Mc", "Spacing Mark"),
   DECIMAL_DIGIT_NUMBER(Character.DECIMAL_DIGIT_NUMBER, "Nd", "Decimal Number"),
   LETTER_NUMBER(Character.LETTER_NUMBER, "Nl", "Letter Number"),
   OTHER_NUMBER(Character.OTHER_NUMBER, "No", "Other Number"),
   SPACE_SEPARATOR(Character.SPACE_SEPARATOR, "Zs", "Space Separator"),
   LINE_SEPARATOR(Character.LINE_SEPARATOR, "Zl", "Line Separator"),
   PARAGRAPH_SEPARATOR(Character.PARAGRAPH_SEPARATOR, "Zp", "Paragraph Separator"),
   CONTROL(Character.CONTROL, "Cc", "Control"),
   FORMAT(Character.FORMAT, "Cf", "Format"),
   PRIVATE_USE(Character.PRIVATE_USE, "Co", "Private Use"),
   SURROGATE(Character.SURROGATE, "Cs", "Surrogate"),
   DASH_PUNCTUATION(Character.DASH_PUNCTUATION, "Pd", "Dash Punctuation"),
   /**
    * Java's START and END punctuation carry the Unicode names Open and Close Punctuation.
    */
   START_PUNCTUATION(Character.START_PUNCTUATION, "Ps", "Open Punctuation"),
   END_PUNCTUATION(Character.END_PUNCTUATION, "Pe", "Close Punctuation"),
   CONNECTOR_PUNCTUATION(Character.CONNECTOR_PUNCTUATION, "Pc", "Connector Punctuation"),
   OTHER_PUNCTUATION(Character.OTHER_PUNCTUATION, "Po", "Other Punctuation"),
   MATH_SYMBOL(Character.MATH_SYMBOL, "Sm", "Math Symbol"),
   CURRENCY_SYMBOL(Character.CURRENCY_SYMBOL, "Sc", "Currency Symbol"),
   MODIFIER_SYMBOL(Character.MODIFIER_SYMBOL, "Sk", "Modifier Symbol"),
   /**
    * Java calls Pi and Pf quote punctuation; the long names use the Unicode wording.
    */
   INITIAL_QUOTE_PUNCTUATION(Character.INITIAL_QUOTE_PUNCTUATION, "Pi", "Initial Punctuation"),
   FINAL_QUOTE_PUNCTUATION(Character.FINAL_QUOTE_PUNCTUATION, "Pf", "Final Punctuation");

   /**
    * Compared against fromId's argument; the ids come from distinct Character constants, so at
    * most one constant matches.
    */
   private final int id;
   private final String shortName;
   private final String longName;

   UnicodeCategory(int id, String shortName, String longName) {
      this.id = id;
      this.shortName = shortName;
      this.longName = longName;
   }

   /** The two-letter abbreviation, for example "Lu". */
   public String shortName() {
      return shortName;
   }

   /** The full name, for example "Uppercase Letter". */
   public String longName() {
      return longName;
   }

   /** Returns the category with the given Character.getType value, or null. */
   public static UnicodeCategory fromId(int id) {
      // values() returns a new array on each call, so every lookup allocates one.
      for (UnicodeCategory category : values()) {
         if (category.id == id)
            return category;
      }
      // Reached for any int that no constant carries, such as a negative id.
      return null;
   }
}
