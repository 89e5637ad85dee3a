/*
 * Turns a list of order records, each a map from string keys to values, into rows of a list view,
 * reusing inflated rows through a holder stored in each row's tag. getView reads the row's map and
 * passes its start and end times to DateUtil.getTwoHour. It multiplies the parsed result by the
 * unit price and signs the shown amount by order type, then labels and colours the row by deal
 * type and order status. Because rows are recycled, any visual property a branch does not set
 * keeps the value from the row's previous use. isEnabled reads the same status field to make
 * closed orders unclickable.
 */
package com.renletix.smartparking.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.util.DateUtil;

import java.util.List;
import java.util.Map;

public class MyOrderListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The adapter keeps a reference to the caller's list rather than a copy, so edits to that list
     * reach the screen once the caller triggers a refresh of the view.
     */
    private List<Map<String, Object>> orderList;

    /**
     * Holds the six child views looked up once when a row is inflated; it is saved as the row's
     * tag so a recycled row skips the findViewById calls.
     */
    static class ViewHolder {
        TextView tvPayMoney;
        TextView tvTradeTime;
        TextView tvPayStatus;
        TextView tvParkName;
        ImageView ivDealType;
        TextView tvParkDate;
    }

    public MyOrderListAdapter(Context context, List<Map<String, Object>> orderList) {
        this.mContext = context;
        this.orderList = orderList;
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means the list has no row to recycle, so a new one is inflated and
        // its holder built; otherwise the holder is taken back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.my_order_list_item, null);
            viewHolder.tvPayStatus = (TextView) convertView.findViewById(R.id.tv_pay_status);
            viewHolder.tvTradeTime = (TextView) convertView.findViewById(R.id.tv_trade_time);
            viewHolder.tvPayMoney = (TextView) convertView.findViewById(R.id.tv_order_money);
            viewHolder.tvParkName = (TextView) convertView.findViewById(R.id.tv_order_park_name);
            viewHolder.ivDealType = (ImageView) convertView.findViewById(R.id.iv_deal_type);
            viewHolder.tvParkDate = (TextView) convertView.findViewById(R.id.tv_park_date);//停车日期
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each map must hold non-null values for dealType, orderType, orderStatus, payType,
        // startTime, endTime, price, parkFee, orderTime, parkDate and parkName, because every
        // value is read through toString and a missing key throws NullPointerException.
        Map orderMap = orderList.get(position);
        String dealType = orderMap.get("dealType").toString();
        String orderType = orderMap.get("orderType").toString();
        String orderStatus = orderMap.get("orderStatus").toString();
        String payType = orderMap.get("payType").toString();
        String startTime = orderMap.get("startTime").toString();
        String endTime = orderMap.get("endTime").toString();
        String totalHour = "";
        // When both times split into exactly two space-separated parts, only the second part of
        // each goes to getTwoHour; for example "d 08:00" and "d 10:00" pass "08:00" and "10:00".
        // Any other shape passes the whole strings.
        String[] startTimeArray = startTime.split(" ");
        String[] endTimeArray = endTime.split(" ");
        if(startTimeArray.length ==2 && endTimeArray.length == 2){
            totalHour = DateUtil.getTwoHour(startTimeArray[1],endTimeArray[1]);
        }else{
            totalHour = DateUtil.getTwoHour(startTime,endTime);
        }
        String price = orderMap.get("price").toString();
        String parkFee = orderMap.get("parkFee").toString();
        // A price holding commas keeps only the text before the first comma, so "5,8" becomes "5"
        // before it is parsed.
        if(price.contains(",")){
            price = price.split(",")[0];
        }
        //交易时间
        viewHolder.tvTradeTime.setText(orderMap.get("orderTime").toString());
        viewHolder.tvParkDate.setText("停车日期："+orderMap.get("parkDate").toString());
        // Both totalHour and price must parse as doubles or this throws NumberFormatException.
        // For example, a period of "2" at price "5" gives 10.0.
        double money = Double.parseDouble(totalHour)*Double.parseDouble(price);
        // 金额符号问题
        switch (Integer.parseInt(orderType)) {
            // The order type picks the sign, and every listed case shows money*2; a product of
            // 10.0 appears as "-20.0" for type 1 and "+20.0" for type 2. Types 4 and 5 set only
            // the text and leave visibility to the status switch below. Unlisted types such as 3
            // leave the amount text the recycled row already had. A non-integer orderType throws
            // NumberFormatException here.
            case 1: // 预定
                viewHolder.tvPayMoney.setText("-" +money*2);
                viewHolder.tvPayMoney.setVisibility(View.VISIBLE);
                break;
            case 2: // 转让收入
                viewHolder.tvPayMoney.setText("+" +money*2);
                viewHolder.tvPayMoney.setVisibility(View.VISIBLE);
                break;
            case 4: // 缴费
                viewHolder.tvPayMoney.setText("-" +money*2);
                break;
            case 5: // 罚款
                viewHolder.tvPayMoney.setText("-" +money*2);
                break;
            case 6: // 佣金
                viewHolder.tvPayMoney.setText("+" +money*2);
                viewHolder.tvPayMoney.setVisibility(View.VISIBLE);
                break;
            case 7: // 手续费
                viewHolder.tvPayMoney.setText("+" +money*2);
                viewHolder.tvPayMoney.setVisibility(View.VISIBLE);
                break;
        }

        String parkName = orderMap.get("parkName").toString();
        // Names longer than seven characters are cut to their first seven plus "...", so a
        // nine-character name shows as ten characters.
        if (parkName.length() > 7) {
            parkName = parkName.substring(0, 7) + "...";
        }
        // 改变订单状态及业务类型
        // 预定 、 出租（转让） 、 补缴
        if ("1".equals(dealType)) {
            // For deal type "1", the prefix comes from the order type: "4" gives the back-payment
            // label, "5" gives the fine label, and every other type gives the booking label.
            String orderParkName = "";
            if ("4".equals(orderType)) {
                orderParkName = "补缴" + parkName;
            } else if ("5".equals(orderType)){
                orderParkName = "罚款" + parkName;
            } else {
                orderParkName = "预订" + parkName ;
            }
            viewHolder.tvParkName.setText(orderParkName);
            // Each handled status sets the amount's visibility, the icon and the colours of all
            // four text views, so no styling leaks in from a recycled row. Statuses not listed
            // here, such as 4, 5 or 6, leave both the status text and the styling from the row's
            // previous use.
            switch (Integer.parseInt(orderStatus)) {
                case 0://待付款-0
                    viewHolder.tvPayMoney.setVisibility(View.VISIBLE);
                    viewHolder.ivDealType.setImageResource(R.drawable.bill_type_pay);
                    viewHolder.tvPayStatus.setTextColor(mContext.getResources().getColor(R.color.yi_red));
                    viewHolder.tvParkName.setTextColor(mContext.getResources().getColor(R.color.item_text_color));
                    viewHolder.tvParkDate.setTextColor(mContext.getResources().getColor(R.color.order_list_item_color));
                    viewHolder.tvTradeTime.setTextColor(mContext.getResources().getColor(R.color.order_list_item_color));
                    viewHolder.tvPayStatus.setText("待付款");
                    break;
                case 1: // 待确认-1
                    viewHolder.tvPayMoney.setVisibility(View.VISIBLE);
                    viewHolder.ivDealType.setImageResource(R.drawable.bill_type_pay);
                    viewHolder.tvParkName.setTextColor(mContext.getResources().getColor(R.color.item_text_color));
                    viewHolder.tvParkDate.setTextColor(mContext.getResources().getColor(R.color.order_list_item_color));
                    viewHolder.tvTradeTime.setTextColor(mContext.getResources().getColor(R.color.order_list_item_color));
                    viewHolder.tvPayStatus.setTextColor(mContext.getResources().getColor(R.color.yi_red));
                    viewHolder.tvPayStatus.setText("待确认");
                    break;

                case 2: // 交易成功-2
                    viewHolder.tvPayMoney.setVisibility(View.VISIBLE);
                    viewHolder.ivDealType.setImageResource(R.drawable.bill_type_pay);
                    viewHolder.tvParkName.setTextColor(mContext.getResources().getColor(R.color.item_text_color));
                    viewHolder.tvParkDate.setTextColor(mContext.getResources().getColor(R.color.order_list_item_color));
                    viewHolder.tvTradeTime.setTextColor(mContext.getResources().getColor(R.color.order_list_item_color));
                    viewHolder.tvPayStatus.setTextColor(mContext.getResources().getColor(R.color.font_addition));
                    viewHolder.tvPayStatus.setText("交易成功");
                    break;

                case 3: // 交易关闭-3
                    // A closed order hides the amount, switches to the closed icon and greys every
                    // text view with font_addition. This matches isEnabled, which disables status
                    // 3 rows.
                    viewHolder.tvPayMoney.setVisibility(View.GONE);
                    viewHolder.ivDealType.setImageResource(R.drawable.bill_type_pay_close);
                    viewHolder.tvPayStatus.setTextColor(mContext.getResources().getColor(R.color.font_addition));
                    viewHolder.tvParkName.setTextColor(mContext.getResources().getColor(R.color.font_addition));
                    viewHolder.tvParkDate.setTextColor(mContext.getResources().getColor(R.color.font_addition));
                    viewHolder.tvTradeTime.setTextColor(mContext.getResources().getColor(R.color.font_addition));
                    viewHolder.tvPayStatus.setText("交易关闭");
                    break;

                case 7: // 退款中-7
                    viewHolder.tvPayMoney.setVisibility(View.VISIBLE);
                    viewHolder.ivDealType.setImageResource(R.drawable.bill_type_pay);
                    viewHolder.tvPayStatus.setTextColor(mContext.getResources().getColor(R.color.yi_red));
                    viewHolder.tvParkName.setTextColor(mContext.getResources().getColor(R.color.item_text_color));
                    viewHolder.tvParkDate.setTextColor(mContext.getResources().getColor(R.color.order_list_item_color));
                    viewHolder.tvTradeTime.setTextColor(mContext.getResources().getColor(R.color.order_list_item_color));
                    viewHolder.tvPayStatus.setText("退款中");
                    break;

                case 8: // 已退款-8
                    viewHolder.tvPayMoney.setVisibility(View.VISIBLE);
                    viewHolder.ivDealType.setImageResource(R.drawable.bill_type_pay);
                    viewHolder.tvPayStatus.setTextColor(mContext.getResources().getColor(R.color.yi_red));
                    viewHolder.tvParkName.setTextColor(mContext.getResources().getColor(R.color.item_text_color));
                    viewHolder.tvParkDate.setTextColor(mContext.getResources().getColor(R.color.order_list_item_color));
                    viewHolder.tvTradeTime.setTextColor(mContext.getResources().getColor(R.color.order_list_item_color));
                    viewHolder.tvPayStatus.setText("已退款");
                    break;

                case 9: // 退款被拒绝-9
                    viewHolder.tvPayMoney.setVisibility(View.VISIBLE);
                    viewHolder.ivDealType.setImageResource(R.drawable.bill_type_pay);
                    viewHolder.tvPayStatus.setTextColor(mContext.getResources().getColor(R.color.yi_red));
                    viewHolder.tvParkName.setTextColor(mContext.getResources().getColor(R.color.item_text_color));

                    viewHolder.tvParkDate.setTextColor(mContext.getResources().getColor(R.color.order_list_item_color));
                    viewHolder.tvTradeTime.setTextColor(mContext.getResources().getColor(R.color.order_list_item_color));
                    viewHolder.tvPayStatus.setText("退款被拒绝");
                    break;
            }
        } else if ("2".equals(dealType)) {  //  出租
            // For deal type "2" the icon is set once, before the switch, because it does not vary
            // by status. This branch has no case for status 0, so such rows keep the previous
            // row's status text and colours.
            viewHolder.ivDealType.setImageResource(R.drawable.bill_type_income);
            String orderParkName = "出租" + parkName;
            viewHolder.tvParkName.setText(orderParkName);
            switch (Integer.parseInt(orderStatus)) {
                case 1: // 待确认-1
                    viewHolder.tvPayMoney.setVisibility(View.VISIBLE);
                    viewHolder.tvPayStatus.setTextColor(mContext.getResources().getColor(R.color.yi_red));
                    viewHolder.tvParkName.setTextColor(mContext.getResources().getColor(R.color.item_text_color));
                    viewHolder.tvParkDate.setTextColor(mContext.getResources().getColor(R.color.order_list_item_color));
                    viewHolder.tvTradeTime.setTextColor(mContext.getResources().getColor(R.color.order_list_item_color));
                    viewHolder.tvPayStatus.setText("待确认");
                    break;

                case 2: // 交易成功-2
                    viewHolder.tvPayMoney.setVisibility(View.VISIBLE);
                    viewHolder.tvPayStatus.setTextColor(mContext.getResources().getColor(R.color.font_addition));
                    viewHolder.tvParkName.setTextColor(mContext.getResources().getColor(R.color.item_text_color));
                    viewHolder.tvParkDate.setTextColor(mContext.getResources().getColor(R.color.order_list_item_color));
                    viewHolder.tvTradeTime.setTextColor(mContext.getResources().getColor(R.color.order_list_item_color));
                    viewHolder.tvPayStatus.setText("交易成功");
                    break;
                case 3: // 交易关闭-3
                    viewHolder.tvPayMoney.setVisibility(View.GONE);
                    viewHolder.tvPayStatus.setTextColor(mContext.getResources().getColor(R.color.font_addition));
                    viewHolder.tvParkName.setTextColor(mContext.getResources().getColor(R.color.font_addition));
                    viewHolder.tvParkDate.setTextColor(mContext.getResources().getColor(R.color.font_addition));
                    viewHolder.tvTradeTime.setTextColor(mContext.getResources().getColor(R.color.font_addition));
                    viewHolder.tvPayStatus.setText("交易关闭");
                    break;
                case 7: // 待退款-7
                    viewHolder.tvPayMoney.setVisibility(View.VISIBLE);
                    viewHolder.tvPayStatus.setTextColor(mContext.getResources().getColor(R.color.yi_red));
                    viewHolder.tvParkName.setTextColor(mContext.getResources().getColor(R.color.item_text_color));
                    viewHolder.tvParkDate.setTextColor(mContext.getResources().getColor(R.color.order_list_item_color));
                    viewHolder.tvTradeTime.setTextColor(mContext.getResources().getColor(R.color.order_list_item_color));
                    viewHolder.tvPayStatus.setText("待退款");
                    break;
                case 8: // 已退款-8
                    viewHolder.tvPayMoney.setVisibility(View.VISIBLE);
                    viewHolder.tvPayStatus.setTextColor(mContext.getResources().getColor(R.color.yi_red));
                    viewHolder.tvParkName.setTextColor(mContext.getResources().getColor(R.color.item_text_color));
                    viewHolder.tvParkDate.setTextColor(mContext.getResources().getColor(R.color.order_list_item_color));
                    viewHolder.tvTradeTime.setTextColor(mContext.getResources().getColor(R.color.order_list_item_color));
                    viewHolder.tvPayStatus.setText("已退款");
                    break;
                case 9: // 退款被拒绝-9
                    viewHolder.tvPayMoney.setVisibility(View.VISIBLE);
                    viewHolder.tvPayStatus.setTextColor(mContext.getResources().getColor(R.color.yi_red));
                    viewHolder.tvParkName.setTextColor(mContext.getResources().getColor(R.color.item_text_color));

                    viewHolder.tvParkDate.setTextColor(mContext.getResources().getColor(R.color.order_list_item_color));
                    viewHolder.tvTradeTime.setTextColor(mContext.getResources().getColor(R.color.order_list_item_color));
                    viewHolder.tvPayStatus.setText("退款被拒绝");
                    break;

            }
        }
        // Rows whose dealType is neither "1" nor "2" come back with the amount and trade time
        // filled in, but the name, icon and status are left from earlier use.
        return convertView;
    }


    @Override
    public boolean isEnabled(int position) {
        String orderStatus = orderList.get(position).get("orderStatus")
                .toString();
        // A status of 3 makes the row disabled, so the list view ignores taps on closed orders.
        // The status is parsed on every call and throws NumberFormatException if it is not an
        // integer.
        if (Integer.parseInt(orderStatus) == 3) {
            return false;
        }
        return true;
    }

    // 根据订单类型显示不同的金额提示
    private void setMoneyByOrderType(String money, String orderType,
                                     ViewHolder viewHolder) {
        // Uses the same sign-by-order-type mapping as the switch in getView, but prints the given
        // money string unchanged instead of doubling it; for example "15" with type 6 shows "+15".
        switch (Integer.parseInt(orderType)) {
            case 1: // 预定
                viewHolder.tvPayMoney.setText("-" + money);
                viewHolder.tvPayMoney.setVisibility(View.VISIBLE);
                break;
            case 2: // 转让收入
                viewHolder.tvPayMoney.setText("+" + money);
                viewHolder.tvPayMoney.setVisibility(View.VISIBLE);
                break;
            case 4: // 缴费
                viewHolder.tvPayMoney.setText("-" + money);
                break;
            case 5: // 罚款
                viewHolder.tvPayMoney.setText("-" + money);
                break;
            case 6: // 佣金
                viewHolder.tvPayMoney.setText("+" + money);
                viewHolder.tvPayMoney.setVisibility(View.VISIBLE);
                break;
            case 7: // 手续费
                viewHolder.tvPayMoney.setText("+" + money);
                viewHolder.tvPayMoney.setVisibility(View.VISIBLE);
                break;
        }
    }
}
