/*
 * Holds the name of the app's shared-preferences file and a set of integer request and result
 * codes, with no methods or state. Other classes compare these codes by value to tell callers
 * apart, so the numbers matter and not the names. All values in this class are distinct from one
 * another, and a new code should keep it that way, because two equal codes cannot be told apart
 * when a result comes back.
 */
package com.dorvinor.health.android.utils;

public class ConstantUtil {
    //<editor-fold desc="常用变量"> 

    public static final String SPFILENAME = "health";//SharePreference文件名

    /**
     * The only plan-selection code here, 102; it sits below the plan meal codes from 106 upward,
     * so those ranges do not meet.
     */
    public static final int REQUEST_SELECT_PLAN = 102;

    /**
     * Six consecutive codes, 501 to 506; each new entry in this run should take a value outside
     * the other groups' ranges.
     */
    public static final int REQUEST_REFRESH_PLAN = 501;
    public static final int REQUEST_REFRESH_SPORT = 502;
    public static final int REQUEST_REFRESH_FOOD = 503;
    public static final int REQUEST_PLAN_CAMERA = 504;
    public static final int REQUEST_PLAN_PICTURE = 505;
    public static final int REQUEST_PLAN_STEPS = 506;
    public static final int REQUEST_SENDCARD_OPEN_CAMERA = 135;
    public static final int REQUEST_SENDCARD_OPEN_PICTURE = 136;
    public static final int REQUEST_CONTENT_OPEN_COMMENT = 610;
    public static final int REQUEST_CONTENT_COMMENT_OPEN_LOGIN = 612;


    /**
     * This group shares the 601 to 615 range with the comment and card codes declared further down
     * (610 to 615), so take a free value from that range before adding one here.
     */
    public static final int REQUEST_CONTENT_FAQ = 608;
    public static final int REQUEST_CONTENT_JLQ = 607;
    public static final int REQUEST_REFRESH_JLQ = 601;
    public static final int REQUEST_REFRESH_ZX = 602;
    public static final int REQUEST_LOGIN_JLQ = 605;
    public static final int REQUEST_LOGIN_FAQ = 606;
    public static final int REQUEST_CONTENT_COMMENT_OPEN_LIST = 611;
    public static final int REQUEST_REFRESH_FAQ = 604;
    public static final int REQUEST_FIND_OPEN_DETAIL = 706;


    //计划
    public static final int REQUEST_BPPLAN_ADDBREAKFAST = 106;
    public static final int REQUEST_BPPLAN_ADDLUNCH = 110;
    public static final int REQUEST_BPPLAN_ADDDINNER = 114;
    public static final int REQUEST_BPPLAN_ADDSPORT = 128;

    /**
     * Across the four plan groups the meal codes interleave: breakfast 106 to 109, lunch 110 to
     * 113 and dinner 114 to 117, each in BP, BS, BF, WEIGHT order, with sport at 128 to 131. A new
     * plan group therefore cannot simply take the next integer after its neighbour.
     */
    public static final int REQUEST_BSPLAN_ADDBREAKFAST = 107;
    public static final int REQUEST_BSPLAN_ADDLUNCH = 111;
    public static final int REQUEST_BSPLAN_ADDDINNER = 115;
    public static final int REQUEST_BSPLAN_ADDSPORT = 129;

    public static final int REQUEST_BFPLAN_ADDBREAKFAST = 108;
    public static final int REQUEST_BFPLAN_ADDLUNCH = 112;
    public static final int REQUEST_BFPLAN_ADDDINNER = 116;
    public static final int REQUEST_BFPLAN_ADDSPORT = 130;

    public static final int REQUEST_WEIGHTPLAN_ADDBREAKFAST = 109;
    public static final int REQUEST_WEIGHTPLAN_ADDLUNCH = 113;
    public static final int REQUEST_WEIGHTPLAN_ADDDINNER = 117;
    public static final int REQUEST_WEIGHTPLAN_ADDSPORT = 131;

    /**
     * These two small values, 31 and 32, lie well below every other code in this class.
     */
    public static final int REQUEST_PERSONAL_ATENTION_CRICLE = 31;//关注的圈子
    public static final int REQUEST_PERSONAL_ATENTION_USER = 32;//关注的用户
    public static final int SHOPPING_TICKET_CHOOSE = 1001;//选择购物券

    public static final int REQUEST_BUY_DINGDAN = 20;
    public static final int REQUEST_FOCUS_OPEN_CARDTEXT = 158;
    public static final int REQUEST_CARDTEXT_OPEN_LOGIN = 614;
    public static final int REQUEST_CARDTEXT_OPEN_COMMENTLIST = 615;

    public static final int REQUEST_CARDTEXT_CRICLE_COMMENTLIST = 666;
    public static final int REQUEST_CARDTEXT_HOTMASTER_COMMENTLIST = 667;


    //我的模块
    public static final int REQUEST_PERSONAL_PLANMANAGER = 802;
    public static final int REQUEST_PERSONAL_MESSAGE = 804;
    public static final int REQUEST_PERSONAL_TOPIC = 805;
    public static final int REQUEST_PERSONAL_COLLECTION = 806;
    public static final int REQUEST_PERSONAL_ATTENTION = 807;
    public static final int REQUEST_PERSONAL_LONIG = 808;
    public static final int REQUEST_PERSONAL_HEIGHT = 809;
    public static final int REQUEST_UPDATA_HEIGHT = 810;
    public static final int REQUEST_MY_COLLECT = 811;
    public static final int REQUEST_MY_KUAIDI = 812;
    public static final int REQUEST_GOODS_COLLECT = 813;
    public static final int REQUEST_PLANFRAGMENTV4_CITY = 172;
    public static final int REQUEST_REDUCATION_PICTURE = 171;
    public static final int REQUEST_NOPLAN2LOGIN = 170;
    public static final int REQUEST_CHATZEROS_PLAN = 1023;//专家帮
    public static final int REQUEST_CRICLES_PLAN = 901;//圈子
    //登录注册
    public static final int RESULT_LOGIN_SUCCESS = 1000;
    /**
     * The value 118 sits in the gap just after the dinner codes, which end at 117, and before the
     * sport codes, which start at 128.
     */
    public static final int RESULT_PROGREAMITEM_REPLACE_SUCCESS = 118;
    public static final int REQUEST_REGISTER_LOGIN = 156;//其他登录注册
    public static final int REQUEST_COMMENTLIST_OPEN_LOGIN = 613;
    public static final int REQUEST_COMMUNITY_OPEN_LOGIN = 609;


    //搜索
    public static final int REQUEST_FIND_EXPERT = 701;
    public static final int REQUEST_FIND_FOOD = 702;
    public static final int REQUEST_FIND_RECIPES = 703;
    public static final int REQUEST_FIND_OPEN_LOGIN = 707;//未登录，打开登录页面
    public static final int REQUEST_FIND_OPEN_SPORT_PRESCRIPTION = 708;//打开运动处方

    //蓝牙监测
    public static final int REQUEST_BP_CLICK_COMMIT = 154;//血压选择血压
    public static final int REQUEST_BP_RECARD = 153;//血压再次检测
    public static final int REQUEST_BP_OPNE_EXECUTE = 150;//血压选择血压
    public static final int REQUEST_WEIGHT_CLICK_COMMIT = 151;//体重提交
    public static final int REQUEST_SEND_COMMENT = 157;//评论
    //</editor-fold> 	
}
