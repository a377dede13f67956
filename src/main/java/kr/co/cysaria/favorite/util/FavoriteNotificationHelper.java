/*
 * Builds and posts the app's persistent custom notification, which shows up to seven shortcut
 * slots for one group. showGroupNotification reads the status-bar icon and style choices from
 * SharedPreferences, picks a RemoteViews layout, and may write the group title. It then loads the
 * group's AppItem list from the FavoriteDao and fills the slots either front to back or back to
 * front. Each click target in the custom view becomes a broadcast PendingIntent carrying an idx
 * extra. resetAppSlots must run on the view before the slots are filled, so that unfilled slots
 * end up blank. Android 8.0 and later post through a notification channel, while earlier releases
 * take a separate path that also depends on width.
 */
package kr.co.cysaria.favorite.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;

import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.activity.DummyActivity;
import kr.co.cysaria.favorite.c.AppItem;
import kr.co.cysaria.favorite.c.FavoriteItem;
import kr.co.cysaria.favorite.receiver.NotificationReceiver;

/**
 * Holds only static helpers and no fields, so each call rebuilds the whole notification from
 * preferences and the DAO.
 */
public class FavoriteNotificationHelper {
    /**
     * Builds a fresh RemoteViews, fills it and posts it under notification id 30057, replacing any
     * earlier notification with that id. contentView, mNotification and manager are overwritten
     * before they are read, so the values the caller passes are ignored and the caller's own
     * variables stay unchanged. width matters only below Android 8.0, where a value under 1080
     * selects the compact layout. groupIdx selects the items, and groupName is shown as given.
     */
    public static void showGroupNotification(Context context, RemoteViews contentView, Notification mNotification, NotificationManager manager,
                                             FavoriteDao dao, int groupIdx, String groupName, int width) {

        // None of these locals has a starting value, so Java's definite-assignment rule forces
        // every branch that reads them to assign them first. That is why name and schName are set
        // in every arm of their if chains.
        PendingIntent intent, intentMain;
        androidx.core.app.NotificationCompat.Builder builder;
        Intent slotIntent;
        RemoteViews mRemoteView;
        String name, schName;

        // iconVector is the drawable id used for the status-bar small icon and, in the layouts
        // that show it, for iv_icon. When gone is true, the group title code is skipped and a
        // different layout is chosen. When agone is true, slot labels are hidden on every item
        // except folders.
        int iconVector;
        boolean gone, agone;

        // The stored icon choice maps 0 and any unknown value to status_icon_b, 10 to heart and 20
        // to bookmark. For example, a stored 15 reaches the default case and gives status_icon_b.
        try {
            SharedPreferences pref = context.getSharedPreferences("statusIcon", Context.MODE_PRIVATE);
            // getInt throws ClassCastException when the key holds a value that is not an int. The
            // catch below turns that into the default icon, so the rest of the build still runs.
            int mIcon = pref.getInt("icon", 0);
            switch (mIcon) {
                case 0:
                    iconVector = R.drawable.status_icon_b;
                    break;
                case 10:
                    iconVector = R.drawable.heart;
                    break;
                case 20:
                    iconVector = R.drawable.bookmark;
                    break;
                default:
                    iconVector = R.drawable.status_icon_b;
                    break;
            }
        } catch (Exception e) {
            // Any failure while reading the icon preference ends here with the same default icon
            // as case 0.
            iconVector = R.drawable.status_icon_b;
        }



            // Two largely parallel paths follow. API 26 and later must post through a notification
            // channel, so that path builds with a channel id and creates the channel. The older
            // path uses the channel-less builder, sets ongoing and priority, and also varies its
            // layout by width and by release.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The content intent opens DummyActivity. Request code 0 with flags 0 means that,
                // if an equal PendingIntent already exists, it is returned unchanged.
                intentMain = PendingIntent.getActivity(context, 0,
                        new Intent(context, DummyActivity.class), 0);

                // This channel id must match the NotificationChannel created further down, because
                // on API 26 and later a notification posted to a channel that does not exist is
                // not shown.
                builder = new androidx.core.app.NotificationCompat.Builder(context, "favorite_channel");

                builder.setSmallIcon(iconVector); // 상태바 아이콘
                builder.setContentTitle(context.getString(R.string.app_name));
                builder.setContentIntent(intentMain);
                builder.setTicker("TICKER");

                //그룹 저장 불러오기
                int schIdx = context.getSharedPreferences("groupInfo", Context.MODE_PRIVATE).getInt("schIdx", 0);
                // notification_group_item is only the starting layout. The style flags below may
                // swap it for one of three others, and nothing is written into it before that
                // swap, so no queued action is lost.
                contentView = new RemoteViews(context.getPackageName(), R.layout.notification_group_item);
                // Every look-and-feel flag below is read once per call, so a style change appears
                // only when this method runs again.
                SharedPreferences pref = context.getSharedPreferences("styleInfo", Context.MODE_PRIVATE);
                // When keys are absent, the defaults are: not transparent, title and names shown,
                // no custom colors, a white custom background, grey text colors and forward order.
                boolean trans = pref.getBoolean("isTransparent", false);
                gone = pref.getBoolean("isGroupGone", false);
                agone = pref.getBoolean("isAppnameGone", false);
                boolean isCustomColor = pref.getBoolean("isCustomColor", false);
                String bColor = pref.getString("bgColor", "#ffffff");
                String fColor = pref.getString("fontColor", "#4d4d4d");
                String t_fColor = pref.getString("t_fontColor", "#4d4d4d");
                // An iconSort of 0 means forward placement. Any other value, not just 1, gives
                // reverse placement.
                int sort = pref.getInt("iconSort", 0);


                // The flags pick the layout: gone and agone together give item3, gone alone gives
                // item2, agone alone gives item4, and neither keeps item. Only item4 and item
                // receive iconVector in iv_icon; this method never sets iv_icon in the two gone
                // layouts.
                if (gone && agone) {
                    contentView = new RemoteViews(context.getPackageName(), R.layout.notification_group_item3);

                } else if (gone && !agone) {
                    contentView = new RemoteViews(context.getPackageName(), R.layout.notification_group_item2);

                } else if (!gone && agone) {
                    contentView = new RemoteViews(context.getPackageName(), R.layout.notification_group_item4);
                    // Any exception from setting the icon is swallowed, leaving iv_icon as the
                    // layout defines it while the rest of the build continues.
                    try {
                        contentView.setImageViewResource(R.id.iv_icon, iconVector);
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        contentView.setImageViewResource(R.id.iv_icon, iconVector);
                    } catch (Exception e) {
                    }
                }

                // The transparent flag takes priority over a custom color. With neither set, the
                // background is #00000000, fully transparent. Color.parseColor throws
                // IllegalArgumentException on a string it cannot read, such as "#12", and the
                // catch then skips coloring ll_back altogether.
                try {
                    if (trans) {
                        contentView.setInt(R.id.ll_back, "setBackgroundColor", android.R.color.transparent);
                    } else {
                        if (isCustomColor) {
                            contentView.setInt(R.id.ll_back, "setBackgroundColor", Color.parseColor(bColor));
                        } else {
                            contentView.setInt(R.id.ll_back, "setBackgroundColor", Color.parseColor("#00000000"));
                        }
                    }
                } catch (Exception e) {
                }
                // The group title and its click target are set only when titles are not hidden.
                // With gone set, tv_name and ll_group stay as the layout defines them.
                if (!gone) {
                    if (schIdx > 0) {
                        try {
                            // The schedule's action and iconUrl fields are joined with "~" and
                            // wrapped in parentheses, so an action of "a" and an iconUrl of "b"
                            // give "(a~b)". If the lookup throws, or its result is null and
                            // reading a field throws, schName is left empty.
                            FavoriteItem schedule = dao.getSchedule(schIdx);
                            schName = schedule.action + "~" + schedule.iconUrl;
                            schName = "(" + schName + ")";
                        } catch (Exception e) {
                            schName = "";
                        }
                    } else {
                        schName = "";
                    }
                    // A single space always separates the two parts, so with no schedule a group
                    // named "Home" shows as "Home " with a trailing space.
                    contentView.setTextViewText(R.id.tv_name, groupName + " " + schName);
                    // Tapping the title area broadcasts the action "groupTouch" to
                    // NotificationReceiver, with no extras.
                    contentView.setOnClickPendingIntent(R.id.ll_group, PendingIntent.getBroadcast(context, 0,
                            new Intent("groupTouch").setClass(context, NotificationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
                }
                // Unlike the title, the background click target is attached whatever the gone and
                // agone flags are.
                contentView.setOnClickPendingIntent(R.id.ll_back, PendingIntent.getBroadcast(context, 0,
                        new Intent("backTouch").putExtra("idx", -100).setClass(context, NotificationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));

                // The list order decides slot placement, and only the first seven entries in the
                // chosen direction reach a slot.
                ArrayList<AppItem> items = dao.getAppsByGroup(groupIdx);

                // num counts the items placed so far and picks the slot. It is kept separate from
                // i because, in reverse order, i runs downward while num still counts up from 0.
                int num = 0;
                // resetAppSlots runs before any slot is filled, so its blanking actions are queued
                // first and the fill actions queued later override them on occupied slots. On this
                // path the reset and fill PendingIntents share action, component and request code.
                // The fill call's FLAG_UPDATE_CURRENT therefore replaces the reset's idx 0 extra
                // with the item's extras.
                resetAppSlots(context, contentView);
                // iconSort 0 fills the slots from app1 onward; otherwise the last item goes into app7 and so on backwards
                if (sort == 0) {
                    // Items past the seventh still go through the loop: their name is worked out
                    // and, for folders, their idx is changed. However, num values of 7 and above
                    // match no slot branch, so nothing is drawn for them. With 9 items, items 0 to
                    // 6 fill app1 to app7 and items 7 and 8 are dropped.
                    for (int i = 0; i < items.size(); i++) {
                        // packageName acts as a type tag. Three reserved names mark custom call
                        // and web shortcuts, one marks a group folder, and anything else is
                        // treated as an ordinary app. equals is called on packageName, so it must
                        // not be null.
                        if (items.get(i).packageName.equals("favorite_custom_call_auto")) {
                            name = items.get(i).customLabel;
                        } else if (items.get(i).packageName.equals("favorite_custom_call_direct")) {
                            name = items.get(i).customLabel;
                        } else if (items.get(i).packageName.equals("favorite_custom_web")) {
                            name = items.get(i).customLabel;
                        } else if (items.get(i).packageName.equals("favorite_group_folder")) {
                            name = items.get(i).label;
                            // Folder entries get idx -1000 on the AppItem object itself, before
                            // the slot intent is built below. The receiver therefore sees idx
                            // -1000 for a folder, 0 for an empty slot and -100 for the background.
                            // The change is written into the list returned by getAppsByGroup, so
                            // anything that reuses that list sees -1000 as well.
                            items.get(i).idx = -1000;
                        } else {
                            name = items.get(i).label;
                        }
                        // Call, direct-call and web shortcuts show customLabel, but a null or
                        // empty customLabel falls back to label. For the other kinds name is already
                        // label, so this check only matters for those three custom packages.
                        if (CommonUtil.nullToEmpty(name).equals("")) {
                            name = items.get(i).label;
                        }
                        // Each num value writes one fixed slot: 0 goes to app1, and so on up to 6,
                        // which goes to app7. The seven branches differ only in the action string
                        // and the view ids.
                        if (num == 0) {
                            // mRemoteView is just another name for contentView, so every write
                            // lands in the one RemoteViews that is later handed to the builder.
                            mRemoteView = contentView;
                            // The action string is what keeps the slots apart. PendingIntent
                            // matching ignores extras, so seven distinct actions are needed to
                            // hold seven different idx values at once. The groupIdx extra carries
                            // the item's value field.
                            slotIntent = new Intent("kr.co.cysaria.favorite.app1").setClass(context, NotificationReceiver.class)
                                    .putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value);
                            // Request code 0 and FLAG_UPDATE_CURRENT make this the same
                            // PendingIntent that resetAppSlots created for app1, with its extras
                            // replaced. A notification already on screen that holds the same token
                            // sends these new extras when tapped.
                            intent = PendingIntent.getBroadcast(context, 0, slotIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            // The item's icon field is converted by BitmapUtil.toBitmap.
                            // RemoteViews then holds the bitmap itself rather than a resource id.
                            mRemoteView.setImageViewBitmap(R.id.ib_app1, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app1, intent);
                            // With app names hidden, only a folder keeps a visible label, set to
                            // its name and clickable with the same intent as its icon. This branch
                            // makes no setTextColor call, so the folder label keeps the layout's
                            // color whatever colors are stored.
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app1, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app1, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app1, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app1, View.GONE);
                                }
                            } else {
                                // With names shown, the label is clickable with the same
                                // PendingIntent as the icon, so tapping either one sends identical
                                // extras.
                                mRemoteView.setViewVisibility(R.id.tv_app1, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app1, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app1, intent);
                                // Label color order is custom color first, then t_fColor when
                                // transparent, then #4d4d4d. This is the reverse of the background
                                // order: with both flags on, the background takes the transparent
                                // branch while the label uses fColor. These parseColor calls sit
                                // outside any try, so an unreadable stored color throws out of
                                // this method before the notification is posted.
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app1, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app1, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app1, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        } else if (num == 1) {
                            mRemoteView = contentView;
                            slotIntent = new Intent("kr.co.cysaria.favorite.app2").setClass(context, NotificationReceiver.class)
                                    .putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value);
                            intent = PendingIntent.getBroadcast(context, 0, slotIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            mRemoteView.setImageViewBitmap(R.id.ib_app2, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app2, intent);
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app2, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app2, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app2, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app2, View.GONE);
                                }
                            } else {
                                mRemoteView.setViewVisibility(R.id.tv_app2, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app2, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app2, intent);
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app2, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app2, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app2, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        } else if (num == 2) {
                            mRemoteView = contentView;
                            slotIntent = new Intent("kr.co.cysaria.favorite.app3").setClass(context, NotificationReceiver.class)
                                    .putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value);
                            intent = PendingIntent.getBroadcast(context, 0, slotIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            mRemoteView.setImageViewBitmap(R.id.ib_app3, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app3, intent);
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app3, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app3, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app3, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app3, View.GONE);
                                }
                            } else {
                                mRemoteView.setViewVisibility(R.id.tv_app3, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app3, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app3, intent);
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app3, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app3, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app3, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        } else if (num == 3) {
                            mRemoteView = contentView;
                            slotIntent = new Intent("kr.co.cysaria.favorite.app4").setClass(context, NotificationReceiver.class)
                                    .putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value);
                            intent = PendingIntent.getBroadcast(context, 0, slotIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            mRemoteView.setImageViewBitmap(R.id.ib_app4, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app4, intent);
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app4, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app4, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app4, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app4, View.GONE);
                                }
                            } else {
                                mRemoteView.setViewVisibility(R.id.tv_app4, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app4, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app4, intent);
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app4, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app4, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app4, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        } else if (num == 4) {
                            mRemoteView = contentView;
                            slotIntent = new Intent("kr.co.cysaria.favorite.app5").setClass(context, NotificationReceiver.class)
                                    .putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value);
                            intent = PendingIntent.getBroadcast(context, 0, slotIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            mRemoteView.setImageViewBitmap(R.id.ib_app5, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app5, intent);
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app5, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app5, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app5, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app5, View.GONE);
                                }
                            } else {
                                mRemoteView.setViewVisibility(R.id.tv_app5, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app5, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app5, intent);
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app5, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app5, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app5, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        } else if (num == 5) {
                            mRemoteView = contentView;
                            slotIntent = new Intent("kr.co.cysaria.favorite.app6").setClass(context, NotificationReceiver.class)
                                    .putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value);
                            intent = PendingIntent.getBroadcast(context, 0, slotIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            mRemoteView.setImageViewBitmap(R.id.ib_app6, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app6, intent);
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app6, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app6, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app6, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app6, View.GONE);
                                }
                            } else {
                                mRemoteView.setViewVisibility(R.id.tv_app6, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app6, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app6, intent);
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app6, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app6, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app6, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        } else if (num == 6) {
                            // num 6 fills app7, the last slot reachable in the forward loop.
                            mRemoteView = contentView;
                            slotIntent = new Intent("kr.co.cysaria.favorite.app7").setClass(context, NotificationReceiver.class)
                                    .putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value);
                            intent = PendingIntent.getBroadcast(context, 0, slotIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            mRemoteView.setImageViewBitmap(R.id.ib_app7, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app7, intent);
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app7, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app7, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app7, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app7, View.GONE);
                                }
                            } else {
                                mRemoteView.setViewVisibility(R.id.tv_app7, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app7, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app7, intent);
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app7, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app7, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app7, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        }
                        // num grows for every item, including those that found no slot. No branch
                        // tests values above 6, so the extra counts change nothing.
                        num++;
                    }
                } else {
                    // In reverse placement the last list item takes app7, the one before it app6,
                    // and so on. With three items A, B and C, C goes to app7, B to app6 and A to
                    // app5, while app1 to app4 keep their reset state. With more than seven items
                    // the earliest ones are dropped, so with 9 items, items 0 and 1 get no slot.
                    for (int i = items.size() - 1; i >= 0; i--) {
                        if (items.get(i).packageName.equals("favorite_custom_call_auto")) {
                            name = items.get(i).customLabel;
                        } else if (items.get(i).packageName.equals("favorite_custom_call_direct")) {
                            name = items.get(i).customLabel;
                        } else if (items.get(i).packageName.equals("favorite_custom_web")) {
                            name = items.get(i).customLabel;
                        } else if (items.get(i).packageName.equals("favorite_group_folder")) {
                            name = items.get(i).label;
                            // Same folder marking as the forward loop: idx becomes -1000 on the
                            // list entry before it goes into the slot's idx extra.
                            items.get(i).idx = -1000;
                        } else {
                            name = items.get(i).label;
                        }
                        // When customLabel is null or empty, label is used instead, so a custom
                        // shortcut without a label still shows text.
                        if (CommonUtil.nullToEmpty(name).equals("")) {
                            name = items.get(i).label;
                        }
                        // Here num 0 maps to app7. Each branch mirrors the forward loop, with slot
                        // number 7 minus num.
                        if (num == 0) {
                            mRemoteView = contentView;
                            // This intent is built inline rather than through slotIntent, but it
                            // has the same action, explicit NotificationReceiver target, request
                            // code and flag. It therefore updates the same PendingIntent that
                            // resetAppSlots made for app7.
                            intent = PendingIntent.getBroadcast(context, 0,
                                    new Intent("kr.co.cysaria.favorite.app7").setClass(context, NotificationReceiver.class).putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value), PendingIntent.FLAG_UPDATE_CURRENT);

                            mRemoteView.setImageViewBitmap(R.id.ib_app7, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app7, intent);
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app7, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app7, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app7, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app7, View.GONE);
                                }
                            } else {
                                mRemoteView.setViewVisibility(R.id.tv_app7, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app7, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app7, intent);
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app7, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app7, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app7, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        } else if (num == 1) {
                            mRemoteView = contentView;
                            intent = PendingIntent.getBroadcast(context, 0,
                                    new Intent("kr.co.cysaria.favorite.app6").setClass(context, NotificationReceiver.class).putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value), PendingIntent.FLAG_UPDATE_CURRENT);

                            mRemoteView.setImageViewBitmap(R.id.ib_app6, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app6, intent);
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app6, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app6, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app6, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app6, View.GONE);
                                }
                            } else {
                                mRemoteView.setViewVisibility(R.id.tv_app6, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app6, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app6, intent);
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app6, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app6, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app6, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        } else if (num == 2) {
                            mRemoteView = contentView;
                            intent = PendingIntent.getBroadcast(context, 0,
                                    new Intent("kr.co.cysaria.favorite.app5").setClass(context, NotificationReceiver.class).putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value), PendingIntent.FLAG_UPDATE_CURRENT);

                            mRemoteView.setImageViewBitmap(R.id.ib_app5, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app5, intent);
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app5, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app5, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app5, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app5, View.GONE);
                                }
                            } else {
                                mRemoteView.setViewVisibility(R.id.tv_app5, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app5, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app5, intent);
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app5, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app5, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app5, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        } else if (num == 3) {
                            mRemoteView = contentView;
                            intent = PendingIntent.getBroadcast(context, 0,
                                    new Intent("kr.co.cysaria.favorite.app4").setClass(context, NotificationReceiver.class).putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value), PendingIntent.FLAG_UPDATE_CURRENT);

                            mRemoteView.setImageViewBitmap(R.id.ib_app4, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app4, intent);
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app4, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app4, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app4, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app4, View.GONE);
                                }
                            } else {
                                mRemoteView.setViewVisibility(R.id.tv_app4, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app4, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app4, intent);
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app4, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app4, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app4, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        } else if (num == 4) {
                            mRemoteView = contentView;
                            intent = PendingIntent.getBroadcast(context, 0,
                                    new Intent("kr.co.cysaria.favorite.app3").setClass(context, NotificationReceiver.class).putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value), PendingIntent.FLAG_UPDATE_CURRENT);

                            mRemoteView.setImageViewBitmap(R.id.ib_app3, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app3, intent);
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app3, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app3, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app3, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app3, View.GONE);
                                }
                            } else {
                                mRemoteView.setViewVisibility(R.id.tv_app3, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app3, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app3, intent);
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app3, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app3, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app3, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        } else if (num == 5) {
                            mRemoteView = contentView;
                            intent = PendingIntent.getBroadcast(context, 0,
                                    new Intent("kr.co.cysaria.favorite.app2").setClass(context, NotificationReceiver.class).putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value), PendingIntent.FLAG_UPDATE_CURRENT);

                            mRemoteView.setImageViewBitmap(R.id.ib_app2, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app2, intent);
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app2, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app2, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app2, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app2, View.GONE);
                                }
                            } else {
                                mRemoteView.setViewVisibility(R.id.tv_app2, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app2, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app2, intent);
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app2, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app2, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app2, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        } else if (num == 6) {
                            // num 6 is the seventh item counted from the end, and it fills app1.
                            mRemoteView = contentView;
                            intent = PendingIntent.getBroadcast(context, 0,
                                    new Intent("kr.co.cysaria.favorite.app1").setClass(context, NotificationReceiver.class).putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value), PendingIntent.FLAG_UPDATE_CURRENT);

                            mRemoteView.setImageViewBitmap(R.id.ib_app1, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app1, intent);
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app1, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app1, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app1, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app1, View.GONE);
                                }
                            } else {
                                mRemoteView.setViewVisibility(R.id.tv_app1, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app1, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app1, intent);
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app1, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app1, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app1, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        }
                        // This is the same count-up as in the forward loop.
                        num++;
                    }

                }

                // The filled RemoteViews becomes the notification's content view.
                builder.setContent(contentView);
                // build() is called only after every RemoteViews action has been queued, so the
                // notification carries all of them.
                mNotification = builder.build();

                // This test repeats the enclosing one and is always true here, so the channel is
                // created on every call in this branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The channel is requested on every post. Creating one whose id already exists
                    // does not change its importance, sound, vibration, lights or badge setting;
                    // those stay as first created or as the user later set them. Only the name and
                    // description are updated.
                    NotificationChannel channel = new NotificationChannel("favorite_channel",
                            context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setDescription(context.getString(R.string.app_name));
                    channel.enableVibration(false);
                    channel.enableLights(false);
                    // A null sound with null attributes gives a silent channel, consistent with
                    // vibration, lights and badge all being disabled.
                    channel.setSound(null, null);
                    channel.setShowBadge(false);

                    // manager is fetched from the system here, replacing whatever the caller
                    // passed. Since this block always runs on this path, notify never uses the
                    // value passed in.
                    manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.createNotificationChannel(channel);


                }

                // FLAG_NO_CLEAR keeps the notification from being removed by the clear-all action.
                // This path never calls setOngoing, so this flag alone keeps the notification in
                // place.
                mNotification.flags |= Notification.FLAG_NO_CLEAR;

                // The fixed id 30057 means each call replaces the previous notification instead of
                // adding another. Any code that cancels or updates it must use the same id.
                manager.notify(30057, mNotification);


            } else {
                // The path for releases before 8.0 begins with the same content intent, followed
                // by a builder without a channel.
                intentMain = PendingIntent.getActivity(context, 0,
                        new Intent(context, DummyActivity.class), 0);

                // The Context-only builder constructor takes no channel id, which releases before
                // 8.0 do not use.
                builder = new androidx.core.app.NotificationCompat.Builder(context);

                builder.setSmallIcon(iconVector); // 상태바 아이콘
                builder.setContentTitle(context.getString(R.string.app_name));
                // Without a channel, priority comes from the builder, so it is set here.
                // setOngoing additionally keeps the notification from being swiped away.
                builder.setPriority(androidx.core.app.NotificationCompat.PRIORITY_DEFAULT);
                builder.setContentIntent(intentMain);
                builder.setOngoing(true);

                //그룹 저장 불러오기
                int schIdx = context.getSharedPreferences("groupInfo", Context.MODE_PRIVATE).getInt("schIdx", 0);
                SharedPreferences pref = context.getSharedPreferences("styleInfo", Context.MODE_PRIVATE);
                boolean trans = pref.getBoolean("isTransparent", false);
                gone = pref.getBoolean("isGroupGone", false);
                agone = pref.getBoolean("isAppnameGone", false);
                boolean isCustomColor = pref.getBoolean("isCustomColor", false);
                String bColor = pref.getString("bgColor", "#ffffff");
                String fColor = pref.getString("fontColor", "#4d4d4d");
                String t_fColor = pref.getString("t_fontColor", "#4d4d4d");
                int sort = pref.getInt("iconSort", 0);


                // A width below 1080 selects notification_min_group_item whatever gone and agone
                // say. That branch sets no group title, no iv_icon and no ll_group target; it sets
                // only the background here and the slots later. For example, a width of 720 takes
                // this branch, while 1080 takes the full layout.
                if (width < 1080) {
                    contentView = new RemoteViews(context.getPackageName(), R.layout.notification_min_group_item);

                    try {
                        if (trans) {
                            contentView.setInt(R.id.ll_back, "setBackgroundColor", android.R.color.transparent);
                        } else {
                            if (isCustomColor) {
                                contentView.setInt(R.id.ll_back, "setBackgroundColor", Color.parseColor(bColor));
                            } else {
                                // Without a custom color or transparency, releases before API 24
                                // get a white background, while APIs 24 and 25 get a transparent
                                // #00000000 one.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    contentView.setInt(R.id.ll_back, "setBackgroundColor", Color.parseColor("#ffffff"));
                                } else {
                                    contentView.setInt(R.id.ll_back, "setBackgroundColor", Color.parseColor("#00000000"));
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // Wide screens use the same four-layout table and icon rule as the
                    // 8.0-and-later path.
                    contentView = new RemoteViews(context.getPackageName(), R.layout.notification_group_item);

                    if (gone && agone) {
                        contentView = new RemoteViews(context.getPackageName(), R.layout.notification_group_item3);

                    } else if (gone && !agone) {
                        contentView = new RemoteViews(context.getPackageName(), R.layout.notification_group_item2);

                    } else if (!gone && agone) {
                        // item4 receives the status icon; as on the other path, the two gone
                        // layouts do not.
                        contentView = new RemoteViews(context.getPackageName(), R.layout.notification_group_item4);
                        try {
                            contentView.setImageViewResource(R.id.iv_icon, iconVector);
                        } catch (Exception e) {
                        }
                    } else {
                        try {
                            contentView.setImageViewResource(R.id.iv_icon, iconVector);
                        } catch (Exception e) {
                        }
                    }

                    // Each background case has its own try, with the same result as the single try
                    // on the other path: an unreadable bColor leaves ll_back uncolored.
                    if (trans) {
                        try {
                            contentView.setInt(R.id.ll_back, "setBackgroundColor", android.R.color.transparent);
                        } catch (Exception e) {
                        }
                    } else {
                        try {
                            if (isCustomColor) {
                                contentView.setInt(R.id.ll_back, "setBackgroundColor", Color.parseColor(bColor));
                            } else {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    contentView.setInt(R.id.ll_back, "setBackgroundColor", Color.parseColor("#ffffff"));
                                } else {
                                    contentView.setInt(R.id.ll_back, "setBackgroundColor", Color.parseColor("#00000000"));
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    // The group title code matches the 8.0-and-later path, including the trailing
                    // space when no schedule applies.
                    if (!gone) {
                        if (schIdx > 0) {
                            try {
                                FavoriteItem schedule = dao.getSchedule(schIdx);
                                schName = schedule.action + "~" + schedule.iconUrl;
                                schName = "(" + schName + ")";
                            } catch (Exception e) {
                                schName = "";
                            }
                        } else {
                            schName = "";
                        }
                        contentView.setTextViewText(R.id.tv_name, groupName + " " + schName);
                        contentView.setOnClickPendingIntent(R.id.ll_group, PendingIntent.getBroadcast(context, 0,
                                new Intent("groupTouch").setClass(context, NotificationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
                    }
                }
                // This is attached after the layout choice, so both the compact and the full
                // layouts get the background click target.
                contentView.setOnClickPendingIntent(R.id.ll_back, PendingIntent.getBroadcast(context, 0,
                        new Intent("backTouch").putExtra("idx", -100).setClass(context, NotificationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));

                // The items fill the slots in the same two orders as on the 8.0-and-later path.
                ArrayList<AppItem> items = dao.getAppsByGroup(groupIdx);


                int num = 0;
                // The reset runs first again. On this path, though, the reset intents name
                // NotificationReceiver and the slot intents below do not, so they are different
                // PendingIntents. Each filled slot gets its own implicit one, and the idx 0
                // PendingIntents from the reset remain only on empty slots.
                resetAppSlots(context, contentView);
                // iconSort 0 fills the slots from app1 onward; otherwise the last item goes into app7 and so on backwards
                if (sort == 0) {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).packageName.equals("favorite_custom_call_auto")) {
                            name = items.get(i).customLabel;
                        } else if (items.get(i).packageName.equals("favorite_custom_call_direct")) {
                            name = items.get(i).customLabel;
                        } else if (items.get(i).packageName.equals("favorite_custom_web")) {
                            name = items.get(i).customLabel;
                        } else if (items.get(i).packageName.equals("favorite_group_folder")) {
                            name = items.get(i).label;
                            // Folder entries are marked with idx -1000 on the list entry, which
                            // is then sent as idx. This matches the API 26+ path.
                            items.get(i).idx = -1000;
                        } else {
                            name = items.get(i).label;
                        }
                        if (CommonUtil.nullToEmpty(name).equals("")) {
                            name = items.get(i).label;
                        }
                        if (num == 0) {
                            mRemoteView = contentView;
                            // Without setClass this is an implicit broadcast identified by its
                            // action alone, so Intent matching treats it as distinct from the
                            // explicit one resetAppSlots created. FLAG_UPDATE_CURRENT updates only
                            // earlier implicit PendingIntents with the same action.
                            slotIntent = new Intent("kr.co.cysaria.favorite.app1").putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value);
                            intent = PendingIntent.getBroadcast(context, 0, slotIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            // The icon bitmap and click target are handled as on the 8.0-and-later
                            // path.
                            mRemoteView.setImageViewBitmap(R.id.ib_app1, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app1, intent);
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app1, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app1, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app1, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app1, View.GONE);
                                }
                            } else {
                                mRemoteView.setViewVisibility(R.id.tv_app1, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app1, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app1, intent);
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app1, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app1, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app1, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        } else if (num == 1) {
                            mRemoteView = contentView;
                            slotIntent = new Intent("kr.co.cysaria.favorite.app2").putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value);
                            intent = PendingIntent.getBroadcast(context, 0, slotIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            mRemoteView.setImageViewBitmap(R.id.ib_app2, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app2, intent);
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app2, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app2, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app2, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app2, View.GONE);
                                }
                            } else {
                                mRemoteView.setViewVisibility(R.id.tv_app2, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app2, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app2, intent);
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app2, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app2, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app2, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        } else if (num == 2) {
                            mRemoteView = contentView;
                            slotIntent = new Intent("kr.co.cysaria.favorite.app3").putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value);
                            intent = PendingIntent.getBroadcast(context, 0, slotIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            mRemoteView.setImageViewBitmap(R.id.ib_app3, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app3, intent);
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app3, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app3, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app3, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app3, View.GONE);
                                }
                            } else {
                                mRemoteView.setViewVisibility(R.id.tv_app3, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app3, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app3, intent);
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app3, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app3, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app3, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        } else if (num == 3) {
                            mRemoteView = contentView;
                            slotIntent = new Intent("kr.co.cysaria.favorite.app4").putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value);
                            intent = PendingIntent.getBroadcast(context, 0, slotIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            mRemoteView.setImageViewBitmap(R.id.ib_app4, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app4, intent);
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app4, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app4, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app4, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app4, View.GONE);
                                }
                            } else {
                                mRemoteView.setViewVisibility(R.id.tv_app4, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app4, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app4, intent);
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app4, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app4, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app4, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        } else if (num == 4) {
                            mRemoteView = contentView;
                            slotIntent = new Intent("kr.co.cysaria.favorite.app5").putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value);
                            intent = PendingIntent.getBroadcast(context, 0, slotIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            mRemoteView.setImageViewBitmap(R.id.ib_app5, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app5, intent);
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app5, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app5, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app5, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app5, View.GONE);
                                }
                            } else {
                                mRemoteView.setViewVisibility(R.id.tv_app5, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app5, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app5, intent);
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app5, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app5, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app5, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        } else if (num == 5) {
                            mRemoteView = contentView;
                            slotIntent = new Intent("kr.co.cysaria.favorite.app6").putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value);
                            intent = PendingIntent.getBroadcast(context, 0, slotIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            mRemoteView.setImageViewBitmap(R.id.ib_app6, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app6, intent);
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app6, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app6, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app6, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app6, View.GONE);
                                }
                            } else {
                                mRemoteView.setViewVisibility(R.id.tv_app6, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app6, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app6, intent);
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app6, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app6, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app6, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        } else if (num == 6) {
                            mRemoteView = contentView;
                            slotIntent = new Intent("kr.co.cysaria.favorite.app7").putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value);
                            intent = PendingIntent.getBroadcast(context, 0, slotIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            mRemoteView.setImageViewBitmap(R.id.ib_app7, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app7, intent);
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app7, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app7, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app7, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app7, View.GONE);
                                }
                            } else {
                                mRemoteView.setViewVisibility(R.id.tv_app7, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app7, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app7, intent);
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app7, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app7, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app7, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        }
                        num++;
                    }
                } else {
                    // Reverse placement works as on the 8.0-and-later path, again with implicit
                    // slot intents. The folder idx is changed before the slot intent reads it.
                    for (int i = items.size() - 1; i >= 0; i--) {
                        if (items.get(i).packageName.equals("favorite_custom_call_auto")) {
                            name = items.get(i).customLabel;
                        } else if (items.get(i).packageName.equals("favorite_custom_call_direct")) {
                            name = items.get(i).customLabel;
                        } else if (items.get(i).packageName.equals("favorite_custom_web")) {
                            name = items.get(i).customLabel;
                        } else if (items.get(i).packageName.equals("favorite_group_folder")) {
                            name = items.get(i).label;
                            items.get(i).idx = -1000;
                        } else {
                            name = items.get(i).label;
                        }
                        // A blank custom label falls back to label here too.
                        if (CommonUtil.nullToEmpty(name).equals("")) {
                            name = items.get(i).label;
                        }
                        if (num == 0) {
                            mRemoteView = contentView;
                            // This implicit intent matches the forward loop's app7 intent, since
                            // both use the same action without a component. Whichever sort order
                            // runs, they are the same PendingIntent.
                            intent = PendingIntent.getBroadcast(context, 0,
                                    new Intent("kr.co.cysaria.favorite.app7").putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value), PendingIntent.FLAG_UPDATE_CURRENT);

                            mRemoteView.setImageViewBitmap(R.id.ib_app7, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app7, intent);
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app7, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app7, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app7, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app7, View.GONE);
                                }
                            } else {
                                mRemoteView.setViewVisibility(R.id.tv_app7, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app7, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app7, intent);
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app7, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app7, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app7, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        } else if (num == 1) {
                            mRemoteView = contentView;
                            intent = PendingIntent.getBroadcast(context, 0,
                                    new Intent("kr.co.cysaria.favorite.app6").putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value), PendingIntent.FLAG_UPDATE_CURRENT);

                            mRemoteView.setImageViewBitmap(R.id.ib_app6, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app6, intent);
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app6, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app6, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app6, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app6, View.GONE);
                                }
                            } else {
                                mRemoteView.setViewVisibility(R.id.tv_app6, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app6, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app6, intent);
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app6, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app6, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app6, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        } else if (num == 2) {
                            mRemoteView = contentView;
                            intent = PendingIntent.getBroadcast(context, 0,
                                    new Intent("kr.co.cysaria.favorite.app5").putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value), PendingIntent.FLAG_UPDATE_CURRENT);

                            mRemoteView.setImageViewBitmap(R.id.ib_app5, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app5, intent);
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app5, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app5, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app5, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app5, View.GONE);
                                }
                            } else {
                                mRemoteView.setViewVisibility(R.id.tv_app5, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app5, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app5, intent);
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app5, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app5, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app5, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        } else if (num == 3) {
                            mRemoteView = contentView;
                            intent = PendingIntent.getBroadcast(context, 0,
                                    new Intent("kr.co.cysaria.favorite.app4").putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value), PendingIntent.FLAG_UPDATE_CURRENT);

                            mRemoteView.setImageViewBitmap(R.id.ib_app4, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app4, intent);
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app4, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app4, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app4, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app4, View.GONE);
                                }
                            } else {
                                mRemoteView.setViewVisibility(R.id.tv_app4, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app4, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app4, intent);
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app4, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app4, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app4, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        } else if (num == 4) {
                            mRemoteView = contentView;
                            intent = PendingIntent.getBroadcast(context, 0,
                                    new Intent("kr.co.cysaria.favorite.app3").putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value), PendingIntent.FLAG_UPDATE_CURRENT);

                            mRemoteView.setImageViewBitmap(R.id.ib_app3, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app3, intent);
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app3, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app3, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app3, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app3, View.GONE);
                                }
                            } else {
                                mRemoteView.setViewVisibility(R.id.tv_app3, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app3, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app3, intent);
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app3, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app3, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app3, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        } else if (num == 5) {
                            mRemoteView = contentView;
                            intent = PendingIntent.getBroadcast(context, 0,
                                    new Intent("kr.co.cysaria.favorite.app2").putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value), PendingIntent.FLAG_UPDATE_CURRENT);

                            mRemoteView.setImageViewBitmap(R.id.ib_app2, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app2, intent);
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app2, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app2, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app2, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app2, View.GONE);
                                }
                            } else {
                                mRemoteView.setViewVisibility(R.id.tv_app2, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app2, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app2, intent);
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app2, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app2, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app2, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        } else if (num == 6) {
                            mRemoteView = contentView;
                            // The seventh item from the end lands in app1. An eighth item would
                            // match no branch.
                            intent = PendingIntent.getBroadcast(context, 0,
                                    new Intent("kr.co.cysaria.favorite.app1").putExtra("idx", items.get(i).idx).putExtra("groupIdx", items.get(i).value), PendingIntent.FLAG_UPDATE_CURRENT);

                            mRemoteView.setImageViewBitmap(R.id.ib_app1, BitmapUtil.toBitmap(items.get(i).icon));
                            mRemoteView.setOnClickPendingIntent(R.id.ib_app1, intent);
                            if (agone) {
                                if (items.get(i).packageName.equals("favorite_group_folder")) {
                                    mRemoteView.setViewVisibility(R.id.tv_app1, View.VISIBLE);
                                    mRemoteView.setTextViewText(R.id.tv_app1, name);
                                    mRemoteView.setOnClickPendingIntent(R.id.tv_app1, intent);
                                } else {
                                    mRemoteView.setViewVisibility(R.id.tv_app1, View.GONE);
                                }
                            } else {
                                mRemoteView.setViewVisibility(R.id.tv_app1, View.VISIBLE);
                                mRemoteView.setTextViewText(R.id.tv_app1, name);
                                mRemoteView.setOnClickPendingIntent(R.id.tv_app1, intent);
                                if (isCustomColor) {
                                    mRemoteView.setTextColor(R.id.tv_app1, Color.parseColor(fColor));
                                } else {
                                    if (trans) {
                                        mRemoteView.setTextColor(R.id.tv_app1, Color.parseColor(t_fColor));
                                    } else {
                                        mRemoteView.setTextColor(R.id.tv_app1, Color.parseColor("#4d4d4d"));
                                    }

                                }
                            }

                        }
                        num++;
                    }

                }


                // The attach and build order are the same as on the 8.0-and-later path.
                builder.setContent(contentView);
                mNotification = builder.build();

                // FLAG_NO_CLEAR is added on top of setOngoing, and the notification is posted
                // under the same id 30057 as on the other path. NotificationManager is fetched
                // directly here, so the manager parameter plays no part on this path.
                mNotification.flags |= Notification.FLAG_NO_CLEAR;

                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(30057, mNotification);

            }

    }
    /**
     * Puts all seven slots into their empty state on the given RemoteViews. Each image button
     * broadcasts its appN action to NotificationReceiver with idx 0, its bitmap is cleared and its
     * label is set to empty text. The method only queues actions, so it must run before the slots
     * are filled, letting the later fill actions win; running it afterwards would blank the filled
     * slots. Because it puts no groupIdx extra, FLAG_UPDATE_CURRENT leaves a matching
     * PendingIntent holding idx alone.
     */
    public static void resetAppSlots(Context context, RemoteViews view) {
        // Request code 0 with FLAG_UPDATE_CURRENT updates any existing PendingIntent for the same
        // action and receiver. On the 8.0-and-later path, the slot taps of a notification already
        // showing therefore switch to idx 0 until the fill step updates them again.
        view.setOnClickPendingIntent(R.id.ib_app1, PendingIntent.getBroadcast(context, 0,
                new Intent("kr.co.cysaria.favorite.app1").setClass(context, NotificationReceiver.class).putExtra("idx", 0), PendingIntent.FLAG_UPDATE_CURRENT));
        view.setOnClickPendingIntent(R.id.ib_app2, PendingIntent.getBroadcast(context, 0,
                new Intent("kr.co.cysaria.favorite.app2").setClass(context, NotificationReceiver.class).putExtra("idx", 0), PendingIntent.FLAG_UPDATE_CURRENT));
        view.setOnClickPendingIntent(R.id.ib_app3, PendingIntent.getBroadcast(context, 0,
                new Intent("kr.co.cysaria.favorite.app3").setClass(context, NotificationReceiver.class).putExtra("idx", 0), PendingIntent.FLAG_UPDATE_CURRENT));
        view.setOnClickPendingIntent(R.id.ib_app4, PendingIntent.getBroadcast(context, 0,
                new Intent("kr.co.cysaria.favorite.app4").setClass(context, NotificationReceiver.class).putExtra("idx", 0), PendingIntent.FLAG_UPDATE_CURRENT));
        view.setOnClickPendingIntent(R.id.ib_app5, PendingIntent.getBroadcast(context, 0,
                new Intent("kr.co.cysaria.favorite.app5").setClass(context, NotificationReceiver.class).putExtra("idx", 0), PendingIntent.FLAG_UPDATE_CURRENT));
        view.setOnClickPendingIntent(R.id.ib_app6, PendingIntent.getBroadcast(context, 0,
                new Intent("kr.co.cysaria.favorite.app6").setClass(context, NotificationReceiver.class).putExtra("idx", 0), PendingIntent.FLAG_UPDATE_CURRENT));
        view.setOnClickPendingIntent(R.id.ib_app7, PendingIntent.getBroadcast(context, 0,
                new Intent("kr.co.cysaria.favorite.app7").setClass(context, NotificationReceiver.class).putExtra("idx", 0), PendingIntent.FLAG_UPDATE_CURRENT));
        // A null bitmap clears the image, so a slot with no item shows no icon.
        view.setImageViewBitmap(R.id.ib_app1, null);
        view.setImageViewBitmap(R.id.ib_app2, null);
        view.setImageViewBitmap(R.id.ib_app3, null);
        view.setImageViewBitmap(R.id.ib_app4, null);
        view.setImageViewBitmap(R.id.ib_app5, null);
        view.setImageViewBitmap(R.id.ib_app6, null);
        view.setImageViewBitmap(R.id.ib_app7, null);
        // Labels are emptied but their visibility is left unchanged; only the fill code switches
        // tv_app views between VISIBLE and GONE.
        view.setTextViewText(R.id.tv_app1, "");
        view.setTextViewText(R.id.tv_app2, "");
        view.setTextViewText(R.id.tv_app3, "");
        view.setTextViewText(R.id.tv_app4, "");
        view.setTextViewText(R.id.tv_app5, "");
        view.setTextViewText(R.id.tv_app6, "");
        view.setTextViewText(R.id.tv_app7, "");
    }
}
