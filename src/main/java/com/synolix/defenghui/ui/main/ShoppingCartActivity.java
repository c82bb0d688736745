package com.synolix.defenghui.ui.main;

import android.view.View;

import com.synolix.defenghui.R;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.ui.main.fragment.ShoppingCartFragment;

public class ShoppingCartActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_shopping_cart;
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initData() {
        // The cart fragment is added once: when the activity is recreated, the system has already
        // restored it in the container. commitAllowingStateLoss avoids throwing after state is saved.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new ShoppingCartFragment()).commitAllowingStateLoss();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {

    }
}
