/*
 * Decides from Build.MODEL whether the device scans with software decoding: true only when the
 * model supports a scanner but not a hardware scanner. When the model-match XML file exists, it is
 * the sole source of the answer. Otherwise the first Values rule whose base name equals the model
 * and whose flags say so returns true, and no match gives false.
 */
package com.jalsatra.onpos.scannermanager.scannermodules;

import android.os.Build;

import com.jalsatra.onpos.utils.ModelMatchXml;
import com.jalsatra.onpos.utils.Values;

/**
 * A software decode scanner reads codes through the camera: the model has a scanner but no
 * hardware scanner module.
 */
public class SoftwareDecodeScanner {

    public static boolean isSoftwareDecodeScanner() {
        String model = Build.MODEL;
        if (ModelMatchXml.isXmlFileExist()) {
            return ModelMatchXml.isItemSupportCheckByXml(model, ModelMatchXml.MODEL_MATCH_LABLE_SCANNERSUPPORT)
                    && !ModelMatchXml.isItemSupportCheckByXml(model, ModelMatchXml.MODEL_MATCH_LABLE_HARDWARESCANNERSUPPORT);
        }
        for (String[] rule : Values.MODEL_NAME_MATCH_RULES) {
            // Rows shorter than MODEL_NAME_RULES_LENGTH are skipped, so the index reads stay in
            // bounds; the model must match exactly, case included.
            if (rule.length >= Values.MODEL_NAME_RULES_LENGTH && model.equals(rule[Values.MODEL_NAME_RULES_INDEX_BASENAME])
                    && Values.STRING_SUPPORT.equals(rule[Values.MODEL_NAME_RULES_INDEX_SCANNER_SUPPORT])
                    && Values.STRING_NOT_SUPPORT.equals(rule[Values.MODEL_NAME_RULES_INDEX_HW_SCANNER_SUPPORT])) {
                return true;
            }
        }
        return false;
    }
}
