/*
 * Lists named points with their X and Y values and a delete icon on each row. setPointBeanList
 * swaps in the caller's list, logs its size and redraws, and getView rebuilds every row from the
 * bean at that position. A delete click maps the point's letter name to a number through
 * getPositonByName. It passes that number, along with the row position, to the registered delete
 * callback.
 */
package com.alvobex.three.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvobex.three.Bean.PointBean;
import com.alvobex.three.R;

import java.util.ArrayList;
import java.util.List;

public class PointAdapter extends BaseAdapter {

    List<PointBean> pointBeanList= new ArrayList<>();

    private LayoutInflater inflater;           //视图容器
    private boolean shape;
    private int selectedPosition = -1;     //选种的位置


    private Context context;
    private onDelListener onDelListener;

    public PointAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);                   //创建视图容器
    }

    public interface onDelListener {
        /**
         * index is the number from getPositonByName (1 for "A" through 8 for "H", 0 otherwise);
         * position is the row index in the adapter.
         */
        void delNote(int index,int position);
    }

    public void setOnDelListener(onDelListener onDelListener) {
        this.onDelListener = onDelListener;
    }

    //加载listView数据
    public void setPointBeanList(List<PointBean> pointBeanList){
        this.pointBeanList = pointBeanList;
        // Logs the new list size at verbose level under the tag pointBeanList before the redraw.
        Log.v("pointBeanList",pointBeanList.size()+"");
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        if (pointBeanList!=null){
            return pointBeanList.size();
        }
        return 0;
    }


    @Override
    public Object getItem(int position) {
        return pointBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    public class ViewHolder {
        public TextView point;
        public TextView xText;
        public TextView yText;
        public TextView zText;
        public ImageView delete;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // 自定义视图，每次都重新创建
        ViewHolder listItemView = new ViewHolder();

        convertView = inflater.inflate(R.layout.point_item, null);

        listItemView.point = convertView.findViewById(R.id.positionName);
        listItemView.xText = convertView.findViewById(R.id.pointX);
        listItemView.yText = convertView.findViewById(R.id.pointY);
        listItemView.zText = convertView.findViewById(R.id.pointZ);
        listItemView.delete = convertView.findViewById(R.id.delete);

        convertView.setTag(listItemView);

        listItemView.point.setText(pointBeanList.get(position).getPointName());
        // Appending "" turns each coordinate into a String before it is passed to setText.
        listItemView.xText.setText(pointBeanList.get(position).getX()+"");
        listItemView.yText.setText(pointBeanList.get(position).getY()+"");
        listItemView.zText.setText(pointBeanList.get(position).getZ()+"");
        // Z is filled in but its view is then hidden, so rows show only X and Y.
        listItemView.zText.setVisibility(View.GONE);

        listItemView.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is called without a null check, so setOnDelListener must be called
                // before any delete icon is tapped.
                onDelListener.delNote(getPositonByName(pointBeanList.get(position).getPointName()),position);
            }
        });

        return convertView;
    }

    /**
     * Maps the single-letter names "A" to "H" onto 1 to 8, e.g. "C" gives 3. Any other name leaves
     * 0, and a null name throws NullPointerException from the String switch.
     */
    private int getPositonByName(String name){
        int pos=0;
        switch (name){
            case "A":
                pos=1;
                break;
            case "B":
                pos=2;
                break;
            case "C":
                pos=3;
                break;
            case "D":
                pos=4;
                break;
            case "E":
                pos=5;
                break;
            case "F":
                pos=6;
                break;
            case "G":
                pos=7;
                break;
            case "H":
                pos=8;
                break;
        }
        return pos;
    }

}
