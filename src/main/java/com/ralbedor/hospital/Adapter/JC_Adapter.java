/*
 * Binds a list of YiZhu records to rows of the jc_item layout, showing each record's item name,
 * executing department and a colored status label. getView inflates a row only when no recycled
 * view is offered, keeps its text views in a ViewTag stored on the row, then refills them from the
 * record at that position.
 */
package com.ralbedor.hospital.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbedor.hospital.R;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.view.Bean.YiZhu;

import java.util.ArrayList;

public class JC_Adapter extends BaseAdapter {
    private ArrayList<YiZhu> mHisRecipeList = new ArrayList<YiZhu>();
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Keeps the caller's list itself, replacing the empty list from the field initializer, so
     * getCount and getItem read whatever that list holds at the time.
     */
    public JC_Adapter(Context mContext, ArrayList<YiZhu> list) {
        this.mHisRecipeList = list;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(this.mContext);
    }

    public int getCount() {

        return mHisRecipeList.size();
    }

    public Object getItem(int position) {

        return mHisRecipeList.get(position);
    }

    public long getItemId(int position) {

        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewTag tag = null;
        // A null convertView means no row is available for reuse, so one is inflated and its views
        // found once; later calls take the ViewTag back from the row instead of searching again.
        if (convertView == null) {
            tag = new ViewTag();

            // Inflated with a null parent, so layout parameters on the root of jc_item are not
            // resolved against a parent.
            convertView = mInflater.inflate(R.layout.jc_item,
                    null);
            tag.name = (TextView) convertView.findViewById(R.id.jc_item_name);
            tag.keshi = (TextView) convertView.findViewById(R.id.jc_item_deptname);
            tag.yn = (TextView) convertView.findViewById(R.id.jc_item_zhuangtai);
            tag.weizhi = (TextView) convertView.findViewById(R.id.jc_item_deptweizhi);

            convertView.setTag(tag);

        } else {
            tag = (ViewTag) convertView.getTag();
        }

        tag.name.setText(mHisRecipeList.get(position).getITEM_NAME());
        tag.keshi.setText(mHisRecipeList.get(position).getEXEC_DPNM());
        // Status codes map as follows: 0 and 1 give the same unchecked text in Choice_False, and 2
        // and 3 give checked-type texts in Choice_True. equals is called on the value, so STATUS
        // must not be null.
        String zhuangtai = mHisRecipeList.get(position).getSTATUS();
        if (zhuangtai.equals("0")){
            tag.yn.setText("未检查");
            tag.yn.setTextColor(PublicMethod.GetColor(mContext, R.color.Choice_False));
        }else if (zhuangtai.equals("1")){
            tag.yn.setText("未检查");
            tag.yn.setTextColor(PublicMethod.GetColor(mContext, R.color.Choice_False));
        }else if (zhuangtai.equals("2")){
            tag.yn.setText("已检查");
            tag.yn.setTextColor(PublicMethod.GetColor(mContext, R.color.Choice_True));
        }else if (zhuangtai.equals("3")){
            tag.yn.setText("作检查");
            tag.yn.setTextColor(PublicMethod.GetColor(mContext, R.color.Choice_True));
        }else {
            // A plain color, so a recycled row does not keep the color of the item it showed
            // before.
            tag.yn.setText("--");
            tag.yn.setTextColor(PublicMethod.GetColor(mContext, R.color.Text_Explain_Color));
        }

        return convertView;
    }

    class ViewTag {
        private TextView name;
        private TextView yn;
        private TextView weizhi;
        private TextView keshi;
    }
}
