/*
 * One shortcut entry of a group. It is Serializable, but appIcon is transient, so a serialized
 * copy keeps icon, the path of the saved PNG, and loses the loaded Drawable.
 */
package kr.co.cysaria.favorite.c;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AppItem implements Serializable {

    public int idx;
    public int groupIdx;
    public String packageName;
    public String label;
    public String customLabel;
    public String value;
    public String icon;
    public transient Drawable appIcon;
    public int order;
    public boolean selected;
    public long selectedAt;
    public int type;
    public int iconRes;
    public boolean custom;
    public int index;
    public String sortKey;
    public int id;
    public String subData4;
    public String subData5;
}
