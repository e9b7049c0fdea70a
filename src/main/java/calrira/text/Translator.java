/*
 * Wraps a TranslationEngine built for a fixed source and target language code as a string
 * function.
 */
package calrira.text;

import calrira.function.StringFunction;

public class Translator extends StringFunction {
    private TranslationEngine engine;

    public Translator(String from, String to) {
        super(true);
        engine = new TranslationEngine(from, to);
    }

    protected String transform(String s) {
        return engine.translate(s);
    }
}
