/*
 * Holds shared constants with no methods: intent action names, request endpoint addresses, key
 * names for app, paging and banner fields, and a download path built from the external storage
 * directory when the class is first loaded. The key names come in two families: lower camelCase
 * values such as "appName" and capitalized values such as "AppName". Because the values are
 * case-sensitive strings, the two families are not interchangeable. APK_PATH ends with a slash, so
 * a file name can be appended to it directly.
 */
package cn.brirovo.utils;

import android.os.Environment;

public class Constant
{
	/**自定义action，特别注意包名： 用于发送和接收下载安装延迟的intent */
    public static final String SEND_ACTIVITY_MSG = "cn.brirovo.download.activities.DownloadActivity";

    /**自定义service的intent*/
    public static final String SEND_DOWNLOAD_SERVICE_MSG = "cn.brirovo.download.services.IDownloadService";

    /*market更新intent*/
    public static final String NOTIFY_APPCHANGE = "cn.brirovo.rootangel.appnotify";
	/**
	 *         webService的URL
	 */
	public static final String REQUEST_URL = "http://api.market.example/api/adapter.ashx?ee";
	/**
	 * 改版后的URL
	 */
	
	public static final String REQUEST_URL2 = "http://api.market.example/API/AdapterNew.ashx";
	public static final String REQUEST_URL22 = "http://api.market.example/API/Adapter.ashx";
	
      /**
       * The three SHARED_ names are plain string keys for stored app-type, game-type and market
       * data.
       */
      public static final String SHARED_APP_TYPE_INFO = "type_app";
      
      public static final String SHARED_GAME_TYPE_INFO = "type_game";
      
      public static final String SHARED_MARKET_NAME = "market_app";
	/**
	 *         程序总记录数
	 */
	public static final String COUNT = "count";
	/**
	 *         //分页类名称
	 */
	public static final String PAGING = "paging";
	/**
	 *         程序名称
	 */
	public static final String NAME = "name";
	/**
	 *         图片url
	 */
	public static final String IMAGE_URL = "imageUrl";
	/**
	 *         图片路径
	 */
	public static final String IMAGE_PATH = "imagePath";
	/**
	 *         程序id
	 */
	public static final String ID = "id";
	/**
	 *         /程序图标
	 */
	public static final String ICON_URL = "iconUrl";
	/**
	 *         程序介绍
	 */
	public static final String SUMMARY = "summary";
	/**
	 *         程序分数
	 */
	public static final String SCORE = "score";
	/**
	 *         程序大小
	 */
	public static final String SIZE = "size";
	/**
	 *         功能程序下载路径
	 */
	public static final String PATH = "path";
	/**
	 *         大图下载路径
	 */
	public static final String BIG_IMAGE_PATH = "bigImagePath";
	/**
	 *         程序所属频道id(市场分类) 应用 游戏 热点
	 */
	public static final String CHANNELID = "channelId";
	/**
	 *         分类id
	 */
	public static final String TYPE_ID = "typeId";
	/**
	 *         程序应用id(程序详情id)
	 */
	public static final String APP_ID = "appId";
	/**
	 *         程序应用名称(程序详情name)
	 */
	public static final String APP_NAME = "appName";
	/**
	 *         人气程序id(市场主页推荐id)
	 */
	public static final String RE_APP_ID = "re_app_id";
	/**
	 * Further key names with no description; their values match the constant names in lower case.
	 */
	public static final String RECOMMEND = "recommend";
	public static final String APP_TYPE_LIST = "app_type_list";
	// SD卡根路径
	public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 *         下载apk的保存目录
	 */
	public static final String APK_PATH = SD_PATH + "/qitu/download/"; 
	/**
	 * 网络获取的最大超时时间
	 */
	public static final int MARKET_CONNECTION_TIME_MAX = 30000;
	/*
	 * web引擎分页所用的数据
	 */
	public static final String DATETIME = "datetime";
	/**
	 * Package and version keys in camelCase, separate from the capitalized Package, Version and
	 * VersionName keys further down.
	 */
	public static final String PACKAGE_NAME = "packageName";
	public static final String VERSION_NAME = "versionName";
	public static final String VERSION_NUMBER = "versionNumber";

	/*
	 * market更新标志
	 */
	public static final String MARKET_UPDATE = "marketUpdate";
	/**
	 * 活动标题名称
	 */
	public static final String APP_ORDER_TAG = "orderTag";

	/**
	 * Key under which a request's result is placed.
	 */
	public static final String REQUEST_RESULT = "requestResult";

	public static final String IS_ODD_ITEM = "isOddItem";

	/**
	 * PAGE_NUMBER and PAGE_ITEM_COUNT are the paging keys, alongside DATETIME above.
	 */
	public static final String PAGE_NUMBER = "pageNumber";

	public static final String PAGE_ITEM_COUNT = "pageItemCount";
	
	/**根据程序名称查询字母*/
	public static final String NAME_CHAR = "nameChar";
	
	//Developer字段
	public static final String  DEVELOPER="developer";
	
	/*****
	 * Apk 相关属性字段名称
	 */
    public static final String Version="Version";
    /**
     * Capitalized keys: for example, AppName holds "AppName" while APP_NAME above holds "appName",
     * and a lookup with the wrong one finds a different key.
     */
    public static final String VersionName="VersionName";
    public static final String AppId="AppId";
    public static final String AppName="AppName";
    public static final String Package="Package";
    public static final String Icon="Icon";
    public static final String Size="Size";
    public static final String DownloadCount="DownloadCount";
    public static final String Url="Url";
    public static final String Grade="Grade";
    public static final String TagLine="TagLine";
    
    /**
     * Lower-case "data", which differs in case from BANNER_APP_ID's "Data".
     */
    public static final String DATA="data";
    
    /***
     * Banner URL 相关
     */
    public static final String BANNER="banner";
    /**
     * BANNER_URL holds the same value as Icon, so a banner's image address sits under the same key
     * name as an app icon.
     */
    public static final String BANNER_URL="Icon";
    public static final String BANNER_APP_ID="Data";
    
	public static final String ACTION="action";
    // 安全校验字段
    public static final String UID = "uid";
	// 安全校验字段
	public static final String API_VER = "apiver";
	/**
	 * Value that goes with the UID key.
	 */
	public static final String UID_VALUE = "1";
    
    //版本更新的时期
    public static final String UPDATE_VER="updateVer";
    
    //加密用的MD5码种子
    public static final String ENCODE_HEY = "YOUR_ENCODE_KEY";
}
