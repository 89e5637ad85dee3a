/*
 * Shows coupon records, each a map, as rows styled by whether the coupon can be used against the
 * amount due given to the constructor. That amount is compared with each coupon's spending
 * threshold. Below it, the row is greyed out with the coupon's message; otherwise the status
 * decides between unused (active colours and symbol), used, or expired. isEnabled applies the same
 * rules to decide which rows accept clicks, so only an unused coupon whose threshold the amount
 * reaches can be picked, and a blank amount disables every row.
 */
package com.renletix.smartparking.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renletix.smartparking.app.R;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CouponsAdapter extends BaseAdapter {

    /**
     * Kept for inflating rows and for reading colour resources in getView.
     */
    Context mContext = null;
    List<Map<String, Object>> couponsList = null;
    /**
     * The amount due as text. Blank means no amount, which makes getView skip the threshold check
     * and makes isEnabled disable all rows. When not blank, it must parse as a double.
     */
    String shouldPayMoney = "";

    public CouponsAdapter(Context context, List<Map<String, Object>> couponsList, String shouldPayMoney) {
        this.mContext = context;
        this.couponsList = couponsList;
        this.shouldPayMoney = shouldPayMoney;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return couponsList == null ? 0 : couponsList.size();
    }

    @Override
    public Object getItem(int position) {
        return couponsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The nine child views are looked up once per inflated row and stored in its tag, so
        // recycled rows reuse them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.coupons_item, null);
            viewHolder.tvDiscountMoney = (TextView) convertView.findViewById(R.id.tv_discount_money);
            viewHolder.tvDiscountCondition = (TextView) convertView.findViewById(R.id.tv_discount_condition);
            viewHolder.tvVouchers = (TextView) convertView.findViewById(R.id.tv_vouchers);
            viewHolder.tvCouponsStatus = (TextView) convertView.findViewById(R.id.tv_coupons_status);
            viewHolder.tvCouponsEnd = (TextView) convertView.findViewById(R.id.tv_coupons_end);
            viewHolder.llCoupons = (LinearLayout) convertView.findViewById(R.id.ll_coupons);

            viewHolder.tvCouponsSymbol = (TextView) convertView.findViewById(R.id.tv_coupons_symbol);
            viewHolder.tvCouponsMessage = (TextView) convertView.findViewById(R.id.tv_coupons_message);
            viewHolder.ivCouponsSymbol = (ImageView) convertView.findViewById(R.id.iv_coupons_symbol);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> map = couponsList.get(position);

        // The amount is shown twice, as the large figure and inside the voucher label; for
        // example, money 5 gives "5" and "5元代金券".
        if (map.containsKey("money")) {
            String money = map.get("money").toString();
            viewHolder.tvDiscountMoney.setText(money);
            viewHolder.tvVouchers.setText(money + "元代金券");
        }
        // Threshold styling and status only run when both limitMoney and msg are present; a map
        // missing either gets only its amount and end date filled in.
        if (map.containsKey("limitMoney") && map.containsKey("msg")) {
            String limitMoney = map.get("limitMoney").toString();
            String msg = map.get("msg").toString();
            // The label says the coupon is usable once spending reaches limitMoney; for example,
            // 50 gives "满50元可用".
            viewHolder.tvDiscountCondition.setText("满" + limitMoney + "元可用");
            if (StringUtils.isNotBlank(shouldPayMoney)) {
                // Both strings are parsed as doubles, so a value that is not a number throws
                // NumberFormatException out of getView. For example, amount "30" against limit
                // "50" takes this branch and greys the row, while "60" against "50" falls through
                // to the status check.
                if (Double.parseDouble(shouldPayMoney) < Double.parseDouble(limitMoney)) {
                    // Below the threshold every text turns hint_color and the message is shown
                    // whatever the status, so even an unused coupon appears unusable here.
                    viewHolder.llCoupons.setBackgroundResource(R.drawable.bg_unenable_coupon);
                    viewHolder.tvCouponsEnd.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                    viewHolder.tvDiscountMoney.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                    viewHolder.tvDiscountCondition.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                    viewHolder.tvVouchers.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                    viewHolder.tvCouponsStatus.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                    viewHolder.tvCouponsSymbol.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                    viewHolder.tvCouponsMessage.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                    viewHolder.tvCouponsMessage.setText(msg);
                } else {
                    if (map.containsKey("status")) {
                        String status = map.get("status").toString();
                        // Status "0" means unused: enabled background, the separate coupon colour
                        // for each text, the symbol image, and the message.
                        if ("0".equals(status)) {
                            viewHolder.tvCouponsStatus.setText("未使用");
                            viewHolder.llCoupons.setBackgroundResource(R.drawable.bg_enable_coupon);
                            viewHolder.tvCouponsEnd
                                    .setTextColor(mContext.getResources().getColor(R.color.coupon_message));
                            viewHolder.tvDiscountMoney.setTextColor(mContext.getResources().getColor(
                                    R.color.coupon_discount_money));
                            viewHolder.tvDiscountCondition.setTextColor(mContext.getResources().getColor(
                                    R.color.coupon_discount_condition));
                            viewHolder.tvVouchers.setTextColor(mContext.getResources()
                                    .getColor(R.color.coupon_vouchers));
                            viewHolder.tvCouponsStatus.setTextColor(mContext.getResources().getColor(
                                    R.color.coupon_coupons_status));
                            viewHolder.tvCouponsSymbol.setTextColor(mContext.getResources().getColor(
                                    R.color.coupon_discount_money));
                            viewHolder.tvCouponsMessage.setTextColor(mContext.getResources().getColor(
                                    R.color.coupon_message));
                            viewHolder.ivCouponsSymbol.setBackgroundResource(R.drawable.used_coupon_symbol);
                            viewHolder.tvCouponsMessage.setText(msg);
                        }
                        else if ("1".equals(status)) {
                            // Status "1" means used: the row is greyed like the below-threshold
                            // case and labelled "已使用", but the message text is not set here.
                            viewHolder.llCoupons.setBackgroundResource(R.drawable.bg_unenable_coupon);
                            viewHolder.tvCouponsEnd.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                            viewHolder.tvDiscountMoney.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                            viewHolder.tvDiscountCondition.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                            viewHolder.tvVouchers.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                            viewHolder.tvCouponsStatus.setText("已使用");
                            viewHolder.tvCouponsStatus.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                            viewHolder.tvCouponsSymbol.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                            viewHolder.tvCouponsMessage.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                        } else {
                            // Any other status value, including an unexpected one, is styled as
                            // expired and greyed.
                            viewHolder.llCoupons.setBackgroundResource(R.drawable.bg_unenable_coupon);
                            viewHolder.tvCouponsEnd.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                            viewHolder.tvDiscountMoney.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                            viewHolder.tvDiscountCondition.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                            viewHolder.tvVouchers.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                            viewHolder.tvCouponsStatus.setText("已过期");
                            viewHolder.tvCouponsStatus.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                            viewHolder.tvCouponsSymbol.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                            viewHolder.tvCouponsMessage.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                        }
                    }
                }
            } else {
                // With no amount due, the same three status cases run without the threshold check.
                // Rows still show unused, used, or expired styling even though isEnabled disables
                // them all.
                if (map.containsKey("status")) {
                    String status = map.get("status").toString();
                    if ("0".equals(status)) {
                        viewHolder.tvCouponsStatus.setText("未使用");
                        viewHolder.llCoupons.setBackgroundResource(R.drawable.bg_enable_coupon);
                        viewHolder.tvCouponsEnd.setTextColor(mContext.getResources().getColor(R.color.coupon_message));
                        viewHolder.tvDiscountMoney.setTextColor(mContext.getResources().getColor(
                                R.color.coupon_discount_money));
                        viewHolder.tvDiscountCondition.setTextColor(mContext.getResources().getColor(
                                R.color.coupon_discount_condition));
                        viewHolder.tvVouchers.setTextColor(mContext.getResources().getColor(R.color.coupon_vouchers));
                        viewHolder.tvCouponsStatus.setTextColor(mContext.getResources().getColor(
                                R.color.coupon_coupons_status));
                        viewHolder.tvCouponsSymbol.setTextColor(mContext.getResources().getColor(
                                R.color.coupon_discount_money));
                        viewHolder.tvCouponsMessage.setTextColor(mContext.getResources().getColor(
                                R.color.coupon_message));
                        viewHolder.ivCouponsSymbol.setBackgroundResource(R.drawable.used_coupon_symbol);
                        viewHolder.tvCouponsMessage.setText(msg);
                    }
                    else if ("1".equals(status)) {
                        viewHolder.llCoupons.setBackgroundResource(R.drawable.bg_unenable_coupon);
                        viewHolder.tvCouponsEnd.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                        viewHolder.tvDiscountMoney.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                        viewHolder.tvDiscountCondition.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                        viewHolder.tvVouchers.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                        viewHolder.tvCouponsStatus.setText("已使用");
                        viewHolder.tvCouponsStatus.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                        viewHolder.tvCouponsSymbol.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                        viewHolder.tvCouponsMessage.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                    } else {
                        viewHolder.llCoupons.setBackgroundResource(R.drawable.bg_unenable_coupon);
                        viewHolder.tvCouponsEnd.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                        viewHolder.tvDiscountMoney.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                        viewHolder.tvDiscountCondition.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                        viewHolder.tvVouchers.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                        viewHolder.tvCouponsStatus.setText("已过期");
                        viewHolder.tvCouponsStatus.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                        viewHolder.tvCouponsSymbol.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                        viewHolder.tvCouponsMessage.setTextColor(mContext.getResources().getColor(R.color.hint_color));
                    }
                }
            }

        }
        // The end date follows "有效期至：" whenever it is present, independent of the status branches
        // above.
        if (map.containsKey("endTime")) {
            String endTime = map.get("endTime").toString();
            viewHolder.tvCouponsEnd.setText("有效期至：" + endTime);
        }

        return convertView;
    }

    private void setColorByStatus() {

    }

    /**
     * Every map must contain status and limitMoney, because toString is called on both before any
     * check. Returns true only when the amount is not blank, is at least the threshold, and status
     * is "0". For example, amount "60", limit "50" and status "0" give true, while status "1"
     * gives false.
     */
    @Override
    public boolean isEnabled(int position) {
        String status = couponsList.get(position).get("status").toString();
        String limitMoney = couponsList.get(position).get("limitMoney").toString();
        if (StringUtils.isNotBlank(shouldPayMoney)) {
            if(Double.parseDouble(shouldPayMoney) < Double.parseDouble(limitMoney)){
                // Below the threshold the row is disabled regardless of status, matching the
                // greyed style in getView.
                return false;
            }else{
                return "0".equals(status);
            }
        } else {
            // With no amount due, no coupon is selectable.
            return false;
        }
    }

    /**
     * Cached in each row's tag; each field matches an id looked up in getView.
     */
    static class ViewHolder {
        TextView tvDiscountMoney;
        TextView tvDiscountCondition;
        TextView tvVouchers;
        TextView tvCouponsStatus;
        TextView tvCouponsEnd;
        LinearLayout llCoupons;
        TextView tvCouponsSymbol;
        TextView tvCouponsMessage;
        ImageView ivCouponsSymbol;
    }

}
