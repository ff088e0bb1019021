/*
 * Supplies rows for a list of Bluetooth devices, showing each device's name and hardware address.
 * setDeviceList hands over the list and triggers a redraw, and getCount, getItem and getView then
 * read that same list by position. Rows are reused through a ViewHolder kept in each row view's
 * tag, so the text views are looked up only once per inflated row.
 */
package com.alvobex.three.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvobex.three.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {

    /**
     * setDeviceList replaces this with the caller's own list reference, not a copy, so this
     * adapter reads the caller's list directly.
     */
    List<BluetoothDevice> deviceList = new ArrayList<>();

    private LayoutInflater inflater;           //视图容器
    private boolean shape;
    private int selectedPosition = -1;     //选种的位置


    private Context context;

    public DeviceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);                   //创建视图容器
    }

    //加载listView数据
    public void setDeviceList(List<BluetoothDevice> deviceList) {
        this.deviceList = deviceList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (deviceList != null) {
            return deviceList.size();
        }
        return 0;
    }


    @Override
    public Object getItem(int position) {
        return deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // 自定义视图
        ViewHolder listItemView;
        // A null convertView means there is no row to reuse, so one is inflated, its three text
        // views are found and the holder is stored in the tag. A recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            listItemView = new ViewHolder();

            convertView = inflater.inflate(R.layout.device_item, null);

            listItemView.deviceName = convertView.findViewById(R.id.deviceName);
            listItemView.macAddress = convertView.findViewById(R.id.macAddress);
            listItemView.connect = convertView.findViewById(R.id.connect);

            convertView.setTag(listItemView);

        } else {
            listItemView = (ViewHolder) convertView.getTag();
        }

        listItemView.deviceName.setText(deviceList.get(position).getName());
        listItemView.macAddress.setText(deviceList.get(position).getAddress());


        return convertView;
    }


    public
    class ViewHolder {
        public TextView deviceName;
        public TextView macAddress;
        public TextView connect;

    }

}
