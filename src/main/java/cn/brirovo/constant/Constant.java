/*
 * Shared constants for the market part: key names for request and response fields, intent action
 * strings, preference file names, download paths and request endpoints. The path constants are
 * computed once, when the class is first loaded.
 */
package cn.brirovo.constant;

import android.os.Environment;

public class Constant {
	
	public static final String UID = "uid";
	public static final String UID_VALUE = "1" ;	
	
	/**连接时间
	 * 最大连接时间
	 */
	public static final int MARKET_CONNECTION_TIME_MAX = 30000; //30s

	/**加解密**/
	public static final String ENCODE_INFOR = "PLACEHOLDER_KEY1";
	public static final String ENCODE_HEY = "PLACEHOLDER_KEY2";
	
	public static final String RE_APP_ID = "re_app_id";
	
	/**发送Activity消息**/
	public static final String SEND_ACTIVITY_MSG = "cn.brirovo.download.activities.DownloadActivity";
	/**发送下载服务消息**/
	public static final String SEND_DOWNLOAD_SERVICE_MSG = "cn.brirovo.download.services.IDownloadService";
	
	/**动作**/
	public static final String ACTION = "action";
	
	
	/**请求结果**/
	public static final String REQUEST_RESULT = "requestResult";
	
	public static final String DATA = "data";
	
	public static final String ID = "id";
	
	
	/**
	 * The capitalized keys here and the lower camel-case keys further down are distinct strings,
	 * so the two sets are not interchangeable. For example, AppId is "AppId" while APP_ID is
	 * "appId".
	 */
	public static final String AppId = "AppId";
	
	public static final String Package = "Package";
	
	public static final String AppName = "AppName";
	
	public static final String Version = "Version";
	
	public static final String VersionName = "VersionName";
	
	public static final String Size = "Size";
	
	public static final String Url = "Url";
	
	public static final String TagLine = "TagLine";
	
	public static final String Icon = "Icon";
	
	public static final String BANNER = "banner";
	
	/**
	 * The banner keys reuse general field names: the app id key is "Data" and the image key is
	 * "Icon", the same text as the Icon key above.
	 */
	public static final String BANNER_APP_ID = "Data";
	
	public static final String BANNER_URL = "Icon";
	
	public static final String IMAGE_URL = "imageUrl";
	
	public static final String IMAGE_PATH = "imagePath";
	
	public static final String BIG_IMAGE_PATH = "bigImagePath";
	
	public static final String Grade = "Grade";
	
	
	public static final String APP_NAME = "appName";
	public static final String PACKAGE_NAME = "packageName";
	public static final String VERSION_NAME = "versionName";
	public static final String SIZE = "size";
	public static final String VERSION_NUMBER = "versionNumber";
	public static final String CHANNELID = "channelId";
	public static final String NAME = "name";
	public static final String SUMMARY = "summary";
	public static final String SCORE = "score";
	public static final String TYPE_ID = "typeId";
	public static final String APP_ID = "appId";
	public static final String ICON_URL = "iconUrl";
	public static final String PATH = "path";
	public static final String DEVELOPER = "developer";
	public static final String DATETIME = "datetime";
	public static final String APP_ORDER_TAG = "orderTag";
	
	/**
	 * Holds the same value as Constants.NOTIFY_APPCHANGE, so both constants name the same action.
	 */
	public static final String NOTIFY_APPCHANGE = "cn.brirovo.rootangel.appnotify";
	
	
	public static final String DownloadCount = "DownloadCount";
	
	/**分页**/
	public static final String PAGING = "paging";
	
	/**分页数量**/
	public static final String PAGE_ITEM_COUNT = "pageItemCount";
	
	/**当前页码**/
	public static final String PAGE_NUMBER = "pageNumber";
	
	public static final String RECOMMEND = "recommend";
	
	/**应用市场更新情况**/
	public static final String MARKET_UPDATE = "marketUpdate";
	
	public static final String COUNT = "count";
	
	public static final String APP_TYPE_LIST = "app_type_list";
	
	public static final String NAME_CHAR = "nameChar";
	
	public static final String IS_ODD_ITEM = "isOddItem";
	
	/**
	 * Evaluated once at class initialization, so a later change of external storage is not picked
	 * up; APK_PATH below inherits that snapshot.
	 */
	public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String DF_SYSTEM = "df system";

	/**
	 * Ends with a slash, so a file name can be appended directly.
	 */
	public final static String APK_PATH = SD_PATH + "/qitu/download/";
	/**
	 * Preference file names for market data, app types and game types.
	 */
	public final static String SHARED_MARKET_NAME = "market_app";
	public final static String SHARED_APP_TYPE_INFO = "type_app";
	public final static String SHARED_GAME_TYPE_INFO = "type_game";
	
	public final static String UPDATE_VER = "updateVer";
	public static final String API_VER = "apiver";
	
	/**
	 * Three endpoints on the same host. The first already carries a query string, so any extra
	 * parameters must be joined with & rather than ?.
	 */
	public static final String REQUEST_URL = "http://market-api.example/api/adapter.ashx?ee";
	public static final String REQUEST_URL2 = "http://market-api.example/API/AdapterNew.ashx";
	public static final String REQUEST_URL22 = "http://market-api.example/API/Adapter.ashx";

}
