/*
 * Returns a decoded barcode string unchanged when the device qualifies; otherwise it returns the
 * string with "illegal" in front and some characters overwritten by dots. verifyDimbarcodeString
 * is the entry point and asks checkDimbarcodeLegal whether the device qualifies. That check tries
 * the device brand first, then a license file compared with a value the shared calculator derives
 * from device identifiers, then a marker file. When none of them match, filterStringByNode asks
 * getRandomValue for random 1-based positions and puts a dot at each one.
 */
package com.alleza.cameradecode.softwaredecodeface;

import android.os.Build;
import android.util.Log;

import com.android.encryptcaculator.EncryptCaculator;
import com.jalsatra.onpos.utils.Util;

public class LegalDimbarcodeFilterFace {
    private final static String DIMBARCODE_DEBUG_LEGAL_PATH = "/data/local/tmp/dimbarcode_legal.txt";

    private static final String ILLEGAL_STRING = "illegal";

    private static final String DIMBARCODE_DEBUG_LEGAL_CONTENT = "dimbarcode_legal";

    private final static String DIMBARCODE_LICENSE_FILE = "/sdcard/.licensecode.txt";

    private static final String TAG = "LegalDimbarcodeFilterFace";

    private static final String BRAND_JALSATRA = "JalsaTra";

    private static final String BRAND_HONGYUN = "HongYun";

    private final static int DIMBARCODE_NODE_RATIO = 5;

    /**
     * Defaults to false, and every Log.d call in this class runs only when it is true.
     */
    private static boolean DEBUG;

    /**
     * Static, so each construction of this class replaces the single instance that all objects
     * share.
     */
    private static EncryptCaculator mEncryptCaculator;

    public LegalDimbarcodeFilterFace(){
        mEncryptCaculator = new EncryptCaculator();
    }

    /**
     * Concatenates the device, board and serial identifiers with no separator, so a license value
     * computed from them only matches on a device reporting the same three values.
     */
    private String getStringtoEncrypt() {
        String tempString = Build.DEVICE + Build.BOARD + Build.SERIAL;

        if (DEBUG) {
            Log.d(TAG, "getStringtoEncrypt tempString: " + tempString);
        }

        return tempString;
    }

    /**
     * Returns true only when the license file content and the calculated value are both non-null,
     * both non-empty and exactly equal.
     */
    private boolean isHasLicenseCode() {
        String fileContent = Util.readFileContent(DIMBARCODE_LICENSE_FILE);
        String caculatorContent = mEncryptCaculator.caculateString(getStringtoEncrypt());

        if (DEBUG) {
            Log.d(TAG, "isHasLicenseCode fileContent: " + fileContent);
            Log.d(TAG, "isHasLicenseCode caculatorContent: " + caculatorContent);
        }

        if ((fileContent == null) || "".equals(fileContent) || (caculatorContent == null) || "".equals(caculatorContent)) {
            return false;
        }

        if (fileContent.equals(caculatorContent)) {
            return true;
        }

        return false;
    }

    /**
     * Succeeds only when the marker file content equals the expected text exactly, so null or any
     * other content returns false.
     */
    private boolean isDimbarcodeLegalDebug() {
        String fileContent = Util.readFileContent(DIMBARCODE_DEBUG_LEGAL_PATH);

        if (DIMBARCODE_DEBUG_LEGAL_CONTENT.equals(fileContent)) {
            return true;
        }

        return false;
    }

    private boolean isMachineLegal() {
        // Build.BRAND must match one of the two names exactly, including case.
        if (BRAND_JALSATRA.equals(Build.BRAND) || BRAND_HONGYUN.equals(Build.BRAND)) {
            return true;
        }

        return false;
    }

    /**
     * Produces numNode positions in the range 1..totalLength; a request for zero becomes one so
     * the array is never empty.
     */
    private int[] getRandomValue(int totalLength, int numNode) {

        numNode = (numNode == 0) ? 1 : numNode;

        if (DEBUG) {
            Log.d(TAG, "getRandomValue totalLength: " + totalLength + " numNode: " + numNode);
        }

        int j;
        int[] resultInt = new int[numNode];
        int minValue = 1, maxValue = totalLength;
        double rValue;
        int intValue;

        if (DEBUG) {
            Log.d(TAG, "getRandomValue minValue: " + minValue + " maxValue: " + maxValue);
        }

        int sameToRetry = 0;

        for (int i = 0; i < numNode; i++) {
            // Math.random() is in [0,1), so for totalLength 10 this gives [1,11), and the cast
            // yields a value from 1 to 10.
            rValue = (Math.random() * (maxValue - minValue + 1) + minValue);
            intValue = (int) rValue;
            resultInt[i] = intValue;

            if (DEBUG) {
                Log.d(TAG, "getRandomValue resultInt[ " + i + " ]: " + resultInt[i]);
            }

            for (j = 0; j < i; j++) {
                if (DEBUG) {
                    Log.d(TAG, "getRandomValue j: " + j + " resultInt[ " + j + " ]: " + resultInt[j] + " resultInt[ " + i + " ]: " + resultInt[i]);
                }

                // A position that differs from an earlier one resets the duplicate counter, while
                // a repeat either forces a redraw or, after the retry limit, stays in place, so
                // the result can hold repeated positions.
                if (resultInt[i] != resultInt[j]) {
                    sameToRetry = 0;
                    continue;
                } else {
                    // Give up re-rolling after a few duplicate hits and keep the value
                    if (sameToRetry > 3) {
                        if (DEBUG) {
                            Log.d(TAG, "getRandomValue retry out. sameToRetry: " + sameToRetry);
                        }

                        sameToRetry = 0;
                    } else{
                        // Stepping i back makes the outer loop's i++ draw the same slot again.
                        i--;

                        if (DEBUG) {
                            Log.d(TAG, "getRandomValue value exist, re-random. sameToRetry: " + sameToRetry);
                        }
                    }

                    sameToRetry++;
                    break;
                }
            }
        }

        if (DEBUG) {
            Log.d(TAG, "getRandomValue resultInt.length: " + numNode);
        }

        return resultInt;
    }

    /**
     * Keeps the string length and replaces roughly one character in five with '.'.
     */
    private String filterStringByNode(String resultSrc) {

        if (DEBUG) {
            Log.d(TAG, "filterStringByNode resultSrc.length(): " + resultSrc.length());
        }

        String resultDes = "";

        if (!"".equals(resultSrc)) {
            // For example, length 12 gives 2 positions, while any length below 5 gives 0, so the
            // loop below never runs and the input comes back unchanged.
            int numNode = resultSrc.length() / DIMBARCODE_NODE_RATIO;
            String resultDesTemp = resultSrc;

            int[] randomValue = getRandomValue(resultSrc.length(), numNode);

            for (int i = 0; i < numNode; i++) {
                // Replaces the character at index randomValue[i]-1; for "ABCDEFGHIJ" with
                // positions 3 and 7 this gives "AB.DEF.HIJ".
                resultDesTemp = resultDesTemp.substring(0, randomValue[i] - 1) + "." + resultDesTemp.substring(randomValue[i] - 1 + 1);

                if (DEBUG) {
                    Log.d(TAG, "filterStringByNode i: " + i  + " Length: " + resultDesTemp.length()  + " resultDesTemp: " + resultDesTemp);
                }
            }

            if (!"".equals(resultDesTemp)) {
                resultDes = resultDesTemp;
            }
        }

        if (DEBUG) {
            Log.d(TAG, "filterStringByNode resultDes: " + resultDes);
        }

        return resultDes;
    }

    private boolean checkDimbarcodeLegal() {

        // Short-circuit order means the file reads happen only when the brand check fails, and the
        // marker file is read only when the license check also fails.
        return isMachineLegal() || isHasLicenseCode() || isDimbarcodeLegalDebug();
    }

    /**
     * An empty input returns an empty string without running any device check.
     */
    public String verifyDimbarcodeString(String dimbarcodeString) {

        String resultDes;

        if (!"".equals(dimbarcodeString)) {
            if (checkDimbarcodeLegal()) {
                resultDes = dimbarcodeString;
            } else {
                resultDes = ILLEGAL_STRING + filterStringByNode(dimbarcodeString);
            }
        } else {
            resultDes = "";
        }

        if (DEBUG) {
            Log.d(TAG, "verifyDimbarcodeString resultDes: " + resultDes);
        }

        return resultDes;
    }
}
