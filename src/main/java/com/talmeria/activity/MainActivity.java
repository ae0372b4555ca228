/*
 * Main screen with a four-tab bar that swaps fragments in one container. The booking fragment is
 * added once and then only hidden or shown. The other three are created from fragmentClasses on
 * first visit, tagged by index, and then detached and re-attached. Tabs 2 and 3 need a login, so
 * switchTab saves the requested tab in unloginTab and starts login, and onActivityResult and
 * onResume switch to it afterwards. An unpaid-order badge follows UserController's count, and an
 * event handler started in onResume refreshes it.
 */
package com.talmeria.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.android.pushservice.PushManager;
import com.talmeria.R;
import com.talmeria.activity.base.BaseFragment;
import com.talmeria.activity.base.TitleActivity;
import com.talmeria.activity.fragment.AroundFragment;
import com.talmeria.activity.fragment.BookFragment;
import com.talmeria.activity.fragment.OrderFragment;
import com.talmeria.activity.fragment.PersonalFragment;
import com.talmeria.base.CGTStatService;
import com.talmeria.base.TalmeRiaApplication;
import com.talmeria.common.event.EventHandler;
import com.talmeria.common.utils.AppUtil;
import com.talmeria.common.utils.DialogUtil;
import com.talmeria.common.utils.TextUtil;
import com.talmeria.common.utils.UpdateHelper;
import com.talmeria.controller.UserController;
import com.talmeria.cotents.table.message.OrderMessage;
import com.talmeria.event.message.EventOnPlayMusicForNewMessage;
import com.talmeria.event.message.EventOnReceiveNewOrderMessage;

public class MainActivity extends TitleActivity {
    /**
     * Tag prefix; the tab index is appended, so tab 2 is tagged current_fragment2 and is found
     * again by that tag on later switches.
     */
    private static final String TAG_CURRENT_FRAGMENT = "current_fragment";

    Button mViewTabBook;
    Button mViewTabAround;
    Button mViewTabOrder;
    Button mViewTabPersonal;
    private FrameLayout fragmentHolder;
    /**
     * Tab buttons indexed by tab number 0 to 3; the same index selects the fragment class and the
     * statistics event in switchTab.
     */
    private View[] tabs;
    private LinearLayout viewTabs;
    private BookFragment mBookFragment;
    /**
     * Slot 0 stays null because tab 0 uses the single mBookFragment instance, which is hidden and
     * shown rather than detached.
     */
    private Class<? extends BaseFragment>[] fragmentClasses;

    private View notificationPointView;

    private Context context;

    private RequestHandler handler;
    private int currentTab = 0;
    /**
     * Time in milliseconds of the previous back press, compared in onBackPressed.
     */
    private long lastClick;
    /**
     * Tab requested while logged out, or -1 when none is pending; onResume opens it once a user id
     * is present and then resets it.
     */
    private int unloginTab = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        slideDisable(true);
        setTitleVisible(false);
        viewTabs = (LinearLayout) findViewById(R.id.view_tabs);
        mViewTabBook = (Button) findViewById(R.id.view_tab_book);
        mViewTabAround = (Button) findViewById(R.id.view_tab_around);
        mViewTabOrder = (Button) findViewById(R.id.view_tab_order);
        mViewTabPersonal = (Button) findViewById(R.id.view_tab_mine);

        mViewTabBook.setSelected(true);
        //主内容区
        fragmentHolder = (FrameLayout) findViewById(R.id.view_fragment);

        // Added once here without a tag and kept for the activity's lifetime; switchTab only hides
        // and shows it.
        mBookFragment = new BookFragment();
        getSupportFragmentManager().beginTransaction().add(fragmentHolder.getId(),
                mBookFragment).commitAllowingStateLoss();

        context = this;
        notificationPointView = findViewById(R.id.notification_point_view);
        // Must follow the lookup of notificationPointView on the previous line, which
        // updateBadgeView dereferences.
        updateBadgeView();
        setupTabs();
        //初始化推送
        try {
            // A push registration failure is only logged, so the screen still opens.
            PushManager.startWork(getApplicationContext(), 0,
                    AppUtil.getPushKey());
        } catch (Exception e) {
        	Log.e("push init ", e.toString());
        }

        // A latitude of exactly 0 is taken to mean no location fix, so the user is asked to enable
        // GPS.
        if( TalmeRiaApplication.getInstance().latitude==0){
            DialogUtil dialogUtil = new DialogUtil();

            dialogUtil.showDialog(this, "无法获取您的位置", "知道了", null, null, "请打开GPS定位并设置允许场馆通使用");
        }
    }


    /**
     * Binds each button to switchTab with its own index and marks only currentTab as selected; it
     * must run after the buttons are looked up in onCreate.
     */
    private void setupTabs(){
        tabs = new View[4];
        tabs[0] = mViewTabBook;
        tabs[1] = mViewTabAround;
        tabs[2] = mViewTabOrder;
        tabs[3] = mViewTabPersonal;
        //功能模块Fragment类（第一个除外，直接显示）
        fragmentClasses = new Class[4];
        fragmentClasses[1] = AroundFragment.class;
        fragmentClasses[2] = OrderFragment.class;
        fragmentClasses[3] = PersonalFragment.class;
        //为Tab设置OnClickListener，并设置初始化时当前选中项
        for(int i=0;i<tabs.length;i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTab(index);
                }
            });
            tabs[i].setSelected(i==currentTab);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login is judged here by a non-empty cookie. After returning from login, a pending tab is
        // opened; if the user is still logged out on tab 2 or 3, the view falls back to tab 0.
        // unloginTab is left set so onResume can clear it.
        boolean isLogin = !TextUtil.isEmpty(UserController.getInstance().getCookie());
        if( isLogin){
            if ( unloginTab != -1 ) {
                switchTab(unloginTab);
            }
            else{
                switchTab(currentTab);
            }
        }
        else if ( ( currentTab == 2 || currentTab == 3) && !isLogin ){
            switchTab(0);
        }
    }

    /*
     * Tab切换方法，切换Tab即修改Fragment的显示
     * index：选中的Tab编号
     * */
    private void switchTab(int index){
        // Returns without any change when the requested tab is already current.
        if(currentTab!=index){
            switch(index){
                case 0: //订场
                    CGTStatService.onEvent(context, "index_instant_new", "新首页订场ICON");
                    break;
                case 1: //附近
                    CGTStatService.onEvent(context, "index_around_new", "新首页附近ICON");
                    break;
                case 2: //订单
                    CGTStatService.onEvent(context, "index_orderlist_new", "新首页订单ICON");
                    break;
                case 3: //我的
                    CGTStatService.onEvent(context, "index_profile_new", "新首页我的ICON");
                    break;
            }
            // The unpaid count is cleared before the login check, so the badge hides even when
            // login is then required.
            if ( index == 2 ){
                //查看订单更改未支付订单数量为0
                UserController.getInstance().setUnpayNumber(0);
                updateBadgeView();
            }
            // The orders and personal tabs need a login cookie; without one the target is
            // remembered and login starts, leaving the current tab and fragments unchanged.
            if ( ( index == 2 || index == 3) && TextUtil.isEmpty(UserController.getInstance().getCookie()) ){ //需要登录
                unloginTab = index;
                UserController.login(MainActivity.this);
                return;
            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The outgoing booking tab is hidden; any other tab is detached by its tag, which
            // tears down its view while the fragment stays in the manager for reuse.
            if(currentTab==0) {
                ft.hide(mBookFragment);
            } else {
                Fragment old = getSupportFragmentManager().findFragmentByTag(TAG_CURRENT_FRAGMENT+currentTab);
                if(old!=null)
                    ft.detach(old);
            }
            if(index!=0) {
                String newTag = TAG_CURRENT_FRAGMENT+index;
                Fragment newFragment = getSupportFragmentManager().findFragmentByTag(newTag);
                // First visit to this tab: create it from fragmentClasses and add it with its tag.
                // Later visits take the attach branch.
                if(newFragment==null) {
                    Class<? extends Fragment> clazz = fragmentClasses[index];
                    if(clazz!=null){
                        newFragment = Fragment.instantiate(this, clazz.getCanonicalName());
                        ft.add(R.id.view_fragment,newFragment, newTag);
                    }
                } else
                    ft.attach(newFragment);
                // The order list is refreshed on every switch to tab 2, whether the fragment was
                // just created or re-attached.
                if(index==2){
                    //call refresh
                    OrderFragment order = (OrderFragment)newFragment;
                    order.updateList();
                }
            } else {
                ft.show(mBookFragment);
            }
            // Allowing state loss stops a switch made from onActivityResult or onResume from
            // throwing after state is saved; the change can be lost if the activity is recreated.
            ft.commitAllowingStateLoss();
            currentTab = index;
            for(int i=0;i<tabs.length;i++)
                tabs[i].setSelected(i==currentTab);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UpdateHelper.getInstance().checkUpdate(this, true);
        //刷新是否登录
        boolean isLogin = UserController.getInstance().getUid() > 0 ? true : false;
        if( isLogin ){
            if ( unloginTab != -1 ) {
                switchTab(unloginTab);
                unloginTab = -1;
            }
            else{
                switchTab(currentTab);
            }
        }
        else if ( ( currentTab == 2 || currentTab == 3) && !isLogin ){
            switchTab(0);
        }
        //监听未支付数量更新
        if ( handler == null ){
            // Created and started on the first resume only, and stopped in onDestroy.
            handler = new RequestHandler(context);
            handler.onStart();
        }
        //更新订单未处理数量
        updateBadgeView();
    }
    //处理新订单消息
    private class RequestHandler extends EventHandler implements EventOnReceiveNewOrderMessage, EventOnPlayMusicForNewMessage{
        /**
         * Listens for new-order and new-message-sound events; both re-read the unpaid count into
         * the badge.
         */
        public RequestHandler(Context context) {
            super(context);
        }

        @Override
        public void onNewOrderMessage(OrderMessage orderMessage) {
            updateBadgeView();
        }

        @Override
        public void onPlayMusicForNewMessage(OrderMessage orderMessage) {
            updateBadgeView();
        }

    }

    //更新订单未支付图标的数量
    public void updateBadgeView(){
        // Any positive count shows the dot; zero or a negative count hides it with GONE, which
        // takes no layout space.
        int number = UserController.getInstance().getUnpayNumber();
        if ( number > 0 ){
            notificationPointView.setVisibility(View.VISIBLE);
        }
        else{
            notificationPointView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ( handler != null ){
            handler.onStop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        //窗口退出的控制
        long t = System.currentTimeMillis();
        // Two presses within 1000 ms exit. Presses at 5000 and 5800 ms exit; presses at 5000 and
        // 6200 ms only show the toast again. lastClick is updated on every press.
        if((t-lastClick)<=1000)
            super.onBackPressed();
        else
            DialogUtil.shortToast("再按一次返回退出场馆通");
        lastClick = t;
    }
}
