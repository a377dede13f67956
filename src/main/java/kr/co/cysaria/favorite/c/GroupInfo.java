/*
 * A named group of AppItem entries, with fields for one of its schedules; apps starts as an empty
 * list rather than null.
 */
package kr.co.cysaria.favorite.c;

import java.util.ArrayList;

public class GroupInfo {

    public int idx;
    public String name;
    public ArrayList<AppItem> apps = new ArrayList<AppItem>();
    public boolean isSelected;
    public boolean checked;
    public int scheduleIdx;
    public int groupIdx;
    public String label;
    public String days;
    public String startTime;
    public String endTime;
}
