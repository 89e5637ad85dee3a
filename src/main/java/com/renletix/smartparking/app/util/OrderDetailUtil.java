/*
 * Copies the order at a position in a list of string-keyed maps into the shared
 * MyApplication.appOrder. Each field is read with String.valueOf, so a missing key becomes the
 * text "null", then written through the order's setters before the object is logged and stored
 * back.
 */
package com.renletix.smartparking.app.util;

import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.bo.Order;

import java.util.List;
import java.util.Map;

public class OrderDetailUtil {

    /**
     * Holds the same object as MyApplication.appOrder, so the setters below change the shared
     * order in place and any field not set here keeps the previous order's value.
     */
    private static Order order;
    private static final String TAG = "OrderDetailUtil";

    public static void goToOrderDetail(List<Map<String, Object>> orderList, int position) {
        order = MyApplication.appOrder;
        Map<String, Object> mapInfo = orderList.get(position);
        String id = String.valueOf(mapInfo.get("id"));
        // toString is called directly here, so a missing orderType or orderStatus throws
        // NullPointerException.
        String orderType = mapInfo.get("orderType").toString();
        String orderStatus = mapInfo.get("orderStatus").toString();
        String verifyCode = String.valueOf(mapInfo.get("verifyCode"));
        String orderTime = String.valueOf(mapInfo.get("orderTime"));
        String parkName = String.valueOf(mapInfo.get("parkName"));
        String money = String.valueOf(mapInfo.get("money"));
        String priceStr = String.valueOf(mapInfo.get("price"));
        // Keeps only the text before the first comma: "8,10" gives "8".
        String[] prices = priceStr.split(",");
        priceStr = prices[0];
        if (priceStr.contains(",")) {
            priceStr = priceStr.split(",")[0];
        }
        String plateNum = null;
        // Unlike the other fields, a missing plate number becomes an empty string rather than
        // "null".
        if (mapInfo.get("plateNum") != null) {
            plateNum = String.valueOf(mapInfo.get("plateNum"));
        } else {
            plateNum = "";
        }
        String parkId = String.valueOf(mapInfo.get("ppid"));
        String parkingNum = String.valueOf(mapInfo.get("parkingNum"));
        String baidux = String.valueOf(mapInfo.get("baidux"));
        String baiduy = String.valueOf(mapInfo.get("baiduy"));
        String startTime = String.valueOf(mapInfo.get("startTime"));
        String endTime = String.valueOf(mapInfo.get("endTime"));
        String payType = String.valueOf(mapInfo.get("payType"));
        String parkFee = String.valueOf(mapInfo.get("parkFee"));
        String date = String.valueOf(mapInfo.get("parkDate"));
        String customTel = String.valueOf(mapInfo.get("customTel"));
        String lessorTel;
        lessorTel = String.valueOf(mapInfo.get("lessorTel"));

        String dealType = String.valueOf(mapInfo.get("dealType"));
        String parkAddress = String.valueOf(mapInfo.get("parkAddress"));
        order.setId(id);
        order.setOrderType(orderType);
        order.setDealType(dealType);
        order.setPrice(priceStr);
        order.setParkId(parkId);
        order.setParkName(parkName);
        order.setVerifyCode(verifyCode);
        order.setParkingNum(parkingNum);
        // parseFloat throws NumberFormatException when money is missing (read as "null") or not
        // numeric.
        order.setMoney(Float.parseFloat(money));
        order.setTradeId(id);
        order.setParkCar(plateNum);
        order.setOrderTime(orderTime);
        order.setStartTime(startTime);
        order.setEndTime(endTime);
        order.setMapbaidux(baidux);
        order.setMapbaiduy(baiduy);
        order.setType(payType);
        order.setRule(parkFee);
        order.setParkDate(date);
        order.setStatus(orderStatus);
        // The contact phone depends on the order type: "1" takes lessorTel, "2" takes customTel,
        // and any other type leaves the phone from the earlier order.
        if ("1".equals(orderType)) {
            order.setPhone(lessorTel);
        }
        if ("2".equals(orderType)) {
            order.setPhone(customTel);
        }
        order.setParkAddr(parkAddress);
        order.setDeposit(String.valueOf(mapInfo.get("deposit")));
        LogUtil.e(TAG, "order: " + order.toString());
        MyApplication.appOrder = order;
    }
}
