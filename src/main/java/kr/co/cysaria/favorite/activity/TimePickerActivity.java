/*
 * Lets the user pick an hour and minute and returns them to the caller. onCreate reads "hour",
 * "minute" and "flag" from the launching intent and seeds the picker, and onTimeChanged keeps
 * selectedHour and selectedMinute in step with each change. Only the OK button sets RESULT_OK,
 * with those values and the unchanged flag. Tapping any of the four surrounding layouts or
 * pressing Back closes without a result and with no transition animation.
 */
package kr.co.cysaria.favorite.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

import kr.co.cysaria.favorite.R;

//타임피커설정
public class TimePickerActivity extends Activity implements TimePicker.OnTimeChangedListener{
    private int selectedHour = 0;
    private int selectedMinute = 0;
    /**
     * Tag supplied by the caller and echoed back unchanged in the result intent.
     */
    private String flagValue = "";

    private LinearLayout topLayout;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private LinearLayout bottomLayout;

    private TimePicker timePicker;
    private TextView okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* 타이틀바 없애기 */
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_time_picker);

        Intent intent = getIntent();
        this.flagValue = intent.getStringExtra("flag");
        this.selectedHour = intent.getIntExtra("hour",0);
        this.selectedMinute = intent.getIntExtra("minute",0);

        this.topLayout = (LinearLayout)findViewById(R.id.ll_top);
        this.leftLayout = (LinearLayout)findViewById(R.id.ll_left);
        this.rightLayout = (LinearLayout)findViewById(R.id.ll_right);
        this.bottomLayout = (LinearLayout)findViewById(R.id.ll_bottom);

        this.timePicker = (TimePicker)findViewById(R.id.time_picker);
        this.okButton = (TextView)findViewById(R.id.tv_ok);

        //시간 지정되어 있지 않을 경우 현재시간으로 설정
        if (this.selectedHour == 0 && this.selectedMinute == 0) {
            final Calendar c = Calendar.getInstance();
            // HOUR_OF_DAY gives 0–23, the same range the picker's hour setters take. c.HOUR_OF_DAY
            // reads the static constant through the instance.
            this.selectedHour = c.get(c.HOUR_OF_DAY);
            this.selectedMinute = c.get(c.MINUTE);
        }

        //시간피커 24시간 표시형식 안함
        this.timePicker.setIs24HourView(false);

        //기본 시간 설정
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M) {
            this.timePicker.setHour(this.selectedHour);
            this.timePicker.setMinute(this.selectedMinute);
        }else{
            this.timePicker.setCurrentHour(this.selectedHour);
            this.timePicker.setCurrentMinute(this.selectedMinute);
        }

        // The listener is registered after the initial values are set, so seeding the picker does
        // not pass through onTimeChanged.
        this.timePicker.setOnTimeChangedListener(this);

        setupClickListeners();
    }


    //region 뒤로가기버튼 누를경우
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here so the close skips the animation. Returning false reports the key
        // event as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, 0);//자연스럽게
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    //endregion

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // hourOfDay is 0–23 even though the picker shows a 12-hour view, so the returned hour is
        // in 24-hour form; for example, 3 PM is stored as 15.
        this.selectedHour = hourOfDay;
        this.selectedMinute = minute;
    }

    private void setupClickListeners(){
        //region 탑
        this.topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);//자연스럽게
            }
        });
        //endregion

        //region 좌
        this.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);//자연스럽게
            }
        });
        //endregion

        //region 우측
        this.rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);//자연스럽게
            }
        });
        //endregion

        //region 아래
        this.bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);//자연스럽게
            }
        });
        //endregion

        //region OK 버튼
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("hour", selectedHour);
                intent.putExtra("minute", selectedMinute);
                intent.putExtra("flag", flagValue);

                // setResult has to run before finish for these extras to reach the caller's
                // onActivityResult.
                setResult(RESULT_OK, intent);

                finish();//액티비티 종료
                overridePendingTransition(0, 0);//화면 전환
            }
        });
        //endregion
    }
}
