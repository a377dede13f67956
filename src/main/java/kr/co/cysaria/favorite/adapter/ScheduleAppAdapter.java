/*
 * Binds a list of GroupInfo groups to rows that show the group name, a default-group marker when
 * isSelected is true, and up to seven app icons decoded with BitmapUtil.toBitmap. Row views are
 * recycled through AppViewHolder, so every bind clears all seven icons before filling them.
 */
package kr.co.cysaria.favorite.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.c.GroupInfo;
import kr.co.cysaria.favorite.util.BitmapUtil;

public class ScheduleAppAdapter extends BaseAdapter {
    private ArrayList<GroupInfo> items = new ArrayList<GroupInfo>();
    private Context context;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list itself, not a copy, so changes the caller makes show up once the
     * list view rebinds.
     */
    public ScheduleAppAdapter(Context ctx, ArrayList<GroupInfo> _items, Handler handler) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(context);
        this.items = _items;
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
        // IDs are positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppViewHolder holder;
        // A view is inflated and its child views looked up only once. Recycled views reuse the
        // holder stored as their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.schedule_app_item, parent, false);

            holder = new AppViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.appIcon1 = (ImageView) convertView.findViewById(R.id.iv_app1);
            holder.appIcon2 = (ImageView) convertView.findViewById(R.id.iv_app2);
            holder.appIcon3 = (ImageView) convertView.findViewById(R.id.iv_app3);
            holder.appIcon4 = (ImageView) convertView.findViewById(R.id.iv_app4);
            holder.appIcon5 = (ImageView) convertView.findViewById(R.id.iv_app5);
            holder.appIcon6 = (ImageView) convertView.findViewById(R.id.iv_app6);
            holder.appIcon7 = (ImageView) convertView.findViewById(R.id.iv_app7);
            holder.selectedView = (TextView) convertView.findViewById(R.id.tv_selected);

            convertView.setTag(holder);
        }
        else {
            holder = (AppViewHolder) convertView.getTag();
        }

        // The marker text is the default_group string in parentheses. When isSelected is false the
        // marker is set to GONE, so it takes no space.
        if (items.get(position).isSelected) {
            holder.selectedView.setVisibility(View.VISIBLE);
            holder.selectedView.setText("(" + context.getString(R.string.default_group) + ")");
        }
        else
            holder.selectedView.setVisibility(View.GONE);

        holder.nameView.setText(items.get(position).name);

        // Clearing all seven icons matters with recycling. A row with two apps drawn into a view
        // that last showed five would otherwise keep icons three to five.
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

        // no always equals i, so the n-th app goes to icon n+1 and apps past the seventh are
        // skipped. Example: a group of nine apps shows apps 0 to 6 and leaves out 7 and 8.
        int no = 0;
        for (int i = 0; i < items.get(position).apps.size(); i++) {
            if (no == 0) {
                holder.appIcon1.setImageBitmap(BitmapUtil.toBitmap(items.get(position).apps.get(i).icon));
            }
            else if (no == 1) {
                holder.appIcon2.setImageBitmap(BitmapUtil.toBitmap(items.get(position).apps.get(i).icon));
            }
            else if (no == 2) {
                holder.appIcon3.setImageBitmap(BitmapUtil.toBitmap(items.get(position).apps.get(i).icon));
            }
            else if (no == 3) {
                holder.appIcon4.setImageBitmap(BitmapUtil.toBitmap(items.get(position).apps.get(i).icon));
            }
            else if (no == 4) {
                holder.appIcon5.setImageBitmap(BitmapUtil.toBitmap(items.get(position).apps.get(i).icon));
            }
            else if (no == 5) {
                holder.appIcon6.setImageBitmap(BitmapUtil.toBitmap(items.get(position).apps.get(i).icon));
            }
            else if (no == 6) {
                holder.appIcon7.setImageBitmap(BitmapUtil.toBitmap(items.get(position).apps.get(i).icon));
            }
            no++;
        }

        return convertView;
    }

    /**
     * Caches the child views of one row so getView does not look them up on each bind.
     */
    class AppViewHolder {
        TextView nameView;
        ImageView appIcon1;
        ImageView appIcon2;
        ImageView appIcon3;
        ImageView appIcon4;
        ImageView appIcon5;
        ImageView appIcon6;
        ImageView appIcon7;
        TextView selectedView;
    }
}
