/*
 * Shows a paged product list for a keyword and/or category, fed by a product search endpoint.
 * initTitleBar reads the starting category and keyword from the intent, and initData sets up the
 * RecyclerView and asks for the first page. Typing a search, picking a sort in the popup or
 * scrolling to load more each changes the shared fields keyword, categoryId, sortType and pageNum,
 * then calls requestData. requestData builds the query from those fields; its callback replaces
 * the list on page 0 and appends on later pages. ProductListAdapter calls back into
 * addToCartSuccess after a cart post succeeds.
 */
package com.synolix.defenghui.ui.productlist;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.bean.Product;
import com.synolix.defenghui.bean.ProductList;
import com.synolix.defenghui.bean.entity.SearchHistoryEntity;
import com.synolix.defenghui.ui.main.ShoppingCartActivity;
import com.synolix.defenghui.ui.productdetail.ProductDetailActivity;
import com.synolix.defenghui.utils.DbUtilsEx;
import com.synolix.defenghui.utils.ImageUtil;
import com.synolix.defenghui.utils.KeyboardUtil;
import com.synolix.defenghui.widget.SortPopupWindow;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProductListActivity extends BaseActivity {
    @ViewInject(R.id.edt_search)
    EditText mEditText;
    @ViewInject(R.id.iv_product_list_cart)
    ImageView mIvCart;
    @ViewInject(R.id.tv_search_sort)
    TextView mTvSort;
    @ViewInject(R.id.recyclerView_product_list)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.tv_product_list_cart_num)
    TextView mTvCartNum;
    @ViewInject(R.id.llyt_header)
    LinearLayout mHeaderLayout;

    private ProductListAdapter mAdapter;

    /**
     * Null means no category filter; the intent's -1 default is turned into null in initTitleBar.
     */
    private Long categoryId;
    private String keyword;
    /**
     * Stays null until a sort is picked in SortPopupWindow, and is kept across new searches.
     */
    private String sortType=null;
    private SortPopupWindow popupWindow;
    /**
     * Zero-based page index; 0 makes the response replace the list, higher values append to it.
     */
    private int pageNum = 0;
    /**
     * Also marks the last page: a reply with fewer than 10 items ends load-more.
     */
    private int pageSize = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_list;
    }

    @Override
    protected void initTitleBar() {
        setBack();
        compat(mHeaderLayout);
        // -1 is what getLongExtra returns when no category id was passed; it is mapped to null
        // below so requestData sends null rather than "-1".
        categoryId = getIntent().getLongExtra("INTENT_EXTRA_ID",-1);
        keyword = getIntent().getStringExtra("INTENT_EXTRA_TITLE");
        if (categoryId==-1){
            categoryId = null;
        }
        // Shows the starting keyword in the search box so the user can edit it.
        if (keyword!=null){
            mEditText.setText(keyword);
        }
    }

    @Override
    protected void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext,DividerItemDecoration.VERTICAL));
        mAdapter = new ProductListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // The first request uses the keyword and category read in initTitleBar.
        requestData();
    }

    @Override
    protected void initListener() {
        mTvSort.setOnClickListener(this);
        mIvCart.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                intent.putExtra("INTENT_EXTRA_ID", mAdapter.getItem(position).getProductId());
                startActivity(intent);
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the IME send action or a hardware Enter key, once, on its key-down. The
                // event is null for IME actions, so it is checked before being read.
                if(actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String content = mEditText.getText().toString().trim();
                    // A blank or all-space entry is consumed without starting a search.
                    if (TextUtils.isEmpty(content)) {
                        return true;
                    }
                    // A typed search drops the category filter, so results span all categories.
                    categoryId = null;
                    KeyboardUtil.hideInput(ProductListActivity.this,mEditText);
                    keyword = content;
                    // Back to page 0 so the reply replaces the current rows instead of being
                    // appended.
                    pageNum = 0;
                    requestData();
                    // 保存搜索历史记录
                    try {
                        // Any existing row for the same keyword is deleted before saving, so each
                        // keyword is stored once, as a newly saved row.
                        SearchHistoryEntity temp = DbUtilsEx.getInstance().selector(SearchHistoryEntity.class).where("keyword", "=", content).findFirst();
                        if(temp!=null){
                            DbUtilsEx.getInstance().delete(temp);
                        }
                        SearchHistoryEntity entity = new SearchHistoryEntity();
                        entity.setKeyword(content);
                        DbUtilsEx.getInstance().save(entity);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is bumped before the request; requestData captures this value and its
                // callback compares against it.
                pageNum++;
                requestData();
            }
        }, mRecyclerView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search_sort:
                // The popup is built once on first tap and reused; its callback keeps the current
                // keyword and category and restarts from page 0.
                if (popupWindow == null) {
                    popupWindow = new SortPopupWindow(mContext, new SortPopupWindow.Callback() {
                        @Override
                        public void callback(String sort) {
                            sortType=sort;
                            pageNum = 0;
                            requestData();
                        }
                    });
                }
                // The x offset of minus the tapped view's width shifts the popup left by the width
                // of the sort label.
                popupWindow.showAsDropDown(mTvSort,-view.getWidth(),0);
                break;
            case R.id.iv_product_list_cart:
                toActivityHorizontal(ShoppingCartActivity.class);
                break;
        }
    }

    private static final String URL = "https://dev.shop.example/site/api/products";

    public void requestData() {
        // Captured at send time for the check in onBizSuccess. Example: a search sets pageNum to
        // 0, then load-more raises it to 1 before the page-0 reply arrives; that reply has page 0
        // != pageNum 1 and is dropped.
        final int page = pageNum;
        RequestParamsEx params = new RequestParamsEx(URL);
        params.addQueryStringParameter("q",keyword);
        // The boxed id is turned into its decimal string, or null when no category filter is set.
        params.addQueryStringParameter("categoryId",categoryId!=null?categoryId+"":null);
        params.addQueryStringParameter("page",pageNum+"");
        params.addQueryStringParameter("size",pageSize+"");
        params.addQueryStringParameter("sort",sortType);
        x.http().get(params, new ActionCallBack<ProductList>(this, ProductList.class) {
            @Override
            public void onBizSuccess(ProductList list) {
                // A response for a page other than the one last asked for is stale: a search,
                // sort or load-more was started after it.
                if (page != pageNum) {
                    return;
                }
                if (page==0){
                    mAdapter.setNewData(list);
                    // 1: 空页面, 0: 显示内容
                    if (list == null || list.size() == 0) {
                        setStatus(1);
                    } else {
                        setStatus(0);
                    }
                }else {
                    mAdapter.addData(list);
                }
                // Finishes the loading footer first; loadMoreEnd then switches it to the
                // no-more-data state when needed.
                mAdapter.loadMoreComplete();
                // Example with pageSize 10: a reply of 7 items ends load-more. A reply of exactly
                // 10 leaves it open, so the next page is requested and an empty reply ends it.
                if (list == null || list.size() < pageSize){
                    mAdapter.loadMoreEnd();
                }
            }
        });
    }

    /**
     * 商品加入购物车成功后的提示
     *
     * @param mImageView ImageView
     */
    public void addToCartSuccess(ImageView mImageView, String image) {
        // Called from ProductListAdapter's cart success callback with the tapped plus icon and the
        // default SKU's image URL.
        final int[] startLocation = new int[2];// 一个整型数组，用来存储购物车图标在窗口中的X、Y坐标
        mIvCart.getLocationInWindow(startLocation);
        final int[] endLocation = new int[2];
        mImageView.getLocationInWindow(endLocation);// 获取商品图片的坐标
        // The only visible feedback here is the toast; the two coordinate arrays are filled but
        // nothing else reads them.
        toast("加入成功");
    }

    /**
     * 从控件所在位置移动到购物车位置，渐变效果
     *
     * @param view
     */
    private void startAnimation(View view, String image, Float toXDelta, Float toYDelta, Float toAlpha) {
        // The mirror image is added to the RecyclerView's parent so it draws over the list while
        // it moves; onAnimationEnd removes it again.
        final ViewGroup viewGroup = (ViewGroup) mRecyclerView.getParent();
        final ImageView mirrorView = addMirrorView(viewGroup, view, image);
        TranslateAnimation translateAnimation = getTranslateAnimator(toXDelta, toYDelta);
        // Fades from fully opaque to fully transparent while the translation runs.
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        AnimationSet set = new AnimationSet(true);
        // The duration set on the AnimationSet applies to both child animations, and the true flag
        // makes them share the interpolator set below.
        set.setDuration(500);//设置动画的持续时间
        // Keeps the faded, moved state after the animation ends, until the view is removed.
        set.setFillAfter(true);
        set.addAnimation(aa);
        set.addAnimation(translateAnimation);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        mirrorView.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the mirror stops each run from leaving a stray ImageView in the layout.
                viewGroup.removeView(mirrorView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private ImageView addMirrorView(ViewGroup parent, View view, String image) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
       // The mirror shows the image loaded from the URL, not a copy of the source view's pixels.
       ImageView mirrorView = new ImageView(mContext);
        ImageUtil.loadImg(image, mirrorView);
        view.setDrawingCacheEnabled(false);
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        int[] parenLocations = new int[2];
        parent.getLocationOnScreen(parenLocations);
        // The mirror gets the source view's size; the RelativeLayout params assume the
        // RecyclerView's parent is a RelativeLayout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());
        // The left margin is the view's absolute screen x, and the top margin is its y relative to
        // the parent. Example: view at screen y 600 and parent at 200 gives a top margin of 400.
        lp.setMargins(locations[0], locations[1] - parenLocations[1], 0, 0);
        parent.addView(mirrorView, lp);
        return mirrorView;
    }

    private TranslateAnimation getTranslateAnimator(Float toXDelta, Float toYDelta) {
        // Starts at the mirror's own position (0 relative to self) and ends at the absolute pixel
        // offsets toXDelta and toYDelta.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, toXDelta,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, toYDelta);
        return translateAnimation;
    }
}
