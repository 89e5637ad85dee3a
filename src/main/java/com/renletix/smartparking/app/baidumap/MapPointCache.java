/*
 * Static cache keyed by park id that pairs park data maps with the map markers drawn for them,
 * kept in two sets: search results and dingwei results. getParkInfoById looks in search data
 * first, then dingwei data; removeSearchPark and removeDingweiPark drop an id from the data map
 * and its marker map together, and clear empties all five maps. The getters return the live maps,
 * so changes made through them change the cache itself.
 */
package com.renletix.smartparking.app.baidumap;

import com.baidu.mapapi.map.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

public class MapPointCache {
    //    用户搜索的结果
    private static Map<String, Map<String, Object>> searchParkinfo = new HashMap<String, Map<String, Object>>();
    //    定位返回的查询结果
    private static Map<String, Map<String, Object>> dingweiParkinfo = new HashMap<String, Map<String, Object>>();

    public static Map<String, MarkerOptions> mapSearchParkPoint = new HashMap<String, MarkerOptions>();
    public static Map<String, MarkerOptions> mapAddressMapPoint = new HashMap<String, MarkerOptions>();
    public static Map<String, MarkerOptions> mapDingParkPoint = new HashMap<String, MarkerOptions>();

    public static Map<String, MarkerOptions> getMapSearchParkPoint() {
        return mapSearchParkPoint;
    }

    /**
     * Replaces the map object, so any reference to the old map held elsewhere no longer sees later
     * changes, and clear() then acts on the new map.
     */
    public static void setMapSearchParkPoint(Map<String, MarkerOptions> mapSearchParkPoint) {
        MapPointCache.mapSearchParkPoint = mapSearchParkPoint;
    }

    public static Map<String, MarkerOptions> getMapDingParkPoint() {
        return mapDingParkPoint;
    }

    public static void setMapDingParkPoint(Map<String, MarkerOptions> mapDingParkPoint) {
        MapPointCache.mapDingParkPoint = mapDingParkPoint;
    }

    public static void clear(){
        searchParkinfo.clear();
        dingweiParkinfo.clear();
        mapSearchParkPoint.clear();
        mapAddressMapPoint.clear();
        mapDingParkPoint.clear();
    }

    public static Map<String, Map<String, Object>> getDingweiParkinfo() {
        return dingweiParkinfo;
    }


    /**
     * An id in both sets resolves to its search entry; an unknown id yields a new empty map rather
     * than null.
     */
    public static Map<String, Object> getParkInfoById(String id){
        Map<String, Object> map = new HashMap();
        if(searchParkinfo.containsKey(id)){
            map = searchParkinfo.get(id);
        }
        else if(dingweiParkinfo.containsKey(id)){
            map = dingweiParkinfo.get(id);
        }
        return map;
    }

    public static Map<String, Map<String, Object>> getSearchParkinfo() {
        return searchParkinfo;
    }

    /**
     * mapAddressMapPoint is not touched here or in removeSearchPark; only clear() empties it.
     */
    public static void removeDingweiPark(String id){
        dingweiParkinfo.remove(id);
        mapDingParkPoint.remove(id);
    }


    public static void removeSearchPark(String id){
        searchParkinfo.remove(id);
        mapSearchParkPoint.remove(id);
    }
}
