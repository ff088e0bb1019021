/*
 * Shows a list of plain strings, one per dialog_item row, and reuses recycled row views through a
 * ViewHolder kept in the view tag. setData swaps in the caller's list and redraws, and getView
 * puts the string at each position into the row's text view.
 */
package com.alvobex.three.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvobex.three.R;

import java.util.ArrayList;
import java.util.List;

public class SelectAdapter extends BaseAdapter {

    List<String> data= new ArrayList<>();

    private LayoutInflater inflater;           //视图容器
    private boolean shape;
    private int selectedPosition = -1;     //选种的位置


    private Context context;

    public SelectAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);                   //创建视图容器
    }

    //加载listView数据
    public void setData(List<String> data){
        // The list reference is kept as given; a null list makes getCount return 0.
        this.data = data;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        if (data!=null){
            return data.size();
        }
        return 0;
    }


    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    public class ViewHolder {
        public TextView item;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // 自定义视图
        ViewHolder listItemView ;
        // Only a fresh row is inflated and searched for text1; a recycled row returns its holder
        // from the tag.
        if (convertView == null) {
            listItemView = new ViewHolder();

            convertView = inflater.inflate(R.layout.dialog_item, null);

            listItemView.item = convertView.findViewById(R.id.text1);

            convertView.setTag(listItemView);

        }else {
            listItemView = (ViewHolder)convertView.getTag();
        }


        listItemView.item.setText(data.get(position));
        return convertView;
    }

}
