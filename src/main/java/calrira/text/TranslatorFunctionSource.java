/*
 * Builds a table of named translation functions, each one a Translator for a single pair of
 * language codes. The constructor names the table, and registerTranslators then fills it, reading
 * the JVM's user.language property to find the user's own language. Five groups follow: from the
 * user's language into each listed language, from each listed language into the user's language,
 * English to each other language, several languages to English, and pairs among English, German,
 * French, Spanish, Italian and Portuguese. Each Translator instance is passed under several names:
 * an English name, a code form, and sometimes native-language words.
 */
package calrira.text;

import calrira.function.FunctionTable;

public class TranslatorFunctionSource extends FunctionTable {

    /**
     * All registration happens during construction, after the superclass constructor has set the
     * table name, so the table is complete as soon as the constructor returns.
     */
    public TranslatorFunctionSource() {
        super("TranslatorFunctionSource");
        registerTranslators();
    }


    /**
     * Builds seventy Translator objects, each constructed once and shared by every name it is
     * passed with. The user's language is read only once here, so the first two groups stay fixed
     * to the language in effect when this table is created; a later change to user.language does
     * not affect them.
     */
    private void registerTranslators() {
        // The user's language code, such as "de"; it is the source of group one and the target of
        // group two.
        String currentLocale = null;
        // System.getProperty can throw SecurityException under a security manager; that leaves
        // currentLocale null, and the default below takes over.
        try {
          currentLocale = System.getProperty("user.language");
        } catch (SecurityException e) {
          // Catch error accessing system property in restrictive sandbox
        }

        // Reached both when the property is absent and when reading it was refused. Either way the
        // code is "en" from here on, and a notice goes to standard output.
        if(currentLocale == null) {
            System.out.println("No user.language detected, defaulting to English. ");
            currentLocale = "en";
        }

        // Group one translates from the user's language into each target. With user.language "de",
        // "English" translates de to en and "German" translates de to de. The user's code is not
        // checked against this list; any value goes straight to TranslationEngine.
        Translator english = new Translator(currentLocale, "en");
        // The English word and the two-letter code get the same object, not two engines.
        register("English", english);
        register("en", english);

        Translator german = new Translator(currentLocale, "de");
        register("German", german);
        // Some targets also get their native name alongside the English name and the code.
        register("Deutsch", german);
        register("de", german);
        
        Translator spanish = new Translator(currentLocale, "es");
        register("Spanish", spanish);
        register("Espanol", spanish);
        // Accented and unaccented spellings are passed as separate names to the same translator.
        register("Español", spanish);
        register("es", spanish);

        Translator french = new Translator(currentLocale, "fr");
        register("French", french);
        register("Francais", french);
        register("Français", french);
        register("fr", french);

        Translator italian = new Translator(currentLocale, "it");
        register("Italian", italian);
        register("Italiano", italian);
        register("it", italian);

        Translator portuguese = new Translator(currentLocale, "pt");
        register("Portuguese", portuguese);
        register("pt", portuguese);
        
        Translator japanese = new Translator(currentLocale, "ja");
        register("Japanese", japanese);
        register("ja", japanese);
        
        Translator korean = new Translator(currentLocale, "ko");
        register("Korean", korean);
        register("ko", korean);
        
        Translator russian = new Translator(currentLocale, "ru");
        register("Russian", russian);
        register("ru", russian);

        Translator chinese = new Translator(currentLocale, "zh");
        //zh is simplified chinese
        register("SimplifiedChinese", chinese);
        register("Chinese", chinese);
        register("zh", chinese);

        Translator chineseTraditional = new Translator(currentLocale, "zt");
        //zt is traditional chinese
        register("TraditionalChinese", chineseTraditional);
        register("zt", chineseTraditional);
        
        Translator dutch = new Translator(currentLocale, "nl");
        register("Dutch", dutch);
        register("Nederlands", dutch);
        register("nl", dutch);

        Translator swedish = new Translator(currentLocale, "sv");
        register("Swedish", swedish);
        register("Svenska", swedish);
        register("sv", swedish);

        Translator arabic = new Translator(currentLocale, "ar");
        register("Arabic", arabic);
        register("ar", arabic);

        Translator polish = new Translator(currentLocale, "pl");
        register("Polish", polish);
        register("pl", polish);

        Translator greek = new Translator(currentLocale, "el");
        register("Greek", greek);
        register("el", greek);


        // Group two reverses group one: from each listed language into the user's language. Its
        // names carry a From or from_ prefix, which no name in group one has. With user.language
        // "fr", "from_en" translates en to fr, while "fr" in group one translates fr to fr.
        Translator fromEnglish = new Translator("en", currentLocale);
        register("FromEnglish", fromEnglish);
        register("from_en", fromEnglish);

        Translator fromGerman = new Translator("de", currentLocale);
        register("FromGerman", fromGerman);
        register("from_de", fromGerman);

        Translator fromSpanish = new Translator("es", currentLocale);
        register("FromSpanish", fromSpanish);
        register("from_es", fromSpanish);

        Translator fromFrench = new Translator("fr", currentLocale);
        register("FromFrench", fromFrench);
        register("from_fr", fromFrench);

        Translator fromItalian = new Translator("it", currentLocale);
        register("FromItalian", fromItalian);
        register("from_it", fromItalian);

        Translator fromPortuguese = new Translator("pt", currentLocale);
        register("FromPortuguese", fromPortuguese);
        register("from_pt", fromPortuguese);

        Translator fromJapanese = new Translator("ja", currentLocale);
        register("FromJapanese", fromJapanese);
        register("from_ja", fromJapanese);

        Translator fromKorean = new Translator("ko", currentLocale);
        register("FromKorean", fromKorean);
        register("from_ko", fromKorean);

        Translator fromRussian = new Translator("ru", currentLocale);
        register("FromRussian", fromRussian);
        register("from_ru", fromRussian);

        Translator fromChinese = new Translator("zh", currentLocale);
        register("FromSimplifiedChinese", fromChinese);
        // The plain Chinese name shares the simplified zh translator, as in group one.
        register("FromChinese", fromChinese);
        register("from_zh", fromChinese);

        Translator fromChineseTrad = new Translator("zt", currentLocale);
        register("FromTraditionalChinese", fromChineseTrad);
        register("from_zt", fromChineseTrad);

        Translator fromDutch = new Translator("nl", currentLocale);
        register("FromDutch", fromDutch);
        register("from_nl", fromDutch);

        Translator fromSwedish = new Translator("sv", currentLocale);
        register("FromSwedish", fromSwedish);
        register("from_sv", fromSwedish);

        Translator fromArabic = new Translator("ar", currentLocale);
        register("FromArabic", fromArabic);
        register("from_ar", fromArabic);

        Translator fromPolish = new Translator("pl", currentLocale);
        register("FromPolish", fromPolish);
        register("from_pl", fromPolish);

        Translator fromGreek = new Translator("el", currentLocale);
        register("FromGreek", fromGreek);
        register("from_el", fromGreek);


        // Group three fixes English as the source regardless of user.language, so these names give
        // the same pair on every machine. Codes use the source_target form, such as "en_de" for
        // English to German.
        Translator englishToGerman = new Translator("en", "de");
        register("EnglishToGerman", englishToGerman);
        register("en_de", englishToGerman);

        Translator englishToSpanish = new Translator("en", "es");
        register("EnglishToSpanish", englishToSpanish);
        register("en_es", englishToSpanish);

        Translator englishToFrench = new Translator("en", "fr");
        register("EnglishToFrench", englishToFrench);
        register("en_fr", englishToFrench);

        Translator englishToItalian = new Translator("en", "it");
        register("EnglishToItalian", englishToItalian);
        register("en_it", englishToItalian);

        Translator englishToPortuguese = new Translator("en", "pt");
        register("EnglishToPortuguese", englishToPortuguese);
        register("en_pt", englishToPortuguese);

        Translator englishToJapanese = new Translator("en", "ja");
        register("EnglishToJapanese", englishToJapanese);
        register("en_ja", englishToJapanese);

        Translator englishToKorean= new Translator("en", "ko");
        register("EnglishToKorean", englishToKorean);
        register("en_ko", englishToKorean);

        Translator englishToRussian = new Translator("en", "ru");
        register("EnglishToRussian", englishToRussian);
        register("en_ru", englishToRussian);
        
        Translator englishToChinese = new Translator("en", "zh");
        register("EnglishToSimplifiedChinese", englishToChinese);
        register("EnglishToChinese", englishToChinese);
        register("en_zh", englishToChinese);

        Translator englishToChineseTrad = new Translator("en", "zt");
        register("EnglishToTraditionalChinese", englishToChineseTrad);
        register("en_zt", englishToChineseTrad);

        Translator englishToDutch = new Translator("en", "nl");
        register("EnglishToDutch", englishToDutch);
        register("en_nl", englishToDutch);

        Translator englishToSwedish = new Translator("en", "sv");
        register("EnglishToSwedish", englishToSwedish);
        register("en_sv", englishToSwedish);

        Translator englishToArabic= new Translator("en", "ar");
        register("EnglishToArabic", englishToArabic);
        register("en_ar", englishToArabic);

        Translator englishToPolish = new Translator("en", "pl");
        register("EnglishToPolish", englishToPolish);
        register("en_pl", englishToPolish);

        Translator englishToGreek = new Translator("en", "el");
        register("EnglishToGreek", englishToGreek);
        register("en_el", englishToGreek);


        // Group four fixes English as the target. The German, Spanish, Italian, French and
        // Portuguese pairs into English appear only in the last group, together with their native
        // aliases.
        Translator japaneseToEnglish = new Translator("ja", "en");
        register("JapaneseToEnglish", japaneseToEnglish);
        register("ja_en", japaneseToEnglish);
        
        Translator koreanToEnglish = new Translator("ko", "en");
        register("KoreanToEnglish", koreanToEnglish);
        register("ko_en", koreanToEnglish);
        
        Translator russianToEnglish = new Translator("ru", "en");
        register("RussianToEnglish", russianToEnglish);
        register("ru_en", russianToEnglish);
        
        Translator chineseToEnglish = new Translator("zh", "en");
        register("SimplifiedChineseToEnglish", chineseToEnglish);
        register("ChineseToEnglish", chineseToEnglish);
        register("zh_en", chineseToEnglish);

        Translator chineseToEnglishTrad = new Translator("zt", "en");
        register("TraditionalChineseToEnglish", chineseToEnglishTrad);
        register("zt_en", chineseToEnglishTrad);

        Translator dutchToEnglish = new Translator("nl", "en");
        register("DutchToEnglish", dutchToEnglish);
        // Some pairs also get the target language's name written in the source language, such as
        // "Engels" for Dutch to English and "Engelska" for Swedish to English.
        register("Engels", dutchToEnglish);
        register("nl_en", dutchToEnglish);
        
        Translator swedishToEnglish = new Translator("sv", "en");
        register("SwedishToEnglish", swedishToEnglish);
        register("Engelska", swedishToEnglish);
        // Lowercase and capitalized forms are passed separately; nothing here folds case.
        register("engelska", swedishToEnglish);
        register("sv_en", swedishToEnglish);

        Translator arabicToEnglish = new Translator("ar", "en");
        register("ArabicToEnglish", arabicToEnglish);
        register("ar_en", arabicToEnglish);

        Translator polishToEnglish = new Translator("pl", "en");
        register("PolishToEnglish", polishToEnglish);
        register("pl_en", polishToEnglish);

        Translator greekToEnglish = new Translator("el", "en");
        register("GreekToEnglish", greekToEnglish);
        register("el_en", greekToEnglish);
        // Aliases may be in non-Latin scripts; this one is in Greek letters.
        register("αγγλικά", greekToEnglish);
        

        // Group five covers pairs among a few European languages. Each gets the target's name in
        // the source language in several spellings, with and without umlauts or accents and with
        // both initial cases, such as "franzoesisch", "Franzoesisch", "französisch" and
        // "Französisch" for German to French.
        Translator germanToEnglish = new Translator("de", "en");
        register("GermanToEnglish", germanToEnglish);
        register("Englisch", germanToEnglish);
        register("de_en", germanToEnglish);
        
        Translator germanToFrench = new Translator("de", "fr");
        register("GermanToFrench", germanToFrench);
        register("franzoesisch", germanToFrench);
        register("Franzoesisch", germanToFrench);
        register("französisch", germanToFrench);
        register("Französisch", germanToFrench);
        register("de_fr", germanToFrench);
        
        Translator spanishToEnglish = new Translator("es", "en");
        register("SpanishToEnglish", spanishToEnglish);
        // Spanish aliases likewise come with and without the accent.
        register("Ingles", spanishToEnglish);
        register("Inglés", spanishToEnglish);
        register("es_en", spanishToEnglish);
        
        Translator spanishToFrench = new Translator("es", "fr");
        register("SpanishToFrench", spanishToFrench);
        register("frances", spanishToFrench);
        register("Frances", spanishToFrench);
        register("francés", spanishToFrench);
        register("Francés", spanishToFrench);
        register("es_fr", spanishToFrench);
        
        Translator italianToEnglish = new Translator("it", "en");
        register("ItalianToEnglish", italianToEnglish);
        register("Inglese", italianToEnglish);
        register("it_en", italianToEnglish);
        
        Translator italianToFrench = new Translator("it", "fr");
        register("ItalianToFrench", italianToFrench);
        register("Francese", italianToFrench);
        register("francese", italianToFrench);
        register("it_fr", italianToFrench);
        
        // French as a source has the widest set here: English, German, Spanish, Portuguese and
        // Italian.
        Translator frenchToEnglish = new Translator("fr", "en");
        register("FrenchToEnglish", frenchToEnglish);
        register("Anglais", frenchToEnglish);
        register("fr_en", frenchToEnglish);
        
        Translator frenchToGerman = new Translator("fr", "de");
        register("FrenchToGerman", frenchToGerman);
        register("Allemand", frenchToGerman);
        register("allemand", frenchToGerman);
        register("fr_de", frenchToGerman);
        
        Translator frenchToSpanish = new Translator("fr", "es");
        register("FrenchToSpanish", frenchToSpanish);
        register("Espagnol", frenchToSpanish);
        register("espagnol", frenchToSpanish);
        register("fr_es", frenchToSpanish);
        
        Translator frenchToPortuguese = new Translator("fr", "pt");
        register("FrenchToPortuguese", frenchToPortuguese);
        register("Portugais", frenchToPortuguese);
        register("portugais", frenchToPortuguese);
        register("fr_pt", frenchToPortuguese);
        
        Translator frenchToItalian = new Translator("fr", "it");
        register("FrenchToItalian", frenchToItalian);
        register("Italien", frenchToItalian);
        register("italien", frenchToItalian);
        register("fr_it", frenchToItalian);
        
        // "Inglês" and "francês" differ from the Spanish "Inglés" and "francés" only in the accent
        // mark, so the Portuguese and Spanish aliases are distinct strings that reach different
        // translators.
        Translator portugueseToEnglish = new Translator("pt", "en");
        register("PortugueseToEnglish", portugueseToEnglish);
        register("Inglês", portugueseToEnglish);
        register("pt_en", portugueseToEnglish);
        Translator portugueseToFrench = new Translator("pt", "fr");
        register("PortugueseToFrench", portugueseToFrench);
        register("francês", portugueseToFrench);
        register("Francês", portugueseToFrench);
        register("pt_fr", portugueseToFrench);
    
    }
}
