package com.yo.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.database.Room;

import java.util.ArrayList;

/**
 * Spinner of the rooms, by name, followed by one last entry, "Manage Rooms", at position
 * rooms.size(); that entry has no Room (getItem returns null for it). The list is the caller's
 * own, so notifyDataSetChanged picks up rooms added or replaced in it.
 */
public class RoomSpinnerAdapter extends ArrayAdapter<Room> {

    private final ArrayList<Room> rooms;
    private final int resource;

    public RoomSpinnerAdapter(Context context, int resource, ArrayList<Room> rooms) {
        super(context, resource, rooms);
        this.rooms = rooms;
        this.resource = resource;
    }

    @Override
    public int getCount() {
        return rooms.size() + 1;
    }

    @Override
    public Room getItem(int position) {
        return position < rooms.size() ? rooms.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent);
    }

    private View bindRow(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.name);
        if (position < rooms.size()) {
            name.setText(rooms.get(position).getRoomName());
        } else {
            name.setText(R.string.Manage_Rooms);
        }
        return convertView;
    }
}
