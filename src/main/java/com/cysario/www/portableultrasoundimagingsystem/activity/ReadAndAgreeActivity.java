/*
 * Shows a bundled HTML page in a WebView, choosing the page from the 'kind' intent extra. It also
 * shows the base activity's back button and calls its refresh hook once the load has started.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.util.LanguageUtils;
import com.cysario.www.portableultrasoundimagingsystem.R;

public class ReadAndAgreeActivity extends BaseActivity {

    @BindView(R.id.wb_read_agree)
    WebView wbReadAgree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_agree);
        ButterKnife.bind(this);

        showBackButton();
        // 'agreement' selects one asset page, and any other value, including a missing extra,
        // selects the other; comparing from the literal keeps a null extra from throwing.
        String kind = getIntent().getStringExtra("kind");
        if("agreement".equals(kind)){
            // Both language branches load the same asset path.
            if(LanguageUtils.detectLanguage().equals("en")){
                wbReadAgree.loadUrl("file:///android_asset/html/隐私声明.htm");
            }else{
                wbReadAgree.loadUrl("file:///android_asset/html/隐私声明.htm");
            }
        }else{
            if(LanguageUtils.detectLanguage().equals("en")){
                wbReadAgree.loadUrl("file:///android_asset/html/产品注册信息.htm");
            }else{
                wbReadAgree.loadUrl("file:///android_asset/html/产品注册信息.htm");
            }
        }


        refresh();
    }

    @Override
    public void initialize() {
        super.initialize();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
