/*
 * Shows a list of notices stored on the device, either for one class, for all classes in main-menu
 * mode, or only the notices that failed to send (flag 2). bind() sets the class and mode, builds a
 * new adapter and reloads the list. setAdapterData() reads the local database on a background
 * thread and hands the result to the adapter. Pull-to-refresh and load-more ask the server through
 * getDataFromServer(), which saves any returned notices and reloads from the database. Event-bus
 * callbacks reload the list, and the options menu and popup depend on the mode, the flag and the
 * user type.
 */
package com.meldeto.huilem.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.activity.ClassMessageActivity;
import com.meldeto.huilem.activity.ClassSettingCreatedActivity;
import com.meldeto.huilem.activity.ClassSettingJoinedActivity;
import com.meldeto.huilem.activity.MainActivity;
import com.meldeto.huilem.activity.NewNoticeActivity;
import com.meldeto.huilem.activity.NoticeDetailActivity;
import com.meldeto.huilem.adapter.ClassMessageListAdapter;
import com.meldeto.huilem.adapter.MenuAdapter;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.NotisEntity;
import com.meldeto.huilem.domain.dao.ClassInfoDao;
import com.meldeto.huilem.domain.dao.NoticeInfoDao;
import com.meldeto.huilem.domain.dao.RChildUserDao;
import com.meldeto.huilem.domain.dao.RedPointDao;
import com.meldeto.huilem.domain.db.ClassInfo;
import com.meldeto.huilem.domain.db.NoticeInfo;
import com.meldeto.huilem.domain.db.RChildUser;
import com.meldeto.huilem.domain.db.RedPoint;
import com.meldeto.huilem.domain.v2.FindNoticeResp;
import com.meldeto.huilem.event.ClassNoticeAdd;
import com.meldeto.huilem.event.MenuEvent;
import com.meldeto.huilem.event.ModifyChildEvent;
import com.meldeto.huilem.event.ModifyUserEvent;
import com.meldeto.huilem.event.NoticeSendSucc;
import com.meldeto.huilem.event.NotifyList;
import com.meldeto.huilem.logic.NoticeLogic;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.utils.AndroidUtil;
import com.meldeto.huilem.utils.GuideUtil;
import com.meldeto.huilem.utils.NotificationReceiver;
import com.meldeto.huilem.view.MorePopWindow;
import com.meldeto.huilem.view.SharedDialog;
import com.meldeto.huilem.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_class_message)
public class ClassMessageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument keys written by newInstance and read back in onViewCreated.
     */
    public static final String CLASS_ID = "class_id";
    public static final String FLAG = "flag";

    /**
     * Also used as the menu id in bind(); the main-menu list is chosen when it equals
     * MenuAdapter.MENU_MAIN as a string.
     */
    public String classId;
    /**
     * Passed on to NewNoticeActivity and to the quick photo and quick send fragments.
     */
    public String className;
    Gson gson = new Gson();
    ClassInfo currClassInfo;

    /**
     * Kept from onCreateView so that bind() can inflate the footer divider, so bind() works only
     * after onCreateView has run.
     */
    private LayoutInflater inflater;
    private ClassMessageListAdapter mAdapter;
    /**
     * Set each time onCreateOptionsMenu builds the menu.
     */
    private String currUserId;
    /**
     * Flags 0 and 1 show the class guide, 1 also picks the teacher popup and the created-class
     * settings screen, and 2 turns on failed mode; -1 stays until the arguments or bind() set it.
     */
    private int flag = -1;

    /**
     * 是否主界面的主菜单消息列表
     */
    private boolean isMainMenu;
    /**
     * 是否失败重发列表(因为没网络或者其他原因导致的还没发送出去的消息,置于主菜单的最后一个)
     */
    private boolean failedMode;

    /**
     * Created fresh by each showMore(); onClick() reads it, so its buttons must have been shown
     * first.
     */
    private MorePopWindow morePopWindow;

    /**
     * Replaced as a whole by a new list from the database on a background thread, never edited in
     * place, and then handed to the adapter on the main thread.
     */
    List<NoticeInfo> mNoticeInfos = new ArrayList<>();


    @ViewInject(R.id.xlistview)
    XListView xListView;

    @ViewInject(R.id.emptyview)
    RelativeLayout rlEmptyView;
    /**
     * Shown only outside failed mode when failed notices exist; a tap opens ClassMessageActivity.
     */
    @ViewInject(R.id.iv_failed_list)
    ImageView iv_failed_list;

    /**
     * Gets the class id and a child id, which is null when flag is 1 and otherwise comes from
     * RChildUserDao for this class.
     */
    public interface AnswerListener{
        void onClick(String classId, String childId);
    }

    private AnswerListener answerListener;

    public void setAnswerListener(AnswerListener answerListener) {
        this.answerListener = answerListener;
    }

    /**
     * The values go into the arguments Bundle so that onViewCreated can read them back, and they
     * remain there when the fragment is recreated.
     */
    public static ClassMessageFragment newInstance(String classId, int flag) {
        ClassMessageFragment fragment = new ClassMessageFragment();
        Bundle args = new Bundle();
        args.putString(CLASS_ID, classId);
        args.putInt(FLAG, flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, classId and flag keep whatever values they already hold before bind()
        // uses them.
        if(this.getArguments() != null){
            this.classId = this.getArguments().getString(CLASS_ID);
            this.flag = this.getArguments().getInt(FLAG);
        }
        // init() runs first so the empty view and the refresh listeners are in place before bind()
        // sets the adapter and starts loading.
        init();
        bind(classId,flag);
    }


    private void init() {
        xListView.setEmptyView(rlEmptyView);
        xListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // The server request waits 500 ms after the pull starts, on the app-wide handler.
                App.mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String nearTime = NoticeInfoDao.getNearTime(classId);
                        // With fewer than 5 notices loaded, the request sends "-1" as its time
                        // base instead of the nearest stored time; for example, 3 notices give
                        // getDataFromServer("1", "-1").
                        if (mNoticeInfos.size() < 5) {
                            getDataFromServer("1", "-1");
                        } else {
                            getDataFromServer("1", nearTime);
                        }
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for notices older than the farthest time stored for this class,
                // with bottom flag "0".
                String farTime = NoticeInfoDao.getFarTime(classId);
                getDataFromServer("0", farTime);
            }
        });
        /**
         * 解决listview 先显示分割线，再显示listview problem
         *
         * 主要原因是:No adapterset when setDividerHeight
         * 解决办法: 1:在addFooterView或者addHeaderView之前对其进行初始化setAdapter
         *           2: 在布局xml文件中添加属性 android:footerDividersEnabled="false"
         * */
        xListView.setFooterDividersEnabled(false);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The notice is taken from the list the adapter shows. The header and footer rows
                // hold none, so a tap on them does nothing.
                NoticeInfo noticeInfo = (NoticeInfo) parent.getItemAtPosition(position);
                if (noticeInfo == null) {
                    return;
                }
                // The change is made on the object the adapter holds, so the list shows it without
                // a reload.
                noticeInfo.setConfirmed("1");//点击如果有红点,则取消,否则不影响

                String notiType = noticeInfo.getNotiType();
                // Type "2" opens the detail screen as a picture list; type "1" opens the read list,
                // only for the user's own sent notices.
                if (!"1".equals(notiType)) {
                    if ("2".equals(notiType)) {
                        Intent intent = new Intent(getContext(), NoticeDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("notice_info", noticeInfo);
                        intent.putExtra("bundle", bundle);
                        intent.putExtra("is_pic_list", true);
                        getContext().startActivity(intent);
                    }
                } else if (!failedMode && ClassUData.getUserId().equals(noticeInfo.getOwnerId())) {
                    Intent intent = new Intent(getContext(), NoticeDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("notice_info", noticeInfo);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra(NoticeDetailActivity.IS_READED_LIST, true);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * Called only by bind(), so the first load after a bind may start an automatic refresh.
     */
    private void setData() {
        this.setAdapterData();
    }

    /**
     * Defaults to autoRefresh true, so an empty class list pulls from the server.
     */
    public void setAdapterData() {
        setAdapterData(true);
    }

    /**
     * In main-menu mode the list loads from the database with a null class id, and refresh and
     * load-more stay off. Otherwise it loads by classId and sets the pull options from the row
     * count. getDataFromServer passes false so that its own reload never starts another refresh.
     */
    public void setAdapterData(boolean autoRefresh) {
        if (isMainMenu) {
            // 设置总表ListView数据
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Failed mode lists only the failed notices; otherwise the null class id loads
                    // the notices of every class.
                    if (failedMode) {
                        mNoticeInfos = NoticeInfoDao.getFailed(null);
                    } else {
                        mNoticeInfos = NoticeInfoDao.getNoticeInfosByClassId(null);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // The combined list is local only, so pull, load-more and auto-load are all
                    // turned off.
                    xListView.setPullRefreshEnable(false);
                    xListView.setPullLoadEnable(false);
                    xListView.setAutoLoadEnable(false);
                    mAdapter.setmNotices(mNoticeInfos);
                    mAdapter.notifyDataSetChanged();
                }
            }.execute();
        } else {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    mNoticeInfos = NoticeInfoDao.getNoticeInfosByClassId(classId);

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // An empty class list starts a server refresh only when autoRefresh is true;
                    // with false, an empty result just shows the empty view.
                    if (mNoticeInfos.size() <= 0 && autoRefresh) {
                        xListView.autoRefresh();
                    }
                    xListView.setPullRefreshEnable(true);
                    xListView.setAutoLoadEnable(true);
                    // This matches the threshold of 5 in onRefresh: for example, 4 rows hide
                    // load-more and 5 rows show it.
                    if (mNoticeInfos.size() < 5) {// 数据不足5条,加载更多按钮不显示
                        xListView.setPullLoadEnable(false);
                    } else {//数据量不少于5条,加载更多按钮显示
                        xListView.setPullLoadEnable(true);
                    }
                    // The adapter gets the new list reference, because the doInBackground step
                    // replaced mNoticeInfos instead of filling it.
                    mAdapter.setmNotices(mNoticeInfos);
                    mAdapter.notifyDataSetChanged();
                }
            }.execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flags 0 and 1 show the class guide; any other flag shows the main guide, only when
        // MainActivity hosts the list (ClassMessageActivity shows no guide).
        if (this.flag == 1 || this.flag == 0) {
            // The activity is cast to MainActivity to reach its toolbar for the class guide.
            GuideUtil.getInstance().showClassGuide(getActivity(), this.flag, ((MainActivity)getActivity()).getToolbar());
        } else if (getActivity() instanceof MainActivity) {
            GuideUtil.getInstance().showMainGuide(getActivity(), ((MainActivity)getActivity()).getToolbar());
        }

        // Failed mode leaves the notification, the menu icon and the failed-list button alone and
        // only hides the button.
        if(!failedMode){

            // 通知的消息提示
            NotificationReceiver.cancelNotification(getActivity());

            List<RedPoint> redPoints = RedPointDao.findByType("notice");
            // Only an empty list gives the plain menu icon; a null or non-empty list gives the
            // red-point icon.
            if(redPoints != null && redPoints.size()==0){
                ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.mipmap.nav_memu);
            }else{
                ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.mipmap.nav_menu_pre_t);
            }

            // The null class id checks failed notices across all classes.
            if(NoticeInfoDao.containFailed(null)){
                iv_failed_list.setVisibility(View.VISIBLE);
                iv_failed_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ClassMessageActivity.class);
                        startActivity(intent);
                    }
                });
            }else{
                iv_failed_list.setVisibility(View.GONE);
            }
        }else{
            iv_failed_list.setVisibility(View.GONE);
        }
    }

    /**
     * 更改菜单icon
     *
     * @param menuRedPoint
     */
    public void onEventMainThread(MenuEvent.MenuRedPoint menuRedPoint) {
        // Flag 0 sets the plain icon and flag 1 the red-point icon; any other flag, and any event
        // in failed mode, changes nothing.
        if(!failedMode){
            if (menuRedPoint.getFlag() == 0) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.mipmap.nav_memu);
            } else if (menuRedPoint.getFlag() == 1) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.mipmap.nav_menu_pre_t);
            }
        }
    }

    /**
     * 把菜单的对象bundle到当前主界面的message列表
     *
     * @param menuId
     * @param flag
     */
    public void bind(String menuId, int flag) {
        // bind() can be called again to switch classes; each call replaces the adapter and
        // reloads, but reuses the footer.
        this.classId = menuId;
        this.flag = flag;

        // 改变V4的API里的OptionsMenu这里调用这个方法，会使menu重新加载,onCreateOptionsMenu会被从新调用
        getActivity().invalidateOptionsMenu();

        isMainMenu = false;
        //通过menuId 来判断，当前选择的Menu是哪一个
        if (menuId.equals(MenuAdapter.MENU_MAIN + "")) {
            isMainMenu = true;
        } else {
            isMainMenu = false;
        }

        // Only flag 2 selects failed mode; any other flag gives the normal list.
        failedMode = (flag == 2) ? true : false;

        /** 问题:解决listview 先显示分割线，再显示listview problem */
        /** 主要原因是:No adapterset when setDividerHeight**/
        if (xListView.getFooterViewsCount() == 0) {
            View divider = inflater.inflate(R.layout.divider_line, null);
            xListView.addFooterView(divider);
        }

        // The adapter gets the current mode flags, so a new one is needed on each bind().
        mAdapter = new ClassMessageListAdapter(this, mNoticeInfos, isMainMenu,failedMode);
        xListView.setAdapter(mAdapter);
        xListView.setHeaderRefreshing();
        setData();
    }

    /**
     * 获取服务器上存在的提醒
     *
     * @param bottomFlag 下拉刷新为"1",加载更多为"0"
     * @param nearTime   请求的时间基准
     */
    private void getDataFromServer(String bottomFlag, String nearTime) {
        // bottomFlag "1" asks for newer notices after a pull-to-refresh, and "0" asks for older
        // notices after load-more.
        String sendContent = RequestData.getFindNotifyData(classId, bottomFlag, nearTime);
        RequestServerData.sendDataCallBack(sendContent, new RequestServerData.WsCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) {
                // Both spinners are stopped whatever the request was, before the response is read.
                xListView.stopRefresh();
                xListView.stopLoadMore();
                /**
                 * 获取返回响应的Notis数组
                 */
                FindNoticeResp findNoticeResp = gson.fromJson(data, FindNoticeResp.class);
                // The list changes only when the response type is "find", the result is "0" and at
                // least one notice came back; any other response just ends the spinners.
                FindNoticeResp.ContentEntity.DataEntity dataEntity = findNoticeResp.getContent().getData();
                //对数据进行分析
                //判断返回的响应体内包含的类型
                if (findNoticeResp.getContent().getType().equals("find")) {
                    String result = dataEntity.getResult();
                    /**
                     * 如果来自服务器的数据正常
                     */
                    if ("0".equals(result)) {

                        List<NotisEntity> notis = dataEntity.getNotis();
                        if (notis != null && notis.size() > 0) {

                            // 保存数据到数据库
                            NoticeLogic.saveNotice(notis);

                            // 设置Adapter
                            setAdapterData(false);
                        } else {
                            // An empty answer to load-more means no older notices remain, so the
                            // load-more control is turned off; an empty refresh changes nothing.
                            if ("0".equals(bottomFlag)) {
                                xListView.setPullLoadEnable(false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                // On failure the spinners stop and the list keeps its current rows.
                xListView.stopRefresh();
                xListView.stopLoadMore();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // In failed mode no menu is inflated, so the toolbar shows no items.
        if (!failedMode) {
            //这里setHasOptionsMenu必须调用，否则不会被调用onCreateOptionsMenu方法
            inflater.inflate(R.menu.menu_main, menu);

            // The items are taken by position, so this depends on menu_main listing new notice,
            // camera, more and share in that order.
            MenuItem newNotice = menu.getItem(0);
            MenuItem camera = menu.getItem(1);
            MenuItem more = menu.getItem(2);
            MenuItem share = menu.getItem(3);

            //找到当前对象的ID
            currUserId = ClassUData.getUserId();

            //判断当前的用户，身份是老师还是家长
            if (ClassUData.getUserType().equals("1")) {
                //判断是否是主menu
                if (isMainMenu) {
                    // For user type "1", the main menu shows new notice and camera, and a class
                    // list shows only "more" whatever the flag.
                    newNotice.setVisible(true);
                    camera.setVisible(true);
                    more.setVisible(false);
                    share.setVisible(false);
                } else {
                    //判断是否是班级界面 （是 flag 为 1 ）
                    if (flag == 1) {
                        newNotice.setVisible(false);
                        camera.setVisible(false);
                        more.setVisible(true);
                        share.setVisible(false);
                    } else {
                        newNotice.setVisible(false);
                        camera.setVisible(false);
                        more.setVisible(true);
                        share.setVisible(false);
                    }
                }
            } else {
                if (isMainMenu) {
                    // For any other user type, the main menu shows only share and a class list
                    // shows only "more".
                    newNotice.setVisible(false);
                    camera.setVisible(false);
                    more.setVisible(false);
                    share.setVisible(true);
                } else {
                    newNotice.setVisible(false);
                    camera.setVisible(false);
                    more.setVisible(true);
                    share.setVisible(false);
                }
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.isCheckable()) {
            item.setChecked(true);
        }
        switch (item.getItemId()) {
            case R.id.action_more:
                showMore();
                break;
            //拍摄
            case R.id.item_camera_in_menu:
                // The fast-double-click check stops two taps in a row from opening the camera
                // twice.
                if (!AndroidUtil.isFastDoubleClick()) {
                    show(getActivity());
                }
                break;
            //发通知
            case R.id.new_notice_in_menu:
                Intent intent = new Intent(getContext(), NewNoticeActivity.class);
                intent.putExtra("class_id", classId);
                intent.putExtra("class_name", className);
                item.setIntent(intent);
                getContext().startActivity(intent);
                break;
            case R.id.app_share:
                // The app share passes a null class id, while the popup share passes classId.
                new SharedDialog().showSharedDialog(getActivity(),null);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void showMore() {
        boolean isTeacher;
        // A flag of 1 opens the popup in its teacher form; ownership is looked up separately in
        // ClassInfoDao.
        if(flag == 1){
            isTeacher = true;
        }else {
            isTeacher = false;
        }
        boolean isOwner = ClassInfoDao.isOwner(classId);
        morePopWindow = new MorePopWindow(getActivity(), isTeacher, isOwner);

        morePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The background alpha goes back to 1 (fully opaque) when the popup closes.
                AndroidUtil.backgroundAlpha(getActivity(), 1f);
            }
        });

        morePopWindow.showPopupWindow(getView());

        // The popup buttons send their clicks to onClick(), which dismisses the popup before it
        // acts.
        morePopWindow.sendNotice_in_submenu.setOnClickListener(this);
        morePopWindow.sendQuick_in_submenu.setOnClickListener(this);
        morePopWindow.share.setOnClickListener(this);
        morePopWindow.answer.setOnClickListener(this);
        morePopWindow.manage.setOnClickListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed to the Umeng share API so that shares started from this
        // fragment can complete.
        UMShareAPI.get(getContext()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendQuick_in_submenu:
                morePopWindow.dismiss();
                if (!AndroidUtil.isFastDoubleClick()) {
                    show(getActivity());
                }
                break;
            case R.id.sendNotice_in_submenu:
                morePopWindow.dismiss();
                Intent intent = new Intent(getContext(), NewNoticeActivity.class);
                intent.putExtra("class_id", classId);
                intent.putExtra("class_name", className);
                getContext().startActivity(intent);
                break;
            case R.id.answer:
                // With no listener set, the popup stays open and the tap does nothing.
                if (answerListener != null) {
                    morePopWindow.dismiss();
                    if (this.flag != 1) {
                        // Outside flag 1, the child id comes from the child record found for this
                        // class.
                        RChildUser rChildUser = RChildUserDao.findForParentsWhenChatting(this.classId);
                        answerListener.onClick(this.classId, rChildUser.getChildId());
                    } else {
                        answerListener.onClick(this.classId, null);
                    }
                }
                break;
            case R.id.share:
                morePopWindow.dismiss();
                new SharedDialog().showSharedDialog(getActivity(),classId);
                break;
            case R.id.manage:
                morePopWindow.dismiss();
                // Flag 1 opens the created-class settings; any other flag opens the joined-class
                // settings.
                if(flag == 1){
                    ClassSettingCreatedActivity.newIntent(mContext,className,classId);
                }else {
                    ClassSettingJoinedActivity.newIntent(mContext,className,classId);
                }
                break;
        }
    }

    public void show(Activity activity) {
        /**
         * 判断当前平台是否存在
         */
        if (activity != null && !CameraHelper.showAlertIfNotSupportCamera(activity)) {
            TuSdkHelperComponent componentHelper = new TuSdkHelperComponent(activity);
            // The main menu opens the quick send screen, and a class list opens the quick photo
            // screen for that class.
            if (isMainMenu) {
                componentHelper.presentModalNavigationActivity(QuickSendFragment.newInstance(classId, className), true);
            } else {
                componentHelper.presentModalNavigationActivity(QuickPhotoFragment.newInstance(classId, className), true);
            }
        }
    }

    // 发图成功添加一个通知
    public void onEventMainThread(ClassNoticeAdd info) {
        // Reloads with autoRefresh true, so an empty class list also pulls from the server.
        setAdapterData();
    }

    // 有新的列表消息
    public void onEventMainThread(NotifyList info) {
        String notifyClassId = info.classId;
        // Only a NotifyList event for the class shown here, or any event while the main menu
        // list of all classes is shown, reloads the list.
        if (isMainMenu || classId.equals(notifyClassId)) {
            setAdapterData();
        }
    }

    public void onEventMainThread(ModifyUserEvent event) {
        // User or child changes reload from the database, since the rows may show that data.
        setAdapterData(true);
    }

    public void onEventMainThread(ModifyChildEvent event) {
        setAdapterData(true);
    }

    // 发图全部发送完毕
    public void onEventMainThread(NoticeSendSucc info) {
        // Reloads once everything has been sent, so rows that were sending or failed show their
        // new state.
        setAdapterData();
    }
}
