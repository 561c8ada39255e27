/*
 * Wraps a fridge cloud service reached over plain HTTP. It fetches food genres, the user's stored
 * foods and shopping lists, uploads added, edited and deleted foods and shopping entries, and asks
 * for device capacity by barcode. Most request methods encrypt the device id and the login name
 * held in MainActivity.mLoginName through AESTool, put both in the query string, build a fresh
 * DefaultHttpClient, send one request, read the whole body as a string and shut the client down.
 * Private builders turn the lowercase-keyed JSON replies into Foods, Foods_In_Ice or
 * Shopping_Details objects, and two JSON writers produce outgoing bodies. Every request blocks the
 * calling thread.
 */
package com.zalmevik.client.utils.fridge;

import com.zalmevik.client.ui.fridge.MainActivity;
import com.zalmevik.client.utils.fridge.entity.Foods;
import com.zalmevik.client.utils.fridge.entity.Foods_In_Ice;
import com.zalmevik.client.utils.fridge.entity.Shopping_Details;
import com.zalmevik.client.utils.xx.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/*
 * 基于Http协议云端接口
 * 食材列表查询，食材上传，食材修改，食材删除等URL操作
 */

public class MyInterfaceToCloud {
    /**
     * Base address that every endpoint path is appended to. Each path ends in a slash or a slash
     * and a question mark, so the query string follows directly.
     */
    private final static String IP_PORT = "http://cloud.example:8003/hsfms/";

    /**
     * Holds the one shared instance. The class keeps no other fields, so requests share no client,
     * connection or parsing state between calls.
     */
    private static MyInterfaceToCloud mInstance;

    /**
     * Private, so instances come only from getInstance.
     */
    private MyInterfaceToCloud() {
    }

    /**
     * 获得接口实例
     */
    public static MyInterfaceToCloud getInstance() {
        // Created on the first request and returned unchanged on every later call.
        if (mInstance == null) {
            mInstance = new MyInterfaceToCloud();
        }
        return mInstance;
    }

    /**
     * 获取支持的食材种类列表和单位列表
     */
    public List<Foods> getSupportFoodInfo(String devid) throws ParseException,
            IOException, JSONException {


        // Two GETs with no query string, one for food genres and one for units. Both are sent on
        // the same client, one after the other.
        String url_genre = new StringBuilder(IP_PORT)
                .append("Fms_GetFoodGenre/").toString();
        String url_unit = new StringBuilder(IP_PORT)
                .append("Fms_GetFoodUnitInfo/").toString();

        LogUtil.d(new StringBuilder("genre url: ").append(url_genre).toString());
        LogUtil.d(new StringBuilder("unit url: ").append(url_unit).toString());

        HttpClient mHttpClient = new DefaultHttpClient();
        // Sets a 10000 ms connect timeout and a 10000 ms socket read timeout for both requests.
        // The upload methods further down set only the HTTP/1.1 version and leave the library's
        // default timeouts.
        mHttpClient.getParams()
                .setParameter(
                        CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
        mHttpClient.getParams().setParameter(
                CoreConnectionPNames.SO_TIMEOUT, 10000);
        HttpGet httpget_g = new HttpGet(url_genre);
        HttpGet httpget_u = new HttpGet(url_unit);


        // The genre request completes before the unit request is sent. An IOException from either
        // one leaves the method before any parsing.
        HttpResponse response_g = mHttpClient.execute(httpget_g);

        HttpResponse response_u = mHttpClient.execute(httpget_u);

        HttpEntity resEntity_g = response_g.getEntity();

        HttpEntity resEntity_u = response_u.getEntity();

        // Both bodies are read into strings before the null checks below, so those checks only
        // decide whether to log and release each entity.
        String reString_g = EntityUtils.toString(resEntity_g);
        String reString_u = EntityUtils.toString(resEntity_u);
        if (resEntity_g != null) {
            LogUtil.d(new StringBuilder("resEntity_g food info: ").append(
                    reString_g).toString());
            resEntity_g.consumeContent();
        }
        if (resEntity_u != null) {
            LogUtil.d(new StringBuilder("resEntity_u food info : ").append(
                    reString_u).toString());
            resEntity_u.consumeContent();
        }
        // Shutting down the connection manager releases every connection this client opened. The
        // client is not used again.
        mHttpClient.getConnectionManager().shutdown();

        // Parsing starts only after all network work is done, so a malformed reply surfaces here
        // as a JSONException.
        return createSupportFoodLists(reString_g, reString_u);


    }

    /**
     * 根据服务器返回JSON解析支持食材种类和单位列表
     */
    private List<Foods> createSupportFoodLists(String genre, String unit)
            throws JSONException {
        List<Foods> lists = null;
        // An empty body from either endpoint yields null rather than an empty list, so callers
        // must handle null as well as an empty result.
        if (genre.length() == 0 || unit.length() == 0) {
            return null;
        }
        JSONObject js_g = new JSONObject(genre);

        JSONObject js_u = new JSONObject(unit);
        // A reply counts as failed only when its code field is missing or equal to -1. Any other
        // code, including other nonzero values, goes on to parsing.
        if (js_g.optInt("code", -1) == -1 || js_u.optInt("code", -1) == -1) {
            return null;
        }

        lists = new ArrayList<>();
        // getJSONArray throws JSONException when the key is absent. A reply with an acceptable
        // code but no genreinfo or unitinfo array therefore fails the whole call.
        JSONArray genreList = js_g.getJSONArray("genreinfo");
        JSONArray unitList = js_u.getJSONArray("unitinfo");
        // Makes one Foods item per genre entry and sets only the genre id on it. An entry without
        // genreid gets 0.
        for (int i = 0; i < genreList.length(); i++) {
            Foods item = new Foods();
            item.setFood_type_id(((JSONObject) genreList.get(i)).optInt(
                    "genreid", 0));
            lists.add(item);
        }
        return lists;
    }

    /**
     * 上传用户新增个添加到云端
     */
    public List<Foods_In_Ice> uploadADDFoodRecord(String devID,
                                                  List<Foods_In_Ice> list) throws ParseException, IOException,
            JSONException {
        // Stays null when the response has no entity, and the caller then receives null.
        List<Foods_In_Ice> res = null;


        // Each encryption helper catches its own exceptions and returns null on failure.
        // StringBuilder appends a null value as the text null.
        String encDevIdStr = null;
        String encLoginNameStr = null;
        try {
            encDevIdStr = getEncDevIdStr(devID);
            encLoginNameStr = getEncLoginNameStr(MainActivity.mLoginName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The query string identifies the device and the user. The food records themselves travel
        // in the JSON body.
        String url = new StringBuilder(IP_PORT).append(
                "fms_foodinfoupload/?dev_id=").append(encDevIdStr)
                .append("&loginname=").append(encLoginNameStr).toString();
        LogUtil.d(new StringBuilder("upload food's url--->").append(url)
                .toString());

        HttpClient httpclient = new DefaultHttpClient();
        // Pins the request to HTTP/1.1. No timeouts are set on this client.
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                HttpVersion.HTTP_1_1);

        HttpPost httppost = new HttpPost(url);
        httppost.setHeader("Accept", "application/json");
        httppost.setHeader("Content-Type", "application/json");

        // Writes operateFlag 0 into every record. The change upload below sends the same body with
        // the same flag; it differs only in the HTTP method and the letter case of the path.
        StringEntity se = new StringEntity(createRecordJsonString(list, 0),
                HTTP.UTF_8);

        httppost.setEntity(se);

        HttpResponse response = httpclient.execute(httppost);

        HttpEntity resEntity = response.getEntity();
        // The body is read before the null check, so the check only controls parsing, logging and
        // release of the entity.
        String jsonString = EntityUtils.toString(resEntity);

        if (resEntity != null) {
            LogUtil.d(new StringBuilder("add food resEntity: ").append(
                    jsonString).toString());
            // Parses the add reply with the same reader as the food download, so it returns the
            // server's copy of the stored records. It returns null when the result is not 0 or the
            // body is empty.
            res = createMyFoodLists(devID, jsonString);
            resEntity.consumeContent();
        }
        httpclient.getConnectionManager().shutdown();
        return res;
    }

    /**
     * 上传删除个食材到云端
     */
    public boolean uploadDeleteFoodRecord(String devID,
                                          List<Foods_In_Ice> list) throws ParseException, IOException,
            JSONException {
        // Only logs. The list must not be null, because size() is called before anything is sent.
        for (int i = 0; i < list.size(); i++) {
            LogUtil.d("uploadDeleteFoodRecord--list " + "NAME= "
                    + list.get(i).getFood_name());
        }
        String encDevIdStr = null;
        String encLoginNameStr = null;
        try {
            encDevIdStr = getEncDevIdStr(devID);
            encLoginNameStr = getEncLoginNameStr(MainActivity.mLoginName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The URL ends in an empty id parameter, which the loop below fills with a comma-separated
        // list.
        String url = new StringBuilder(IP_PORT).append(
                "fms_foodinfodelete/?dev_id=").append(encDevIdStr)
                .append("&loginname=").append(encLoginNameStr).append("&id=")
                .toString();

        // Only records whose getIs_custom is 0 contribute their create time as an id. Example:
        // qualifying create times 11 and 22 give ...&id=11,22. If no record qualifies, the request
        // still goes out ending in &id=.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIs_custom() == 0) {
                // The suffix test tells whether an id has been appended yet, so no separate
                // counter is needed to place the commas.
                if (url.endsWith("&id=")) {
                    url = new StringBuilder(url).append(
                            list.get(i).getCreate_time()).toString();
                } else {
                    url = new StringBuilder(url).append(",")
                            .append(list.get(i).getCreate_time()).toString();
                }
            }
        }
        LogUtil.d(new StringBuilder("food url: ").append(url).toString());

        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                HttpVersion.HTTP_1_1);

        HttpDelete httpdel = new HttpDelete(url);
        httpdel.setHeader("Accept", "application/json");
        httpdel.setHeader("Content-Type", "application/json");
        // A DELETE with no body; the ids and the identity all ride in the query string.
        HttpResponse response = httpclient.execute(httpdel);

        HttpEntity resEntity = response.getEntity();
        String jsonString = EntityUtils.toString(resEntity);

        boolean res = false;
        if (resEntity != null) {
            LogUtil.d(new StringBuilder("delet food resEntity: ").append(
                    jsonString).toString());
            JSONObject js = new JSONObject(jsonString);
            // Success means the reply's result field is exactly 0. A missing field reads as -1 and
            // counts as failure.
            if (js.optInt("result", -1) == 0) {
                res = true;
            } else {
                res = false;
            }

            resEntity.consumeContent();
        }
        httpclient.getConnectionManager().shutdown();
        return res;
    }

    /**
     * 上传食材的修改到云端
     */
    public boolean uploadChangeFoodRecord(String devID,
                                          List<Foods_In_Ice> list) throws ParseException, IOException,
            JSONException {

        String encDevIdStr = null;
        String encLoginNameStr = null;
        try {
            encDevIdStr = getEncDevIdStr(devID);
            encLoginNameStr = getEncLoginNameStr(MainActivity.mLoginName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same path as the add upload apart from letter case, but sent as PUT. Here the reply only
        // decides success; it is not parsed into records.
        String url = new StringBuilder(IP_PORT).append(
                "Fms_FoodInfoUpload/?dev_id=").append(encDevIdStr)
                .append("&loginname=").append(encLoginNameStr).toString();
        LogUtil.d(new StringBuilder("edit change food  url :").append(url)
                .toString());

        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                HttpVersion.HTTP_1_1);

        HttpPut httpput = new HttpPut(url);
        httpput.setHeader("Accept", "application/json");
        httpput.setHeader("Content-Type", "application/json");

        StringEntity se = new StringEntity(createRecordJsonString(list, 0),
                HTTP.UTF_8);
        httpput.setEntity(se);

        HttpResponse response = httpclient.execute(httpput);

        HttpEntity resEntity = response.getEntity();
        String jsonString = EntityUtils.toString(resEntity);
        boolean res = false;
        if (resEntity != null) {
            LogUtil.d(new StringBuilder("edit food resEntity: ").append(
                    jsonString).toString());
            JSONObject js = new JSONObject(jsonString);
            // A missing result field yields -1, so only an explicit 0 returns true.
            int code = js.optInt("result", -1);
            LogUtil.d("uploadChangeFoodRecord--code = " + code);
            if (code == 0) {
                res = true;
            } else {
                res = false;
            }
            resEntity.consumeContent();
        }
        httpclient.getConnectionManager().shutdown();
        return res;
    }

    /**
     * 根据具体情况产生增加，修改，删除操作的食材JSON
     */
    private String createRecordJsonString(List<Foods_In_Ice> list, int type) {
        try {
            // The list must not be null. An empty list produces num 0 and an empty foodinfo array.
            int length = list.size();
            JSONObject object = new JSONObject();
            object.put("num", length);
            JSONArray array = new JSONArray();
            for (int i = 0; i < length; i++) {
                Foods_In_Ice item = list.get(i);
                JSONObject foodObject = new JSONObject();
                // Records with a create time of 0 omit the cusfoodinfoid key entirely.
                if (item.getCreate_time() != 0) {
                    foodObject.put("cusfoodinfoid", item.getCreate_time());
                }
                // Writes type unchanged into every record. Both callers in this class pass 0.
                foodObject.put("operateFlag", type);
                foodObject.put("foodGenreId", item.getGenre_id());
                foodObject.put("foodInfoId", item.getFood_id());
                foodObject.put("foodName", item.getFood_name());
                foodObject.put("foodInfoType", item.getIs_custom());
                foodObject.put("foodNum", item.getCount());
                foodObject.put("foodUnitId", item.getCount_unit());
                foodObject.put("foodInvalidTime", item.getLiving_time());
                // The two keys cross over. Create time goes out as cusfoodinfoid, and the
                // cusfoodinfoid field goes out as enteringdate. createMyFoodLists reads them back
                // crossed the same way, so both values survive a round trip.
                foodObject.put("enteringdate", item.getCusfoodinfoid());
                foodObject.put("foodStorageArea", item.getFood_location());
                array.put(foodObject);
            }
            object.put("foodInfo", array);
            // Lowercasing the serialized text turns keys such as foodGenreId into foodgenreid,
            // which matches the keys the readers expect. It also lowercases string values such as
            // food names.
            LogUtil.d(new StringBuilder(" upload food  content: ").append(
                    object.toString().toLowerCase()).toString());
            return object.toString().toLowerCase();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON threw; the exception has already been printed.
        return null;
    }

    /**
     * 从云端下载用户当前的所有食材
     */
    public List<Foods_In_Ice> getMyFoodList(String devID)
            throws ParseException, IOException, JSONException {


        String encDevIdStr = null;
        String encLoginNameStr = null;
        try {
            encDevIdStr = getEncDevIdStr(devID);
            encLoginNameStr = getEncLoginNameStr(MainActivity.mLoginName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = new StringBuilder(IP_PORT).append(
                "Fms_GetFoodInfo/?dev_id=").append(encDevIdStr)
                .append("&loginname=").append(encLoginNameStr).toString();
        LogUtil.d(new StringBuilder("getMyFoodList url: ").append(url)
                .toString());

        // Same 10000 ms connect and read timeouts as the genre lookup, plus JSON Accept and
        // Content-Type headers on a GET that has no body.
        HttpClient mHttpClient = new DefaultHttpClient();
        mHttpClient.getParams()
                .setParameter(
                        CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
        mHttpClient.getParams().setParameter(
                CoreConnectionPNames.SO_TIMEOUT, 10000);
        HttpGet httpget = new HttpGet(url);
        httpget.setHeader("Accept", "application/json");
        httpget.setHeader("Content-Type", "application/json");

        HttpResponse response = mHttpClient.execute(httpget);
        HttpEntity resEntity = response.getEntity();

        // The body is read before the null check, so the check only guards releasing the entity.
        String reString = EntityUtils.toString(resEntity);
        LogUtil.d(new StringBuilder("resEntity_g my food list: ").append(
                reString).toString());

        if (resEntity != null) {
            resEntity.consumeContent();
        }
        mHttpClient.getConnectionManager().shutdown();

        // Passes the device id along so that each parsed record can be stamped with it.
        return createMyFoodLists(devID, reString);

    }

    /**
     * 根据云端返回JSON用户当前的食材
     */
    private List<Foods_In_Ice> createMyFoodLists(String devID, String jsonString)
            throws JSONException {
        // An empty body gives null. A body that is not JSON makes the constructor below throw
        // JSONException.
        if (jsonString.length() == 0) {
            return null;
        }
        JSONObject js = new JSONObject(jsonString);
        // This parser demands a result of exactly 0, unlike the genre parser. Any other value, or
        // a missing field, yields null.
        if (js.optInt("result", -1) != 0) {
            return null;
        }
        List<Foods_In_Ice> lists = new ArrayList<>();
        // A missing foodinfo array throws JSONException even when the result is 0.
        JSONArray foodArray = js.getJSONArray("foodinfo");
        for (int i = 0; i < foodArray.length(); i++) {
            Foods_In_Ice item = new Foods_In_Ice();

            // Every record takes the caller's device id, not a value from the reply.
            item.setDev_id(devID);
            // Derives the product date from the device id by parsing the characters from index 5
            // onward as a base-16 long. Example: if those characters are 1a2b, the field gets
            // 6699. A shorter id or non-hex characters throw and abort the whole parse.
            item.setProduct_date(Long.parseLong(
                    devID.substring(5), 16));
            // Each field uses -1, or null for text, to mark absence and is set only when present.
            // A stored value of exactly -1 is therefore treated as absent, and the item keeps its
            // default.
            int resInt = ((JSONObject) foodArray.get(i)).optInt(
                    "foodgenreid", -1);
            if (resInt != -1) {
                item.setGenre_id(resInt);
            }
            resInt = ((JSONObject) foodArray.get(i)).optInt("foodinfoid", -1);
            if (resInt != -1) {
                item.setFood_id(resInt);
            }
            // 创建食材时的时间
            Long resLong = ((JSONObject) foodArray.get(i)).optLong(
                    "enteringdate", -1);
            if (resLong != -1) {
                item.setCusfoodinfoid(resLong);
            }
            resLong = ((JSONObject) foodArray.get(i)).optLong("cusfoodinfoid",
                    -1);
            if (resLong != -1) {
                item.setCreate_time(resLong);
            }
            String reString = ((JSONObject) foodArray.get(i)).optString("foodname", null);
            if (reString != null) {
                item.setFood_name(reString);
            }
            resInt = ((JSONObject) foodArray.get(i)).optInt("foodnum", -1);
            if (resInt != -1) {
                item.setCount(resInt);

            }
            // foodinfotype fills is_custom. The delete upload later checks that flag and sends ids
            // only for records whose value is 0.
            resInt = ((JSONObject) foodArray.get(i)).optInt("foodinfotype", -1);
            if (resInt != -1) {
                item.setIs_custom(resInt);
            }
            // The unit id fills both unit id and count unit. If foodunitname then parses as a
            // number, it replaces count unit. optInt returns -1 for non-numeric text, so a plain
            // name leaves count unit equal to the unit id.
            resInt = ((JSONObject) foodArray.get(i)).optInt("foodunitid", -1);
            if (resInt != -1) {
                item.setUnit_id(resInt);
                item.setCount_unit(resInt);
            }
            resInt = ((JSONObject) foodArray.get(i)).optInt("foodunitname", -1);
            if (resInt != -1) {
                item.setCount_unit(resInt);
            }

            reString = ((JSONObject) foodArray.get(i)).optString("foodgenrename", null);
            if (reString != null) {
                item.setGenre_name(reString);
            }
            // These three values are not in the reply and are fixed for every downloaded item:
            // expiration and its unit are 0, and the SMS flag is -1.
            item.setExpiration(0);
            item.setExpiration_unit(0);
            item.setIs_send_sms(-1);

            resInt = ((JSONObject) foodArray.get(i)).optInt("foodinvalidtime", -1);
            // 食材保质期，数值型
            if (resInt != -1) {
                item.setLiving_time(resInt);
            }


            resInt = ((JSONObject) foodArray.get(i)).optInt("foodstoragearea", -1);
            // 食材存储位置 intID类型
            if (resInt != -1) {
                item.setFood_location(resInt);
            }
            lists.add(item);
        }
        return lists;
    }

    /**
     * 服务器端返回购物明细列表
     */
    public List<Shopping_Details> getShopDetailList(String devID)
            throws ParseException, IOException, JSONException {
        String encDevIdStr = null;
        String encLoginNameStr = null;
        try {
            encDevIdStr = getEncDevIdStr(devID);
            encLoginNameStr = getEncLoginNameStr(MainActivity.mLoginName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // expected_count=7 is a fixed part of the query; the encrypted device id and login name
        // follow it.
        String url = new StringBuilder(IP_PORT).append(
                "fms_purchaselistdownload/?expected_count=7&dev_id=").append(
                encDevIdStr).append("&loginname=").append(encLoginNameStr)
                .toString();
        LogUtil.d(new StringBuilder("load whole purchas url: ").append(url)
                .toString());

        // Same 10000 ms connect and read timeouts as the other download requests.
        HttpClient mHttpClient = new DefaultHttpClient();
        mHttpClient.getParams()
                .setParameter(
                        CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
        mHttpClient.getParams().setParameter(
                CoreConnectionPNames.SO_TIMEOUT, 10000);
        HttpGet httpget = new HttpGet(url);
        httpget.setHeader("Accept", "application/json");
        httpget.setHeader("Content-Type", "application/json");

        HttpResponse response = mHttpClient.execute(httpget);

        HttpEntity resEntity = response.getEntity();
        String reString = EntityUtils.toString(resEntity);
        if (resEntity != null) {
            LogUtil.d(new StringBuilder("get shop resEntity_g purchas list : ")
                    .append(reString).toString());
            resEntity.consumeContent();
        }
        mHttpClient.getConnectionManager().shutdown();

        // Passes the raw string on even when it is empty; createShoppingList turns an empty string
        // into null.
        return createShoppingList(reString, devID);
    }

    /**
     * 根据云端返回购物列表JSON生成列表
     */
    private List<Shopping_Details> createShoppingList(String jsonString,
                                                      String devID) throws ParseException, IOException, JSONException {
        // An empty body gives null. Text that is not JSON throws from the constructor below.
        if (jsonString.length() == 0) {
            return null;
        }
        JSONObject js = new JSONObject(jsonString);
        // Rejects only a missing result or one equal to -1. Other nonzero results are still
        // parsed, unlike createMyFoodLists, which requires 0.
        if (js.optInt("result", -1) == -1) {
            return null;
        }
        List<Shopping_Details> lists = new ArrayList<>();
        // Throws JSONException when purchaselistcontent is absent.
        JSONArray purchaseArray = js.getJSONArray("purchaselistcontent");
        LogUtil.d("0000000000000000000000000000 ：" + purchaseArray.toString());
        for (int i = 0; i < purchaseArray.length(); i++) {
            Shopping_Details item = new Shopping_Details();

            item.setDev_id(devID);
            // Number fields use -1 to mark absence, so a value of -1 is skipped. A missing text
            // field comes back as the empty-string default and is skipped too.
            long reslong = ((JSONObject) purchaseArray.get(i)).optLong(
                    "createddate", -1);
            LogUtil.d("1111111111111111111 ：" + reslong);
            if (reslong != -1) {
                // createddate becomes the save time and createdtime becomes the create time.
                // createPerchurseJsonString writes them back under the same keys.
                item.setSave_time(reslong);
            }
            reslong = ((JSONObject) purchaseArray.get(i)).optLong("createdtime",
                    -1);
            if (reslong != -1) {
                item.setCreateTime(reslong);
            }
            int resint = ((JSONObject) purchaseArray.get(i)).optInt(
                    "foodgenreid", -1);
            if (resint != -1) {
                item.setGenre_id(resint);
            }
            String reString = ((JSONObject) purchaseArray.get(i)).optString(
                    "foodgenrename", "");
            if (reString != "") {
                item.setGenre_name(reString);
            }
            resint = ((JSONObject) purchaseArray.get(i)).optInt("foodinfotype",
                    -1);
            if (resint != -1) {
                item.setIs_custom(resint);
            }
            resint = ((JSONObject) purchaseArray.get(i)).optInt("foodinfoid", -1);
            if (resint != -1) {
                item.setFood_id(resint);
            }
            reString = ((JSONObject) purchaseArray.get(i)).optString("foodname",
                    "");
            LogUtil.d("get del food name ist: " + reString);
            if (reString != "") {
                item.setFoodName(reString);
            }
            resint = ((JSONObject) purchaseArray.get(i)).optInt("foodnum", -1);
            if (resint != -1) {
                item.setFood_count(resint);
            }
            resint = ((JSONObject) purchaseArray.get(i)).optInt("foodunitid", -1);
            if (resint != -1) {
                item.setUnit_id(resint);
            }
            // As with foods, foodunitname is read as a number; a non-numeric name yields -1 and
            // leaves the food unit unset.
            resint = ((JSONObject) purchaseArray.get(i)).optInt("foodunitname",
                    -1);
            if (resint != -1) {
                item.setFood_unit(resint);
            }

            reString = ((JSONObject) purchaseArray.get(i)).optString("remark", "");
            LogUtil.d("get reString REMARK: " + reString);
            if (reString != "") {
                item.setRemark(reString);
            }
            // cuspurchaselistid is the id that uploadDeletePurchase later puts into its URL. It is
            // read as an int.
            resint = ((JSONObject) purchaseArray.get(i)).optInt("cuspurchaselistid",-1);
            LogUtil.d("get del resInt list id: " + resint);
            if (resint != -1) {
                item.setCuspurchaselistid(resint);
            }
            // Marks every downloaded entry with create_list 3.
            item.setCreate_list(3);
            lists.add(item);
        }
        return lists;
    }

    /**
     * 上传用户最新购物列表到服务器端
     */
    public boolean uploadPurchaseList(String devID, List<Shopping_Details> list)
            throws ParseException, IOException, JSONException {

        String encDevIdStr = null;
        String encLoginNameStr = null;
        try {
            encDevIdStr = getEncDevIdStr(devID);
            encLoginNameStr = getEncLoginNameStr(MainActivity.mLoginName);
            LogUtil.d("encDevIdStr :" + encDevIdStr);
            LogUtil.d("encLoginNameStr :" + encLoginNameStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posts the whole list, and success depends only on the reply's result being 0.
        // uploadPurchasListAdd sends the identical request but parses the reply into entries.
        String url = new StringBuilder(IP_PORT).append(
                "Fms_PurchaseListUpload/?dev_id=").append(encDevIdStr)
                .append("&loginname=").append(encLoginNameStr).toString();
        LogUtil.d(new StringBuilder("upload purchaslist url :").append(url)
                .toString());

        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                HttpVersion.HTTP_1_1);

        HttpPost httppost = new HttpPost(url);
        httppost.setHeader("Accept", "application/json");
        httppost.setHeader("Content-Type", "application/json");
        StringEntity se = new StringEntity(createPerchurseJsonString(list),
                HTTP.UTF_8);
        // Logs the StringEntity object itself, not the JSON text it holds.
        LogUtil.d("upload purchas list se ：" + se);
        httppost.setEntity(se);

        HttpResponse response = httpclient.execute(httppost);

        HttpEntity resEntity = response.getEntity();
        LogUtil.d("upload resEntity for purchalist :" + resEntity);
        // The body is read before the null check, so the check only controls parsing and release.
        String jsonString = EntityUtils.toString(resEntity);
        boolean res = false;
        if (resEntity != null) {

            LogUtil.d(new StringBuilder("upload resEntity purchalist : ")
                    .append(jsonString).toString());
            JSONObject js = new JSONObject(jsonString);
            int code = js.optInt("result", -1);
            LogUtil.d("get upload pur result :" + code);
            if (code == 0) {
                res = true;
            } else {
                res = false;
            }
            resEntity.consumeContent();
        }
        httpclient.getConnectionManager().shutdown();
        return res;
    }

    /**
     * 新增食材到列表
     */
    public List<Shopping_Details> uploadPurchasListAdd(String devID,
                                                       List<Shopping_Details> list) throws ParseException, IOException,
            JSONException {

        String encDevIdStr = null;
        String encLoginNameStr = null;
        try {
            encDevIdStr = getEncDevIdStr(devID);
            encLoginNameStr = getEncLoginNameStr(MainActivity.mLoginName);
            LogUtil.d("encDevIdStr :" + encDevIdStr);
            LogUtil.d("encLoginNameStr :" + encLoginNameStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same endpoint, headers and body as uploadPurchaseList. Here the reply becomes
        // Shopping_Details entries through createShoppingList, which returns null on an empty body
        // or a result of -1.
        String url = new StringBuilder(IP_PORT).append(
                "Fms_PurchaseListUpload/?dev_id=").append(encDevIdStr)
                .append("&loginname=").append(encLoginNameStr).toString();
        LogUtil.d(new StringBuilder("upload purchaslist url :").append(url)
                .toString());

        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                HttpVersion.HTTP_1_1);

        HttpPost httppost = new HttpPost(url);
        httppost.setHeader("Accept", "application/json");
        httppost.setHeader("Content-Type", "application/json");

        StringEntity se = new StringEntity(createPerchurseJsonString(list),
                HTTP.UTF_8);
        LogUtil.d("upload purchas list se ：" + se);
        httppost.setEntity(se);

        HttpResponse response = httpclient.execute(httppost);

        HttpEntity resEntity = response.getEntity();
        LogUtil.d(new StringBuilder("upload resEntity for purchalist :")
                .append(resEntity).toString());
        String resString = EntityUtils.toString(resEntity);
        if (resEntity != null) {
            LogUtil.d(new StringBuilder("upload resEntity purchalist add : ")
                    .append(resString).toString());
            resEntity.consumeContent();
        }
        httpclient.getConnectionManager().shutdown();

        // A result other than -1 still produces a list, so callers see the server's entries even
        // when the result is nonzero.
        return createShoppingList(resString, devID);

    }

    /**
     * 生成上传到服务器端的购物列表JSON
     */
    private String createPerchurseJsonString(List<Shopping_Details> list) {
        try {
            // The list must not be null. An empty list produces num 0 and an empty
            // purchaselistcontent array after lowercasing.
            int length = list.size();
            JSONObject object = new JSONObject();
            object.put("num", length);
            JSONArray array = new JSONArray();
            for (int i = 0; i < length; i++) {
                Shopping_Details item = list.get(i);
                JSONObject purchaseObject = new JSONObject();

                purchaseObject.put("foodGenreId", item.getGenre_id());
                purchaseObject.put("foodGenreName", item.getGenre_name());
                purchaseObject.put("foodInfoId", item.getFood_id());
                purchaseObject.put("foodName", item.getFoodName());
                // foodGenreType is always 0; it does not come from the item.
                purchaseObject.put("foodGenreType", 0);
                purchaseObject.put("foodInfoType", item.getIs_custom());
                purchaseObject.put("foodNum", item.getFood_count());
                purchaseObject.put("foodUnitId", item.getUnit_id());
                purchaseObject.put("foodUnitName", item.getFood_unit());
                // createddate and createdtime use the same keys that createShoppingList reads, so
                // downloaded dates go back out unchanged.
                purchaseObject.put("createddate", item.getSave_time());
                purchaseObject.put("createdtime", item.getCreateTime());
                purchaseObject.put("remark", item.getRemark());
                purchaseObject.put("cuspurchaselistid",
                        item.getCuspurchaselistid());

                array.put(purchaseObject);
            }
            object.put("purchaseListContent", array);
            LogUtil.d(new StringBuilder("upload content: ").append(
                    object.toString().toLowerCase()).toString());
            // The whole string is lowercased, including names and remarks, and the same text is
            // logged and returned.
            return object.toString().toLowerCase();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON threw.
        return null;
    }

    /**
     * Pairs a barcode with the capacity count the server reports for it. As an inner class, each
     * instance needs an enclosing MyInterfaceToCloud, which getFridgeCapacity supplies through
     * this.
     */
    public class BarcodeMapCapacity {
        /**
         * Stays null when the reply entry has an empty or missing barcode.
         */
        public String mBarcode;
        /**
         * Becomes 3 when devicecap is missing, and stays at the int default 0 when the server
         * sends -1.
         */
        public int mCapCount;
        public long otherpar;
    }

    /**
     * 根据条码查询冰箱容量
     */
    public List<BarcodeMapCapacity> getFridgeCapacity(List<String> codebarlist, String loginName) throws JSONException, ClientProtocolException, IOException {

        LogUtil.d("getFridgeCapacity function");
        List<BarcodeMapCapacity> list = null;

        // A null list returns null before any request. An empty list still sends a request with
        // num 0.
        if (codebarlist == null) {

            return null;
        }

        for (int i = 0; i < codebarlist.size(); i++) {
            LogUtil.d(new StringBuilder("codebarlist=").append(
                    codebarlist.get(i)).toString());
        }

        int length = codebarlist.size();
        JSONObject object = new JSONObject();
        object.put("num", length);
        JSONArray array = new JSONArray();
        // Builds num plus a devcapability array with one barcode object per entry. Example: two
        // barcodes give num 2 and two objects. Lowercasing also lowercases any letters inside the
        // barcodes.
        for (int i = 0; i < length; i++) {
            String item = codebarlist.get(i);
            JSONObject barcodeObject = new JSONObject();

            barcodeObject.put("barcode", item);
            array.put(barcodeObject);
        }
        object.put("devcapability", array);
        String jString = object.toString().toLowerCase();
        LogUtil.d(new StringBuilder("upload devcapaility content: ").append(
                jString).toString());

        String encLoginNameStr = null;
        try {
            // Takes the login name from the parameter instead of MainActivity.mLoginName. No
            // device id is sent.
            encLoginNameStr = getEncLoginNameStr(loginName);
            LogUtil.d(new StringBuilder("encLoginNameStr :").append(
                    encLoginNameStr).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = new StringBuilder(IP_PORT).append(
                "fms_getdevicecapability/?loginname=").append(encLoginNameStr)
                .toString();
        LogUtil.d(new StringBuilder("getFridgeCapacity url: ").append(url)
                .toString());

        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                HttpVersion.HTTP_1_1);

        HttpPost httppost = new HttpPost(url);
        httppost.setHeader("Accept", "application/json");
        httppost.setHeader("Content-Type", "application/json");

        StringEntity se = new StringEntity(jString,
                HTTP.UTF_8);

        httppost.setEntity(se);

        HttpResponse response = httpclient.execute(httppost);

        HttpEntity resEntity = response.getEntity();
        String jsonString = EntityUtils.toString(resEntity);
        LogUtil.d(new StringBuilder("getFridgeCapacity result: ").append(
                jsonString).toString());

        // Here the client is shut down only when the response has an entity.
        if (resEntity != null) {

            resEntity.consumeContent();
            httpclient.getConnectionManager().shutdown();
        }

        // An empty body yields null.
        if (jsonString.length() == 0) {
            LogUtil.d("jsonString.length()==0 ");
            return null;
        }

        // nextValue returns whatever value the text starts with. The cast requires a JSON object
        // and throws ClassCastException otherwise. A missing results array throws JSONException.
        JSONObject js = (JSONObject) new JSONTokener(jsonString).nextValue();
        list = new ArrayList<>();
        JSONArray resultArray = js.getJSONArray("results");
        LogUtil.d("genreList.length()=" + resultArray.length());
        for (int i = 0; i < resultArray.length(); i++) {
            BarcodeMapCapacity item = new BarcodeMapCapacity();
            String barcode = ((JSONObject) resultArray.get(i)).optString("barcode",
                    "");
            LogUtil.d("reslong = " + barcode);

            if (!barcode.equals("")) {
                item.mBarcode = barcode;
            }
            // A missing devicecap reads as 3. The -1 check skips only an explicit -1, which leaves
            // mCapCount at 0.
            int resint = ((JSONObject) resultArray.get(i)).optInt("devicecap",
                    3);
            if (resint != -1) {
                item.mCapCount = resint;

            }

            LogUtil.d("barcode = " + item.mBarcode + ", mCapCount = " + item.mCapCount);


            list.add(item);
        }

        return list;
    }

    /**
     * 从云端删除购物列表条目
     */
    public boolean uploadDeletePurchase(String devID, List<Shopping_Details> list)
            throws ParseException, IOException, JSONException {
        // Only logs. The list must not be null.
        for (int i = 0; i < list.size(); i++) {
            LogUtil.d(new StringBuilder("uploadDeleteFoodRecord--list = ")
                    .append(list.get(i).getFood_id()).toString());
        }
        String encDevIdStr = null;
        String encLoginNameStr = null;
        try {
            encDevIdStr = getEncDevIdStr(devID);
            encLoginNameStr = getEncLoginNameStr(MainActivity.mLoginName);
            LogUtil.d("encDevIdStr :" + encDevIdStr);
            LogUtil.d("encLoginNameStr :" + encLoginNameStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The URL ends in an empty id parameter, which the loop below fills from the entries'
        // purchase-list ids.
        String url = new StringBuilder(IP_PORT).append(
                "Fms_PurchaseListDelete/?dev_id=").append(encDevIdStr)
                .append("&loginname=").append(encLoginNameStr).append("&id=")
                .toString();
        // Only entries whose is_custom is 0 contribute. The first qualifying id is appended even
        // if it is 0; later ones are appended only when nonzero. Example: ids 5, 0, 7 give
        // &id=5,7, while ids 0 and 7 give &id=0,7.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIs_custom() == 0) {
                if (url.endsWith("&id=")) {
                    url = new StringBuilder(url).append(
                            list.get(i).getCuspurchaselistid()).toString();
                    LogUtil.d(" delete url  CUS first :" + url);
                } else {
                    if (list.get(i).getCuspurchaselistid() != 0) {
                        url = new StringBuilder(url).append(",")
                                .append(list.get(i).getCuspurchaselistid())
                                .toString();
                    }
                    LogUtil.d("delete url CUS size>1 :" + url);
                }
            }
        }
        LogUtil.d(new StringBuilder("delete purlist url: ").append(url)
                .toString());

        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                HttpVersion.HTTP_1_1);
        HttpDelete httpdel = new HttpDelete(url);
        httpdel.setHeader("Accept", "application/json");
        httpdel.setHeader("Content-Type", "application/json");

        HttpResponse response = httpclient.execute(httpdel);

        HttpEntity resEntity = response.getEntity();
        String jsonString = EntityUtils.toString(resEntity);
        boolean res = false;
        if (resEntity != null) {
            LogUtil.d(new StringBuilder("delet food resEntity: ").append(
                    jsonString).toString());
            JSONObject js = new JSONObject(jsonString);
            // Success needs a result of 0 and a num that is not 0. A missing num reads as -1, so
            // it still counts as success when the result is 0.
            int code = js.optInt("result", -1);
            int num = js.optInt("num", -1);
            if (code == 0 && num != 0) {
                res = true;
            } else {
                res = false;
            }

            resEntity.consumeContent();
        }
        httpclient.getConnectionManager().shutdown();
        return res;
    }

    /**
     * 上传购物列表备注到云端
     */
    public boolean uploadPurchaseListRemark(String devID,
                                            List<Shopping_Details> list) throws ParseException, IOException,
            JSONException {
        String encDevIdStr = null;
        String encLoginNameStr = null;
        try {
            encDevIdStr = getEncDevIdStr(devID);
            encLoginNameStr = getEncLoginNameStr(MainActivity.mLoginName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sends the full purchase JSON, the same body the list upload sends, to the remark
        // endpoint. Success depends only on the reply's result being 0.
        String url = new StringBuilder(IP_PORT).append(
                "Fms_PurchaseListModifyRemark/?dev_id=").append(encDevIdStr)
                .append("&loginname=").append(encLoginNameStr).toString();
        LogUtil.d(new StringBuilder("upload purchaslist remark url :").append(
                url).toString());

        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                HttpVersion.HTTP_1_1);
        HttpPost httppost = new HttpPost(url);
        httppost.setHeader("Accept", "application/json");
        httppost.setHeader("Content-Type", "application/json");

        StringEntity se = new StringEntity(createPerchurseJsonString(list),
                HTTP.UTF_8);
        LogUtil.d(new StringBuilder("purchas list remark ：").append(se)
                .toString());
        httppost.setEntity(se);

        HttpResponse response = httpclient.execute(httppost);

        HttpEntity resEntity = response.getEntity();
        LogUtil.d(new StringBuilder(
                "upload resEntity for purchalist remark:").append(resEntity)
                .toString());
        String jsonString = EntityUtils.toString(resEntity);
        boolean res = false;
        if (resEntity != null) {
            LogUtil.d(new StringBuilder("get resEntity purchalist remark: ")
                    .append(jsonString).toString());
            JSONObject js = new JSONObject(jsonString);
            if (js.optInt("result", -1) == 0) {
                res = true;
            } else {
                res = false;
            }
            // The returned remark is read only for logging; nothing is stored.
            String remark = js.optString("remark", "");
            LogUtil.d(new StringBuilder("remark============ ").append(remark)
                    .toString());
            resEntity.consumeContent();
        }
        httpclient.getConnectionManager().shutdown();
        return res;
    }

    /**
     * Encrypts the device id through AESTool with its AES_KEY constant. Any exception is printed
     * and swallowed, and the method returns null, which callers append into the URL as the text
     * null.
     */
    private String getEncDevIdStr(String devID) {
        String encDevIdStr = null;
        try {
            encDevIdStr = AESTool.getInstance().encrypt(devID,
                    AESTool.AES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d(new StringBuilder("生成 devid ：").append(encDevIdStr).toString());
        return encDevIdStr;
    }

    /**
     * Does the same for the login name. The name is passed to encrypt as given, including null
     * when MainActivity.mLoginName has not been set.
     */
    private String getEncLoginNameStr(String loginName) {
        String encLoginNameStr = null;
        try {
            encLoginNameStr = AESTool.getInstance().encrypt(loginName,
                    AESTool.AES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d(new StringBuilder("生成 LoginName ：").append(encLoginNameStr).toString());
        return encLoginNameStr;
    }
}
