// Stand-in for the colour picker library's callback (com.cameron.materialcolorpicker), under the
// short name StyleActivity calls it by. b(...) is called when a colour is chosen, a(...) while
// it changes; hex is "#RRGGBB".
package com.cameron.materialcolorpicker;

public interface c_2 {
    void b(int color, String title, String hex);

    void a(int color, String title, String hex);
}
