/*
 * Plain Serializable holder of public fields for one entry, with no behavior of its own.
 */
package kr.co.cysaria.favorite.c;

import java.io.Serializable;

public class FavoriteItem implements Serializable {

    public int index;
    public int count;
    public String title;
    public String label;
    public String action;
    public String packageName;
    public String iconUrl;
}
