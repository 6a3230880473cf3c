// Stand-in for BGAPPToolbarActivity (BGAPhotoPicker, cn.bingoogolapple.photopicker), not served by any registry: only the members this app uses.
package cn.bingoogolapple.photopicker.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** An activity with an action bar whose onCreate runs initView, setListener and processLogic in turn. */
public abstract class BGAPPToolbarActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
        setListener();
        processLogic(savedInstanceState);
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void setListener();

    protected abstract void processLogic(Bundle savedInstanceState);
}
