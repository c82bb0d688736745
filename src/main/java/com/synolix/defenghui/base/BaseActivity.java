package com.synolix.defenghui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.defenghui.R;
import com.synolix.defenghui.utils.SpUtil;

import org.xutils.x;

/**
 * Base of every screen. onCreate inflates getLayoutId(), injects the @ViewInject fields, then runs
 * initTitleBar, initData and initListener in that order. The title bar (layout_title) and the empty
 * view (layout_status) are optional: the helpers below do nothing when the layout lacks them.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, IBaseView {

    /**
     * This activity itself.
     */
    protected Activity mContext;

    protected SpUtil spUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        spUtil = new SpUtil(this);
        // getLayoutId may change window flags, so it runs before setContentView.
        setContentView(getLayoutId());
        x.view().inject(this);
        initTitleBar();
        initData();
        initListener();
    }

    protected abstract int getLayoutId();

    protected abstract void initTitleBar();

    protected abstract void initData();

    protected void initListener() {
    }

    /**
     * Shows the title bar's back arrow, which finishes this screen.
     */
    public void setBack() {
        ImageView back = (ImageView) findViewById(R.id.iv_title_back);
        if (back == null) {
            return;
        }
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Same as setBack(), with the arrow drawn by the given drawable.
     */
    public void setBack(int drawableRes) {
        setBack();
        ImageView back = (ImageView) findViewById(R.id.iv_title_back);
        if (back != null) {
            back.setImageResource(drawableRes);
        }
    }

    public void setTitle(String title) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * Sets the title text in the given colour resource.
     */
    public void setTitle(String title, int colorRes) {
        setTitle(title);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setTextColor(ContextCompat.getColor(this, colorRes));
        }
    }

    /**
     * Colours the status bar colorPrimary. The header (may be null) already sits below the status
     * bar, so it needs no change.
     */
    public void compat(View header) {
        compat(header, ContextCompat.getColor(this, R.color.colorPrimary));
    }

    /**
     * Colours the status bar with the given colour value (Android 5.0 and later).
     */
    public void compat(View header, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Fragments ask for permissions through their activity (PermissionUtil takes an Activity), so the
     * answer is handed on to them here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 0 shows the content (empty view gone), 1 shows the empty view.
     */
    public void setStatus(int status) {
        View statusView = findViewById(R.id.llyt_status);
        if (statusView != null) {
            statusView.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        }
    }

    public void toActivityHorizontal(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
