// Stand-in for the colour picker library's dialog (com.cameron.materialcolorpicker), under the
// short name StyleActivity calls it by: red, green and blue sliders over a preview of the colour
// and a button that chooses it (c_2.b), built in code. Moving a slider reports the colour through
// c_2.a. The title handed to the callback is the colour's hex code.
package com.cameron.materialcolorpicker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.util.Locale;

public class b_2 extends Dialog {
    private final int[] rgb;
    private String buttonText;
    private c_2 callback;
    private View preview;

    public b_2(Activity activity, int red, int green, int blue) {
        super(activity);
        rgb = new int[] { red, green, blue };
    }

    /** The button's text. */
    public void a(String buttonText) {
        this.buttonText = buttonText;
    }

    /** Options of the library's own dialog; this one looks the same with any of them. */
    public void a(boolean option) {
    }

    public void b(boolean option) {
    }

    public void c(boolean option) {
    }

    /** The callback for changed and chosen colours. */
    public void a(c_2 callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        preview = new View(getContext());
        preview.setBackgroundColor(color());
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 4));

        for (int i = 0; i < 3; i++) {
            final int channel = i;
            SeekBar bar = new SeekBar(getContext());
            bar.setMax(255);
            bar.setProgress(rgb[i]);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    rgb[channel] = progress;
                    preview.setBackgroundColor(color());
                    if (callback != null) {
                        callback.a(color(), hex(), hex());
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));
        }

        Button button = new Button(getContext());
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.b(color(), hex(), hex());
                }
                dismiss();
            }
        });
        root.addView(button);

        setContentView(root);
    }

    private int color() {
        return Color.rgb(rgb[0], rgb[1], rgb[2]);
    }

    private String hex() {
        return String.format(Locale.US, "#%02X%02X%02X", rgb[0], rgb[1], rgb[2]);
    }
}
