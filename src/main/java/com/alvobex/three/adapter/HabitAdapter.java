/*
 * Lists saved habits, each row showing a name, a creation time and a mode label, with a delete
 * button and a load button. The caller supplies the list through setHabitList and can register a
 * delete callback and a select callback. Each button click reports the row's position to the
 * matching callback. getView builds a fresh row on every call and turns the stored mode code into
 * a localized label through modeLabel.
 */
package com.alvobex.three.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvobex.three.Bean.Habit;
import com.alvobex.three.R;

import java.util.ArrayList;
import java.util.List;

public class HabitAdapter extends BaseAdapter {
    /**
     * Mode codes matched against Habit.getMode() in modeLabel. They are strings, so a mode must be
     * stored as exactly these strings to get a label.
     */
    private static final String VIDEO = "2";
    private static final String TIMELAPSE = "3";
    private static final String STOPMOTION = "4";
    private static final String PANORAMA = "5";
    private static final String PHONE = "6";

    List<Habit> habitList= new ArrayList<>();

    private LayoutInflater inflater;           //视图容器
    private boolean shape;
    private int selectedPosition = -1;     //选种的位置


    private Context context;
    /**
     * Both callbacks are optional: getView checks each one for null at click time, so a click made
     * before registration is dropped.
     */
    private onDelListener onDelListener;
    private onSelectListener onSelectListener;

    public HabitAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);                   //创建视图容器
    }

    /**
     * Receives the adapter position of the row whose delete button was pressed; the adapter itself
     * removes nothing and does not redraw.
     */
    public interface onDelListener {
        void delHabit(int position);
    }

    public interface onSelectListener {
        void selectHabit(int position);
    }

    public void setOnDelListener(onDelListener onDelListener) {
        this.onDelListener = onDelListener;
    }

    public void setOnSelectListener(onSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    //加载listView数据
    public void setHabitList(List<Habit> habitList){
        // Keeps the caller's list reference rather than a copy and redraws at once; a null list
        // makes getCount return 0.
        this.habitList = habitList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        if (habitList!=null){
            return habitList.size();
        }
        return 0;
    }


    @Override
    public Object getItem(int position) {
        return habitList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    public class ViewHolder {
        public TextView name;
        public TextView mode;
        public TextView creatTime;
        public TextView delete;
        public TextView load;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // 自定义视图，每次都重新创建
        ViewHolder listItemView = new ViewHolder();

        // The recycled convertView passed in is ignored, so every call inflates a new habit_item
        // row; the holder saved in the tag is not read back anywhere in this adapter.
        convertView = inflater.inflate(R.layout.habit_item, null);

        listItemView.name = convertView.findViewById(R.id.name);
        listItemView.mode = convertView.findViewById(R.id.mode);
        listItemView.creatTime = convertView.findViewById(R.id.createTime);
        listItemView.delete = convertView.findViewById(R.id.delete);
        listItemView.load = convertView.findViewById(R.id.load);

        convertView.setTag(listItemView);



        listItemView.name.setText(habitList.get(position).getName());
        listItemView.creatTime.setText(habitList.get(position).getCreateTime());
        // The mode code is turned into a label here, e.g. mode "2" shows the video_ string.
        listItemView.mode.setText(modeLabel(habitList.get(position).getMode(),context));
        // The click handler captures the final position parameter, so it reports the index this
        // row was bound with in this getView call.
        listItemView.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDelListener!=null){
                    onDelListener.delHabit(position);
                }
            }
        });
        listItemView.load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectListener!=null){
                    onSelectListener.selectHabit(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Maps a mode code to its label. Codes with no case below, such as "6" (PHONE), give an empty
     * string. A null code throws NullPointerException, since a String switch calls hashCode.
     */
    public String modeLabel(String mode,Context context){
        String str ="";
        switch (mode){
            case VIDEO:
                str=context.getString(R.string.video_);
                break;
            case TIMELAPSE:
                str=context.getString(R.string.delay_time);
                break;
            case STOPMOTION:
                str=context.getString(R.string.motion);
                break;
            case PANORAMA:
                str=context.getString(R.string.camera_p);
                break;
        }
        return str;
    }

}
