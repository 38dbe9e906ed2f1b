package com.daltevex.data.reader;

import org.apache.commons.lang.text.StrTokenizer;

/** Makes tokenizers for delimited lists. */
public final class TokenizerFactory {

    private static final TokenizerFactory COMMA_DELIMITED = new TokenizerFactory();

    private TokenizerFactory() {
    }

    /** Comma-separated values, optionally in double quotes, trimmed. */
    public static TokenizerFactory getCommaDelimitedInstance() {
        return COMMA_DELIMITED;
    }

    /** A new tokenizer over {@code text}: "a,\"b,c\"" gives "a" and "b,c"; "" gives none. */
    public StrTokenizer createTokenizer(String text) {
        return StrTokenizer.getCSVInstance(text);
    }
}
