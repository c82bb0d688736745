package com.synolix.defenghui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.defenghui.R;

import org.xutils.x;

/**
 * Base of every fragment. The layout comes from the subclass's @ContentView. Once the view exists,
 * initStatusView, initTitleBar, initData and initListener run in that order. lazyLoad runs once per
 * view, the first time the fragment is visible: at creation, when a ViewPager selects it
 * (setUserVisibleHint) or when a hidden fragment is shown (onHiddenChanged).
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, IBaseView {

    /**
     * The hosting activity, set in onAttach.
     */
    protected Activity mContext;

    protected View rootView;

    /**
     * Whether the fragment is currently shown to the user.
     */
    protected boolean mIsVisible;

    private boolean isPrepared;
    private boolean isLoaded;

    private View mStatusView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = x.view().inject(this, inflater, container);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initStatusView();
        initTitleBar();
        initData();
        initListener();
        isPrepared = true;
        mIsVisible = getUserVisibleHint() && !isHidden();
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisible = isVisibleToUser;
        tryLazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mIsVisible = !hidden;
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        // A recreated view (e.g. a ViewPager page coming back) loads again.
        isPrepared = false;
        isLoaded = false;
        super.onDestroyView();
    }

    private void tryLazyLoad() {
        if (isPrepared && mIsVisible && !isLoaded) {
            isLoaded = true;
            lazyLoad();
        }
    }

    protected abstract void initTitleBar();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void lazyLoad();

    /**
     * Finds the empty view (layout_status). A fragment without one overrides this with an empty
     * body; setStatus then does nothing.
     */
    protected void initStatusView() {
        mStatusView = rootView.findViewById(R.id.llyt_status);
    }

    /**
     * 0 shows the content (empty view gone), 1 shows the empty view.
     */
    public void setStatus(int status) {
        if (mStatusView != null) {
            mStatusView.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitle(String title) {
        TextView tvTitle = rootView == null ? null : (TextView) rootView.findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    @Override
    public void toast(String message) {
        if (mContext != null) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void toActivityHorizontal(Class<?> cls) {
        startActivity(new Intent(mContext, cls));
    }
}
