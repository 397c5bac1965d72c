/*
 * Routes scanner-module queries and firmware updates to either the LHZW or the YiRui helper. The
 * module name is found by asking the LHZW helper first and then the YiRui helper, and the
 * no-argument methods pass that name on to their name-taking overloads. The version, verify,
 * update and file methods first check ScannerModulesValues for update support, then test LHZW
 * before YiRui, so a name that matches both is handled as LHZW. Unsupported or unmatched names
 * give -900 for int results and "not-support" for strings, with a warning log;
 * updateHardwareModule has one exception for special LHZW firmware.
 */
package com.jalsatra.onpos.scannermanager.scannermodules;

import android.content.Context;
import android.util.Log;

public class HardwareDecodeScanner
{
	private static final String TAG="ScannerManager.HardwareDecodeScanner";
	private Context mContext;
	/**
	 * Static, so each construction replaces the helper shared by all instances; the static methods
	 * below call HardwareLHZWScanner statically and do not read this field.
	 */
	private static HardwareLHZWScanner mHardwareLHZWScanner;

	/**-----------------------------------------------------------------------------------------------------
	 * -----------------------------------------------------------------------------------------------------
	 * Initialization Section
	***/

	public HardwareDecodeScanner(Context context) {
		mContext = context;
		mHardwareLHZWScanner = new HardwareLHZWScanner(mContext);
	}

	/**-----------------------------------------------------------------------------------------------------
	 * -----------------------------------------------------------------------------------------------------
	 * Basic Functions For Hardware Modules Section
	***/

	// LHZW
	public static String getHardwareModuleName() {
		// A result of "unknown" means the LHZW helper found no module; any other value is returned
		// as the name.
		String moduleName = HardwareLHZWScanner.getLHZWScannerName();
		if (!"unknown".equals(moduleName)) {
			return moduleName;
		}

		//YIRUI
		moduleName = HardwareYiRuiScanner.getYiRuiScannerName();
		if (!"unknown".equals(moduleName)) {
		}

		// Returns the YiRui result, which is itself "unknown" when neither helper identifies a
		// module.
		return moduleName;
	}

	public static boolean isScannerModuleTypeLHZW(String moduleName) {

		// LHZW
		if (HardwareLHZWScanner.isHardwareLHZWScanner(moduleName)) {
			return true;
		}

		//Base module type mapping
		if (ScannerModulesValues.mapModuleNameToType(moduleName).equals("LHZW Modules")) {
			return true;
		}

		return false;
	}

	public static boolean isScannerModuleTypeYiRui(String moduleName) {

		//YIRUI
		if (HardwareYiRuiScanner.isHardwareYiRuiScanner()) {
			return true;
		}

		//Base module type mapping
		if (ScannerModulesValues.mapModuleNameToType(moduleName).equals("YIRUI Modules")) {
			return true;
		}

		return false;
	}

	public static String getHardwareModuleSoftwareVersion() {
		return getHardwareModuleSoftwareVersion(getHardwareModuleName());
	}
	public static String getHardwareModuleSoftwareVersion(String moduleName) {
		String moduleVersion = "not-support";

		if (!ScannerModulesValues.isScannerModuleUpdateSupport(moduleName)) {
			Log.w(TAG, "getHardwareModuleSoftwareVersion Update Not Support!");
			return moduleVersion;
		}

		// LHZW is tested first; if neither type matches, moduleVersion keeps "not-support".
		if (isScannerModuleTypeLHZW(moduleName)) {
			moduleVersion = HardwareLHZWScanner.getLHZWSoftwareVersion();
		} else if (isScannerModuleTypeYiRui(moduleName)) {
			moduleVersion = HardwareYiRuiScanner.getYiRuiSoftwareVersion();
		} else {
			Log.w(TAG, "getHardwareModuleSoftwareVersion Module Type Unknown!");
		}

		return moduleVersion;
	}

	public static int verifyHardwareModuleSoftwareVersion(String moduleName) {

		// Unlike the type checks, this gate comes first, so an unsupported name returns -900 even
		// if it would classify as LHZW or YiRui.
		if (!ScannerModulesValues.isScannerModuleUpdateSupport(moduleName)) {
			Log.w(TAG, "verifyHardwareModuleSoftwareVersion Not Support!");
			return -900;
		}

		if (isScannerModuleTypeLHZW(moduleName)) {
			return HardwareLHZWScanner.verifyLHZWModuleSoftwareVersion();
		}

		if (isScannerModuleTypeYiRui(moduleName)) {
			return HardwareYiRuiScanner.verifyupdateYiRuiModuleSoftwareVersion();
		} else {
			Log.w(TAG, "verifyHardwareModuleSoftwareVersion Module Type Unknown!");
		}

		return -900;
	}

	/**-----------------------------------------------------------------------------------------------------
	 * -----------------------------------------------------------------------------------------------------
	 * Module Update Section
	***/

	public static int updateHardwareModule(boolean bForceUpdate) {
		return updateHardwareModule(bForceUpdate, getHardwareModuleName());
	}

	public static int updateHardwareModule(boolean bForceUpdate, String moduleName) {

		// A name without general update support can still be updated when the LHZW helper marks it
		// as special firmware; the name is then mapped by mapLHZWSpecialFWToDes before being
		// passed to the update call.
		if (!ScannerModulesValues.isScannerModuleUpdateSupport(moduleName)) {

			//LHZW Spec
			if (HardwareLHZWScanner.isLHZWSpecialFWCouldUpdate(moduleName) ) {

				// A special-firmware name that does not also classify as LHZW returns -900 without
				// a log entry.
				if (isScannerModuleTypeLHZW(moduleName)) {
					return HardwareLHZWScanner.updateLHZWModule(bForceUpdate,
							HardwareLHZWScanner.mapLHZWSpecialFWToDes(moduleName));
				}
				return -900;
			} else {
				Log.w(TAG, "updateHardwareModule Update Not Support!");
				return -900;
			}
		}

		if (isScannerModuleTypeLHZW(moduleName)) {
			return HardwareLHZWScanner.updateLHZWModule(bForceUpdate, moduleName);
		}

		if (isScannerModuleTypeYiRui(moduleName)) {
			return HardwareYiRuiScanner.updateYiRuiModule(bForceUpdate, moduleName);
		} else {
			Log.w(TAG, "updateHardwareModule Module Type Unknown!");
		}

		return -900;
	}

	public static int checkHardwareModuleUpdateFile(String moduleName) {

		if (!ScannerModulesValues.isScannerModuleUpdateSupport(moduleName)) {
			Log.w(TAG, "checkHardwareModuleUpdateFile Not Support!");
			return -900;
		}

		// The raw module name is passed on, so each helper decides which file to check for it.
		if (isScannerModuleTypeLHZW(moduleName)) {
			return HardwareLHZWScanner.checkLHZWModuleUpdateFile(moduleName);
		}

		if (isScannerModuleTypeYiRui(moduleName)) {
			return HardwareYiRuiScanner.checkYiRuiModuleUpdateFile(moduleName);
		} else {
			Log.w(TAG, "checkHardwareModuleUpdateFile Module Type Unknown!");
		}

		return -900;
	}

	public static String getHardwareModuleUpdateFileName(String moduleName) {
		String moduleFileName = "not-support";

		if (!ScannerModulesValues.isScannerModuleUpdateSupport(moduleName)) {
			Log.w(TAG, "getHardwareModuleUpdateFileName Not Support!");
			return moduleFileName;
		}

		if (isScannerModuleTypeLHZW(moduleName)) {
			// Returns the helper's result directly instead of assigning it, so the "not-support"
			// default applies only to the gate and unknown-type paths.
			return HardwareLHZWScanner.getLHZWUpdateFileName(moduleName);
		}

		if (isScannerModuleTypeYiRui(moduleName)) {
			return HardwareYiRuiScanner.getYiRuiUpdateFileName(moduleName);
		} else {
			Log.w(TAG, "getHardwareModuleUpdateFileName Module Type Unknown!");
		}

		return moduleFileName;
	}
}
