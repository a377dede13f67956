/*
 * Shows a terms-of-use page. onCreate picks one of two page addresses from the app's configured
 * language, and FetchTermsTask downloads that HTML off the main thread while a loading dialog is
 * shown. The downloaded text returns to the UI thread through the handler as message 1000, which
 * renders it into contentView via toSpanned. progressDialog is the one piece of shared state, and
 * showProgress, hideProgress and onDestroy all act on it.
 */
package kr.co.cysaria.favorite.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.Locale;

import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.util.CommonUtil;
import kr.co.cysaria.favorite.util.LoadingDialog2;

// 정책 엑티비티
public class TermsActivity extends Activity {
    private TextView contentView;
    private RelativeLayout backButton;
    private LoadingDialog2 progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        backButton = (RelativeLayout) findViewById(R.id.rl_back);
        contentView = (TextView) findViewById(R.id.tv_content);

        bindBackButton();

        //여기서부터는 설정되어있는 앱의 인코딩(스트링파일의 언어에 따른 국가설정)
        Configuration systemConfig = getApplicationContext().getResources().getConfiguration();
        // The locale comes from the application's resource configuration, i.e. the language the
        // app's strings resolve to, not from a per-activity override.
        Locale defLoc = systemConfig.locale;
        String country = defLoc.getCountry().toLowerCase();//기기에 설정되어 있는 국가(단 주국어 경우 KR임)
        String lang = defLoc.getLanguage();//기기에 설정되어 있는 언어
        lang = CommonUtil.nullToEmpty(lang);
        // Only the language code "ko" selects the Korean page. Every other language, including a
        // missing one that nullToEmpty turns into "", gets the other page.
        if(lang.equals("ko")) {
            new FetchTermsTask().execute("http://play.apphost.example/favorite_terms_of_use.html");
        }else{
            new FetchTermsTask().execute("http://play.apphost.example/favorite_terms_of_use_en.html");
        }
    }


    /**
     * Receives message 1000 from onPostExecute. An empty string, which is what doInBackground
     * returns when the download throws, leaves the text view unchanged.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(android.os.Message msg) {
            if(msg.what == 1000){
                String html = (String)msg.obj;
                if(!CommonUtil.nullToEmpty(html).equals("")){
                    contentView.setText(toSpanned(html));
                }
            }
        }
    };


    public static Spanned toSpanned(String strHtmlContent) {

        // fromHtml(String) is the only form available before API 24 (N). From N onward the flags
        // overload is used, and FROM_HTML_MODE_LEGACY keeps the older block spacing.
        if( Build.VERSION.SDK_INT  < Build.VERSION_CODES.N) {
            return Html.fromHtml(strHtmlContent);
        }else{
            return Html.fromHtml(strHtmlContent, Html.FROM_HTML_MODE_LEGACY);
        }
    }


    //region 약관 분석
    public class FetchTermsTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String html = "";
            try {
                OkHttpClient httpClient = new OkHttpClient();
                Request.Builder builder = new Request.Builder();

                builder.url(url);
                // The call runs synchronously on the AsyncTask worker thread. Any failure,
                // including a null body, is swallowed and the method returns the initial "".
                html = httpClient.newCall(builder.build()).execute().body().string();
            }catch (Exception e){ }
            return html;
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }

        @Override
        protected void onPostExecute(String html) {
            try {
                // doInBackground never returns null, so this branch is the one taken. The dialog
                // is hidden before the message is posted.
                if (html != null) {
                    hideProgress();
                    Message msg = handler.obtainMessage();
                    msg.what = 1000;
                    msg.obj = html;
                    handler.sendMessage(msg);
                } else {
                    hideProgress();
                }
            }catch (Exception e){
                hideProgress();
            }
        }
    }
    //endregion

    private void showProgress(){
        // Dismissing first means repeated calls never stack two dialogs.
        hideProgress();
        try {
            progressDialog = LoadingDialog2.show(this, "", "", true, true, null);
        }catch (Exception e){}


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A load still running when the screen goes leaves its dialog up; it goes with the screen.
        hideProgress();
    }

    private void bindBackButton(){
        //뒤로가기 버튼을 누르면 상세페이지 종료
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void hideProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }catch (Exception e){}
    }
}
