/*
 * Shows a logged-in member's health plan for the first service they follow: a target summary, a
 * 30/40/30 meal energy split, meal and note entry points, and a list of plan stages. After
 * initView binds the views, delayLoad sends two independent requests: getPlan, to look up the
 * member's plan, and getExecute, to load the stages. generatePlanHandler copies a usable plan into
 * the BasicUtil statics and into this class's static meal and sport lists. If the plan is not
 * usable, it asks once per load for a new one, and that request's success runs getPlan again. The
 * static servicecls and programmemember fields gate what each click in onClick opens, and onScroll
 * fades the header and pins a tab group.
 */
package com.dorvinor.health.android.fragment.v3fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.HealthBfInfoActivity;
import com.dorvinor.health.android.activity.HealthBsInfoActivity;
import com.dorvinor.health.android.activity.HealthInfoActivity;
import com.dorvinor.health.android.activity.InputInformationSexActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SelectPlanActivity;
import com.dorvinor.health.android.activity.TodayMealActivity;
import com.dorvinor.health.android.activity.TodayNoteActivity;
import com.dorvinor.health.android.activity.activityv3.DownYbkActivity;
import com.dorvinor.health.android.activity.activityv3.PumDownFoodMenuActivity;
import com.dorvinor.health.android.activity.changes.LookFamilyBindActivity;
import com.dorvinor.health.android.entity.health.Programme;
import com.dorvinor.health.android.entity.health.Programmeitem;
import com.dorvinor.health.android.entity.health.Programmemember;
import com.dorvinor.health.android.entity.health.Programmestage;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.fragment.PlanFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultProgramme;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.utils.BasicUtil;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.DensityUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.MyScrollView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 方 案 （v3）
 *
 */
public class PlanFragmentv3 extends BaseFragment implements
		View.OnClickListener,MyScrollView.OnScrollListener{
	private ImageView iv_plan_choose;
   private MyScrollView mScrollView;
	/**
	 * Scroll distance in pixels over which the header fades in; set in initView from 250dp, and
	 * past it the pinned tab group appears.
	 */
	private int titleHeight;
	/** Set once a generation request has been sent for the current load. */
	private boolean planGenerating;
	private  View view1;
	private TextView tv_target_info;
	private RelativeLayout rl_target;
	private TextView tv_target_weight;
	private Button rl_today_notebt;
	private RelativeLayout rl_get_plan;
	private RadioButton rb_meal;          //我的菜单
	private RadioButton rb_jhbk;          //计划百科
	private RadioButton rb_mealas;        //降压食谱
	private RadioButton rb_meal_top;      //置顶我的菜单
	private RadioButton rb_sports_top;    //置顶运动处方
	private Button rl_bt_family;          //关联家人
	private  RadioGroup rg_top;           //置顶的RadioGroup
	private TextView tv_breakfast_energy;
	private TextView tv_lunch_energy;
	private TextView tv_dinner_energy;
	private TextView tv_total_need;
	private ListView lv_execute;    //ListView
	/**
	 * True when the stage list shows every stage, false when it shows only the first two rows.
	 */
	private boolean isOpen;
	private ImageView iv_open;
	private ImageView iv_add_breakfast;     //添加早餐
	private ImageView iv_add_lunch;         //添加午餐
	private ImageView iv_add_dinner;        //添加晚餐

	/**
	 * Null until planTaskHandler gets a programme; StageAdapter reads this field directly for its
	 * count and its rows.
	 */
	private List<Programmestage> programmestageList;  //方案阶段集合

	/**
	 * Always prints two decimals, e.g. 2000 * 0.3 = 600 is shown as "600.00".
	 */
	private DecimalFormat df = new DecimalFormat("######0.00");    //小数点保留位数

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is started here for both analytics SDKs, under the same page name, and
		// ended in onPause.
		MobclickAgent.onPageStart("三高页面");
		MobclickAgent.onResume(getContext());
		TCAgent.onPageStart(getContext(),"三高页面");
	}
	@Override
	public void onPause() {
		super.onPause(); // 保证 onPageEnd 在 onPause 之前调用,因为 onPause 中会保存信息
		MobclickAgent.onPageEnd("三高页面");
		MobclickAgent.onPause(getContext());
		TCAgent.onPageEnd(getContext(),"三高页面");
	}
	@Override
	public View onCreateView_(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_healthplanv3, null);
	}
    
    @Override
    public void initView() {
    	 // Converted with the application's display density, so the fade threshold is the same
    	 // physical distance on every screen.
    	 titleHeight = DensityUtil.dip2px(HApplication.getInstance(), 250);
    	 iv_plan_choose = (ImageView) getView().findViewById(R.id.iv_plan_choose);
    	 iv_plan_choose.setOnClickListener(this);
    	 iv_plan_choose.requestFocus();
    	 mScrollView = (MyScrollView) getView().findViewById(R.id.mScrollView);
    	 mScrollView.setOnScrollListener(this);
    	 view1 = getView().findViewById(R.id.view1);

    	 tv_target_weight = (TextView) getView().findViewById(R.id.tv_target_weight);
    	 tv_target_info = (TextView) getView().findViewById(R.id.tv_target_info);
    	 rl_target = (RelativeLayout) getView().findViewById(R.id.rl_target);
    	 rl_today_notebt = (Button) getView().findViewById(R.id.rl_today_notebt);
    	 rl_today_notebt.setOnClickListener(this);

        rl_bt_family = (Button) getView().findViewById(R.id.bt_family);
		rl_bt_family.setOnClickListener(this);

		rl_get_plan = (RelativeLayout) getView().findViewById(R.id.rl_get_plan);
		rl_get_plan.setOnClickListener(this);

		rb_meal = (RadioButton) getView().findViewById(R.id.rb_meal);
		rb_meal.setOnClickListener(this);

		rb_jhbk = (RadioButton) findViewById(R.id.rb_jhbk);
		rb_jhbk.setOnClickListener(this);

		rb_mealas = (RadioButton) findViewById(R.id.rb_mealas);
		rb_mealas.setOnClickListener(this);

		rg_top = (RadioGroup) getView().findViewById(R.id.rg_top);
		
		rb_sports_top = (RadioButton) getView().findViewById(R.id.rb_sports_top);
		rb_sports_top.setOnClickListener(this);
		rb_meal_top = (RadioButton) getView().findViewById(R.id.rb_meal_top);
		rb_meal_top.setOnClickListener(this);

		// The energy labels and meal buttons live inside the included layout, so they are looked
		// up through its root view.
		View vinclude = findViewById(R.id.include_food);    //找到include进来的布局

		tv_breakfast_energy = (TextView) vinclude.findViewById(R.id.tv_breakfast_energy);
		tv_lunch_energy = (TextView) vinclude.findViewById(R.id.tv_lunch_energy);
		tv_dinner_energy = (TextView) vinclude.findViewById(R.id.tv_dinner_energy);
		tv_total_need = (TextView) vinclude.findViewById(R.id.tv_total_need);
		iv_add_breakfast = (ImageView) vinclude.findViewById(R.id.iv_add_breakfast);
		iv_add_lunch = (ImageView) vinclude.findViewById(R.id.iv_add_lunch);
		iv_add_dinner = (ImageView) vinclude.findViewById(R.id.iv_add_dinner);
		iv_open = (ImageView) vinclude.findViewById(R.id.iv_open);
		lv_execute = (ListView) findViewById(R.id.lv_execute);
		lv_execute.setFocusable(false);

		iv_add_breakfast.setOnClickListener(this);
		iv_add_dinner.setOnClickListener(this);
		iv_add_lunch.setOnClickListener(this);
		iv_open.setOnClickListener(this);

		// These are placeholders; they stay as bare "kcal" when delayLoad returns early for a
		// guest or for a member with no followed service.
		tv_breakfast_energy.setText("kcal");      //早餐热量
		tv_lunch_energy.setText("kcal");          //午餐热量
		tv_dinner_energy.setText("kcal");         //晚餐热量
		tv_total_need.setText("不胖秘诀,每天摄入不多于kcal");    //总共需要热量

    }
    
    /**
	 * 得到控件后，加载数据
	 */
	@Override
 	public void delayLoad(){
		// Only the first followed service is used; if the guard fails, no request is sent and
		// servicecls keeps whatever value an earlier load left.
		if(HApplication.isLogin && HApplication.member.getAttentservices() != null && HApplication.member.getAttentservices().size() != 0){
			servicecls = HApplication.member.getAttentservices().get(0).getServiceId();
		}else{
			return;
		}

			tv_target_weight.setText("体重   " + HApplication.member.getIdealweight() + " Kg");  //理想体重

		// Each known service code relabels the recipe tab; any other code keeps the label from the
		// layout.
		if (servicecls.equals("0102")){
			rb_mealas.setText("降压食谱");
		}
		if (servicecls.equals("0202")){
			rb_mealas.setText("降糖食谱");
		}
		if (servicecls.equals("0302")){
			rb_mealas.setText("降脂食谱");
		}
		// Reset before the lookup so this load may again send one generation request.
		planGenerating = false;
		// The two requests run independently and their callbacks are not ordered, so stage rows
		// show whatever BasicUtil stage name is set when they are drawn.
		getPlan();
		getExecute();
        // 早餐能量
		tv_breakfast_energy.setText(df.format((HApplication.member.getDailyEnergyNeed()*0.3)) +"kcal");        //热量等于每日摄入能量的30%
		tv_lunch_energy.setText(df.format(HApplication.member.getDailyEnergyNeed() * 0.4) +"kcal");          //热量等于每日摄入能量的40%
		tv_dinner_energy.setText(df.format(HApplication.member.getDailyEnergyNeed() * 0.3) +"kcal");         //热量等于每日摄入能量的30%

		tv_total_need.setText("不胖秘诀,每天摄入不多于"+df.format(+ HApplication.member.getDailyEnergyNeed()) +"kcal");
	}

	/**
	 * Static and so shared by every instance; onClick treats null as "no service chosen yet".
	 */
	public static String servicecls;// 疾病种类

	/**
	 * Handles the plan lookup (doG020101o) and shows a loading dialog while it runs.
	 */
	private HttpTaskHandler generatePlanHandler = new HttpTaskHandler() {	        
		public void onPreExecute() {
			Tools.showLoading(getActivity());	
		}
		public void onProgressUpdate(Integer... progress) {
		}
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();	
			if (result.isSucess()) {
				// Only the first returned member plan is kept; null or empty data clears
				// programmemember.
				if (((JsonResultProgrammememberList)result).getData() != null && ((JsonResultProgrammememberList)result).getData().size() > 0) {
					programmemember = ((JsonResultProgrammememberList)result).getData().get(0);
					
				} else {
					programmemember = null;
				}
				if (programmemember != null) {
					// When validcls is "1", the stage id, name and execution day go into the
					// BasicUtil statics and getData sorts the items. A failed result changes
					// nothing and leaves the previous programmemember in place.
					if("1".equals(programmemember.getValidcls())){
						BasicUtil.programmestageId = programmemember.getProgrammestage().getId();
						BasicUtil.programmestageName = programmemember.getProgrammestage().getName();
						BasicUtil.programmestageExecuteDaynumber = programmemember.getProgrammestage().getProgrammeexecute().getDaynumber();
						getData();
					} else if (!planGenerating) {
						planGenerating = true;
						HttpGetPlan();
					}
				} 
			}
		}
	};

	/**
	 * Static and shared; null means no plan exists, and onClick then blocks meal entry and sends
	 * the note button to data entry.
	 */
	public static Programmemember programmemember;// 关注的项目

	/**
	 * 获取方案
	 */
	private void getPlan() {			
		// The lookup sends only the current service code.
		List<NameValuePair> list = new ArrayList<NameValuePair>(); 
		list.add(new BasicNameValuePair("servicecls", servicecls)); 
		HttpRequestTask requestTask = new HttpRequestTask(generatePlanHandler);
		requestTask.setObjClass(JsonResultProgrammememberList.class);
		requestTask.execute(new TaskParameters("health/doG020101o", list));
	}

	/**
	 * Handles the generation request: on success it tells the user the plan is being built and
	 * repeats the lookup to fetch it; on failure it shows the error toast.
	 */
	private HttpTaskHandler getPlanHandler = new HttpTaskHandler() {	        
		public void onPreExecute() {
			Tools.showLoading(getActivity());	
		}
		public void onProgressUpdate(Integer... progress) {				
		}
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();	
			if(result.isSucess()) {
				MsgUtil.ToastShort("方案正在生成");
			    getPlan();
			} else {
				MsgUtil.ToastError();
			}
		}
	};

	/**
	 *  获取新的方案
	 */
	private void HttpGetPlan() {
			// Posts the same service code to doG020102i; the handler only checks whether the call
			// succeeded.
			List<NameValuePair> getPlanList = new ArrayList<NameValuePair>();   
			getPlanList.add(new BasicNameValuePair("servicecls", servicecls)); 
			HttpRequestTask requestTask = new HttpRequestTask(getPlanHandler);
			requestTask.setObjClass(JsonResultProgrammememberList.class);
			requestTask.execute(new TaskParameters("health/doG020102i", getPlanList));
	}

    /**
     * 滑动渐变更改标题栏的颜色
     *
     */
    @Override
    public void onScroll(int scrollY) {
        // Example: with titleHeight 750 px (250dp at 3x density), scrollY 375 gives alpha 0.5;
        // from 750 on, alpha is 1 and the pinned group shows.
        if (scrollY < titleHeight) {  //当向上滑动的距离小于titleHeight
            view1.setAlpha((float) scrollY / titleHeight);
            // Checking the visibility first skips a setVisibility call on every scroll event.
            if (rg_top.getVisibility() != View.GONE) {
                rg_top.setVisibility(View.GONE);
            }
        } else {
            view1.setAlpha(1);
            if (rg_top.getVisibility() != View.VISIBLE) {
                rg_top.setVisibility(View.VISIBLE);
            }
        }
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_plan_choose:    //方案

				// Guests go to login; a member with no service loaded goes to profile entry, and
				// any other member goes to plan selection.
				if(!HApplication.isLogin) {
					startActivity(new Intent(getActivity(),LoginActivity.class));
				}else{
				if (servicecls == null){
					startActivity(new Intent(getActivity(), InputInformationSexActivity.class));         //去完善用户资料
				} else {
					startActivity(new Intent(getActivity(), SelectPlanActivity.class));      //选择方案
				}
			}
				break;

			case R.id.rl_today_notebt: //指标记录
				if(!HApplication.isLogin) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}else{
				// 未选择方案
				if (servicecls == null){
					startActivity(new Intent(getActivity(), InputInformationSexActivity.class));         //去完善用户资料
				}else {
					// With no plan yet, the data entry screen for the service code opens for a
					// REQUEST_REFRESH_PLAN result, started through the host activity so the result
					// goes there; other codes open nothing.
					if (programmemember == null) {// 未生成我的方案
						// 首先检测是否已录入体格检测结果
						if ("0102".equals(servicecls)) {
							getActivity().startActivityForResult(new Intent(getActivity(), HealthInfoActivity.class), ConstantUtil.REQUEST_REFRESH_PLAN);
						} else if ("0202".equals(servicecls)) {
							getActivity().startActivityForResult(new Intent(getActivity(), HealthBsInfoActivity.class), ConstantUtil.REQUEST_REFRESH_PLAN);
						} else if ("0302".equals(servicecls)) {
							getActivity().startActivityForResult(new Intent(getActivity(), HealthBfInfoActivity.class), ConstantUtil.REQUEST_REFRESH_PLAN);
						}
					} else {
						startActivity(new Intent(getActivity(), TodayNoteActivity.class));
					}
				}
			}
				break;

			case R.id.bt_family:              //关联家人
				if (HApplication.isLogin){
					startActivity(new Intent(getActivity(), LookFamilyBindActivity.class));
				}else {
					MsgUtil.ToastShort("请先登录");
					// Started through the host activity with REQUEST_PERSONAL_ATTENTION so that
					// the activity gets the login result.
					getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class),
							ConstantUtil.REQUEST_PERSONAL_ATTENTION);
				}
				break;

			// All three meal buttons share one path, and the intent does not say which meal was
			// tapped.
			case R.id.iv_add_breakfast:          //添加早餐
			case R.id.iv_add_lunch:              //添加午餐
			case R.id.iv_add_dinner:             //添加晚餐
				// 首先判断是否已登录
				if(!HApplication.isLogin) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}else{
					if(programmemember == null){//未生成方案不能添加，需先生成方案
						MsgUtil.ToastBigText(getActivity(), "请先录入关注服务的数据以生成方案");
						// Returning here has the same effect as break, since nothing follows the
						// switch.
						return;
					} else {
						getActivity().startActivityForResult(new Intent(getActivity(), TodayMealActivity.class), ConstantUtil.REQUEST_REFRESH_FOOD);
					}
				}
				break;

			case R.id.iv_open:               //打开
				// Taps are ignored until the stages have loaded; expanding measures every stage
				// row, and collapsing measures the first two.
				if(programmestageList != null){
					isOpen = !isOpen;
					if(isOpen){
						iv_open.setImageResource(R.mipmap.up);
						setListViewHeightBasedOnChildren(programmestageList.size());
					}else{
						iv_open.setImageResource(R.mipmap.down);
						setListViewHeightBasedOnChildren(2);
					}
				}
				break;
			case R.id.rb_meal:                //我的菜单
			case R.id.rb_meal_top:            //置顶我的菜单
				// Both "my menu" tabs only show a hint toast.
				Toast.makeText(getActivity(), "请在下方设置您需要的菜单", Toast.LENGTH_SHORT).show();

			break;

			case R.id.rb_jhbk:                   //打开 计划百科
				startActivity(new Intent(getActivity(), DownYbkActivity.class));
				break;

			case R.id.rb_mealas:               //打开 食谱

				Intent intent = new Intent(getActivity(),PumDownFoodMenuActivity.class); // 打开带下拉列表版本
				// The service code goes to the recipe screen as an extra; it is null if no load
				// has set it.
				intent.putExtra("servicecls", servicecls);
				startActivity(intent);
				break;

		}

	}

	/**
	 * Static lists shared beyond this instance; getData clears and refills all four each time it
	 * runs.
	 */
	public static List<Programmeitem> sportItems = new ArrayList<Programmeitem>();      //运动列表
	public static List<Programmeitem> breakfastItems = new ArrayList<Programmeitem>();   //早餐列表
	public static List<Programmeitem> lunchItems = new ArrayList<Programmeitem>();  //午餐列表
	public static List<Programmeitem> dinnerItems = new ArrayList<Programmeitem>(); //晚餐列表

	/**
	 * 整理方案
	 */	
	private void getData() {
		// The target text depends on the service code; 0302 and any other code clear it.
		if("0102".equals(servicecls)){
			tv_target_info.setText("血压   120/80 mmHg");
		}else if("0202".equals(servicecls)){
			tv_target_info.setText("血糖   3.61~6.11 mmol/L");
		}else {
			tv_target_info.setText(null);
		}
		List<Programmeitem> programmeitemList = programmemember.getProgrammestage().getProgrammeitemList();

		// A missing item list is treated as empty, so the four lists simply end up cleared.
		if (programmeitemList == null) {
			programmeitemList = new ArrayList<Programmeitem>();
		}	
		breakfastItems.clear();
		lunchItems.clear();
		dinnerItems.clear();
		sportItems.clear();					
		for (Programmeitem item : programmeitemList) {
			// Items with matchcls "1" are sorted by mealcls 1, 2 or 3 into breakfast, lunch or
			// dinner. Items with matchcls "2" become sport only when mealcls is a single space.
			// Anything else is dropped, e.g. matchcls "1" with mealcls "4".
			if("1".equals(item.getMatchcls())){
				if("1".equals(item.getMealcls())){//早餐
					breakfastItems.add(item);
				}else if("2".equals(item.getMealcls())){//午餐
					lunchItems.add(item);					
				}else if("3".equals(item.getMealcls())){//晚餐
					dinnerItems.add(item);
				}
			}else if("2".equals(item.getMatchcls()) && " ".equals(item.getMealcls())){
				sportItems.add(item);                                         // 运动列表
			}
		}
	}
	/**
	 * 刷新三餐完成状态
	 */

	public void refreshFood(){
		// Reads the completion flags from PlanFragment.programmemember: finishcls2, 3 and 4 map to
		// breakfast, lunch and dinner. "1" marks that meal complete and disables its button, and
		// nothing here re-enables it.
		if("1".equals(PlanFragment.programmemember.getProgrammestage().getProgrammeexecute().getFinishcls2())){
			iv_add_breakfast.setImageResource(R.mipmap.meal_item_complete);
			iv_add_breakfast.setEnabled(false);
		}
		if("1".equals(PlanFragment.programmemember.getProgrammestage().getProgrammeexecute().getFinishcls3())){
			iv_add_lunch.setImageResource(R.mipmap.meal_item_complete);
			iv_add_lunch.setEnabled(false);
		}if("1".equals(PlanFragment.programmemember.getProgrammestage().getProgrammeexecute().getFinishcls4())){
			iv_add_dinner.setImageResource(R.mipmap.meal_item_complete);
			iv_add_dinner.setEnabled(false);
		}


	}
    /**
     * 获取方案阶段的数据
     */
    private void getExecute() {
        List<NameValuePair> planList = new ArrayList<NameValuePair>();
        // Uses the programme id of the first followed service; delayLoad has already checked that
        // the list is non-empty.
        planList.add(new BasicNameValuePair("id",HApplication.member.getAttentservices().get(0).getProgrammeid()));
        HttpRequestTask conversationTask = new HttpRequestTask(planTaskHandler);
        conversationTask.setObjClass(JsonResultProgramme.class);
        conversationTask.execute(new TaskParameters("/health/doG020109o", planList));
    }
    /**
     * 获取方案的回调
     */
    private HttpTaskHandler planTaskHandler = new HttpTaskHandler() {
        // This request shows no loading dialog, unlike the plan lookup.
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... progress) {

        }

		@Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                Programme programme = ((JsonResultProgramme) result).getData();
                if (programme != null) {
                    programmestageList = programme.getProgrammestageList();    //方案阶段集合
                    // An empty stage list leaves the list's current adapter untouched; a null
                    // programme or a failed result shows the error toast.
                    if(programmestageList.size() > 0){
                        lv_execute.setAdapter(new StageAdapter());
                        // A new adapter always starts collapsed to two rows.
                        setListViewHeightBasedOnChildren(2);
                    }
                } else {
                    MsgUtil.ToastError();
                }
            } else {
                MsgUtil.ToastError();
            }
        }
    };

	/**
	 * ListView 高度适配
	 *
	 */
	public void setListViewHeightBasedOnChildren(int num) {
			// Sums the measured heights of the first min(num, count) rows plus one divider between
			// each pair. Example: num 2, five stages, 120 px rows and a 2 px divider give 240 + 2
			// = 242 px. It does nothing when no adapter is set.
			int totalHeight = 0;
			BaseAdapter adapter = (BaseAdapter) lv_execute.getAdapter();
			if (adapter == null) {
				return;
			}
			for (int i = 0; i < num && i < adapter.getCount(); i++) {
				// Passing a null convertView makes the adapter inflate a fresh row; measure(0, 0)
				// uses unspecified specs, so each row reports its natural height.
				View listItem = adapter.getView(i, null, lv_execute);    //对每个item进行绘制
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = lv_execute.getLayoutParams();
			params.height = totalHeight
					+ (lv_execute.getDividerHeight() * (Math.min(num, adapter.getCount()) - 1));
			lv_execute.setLayoutParams(params);
	}
	/**
	 *
	 * 方案阶段适配器
	 */
	private class StageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count follows the current stage list; the adapter is only attached once that
			// list has at least one stage.
			return programmestageList.size();
		}

		@Override
		public Object getItem(int position) {
			return programmestageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The first use inflates the row and caches its sub-views in a holder stored as the
			// tag; recycled rows reuse the holder.
			if(convertView == null){
				convertView = View.inflate(getContext(), R.layout.item_stage_execute,null);   //item_stage_execute
				holder = new ViewHolder();
				holder.tv_imple = (TextView) convertView.findViewById(R.id.tv_imple);
				holder.tv_period = (TextView) convertView.findViewById(R.id.tv_period);
				holder.tv_intensity = (TextView) convertView.findViewById(R.id.tv_intensity);
				holder.tv_goal = (TextView) convertView.findViewById(R.id.tv_goal);
				holder.iv_goal = (ImageView) convertView.findViewById(R.id.iv_goal);
				holder.tv_jieduan = (TextView) convertView.findViewById(R.id.tv_jieduan);
	            convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
				holder.tv_goal.setText(programmestageList.get(position).getTarget());    //目标
				holder.tv_period.setText(programmestageList.get(position).getPeriod()+"天");    //周期
				holder.tv_jieduan.setText(programmestageList.get(position).getName());   //阶段
				// Intensity codes 1, 2 and 3 map to low, standard and high; any other code sets no
				// text.
				if("1".equals(programmestageList.get(position).getIntensitycls())) {    //强度类别:1,较低强度,2,标准强度,3,较高强度
					holder.tv_intensity.setText("较低强度");

				}else if("2".equals(programmestageList.get(position).getIntensitycls())){
					holder.tv_intensity.setText("标准强度");

				}else if("3".equals(programmestageList.get(position).getIntensitycls())){
					holder.tv_intensity.setText("较高强度");
				}

			/**
			 * programmestageName = 用户所处的阶段
			 */
			if (programmestageList.get(position).getName().equals(BasicUtil.programmestageName)) {
				holder.iv_goal.setImageResource(R.mipmap.plan_unlocked);    //方案达成中的解锁
				holder.tv_imple.setText( "第"+BasicUtil.programmestageExecuteDaynumber+"天");
			}else{
				holder.iv_goal.setImageResource(R.mipmap.plan_locked);   //方案达成中的上锁
				holder.tv_imple.setText("--");
			}


			return convertView;
		}
		
	}
	/**
	 * Keeps one row's sub-views, held as the row's tag so getView skips repeated lookups.
	 */
	private class ViewHolder{
		ImageView iv_goal;    //目标
		TextView tv_jieduan;  //阶段
		TextView tv_goal;     //目标
		TextView tv_intensity;    //强度
		TextView tv_period;       //周期
		TextView tv_imple;      //方案达成

	}

}
