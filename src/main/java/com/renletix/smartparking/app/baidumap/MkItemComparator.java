/*
 * Sorts markers by straight-line distance from fragment.locPoint, nearest first, and keeps the
 * largest distance met during comparisons in maxDis for getMaxDis. The fragment field must be set
 * before sorting.
 */
package com.renletix.smartparking.app.baidumap;

import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.utils.DistanceUtil;
import com.renletix.smartparking.app.fragment.MainFragment;

import java.util.Comparator;

public class MkItemComparator implements Comparator<MarkerOptions> {
    double maxDis = 0;
    public MainFragment fragment;
    @Override
    public int compare(MarkerOptions markerOptions, MarkerOptions markerOptions2){
        double distance = DistanceUtil.getDistance(fragment.locPoint,markerOptions.getPosition());
        double distance2 = DistanceUtil.getDistance(fragment.locPoint,markerOptions2.getPosition());
        // For 300 m against 120 m, dis is 180 and compare returns 1, so the second marker sorts
        // first.
        double dis = distance - distance2;
        if (dis > 0 && maxDis < dis) {
            maxDis = distance;
        }
        // maxDis only grows and is never reset, so a reused comparator reports the largest
        // distance over all its sorts.
        maxDis = Math.max(maxDis, Math.max(distance, distance2));
        if(dis > 0){
            if(dis >= 0 || Math.abs(dis) <= maxDis){
                return 1;
            }
        }else if(dis < 0){
            return -1;
        }
        return 0;
    }

    public double getMaxDis() {
        return maxDis;
    }
}
