/*
 * Binds a list of AppItem rows into app_list_item views and reports every tap to its owner only
 * through Handler messages, where what is a code and arg1 is the row position. The mode given to
 * the constructor splits rows into two layouts. Mode 1 offers run and add or remove actions (2001,
 * 2006, 2007). Any other mode offers clear and update actions (2003, 2010) and sends 2011 when an
 * app's icon lookup fails. Taps on the check area, check button, icon or name always send 2000.
 * Application icons are looked up through PackageManager on first bind and cached in the item.
 */
package kr.co.cysaria.favorite.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.c.AppItem;
import kr.co.cysaria.favorite.util.BitmapUtil;
import kr.co.cysaria.favorite.util.CommonUtil;

public class AppListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private Handler handler;
    /**
     * Holds the caller's list itself, not a copy, so the owner's changes appear on the next bind.
     * setItems swaps the reference without calling notifyDataSetChanged, which the owner must
     * call.
     */
    private ArrayList<AppItem> items = new ArrayList<AppItem>();
    private PackageManager packageManager;
    /**
     * 1 selects the run/add layout in getView; every other value selects the clear/update layout.
     */
    private int mode = 0;

    public AppListAdapter(Context context, ArrayList<AppItem> items, Handler handler, int mode){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.handler = handler;
        packageManager = context.getPackageManager();
        this.mode = mode;
    }

    class ViewHolder {
        LinearLayout root;
        RelativeLayout checkLayout;
        ImageView icon;
        TextView name;
        RelativeLayout showLayout;
        Button checkButton;
        TextView checkText;
        ImageView showIcon;
        RelativeLayout addLayout;
        ImageView addIcon;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AppItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it does not follow an item when the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled, so the code below sets visibility, images and listeners again on each
        // bind. Anything left unset keeps the previous row's state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_list_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.checkButton = (Button) convertView.findViewById(R.id.bt_check);
            holder.checkLayout = (RelativeLayout) convertView.findViewById(R.id.rl_check);
            holder.showLayout = (RelativeLayout) convertView.findViewById(R.id.rl_show);
            holder.checkText = (TextView) convertView.findViewById(R.id.tv_check);
            holder.root = (LinearLayout) convertView.findViewById(R.id.ll_root);
            holder.showIcon = (ImageView) convertView.findViewById(R.id.iv_show);
            holder.addLayout = (RelativeLayout) convertView.findViewById(R.id.rl_add);
            holder.addIcon = (ImageView) convertView.findViewById(R.id.iv_add);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // When selected, the button is swapped for the order number as text.
        if (items.get(position).selected) {
            holder.checkButton.setVisibility(View.GONE);
            holder.checkText.setVisibility(View.VISIBLE);
            // Concatenating with "" makes the value a String, so setText shows it as text. An int
            // passed directly would be read as a string resource id.
            holder.checkText.setText("" + items.get(position).order);
        } else {
            holder.checkButton.setVisibility(View.VISIBLE);
            holder.checkText.setVisibility(View.GONE);
        }
        if (mode == 1) {

            holder.showIcon.setBackgroundResource(R.drawable.item_run);

            holder.addIcon.setVisibility(View.VISIBLE);

            // type 100 takes the icon from the installed package. Every other type uses iconRes,
            // and both of those branches do the same thing.
            if (items.get(position).type == 100) {
                try {
                    // The icon is fetched once and kept in appIcon. If the lookup throws, the
                    // exception is ignored, appIcon stays null and setImageDrawable(null) leaves
                    // the icon empty.
                    if (items.get(position).appIcon == null) {
                        items.get(position).appIcon = packageManager.getApplicationIcon(items.get(position).packageName);
                    }
                } catch (Exception ex) {
                }
                holder.icon.setImageDrawable(items.get(position).appIcon);
            } else {
                if (items.get(position).type == 50) {
                    holder.icon.setImageResource(items.get(position).iconRes);
                } else {
                    holder.icon.setImageResource(items.get(position).iconRes);
                }
            }

            if (items.get(position).type == 100) {
                holder.addLayout.setVisibility(View.GONE);
            } else {
                if (items.get(position).type == 50) {
                    holder.addLayout.setVisibility(View.GONE);
                } else {
                    holder.addLayout.setVisibility(View.GONE);

                    // The favorite_custom_call entry never gets an add or remove button here,
                    // because addLayout was just hidden and stays hidden.
                    if (!items.get(position).packageName.equals("favorite_custom_call")) {
                        holder.addLayout.setVisibility(View.VISIBLE);
                        // The custom flag decides whether the button adds (2006) or removes (2007).
                        // Each bind replaces the listener to match the current flag.
                        if (!items.get(position).custom) {
                            holder.addIcon.setBackgroundResource(R.drawable.item_add);
                            holder.addLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 즐겨찾기 추가
                                    Message message = handler.obtainMessage();
                                    message.what = 2006;
                                    // position is the index bound when the row was drawn. The
                                    // owner reads it from arg1 and resolves it against its own
                                    // list.
                                    message.arg1 = position;
                                    handler.sendMessage(message);
                                }
                            });
                        } else {
                            holder.addIcon.setBackgroundResource(R.drawable.item_clear);
                            holder.addLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 즐겨찾기 제거
                                    Message message = handler.obtainMessage();
                                    message.what = 2007;
                                    message.arg1 = position;
                                    handler.sendMessage(message);
                                }
                            });
                        }
                    }
                }
            }


            holder.name.setText(items.get(position).label);
        } else {
            // In this mode the show area carries the clear image and addLayout the update image.
            // addLayout starts visible, and the branches below hide it where no update applies.
            holder.showIcon.setBackgroundResource(R.drawable.item_clear);
            holder.addIcon.setBackgroundResource(R.drawable.update);
            holder.addLayout.setVisibility(View.VISIBLE);

            // These pseudo package names are not looked up through PackageManager. Their icon is
            // decoded from the stored icon path.
            if (items.get(position).packageName.equals("favorite_custom_call")) {
                holder.name.setText(items.get(position).label);
                holder.addLayout.setVisibility(View.GONE);
                holder.icon.setImageBitmap(BitmapUtil.toBitmap(items.get(position).icon));
            } else {
                if (items.get(position).packageName.equals("favorite_custom_call_auto")) {

                    // customLabel wins when it is non-null and non-empty; otherwise the stored
                    // label is shown. The same rule repeats for the web and direct-call entries.
                    if (!CommonUtil.nullToEmpty(items.get(position).customLabel).equals("")) {
                        holder.name.setText(items.get(position).customLabel);
                    } else {
                        holder.name.setText(items.get(position).label);
                    }

                    holder.icon.setImageBitmap(BitmapUtil.toBitmap(items.get(position).icon));

                    holder.addLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Message message = handler.obtainMessage();
                            // The auto-call, web and direct-call entries all send 2010, so the
                            // owner tells them apart by the item at arg1.
                            message.what = 2010;
                            message.arg1 = position;
                            handler.sendMessage(message);
                        }
                    });
                } else {
                    if (items.get(position).packageName.equals("favorite_custom_web")) {

                        if (!CommonUtil.nullToEmpty(items.get(position).customLabel).equals("")) {
                            holder.name.setText(items.get(position).customLabel);
                        } else {
                            holder.name.setText(items.get(position).label);
                        }

                        holder.icon.setImageBitmap(BitmapUtil.toBitmap(items.get(position).icon));

                        holder.addLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Message message = handler.obtainMessage();
                                message.what = 2010;
                                message.arg1 = position;
                                handler.sendMessage(message);
                            }
                        });
                    } else {
                        if (items.get(position).packageName.equals("favorite_custom_call_direct")) {

                            if (!CommonUtil.nullToEmpty(items.get(position).customLabel).equals("")) {
                                holder.name.setText(items.get(position).customLabel);
                            } else {
                                holder.name.setText(items.get(position).label);
                            }

                            holder.icon.setImageBitmap(BitmapUtil.toBitmap(items.get(position).icon));

                            holder.addLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Message message = handler.obtainMessage();
                                    message.what = 2010;
                                    message.arg1 = position;
                                    handler.sendMessage(message);
                                }
                            });
                        } else {
                            // A group folder shows its stored icon and label and has no update
                            // button.
                            if (items.get(position).packageName.equals("favorite_group_folder")) {
                                holder.name.setText(items.get(position).label);
                                holder.icon.setImageBitmap(BitmapUtil.toBitmap(items.get(position).icon));
                                holder.addLayout.setVisibility(View.GONE);
                            } else {
                                holder.name.setText(items.get(position).label);
                                holder.addLayout.setVisibility(View.GONE);

                                // Any other package name is treated as an installed app. If
                                // getApplicationIcon throws, the app is taken as removed: a toast
                                // names it and 2011 asks the owner to drop the row. appIcon stays
                                // null, so the icon is cleared. Until the owner removes the row,
                                // each bind of it repeats the toast and the message.
                                try {
                                    if (items.get(position).appIcon == null) {
                                        items.get(position).appIcon = packageManager.getApplicationIcon(items.get(position).packageName);
                                    }
                                } catch (Exception ex) {
                                    // 삭제된 앱은 목록에서 제거 요청
                                    CommonUtil.showToast(context, "" + items.get(position).label + " " + context.getString(R.string.app_delete_msg), Toast.LENGTH_SHORT);
                                    Message message = handler.obtainMessage();
                                    message.what = 2011;
                                    message.arg1 = position;
                                    handler.sendMessage(message);
                                }

                                holder.icon.setImageDrawable(items.get(position).appIcon);
                            }
                        }
                    }
                }
            }
        }

        // A final copy of the holder for the listeners below. The position they capture is the one
        // from this bind.
        final ViewHolder finalHolder = holder;
        // The check area, check button, icon and name all send 2000 through sendItemMessage, so a
        // tap anywhere except the show and add areas selects the row.
        holder.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendItemMessage(finalHolder.root, position);
            }
        });
        holder.checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendItemMessage(finalHolder.root, position);
            }
        });
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendItemMessage(finalHolder.root, position);
            }
        });
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendItemMessage(finalHolder.root, position);
            }
        });
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendItemMessage(finalHolder.root, position);
            }
        });

        holder.showLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = handler.obtainMessage();
                // The show area's code depends on the mode: 2001 with mode 1, 2003 otherwise.
                if (mode == 1) {
                    message.what = 2001;
                } else {
                    message.what = 2003;
                }
                message.arg1 = position;
                handler.sendMessage(message);
            }
        });

        return convertView;
    }

    public void setItems(ArrayList<AppItem> items){
        this.items = items;
    }

    /**
     * Sends 2000 with the position in arg1; the owner decides what selecting a row means.
     */
    private void sendItemMessage(LinearLayout vw, int position) {
        Message message = handler.obtainMessage();
        message.what = 2000;
        message.arg1 = position;
        handler.sendMessage(message);
    }
}
