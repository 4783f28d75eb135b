/*
 * Shows a weather screen built from a WeatherBean and a city name passed in the launching Intent.
 * initView binds the views, attaches the list adapter and colors the status bar. initData then
 * fills in the current date, the temperature range, the weather and wind text, and two lists of
 * per-index titles and descriptions. The adapter builds eight rows by position from four parallel
 * sources: images, index, chengdu and detail. onResume and onPause report page start and end to
 * two analytics SDKs in matching pairs.
 */
package com.dorvinor.health.android.activity.activity5;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.bean.WeatherBean;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeatherActivity extends BaseActivity {
    private ListView listView;
    private String city;
    private com.dorvinor.health.android.entity.bean.WeatherBean weatherBean;
    private ImageView iv_weather;
    private TextView tv_city;
    private TextView tv_time;
    private TextView tv_temperature;
    private TextView tv_weather;
    /**
     * 图片数组
     */
    private int[] images = new int[]{R.mipmap.weather_1, R.mipmap.weather_2, R.mipmap.weather_3, R.mipmap.weather_4, R.mipmap.weather_5, R.mipmap.weather_6, R.mipmap.weather_7, R.mipmap.weather_8};
    /**
     * 指数数组
     */
    private String[] index = new String[]{"感冒指数", "运动指数", "过敏指数", "晾晒指数", "穿衣指数", "空气质量指数", "晨练指数", "中暑指数"};
    /**
     * 描述数组
     */
    private List<String> detail = new ArrayList<String>();
    /**
     * 程度数组
     */
    private List<String> chengdu = new ArrayList<String>();

    /**
     * Each page-start call here is matched by a page-end call with the same name in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WeatherActivity");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this,"WeatherActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WeatherActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this,"WeatherActivity");
    }

    /**
     * initView runs before initData because initData writes into views that initView binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        initView();
        initData();
    }

    /**
     * The adapter is attached before initData fills chengdu and detail; this works because
     * ListView builds its rows only at layout, after onCreate has returned.
     */
    private void initView() {
        // 获取天气数据
        weatherBean = (com.dorvinor.health.android.entity.bean.WeatherBean) getIntent().getSerializableExtra("weatherBean");
        city = getIntent().getStringExtra("city");
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new MyAdapter());

        // 天气图标
        iv_weather = (ImageView) findViewById(R.id.iv_weather);
        // 城市名字
        tv_city = (TextView) findViewById(R.id.tv_city);
        // 日期
        tv_time = (TextView) findViewById(R.id.tv_time);
        // 温度
        tv_temperature = (TextView) findViewById(R.id.tv_temperature);
        // 天气 风向 级数
        tv_weather = (TextView) findViewById(R.id.tv_weather);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 设置状态栏的颜色
        try {
            // setStatusBarColor exists only from Lollipop on, so older devices keep the default
            // bar; any exception is only printed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#12d9f6"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads getShowapi_res_body() without a null check, so the "weatherBean" extra must be
     * present.
     */
    private void initData() {
        // 设置日期
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");// 设置日期格式
        // The date is the device's current date formatted year.month.day with dots, not a date
        // taken from the weather data.
        tv_time.setText(df.format(new Date()));// new Date()为获取当前系统时间

        WeatherBean.F1 f1 = weatherBean.getShowapi_res_body().getF1();
        WeatherBean.Now now = weatherBean.getShowapi_res_body().getNow();

        // 设置天气图标
        Glide.with(this).load(now.getWeather_pic()).into(iv_weather);
        // 设置温度
        tv_temperature.setText(f1.getNight_air_temperature() + "-" + f1.getDay_air_temperature() + "℃");
        // 设置天气 风向 级数
        tv_weather.setText(now.getWeather() + "     " + now.getWind_direction() + "     " + now.getWind_power());
        // 设置城市名字
        tv_city.setText(city);

        // The eight adds must follow the same order as the labels in index, because rows are
        // matched only by position.
        WeatherBean.Index index = f1.getIndex();
        chengdu.add(index.getCold().getTitle());
        chengdu.add(index.getSports().getTitle());
        chengdu.add(index.getAg().getTitle());
        chengdu.add(index.getLs().getTitle());
        chengdu.add(index.getClothes().getTitle());
        chengdu.add(index.getAqi().getTitle());
        chengdu.add(index.getCl().getTitle());
        chengdu.add(index.getZs().getTitle());

        detail.add(index.getCold().getDesc());
        detail.add(index.getSports().getDesc());
        detail.add(index.getAg().getDesc());
        detail.add(index.getLs().getDesc());
        detail.add(index.getClothes().getDesc());
        detail.add(index.getAqi().getDesc());
        detail.add(index.getCl().getDesc());
        detail.add(index.getZs().getDesc());

    }

    /**
     * getCount returns images.length (8), so chengdu and detail must hold eight entries each
     * before the list draws.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(WeatherActivity.this).inflate(R.layout.item_weather_index, null, false);
            RelativeLayout rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
            // Even positions get grey and odd positions get white, so position 0 is "#efefef" and
            // position 1 is "#ffffff".
            if (position % 2 == 0) {
                rl_item.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#efefef")));
            } else {
                rl_item.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
            }
            ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
            TextView tv_zhishu = (TextView) view.findViewById(R.id.tv_zhishu);
            TextView tv_detail = (TextView) view.findViewById(R.id.tv_detail);
            TextView tv_chengdu = (TextView) view.findViewById(R.id.tv_chengdu);
            iv_image.setImageResource(images[position]);
            tv_zhishu.setText(index[position]);
            tv_detail.setText(detail.get(position));
            tv_chengdu.setText(chengdu.get(position));
            return view;
        }
    }
}
