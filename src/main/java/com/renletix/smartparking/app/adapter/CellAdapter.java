/*
 * Binds a list of Cell objects to list rows, showing each cell's name cut to six characters, a
 * member count labelled as applied when status is "0" and as joined otherwise, a mark on the
 * single selected row, and a letter header above the first row of each key group. The header
 * choice ties getView to the two SectionIndexer methods: getSectionForPosition gives the row's
 * first key character, and getPositionForSection finds where that character's group begins.
 * setSelectPosition changes which row shows the mark on later getView calls.
 */
package com.renletix.smartparking.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.bo.Cell;

import java.util.List;

public class CellAdapter extends BaseAdapter implements SectionIndexer {

    private Context context = null;
    private List<Cell> cellList = null;
    /**
     * -1 means no row is selected, because getView compares it with real positions, which start at
     * 0.
     */
    private int selectedPosition = -1;// 选中的位置

    public CellAdapter(Context context, List<Cell> cellList) {
        this.context = context;
        this.cellList = cellList;
    }

    @Override
    public int getCount() {
        // The list must not be null, since size() is called on it directly.
        return this.cellList.size();
    }

    @Override
    public Object getItem(int position) {
        return cellList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows are recycled, so the holder built on first inflation is stored as the view's tag
        // and read back later, which avoids repeating the findViewById lookups.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.cell_item, null);
            viewHolder.cellName = (TextView) view.findViewById(R.id.tv_cell_item_name);
            viewHolder.cellOther = (TextView) view.findViewById(R.id.tv_cell_item_other);
            viewHolder.sortKey = (TextView) view.findViewById(R.id.sort_key);
            viewHolder.ivSelected = (ImageView) view.findViewById(R.id.iv_cell_item_selected);
            viewHolder.headLine = view.findViewById(R.id.separate_head);
            viewHolder.itemLine = view.findViewById(R.id.separate_item);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Cell cell = cellList.get(position);

        if ("0".equals(cell.getStatus())) {
            viewHolder.cellOther.setText(cell.getNum() + "人申请");
        } else {
            viewHolder.cellOther.setText(cell.getNum() + "人加入");
        }
        // Both branches set visibility because a recycled row may still show the mark from the row
        // it displayed before.
        if (selectedPosition == position) {
            viewHolder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivSelected.setVisibility(View.GONE);
        }
        // 小区名称做截取
        if (cell.getName().length() > 6) {
            // For example, an eight-character name shows only its first six characters, while
            // names of six or fewer are shown whole.
            viewHolder.cellName.setText(cell.getName().subSequence(0, 6));
        } else {
            viewHolder.cellName.setText(cell.getName());
        }
        // 返回对应的首字母的Ascii码
        int section = getSectionForPosition(position);
        // A row gets the header only when it is the first index whose key starts with its section
        // character. With keys "Apple", "Avenue", "Bay", position 2 has section 'B', the search
        // returns 2 and the header shows; position 1 has section 'A', the search returns 0, and
        // the header is hidden.
        if (position == getPositionForSection(section)) {
            viewHolder.sortKey.setVisibility(View.VISIBLE);
            viewHolder.headLine.setVisibility(View.VISIBLE);
            viewHolder.sortKey.setText(cell.getKey());
        } else {
            viewHolder.headLine.setVisibility(View.GONE);
            viewHolder.sortKey.setVisibility(View.GONE);
        }
        return view;
    }

    static class ViewHolder {
        TextView cellName;
        TextView cellOther;
        TextView sortKey;
        ImageView ivSelected;
        View headLine;
        View itemLine;
    }

    public Object[] getSections() {
        return null;
    }

    /**
     * 根据用户选择的key值显示并移动list列表
     */
    public int getPositionForSection(int section) {
        // A linear scan from the start, so the first matching index is returned, and -1 comes back
        // when no key's uppercased first character equals section. Each key must be non-empty, or
        // charAt(0) throws.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = cellList.get(i).getKey();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the key's first character unchanged as its char code; for example, 'B' gives 66.
        return cellList.get(position).getKey().charAt(0);
    }

    public void setSelectPosition(int selectPosition) {
        this.selectedPosition = selectPosition;
    }

}
