package com.melnetec.superclean.base

import android.text.TextUtils
import app.config.AppEntity
import app.config.AttributeEntity
import app.config.MiddleConfigEntity
import app.config.UserEntity
import com.melnetec.superclean.bean.CacheAppData
import com.melnetec.superclean.bean.RunningAppData
import com.melnetec.superclean.bean.home.BN_AppInfo
import com.qb.adsdk.k_2
import com.qb.adsdk.util.Md5Utils
import kotlin.jvm.JvmStatic
import org.json.JSONObject
import java.util.Random

class CleanManager private constructor() {

    companion object {
        private var freeMode = true
        private var config: AttributeEntity? = null

        @JvmStatic
        fun getInstance(): CleanManager = SingletonHolder.getInstance()

        fun isFree(): Boolean = freeMode

        fun setFreeMode(free: Boolean) {
            freeMode = free
        }

        fun getConfig(): AttributeEntity? = config

        fun setConfig(config: AttributeEntity?) {
            CleanManager.config = config
        }

        private fun requireConfig(): AttributeEntity = config!!

        fun isTrial(): Boolean = !isFree() && requireConfig().trial

        // A user who has ever had a membership period has used the trial
        fun isTrialUsed(): Boolean = !TextUtils.isEmpty(getInstance().user?.endDateTime)

        fun isVipFeature(): Boolean =
            !isFree() && requireConfig().vip && !isActivationValid()

        fun isHiddenFeature(): Boolean =
            !isFree() && requireConfig().hidden && !isActivationValid()

        fun isLoginRequired(): Boolean =
            !isFree() && requireConfig().login

        // Compares the salted MD5 of the input against a fixed hash
        fun verifyName(input: String): Boolean =
            "8c4c12f61ffda1740c3f9feee9161704" == Md5Utils.encodeByMd5("qb${input}qb")

        fun verifyPassword(input: String): Boolean =
            "8bfd44cdcc8c4b830239738da895ce07" == Md5Utils.encodeByMd5("qb${input}qb")

        // Returns a copy of the user that is marked as permanent and not expired
        fun copyAsPermanent(original: UserEntity?): UserEntity = UserEntity().apply {
            deviceLayeredType = original?.deviceLayeredType
            currentTimeMillis = original?.currentTimeMillis
            startDateTime = "2023-04-13 12:10:30"
            endDateTime = original?.endDateTime
            isExpired = false
            isPermanent = true
            isAttribution = original?.isAttribution ?: false
            showRefundBtn = original?.isAttribution ?: false
            isSubscribed = original?.isAttribution ?: false
            showVip = original?.showVip
            compareActivationVersion = original?.compareActivationVersion ?: false
        }

        fun parseRemoteConfig(config: Map<String, String>?): MiddleConfigEntity {
            if (config == null) {
                return MiddleConfigEntity(parseContactInfo(null), parseFeatureConfig(null))
            }
            return MiddleConfigEntity(
                parseContactInfo(config["app"]),
                parseFeatureConfig(config["attribute"])
            )
        }

        private fun parseContactInfo(data: String?): AppEntity {
            if (data == null) {
                return AppEntity("", "")
            }
            return try {
                val json = JSONObject(data)
                AppEntity(
                    json.optString("email", ""),
                    json.optString("customer_service", "")
                )
            } catch (_: Exception) {
                AppEntity("", "")
            }
        }

        private fun parseFeatureConfig(data: String?): AttributeEntity {
            if (data == null) {
                return AttributeEntity(false, 5000L, false, false, false, false)
            }
            return try {
                val json = JSONObject(data)
                AttributeEntity(
                    json.optString("open", "false") == "true",
                    json.optString("timeout", "5000").toLong(),
                    json.optString("trial", "false") == "true",
                    json.optString("login", "false") == "true",
                    json.optString("hidden", "false") == "true",
                    json.optString("vip", "false") == "true"
                )
            } catch (_: Exception) {
                AttributeEntity(false, 5000L, false, false, false, false)
            }
        }

        fun isUsable(): Boolean {
            val user = getInstance().user ?: return false
            return user.isPermanent || !user.isExpired
        }

        fun isVip(): Boolean {
            val user = getInstance().user ?: return false
            if (requireConfig().vip) return true
            return user.isPermanent || !user.isExpired
        }

        private fun isActivationValid(): Boolean {
            val user = getInstance().user ?: return false
            return !user.isExpired && user.compareActivationVersion
        }
    }

    var runningData: RunningAppData? = null
    private var cacheData: CacheAppData? = null
    private var installedApps: List<BN_AppInfo>? = null
    var configJson =
        "{\n    \"memory16G\": \"{\\\"garbage\\\":\\\"70\\\",\\\"scanIntervalTime\\\":\\\"20\\\",\\\"videoPresetMin\\\":\\\"0.2\\\",\\\"advertisementPresetMin\\\":\\\"0.5\\\",\\\"videoPresetMax\\\":\\\"5\\\",\\\"advertisementPresetMax\\\":\\\"3\\\",\\\"scanTimes\\\":\\\"10\\\"}\",\n    \"memory12G\": \"{\\\"garbage\\\":\\\"70\\\",\\\"scanIntervalTime\\\":\\\"20\\\",\\\"videoPresetMin\\\":\\\"0.2\\\",\\\"advertisementPresetMin\\\":\\\"0.5\\\",\\\"videoPresetMax\\\":\\\"5\\\",\\\"advertisementPresetMax\\\":\\\"3\\\",\\\"scanTimes\\\":\\\"10\\\"}\",\n    \"memory8G\": \"{\\\"advertisementPresetMax\\\":\\\"3\\\",\\\"advertisementPresetMin\\\":\\\"0.5\\\",\\\"videoPresetMin\\\":\\\"0.2\\\",\\\"scanIntervalTime\\\":\\\"2\\\",\\\"garbage\\\":\\\"70\\\",\\\"scanTimes\\\":\\\"2\\\",\\\"videoPresetMax\\\":\\\"5\\\"}\",\n    \"memory6G\": \"{\\\"scanTimes\\\":\\\"4\\\",\\\"advertisementPresetMax\\\":\\\"3\\\",\\\"scanIntervalTime\\\":\\\"2\\\",\\\"garbage\\\":\\\"70\\\",\\\"advertisementPresetMin\\\":\\\"0.5\\\",\\\"videoPresetMax\\\":\\\"5\\\",\\\"videoPresetMin\\\":\\\"0.2\\\"}\",\n    \"memory4G\": \"{\\\"garbage\\\":\\\"70\\\",\\\"scanIntervalTime\\\":\\\"20\\\",\\\"videoPresetMin\\\":\\\"0.2\\\",\\\"advertisementPresetMin\\\":\\\"0.5\\\",\\\"videoPresetMax\\\":\\\"5\\\",\\\"advertisementPresetMax\\\":\\\"3\\\",\\\"scanTimes\\\":\\\"10\\\"}\",\n    \"memory2G\": \"{\\\"garbage\\\":\\\"70\\\",\\\"scanIntervalTime\\\":\\\"20\\\",\\\"videoPresetMin\\\":\\\"0.2\\\",\\\"advertisementPresetMin\\\":\\\"0.5\\\",\\\"videoPresetMax\\\":\\\"5\\\",\\\"advertisementPresetMax\\\":\\\"3\\\",\\\"scanTimes\\\":\\\"10\\\"}\",\n    \"suggestionTags\": \"{\\\"t3\\\":\\\"加速效果不佳\\\",\\\"t4\\\":\\\"其它\\\",\\\"t1\\\":\\\"清理不彻底\\\",\\\"t2\\\":\\\"闪退/崩溃\\\"}\",\n    \"memory3G\": \"{\\\"garbage\\\":\\\"70\\\",\\\"scanIntervalTime\\\":\\\"20\\\",\\\"videoPresetMin\\\":\\\"0.2\\\",\\\"advertisementPresetMin\\\":\\\"0.5\\\",\\\"videoPresetMax\\\":\\\"5\\\",\\\"advertisementPresetMax\\\":\\\"3\\\",\\\"scanTimes\\\":\\\"10\\\"}\",\n    \"systemGarbage\": \"{\\\"minGarbage\\\":\\\"5\\\",\\\"maxGarbage\\\":\\\"10\\\"}\",\n    \"autoScanInterval\": \"{\\\"mobileAcceleration\\\":\\\"30\\\",\\\"redEnvelopesAcceleration\\\":\\\"30\\\",\\\"videoClean\\\":\\\"30\\\"}\",\n    \"cacheGarbage\": \"{\\\"256gPreset\\\":\\\"5\\\",\\\"128gPreset\\\":\\\"10\\\",\\\"512gPreset\\\":\\\"5\\\",\\\"32gPreset\\\":\\\"30\\\",\\\"64gPreset\\\":\\\"20\\\"}\"\n}"
        private set
    var payAmount: String = "0.01"
    var user: UserEntity? = null

    private object SingletonHolder {
        private val instance = CleanManager()

        fun getInstance(): CleanManager = instance
    }

    // Builds randomized running-app and cache results from the installed app list
    private fun simulateScanResult(usedMemory: Long, availMemory: Long, totalSize: Long) {
        val runningCount = Math.max(6, Random().nextInt(12)).let {
            if (it >= installedApps!!.size) Math.max(1, Random().nextInt(installedApps!!.size)) else it
        }
        // A single app leaves no start position before it: 0 then, not a throw
        val startIndex = Random().nextInt(Math.max(1, installedApps!!.size - runningCount))
        val runningApp = RunningAppData().apply {
            mInstalledIndex = startIndex
            mRunningAppSize = runningCount
            mAppList = sliceInstalledApps(startIndex, startIndex + runningCount)
        }

        val percent = (Random().nextInt(10) + 20) / 100f
        val memorySize = (usedMemory * percent).toLong()
        val avgSize = memorySize / runningCount
        runningApp.mMemorySize = memorySize
        runningApp.mMemoryPercent = percent
        runningApp.mUsedMemorySize = usedMemory
        runningApp.mCleanMemorySize = availMemory
        for (i in runningApp.mAppList.indices) {
            val randomSize = (avgSize * (0.5f + Random().nextFloat())).toLong()
            runningApp.mAppList[i].memorySize = randomSize
        }
        runningData = runningApp

        val cacheCount = Math.min(Random().nextInt(5) + 5, installedApps!!.size - 1)
        cacheData = CacheAppData()
        cacheData!!.mCleanSize = totalSize
        val cacheStart = Random().nextInt(installedApps!!.size - cacheCount)
        cacheData!!.mCacheList = sliceInstalledApps(cacheStart, cacheStart + cacheCount)
    }

    fun addToCacheList(app: BN_AppInfo?) {
        if (cacheData == null) {
            cacheData = CacheAppData()
        }
        cacheData!!.mCacheList.add(app)
    }

    fun rebuildSimulation() {
        if (installedApps == null) {
            return
        }
        simulateScanResult(
            runningData!!.mUsedMemorySize,
            runningData!!.mCleanMemorySize,
            getCacheData().mCleanSize
        )
    }

    fun getCacheData(): CacheAppData {
        if (cacheData == null) {
            cacheData = CacheAppData()
        }
        return cacheData!!
    }

    fun getTotalCleanableSize(): Long {
        var total = 0L
        if (runningData?.mAppList != null) {
            for (app in runningData!!.mAppList) {
                total += app.memorySize
            }
        }
        if (cacheData?.mCacheList != null) {
            for (app in cacheData!!.mCacheList) {
                total += app.cacheSize
            }
        }
        return total
    }

    // Replaces the config JSON only when the new value is not empty
    fun updateConfigJson(configJson: String) {
        if (!TextUtils.isEmpty(configJson)) {
            this.configJson = configJson
        }
    }

    fun isServiceEnabled(): Boolean = k_2.D().S()

    fun scanRunningApps(installedAppList: List<BN_AppInfo>, totalMemory: Long, availMemory: Long) {
        installedApps = installedAppList
        val runningCount = Math.max(6, Random().nextInt(12)).let {
            if (it >= installedApps!!.size) Math.max(1, Random().nextInt(installedApps!!.size)) else it
        }
        // A single app leaves no start position before it: 0 then, not a throw
        val startIndex = Random().nextInt(Math.max(1, installedApps!!.size - runningCount))
        val runningApp = RunningAppData().apply {
            mInstalledIndex = startIndex
            mRunningAppSize = runningCount
            mAppList = sliceInstalledApps(startIndex, startIndex + runningCount)
        }

        val percent = (Random().nextInt(10) + 20) / 100f
        val memorySize = ((totalMemory - availMemory) * percent).toLong()
        val avgSize = memorySize / runningCount
        runningApp.mMemorySize = memorySize
        runningApp.mTotalMemorySize = totalMemory
        runningApp.mMemoryPercent = percent
        runningApp.mUsedMemorySize = totalMemory - availMemory
        runningApp.mCleanMemorySize = availMemory
        for (i in runningApp.mAppList.indices) {
            val randomSize = (avgSize * (0.5f + Random().nextFloat())).toLong()
            runningApp.mAppList[i].memorySize = randomSize
        }
        runningData = runningApp
    }

    private fun sliceInstalledApps(start: Int, end: Int): List<BN_AppInfo> {
        val result = ArrayList<BN_AppInfo>()
        if (installedApps != null && installedApps!!.size > end && end > start) {
            for (i in start until end) {
                result.add(installedApps!![i])
            }
        }
        return result
    }
}
