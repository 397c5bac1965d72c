/*
 * Turns an int array into a Base64-style string over a permuted alphabet, then shifts every
 * character and appends four marker bytes. Decoding, the AlRandom source and the getUint32 masking
 * are native, in the library the static block loads. One instance is built during class
 * initialization, and its constructor first calls
 * G8547nfdgnfgn.getInstance().getApplicationContext().
 */
package com.security.diagnosesdkout;

/**
 * base64 算法
 */
public class Dundsf {
    static {
        // Static initializers run in text order, so the library is loaded before the instance
        // field below is built.
        System.loadLibrary("diagnosesdkout-release_alijtca_plus");
    }

    private final int MIN = 33;
    private final int MAX = 126;

    private static Dundsf instance = new Dundsf();

    private final byte[] DECODING_TABLE = new byte[]{'A', 'B', 'E', 'H', '6', '7', '+', '8', 'w', 'x', 'y', '1', 'z', '2', '0', '3', 'g', 'h', 'i', 'l', 'j', 'm', 'k', 'n', 'o', 'p', 'q', 'G', '9', '/', 's', 'v', 'I', 'J', 'K', 'L', 'O', 'M', 'N', 'P', 'Y', 'Z', 'a', 'b', 'e', 'c', 'd', 'f', 'Q', 'R', 'S', 'T', 'W', 'U', 'V', 'X', '4', '5', 'C', 'F', 'D', 't', 'r', 'u'};
    private final int[] TABLE_INDEX = new int[]{25, 17, 24, 47, 36, 13, 16, 55, 52, 39, 28, 50, 23, 29, 54, 7, 41, 10, 22, 9, 56, 61, 34, 31, 57, 1, 32, 46, 45, 43, 40, 18, 2, 59, 44, 27, 15, 4, 11, 12, 33, 49, 0, 19, 35, 42, 30, 38, 6, 5, 20, 14, 26, 51, 8, 60, 62, 58, 21, 48, 53, 3, 63, 37};

    public static native Dundsf getInstance();

    private Dundsf() {
        G8547nfdgnfgn.getInstance().getApplicationContext();
    }

    public String DundsfEn(int[] data, int len) {
        final int[] MOD_TABLE = {0, 2, 1};
        byte _encodeTable[] = new byte[64];
        for (int i = 0; i < 64; i++) {
            // Builds the 64-entry alphabet by reading DECODING_TABLE through TABLE_INDEX, so every
            // TABLE_INDEX value must lie in 0..63.
            _encodeTable[i] = DECODING_TABLE[TABLE_INDEX[i]];
        }
        // Rounds up to whole groups of three: len 5 gives 4*(7/3) = 8 characters, and the array
        // holds 12 bytes.
        int _outputLength = (int) (4 * ((len + 2) / 3));
        // encoded text, then the shift marker and three random bytes
        byte[] encodedData = new byte[_outputLength + 4];
        long octetA;
        long octetB;
        long octetC;
        long triple;
        int cc = 0;
        int ec;
        for (ec = 0; ec < len; ) {
            // Missing values in the last group read as 0. With len 5, the second group uses
            // data[3], data[4] and 0.
            octetA = ec < len ? data[ec++] : 0;
            octetB = ec < len ? data[ec++] : 0;
            octetC = ec < len ? data[ec++] : 0;

            // Packs three values into 24 bits, with the first value highest, passing each step
            // through the native getUint32. The four lines below take 6-bit fields from high to
            // low as alphabet indices.
            triple = getUint32(getUint32(octetA << 16) | getUint32(octetB << 8) | getUint32(octetC));

            encodedData[cc++] = _encodeTable[0x3F & (int) (triple >> 18)];
            encodedData[cc++] = _encodeTable[0x3F & (int) (triple >> 12)];
            encodedData[cc++] = _encodeTable[0x3F & (int) (triple >> 6)];
            encodedData[cc++] = _encodeTable[0x3F & (int) (triple)];
        }

        // A len % 3 of 1 or 2 leaves 2 or 1 trailing slots, which are overwritten with '='. With
        // len 5, only index 7 is padded.
        for (int i = 0; i < MOD_TABLE[len % 3]; i++) {
            encodedData[_outputLength - 1 - i] = (byte) '=';
        }

        // The shift n applies to every encoded character, padding included. A sum above 126 wraps
        // to 33 + sum % 126, so 127 becomes 34.
        byte n = (byte) (AlRandom(4) + 1);
        int add;
        for (int i = 0; i < _outputLength; i++) {
            add = encodedData[i] + n;
            if (add > MAX) {
                add = MIN + add % MAX;
            }
            encodedData[i] = (byte) add;
        }
        // Stores the shift as n + 48 so a decoder can read it back; a shift of 3 is stored as '3'.
        n = (byte) (n + 48);
        encodedData[_outputLength] = n;
        n = (byte) (AlRandom(74) + 48);
        encodedData[_outputLength + 1] = n;
        n = (byte) (AlRandom(74) + 48);
        encodedData[_outputLength + 2] = n;
        n = (byte) (AlRandom(74) + 48);
        encodedData[_outputLength + 3] = n;
        return new String(encodedData);
    }

    public native int[] DundsfDe(String encodedData);

    private native long getUint32(long x);

    private native int AlRandom(int size);

    private native int getUint(int x);
}
