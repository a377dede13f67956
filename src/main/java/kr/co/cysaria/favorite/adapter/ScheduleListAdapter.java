/*
 * Renders schedule groups as list rows showing the name, days, a formatted start-to-end time, a
 * check icon, up to seven app icons and an on/off/active state. Taps are not acted on here. The
 * switch sends a Message with what 2008, and the delete area and the row body both send 2009, each
 * with arg1 set to the row position, to the Handler given at construction. The handler's owner
 * decides what those codes do. setSelectedScheduleIdx sets the scheduleIdx that rows compare
 * against to show the active state.
 */
package kr.co.cysaria.favorite.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.c.GroupInfo;
import kr.co.cysaria.favorite.util.BitmapUtil;
import kr.co.cysaria.favorite.util.CommonUtil;

public class ScheduleListAdapter extends BaseAdapter {
    private ArrayList<GroupInfo> items = new ArrayList<GroupInfo>();
    private Context context;
    private LayoutInflater inflater;
    private Handler handler;
    /**
     * Holds a value compared against GroupInfo.scheduleIdx, not a list position. With the default
     * 0, a group whose scheduleIdx is 0 shows as active until this is set.
     */
    private int selectedScheduleIdx = 0;

    /**
     * Keeps the caller's list and handler. Rows read items on every bind, so list changes appear
     * after a rebind.
     */
    public ScheduleListAdapter(Context ctx, ArrayList<GroupInfo> _items, Handler handler) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(context);
        this.items = _items;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GroupInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;
        // Child views are looked up once per inflated view and stored in a ListViewHolder tag for
        // reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.schedule_list_item, parent, false);

            holder = new ListViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.appIcon1 = (ImageView) convertView.findViewById(R.id.iv_app1);
            holder.appIcon2 = (ImageView) convertView.findViewById(R.id.iv_app2);
            holder.appIcon3 = (ImageView) convertView.findViewById(R.id.iv_app3);
            holder.appIcon4 = (ImageView) convertView.findViewById(R.id.iv_app4);
            holder.appIcon5 = (ImageView) convertView.findViewById(R.id.iv_app5);
            holder.appIcon6 = (ImageView) convertView.findViewById(R.id.iv_app6);
            holder.appIcon7 = (ImageView) convertView.findViewById(R.id.iv_app7);
            holder.daysView = (TextView) convertView.findViewById(R.id.tv_days);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.stateView = (TextView) convertView.findViewById(R.id.tv_state);
            holder.switchLayout = (RelativeLayout) convertView.findViewById(R.id.rl_switch);
            holder.switchIcon = (ImageView) convertView.findViewById(R.id.iv_switch);
            holder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.rl_del);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_del);
            holder.touchLayout = (LinearLayout) convertView.findViewById(R.id.ll_touch);

            LinearLayout rootLayout = (LinearLayout) convertView.findViewById(R.id.ll_root);
            convertView.setTag(holder);
        }
        else {
            holder = (ListViewHolder) convertView.getTag();
        }
        holder.nameView.setText(items.get(position).name);
        holder.daysView.setText(items.get(position).days);

        try {
            int sHour = 0;
            int sMinute = 0;
            // Times are read as hour and minute text split on ':'. Example: "9:30" to "18:05"
            // gives formatTime(9, 30) and formatTime(18, 5) joined by " ~ ".
            String[] startTimes = items.get(position).startTime.split("[:]");
            // A value without exactly two parts, such as "930", leaves both fields at 0, so it is
            // shown as the formatted 0:00.
            if (startTimes.length == 2) {
                sHour = Integer.parseInt(startTimes[0]);
                sMinute = Integer.parseInt(startTimes[1]);
            }
            int eHour = 0;
            int eMinute = 0;
            String[] endTimes = items.get(position).endTime.split("[:]");
            if (endTimes.length == 2) {
                eHour = Integer.parseInt(endTimes[0]);
                eMinute = Integer.parseInt(endTimes[1]);
            }
            holder.timeView.setText(CommonUtil.formatTime(this.context, sHour, sMinute) + " ~ " + CommonUtil.formatTime(this.context, eHour, eMinute));
        }
        catch (Exception e) {
            // A part that is not a number, like "9:3a", makes parseInt throw, and the raw start
            // and end strings are shown instead, joined the same way.
            holder.timeView.setText(items.get(position).startTime + " ~ " + items.get(position).endTime);
        }

        // The delete-area icon shows the item's checked flag and is redrawn on every bind.
        if (items.get(position).checked)
            holder.deleteIcon.setImageResource(R.drawable.check_on);
        else
            holder.deleteIcon.setImageResource(R.drawable.check_off);

        // Icons are cleared and set to GONE first so a recycled row shows only its own apps and
        // unused slots take no space.
        holder.appIcon1.setImageResource(0);
        holder.appIcon2.setImageResource(0);
        holder.appIcon3.setImageResource(0);
        holder.appIcon4.setImageResource(0);
        holder.appIcon5.setImageResource(0);
        holder.appIcon6.setImageResource(0);
        holder.appIcon7.setImageResource(0);
        try {
            holder.appIcon1.setImageDrawable(null);
            holder.appIcon2.setImageDrawable(null);
            holder.appIcon3.setImageDrawable(null);
            holder.appIcon4.setImageDrawable(null);
            holder.appIcon5.setImageDrawable(null);
            holder.appIcon6.setImageDrawable(null);
            holder.appIcon7.setImageDrawable(null);
        }
        catch (Exception e) {

        }

        holder.appIcon1.setVisibility(View.GONE);
        holder.appIcon2.setVisibility(View.GONE);
        holder.appIcon3.setVisibility(View.GONE);
        holder.appIcon4.setVisibility(View.GONE);
        holder.appIcon5.setVisibility(View.GONE);
        holder.appIcon6.setVisibility(View.GONE);
        holder.appIcon7.setVisibility(View.GONE);

        int no = 0;
        // Only the first seven apps are drawn. For three apps, icons 1 to 3 become visible and 4
        // to 7 stay GONE.
        for (int i = 0; i < items.get(position).apps.size(); i++) {
            if (no == 0) {
                holder.appIcon1.setVisibility(View.VISIBLE);
                holder.appIcon1.setImageBitmap(BitmapUtil.toBitmap(items.get(position).apps.get(i).icon));
            }
            else if (no == 1) {
                holder.appIcon2.setVisibility(View.VISIBLE);
                holder.appIcon2.setImageBitmap(BitmapUtil.toBitmap(items.get(position).apps.get(i).icon));
            }
            else if (no == 2) {
                holder.appIcon3.setVisibility(View.VISIBLE);
                holder.appIcon3.setImageBitmap(BitmapUtil.toBitmap(items.get(position).apps.get(i).icon));
            }
            else if (no == 3) {
                holder.appIcon4.setVisibility(View.VISIBLE);
                holder.appIcon4.setImageBitmap(BitmapUtil.toBitmap(items.get(position).apps.get(i).icon));
            }
            else if (no == 4) {
                holder.appIcon5.setVisibility(View.VISIBLE);
                holder.appIcon5.setImageBitmap(BitmapUtil.toBitmap(items.get(position).apps.get(i).icon));
            }
            else if (no == 5) {
                holder.appIcon6.setVisibility(View.VISIBLE);
                holder.appIcon6.setImageBitmap(BitmapUtil.toBitmap(items.get(position).apps.get(i).icon));
            }
            else if (no == 6) {
                holder.appIcon7.setVisibility(View.VISIBLE);
                holder.appIcon7.setImageBitmap(BitmapUtil.toBitmap(items.get(position).apps.get(i).icon));
            }
            no++;
        }

        // Order matters here: a scheduleIdx match marks the row as active (blue) even if useYn
        // (label) is off. Otherwise "Y" shows on (black) and anything else shows off (red).
        if (selectedScheduleIdx == items.get(position).scheduleIdx) {
            holder.switchIcon.setImageResource(R.drawable.push_on);
            holder.stateView.setText(" " + context.getString(R.string.active));
            holder.stateView.setTextColor(Color.parseColor("#0054FF"));
        }
        else if (CommonUtil.nullToEmpty(items.get(position).label).equals("Y")) {
            holder.switchIcon.setImageResource(R.drawable.push_on);
            holder.stateView.setText(" " + context.getString(R.string.on));
            holder.stateView.setTextColor(Color.parseColor("#000000"));
        }
        else {
            holder.switchIcon.setImageResource(R.drawable.push_off);
            holder.stateView.setText(" " + context.getString(R.string.off));
            holder.stateView.setTextColor(Color.parseColor("#FF0000"));
        }

        // Listeners are set again on each bind so a recycled view reports the position it now
        // shows, not the one it was created for.
        holder.switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // arg1 carries the list position, not scheduleIdx, so the receiver must index the
                // same list to find the group.
                Message msg = handler.obtainMessage();
                msg.what = 2008;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        });

        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = handler.obtainMessage();
                msg.what = 2009;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        });

        // The row body sends the same 2009 code and position as the delete area, so both reach the
        // handler identically.
        holder.touchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = handler.obtainMessage();
                msg.what = 2009;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        });

        return convertView;
    }

    /**
     * Rows already on screen keep their old state until they are bound again. A value that matches
     * no group's scheduleIdx marks no row as active.
     */
    public void setSelectedScheduleIdx(int scheduleIdx) {
        selectedScheduleIdx = scheduleIdx;
    }

    /**
     * Caches one row's child views, including the three click targets, so binding does no view
     * lookups.
     */
    class ListViewHolder {
        TextView nameView;
        ImageView appIcon1;
        ImageView appIcon2;
        ImageView appIcon3;
        ImageView appIcon4;
        ImageView appIcon5;
        ImageView appIcon6;
        ImageView appIcon7;
        TextView daysView;
        TextView timeView;
        TextView stateView;
        RelativeLayout switchLayout;
        ImageView switchIcon;
        RelativeLayout deleteLayout;
        ImageView deleteIcon;
        LinearLayout touchLayout;
    }
}
