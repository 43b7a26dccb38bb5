/*
 * Gathers the client side of an app market: it builds request bodies for a remote API, reads and
 * writes cached app lists, and stores category and home-page data on the device. Most instance
 * methods fill a JSONObject with uid, action and apiver and pass its string to a parse factory,
 * returning that factory's result unchanged. The static page fetchers and the feedback call
 * instead post form parameters through HttpRequest and convert the reply with Utils. Cached lists
 * live in SQLite tables reached through AppListDBHelper and SearchDBHelper, and in two preference
 * files: one holds Java-serialized category lists, the other "#J"-delimited app records plus
 * banner JSON.
 */
package cn.brirovo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;

import cn.brirovo.data.AppInfo;
import cn.brirovo.data.AppTypeInfo;
import cn.brirovo.data.LocalAppInfo;
import cn.brirovo.data.UpdateInfo;
import cn.brirovo.db.AppListDBHelper;
import cn.brirovo.db.SearchDBHelper;
import cn.brirovo.net.RequestHttp;
import cn.brirovo.parse.GameAppFactory;
import cn.brirovo.parse.GetAppNameFactory;
import cn.brirovo.parse.GetAppTypeInfoFactory;
import cn.brirovo.parse.GetRecommendAppFactory;
import cn.brirovo.parse.GetSingleAppFactory;
import cn.brirovo.parse.GetUpdateAppFactory;
import cn.brirovo.parse.MarketUpdateFactory;
import cn.brirovo.parse.MustAppFactory;
import cn.brirovo.parse.NewAppFactory;
import cn.brirovo.parse.RecommendAppFactory;
import cn.brirovo.parse.SearchAppFactory;
import cn.brirovo.parse.TypeAppFactory;

import com.qitu.app.QituApplication;

import it.sauronsoftware.base64.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getRecommendPageAppList, getToolAppList and getBeautifAppList are static and need no instance;
 * apart from getInstance, every other public method is an instance method reached through the
 * singleton.
 */
public class Services {

    /**
     * Created on the first getInstance call and returned by every later call; the static fetchers
     * never touch it.
     */
    private static Services service = null;

    /**
     * Handle to the "QiTuMarket" preferences file, opened by whichever of saveAppData or
     * getAppData runs first and reused by both afterwards, so the two always read and write the
     * same file.
     */
    private SharedPreferences msharedPreferences;

    /**
     * Replaced with a fresh editor at the start of each saveAppData call and committed at its end;
     * no other method reads it.
     */
    private SharedPreferences.Editor editor;

    /**
     * Lazy creation: the first call builds the object, and later calls return that same object.
     */
    public static Services getInstance() {
        if (service == null) {
            service = new Services();
        }
        return service;
    }


    /**
     * 获取首页推荐APP列表
     *
     * @param context
     * @return List<AppInfo>
     */
    public List<AppInfo> getRecommendAppList(Activity context) {
        // The application's paging table holds one row per home list, with the page number in
        // column 0 and the page size in column 1. Row 0 serves this recommend list, rows 1 to 3
        // serve the game, new and must-have lists, and row 4 supplies only the page size for
        // category lists.
        QituApplication app = QituApplication.getInstance();
        RecommendAppFactory factory = new RecommendAppFactory();
        // Resulting body:
        // {"uid":"1","action":"recommend","apiver":2,"paging":{"pageNumber":p,"pageItemCount":n}},
        // with p and n read from paging row 0 at call time; moving to another page means changing
        // that row before calling.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", "1");
            jsonObject.put("action", "recommend");
            jsonObject.put("apiver", 2);
            JSONObject pagingObject = new JSONObject();
            pagingObject.put("pageNumber", app.paging[0][0]);
            pagingObject.put("pageItemCount", app.paging[0][1]);
            jsonObject.put("paging", pagingObject);

        } catch (JSONException e) {
            // The exception is only logged, and whatever keys were already put are still
            // serialized and passed to the factory below.
            e.printStackTrace();
        }

        return factory.recommendAppParse(context, jsonObject.toString());
    }


    /**
     * 获取首页游戏APP列表
     *
     * @param context
     * @return List<AppInfo>
     */
    public List<AppInfo> getGameAppList(Activity context) {
        // Same request shape as getRecommendAppList, but with action "game" and paging row 1.
        QituApplication app = QituApplication.getInstance();
        GameAppFactory factory = new GameAppFactory();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", "1");
            jsonObject.put("action", "game");
            jsonObject.put("apiver", 2);
            JSONObject pagingObject = new JSONObject();
            pagingObject.put("pageNumber", app.paging[1][0]);
            pagingObject.put("pageItemCount", app.paging[1][1]);
            jsonObject.put("paging", pagingObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return factory.gameAppParse(context, jsonObject.toString());
    }


    /**
     * 获取首页最新APP列表
     *
     * @param context
     * @return List<AppInfo>
     */
    public List<AppInfo> getNewAppList(Activity context) {
        // Same request shape, but with action "new" and paging row 2.
        QituApplication app = QituApplication.getInstance();
        NewAppFactory factory = new NewAppFactory();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", "1");
            jsonObject.put("action", "new");
            jsonObject.put("apiver", 2);
            JSONObject pagingObject = new JSONObject();
            pagingObject.put("pageNumber", app.paging[2][0]);
            pagingObject.put("pageItemCount", app.paging[2][1]);
            jsonObject.put("paging", pagingObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return factory.newAppParse(context, jsonObject.toString());
    }


    /**
     * 获取首页必备APP列表
     *
     * @param context
     * @return List<AppInfo>
     */
    public List<AppInfo> getMustAppList(Activity context) {
        // Same request shape, but with action "mustAppList" and paging row 3.
        QituApplication app = QituApplication.getInstance();
        MustAppFactory factory = new MustAppFactory();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", "1");
            jsonObject.put("action", "mustAppList");
            jsonObject.put("apiver", 2);
            JSONObject pagingObject = new JSONObject();
            pagingObject.put("pageNumber", app.paging[3][0]);
            pagingObject.put("pageItemCount", app.paging[3][1]);
            jsonObject.put("paging", pagingObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return factory.mustAppParse(context, jsonObject.toString());
    }


    /**
     * 获取类别APP列表
     *
     * @param context
     * @return
     */
    public List<AppInfo> getTypeAppList(Activity context, int typeId, int order, int pageNum) {
        // Unlike the home lists, the page number comes from the caller, and only the page size
        // comes from paging row 4. typeId and orderTag are sent as given. For example, typeId 12,
        // order 1 and pageNum 3 produce paging {"pageNumber":3,"pageItemCount":paging[4][1]}.
        QituApplication app = QituApplication.getInstance();
        TypeAppFactory factory = new TypeAppFactory();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", "1");
            jsonObject.put("action", "type");
            jsonObject.put("typeId", typeId);
            jsonObject.put("orderTag", order);
            jsonObject.put("apiver", 2);
            JSONObject pagingObject = new JSONObject();
            pagingObject.put("pageNumber", pageNum);
            pagingObject.put("pageItemCount", app.paging[4][1]);
            jsonObject.put("paging", pagingObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return factory.typeAppParse(context, jsonObject.toString());
    }


    /**
     * 获取推荐页面列表
     *
     * @param context
     * @return
     */
    public static Map<String, Object> getRecommendPageAppList(Activity context) {
        // Posts the form field action=RecommendPage and expects one JSON object holding an AdList
        // array plus five app arrays. The result is null when the request cannot be created or
        // read. It is also null when parsing fails before the map exists. When a later array is
        // missing, the map is returned holding only the entries filled before the failure.
        Map<String, Object> appmap = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("action", "RecommendPage");
            String suc = null;
            HttpRequest request = null;
            // Creation and body-reading errors are caught separately; either one leaves suc null,
            // which turns into the null return below.
            try {
                request = HttpRequest.post("http://api.market.example/API/AdapterNew.ashx", params, true);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (request != null) {
                    suc = request.body();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (suc == null) return null;
            JSONObject json = new JSONObject(suc);
            if (json != null) {
                appmap = new HashMap<String, Object>();
                // Utils.jsonToBanner writes the banner entries into the same map, so banner keys
                // sit beside the five list keys added next.
                Utils.jsonToBanner(json.getJSONArray("AdList"), appmap);
                // The map keys copy the reply's array names exactly, including the spelling
                // "Recomend", so readers of this map must use the same strings.
                appmap.put("RecomendApp", Utils.jsonToapplist(json.getJSONArray("RecomendApp")));
                appmap.put("RecomendTool", Utils.jsonToapplist(json.getJSONArray("RecomendTool")));
                appmap.put("HotGame", Utils.jsonToapplist(json.getJSONArray("HotGame")));
                appmap.put("Beautify", Utils.jsonToapplist(json.getJSONArray("Beautify")));
                appmap.put("MoreApp", Utils.jsonToapplist(json.getJSONArray("MoreApp")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appmap;
    }

    /**
     * 获取工具页面列表
     *
     * @param context
     * @return
     */
    public static List<AppInfo> getToolAppList(Activity context) {
        // Callers must handle two distinct outcomes. A request or read failure returns null. A
        // reply that is not a JSON array keeps the initial empty list, because the JSONException
        // is caught before applist is reassigned.
        List<AppInfo> applist = new ArrayList<AppInfo>();
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("action", "ToolTab");
            String suc = null;
            HttpRequest request = null;
            try {
                request = HttpRequest.post("http://api.market.example/API/AdapterNew.ashx", params, true);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (request != null) {
                    suc = request.body();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (suc == null) return null;
            // The whole body is parsed as a top-level JSON array, unlike the recommend page, which
            // parses an object.
            JSONArray json = new JSONArray(suc);
            applist = Utils.jsonToapplist(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return applist;
    }

    /**
     * 获取美化页面列表
     *
     * @param context
     * @return
     */
    public static List<AppInfo> getBeautifAppList(Activity context) {
        // Same flow as getToolAppList, but with action "BeautifyTab": null when no body arrives,
        // and an empty list when the body cannot be parsed as a JSON array.
        List<AppInfo> applist = new ArrayList<AppInfo>();
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("action", "BeautifyTab");
            String suc = null;
            HttpRequest request = null;
            try {
                request = HttpRequest.post("http://api.market.example/API/AdapterNew.ashx", params, true);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (request != null) {
                    suc = request.body();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (suc == null) return null;
            JSONArray json = new JSONArray(suc);
            applist = Utils.jsonToapplist(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return applist;
    }


    /**
     * 根据APP ID 查询单个APP的详细信息
     *
     * @param context
     * @param id
     * @return
     */
    public AppInfo getSingleAppInfo(Activity context, int id) {
        // Sends the app id with action "getAppInfo" and returns whatever single AppInfo the
        // factory builds from that request string.
        GetSingleAppFactory factory = new GetSingleAppFactory();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", "1");
            jsonObject.put("action", "getAppInfo");
            jsonObject.put("apiver", 2);
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return factory.singleAppParse(context, jsonObject.toString());
    }

    /**
     * Reads the cached row that the helper selects by package name and download path, using only
     * the first row when several match. Columns 0 to 16 map in order onto the AppInfo fields, and
     * the result is null when the cursor is empty. The cursor and the helper are both closed
     * before returning.
     */
    public AppInfo getAppInfoByBD(Activity context, String packageName, String downPath) {
        AppListDBHelper dbHelper = new AppListDBHelper((Context) context);
        Cursor cursor = dbHelper.getSingleAppInfo(packageName, downPath);
        AppInfo appInfo = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            appInfo = new AppInfo();
            appInfo.setAppId(cursor.getInt(0));
            appInfo.setName(cursor.getString(1));
            appInfo.setPackageName(cursor.getString(2));
            appInfo.setDeveloper(cursor.getString(3));
            appInfo.setIconUrl(cursor.getString(4));
            appInfo.setScore(cursor.getLong(5));
            appInfo.setVersionName(cursor.getString(6));
            appInfo.setVersionNumber(cursor.getInt(7));
            appInfo.setDatetime(cursor.getString(8));
            appInfo.setCount(cursor.getInt(9));
            // Column 10 holds the summary as Base64 text and is decoded here; the preference cache
            // written by saveAppData stores the summary without this encoding.
            appInfo.setSummary(Base64.decode(cursor.getString(10)));
            appInfo.setRecommend(cursor.getInt(11));
            appInfo.setPath(cursor.getString(12));
            appInfo.setSize(cursor.getInt(13));
            // Columns 14 and 15 hold image lists as text, which Utils.formatJsonString converts
            // before they are set.
            appInfo.setImagePath(Utils.formatJsonString(cursor.getString(14)));
            appInfo.setBigImagePath(Utils.formatJsonString(cursor.getString(15)));
            appInfo.setTag(cursor.getInt(16));
        }
        cursor.close();
        dbHelper.close();
        return appInfo;
    }

    /**
     * 给指定APP评分
     *
     * @param id
     * @param score
     */
    public void scoreApp(final int id, final int score) {

        // Fire-and-forget: the rating is posted on a new background thread, so this method returns
        // at once and never reports success or failure. Every exception inside the thread is only
        // logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uid", "1");
                    jsonObject.put("action", "appScore");
                    jsonObject.put("id", id);
                    jsonObject.put("score", score);
                    jsonObject.put("apiver", 2);

                    // RequestHttp.sendDataByPost returns a stream, which this call ignores.
                    RequestHttp.sendDataByPost("http://api.market.example/api/adapter.ashx?ee", jsonObject.toString());
                } catch (ConnectTimeoutException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 检测市场更新
     *
     * @param context
     * @param versionNumber 当前市场版本号
     * @param appId         市场ID
     * @param channelId     渠道ID
     * @return
     */
    public UpdateInfo checkMarketUpdate(Activity context, int versionNumber, int appId, int channelId) {
        // Sends the market's own app id, current version number and channel id with action
        // "checkAppVerUpdate"; the factory turns the request into the UpdateInfo that is returned.
        MarketUpdateFactory factory = new MarketUpdateFactory();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", "1");
            jsonObject.put("action", "checkAppVerUpdate");
            jsonObject.put("appId", appId);
            jsonObject.put("versionNumber", versionNumber);
            jsonObject.put("channelId", channelId);
            jsonObject.put("apiver", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return factory.checkUpdateParse(context, jsonObject.toString());
    }


    /**
     * 提供关键字获取APP名称
     *
     * @param context
     * @param nameChar
     * @return
     */
    public List<String> getAppName(Activity context, String nameChar) {
        // Sends the typed characters as nameChar with action "searchAppName" and returns the list
        // of name strings the factory yields.
        GetAppNameFactory factory = new GetAppNameFactory();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", "1");
            jsonObject.put("action", "searchAppName");
            jsonObject.put("nameChar", nameChar);
            jsonObject.put("apiver", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return factory.getAppNameParse(context, jsonObject.toString());
    }


    /**
     * 获取分类列表
     *
     * @param context
     * @param parent
     * @return
     */
    public List<AppTypeInfo> getAppTypeList(Context context, int parent) {
        // This request carries no uid field, and it accepts any Context rather than an Activity.
        // parent selects which level of the category tree is requested.
        GetAppTypeInfoFactory factory = new GetAppTypeInfoFactory();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "getAppType");
            jsonObject.put("parent", parent);
            jsonObject.put("apiver", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return factory.getAppTypeListParse(context, jsonObject.toString());
    }


    /**
     * 提供关键字获取APP列表
     *
     * @param context
     * @param appName
     * @return
     */
    public List<AppInfo> getSearchAppList(Activity context, String appName) {
        // Uses the same nameChar key as getAppName but action "searchApp", so the factory returns
        // full AppInfo entries rather than names.
        SearchAppFactory factory = new SearchAppFactory();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", "1");
            jsonObject.put("action", "searchApp");
            jsonObject.put("nameChar", appName);
            jsonObject.put("apiver", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return factory.searchAppParse(context, jsonObject.toString());
    }


    /**
     * 上传APP下载结果
     *
     * @param appId
     */
    public void sendDownloadResult(int appId) {
        // Runs on the calling thread and blocks until the post finishes or fails. The returned
        // stream is ignored, and every exception is logged without being rethrown.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", "1");
            jsonObject.put("action", "addDownloadCount");
            jsonObject.put("id", appId);
            jsonObject.put("apiver", 2);
            RequestHttp.sendDataByPost("http://api.market.example/api/adapter.ashx?ee", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取APP推荐列表
     *
     * @param context
     * @param appId
     * @return
     */
    public List<AppInfo> getRecommendApp(Activity context, int appId) {
        // Sends the app id with action "getRecommendApp" and returns the factory's list of
        // recommended apps for it.
        GetRecommendAppFactory factory = new GetRecommendAppFactory();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", "1");
            jsonObject.put("action", "getRecommendApp");
            jsonObject.put("appId", appId);
            jsonObject.put("apiver", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return factory.getRecommendAppParse(context, jsonObject.toString());
    }


    /**
     * 获取APP更新列表
     *
     * @param context
     * @return
     */
    public List<AppInfo> getUpdateApp(Activity context) {
        GetUpdateAppFactory factory = new GetUpdateAppFactory();
        JSONObject jsonObject = new JSONObject();
        // The installed-app map comes from Utils with flag 0, and only its values are used here;
        // their iteration order decides the order of entries in the data array.
        Collection<LocalAppInfo> coll = Utils.getInstalledAppList(context, 0).values();
        try {
            jsonObject.put("uid", "1");
            jsonObject.put("action", "getUpdateApp");
            jsonObject.put("apiver", 2);
            JSONArray jsonArray = new JSONArray();
            // Each installed app adds one {"packageName":...,"versionNumber":versionCode} object.
            // For example, two installed apps produce a data array with two entries.
            for (Iterator<LocalAppInfo> it = coll.iterator(); it.hasNext(); ) {
                LocalAppInfo localAppInfo = it.next();
                JSONObject appObject = new JSONObject();
                appObject.put("packageName", localAppInfo.getPackageName());
                appObject.put("versionNumber", localAppInfo.getVersionCode());
                jsonArray.put(appObject);
            }
            jsonObject.put("data", jsonArray);
            // versdk carries the device's Android API level. If an exception is thrown while the
            // loop runs, neither data nor versdk is added, and the body is sent without them.
            jsonObject.put("versdk", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return factory.getUpdateAppParse(context, jsonObject.toString());
    }


    /**
     * 保存搜索的关键字
     *
     * @param context
     * @param name
     */
    public void saveSearchNote(Context context, String name) {
        // Hands the keyword to the search helper's save method; any handling of duplicates is left
        // to that helper.
        SearchDBHelper searchDBHelper = new SearchDBHelper(context);
        searchDBHelper.save(name);
    }


    /**
     * 获取搜索记录
     *
     * @param context
     * @return
     */
    public List<String> getSearchNote(Context context) {
        // Collects column 1 of every row in the order the helper's cursor returns them. The result
        // is an empty list, never null, when no keywords are stored.
        SearchDBHelper searchDBHelper = new SearchDBHelper(context);
        Cursor cursor = searchDBHelper.getNameData();
        List<String> nameList = new ArrayList<String>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                nameList.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        searchDBHelper.close();
        return nameList;
    }


    /**
     * 从数据库中按条件读取app列表
     *
     * @param context
     * @param tag
     * @param orderTag  升降及默认
     * @param recommend
     * @param typeId
     * @return
     */
    public List<AppInfo> getAppListByDB(Activity context, int tag, String orderTag, int recommend, int typeId) {
        // Unlike getSearchNote, this returns null rather than an empty list when no cached rows
        // match. Callers must check for null.
        AppListDBHelper dbHelper = new AppListDBHelper(context);
        // tag, orderTag, recommend and typeId are passed straight to the helper, which builds the
        // query from them.
        Cursor cursor = dbHelper.getAppData(tag, orderTag, recommend, typeId);
        List<AppInfo> appList = null;
        if (cursor != null && cursor.getCount() > 0) {
            appList = new ArrayList<AppInfo>();
            cursor.moveToFirst();
            do {
                AppInfo appInfo = new AppInfo();
                appInfo.setAppId(cursor.getInt(0));
                appInfo.setName(cursor.getString(1));
                appInfo.setPackageName(cursor.getString(2));
                appInfo.setDeveloper(cursor.getString(3));
                appInfo.setIconUrl(cursor.getString(4));
                appInfo.setScore(cursor.getLong(5));
                appInfo.setVersionName(cursor.getString(6));
                appInfo.setVersionNumber(cursor.getInt(7));
                appInfo.setDatetime(cursor.getString(8));
                appInfo.setCount(cursor.getInt(9));
                // Same 17-column layout and Base64 summary decoding as getAppInfoByBD; a change to
                // the table's columns must be made in all three readers.
                appInfo.setSummary(Base64.decode(cursor.getString(10)));
                appInfo.setRecommend(cursor.getInt(11));
                appInfo.setPath(cursor.getString(12));
                appInfo.setSize(cursor.getInt(13));
                appInfo.setImagePath(Utils.formatJsonString(cursor.getString(14)));
                appInfo.setBigImagePath(Utils.formatJsonString(cursor.getString(15)));
                appInfo.setTag(cursor.getInt(16));
                appList.add(appInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.close();
        return appList;
    }


    /**
     * 删除此分类的APP缓存
     *
     * @param context
     * @param tag
     * @param typeId
     */
    public void deleteAppListByDB(Activity context, int tag, int typeId) {
        // Clears only the cached rows matching tag and typeId, leaving other categories in place,
        // and closes the helper afterwards.
        AppListDBHelper dbHelper = new AppListDBHelper(context);
        dbHelper.deleteType(tag, typeId);
        dbHelper.close();
    }


    /**
     * 保存APP分类信息到本地
     *
     * @param context
     * @param obj
     */
    @SuppressWarnings("unchecked")
    public void saveAppType(Context context, List<AppTypeInfo> obj, int type) {
        // Stores the list as a Java-serialized object graph encoded with commons-codec Base64, so
        // the list and every AppTypeInfo in it must be serializable. Otherwise writeObject throws
        // an IOException, which is only logged, and nothing is saved. A null list is ignored.
        if (obj != null) {
            SharedPreferences preferences = context.getSharedPreferences("market_app", Context.MODE_PRIVATE);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(obj);
                String productBase64 = new String(
                        org.apache.commons.codec.binary.Base64.encodeBase64(baos.toByteArray()));
                SharedPreferences.Editor editor = preferences.edit();
                // type 1 stores under "type_app" and type 2 under "type_game". Any other type
                // still commits, but with no change, so the data is silently dropped.
                if (type == 1) {
                    editor.putString("type_app", productBase64);
                } else if (type == 2) {
                    editor.putString("type_game", productBase64);
                }
                editor.commit();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 读取本地保存的APP分类信息
     *
     * @param context
     * @return
     */
    @SuppressWarnings("unchecked")
    public List<AppTypeInfo> readAppType(Context context, int type) {
        // Reverses saveAppType using the same file, key choice and Base64 codec. The result is
        // null when nothing is stored, when type is neither 1 nor 2, or when the stored bytes
        // cannot be deserialized into the list.
        SharedPreferences preferences = context.getSharedPreferences("market_app", Context.MODE_PRIVATE);
        String productBase64 = "";
        if (type == 1) {
            productBase64 = preferences.getString("type_app", "");
        } else if (type == 2) {
            productBase64 = preferences.getString("type_game", "");
        }
        // When the key is absent, or type matches neither branch, the default value set above
        // reaches this check and null is returned.
        if (productBase64 == "") {
            return null;
        } else {
            byte[] base64 = org.apache.commons.codec.binary.Base64.decodeBase64(productBase64.getBytes());
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            try {
                ObjectInputStream bis = new ObjectInputStream(bais);
                try {
                    // The cast is unchecked, and its element type is not verified here; a wrong
                    // element type would only fail later, when an element is used.
                    return (List<AppTypeInfo>) bis.readObject();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }


    /**
     * 保存APP列表信息到数据库
     *
     * @param context
     * @param list
     * @param typeId
     */
    public void saveAppListInDB(Context context, List<AppInfo> list, int typeId) {
        // Saving, including how typeId is stored with each row, is done entirely by the helper,
        // which is closed immediately afterwards.
        AppListDBHelper dbHelper = new AppListDBHelper(context);
        dbHelper.save(list, typeId);
        dbHelper.close();
    }


    /**
     * 删除缓存数据库表
     *
     * @param context
     */
    public void deleteDBTable(Context context) {
        // Passes the table name "app" to the helper's delete; the downloading table is cleared
        // separately by deleteDBTableDownloading.
        AppListDBHelper dbHelper = new AppListDBHelper(context);
        dbHelper.delete("app");
        dbHelper.close();
    }


    /**
     * 从数据库中读取正在下载的app列表
     *
     * @param context
     * @return
     */
    public List<AppInfo> getDownloadingListByDB(Activity context) {
        // Reads the same 17 columns as getAppListByDB plus column 17, the downloaded size. Like
        // getAppListByDB, it returns null rather than an empty list when nothing is found.
        AppListDBHelper dbHelper = new AppListDBHelper(context);
        Cursor cursor = dbHelper.queryDownloading();
        List<AppInfo> appList = null;
        if (cursor != null && cursor.getCount() > 0) {
            appList = new ArrayList<AppInfo>();
            // Logs the number of rows found, through QituLog.
            QituLog.i("查到几个记录：" + cursor.getCount());
            cursor.moveToFirst();
            do {
                AppInfo appInfo = new AppInfo();
                appInfo.setAppId(cursor.getInt(0));
                appInfo.setName(cursor.getString(1));
                appInfo.setPackageName(cursor.getString(2));
                appInfo.setDeveloper(cursor.getString(3));
                appInfo.setIconUrl(cursor.getString(4));
                appInfo.setScore(cursor.getLong(5));
                appInfo.setVersionName(cursor.getString(6));
                appInfo.setVersionNumber(cursor.getInt(7));
                appInfo.setDatetime(cursor.getString(8));
                appInfo.setCount(cursor.getInt(9));
                appInfo.setSummary(Base64.decode(cursor.getString(10)));
                appInfo.setRecommend(cursor.getInt(11));
                appInfo.setPath(cursor.getString(12));
                appInfo.setSize(cursor.getInt(13));
                appInfo.setImagePath(Utils.formatJsonString(cursor.getString(14)));
                appInfo.setBigImagePath(Utils.formatJsonString(cursor.getString(15)));
                appInfo.setTag(cursor.getInt(16));
                // down_size is a public field read as a float from column 17; no setter is used
                // for it.
                appInfo.down_size = cursor.getFloat(17);
                appList.add(appInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.close();
        return appList;
    }


    /**
     * 删除正在下载缓存数据库表
     *
     * @param context
     */
    public void deleteDBTableDownloading(Context context) {
        AppListDBHelper dbHelper = new AppListDBHelper(context);
        dbHelper.delete("downloading_app");
        dbHelper.close();
    }


    /**
     * Writes each app as 18 fields joined with "#J", and ends each record with "##J". The whole
     * string is stored under the key String.valueOf(nType), so nType 0 uses key "0". For example,
     * two apps produce "r1##Jr2##J". Fields 14 and 15 become JSON array text built by
     * getImageArray.
     */
    public void saveAppData(Context context, List<AppInfo> info, int nType) {

        if (msharedPreferences == null) {
            msharedPreferences = context.getSharedPreferences("QiTuMarket", Activity.MODE_PRIVATE);
        }
        editor = msharedPreferences.edit();

        int i = 0;
        String strTemp = "";
        for (i = 0; i < info.size(); i++) {
            AppInfo appInfo = info.get(i);
            String str = appInfo.getAppId() + "#J" + appInfo.getName() + "#J" + appInfo.getPackageName() + "#J" + appInfo.getDeveloper() +
                    "#J" + appInfo.getIconUrl() + "#J" + appInfo.getScore() + "#J" + appInfo.getVersionName() + "#J" + appInfo.getVersionNumber() +
                    "#J" + appInfo.getDatetime() + "#J" + appInfo.getCount() + "#J" + appInfo.getSummary() + "#J" + appInfo.getRecommend() +
                    "#J" + appInfo.getPath() + "#J" + appInfo.getSize() + "#J" + getImageArray(appInfo.getImagePath()) + "#J" + getImageArray(appInfo.getBigImagePath()) + "#J" + appInfo.getTag() + "#J" + appInfo.down_size;
            // Records are appended in list order, and getAppData rebuilds them in that same order.
            strTemp = strTemp + str + "##J";
        }
        editor.putString(nType + "", strTemp);
        // Only nType 0 and nType 1 also save banners: nType 0 saves the first banner set under
        // "img0", and nType 1 saves the second under "img1".
        if (nType == 0) {
            List<String> lst = Utils.getBanner1_url_list();
            List<Integer> idList = Utils.getBanner1_id_list();
            // A banner set is written only when its URL list and id list have the same length;
            // otherwise the earlier "img" value stays in the file unchanged.
            if (lst.size() == idList.size()) {
                String[] stUrl = new String[lst.size()];
                for (i = 0; i < lst.size(); i++) {
                    stUrl[i] = lst.get(i);
                }
                editor.putString("img" + nType, getImageArray(stUrl, idList));
            }
        } else if (nType == 1) {
            List<String> lst = Utils.getBanner2_url_list();
            List<Integer> idList = Utils.getBanner2_id_list();
            if (lst.size() == idList.size()) {
                String[] stUrl = new String[lst.size()];
                for (i = 0; i < lst.size(); i++) {
                    stUrl[i] = lst.get(i);
                }
                editor.putString("img" + nType, getImageArray(stUrl, idList));
            }
        }
        // commit writes synchronously, so the stored data is on disk by the time this method
        // returns.
        editor.commit();
    }

    /**
     * Parses the string that saveAppData stored for nType. It returns null when that key was never
     * written, and an empty list when the stored string has no records. For example, a stored ""
     * splits into one empty piece, which is skipped, leaving an empty list.
     */
    public List<AppInfo> getAppData(Context context, int nType) {
        if (msharedPreferences == null) {
            msharedPreferences = context.getSharedPreferences("QiTuMarket", Activity.MODE_PRIVATE);
        }
        String strs = msharedPreferences.getString(nType + "", null);
        if (strs == null) {
            return null;
        }
        // Splitting on "##J" first separates the records; String.split drops the empty piece after
        // the final terminator.
        String[] strTemp = strs.split("##J");
        List<AppInfo> appList = null;

        appList = new ArrayList<AppInfo>();
        for (int i = 0; i < strTemp.length; i++) {
            if (strTemp[i].length() == 0) {
                continue;
            }
            // Fields are matched by position, so a record with fewer than 18 pieces sets only the
            // fields present. Trailing empty fields are dropped by split, and their setters are
            // never called.
            String[] fields = strTemp[i].split("#J");
            int size = fields.length;
            AppInfo appInfo = new AppInfo();
            for (int j = 0; j < size; j++) {
                switch (j) {
                    case 0: /*app id */
                        // The numeric fields are parsed with Integer.valueOf or Float.valueOf, and
                        // a non-numeric piece throws NumberFormatException out of this method.
                        appInfo.setAppId(Integer.valueOf(fields[0]));
                        break;
                    case 1:/*app name*/
                        appInfo.setName(fields[1]);
                        break;
                    case 2:/*PackageName*/
                        appInfo.setPackageName(fields[2]);
                        break;
                    case 3:
                        appInfo.setDeveloper(fields[3]);
                        break;
                    case 4:
                        appInfo.setIconUrl(fields[4]);
                        break;
                    case 5:
                        appInfo.setScore(Float.valueOf(fields[5]));
                        break;
                    case 6:
                        appInfo.setVersionName(fields[6]);
                        break;
                    case 7:
                        appInfo.setVersionNumber(Integer.valueOf(fields[7]));
                        break;
                    case 8:
                        appInfo.setDatetime(fields[8]);
                        break;
                    case 9:
                        appInfo.setCount(Integer.valueOf(fields[9]));
                        break;
                    case 10:
                        // The summary is taken exactly as stored, with no Base64 decoding, which
                        // matches how saveAppData writes it.
                        appInfo.setSummary(fields[10]);
                        break;
                    case 11:
                        appInfo.setRecommend(Integer.valueOf(fields[11]));
                        break;
                    case 12:
                        appInfo.setPath(fields[12]);
                        break;
                    case 13:
                        appInfo.setSize(Integer.valueOf(fields[13]));
                        break;
                    case 14:
                        appInfo.setImagePath(Utils.formatJsonString(fields[14]));
                        break;
                    case 15:
                        appInfo.setBigImagePath(Utils.formatJsonString(fields[15]));
                        break;
                    case 16:
                        appInfo.setTag(Integer.valueOf(fields[16]));
                        break;
                    case 17:
                        appInfo.down_size = Float.valueOf(fields[17]);
                        break;
                    default:
                        break;
                }
            }
            appList.add(appInfo);
        }
        // Restores the banner JSON saved under "img0" or "img1" into Utils: nType 0 becomes banner
        // set 1, and nType 1 becomes set 2, mirroring the lists that saveAppData read.
        if (nType == 0) {
            String stUrl = msharedPreferences.getString("img" + nType, null);
            if (stUrl != null) {
                try {
                    Utils.saveBinnerInfo(new JSONArray(stUrl), 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (nType == 1) {
            String stUrl = msharedPreferences.getString("img" + nType, null);
            if (stUrl != null) {
                try {
                    Utils.saveBinnerInfo(new JSONArray(stUrl), 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return appList;
    }

    /**
     * Quotes each element and joins them with commas into JSON array text. For example,
     * {"a.png","b.png"} becomes ["a.png","b.png"]. For an empty array, the trailing-comma trim is
     * skipped, giving "[]".
     */
    private String getImageArray(String[] str) {
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < str.length; i++) {
            sb.append("\"" + str[i] + "\",");
        }
        return (str.length > 0 ? sb.substring(0, sb.length() - 1) : sb.toString()) + "]";
    }

    /**
     * Pairs each URL with the id at the same index into objects. For example, URLs ["u1"] and ids
     * [7] give [{"imageUrl":"u1","re_app_id":7}]. idList needs at least as many entries as str,
     * which saveAppData guarantees by checking the sizes first.
     */
    private String getImageArray(String[] str, List<Integer> idList) {
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < str.length; i++) {
            sb.append("{\"imageUrl\":");
            sb.append("\"" + str[i] + "\",");
            sb.append("\"re_app_id\":");
            sb.append(idList.get(i));
            sb.append("},");
        }
        // Removes the comma after the last object before closing the bracket.
        return sb.substring(0, sb.length() - 1) + "]";
    }

    //统计接口
    public void addDownloadCount(int id, String imei, int downstats) {
        // The JSON body is built by string concatenation, and all four values, including the
        // numbers, are sent as quoted strings. The log lines below show that downstats 1 marks a
        // download start and 2 marks a completed download.
        String param = "{" +
                "\"action\":\"addAppDownloadLog\"," +
                "\"appId\":\"" + id + "\"," +
                "\"imei\":\"" + imei + "\"," +
                "\"downstats\":\"" + downstats + "\"" +
                "}";

        try {
            // Runs synchronously on the caller's thread; the response stream is read fully into a
            // string before any logging.
            InputStream input = RequestHttp.sendDataByPost("http://api.market.example/api/adapter.ashx?ee", param);
            String result = RequestHttp.inputStream2String(input);
            if (downstats == 1) {
                Log.i("Services", "统计上传----下载开始" + downstats);
            } else if (downstats == 2) {
                Log.i("Services", "统计上传----下载完成" + downstats);
            }
            // A null result skips parsing. A reply without a requestResult key throws a
            // JSONException, which is caught below and only logged.
            if (result != null) {
                JSONObject json = new JSONObject(result);
                int bRet = json.getInt("requestResult");
            }
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 发送意见反馈接口
     *
     * @param connect 联系方式
     * @param content 反馈内容
     */
    public int postAdivice(String connect, String content,int appid) {
        // Returns 1 only when the server's Result field equals 1. It returns 0 when the request
        // fails, when there is no body, or when the reply cannot be parsed.
        int bRet = 0;
        try {
            // built with JSONObject so that user text is escaped properly
            JSONObject paramObject = new JSONObject();
            paramObject.put("connect", connect);
            paramObject.put("content", content);
            // appid is sent as a string value inside the data object, and that object travels as
            // one form field beside action=FeedBack.
            paramObject.put("appid", String.valueOf(appid));
            String param = paramObject.toString();
            Map<String, String> params = new HashMap<String, String>();
            params.put("action", "FeedBack");
            params.put("data",param);
            String suc = null;
            HttpRequest request = null;
            try {
                request = HttpRequest.post("http://api.market.example/API/AdapterNew.ashx", params, true);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (request != null) {
                    suc = request.body();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // bRet is still 0 here, so a missing response counts as failure.
            if (suc == null) return bRet;
            JSONObject json = new JSONObject(suc);
            if (json != null) {
                bRet = json.getInt("Result");
                // Any Result other than 1 is reduced to 0; for example, a Result of 2 returns 0.
                if (bRet == 1) {
                    bRet = 1;
                } else {
                    bRet = 0;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bRet;
    }
}
