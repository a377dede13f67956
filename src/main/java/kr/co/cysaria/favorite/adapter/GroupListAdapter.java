/*
 * Binds a list of GroupInfo entries into group_list_item rows. Each row shows the group name, a
 * checked or unchecked mark and up to seven app icons with labels. Every bind reads the
 * "groupInfo" preferences to mark the default group and the "styleInfo" preferences to decide
 * whether the previews fill from the first slot or from the seventh. Labels come from
 * getDisplayName, which prefers custom labels for the call and web shortcut entries. The update
 * area sends message 2005 to the owning Handler with the row position in arg1; this is the only
 * way the adapter reports back.
 */
package kr.co.cysaria.favorite.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.c.AppItem;
import kr.co.cysaria.favorite.c.GroupInfo;
import kr.co.cysaria.favorite.util.BitmapUtil;
import kr.co.cysaria.favorite.util.CommonUtil;

public class GroupListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list is used directly and the adapter never changes it, so the owner edits it
     * and then calls notifyDataSetChanged.
     */
    private ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
    private Handler handler;

    public GroupListAdapter(Context context, ArrayList<GroupInfo> groups, Handler handler){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public GroupInfo getItem(int i) {
        return groups.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group_list_item, parent, false);
            holder = new GroupViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.appIcon1 = (ImageView) convertView.findViewById(R.id.iv_app1);
            holder.appIcon2 = (ImageView) convertView.findViewById(R.id.iv_app2);
            holder.appIcon3 = (ImageView) convertView.findViewById(R.id.iv_app3);
            holder.appIcon4 = (ImageView) convertView.findViewById(R.id.iv_app4);
            holder.appIcon5 = (ImageView) convertView.findViewById(R.id.iv_app5);
            holder.appIcon6 = (ImageView) convertView.findViewById(R.id.iv_app6);
            holder.appIcon7 = (ImageView) convertView.findViewById(R.id.iv_app7);
            holder.appLabel1 = (TextView) convertView.findViewById(R.id.tv_app1);
            holder.appLabel2 = (TextView) convertView.findViewById(R.id.tv_app2);
            holder.appLabel3 = (TextView) convertView.findViewById(R.id.tv_app3);
            holder.appLabel4 = (TextView) convertView.findViewById(R.id.tv_app4);
            holder.appLabel5 = (TextView) convertView.findViewById(R.id.tv_app5);
            holder.appLabel6 = (TextView) convertView.findViewById(R.id.tv_app6);
            holder.appLabel7 = (TextView) convertView.findViewById(R.id.tv_app7);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.updateLayout = (RelativeLayout) convertView.findViewById(R.id.rl_update);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }


        // The preferences are read on every bind, so a change to the default group shows as soon
        // as the list redraws.
        SharedPreferences groupInfoPreference = context.getSharedPreferences("groupInfo", Context.MODE_PRIVATE);
        // A non-zero oriGroupIdx takes precedence over groupIdx. For example, oriGroupIdx 0 with
        // groupIdx 3 makes the group with idx 3 the default, oriGroupIdx 5 with groupIdx 3 makes
        // idx 5 the default, and both 0 gives 0.
        int groupIdxInt = groupInfoPreference.getInt("oriGroupIdx", 0) != 0 ? groupInfoPreference.getInt("oriGroupIdx", 0) : groupInfoPreference.getInt("groupIdx", 0);

        // Groups are matched by their idx field, not by their position in the list.
        if (groups.get(position).idx == groupIdxInt) {
            holder.name.setText(groups.get(position).name + " (" + context.getString(R.string.default_group) + ")");
        } else {
            holder.name.setText(groups.get(position).name);
        }

        if (groups.get(position).isSelected) {
            holder.checkIcon.setImageResource(R.drawable.check_on);
        } else {
            holder.checkIcon.setImageResource(R.drawable.check_off);
        }

        // All seven slots are emptied first because rows are recycled. Without this, a group with
        // two apps drawn into a row that showed five would keep three stale icons and labels.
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
        } catch (Exception ex) {}
        holder.appLabel1.setText("");
        holder.appLabel2.setText("");
        holder.appLabel3.setText("");
        holder.appLabel4.setText("");
        holder.appLabel5.setText("");
        holder.appLabel6.setText("");
        holder.appLabel7.setText("");




        SharedPreferences styleInfoPreference = context.getSharedPreferences("styleInfo", Context.MODE_PRIVATE);
        // 0 fills slots forward from the first app. Any other value fills backward from slot 7,
        // starting at the last app.
        int iconSortInt = styleInfoPreference.getInt("iconSort", 0);


        if (iconSortInt == 0) {
            // i stays equal to cnt, and only values 0 to 6 draw anything. With nine apps, apps 0
            // to 6 go into slots 1 to 7 and apps 7 and 8 are not shown.
            int i = 0;

            for(int cnt=0; cnt<groups.get(position).apps.size(); cnt++) {
                if (i==0) {

                    holder.appIcon1.setImageBitmap(BitmapUtil.toBitmap(groups.get(position).apps.get(cnt).icon));
                    holder.appLabel1.setText(getDisplayName(groups.get(position).apps.get(cnt)));
                } else {
                    if (i==1) {

                        holder.appIcon2.setImageBitmap(BitmapUtil.toBitmap(groups.get(position).apps.get(cnt).icon));
                        holder.appLabel2.setText(getDisplayName(groups.get(position).apps.get(cnt)));
                    } else {
                        if (i==2) {

                            holder.appIcon3.setImageBitmap(BitmapUtil.toBitmap(groups.get(position).apps.get(cnt).icon));
                            holder.appLabel3.setText(getDisplayName(groups.get(position).apps.get(cnt)));
                        } else {
                            if (i==3) {

                                holder.appIcon4.setImageBitmap(BitmapUtil.toBitmap(groups.get(position).apps.get(cnt).icon));
                                holder.appLabel4.setText(getDisplayName(groups.get(position).apps.get(cnt)));
                            } else {
                                if (i==4) {

                                    holder.appIcon5.setImageBitmap(BitmapUtil.toBitmap(groups.get(position).apps.get(cnt).icon));
                                    holder.appLabel5.setText(getDisplayName(groups.get(position).apps.get(cnt)));
                                } else {
                                    if (i==5) {

                                        holder.appIcon6.setImageBitmap(BitmapUtil.toBitmap(groups.get(position).apps.get(cnt).icon));
                                        holder.appLabel6.setText(getDisplayName(groups.get(position).apps.get(cnt)));
                                    } else {
                                        if (i==6) {

                                            holder.appIcon7.setImageBitmap(BitmapUtil.toBitmap(groups.get(position).apps.get(cnt).icon));
                                            holder.appLabel7.setText(getDisplayName(groups.get(position).apps.get(cnt)));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                i++;
            }
        } else {
            int i = 0;
            // Walks from the last app. With three apps, app 2 goes to slot 7, app 1 to slot 6 and
            // app 0 to slot 5, leaving slots 1 to 4 empty, so the icons sit in the last slots in
            // their original order. With nine apps, apps 8 down to 2 fill slots 7 to 1 and apps 0
            // and 1 are not shown.
            for(int cnt=groups.get(position).apps.size()-1; cnt>=0; cnt--) {
                if (i==0) {

                    holder.appIcon7.setImageBitmap(BitmapUtil.toBitmap(groups.get(position).apps.get(cnt).icon));
                    holder.appLabel7.setText(getDisplayName(groups.get(position).apps.get(cnt)));
                } else {
                    if (i==1) {

                        holder.appIcon6.setImageBitmap(BitmapUtil.toBitmap(groups.get(position).apps.get(cnt).icon));
                        holder.appLabel6.setText(getDisplayName(groups.get(position).apps.get(cnt)));
                    } else {
                        if (i==2) {

                            holder.appIcon5.setImageBitmap(BitmapUtil.toBitmap(groups.get(position).apps.get(cnt).icon));
                            holder.appLabel5.setText(getDisplayName(groups.get(position).apps.get(cnt)));
                        } else {
                            if (i==3) {

                                holder.appIcon4.setImageBitmap(BitmapUtil.toBitmap(groups.get(position).apps.get(cnt).icon));
                                holder.appLabel4.setText(getDisplayName(groups.get(position).apps.get(cnt)));
                            } else {
                                if (i==4) {

                                    holder.appIcon3.setImageBitmap(BitmapUtil.toBitmap(groups.get(position).apps.get(cnt).icon));
                                    holder.appLabel3.setText(getDisplayName(groups.get(position).apps.get(cnt)));
                                } else {
                                    if (i==5) {

                                        holder.appIcon2.setImageBitmap(BitmapUtil.toBitmap(groups.get(position).apps.get(cnt).icon));
                                        holder.appLabel2.setText(getDisplayName(groups.get(position).apps.get(cnt)));
                                    } else {
                                        if (i==6) {

                                            holder.appIcon1.setImageBitmap(BitmapUtil.toBitmap(groups.get(position).apps.get(cnt).icon));
                                            holder.appLabel1.setText(getDisplayName(groups.get(position).apps.get(cnt)));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                i++;
            }
        }

        // The listener is replaced on each bind so the recycled row reports its current position.
        holder.updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = handler.obtainMessage();
                message.what = 2005;
                message.arg1 = position;
                handler.sendMessage(message);
            }
        });

        return convertView;
    }

    /**
     * The three shortcut package names take customLabel and every other item takes label. A null
     * or empty result falls back to label; for example, a favorite_custom_web item whose
     * customLabel is null shows its label.
     */
    private String getDisplayName(AppItem app) {
        String label = "";

        if (app.packageName.equals("favorite_custom_call_auto")) {
            label = app.customLabel;
        } else {
            if (app.packageName.equals("favorite_custom_call_direct")) {
                label = app.customLabel;
            } else {
                if (app.packageName.equals("favorite_custom_web")) {
                    label = app.customLabel;
                } else {
                    label = app.label;
                }
            }
        }

        if (CommonUtil.nullToEmpty(label).equals("")) {
            label = app.label;
        }


        return label;
    }


    /**
     * Holds the seven icon and label slots as numbered pairs. getView fills pair n from the same
     * app, in either fill direction.
     */
    class GroupViewHolder {
        TextView name;
        ImageView appIcon1;
        ImageView appIcon2;
        ImageView appIcon3;
        ImageView appIcon4;
        ImageView appIcon5;
        ImageView appIcon6;
        ImageView appIcon7;
        ImageView checkIcon;
        TextView appLabel1;
        TextView appLabel2;
        TextView appLabel3;
        TextView appLabel4;
        TextView appLabel5;
        TextView appLabel6;
        TextView appLabel7;
        RelativeLayout updateLayout;
    }
}
