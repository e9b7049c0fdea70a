/*
 * Builds java.util.Locale objects from a language and an optional country and variant, and keeps
 * each one in a shared table so that later requests for the same codes return the same instance.
 * All three public getLocale overloads go through findLocale, which forms the cache key and
 * creates a Locale only on a miss. A language-only request is built by createLocale, which reaches
 * the one-argument Locale constructor through reflection.
 */
package calrira.function;

import calrira.expr.LocaleException;

import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Locale;

public class LocaleFactory
{
   /**
    * Maps keys such as "en_US" or "en_US_variant" to the Locale instances shared by all callers.
    */
   private static Hashtable localeCache = new Hashtable();

   /**
    * Filled with the String class the first time createLocale runs, then reused.
    */
   static Class stringClass;

   private LocaleFactory()
   {
   }
   
   public static java.util.Locale getLocale(String language)
   throws LocaleException
   {
      return findLocale(language, null, null);
   }
   
   public static java.util.Locale getLocale(String language, String country)
   throws LocaleException
   {
      return findLocale(language, country, null);
   }
   
   public static java.util.Locale getLocale(String language, String country, String variant)
   throws LocaleException
   {
      return findLocale(language, country, variant);
   }
   
   private static java.util.Locale findLocale(String language, String country, String variant)
   throws LocaleException
   {
      // Lowercasing first lets "EN" and "en" share one cache entry; language must not be null.
      language = language.toLowerCase();
      String cachekey = language;
      if (country != null)
      {
         // Example: ("en", "us") gives the key "en_US"; the variant is appended only when a
         // country is also given.
         cachekey = cachekey + "_" + country.toUpperCase();  // Uppercase country code for cacheing
         if (variant != null)
            cachekey = cachekey + "_" + variant;
      }

      java.util.Locale retval = (java.util.Locale) localeCache.get(cachekey);
      if (retval == null)
      {
         if (variant == null)
         {
            if (country == null)
               retval = createLocale(language);
            else
               retval = new java.util.Locale(language, country);
         }
         else
         {
            retval = new java.util.Locale(language, country, variant);
         }
         
         localeCache.put(cachekey, retval);
      }
      
      return retval;
   }

   private static java.util.Locale createLocale(String language)
   throws LocaleException
   {
      // Any reflective failure, such as a missing one-argument constructor, is reported as the
      // LocaleException below.
      try
      {
         Class[] classArray = new Class[1];
         classArray[0] = stringClass != null ? stringClass : 
            (stringClass = LocaleFactory.classForName("java.lang.String"));
         Class localeClass = Class.forName("java.util.Locale");
         Constructor localeConstructor = localeClass.getConstructor(classArray);
         return (java.util.Locale) localeConstructor.newInstance(language);
      }
      catch (Exception e)
      {
         throw new LocaleException("LocaleFactory.createLocale:  Your Java Virtual Machine is old and does not have the Locale(String language) constructor.  You must create Locale objects manually, specifying a language and a country.", null);
      }
   }

   // -- all this for Class.forName

   static Class classForName(String class_name) {
       try {
	   return Class.forName(class_name);
       } catch (ClassNotFoundException cnfe) {
	   // Turns the checked lookup failure into an unchecked error, so callers need no catch
	   // clause.
	   throw new NoClassDefFoundError(cnfe.getMessage());
       }
   }

}
