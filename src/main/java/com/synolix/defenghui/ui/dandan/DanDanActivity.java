/*
 * Android screen that shows remote records in a RecyclerView through MyAdapter. On each
 * btn_refresh tap it sends a GET with browser-like headers, parses the JSON array into a BeanList,
 * and fills each Bean's nums from ycres and right from sjres before handing the list to the
 * adapter. It then collects the first ten distinct digits across the records' nums for mTvMessage.
 * A second collection starting at the second record can append a marker and vibrate. A separate
 * static main reads a local JSON file of Feiting records and reports the longest runs of parity
 * matches.
 */
package com.synolix.defenghui.ui.dandan;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.synolix.defenghui.R;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.utils.DateUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DanDanActivity extends BaseActivity {

    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.btn_refresh)
    Button       mBtnRefresh;

    @ViewInject(R.id.tv_message)
    TextView mTvMessage;

    /**
     * Created with the activity; initData attaches it, and each successful request replaces its
     * whole data set through setNewData.
     */
    MyAdapter mAdapter = new MyAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dandan;
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Desktop-only analysis entry point, unrelated to the activity's lifecycle.
     */
    public static void main(String[] args) {
        StringBuilder sb = new StringBuilder();
        try {
            File file = new File("D:\\AndroidProjects\\aogu\\app\\src\\main\\assets\\a28.txt");
            if (file.isFile() && file.exists()) {
                InputStreamReader isr = new InputStreamReader(new FileInputStream(file), "utf-8");
                BufferedReader br = new BufferedReader(isr);
                String lineTxt = null;

                // Lines are joined with no separator, so the JSON must not rely on line breaks.
                while ((lineTxt = br.readLine()) != null) {
                    sb.append(lineTxt);
                }
                br.close();
            } else {
                System.out.println("文件不存在!");
            }
        } catch (Exception e) {
            System.out.println("文件读取错误!");
        }
        FeitingBean feitingBean = new Gson().fromJson(sb.toString(), FeitingBean.class);
        List<Feiting> data = feitingBean.data;
        for (Feiting feiting : data) {
            String[] split = feiting.draw.split(",");
            // Takes exactly the first ten comma-separated fields; fewer throws out of main, and
            // extra fields are ignored.
            for (int i = 0; i < 10; i++) {
                feiting.arr[i] = Integer.parseInt(split[i]);
            }
        }
        int rightRun = 0;
        int maxRightRun = 0;
        int wrongRun = 0;
        int maxWrongRun = 0;
        // The bound size minus 3 keeps i+2 in range, with a, b, c being indexes i, i+1, i+2.
        for (int i = 0; i < data.size() - 3; i++) {
            Feiting a = data.get(i);
            Feiting b = data.get(i + 1);
            Feiting c = data.get(i + 2);
            int sum = 0;
            for (int x = 0; x < 10; x++) {
                // sum counts the positions, from 0 to 10, where records b and c hold the same
                // number.
                if (b.arr[x] == c.arr[x]) {
                    sum++;
                }
            }
            // A match means the parity of a's first number equals the parity of sum: arr[0]=7 with
            // sum=3 are both odd, so it counts as right.
            if (a.arr[0] % 2 == sum % 2) {
                System.out.println("对");
                rightRun++;
                if (rightRun > maxRightRun) {
                    maxRightRun = rightRun;
                }
                // Each outcome resets the opposite run, while the max counters keep the longest
                // streak seen; the maxima are printed after every step.
                wrongRun = 0;
            } else {
                System.out.println("错");
                wrongRun++;
                if (wrongRun > maxWrongRun) {
                    maxWrongRun = wrongRun;
                }
                rightRun = 0;
            }
            System.out.println("最大连对" + maxRightRun + "最大连错" + maxWrongRun);
        }
    }

    @Override
    protected void initListener() {
        // The activity is its own click listener, and onClick sends btn_refresh to request.
        mBtnRefresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                request();
                break;

            default:
                break;
        }
    }

    public void request() {
        LogUtil.e("开始请求" + DateUtil.parse(System.currentTimeMillis()));
        // The trailing current-millisecond value makes each URL distinct, so an HTTP cache cannot
        // answer with an earlier response.
        String path = "https://www.yuce1.com/action/Handler.ashx?cmd=getyc&t=1&ytc=12&_=" + System.currentTimeMillis();
        RequestParams params = new RequestParamsEx(path);
        params.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.106 Safari/537.36");
        params.addHeader("X-Requested-With", "XMLHttpRequest");
        params.addHeader("Vary", "Accept-Encoding");
        params.addHeader("Host", "www.yuce1.com");
        params.addHeader("Referer", "https://www.yuce1.com/xy28yc.aspx?T=1&YTC=12");
        params.addHeader("Connection", "keep-alive");
        params.addHeader("Accept-Language", "zh-CN,zh;q=0.9,en;q=0.8");
        params.addHeader("Accept", "application/json, text/javascript, */*; q=0.01");
        params.addHeader("Cookie", "__51cke__=; pcd=0; _autoref=0; __tins__19364089=%7B%22sid%22%3A%201551869749058%2C%20%22vd%22%3A%202%2C%20%22expires%22%3A%201551871739086%7D; __51laig__=30");

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println(result);
                BeanList list = new Gson().fromJson(result, BeanList.class);

                for (int i = 0; i < list.size(); i++) {
                    Bean bean = list.get(i);
                    String ycres = bean.ycres;
                    // After the spaces are removed, a digit is taken at each even index: "1,4,7"
                    // gives nums [1,4,7,0,0,0]. Slots beyond the parsed digits keep 0, and the
                    // scans below treat that 0 as a digit.
                    ycres = ycres.replace(" ", "");
                    // every second character is a digit
                    for (int j = 0; j < ycres.length(); j = j + 2) {
                        String substring = ycres.substring(j, j + 1);
                        int tInt = Integer.parseInt(substring);
                        bean.nums[j / 2] = tInt;
                    }

                    // right is true only when sjres contains the substring "yct"; MyAdapter
                    // renders it as v or x.
                    bean.right = bean.sjres.contains("yct");
                }

                mAdapter.setNewData(list);

                // substring(11) drops the first eleven characters of the first record's time, the
                // same cut convert applies per row.
                LogUtil.e("请求结束-" + DateUtil.parse(System.currentTimeMillis()) + "-" + list.get(0).time.substring(11));

                // Walks every record's six nums in list order and keeps the first appearance of
                // each value. On the tenth distinct value it shows the list and leaves both loops
                // through the label. With fewer than ten distinct values, mTvMessage keeps its
                // previous text.
                List<Integer> nums = new ArrayList<>();
                Tag:
                for (Bean b : list) {
                    for (int i = 0; i < b.nums.length; i++) {
                        if (!nums.contains(b.nums[i])) {
                            nums.add(b.nums[i]);
                            if (nums.size() >= 10) {
                                mTvMessage.setText(nums.toString());
                                break Tag;
                            }
                        }
                    }
                }

                // Repeats the distinct-value collection starting from the second record. Once ten
                // are found, the tenth, the last value first seen, is compared with the second
                // record's num modulo 10. Tenth value 4 against num 25 gives 25 % 10 = 5, so there
                // is no alert. onSuccess returns at that point either way.
                nums.clear();
                for (int i = 1; i < list.size(); i++) {
                    for (int j = 0; j < list.get(i).nums.length; j++) {
                        if (!nums.contains(list.get(i).nums[j])) {
                            nums.add(list.get(i).nums[j]);
                            if (nums.size() >= 10) {
                                if (nums.get(9) == (Integer.parseInt(list.get(1).num) % 10)) {
                                    // Appends to whatever mTvMessage currently shows, then
                                    // vibrates for 500 ms.
                                    mTvMessage.setText(mTvMessage.getText() + "----->注意");
                                    Vibrator myVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                                    myVibrator.vibrate(500);
                                }
                                return;
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println(ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                System.out.println("onCancelled");
            }

            @Override
            public void onFinished() {
                System.out.println("onFinished");
            }
        });
    }

    class MyAdapter extends BaseQuickAdapter<Bean, BaseViewHolder> {

        public MyAdapter() {
            super(R.layout.listitem_dandan);
        }

        @Override
        protected void convert(BaseViewHolder helper, Bean item) {
            // Cuts the first eleven characters of time, matching the log line in request.
            helper.setText(R.id.tv_time, item.time.substring(11));
            helper.setText(R.id.tv_issue, item.id);
            String num = item.num;
            // Runs of three spaces are collapsed first, then pairs: four spaces become two after
            // the first replace, then one.
            num = num.replace("   ", " ");
            num = num.replace("  ", " ");
            helper.setText(R.id.tv_result, num);
            if (item.right) {
                helper.setText(R.id.tv_right, "v");
                helper.setTextColor(R.id.tv_right, 0xFF333333);
            } else {
                // Row 0 never gets the red x; when right is false there, the cell is left empty.
                if (helper.getLayoutPosition() == 0) {
                    helper.setText(R.id.tv_right, "");
                } else {
                    helper.setText(R.id.tv_right, "x");
                    helper.setTextColor(R.id.tv_right, Color.RED);
                }
            }
            helper.setText(R.id.tv_nums, item.ycres);
        }

    }

    /**
     * Inclusive range check: 10 and 17 return true, while 9 and 18 return false.
     */
    public static boolean isZhong(int data) {
        if (data >= 10 && data <= 17) {
            return true;
        }
        return false;
    }
}
