package calrira.graphics;

/**
 * A set of bits indexed by long, for sets larger than java.util.BitSet's
 * int indexes allow (e.g. the voxels of a VoxelArray).  Ranges are given as
 * [from, to).
 */
public class BiggerBitSet implements Cloneable {

    private long[] words;

    /**
     * A set able to hold bits 0 to nbits-1, all clear.
     */
    public BiggerBitSet(long nbits) {
        // Rounds up to whole 64-bit words: 65 bits take 2 words, and nbits 0 gives no words.
        words = new long[(int) ((nbits + 63) >>> 6)];
    }

    public boolean get(long idx) {
        int w = (int) (idx >>> 6);
        // An index past the end reads as clear, but set and clear on it throw
        // ArrayIndexOutOfBoundsException.
        return w < words.length && (words[w] & (1L << idx)) != 0;
    }

    public void set(long idx) {
        // Java takes a long shift count mod 64, so 1L << idx picks bit idx % 64 of the word.
        words[(int) (idx >>> 6)] |= 1L << idx;
    }

    public void set(long idx, boolean value) {
        if (value)
            set(idx);
        else
            clear(idx);
    }

    public void clear(long idx) {
        words[(int) (idx >>> 6)] &= ~(1L << idx);
    }

    /** Clears every bit. */
    public void clear() {
        java.util.Arrays.fill(words, 0L);
    }

    public void setRange(long from, long to) {
        // A range with from >= to changes nothing.
        for (long i = from; i < to; i++)
            set(i);
    }

    public void setRange(long from, long to, boolean value) {
        for (long i = from; i < to; i++)
            set(i, value);
    }

    public void clearRange(long from, long to) {
        for (long i = from; i < to; i++)
            clear(i);
    }

    public void flip(long from, long to) {
        for (long i = from; i < to; i++)
            words[(int) (i >>> 6)] ^= 1L << i;
    }

    /** Sets the bits that are set in other. */
    public void or(BiggerBitSet other) {
        // Only words both sets have are touched; bits of other beyond this set's size are dropped.
        for (int i = 0; i < Math.min(words.length, other.words.length); i++)
            words[i] |= other.words[i];
    }

    /** Clears the bits that are set in other. */
    public void andNot(BiggerBitSet other) {
        for (int i = 0; i < Math.min(words.length, other.words.length); i++)
            words[i] &= ~other.words[i];
    }

    /** The number of set bits. */
    public long cardinality() {
        long n = 0;
        for (long w : words)
            n += Long.bitCount(w);
        return n;
    }

    /**
     * The first set bit at or after idx, or -1 if there is none.
     */
    public long nextSetBit(long idx) {
        if (idx < 0)
            idx = 0;
        int w = (int) (idx >>> 6);
        if (w >= words.length)
            return -1;
        // -1L << idx keeps bits idx % 64 to 63, dropping those below idx in its word.
        long word = words[w] & (-1L << idx);
        while (true) {
            if (word != 0)
                return ((long) w << 6) + Long.numberOfTrailingZeros(word);
            if (++w == words.length)
                return -1;
            word = words[w];
        }
    }

    /**
     * The last set bit at or before idx, or -1 if there is none.
     */
    public long previousSetBit(long idx) {
        if (idx < 0)
            return -1;
        int w = (int) (idx >>> 6);
        if (w >= words.length) {
            w = words.length - 1;
            idx = -1;    // The whole last word counts.
        }
        // True only when the set has no words.
        if (w < 0)
            return -1;
        // The shift is 63 - idx % 64, keeping bits 0 to idx % 64; idx -1 gives shift 0, the whole
        // word.
        long word = words[w] & (-1L >>> -(idx + 1));
        while (true) {
            if (word != 0)
                return ((long) w << 6) + 63 - Long.numberOfLeadingZeros(word);
            if (w-- == 0)
                return -1;
            word = words[w];
        }
    }

    public Object clone() {
        try {
            BiggerBitSet copy = (BiggerBitSet) super.clone();
            // The word array is cloned too, so the copy and this set change independently.
            copy.words = words.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, as the class implements Cloneable.
            throw new InternalError(e.toString());
        }
    }
}
