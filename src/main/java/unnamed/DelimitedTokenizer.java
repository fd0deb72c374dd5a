package unnamed;

import java.util.NoSuchElementException;

/**
 * Splits text on a single delimiter character. Every piece between two delimiters is a token, and
 * an empty piece comes back as null; a delimiter at the very end adds no token. For example
 * "a,,b" gives "a", null, "b", and "a#b#" gives "a", "b". One instance can be reused through
 * split().
 */
public final class DelimitedTokenizer {
    private String text;
    private char delimiter;
    private int position;
    private int end;

    public DelimitedTokenizer() {
        this(null, ',');
    }

    public DelimitedTokenizer(String text, char delimiter) {
        split(text, delimiter);
    }

    /**
     * Restarts this tokenizer on new text and returns it.
     */
    public final DelimitedTokenizer split(String text, char delimiter) {
        this.text = text;
        this.delimiter = delimiter;
        this.position = 0;
        int length = text == null ? 0 : text.length();
        if (length > 0 && text.charAt(length - 1) == delimiter) {
            length--;
        }
        this.end = length;
        return this;
    }

    public final boolean hasMoreTokens() {
        return end > 0 && position <= end;
    }

    public final String nextToken() {
        if (!hasMoreTokens()) {
            throw new NoSuchElementException();
        }
        int next = text.indexOf(delimiter, position);
        if (next < 0 || next > end) {
            next = end;
        }
        String token = next > position ? text.substring(position, next) : null;
        position = next + 1;
        return token;
    }

    public final boolean hasMore() {
        return hasMoreTokens();
    }

    public final String next() {
        return nextToken();
    }

    /**
     * The number of tokens not yet returned.
     */
    public final int countTokens() {
        if (!hasMoreTokens()) {
            return 0;
        }
        int count = 1;
        for (int i = position; i < end; i++) {
            if (text.charAt(i) == delimiter) {
                count++;
            }
        }
        return count;
    }

    public final int tokenCount() {
        return countTokens();
    }
}
