package calrira.graphics;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes GIF image data: an initial code size byte, then LZW codes packed least significant bit
 * first into length-prefixed sub-blocks of at most 254 bytes, then a zero terminator.
 */
class LzwEncoder {

    /**
     * Never equals a pixel, because nextPixel masks each pixel to 0..255.
     */
    private static final int eofMarker = -1;
    private int imageWidth, imageHeight;
    private byte[] pixels;
    private int initCodeSize;
    private int remaining;
    private int pixelPos;

    // block compression parameters -- after all codes are used up,
    // and compression rate changes, start over.
    boolean clearPending = false;

    // maximum number of bits per code
    static final int maxBits = 12;

    // hash table size 5003 to allow 12 bit codes
    static final int hashSizeDefault = 5003;

    // number of characters so far in this 'packet'
    int accumCount;
    // Define the storage for the byte accumulator
    byte[] accumBuffer = new byte[256];

    // Set up the basic compression parameters
    int codeSize;
    int curMaxBits = maxBits;
    int maxCode;

    // First unused entry
    int nextFreeCode;

    // hash table size
    int tableSize = hashSizeDefault;

    // number of codes available with maxBits-bit codes
    int maxMaxCode = (1 << maxBits);

    // hash table keys
    int[] hashKeys = new int[hashSizeDefault];

    // hash table codes
    int[] codeTable = new int[hashSizeDefault];

    // Variables used during compression
    int initBits;
    int clearCode;
    int endCode;

    // Bit accumulator and the number of bits it holds
    int accumulator = 0;
    int accumBits = 0;

    // Masks, used for shifting bits into the accumulator to
    // create output bytes
    int[] bitMasks = { 0x0000, 0x0001, 0x0003, 0x0007, 0x000F,
      0x001F, 0x003F, 0x007F, 0x00FF,
      0x01FF, 0x03FF, 0x07FF, 0x0FFF,
      0x1FFF, 0x3FFF, 0x7FFF, 0xFFFF };

    /**
   * Create an LZWEncoder for an image of the given size
   */
    LzwEncoder(final int width, final int height, final byte[] pixels, final int colorDepth) {

        imageWidth = width;
        imageHeight = height;
        this.pixels = pixels;

        // equivalent to 1 if colorDepth = 1
        initCodeSize = Math.max(2, colorDepth);
    }


    // Add a character to the end of the current packet, and if it is 254
    // characters, flush the packet to disk.
    void addByte(final byte c, final OutputStream os) throws IOException {
        accumBuffer[accumCount++] = c;
        // A sub-block length must fit in one byte, so packets are cut at 254 bytes.
        if (accumCount >= 254) {
            flushPacket(os);
        }
    }

    // Clear out the hash table and emit a clear code

    void clearBlock(final OutputStream os) throws IOException {
        clearHash(tableSize);
        // The clear code and end code take the two slots after the literal codes.
        nextFreeCode = clearCode + 2;
        // Set so that output() drops back to initBits only after the clear code itself has been
        // written at the current width.
        clearPending = true;

        output(clearCode, os);
    }

    // Clear out the hash table
    void clearHash(final int hashSize) {
        for (int i = 0; i < hashSize; ++i) {
            hashKeys[i] = -1;
        }
    }

    // GIF Specific, do the LZW compression
    // This function takes a pixel stream and dumps
    // codes to a byte stream
    void compress(final int initBits, final OutputStream os) throws IOException {
        int fcode;
        int c;
        int ent;
        int disp;
        int hsize_reg;
        int hshift;

        // Set up the globals:  g_init_bits - initial number of bits
        this.initBits = initBits;

        // Set up the necessary values
        clearPending = false;
        codeSize = this.initBits;
        maxCode = maxCode(codeSize);
        // With initCodeSize 2, initBits is 3, so the clear code is 4, the end code is 5 and the
        // first free code is 6.
        clearCode = 1 << (initBits - 1);
        endCode = clearCode + 1;
        nextFreeCode = clearCode + 2;
        accumCount = 0;

        ent = nextPixel();
        hshift = 0;
        // With tableSize 5003 the loop doubles four times before reaching 65536, so hshift becomes
        // 8-4 = 4. (c<<4)^ent is then at most 4095, which stays inside the 5003-entry table.
        for (fcode = tableSize; fcode < 65536; fcode *= 2) {
            hshift++;
        }

        // set hash code range
        hshift = 8 - hshift;

        // set hash size
        hsize_reg = tableSize;
        clearHash(hsize_reg);

        output(clearCode, os);

        // Outer loop
        outer_loop: while ((c = nextPixel()) != eofMarker) {
            // The key packs the pixel above a prefix code of at most 12 bits, so each (prefix,
            // pixel) pair gets a distinct key.
            fcode = (c << curMaxBits) + ent;
            // xor hashing
            int i = (c << hshift) ^ ent;

            if (hashKeys[i] == fcode) {
                ent = codeTable[i];
                continue;

            } else if (hashKeys[i] >= 0) {

                // Non-empty slot
                disp = hsize_reg - i;
                // The probe step is hsize-i, which would equal the table size at i = 0 and revisit
                // the same slot.
                if (i == 0) {
                    disp = 1;
                }
                do {
                    if ((i -= disp) < 0) {
                        i += hsize_reg;
                    }

                    if (hashKeys[i] == fcode) {
                        ent = codeTable[i];
                        continue outer_loop;
                    }
                } while (hashKeys[i] >= 0);
            }
            // There is no entry for prefix plus c, so the prefix is emitted and c starts the next
            // string.
            output(ent, os);
            ent = c;
            // Once all 4096 codes are used, the table is cleared and a clear code sent instead of
            // adding an entry.
            if (nextFreeCode < maxMaxCode) {
                codeTable[i] = nextFreeCode++;
                // rather standard compress code using open addressing
                hashKeys[i] = fcode;
            } else {
                clearBlock(os);
            }
        }
        // Put out the final code
        output(ent, os);
        // The end code also makes output() write the remaining partial byte and the last packet.
        output(endCode, os);
    }

    void encode(final OutputStream os) throws IOException {
        os.write(initCodeSize); // write "initial code size" byte

        // The pixels array must hold at least width*height bytes.
        remaining = imageWidth * imageHeight; // reset navigation variables
        pixelPos = 0;

        // Codes start one bit wider than the pixel values so that the clear and end codes fit.
        compress(initCodeSize + 1, os); // compress and write the pixel data

        os.write(0); // write block terminator
    }

    // Flush the packet to disk, and reset the accumulator
    void flushPacket(final OutputStream os) throws IOException {
        if (accumCount > 0) {
            os.write(accumCount);
            os.write(accumBuffer, 0, accumCount);
            accumCount = 0;
        }
    }

    // Returns the largest code that fits in the given number of bits

    final int maxCode(final int nBits) {
        return (1 << nBits) - 1;
    }


    // Return the next pixel from the image
    private int nextPixel() {
        if (remaining == 0)
            return eofMarker;

        --remaining;

        final byte pix = pixels[pixelPos++];

        return pix & 0xff;
    }

    // Output the given code, adjusting the code size as needed.
    void output(int code, final OutputStream outs) throws IOException {
        // Drops bits that have already been written. Fewer than 8 bits remain after each call.
        accumulator &= bitMasks[accumBits];

        if (accumBits > 0)
            accumulator |= (code << accumBits);
        else
            accumulator = code;

        // New code bits go above any leftover bits, least significant bit first.
        accumBits += codeSize;

        while (accumBits >= 8) {
            addByte((byte) (accumulator & 0xff), outs);
            accumulator >>= 8;
            accumBits -= 8;
        }

        // If the next entry is going to be too big for the code size,
        // then increase it, if possible.
        if ((nextFreeCode > maxCode) || clearPending) {
            // The width changes after the code is written, so the reader widens at the same point.
            // At 12 bits, maxCode becomes 4096, which nextFreeCode never exceeds, so growth stops.
            if (clearPending) {
                codeSize = initBits;
                maxCode = maxCode(codeSize);
                clearPending = false;
            } else {
                codeSize++;
                if (codeSize == curMaxBits)
                    maxCode = maxMaxCode;
                else
                    maxCode = maxCode(codeSize);
            }
        }

        if (code == endCode) {
            // At EOF, write the rest of the buffer
            while (accumBits > 0) {
                // accumBits can go negative here. That only ends the loop.
                addByte((byte) (accumulator & 0xff), outs);
                accumulator >>= 8;
                accumBits -= 8;
            }

            flushPacket(outs);
            return;
        }
    }
}
