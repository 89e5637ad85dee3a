/*
 * Supplies rows for a list of maps by inflating the order list item layout and caching its six
 * child views in a ViewHolder kept in the row's tag. getCount treats a null list as empty, and
 * getItem returns the map at the given position, so the list must not be null once rows are
 * requested.
 */
package com.renletix.smartparking.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renletix.smartparking.app.R;

import java.util.List;
import java.util.Map;

public class IncomeAdapter extends BaseAdapter {

    private List<Map<String, Object>> incomeList = null;
    private Context mContext = null;

    public IncomeAdapter(Context context, List<Map<String, Object>> incomeList) {
        this.incomeList = incomeList;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView and getItem are never called for it.
        return incomeList == null ? 0 : incomeList.size();
    }

    @Override
    public Object getItem(int position) {
        return incomeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated only when there is no view to recycle. A recycled row already
        // carries its holder in its tag, so the six lookups run once per inflated view rather than
        // once per display.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_order_list_item, null);
            viewHolder.tvPayStatus = (TextView) convertView.findViewById(R.id.tv_pay_status);
            viewHolder.tvTradeTime = (TextView) convertView.findViewById(R.id.tv_trade_time);
            viewHolder.tvPayMoney = (TextView) convertView.findViewById(R.id.tv_order_money);
            viewHolder.tvParkName = (TextView) convertView.findViewById(R.id.tv_order_park_name);
            viewHolder.ivDealType = (ImageView) convertView.findViewById(R.id.iv_deal_type);
            viewHolder.tvParkDate = (TextView) convertView.findViewById(R.id.tv_park_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    /**
     * Holds the row's five text fields and the deal-type image; getView stores it as the row's tag
     * and reads it back for recycled rows.
     */
    static class ViewHolder {
        TextView tvParkName;
        TextView tvParkDate;
        ImageView ivDealType;
        TextView tvPayStatus;
        TextView tvPayMoney;
        TextView tvTradeTime;
    }

}
