/*
 * Applies a stream cipher keystream to int arrays of byte values. Key setup, state stepping and
 * the public rdhfhsdfh entry point are native. Cipher carries the state: ProcessStream reads its
 * eight state words in x and uses r as a store of bytes to apply before fresh keystream.
 * ProcessStream calls rabbitNext once per 16 bytes and XORs each input byte with the matching
 * keystream byte into dest.
 */
package com.security.diagnosesdkout;

/**
 *  Rabbit算法
 */
public class R3244385ujg {

    static {
        System.loadLibrary("diagnosesdkout-release_alijtca_plus");
    }

    /**
     * The static block above runs first, so the library is loaded before this instance is built.
     */
    private static R3244385ujg instance = new R3244385ujg();

    /**
     * This is a plain state holder with no logic. In Java, only x[0..7] is read and r is read and
     * replaced; the other fields are not touched here.
     */
    class Cipher{
        public long c[];
        public boolean carry;
        public long cc[];
        public boolean ccarry;
        public long cx[];
        public byte r[];
        public long x[];
    }

    public static native  R3244385ujg getInstance();

    private R3244385ujg() {
        G8547nfdgnfgn.getInstance().getApplicationContext();
    }

    private native long rotl(long x, long k);

    private native int[] byteArray2intArray(byte[] bytes);

    private native long getUint32(long x);

    private native long getUint8(long x);

    public native int[] rdhfhsdfh(int[] encryData);


    private native Cipher NewCipher(byte[] key);

    private native long booltoi(boolean b);

    private native long rabbitCalcG(long x);

    private native void rabbitNext(Cipher ctx);

    /**
     * dest must hold at least src.length entries. input aliases src, so XORs written to input
     * change the caller's array.
     */
    private void ProcessStream(Cipher ctx, final int[] src, int[] dest)
    {
        Cipher cipher = ctx;
        int[] input = src;
        int[] output = dest;
        int length = src.length;
        int i = 0;

        // Stored bytes in r are XORed into the first min(r.length, length) input entries, and i
        // continues past them.
        if (cipher.r.length > 0) {
            /* Use the remaining store */
            for (i = 0; i < cipher.r.length && i < length; i++)
                input[i] ^= cipher.r[i];
        }

        // Each pass advances the state once. The loop ends when i reaches length, and after a tail
        // restart length is the leftover count.
        for (; i < length;) {

            /* Iterate cipher */
            rabbitNext(cipher);

            // Each keystream word mixes an even state word with halves of two odd ones. S0 is x[0]
            // XOR (x[5] shifted right 16 XOR x[3] shifted left 16), with each step passed through
            // getUint32.
            if (length - i >= 16) {
                /* Encrypt 16 bytes at once */
                long S0 = getUint32(
                        cipher.x[0]
                                ^ getUint32(getUint32(cipher.x[5] >> 16) ^

                                getUint32(cipher.x[3] << 16)));
                long S1 = getUint32(
                        cipher.x[2]
                                ^ getUint32(getUint32(cipher.x[7] >> 16) ^

                                getUint32(cipher.x[5] << 16)));
                long S2 = getUint32(
                        cipher.x[4]
                                ^ getUint32(getUint32(cipher.x[1] >> 16) ^

                                getUint32(cipher.x[7] << 16)));
                long S3 = getUint32(
                        cipher.x[6]
                                ^ (getUint32(cipher.x[3] >> 16) ^

                                getUint32(cipher.x[1] << 16)));

                // Bytes leave each word least significant first: output[i] takes S0 unshifted and
                // output[i+3] takes S0 shifted right 24, both through getUint8.
                output[i + 0] = (int) (input[i + 0] ^ getUint8((S0)));
                output[i + 1] = (int) (input[i + 1] ^ getUint8((S0) >> 8));
                output[i + 2] = (int) (input[i + 2] ^ getUint8((S0) >> 16));
                output[i + 3] = (int) (input[i + 3] ^ getUint8((S0) >> 24));
                output[i + 4] = (int) (input[i + 4] ^ getUint8(S1));
                output[i + 5] = (int) (input[i + 5] ^ getUint8((S1) >> 8));
                output[i + 6] = (int) (input[i + 6] ^ getUint8((S1) >> 16));
                output[i + 7] = (int) (input[i + 7] ^ getUint8((S1 >> 24)));

                output[i + 8] = (int) (input[i + 8] ^ getUint8(S2));
                output[i + 9] = (int) (input[i + 9] ^ getUint8(S2 >> 8));
                output[i + 10] = (int) (input[i + 10] ^ getUint8((S2 >>16)));
                output[i + 11] = (int) (input[i + 11] ^ getUint8((S2 >> 24)));

                output[i + 12] = (int) (input[i + 12] ^ getUint8(S3));
                output[i + 13] = (int) (input[i + 13] ^ getUint8((S3 >> 8)));
                output[i + 14] = (int) (input[i + 14] ^ getUint8((S3 >> 16)));
                output[i + 15] = (int) (input[i + 15] ^ getUint8((S3 >> 24)));

                i += 16;
            } else {
                /* Fewer than 16 bytes left: use the keystream word by word */
                long S = getUint32(
                        cipher.x[0]
                                ^ (getUint32(cipher.x[5] >> 16) ^

                                getUint32(cipher.x[3] << 16)));

                // source starts as input and is swapped for a new array once the real data runs
                // out.
                int[] source = input;
                boolean restarted = false;

                // Walks the 16 keystream bytes as four words of four, using the same word formulas
                // as the block path. Partial and full blocks therefore consume keystream in the
                // same order.
                for (int word = 0; word < 4; word++) {
                    for (int b = 0; b < 4; b++) {
                        output[i] = (int) (source[i] ^ getUint8(S >> (b * 8)));
                        i++;
                        // restarted makes the switch happen only once; after it, i counts within
                        // the new buffer.
                        if (!restarted && i >= length) {
                            /* Number of keystream bytes left unused in this block */
                            length = (3 - b) + ((3 - word) * 4);

                            if (length == 0)
                                return;

                            // The rest of the block is XORed against a source built from a new
                            // zero-filled r through native byteArray2intArray. The results go to a
                            // local array, not dest.
                            cipher.r = new byte[length];
                            source = byteArray2intArray(cipher.r);
                            output = new int[length];
                            // With i at 0 and length at the leftover count, the remaining inner
                            // iterations fill exactly that array. For example, 12 leftovers cover
                            // words 1 to 3, and then i < length ends the outer loop.
                            i = 0;
                            restarted = true;
                        }
                    }

                    /* Next 32 bit of keystream */
                    if (word == 0) {
                        // After word 0, S takes the S1 formula, word 1 moves it to S2 and word 2
                        // to S3. Word 3 needs no successor.
                        S = getUint32(getUint32(cipher.x[2])
                                ^ getUint32((cipher.x[7] >> 16) ^ getUint32(cipher.x[5] << 16)));
                    } else if (word == 1) {
                        S = getUint32(getUint32(cipher.x[4])
                                ^ getUint32((cipher.x[1] >> 16) ^ getUint32(cipher.x[7] << 16)));
                    } else if (word == 2) {
                        S = getUint32(getUint32(cipher.x[6])
                                ^ getUint32((cipher.x[3] >> 16) ^ getUint32(cipher.x[1] << 16)));
                    }
                }
            }
        }

    }

}
