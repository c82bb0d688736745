/*
 * Shows a list of picture URLs full screen in a swipeable pager with a "current/total" counter.
 * The static startActivity packs the URL list, the start index and, on Lollipop and later, a
 * transition flag into the intent. initData reads them back, finishes at once if the list is
 * missing, and otherwise builds a PictureFullscreenAdapter and moves to the start page.
 * initListener then keeps the counter in step with the selected page.
 */
package com.synolix.defenghui.ui.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class PictureFullscreenActivity extends BaseActivity {
    @ViewInject(R.id.viewpager_picture)
    ViewPager mViewPager;
    @ViewInject(R.id.tv_picture)
    TextView mTvIndex;

    private List<String> mData;
    public static final String TRANSIT_PIC = "picture";

    @Override
    protected void initTitleBar() {
        setBack();
        compat(null);
    }

    @Override
    protected void initData() {
        // These extra keys must match those written by startActivity and by
        // ProductDetailPicAdapter; a missing start index falls back to the first picture.
        mData = getIntent().getStringArrayListExtra("INTENT_EXTRA_ID");
        int index = getIntent().getIntExtra("INTENT_EXTRA_TITLE", 0);

        if (mData == null) {
            this.finish();
        } else {
            // The transition name is set only when the caller started a shared-element transition,
            // so the pager becomes the target of the tapped image's animation.
            if (getIntent().getBooleanExtra("INTENT_EXTRA_OBJECT", false)) {
                ViewCompat.setTransitionName(mViewPager, TRANSIT_PIC);
            }
            PictureFullscreenAdapter adapter = new PictureFullscreenAdapter(mContext, mData);
            mViewPager.setAdapter(adapter);
            mViewPager.setCurrentItem(index);
            // The counter is one-based: start index 2 with 5 URLs shows "3/5".
            mTvIndex.setText((index + 1) + "/" + mData.size());
            // With a single picture the counter is hidden, but INVISIBLE still keeps its space in
            // the layout.
            mTvIndex.setVisibility(mData.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void initListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mTvIndex.setText((position + 1) + "/" + mData.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public static void startActivity(Context context, ArrayList<String> urls, int index, ImageView img) {
        Intent intent = new Intent(context, PictureFullscreenActivity.class);
        intent.putStringArrayListExtra("INTENT_EXTRA_ID", urls);
        intent.putExtra("INTENT_EXTRA_TITLE", index);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the cast requires context to be an Activity; TRANSIT_PIC is
            // the same name that initData gives the pager.
            ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(((Activity) context), img, TRANSIT_PIC);
            intent.putExtra("INTENT_EXTRA_OBJECT", true);
            ActivityCompat.startActivity(context, intent, compat.toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picture_fullscreen;
    }

    /**
     * Nothing in this class registers for clicks; a tap on a picture closes the screen through the
     * adapter's photo-tap listener.
     */
    @Override
    public void onClick(View v) {

    }
}
