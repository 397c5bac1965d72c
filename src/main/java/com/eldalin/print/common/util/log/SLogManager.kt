/*
 * Sets up SLS log reporting for the print service, with one shared instance reached through a
 * holder object. initLocalAndSls reads the access key, secret key and endpoint from the
 * SecurityGuard static data store and, only when all three are non-empty, builds two SlsConfigInfo
 * objects. One is for the "xlog" store and one for the "sunfire" store, each with its own
 * workspace folder. It then hands them to SLogConfig, installs device-only basic info and turns
 * off logcat echo. setBasicConfig can later replace that basic info with shop and brand fields
 * added.
 */
package com.eldalin.print.common.util.log

import alsc.saas.pos.android.pos.bean.BasicConfigInfo
import alsc.saas.pos.android.pos.bean.SlsConfigInfo
import alsc.saas.pos.android.pos.config.SLogConfig
import android.content.Context
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import com.eldalin.print.common.util.DeviceUtil
import com.eldalin.print.common.util.LogUtil
import com.taobao.wireless.security.sdk.SecurityGuardManager
import java.io.File

/**
 * 打印服务 SLS 日志上报管理
 */
class SLogManager {
    companion object {
        const val NAME = "printServer"
        const val PROJECT = "kry-pos"
        private const val XLogStore = "online"
        private const val SunFireStore = "saas-pos-prod-sunfire"

        /**
         * "xlog" maps to the online store and "sunfire" to the monitoring store; any other tag,
         * including an empty one, yields null, which then becomes the config's logStore.
         */
        fun getlogStore(type: String): String? {

            if (!TextUtils.isEmpty(type) && type == "xlog") return XLogStore
            if (!TextUtils.isEmpty(type) && type == "sunfire") return SunFireStore
            return null
        }


        /**
         * SLogManagerHolder's object is created on first access, so every caller gets the same
         * SLogManager.
         */
        val instance: SLogManager = SLogManagerHolder.holder
    }

    private object SLogManagerHolder {
        val holder = SLogManager()
    }

    /**
     * 初始化平台接入
     */
    fun initLocalAndSls(context: Context) {
        val application = context
        val staticDataStoreComp = SecurityGuardManager.getInstance(application).staticDataStoreComp
        //从无线保镖静态数据存储获取accessKey、secretKey、endPoint
        val accessKey = staticDataStoreComp.getExtraData("slog-access-key")
        val secretKey = staticDataStoreComp.getExtraData("slog-secret-key")
        val endPoint = staticDataStoreComp.getExtraData("slog-endpoint")
        // If any of the three values is empty, SLogConfig is not initialized at all and only a log
        // line records the failure.
        if (!TextUtils.isEmpty(accessKey) && !TextUtils.isEmpty(secretKey) && !TextUtils.isEmpty(
                endPoint
            )
        ) {
            // SLogConfig.init runs first; the basic info and the logcat flag are set only
            // afterwards, in this order.
            SLogConfig.init(
                buildXLogConfig(context, accessKey, secretKey, endPoint),
                buildMonitorConfig(context, accessKey, secretKey, endPoint)
            )
            //初始化基础信息体
            SLogConfig.initBasicConfigInfo(buildBasicConfigInfo())
            SLogConfig.setPrintSlsLog(isPrintToLogcat)
        } else {
            LogUtil.i("PrinterServer", "无线保镖获取Slog-AK信息异常！")
        }
    }

    /**
     * Builds a fresh BasicConfigInfo rather than editing the existing one, so any field passed as
     * null replaces earlier data; any exception, for example from DeviceUtil, is printed and the
     * previous info stays.
     */
    fun setBasicConfig(
        shopId: String?, shopName: String?, brandId: String?,
        brandName: String?, storeShopId: String?, storeId: String?
    ) {
        try {
            val basicConfigInfo = BasicConfigInfo()
            basicConfigInfo.shopId = shopId
            basicConfigInfo.shopName = shopName
            basicConfigInfo.brandId = brandId
            basicConfigInfo.brandName = brandName
            basicConfigInfo.storeId = storeId
            basicConfigInfo.storeShopId = storeShopId
            basicConfigInfo.deviceModel = Build.MODEL
            // Appending "" to the string adds nothing; the version code is sent as text.
            basicConfigInfo.versionCode = DeviceUtil.getVersionCode().toString() + ""
            basicConfigInfo.versionName = DeviceUtil.getVersionName()
            basicConfigInfo.deviceId = DeviceUtil.getMacAddress()
            SLogConfig.initBasicConfigInfo(basicConfigInfo)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 构建基础信息体
     */
    private fun buildBasicConfigInfo(): BasicConfigInfo {
        // Shop and brand fields stay unset here and are filled only by setBasicConfig.
        val basicConfigInfo = BasicConfigInfo()

        basicConfigInfo.deviceModel = Build.MODEL
        basicConfigInfo.versionCode = DeviceUtil.getVersionCode().toString() + ""
        basicConfigInfo.versionName = DeviceUtil.getVersionName()
        basicConfigInfo.deviceId = DeviceUtil.getMacAddress()
        return basicConfigInfo


    }

    private fun buildXLogConfig(
        context: Context,
        accessKey: String,
        secretKey: String,
        endPoint: String
    ): SlsConfigInfo {
        val config = SlsConfigInfo()
        config.accessKey = accessKey
        config.secretKey = secretKey
        config.endPoint = endPoint
        config.project = PROJECT
        config.name = NAME
        config.workSpace = createWorkSpace(context, "xlog")
        config.logStore = getlogStore("xlog")
        return config
    }

    private fun buildMonitorConfig(
        context: Context,
        accessKey: String,
        secretKey: String,
        endPoint: String
    ): SlsConfigInfo {
        val config = SlsConfigInfo()
        config.accessKey = accessKey
        config.secretKey = secretKey
        config.endPoint = endPoint
        config.project = PROJECT
        config.name = NAME
        config.workSpace = createWorkSpace(context, "sunfire")
        config.logStore = getlogStore("sunfire")
        return config
    }

    private fun createWorkSpace(context: Context, tag: String): String? {
        var filePath: String? = null
        try {
            // Example: if the files dir is /storage/emulated/0/Android/data/pkg/files, its parent
            // gives /storage/emulated/0/Android/data/pkg, and the tag "xlog" produces
            // .../pkg/sls/xlog.
            val externalFilesDir = context.getExternalFilesDir(null)
            if (externalFilesDir != null) {
                filePath = externalFilesDir.parent
            }
            // Without an external files dir, the path is rebuilt from the external storage root
            // and the package name.
            if (filePath == null) {
                filePath = (Environment.getExternalStorageDirectory().absolutePath + "/Android/data/"
                        + context.packageName + File.separator)
            }
            // Guarantees a separator before "sls" is appended.
            if (!filePath.endsWith(File.separator)) {
                filePath += File.separator
            }
            filePath += "sls" + File.separator + tag
            return File(filePath).absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // On any exception the workspace becomes null in the config.
        return null
    }

    private val isPrintToLogcat: Boolean
        get() {
            // Always false, so SLS logs are never echoed to logcat.
            return false
        }
}
