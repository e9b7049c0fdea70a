package calrira.text;

/**
 * A class to hold constants used for producing colored output in the console
 * using ANSI Escape codes.
 * 
 * Note that each of these color sets may or may not match the RGB color values
 * from the various xterm colors.  This is largely terminal-dependent.
 * 
 * The first set of colors is the normal set from 0-7, which matches black 
 * through white.
 * 
 * The bright color set is the bright colors of the 16-color pallete.
 * 
 */
public class AnsiColors {

   /* colors */
   public static final String BLACK   = "0";
   public static final String RED     = "1";
   public static final String GREEN   = "2";
   public static final String YELLOW  = "3";
   public static final String BLUE    = "4";
   public static final String MAGENTA = "5";
   public static final String CYAN    = "6";
   public static final String WHITE   = "7";

   /**
    * Array order matches the numeric codes, so COLOR_CODES[n] is the code for colour n.
    */
   private static final String[] COLOR_CODES = new String[] {
      BLACK, RED, GREEN, YELLOW, BLUE, MAGENTA, CYAN, WHITE    
   };


   /**
    * ESC followed by "[", the Control Sequence Introducer that every sequence below starts with.
    */
   public static final String ESCAPE_PREFIX = "\033["; 

   public static final String RESET       = ESCAPE_PREFIX  + "0m";
   public static final String CLEAR_SCREEN   = ESCAPE_PREFIX + "2J"; 

   
   public static String normalColor(String color) {
      // Takes a single digit from the constants above. For example, RED gives "\033[0;31m":
      // attributes reset, then foreground 31.
      return ESCAPE_PREFIX + "0;3" + color + "m" ;
   }

   public static String boldColor(String color) {
      return ESCAPE_PREFIX + "1;3" + color + "m" ;
   }

   public static String underlineColor(String color) {
      return ESCAPE_PREFIX + "4;3" + color + "m" ;
   }

   public static String backgroundColor(String color) {
      // No attribute prefix here, so the current bold or underline state is kept. RED gives
      // "\033[41m".
      return ESCAPE_PREFIX + "4" + color + "m" ;
   }

   public static String brightColor(String color) {
      // Codes 90–97 are the bright foreground range of the 16-colour palette.
      return ESCAPE_PREFIX + "0;9" + color + "m" ;
   }

   public static String boldBrightColor(String color) {
      return ESCAPE_PREFIX + "1;9" + color + "m" ;
   }
   
   public static String brightBackground(String color) {
      // Codes 100–107 are the bright background range. RED gives "\033[0;101m".
      return ESCAPE_PREFIX + "0;10" + color + "m" ;
   }
   
   public static String reset() {
      return RESET;
   }
   
   public static String rgbForeground(int r, int g, int b) {
      // 24-bit "38;2" foreground, with each component expected in 0–255. For example, (255,0,0)
      // gives "\033[38;2;255;0;0m". Terminals without true-colour support may ignore it.
      return ESCAPE_PREFIX + "38;2;" + r + ";" + g + ";" + b + "m";
   }
   
   public static String rgbBackground(int r, int g, int b) {
      return ESCAPE_PREFIX + "48;2;" + r + ";" + g + ";" + b + "m";
   }
   
   public static String clearScreen() {
      return CLEAR_SCREEN;
   }
   
   public static void main(String[] args) {
      System.out.println(AnsiColors.rgbForeground(255, 255, 255));
      
      // Steps of 8 give 32 values per channel (0–248). The output is 1024 rows of 32 swatches.
      for (int r = 0; r <= 255; r += 8) {
         for (int g = 0; g <= 255; g += 8) {
            System.out.println();
            for (int b = 0; b <= 255; b += 8) {
               System.out.print(AnsiColors.rgbForeground(r, g, b) + "XX");
            }
         }
      }
      System.out.println(AnsiColors.reset());
   }
}
