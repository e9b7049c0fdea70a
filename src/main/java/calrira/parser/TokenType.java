package calrira.parser;

/** This class defines the constants used in Calrira */

public class TokenType {
  /**
   * These are compile-time constants, so code that uses them copies the values in at compile time.
   */
  public final static int TOKEN_0 = 0;
  /**
   * Renumbering any entry therefore requires recompiling every class that refers to it, or old and
   * new numbers will disagree.
   */
  public final static int TOKEN_1 = 1;
  /**
   * The values are contiguous and start at zero, so they can serve directly as array indexes or
   * switch labels, with 97 distinct codes in all.
   */
  public final static int TOKEN_2 = 2;
  public final static int TOKEN_3 = 3;
  public final static int TOKEN_4 = 4;
  public final static int TOKEN_5 = 5;
  public final static int TOKEN_6 = 6;
  public final static int TOKEN_7 = 7;
  public final static int TOKEN_8 = 8;
  public final static int TOKEN_9 = 9;
  public final static int TOKEN_10 = 10;
  public final static int TOKEN_11 = 11;
  public final static int TOKEN_12 = 12;
  public final static int TOKEN_13 = 13;
  public final static int TOKEN_14 = 14;
  public final static int TOKEN_15 = 15;
  public final static int TOKEN_16 = 16;
  public final static int TOKEN_17 = 17;
  public final static int TOKEN_18 = 18;
  public final static int TOKEN_19 = 19;
  public final static int TOKEN_20 = 20;
  public final static int TOKEN_21 = 21;
  public final static int TOKEN_22 = 22;
  public final static int TOKEN_23 = 23;
  public final static int TOKEN_24 = 24;
  public final static int TOKEN_25 = 25;
  public final static int TOKEN_26 = 26;
  public final static int TOKEN_27 = 27;
  public final static int TOKEN_28 = 28;
  public final static int TOKEN_29 = 29;
  public final static int TOKEN_30 = 30;
  public final static int TOKEN_31 = 31;
  public final static int TOKEN_32 = 32;
  /**
   * Inserting a code in the middle shifts everything after it; adding new codes at the end keeps
   * existing numbers stable.
   */
  public final static int TOKEN_33 = 33;
  public final static int TOKEN_34 = 34;
  public final static int TOKEN_35 = 35;
  public final static int TOKEN_36 = 36;
  public final static int TOKEN_37 = 37;
  public final static int TOKEN_38 = 38;
  public final static int TOKEN_39 = 39;
  public final static int TOKEN_40 = 40;
  public final static int TOKEN_41 = 41;
  public final static int TOKEN_42 = 42;
  public final static int TOKEN_43 = 43;
  public final static int TOKEN_44 = 44;
  public final static int TOKEN_45 = 45;
  public final static int TOKEN_46 = 46;
  public final static int TOKEN_47 = 47;
  public final static int TOKEN_48 = 48;
  public final static int TOKEN_49 = 49;
  public final static int TOKEN_50 = 50;
  public final static int TOKEN_51 = 51;
  public final static int TOKEN_52 = 52;
  public final static int TOKEN_53 = 53;
  public final static int TOKEN_54 = 54;
  public final static int TOKEN_55 = 55;
  public final static int TOKEN_56 = 56;
  public final static int TOKEN_57 = 57;
  public final static int TOKEN_58 = 58;
  public final static int TOKEN_59 = 59;
  public final static int TOKEN_60 = 60;
  public final static int TOKEN_61 = 61;
  public final static int TOKEN_62 = 62;
  public final static int TOKEN_63 = 63;
  public final static int TOKEN_64 = 64;
  public final static int TOKEN_65 = 65;
  public final static int TOKEN_66 = 66;
  public final static int TOKEN_67 = 67;
  public final static int TOKEN_68 = 68;
  public final static int TOKEN_69 = 69;
  public final static int TOKEN_70 = 70;
  public final static int TOKEN_71 = 71;
  public final static int TOKEN_72 = 72;
  public final static int TOKEN_73 = 73;
  public final static int TOKEN_74 = 74;
  public final static int TOKEN_75 = 75;
  public final static int TOKEN_76 = 76;
  public final static int TOKEN_77 = 77;
  public final static int TOKEN_78 = 78;
  public final static int TOKEN_79 = 79;
  public final static int TOKEN_80 = 80;
  public final static int TOKEN_81 = 81;
  public final static int TOKEN_82 = 82;
  public final static int TOKEN_83 = 83;
  public final static int TOKEN_84 = 84;
  public final static int TOKEN_85 = 85;
  public final static int TOKEN_86 = 86;
  public final static int TOKEN_87 = 87;
  public final static int TOKEN_88 = 88;
  public final static int TOKEN_89 = 89;
  public final static int TOKEN_90 = 90;
  public final static int TOKEN_91 = 91;
  public final static int TOKEN_92 = 92;
  public final static int TOKEN_93 = 93;
  public final static int TOKEN_94 = 94;
  public final static int TOKEN_95 = 95;
  public final static int TOKEN_96 = 96;
}
