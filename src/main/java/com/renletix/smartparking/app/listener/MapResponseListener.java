package com.renletix.smartparking.app.listener;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.android.volley.Response;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.baidumap.MapPointCache;
import com.renletix.smartparking.app.baidumap.MyOverlayManager;
import com.renletix.smartparking.app.fragment.MainFragment;
import com.renletix.smartparking.app.handler.MapHandler;
import com.renletix.smartparking.app.net.MySecurity;
import com.renletix.smartparking.app.net.ResultCode;
import com.renletix.smartparking.app.store.ParkStateEnum;
import com.renletix.smartparking.app.util.BitMapUtil;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Decodes the encrypted park-search response, normalises each park record and draws markers for
 * parks not yet on the Baidu map, then reports the outcome to the fragment's MapHandler. Each
 * record gets a LatLng, a pay-rule string and a ParkStateEnum. A park that lists entrances is
 * replaced by one child record per entrance. Parks already in MapPointCache are compared with the
 * cached data and refreshed instead of redrawn, and their ids go back as "existPids". Request
 * flags come from the fragment's bundle at construction, so each listener reflects that bundle as
 * it was then.
 */
public class MapResponseListener implements Response.Listener<String> {

    private static final String TAG = "MapResponseListener";
    private Activity mActivity;
    /**
     * Static, so shared by all instances: each new listener overwrites it, and every instance
     * reads the value from the most recently built one.
     */
    private static boolean isFavBack = false;
    private static boolean isZhuDong = false;
    /**
     * Decides which MapPointCache maps addPoint fills, the location-based ones or the search ones.
     */
    private boolean isDingwei = false;
    private MapHandler mHandler = null;
    private String mParkstat = null;
    private JsonArray entranceJsonArray;
    private Bundle mBundle;
    private MainFragment mainFragment;
    private MyOverlayManager myOverlayManager;
    private BaiduMap mBaiduMap;
    /**
     * Starts from the bundle's value and is replaced by the nearest non-full park when isZhuDong
     * is set and disPoint is given.
     */
    private String animationPid;
    private LatLng disPoint;
    /**
     * Bundle.getInt returns 0 when the key is missing, so the count-based zoom choice in
     * onResponse runs only when the bundle explicitly carries -1.
     */
    private int zoomType = -1;

    public MapResponseListener(MainFragment fragment,LatLng disPoint) {
        this.mainFragment = fragment;
        this.mBundle = mainFragment.getBundle();
        this.mActivity = MainFragment.activity;
        this.mBaiduMap = mainFragment.getBaiduMap();
        this.isDingwei = mBundle.getBoolean("isDingwei");
        isZhuDong = mBundle.getBoolean("isZhuDong");
        isFavBack = mBundle.getBoolean("isFavBack");
        this.animationPid = mBundle.getString("animationPid");
        this.mHandler = mainFragment.getmHandler();
        this.myOverlayManager = mainFragment.getOverlayManager();
        this.zoomType = mBundle.getInt("zoomType");
        this.disPoint = disPoint;
    }

    /**
     * Draws one small price marker for a record and caches both the marker options and the record
     * under its ppid. Returns the ppid, or "" when the record has none. A record without a
     * geoPoint is neither drawn nor cached, but its id is still returned.
     */
    public String addPoint(Map<String, Object> info) {
        String pid = "";
        if(info.get("ppid") != null){
            pid = info.get("ppid").toString();
        }
        String parkName = "";
        if (StringUtils.isNotBlank(info.get("parkName").toString())) {
            parkName = info.get("parkName").toString();
        }
        if ("".equals(pid)) {
            pid = "";
        } else {
            LatLng pointLatLng = (LatLng) info.get("geoPoint");
            if (pointLatLng != null) {
                MarkerOptions mOption = new MarkerOptions();
                Bundle bundle = new Bundle();
                //不是大头像
                bundle.putBoolean("isMapResult", false);
                bundle.putString("parkId", pid);
                bundle.putString("parkName", parkName);
                //这里只有小头像，渲染的小头像
                ParkStateEnum parkStateEnum = (ParkStateEnum) info.get("pstat");
                String price = String.valueOf(info.get("price"));
                // Only the text before the first comma goes on the marker, for example "5,10"
                // shows "5".
                if (price.contains(",")) {
                    price = price.substring(0, price.indexOf(","));
                }
                mOption.icon(BitMapUtil.addPrice(mActivity, parkStateEnum.getSmallDrawable(),
                        price, true)).position(pointLatLng);
                mOption.extraInfo(bundle);
                mBaiduMap.addOverlay(mOption);

                // The cache chosen here decides where later responses find this park when checking
                // whether it already exists.
                if (isDingwei) {
                    MapPointCache.mapDingParkPoint.put(pid, mOption);
                    MapPointCache.getDingweiParkinfo().put(pid, info);
                } else {
                    MapPointCache.mapSearchParkPoint.put(pid, mOption);
                    MapPointCache.getSearchParkinfo().put(pid, info);
                }
            }

        }
        return pid;
    }
    public int getZoomType(){
        return this.zoomType;
    }

    @Override
    public void onResponse(String s) {

        // The body is decrypted with MySecurity.forp before it is parsed as JSON into ResultCode.
        String desResult = MySecurity.decode(s, MySecurity.forp);
        LogUtil.i(TAG, "desResult==" + desResult);
        Message msg = new Message();
        ResultCode resultCode = CommonUtil.getGsonObject().fromJson(desResult, ResultCode.class);

        // Failure sends NET_WORK_ERROR with no data bundle, so the handler gets no isZhuDong flag
        // in this case.
        if (!resultCode.isSuccess()) {
            msg.what = MyApplication.NET_WORK_ERROR;
            mHandler.sendMessage(msg);

        } else {

            Bundle bd = new Bundle();
            bd.putString("isZhuDong", String.valueOf(isZhuDong));

            // Null or empty results skip to the final branch, which only reports that nothing was
            // found.
            if (resultCode.isSuccess()
                    && resultCode.getResults() != null && !resultCode.getResults().isEmpty()) {
                // Zero means no nearest-park candidate has been found yet.
                double minOffset = 0;
                List<Map<String, Object>> parkResultList = resultCode.getResults();

                List<Map<String, Object>> parkList = new ArrayList<Map<String, Object>>();

                // For example, 25 results give zoomType 1 and 20 or fewer give 2. Only the message
                // bundle carries this value; the field is not changed.
                if(zoomType == -1){
                    if(parkResultList.size() > 20){
                        bd.putInt("zoomType", 1);
                        LogUtil.i("MapResponseListener","＞20");
                    }else{
                        bd.putInt("zoomType", 2);
                        LogUtil.i("MapResponseListener","＜20");
                    }
                }
                for (Map<String, Object> oneParkInfo : parkResultList) {
                    // Both default to 0.0, and "" or "null" strings leave them there. A record
                    // with either value 0 gets no geoPoint. Note that x is longitude and y is
                    // latitude.
                    double mapbaidux = 0.0, mapbaiduy = 0.0;
                    String oldx = oneParkInfo.get("mapbaidux").toString();
                    if (!"".equals(oldx) && !"null".equals(oldx)) {
                        mapbaidux = Double.parseDouble(oldx);
                    }
                    String oldy = oneParkInfo.get("mapbaiduy").toString();
                    if (!"".equals(oldy) && !"null".equals(oldy)) {
                        mapbaiduy = Double.parseDouble(oldy);
                    }
                    if (mapbaidux != 0 && mapbaiduy != 0) {
                        LatLng point = new LatLng(mapbaiduy, mapbaidux);
                        LogUtil.i(TAG, mapbaiduy + "," + mapbaidux);
                        oneParkInfo.put("geoPoint", point);
                    }

                    String isBook = oneParkInfo.get("isBook").toString();
                    String parkFee = oneParkInfo.get("parkFee").toString();
                    String ptype = oneParkInfo.get("ptype").toString();
                    // The pay rule is built from isBook, price, parkFee, cheapest and isshort. It
                    // is stored as "ppay" and copied unchanged to every entrance child.
                    String parkPPay = StrUtil.getParkRule(isBook, oneParkInfo.get("price")
                                    .toString(), parkFee,
                            oneParkInfo.get("cheapest").toString(),
                            oneParkInfo.get("isshort").toString());

                    oneParkInfo.put("ppay", parkPPay);

                    mParkstat = oneParkInfo.get("berthFreeLevel").toString();

                    // The marker state is derived from the free-berth level together with the park
                    // type.
                    ParkStateEnum pstat = ParkStateEnum.getStat(mParkstat, ptype);
                    oneParkInfo.put("pstat", pstat);

                    // Only non-blank entrance lists other than "[]" are expanded. Their parent
                    // record is removed from the list further down.
                    if (oneParkInfo.get("entrance") != null
                            && StringUtils.isNotBlank(oneParkInfo.get("entrance").toString())
                            && !"[]".equals(oneParkInfo.get("entrance").toString())) {
                        entranceJsonArray = CommonUtil.getGsonObject().fromJson(
                                oneParkInfo.get("entrance").toString(),
                                JsonArray.class);

                        if (entranceJsonArray != null && !"".equals(entranceJsonArray)
                                && !entranceJsonArray.isJsonNull() && entranceJsonArray.size() != 0) {
                            // Child ids are "ppid-entranceId", for example park "P1" with entrance
                            // "3" gives "P1-3". Each entrance therefore gets its own marker and
                            // its own cache key.
                            String ppid = oneParkInfo.get("ppid").toString();

                            for (int i = 0; i < entranceJsonArray.size(); i++) {
                                Map<String, Object> child = new HashMap<String, Object>();
                                JsonObject jobj = entranceJsonArray.get(i).getAsJsonObject();

                                child.put("ppid", ppid+"-"+jobj.get("id").getAsString());
                                child.put("address", jobj.get("address").getAsString());
                                child.put("mapbaidux", jobj.get("map_x").getAsString());
                                child.put("mapbaiduy", jobj.get("map_y").getAsString());
                                child.put("parkId", ppid+"-"+jobj.get("id").getAsString());
                                child.put("parkName", jobj.get("name").getAsString());
                                child.put("berthFreeLevel", oneParkInfo.get("berthFreeLevel") == null ? "0"
                                        : oneParkInfo.get("berthFreeLevel"));
                                child.put("parkFee", oneParkInfo.get("parkFee") == null ? "" : parkFee);
                                child.put("ptype", oneParkInfo.get("ptype") == null ? ""
                                        : oneParkInfo.get("ptype").toString());
                                child.put("total", oneParkInfo.get("total") == null ? ""
                                        : oneParkInfo.get("total").toString());
                                child.put("price", oneParkInfo.get("price") == null ? ""
                                        : oneParkInfo.get("price").toString());
                                child.put("deposit", oneParkInfo.get("deposit") == null ? ""
                                        : oneParkInfo.get("deposit").toString());
                                child.put("ppay", parkPPay);
                                child.put("pstat", pstat);
                                child.put("isBook", isBook);
                                child.put("cheapest", oneParkInfo.get("cheapest"));
                                child.put("isshort", oneParkInfo.get("isshort"));
                                // 入口坐标为空时沿用上一个坐标
                                String oldx2 = jobj.get("map_x").getAsString();
                                // For the first entrance, the fallback is the park's own
                                // coordinates, because mapbaidux and mapbaiduy still hold them at
                                // this point.
                                if (!"".equals(oldx2) && !"null".equals(oldx2)) {
                                    mapbaidux = Double.parseDouble(oldx2);
                                }
                                String oldy2 = jobj.get("map_y").getAsString();
                                if (!"".equals(oldy2) && !"null".equals(oldy2)) {
                                    mapbaiduy = Double.parseDouble(oldy2);
                                }
                                if (mapbaidux != 0 && mapbaiduy != 0) {
                                    LatLng point2 = new LatLng(mapbaiduy, mapbaidux);
                                    LogUtil.i("BigDecimal", mapbaiduy + "," + mapbaidux);
                                    child.put("geoPoint", point2);
                                }
                                parkList.add(child);
                            }
                        }
                    }

                }

                // 将母图删除掉。
                for (Iterator it = parkResultList.iterator(); it.hasNext(); ) {
                    // The iterator's remove is used so the list can shrink while it is being
                    // walked. Only children remain for entrance parks.
                    Map<String, Object> info = (Map<String, Object>) it.next();
                    if (info.get("entrance") != null
                            && !"".equals(info.get("entrance").toString())
                            && !"[]".equals(info.get("entrance").toString())) {
                        it.remove();
                    }
                }


                LogUtil.i(TAG, "park---arrayList---"
                        + parkList.size());
                // Entrance children are appended after the remaining plain parks, so the loop
                // below handles them like any other park.
                if (parkList != null && !parkList.isEmpty()) {
                    for (Map<String, Object> info : parkList) {
                        parkResultList.add(info);
                    }
                }

                List<String> existParkList = new ArrayList<String>();
                for (int i = 0; i < parkResultList.size(); i++) {
                    Map<String, Object> info = parkResultList.get(i);

                    // For an entrance child this is the composite "ppid-entranceId" key, which is
                    // what both cache lookups below use.
                    String pid = info.get("ppid").toString();

                    LatLng pointLatLng = (LatLng) info.get("geoPoint");
                    ParkStateEnum pstat = (ParkStateEnum) info.get("pstat");
                    boolean ischangeNessary = false;
                    boolean isExist = false;

                    // A park found in either cache counts as existing. If changeNessary reports a
                    // difference, the cached record is replaced with the fresh one.
                    Map<String, Object> dingweiPark = MapPointCache.getDingweiParkinfo().get(pid);
                    if (dingweiPark != null && !dingweiPark.isEmpty()) {
                        isExist = true;
                        if (myOverlayManager.changeNessary(info, dingweiPark)) {
                            ischangeNessary = true;
                            MapPointCache.getDingweiParkinfo().put(pid, info); // 更新信息，替换了
                        }
                    }

                    Map<String, Object> searchPark = MapPointCache.getSearchParkinfo().get(pid);
                    if (searchPark != null && !searchPark.isEmpty()) {
                        isExist = true;
                        // 车场变更 则用最新的数据。
                        if (myOverlayManager.changeNessary(info, searchPark)) {
                            ischangeNessary = true;
                            MapPointCache.getSearchParkinfo().put(pid, info); // 更新信息，替换了
                        }
                    }

                    LogUtil.i(TAG, "isZhuDong==" + isZhuDong);
                    // 记录离目标点最近的未满车场
                    if (isZhuDong && disPoint != null && pstat != ParkStateEnum.FULL) {

                        // For example, non-full parks at distances 120, 80 and 200 leave
                        // animationPid on the one at 80.
                        double distance = DistanceUtil.getDistance(disPoint, pointLatLng);
                        if (minOffset == 0) {
                            minOffset = distance;
                            animationPid = pid;
                        } else {
                            if (distance < minOffset) {
                                minOffset = distance;
                                animationPid = pid;
                            }
                        }
                    }

                    // 点存在
                    if (isExist) {
                        LogUtil.i(TAG,"点存在");
                        // A changed park's id is added twice and an unchanged one once, so a list
                        // such as [A, A, B] means A changed and B did not.
                        if (ischangeNessary) {
                            existParkList.add(pid);
                        }
                        existParkList.add(pid);
                    } else {
                        LogUtil.i(TAG,"点不存在");
                        // Only parks absent from both caches get a new marker, which keeps
                        // existing markers from being drawn twice.
                        pid = addPoint(info);
                    }
                }

                // The "existPids" key is left out entirely when no cached park was matched.
                if (existParkList != null && !existParkList.isEmpty()) {
                    bd.putStringArray("existPids", existParkList.toArray(new String[existParkList.size()]));
                }

                LogUtil.i(TAG, "isFavBack=" + isFavBack);
                for (int i = 0; i < existParkList.size(); i++) {
                    LogUtil.i(TAG, "existParkId=" + existParkList.get(i));
                }
                // Returning from the favourites page takes priority; otherwise the standard
                // search-end message is sent.
                if (isFavBack) {
                    msg.what = MyApplication.FAV_RETURN_TO_MAP_SEARCH_END;// 收藏页面用
                } else {
                    msg.what = MyApplication.PARK_INFO_SEARCH_END;
                }

                // This may still be the bundle's original id when no non-full candidate was found.
                if (animationPid != null) {
                    LogUtil.i(TAG, "animationPid: " + animationPid);
                    bd.putString("animationPid", animationPid);
                }
                msg.setData(bd);
                mHandler.sendMessage(msg);

            } else {
                // 上个页面是收藏页
                if (isFavBack) {
                    LogUtil.i(TAG, "收藏无结果");
                    msg.what = MyApplication.FAV_RETURN_TO_MAP_SEARCH_END;
                } else if (isDingwei) {
                    LogUtil.i(TAG, "定位无结果");
                    msg.what = MyApplication.PARK_INFO_DINGWEI_SEARCH_NONE;
                } else {
                    LogUtil.i(TAG, "搜索无结果");
                    msg.what = MyApplication.PARK_INFO_SEARCH_NONE;
                }


                msg.setData(bd);
                mHandler.sendMessage(msg);

            }
        }
    }

}
