/*
 * Shows a three-image intro pager and leads to login. initData builds three full-bleed ImageViews
 * and serves them through an inline PagerAdapter, then calls TxtReader.saveRegion. The text button
 * appears only on the last page. Tapping it opens LoginActivity and closes this screen.
 */
package com.synolix.defenghui.ui.welcome;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.ui.login.LoginActivity;
import com.synolix.defenghui.utils.TxtReader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**引导页
 */
public class GuideActivity extends BaseActivity{

    @ViewInject(R.id.viewPager_guide)
    ViewPager mViewPager;

    @ViewInject(R.id.tv_guide)
    TextView mTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initTitleBar() {
        compat(null);
    }

    @Override
    protected void initData() {
        // Final so the anonymous adapter can reach it. The same three views are reused:
        // instantiateItem attaches one and destroyItem detaches it.
        final List<ImageView> list = new ArrayList<>();
        ImageView v1 = new ImageView(mContext);
        v1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        v1.setBackgroundResource(R.drawable.guide1);
        list.add(v1);
        ImageView v2 = new ImageView(mContext);
        v2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        v2.setBackgroundResource(R.drawable.guide2);
        list.add(v2);
        ImageView v3 = new ImageView(mContext);
        v3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        v3.setBackgroundResource(R.drawable.guide3);
        list.add(v3);

        PagerAdapter adapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view attached for this position, so a later instantiateItem for that
                // position does not add a view that is still attached.
                container.removeView(list.get(position));
            }


            @NonNull
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(list.get(position));
                // The view itself is the page key, which is why isViewFromObject compares by
                // identity.
                return list.get(position);

            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }
        };
        mViewPager.setAdapter(adapter);
        TxtReader.saveRegion(mContext);
    }

    @Override
    protected void initListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 2 is the last of the three pages. ViewPager does not call this for the
                // initial page, so the button's starting visibility comes from the layout.
                mTextView.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActivityHorizontal(LoginActivity.class);
                // Finishing means Back from the login screen does not return to the guide.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
