/*
 * Keeps ad-targeting values (an open id, location, app id, uin) in two in-memory maps, mirrors
 * both maps as JSON strings in the "AdCache" shared preferences, and passes them to the com.qq.e
 * ad SDK. getInstance returns one shared instance and calls syncContext every time; that call
 * fills the maps from the cache. Setters change the maps, then saveContext rewrites the cache.
 * syncAdExtraUserData and getLoadAdParams turn the maps into SDK settings, and a separate token is
 * handed out once.
 */
package com.calviria.bashisai.modules

import android.content.Context
import com.calviria.bashisai.core.Constants
import com.calviria.bashisai.utils.LogUtil
import com.qq.e.comm.constants.LoadAdParams
import com.qq.e.comm.constants.LoginType
import com.qq.e.comm.managers.setting.GlobalSetting
import org.json.JSONObject

class AdContext(private val context: Context) {
  private var wxOpenId: String? = null;
  private var token: String? = null
    // 使用 LinkedHashMap 保持插入顺序
  private val loadParams: MutableMap<String,Any> = mutableMapOf()
  private  val extraUserData:MutableMap<String,Any> = mutableMapOf()

  companion object {
    // Keeps the Context from the first getInstance call; later calls with another Context still
    // use it.
    private var INSTANCE: AdContext? = null
    fun getInstance(context: Context): AdContext {
      if (INSTANCE == null) {
        INSTANCE = AdContext(context)
      }
      INSTANCE!!.syncContext()
      return INSTANCE!!
    }
    const val KEY_OF_LOAD_PARAMS = "loadAdParams"
    const val  KEY_OF_EXTRA_DATA = "extraUserData"

    const val KEY_OF_OPENID = "WX_OPENID"
    const val KEY_OF_APP_ID = "APP_ID"
    const val KEY_OF_UIN = "uin"

    const val KEY_OF_U_LNG = "U_LNG"
    const val KEY_OF_U_LAT = "U_LAT"
    const val KEY_OF_U_LOC_TIME = "U_LOC_TIME"
  }

  /**
   * Overwrites both cached entries with the full current maps; apply writes asynchronously, so the
   * stored copy can briefly lag behind memory.
   */
  private fun saveContext(){

    val sharedPref = context.getSharedPreferences("AdCache", Context.MODE_PRIVATE)
    val jsonLoadParams = JSONObject(loadParams).toString()
    val jsonExtraUserData = JSONObject(extraUserData).toString()
    LogUtil.debug("设置广告参数：$jsonLoadParams\n\t$jsonExtraUserData")
    val editor = sharedPref.edit()
    editor.putString(KEY_OF_LOAD_PARAMS, jsonLoadParams)
      .putString(KEY_OF_EXTRA_DATA, jsonExtraUserData)
    editor.apply()
  }

  public fun syncContext(){
    try {
      val sharedPref = context.getSharedPreferences("AdCache",Context.MODE_PRIVATE)
      val cachedLoadParams = sharedPref.getString(KEY_OF_LOAD_PARAMS, null)
      // Keys already in memory win: with cached uin "1" and in-memory uin "2", uin stays "2".
      // Values are read with optString, so blank cached values are dropped.
      if (!cachedLoadParams.isNullOrBlank()) {
        val jsonLoadParams = JSONObject(cachedLoadParams);
        val jsonLoadParamsKeys = jsonLoadParams.keys()
        while (jsonLoadParamsKeys.hasNext()) {
          val key = jsonLoadParamsKeys.next()
          if (!loadParams.contains(key)) {
            val value = jsonLoadParams.optString(key, "")
            if (value.isNotBlank()) {
              loadParams[key] = value
            }
          }
        }
      }
      val cachedExtraUserData = sharedPref.getString(KEY_OF_EXTRA_DATA, null)
      if (!cachedExtraUserData.isNullOrBlank()) {
        val jsonExtraUserData = JSONObject(cachedExtraUserData)
        val jsonExtraUserKeys = jsonExtraUserData.keys()
        while (jsonExtraUserKeys.hasNext()) {
          val key = jsonExtraUserKeys.next()
          if (!extraUserData.contains(key)) {
            val value = jsonExtraUserData.optString(key, "")
            if (value.isNotBlank()) {
              extraUserData.put(key, value)
            }
          }
        }
      }
      val jsonLoadParams = JSONObject(loadParams).toString()
      val jsonExtraUserData = JSONObject(extraUserData).toString()
      LogUtil.debug("同步广告参数：$jsonLoadParams\n\t$jsonExtraUserData")
    }catch (ex:Throwable){
      throw ex
    }
  }

  public fun setWxOpenId(openid:String):AdContext{
    wxOpenId = openid
    // Written to both maps so getWxOpenId can recover it from either when the field is empty, then
    // persisted.
    loadParams[KEY_OF_OPENID] = openid
    extraUserData[KEY_OF_OPENID] = openid
    saveContext();
    return this
  }

  /**
   * Falls back to the maps when the field is unset, checking loadParams before extraUserData.
   */
  public fun getWxOpenId():String?{

    if(wxOpenId.isNullOrBlank()){
      if (loadParams.containsKey(KEY_OF_OPENID)){
        wxOpenId = loadParams[KEY_OF_OPENID] as String
        if (!extraUserData.containsKey(KEY_OF_EXTRA_DATA)){
          setWxOpenId(wxOpenId!!)
        }
      }else if(extraUserData.containsKey(KEY_OF_OPENID)){
        // Taking the value from extraUserData copies it into the field and loadParams and rewrites
        // the cache.
        wxOpenId = extraUserData[KEY_OF_OPENID] as String
        if (!loadParams.containsKey(KEY_OF_OPENID)){
          setWxOpenId(wxOpenId!!)
        }
      }
    }
    return  this.wxOpenId
  }

  public fun updateUserLocation(lng:Double,lat:Double,time:Long):AdContext{
    // Stored as text, for example 116.4 becomes "116.4", because syncAdExtraUserData reads these
    // entries back with String casts.
    extraUserData[KEY_OF_U_LNG] = lng.toString()
    extraUserData[KEY_OF_U_LAT] = lat.toString()
    extraUserData[KEY_OF_U_LOC_TIME] = time.toString()
    saveContext()
    return  this
  }

  public fun syncAdExtraUserData(){
    val wxOpenId = getWxOpenId()
    val params = mutableMapOf<String,String>()
    if(!wxOpenId.isNullOrBlank()) {
      params["wxopenid"] = wxOpenId
    }
    // Location is sent only when both coordinates exist; loc_time is added only if present.
    if(extraUserData.containsKey(KEY_OF_U_LAT) && extraUserData.containsKey(KEY_OF_U_LNG)){
      params["lng"] = extraUserData[KEY_OF_U_LNG] as String
      params["lat"] = extraUserData[KEY_OF_U_LAT] as String
      if (extraUserData.containsKey(KEY_OF_U_LOC_TIME)){
        params["loc_time"] = extraUserData[KEY_OF_U_LOC_TIME] as String
      }
    }
    // With nothing to send, the SDK setting is left as it was rather than cleared.
    if(params.isNotEmpty()){
      GlobalSetting.setExtraUserData(params)
    }
  }

  public fun mergeLoadAdParams(params:Map<String,String>){
      // Unlike syncContext, incoming keys overwrite existing ones, for example an APP_ID or uin.
      loadParams.putAll(params)
      saveContext()
  }

  public fun getLoadAdParams():LoadAdParams{
    val openId = getWxOpenId()
    var uin: String? = null;
    val loadAdParams = LoadAdParams()
    loadAdParams.setLoginOpenid(getWxOpenId());
    // Used unless an APP_ID has been merged into loadParams.
    var loginAppId = Constants.WX_APP_ID
    if (loadParams.containsKey(KEY_OF_APP_ID)){
      loginAppId = loadParams[KEY_OF_APP_ID] as String
    }
    loadAdParams.setLoginAppId(loginAppId);
    if(loadParams.containsKey(KEY_OF_UIN)){
      uin = loadParams[KEY_OF_UIN] as String
    }
    loadAdParams.setUin(uin);
    // The login type is WeiXin only when an open id is known, otherwise Unknow.
    loadAdParams.setLoginType(if (!openId.isNullOrBlank()) LoginType.WeiXin else LoginType.Unknow);
    return loadAdParams
  }

  fun getCurrentToken():String?{
    // One-shot: after setting "abc", two calls return "abc" then null; a blank token returns null
    // and stays stored.
    if(!token.isNullOrBlank()){
      val currentToken = this.token
      this.token = null
      return currentToken
    }
    return null
  }

  fun setCurrentToken(token:String){
    this.token = token
  }

}

/**
 * Logs the four login fields of LoadAdParams at debug level.
 */
fun LoadAdParams.printJson(){
  LogUtil.debug("LoadAdParams {loginOpenid:$loginOpenid,\n\t" +
    "loginAppId:$loginAppId\n\t" +
    "uin:$uin\n\t" +
    "loginType:$loginType}")
}
