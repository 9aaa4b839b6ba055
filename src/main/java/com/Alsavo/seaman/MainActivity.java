/*
 * Runs the app's five-tab main screen along with the chat SDK hooks that stay active while it is
 * open. Checking a radio button in onCheckedChanged swaps the fragment in main_content, records
 * the tab number in index and recolours the labels. The collection, shopper and mine tabs need
 * Config.isLogin(); without a login they open LoginAty, and onResume or onActivityResult later
 * re-checks the tab kept in index. onCreate registers three ordered-broadcast receivers and a
 * connection listener, and onDestroy removes them again. New messages refresh the visible tab's
 * fragment. A disconnect for a removed or conflicting account opens a blocking dialog that logs
 * out and leads to LoginAty.
 */
package com.Alsavo.seaman;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Alsavo.seaman.collection.CollectionFgt;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.discovery.DiscoveryFgt;
import com.Alsavo.seaman.homepage.HomePageFgt;
import com.Alsavo.seaman.login.LoginAty;
import com.Alsavo.seaman.mine.MineFgt;
import com.Alsavo.seaman.shopper.ShopperFgt;
import com.Alsavo.seaman.utils.LanguageSettingUtil;
import com.Alsavo.seaman.utils.SwitchLanguageObservable;
import com.Alsavo.seaman.utils.SwitchLanguageObserver;
import com.easemob.EMConnectionListener;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifier;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.tool.AppManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class MainActivity extends BaseAty implements
        RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.main_aty_radiogroup)
    private RadioGroup main_aty_radiogroup;
    @ViewInject(R.id.home_page_rb)
    private RadioButton home_page_rb;
    @ViewInject(R.id.discovery_rb)
    private RadioButton discovery_rb;
    @ViewInject(R.id.collection_rb)
    private RadioButton collection_rb;
    @ViewInject(R.id.shopper_rb)
    private RadioButton shopper_rb;
    @ViewInject(R.id.mine_rb)
    private RadioButton mine_rb;

    @ViewInject(R.id.main_content)
    private FrameLayout main_content;

    /**
     * Request code used when the mine tab opens LoginAty; onActivityResult matches it to restore
     * the tab stored in index.
     */
    private static final int BACKMAIN = 0x1234;
    /**
     * Time of the last back press that showed the hint. It starts at 0, so the first press always
     * lands far more than 1500 ms after it and only shows the toast.
     */
    private long firstTime;
    @ViewInject(R.id.align_frg_left_tv)
    private TextView align_frg_left_tv;
    @ViewInject(R.id.center_linear_callecter)
    public LinearLayout center_linear_callecter;
    @ViewInject(R.id.aty_title_icon)
    public ImageView aty_title_icon;
    @ViewInject(R.id.aty_title_port_name)
    public TextView aty_title_port_name;
    @ViewInject(R.id.title_commodity_tv)
    public TextView title_commodity_tv;
    @ViewInject(R.id.title_shop_tv)
    public TextView title_shop_tv;
    @ViewInject(R.id.aty_title_tv_center)
    public TextView aty_title_tv_center;
    @ViewInject(R.id.aty_title_layout)
    public LinearLayout aty_title_layout;//整个标题栏布局
    @ViewInject(R.id.aty_title_search_ly)
    public LinearLayout aty_title_search_ly;//搜索框栏布局
    @ViewInject(R.id.aty_title_search_et)
    public TextView aty_title_search_et;//搜索框
    @ViewInject(R.id.aty_title_img_right_message)
    public ImageView aty_title_img_right_message;
    /**
     * Number of the tab last opened: 1 home, 2 discovery, 3 collection, 4 shopper, 5 mine. Tabs 3
     * to 5 only set it after a logged-in switch, so a refused tab leaves the earlier number in
     * place.
     */
    private int index = 1;
    @ViewInject(R.id.aty_title_img_right_message_num)
    public TextView aty_title_img_right_message_num;//消息圆点
    @ViewInject(R.id.message_relayout)
    public FrameLayout message_relayout;
    /**
     * Language-switch observable held by the application; obser is built on it in onCreate and
     * relabels the tabs and title texts when the language changes.
     */
    private SwitchLanguageObservable obs;
    private SwitchLanguageObserver obser;
    private LanguageSettingUtil languageSetting;
    /**
     *环信用户数据库
     */
    private InviteMessgeDao inviteMessgeDao;
    private UserDao userDao;
    /**
     * Kept in fields so onDestroy can unregister and remove the same instances that onCreate
     * registered.
     */
    private NewMessageBroadcastReceiver msgReceiver;
    private MyConnectionListener connectionListener;
    /**
     * Becomes true only after the conflict dialog was shown without an exception.
     */
    public boolean isConflict = false;
    /**
     * Becomes true after the account-removed dialog was shown; read through
     * getCurrentAccountRemoved.
     */
    private boolean isCurrentAccountRemoved = false;
    /**
     * Each builder is reused while not null and set back to null when the user presses OK.
     */
    private AlertDialog.Builder conflictBuilder;
    /**
     * These two flags stop the launch-intent checks in onCreate from opening the same dialog
     * twice. They are set on entry to the show methods and never cleared here.
     */
    private boolean isConflictDialogShow;
    private boolean isAccountRemovedDialogShow;
    private AlertDialog.Builder accountRemovedBuilder;
    private Typeface face;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is set before the home button is checked. Checking it then fires
        // onCheckedChanged, which adds HomePageFgt as the first fragment.
        main_aty_radiogroup.setOnCheckedChangeListener(this);
        ((RadioButton) this.findViewById(R.id.home_page_rb)).setChecked(true);

        // Language settings and the switch observable come from the application object, so this
        // cast requires the app to run as DemoApplication.
        DemoApplication app = (DemoApplication)getApplication();
        languageSetting = app.getLanguageSetting();
        obs = app.getSwitchLangObs();
        obser = new SwitchLanguageObserver(obs);
        // Runs on a language change. The five tab labels and the two title texts are reloaded from
        // resources so they follow the new locale.
        obser.setOnObserverChange(new SwitchLanguageObserver.ObserverChange() {

            @Override
            public void observerChange() {
                home_page_rb.setText(getResources().getString(R.string.homepage));
                discovery_rb.setText(R.string.discovery);
                collection_rb.setText(R.string.collector);
                shopper_rb.setText(R.string.shopper);
                mine_rb.setText(R.string.mine);

                title_commodity_tv.setText(R.string.commodity);
                title_shop_tv.setText(R.string.shop);
            }
        });

        // When the restored state has account_removed set, the chat session is logged out and the
        // login screen opens; with isConflict set, only the login screen opens. In both cases
        // onCreate returns before any receiver or listener is registered.
        if(savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false)){
            DemoHXSDKHelper.getInstance().logout(null);
            finish();
            startActivity(new Intent(this, LoginAty.class));
            return;
        }else if(savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)){
            finish();
            startActivity(new Intent(this, LoginAty.class));
            return;
        }

        //更新友盟
        MobclickAgent.updateOnlineConfig(this);

        // The launch extras conflict and account_removed open the matching dialog. When both are
        // set, only the conflict dialog is shown.
        if (getIntent().getBooleanExtra("conflict", false) && !isConflictDialogShow) {
            showConflictDialog();
        } else if (getIntent().getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow) {
            showAccountRemovedDialog();
        }

        // The invite DAO backs saveInviteMsg.
        inviteMessgeDao = new InviteMessgeDao(this);
        userDao = new UserDao(this);

        //注册一个接收消息的BroadcastReceiver
        msgReceiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // Ordered broadcasts reach receivers in priority order. Priority 3 lets this screen see
        // the SDK's broadcasts before lower-priority receivers and stop them with abortBroadcast.
        intentFilter.setPriority(3);
        registerReceiver(msgReceiver, intentFilter);

        IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
        ackMessageIntentFilter.setPriority(3);
        registerReceiver(ackMessageReceiver, ackMessageIntentFilter);

        // 注册一个透传消息的BroadcastReceiver
        IntentFilter cmdMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
        cmdMessageIntentFilter.setPriority(3);
        registerReceiver(cmdMessageReceiver, cmdMessageIntentFilter);
        //注册一个监听连接状态的listener
        connectionListener = new MyConnectionListener();
        // Disconnect events for a removed or conflicting account arrive through this listener; see
        // MyConnectionListener.
        EMChatManager.getInstance().addConnectionListener(connectionListener);
        // Last step of onCreate, made only after all three receivers and the listener are in
        // place.
        EMChat.getInstance().setAppInited();
    }
    /**
     * True once showAccountRemovedDialog has shown its dialog.
     */
    public boolean getCurrentAccountRemoved(){
        return isCurrentAccountRemoved;
    }

    /**
     * 透传消息BroadcastReceiver
     */
    private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Aborting first keeps the pass-through message from lower-priority receivers. The
            // intent must carry the message under "message", and its body must be a
            // CmdMessageBody, or the cast fails. The body's action string is appended to the
            // localized prefix and shown in a short toast.
            abortBroadcast();
            // 透传消息id
            String msgid = intent.getStringExtra("msgid");
            EMMessage message = intent.getParcelableExtra("message");
            CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
            String action = cmdMsgBody.action;
            String str = getResources().getString(R.string.receive_the_passthrough);

            Toast.makeText(MainActivity.this, str+action, Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initialized() {
    }

    @Override
    protected void requestData() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On every return to this screen, the tab kept in index is re-checked. When logged out,
        // index 5 maps to home because the mine tab needs a login. Checking a button that is not
        // already checked fires onCheckedChanged, which reloads its fragment and colours. For
        // example, after a refused tap on shopper with index 2, discovery is checked again.
        if(!Config.isLogin()){
            switch (index) {
                case 1:
                case 5:
                    home_page_rb = (RadioButton) findViewById(R.id.home_page_rb);
                    home_page_rb.setChecked(true);
                    break;
                case 2:
                    discovery_rb = (RadioButton) findViewById(R.id.discovery_rb);
                    discovery_rb.setChecked(true);
                    break;
                case 3:
                    collection_rb = (RadioButton) findViewById(R.id.collection_rb);
                    collection_rb.setChecked(true);
                    break;
                case 4:
                    shopper_rb = (RadioButton) findViewById(R.id.shopper_rb);
                    shopper_rb.setChecked(true);
                    break;

            }
        }else {
            switch (index) {
                case 1:
                    home_page_rb = (RadioButton) findViewById(R.id.home_page_rb);
                    home_page_rb.setChecked(true);
                    break;
                case 2:
                    discovery_rb = (RadioButton) findViewById(R.id.discovery_rb);
                    discovery_rb.setChecked(true);
                    break;
                case 3:
                    collection_rb = (RadioButton) findViewById(R.id.collection_rb);
                    collection_rb.setChecked(true);
                    break;
                case 4:
                    shopper_rb = (RadioButton) findViewById(R.id.shopper_rb);
                    shopper_rb.setChecked(true);
                    break;
                case 5:
                    mine_rb = (RadioButton) findViewById(R.id.mine_rb);
                    mine_rb.setChecked(true);
                    break;

            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the LoginAty started by the mine tab is handled. There is
        // no case for 5, so with index 5 nothing is re-checked here; onResume runs after this
        // callback and repeats the same re-check.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case BACKMAIN:
                    switch (index) {
                        case 1:
                            home_page_rb = (RadioButton) findViewById(R.id.home_page_rb);
                            home_page_rb.setChecked(true);
                            break;
                        case 2:
                            discovery_rb = (RadioButton) findViewById(R.id.discovery_rb);
                            discovery_rb.setChecked(true);
                            break;
                        case 3:
                            collection_rb = (RadioButton) findViewById(R.id.collection_rb);
                            collection_rb.setChecked(true);
                            break;
                        case 4:
                            shopper_rb = (RadioButton) findViewById(R.id.shopper_rb);
                            shopper_rb.setChecked(true);
                            break;

                    }
                    break;
            }
        }
    }

    /**
     * 提供用于fragment填充的容器布局id
     *
     * @return
     */
    @Override
    protected int getFragmentContainerId() {
        return R.id.main_content;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case shows one tab: it hides the title bar, adds the tab's fragment, records its
        // number in index, colours the chosen label #1f75ff and sets the rest to black.
        switch (checkedId) {
            case R.id.home_page_rb:
                index = 1;
                //隐藏标题
                aty_title_layout.setVisibility(View.GONE);
                addFragment(HomePageFgt.class, null);
                home_page_rb.setTextColor(Color.parseColor("#1f75ff"));
                discovery_rb.setTextColor(Color.parseColor("#000000"));
                collection_rb.setTextColor(Color.parseColor("#000000"));
                shopper_rb.setTextColor(Color.parseColor("#000000"));
                mine_rb.setTextColor(Color.parseColor("#000000"));
                break;
            case R.id.discovery_rb:
                aty_title_layout.setVisibility(View.GONE);
                addFragment(DiscoveryFgt.class, null);
                index = 2;
                home_page_rb.setTextColor(Color.parseColor("#000000"));
                discovery_rb.setTextColor(Color.parseColor("#1f75ff"));
                collection_rb.setTextColor(Color.parseColor("#000000"));
                shopper_rb.setTextColor(Color.parseColor("#000000"));
                mine_rb.setTextColor(Color.parseColor("#000000"));
                break;
            case R.id.collection_rb:
                aty_title_layout.setVisibility(View.GONE);
                // Without a login, LoginAty opens and index keeps the old tab. This button stays
                // checked and highlighted until onResume re-checks the old tab.
                if (Config.isLogin()) {
                    addFragment(CollectionFgt.class, null);
                    index = 3;
                } else {
                    startActivity(LoginAty.class, null);
                }
                home_page_rb.setTextColor(Color.parseColor("#000000"));
                discovery_rb.setTextColor(Color.parseColor("#000000"));
                collection_rb.setTextColor(Color.parseColor("#1f75ff"));
                shopper_rb.setTextColor(Color.parseColor("#000000"));
                mine_rb.setTextColor(Color.parseColor("#000000"));
                break;
            case R.id.shopper_rb:
                if (Config.isLogin()) {
                    addFragment(ShopperFgt.class, null);
                    index = 4;
                } else {
                    startActivity(LoginAty.class, null);
                }
                //隐藏title
                aty_title_layout.setVisibility(View.GONE);
                home_page_rb.setTextColor(Color.parseColor("#000000"));
                discovery_rb.setTextColor(Color.parseColor("#000000"));
                collection_rb.setTextColor(Color.parseColor("#000000"));
                shopper_rb.setTextColor(Color.parseColor("#1f75ff"));
                mine_rb.setTextColor(Color.parseColor("#000000"));
                break;

            case R.id.mine_rb:
                if (Config.isLogin()) {
                    addFragment(MineFgt.class, null);
                    index = 5;
                } else {
                    // Only the mine tab waits for a result with BACKMAIN; the collection and
                    // shopper tabs rely on onResume alone.
                    startActivityForResult(LoginAty.class, null, BACKMAIN);
                }
                //隐藏title
                aty_title_layout.setVisibility(View.GONE);
                home_page_rb.setTextColor(Color.parseColor("#000000"));
                discovery_rb.setTextColor(Color.parseColor("#000000"));
                collection_rb.setTextColor(Color.parseColor("#000000"));
                shopper_rb.setTextColor(Color.parseColor("#000000"));
                mine_rb.setTextColor(Color.parseColor("#1f75ff"));
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 1500 ms close every activity through AppManager. For example, presses
        // at 10000 ms and 11200 ms differ by 1200 and exit. A second press at 11600 ms differs by
        // 1600, so it only restarts the window and shows the hint again.
        if (System.currentTimeMillis() - firstTime < 1500) {
            hasAnimiation = false;
            AppManager.getInstance().killAllActivity();
        } else {
            firstTime = System.currentTimeMillis();
            showToast("再按一次返回桌面");
        }
    }

    /**
     * Handles the SDK's new-message broadcast, which carries the sender in from and the id in
     * msgid. The message is looked up in the SDK by that id, and the broadcast is ignored when the
     * lookup finds nothing.
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String from = intent.getStringExtra("from");
            //消息id
            String msgId = intent.getStringExtra("msgid");
            EMMessage message = EMChatManager.getInstance().getMessage(msgId);
            if(message != null) {
                // 判断sdk中是否有此message
                if(ChatActivity.activityInstance == null) {
                    abortBroadcast();
                    //刷新界面
                    notifyNewMessage(message);
                    updateUnreadLabel();
                    // Only the fragment of the current tab is refreshed. The tag is
                    // Class.toString(), for example "class
                    // com.Alsavo.seaman.homepage.HomePageFgt". If no fragment was added under that
                    // tag the lookup gives null and the refresh is skipped.
                    switch (index) {
                        case 1:
                            HomePageFgt home = (HomePageFgt) getSupportFragmentManager().findFragmentByTag(HomePageFgt.class.toString());
                            if (home != null)
                                home.refresh();
                            break;
                        case 2:
                            DiscoveryFgt discovery = (DiscoveryFgt) getSupportFragmentManager().findFragmentByTag(DiscoveryFgt.class.toString());
                            if (discovery != null)
                                discovery.refresh();
                            break;
                        case 3:
                            CollectionFgt collection = (CollectionFgt) getSupportFragmentManager().findFragmentByTag(CollectionFgt.class.toString());
                            if (collection != null)
                                collection.refresh();
                            break;
                        case 4:
                            ShopperFgt shopper = (ShopperFgt) getSupportFragmentManager().findFragmentByTag(ShopperFgt.class.toString());
                            if (shopper != null)
                                shopper.refresh();
                            break;
                        case 5:
                            MineFgt mine = (MineFgt) getSupportFragmentManager().findFragmentByTag(MineFgt.class.toString());
                            if (mine != null)
                                mine.refresh();
                            break;
                    }
                }else if(message.getChatType() == EMMessage.ChatType.GroupChat
                        ? !message.getTo().equals(ChatActivity.activityInstance.getToChatUsername())
                        : !from.equals(ChatActivity.activityInstance.getToChatUsername())){
                    // Reached when a chat screen is open for another conversation. For a group
                    // message, getTo is compared with the open chat's user name; otherwise the
                    // sender is compared. A message for the open conversation is not aborted, so
                    // it passes on to lower-priority receivers.
                    abortBroadcast();
                    //刷新界面
                    notifyNewMessage(message);
                    updateUnreadLabel();
                    // Same per-tab refresh as in the branch above, keyed by index.
                    switch (index) {
                        case 1:
                            HomePageFgt home = (HomePageFgt) getSupportFragmentManager().findFragmentByTag(HomePageFgt.class.toString());
                            if (home != null)
                                home.refresh();
                            break;
                        case 2:
                            DiscoveryFgt discovery = (DiscoveryFgt) getSupportFragmentManager().findFragmentByTag(DiscoveryFgt.class.toString());
                            if (discovery != null)
                                discovery.refresh();
                            break;
                        case 3:
                            CollectionFgt collection = (CollectionFgt) getSupportFragmentManager().findFragmentByTag(CollectionFgt.class.toString());
                            if (collection != null)
                                collection.refresh();
                            break;
                        case 4:
                            ShopperFgt shopper = (ShopperFgt) getSupportFragmentManager().findFragmentByTag(ShopperFgt.class.toString());
                            if (shopper != null)
                                shopper.refresh();
                            break;
                        case 5:
                            MineFgt mine = (MineFgt) getSupportFragmentManager().findFragmentByTag(MineFgt.class.toString());
                            if (mine != null)
                                mine.refresh();
                            break;
                    }
                }

            }
        }
    }

    /**
     * 消息回执BroadcastReceiver
     */
    private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            abortBroadcast();

            String msgid = intent.getStringExtra("msgid");
            String from = intent.getStringExtra("from");

            // The conversation is keyed by the sender of the receipt. The message is marked acked
            // unless the open chat screen is a single chat with that same sender. For example, a
            // receipt from user A while chatting with A is left unmarked, while one from A during
            // a chat with B is marked.
            EMConversation conversation = EMChatManager.getInstance().getConversation(from);
            if (conversation != null) {
                // 把message设为已读
                EMMessage msg = conversation.getMessage(msgid);
                if (msg != null) {

                    if (ChatActivity.activityInstance == null) {
                        msg.isAcked = true;
                    }else if ( msg.getChatType() != EMMessage.ChatType.Chat || !from.equals(ChatActivity.activityInstance.getToChatUsername())) {
                        msg.isAcked = true;
                    }
                }

            }

        }
    };
    @Override
    protected void onDestroy() {
        // Each unregister has its own try block. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, as after the early
        // returns in onCreate, and a failure in one should not skip the others.
        super.onDestroy();
        try {
            unregisterReceiver(msgReceiver);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(ackMessageReceiver);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(cmdMessageReceiver);
        } catch (Exception e) {
        }
        // Removes the listener added in onCreate, so disconnect events stop reaching this
        // activity.
        EMChatManager.getInstance().removeConnectionListener(connectionListener);

        if (conflictBuilder != null) {
            conflictBuilder.create().dismiss();
            conflictBuilder = null;
        }

    }
    /**
     * 显示帐号在别处登录dialog
     */
    private void showConflictDialog() {
        // Login state is cleared and the chat session logged out before any dialog is built. The
        // account is therefore signed out even when the activity is finishing and no dialog
        // appears.
        Config.setLoginState(false);

        isConflictDialogShow = true;
        DemoHXSDKHelper.getInstance().logout(null);
        String st= getResources().getString(R.string.Logoff_notification);

        // No dialog is built for a finishing activity. The dialog cannot be cancelled; its OK
        // button opens LoginAty but leaves this activity open. Any exception is dropped, and
        // isConflict then stays false.
        if (!isFinishing()) {
            try {
                if (conflictBuilder == null)
                    conflictBuilder = new android.app.AlertDialog.Builder(this);
                conflictBuilder.setTitle(st);
                conflictBuilder.setMessage(R.string.connect_conflict);
                conflictBuilder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                conflictBuilder = null;
                                startActivity(new Intent(MainActivity.this, LoginAty.class));
                            }
                        });
                conflictBuilder.setCancelable(false);
                conflictBuilder.create().show();
                isConflict = true;
            } catch (Exception e) {
            }

        }

    }

    /**
     * 显示帐号已被移除dialog
     */
    private void showAccountRemovedDialog() {
        // This method does not clear Config's login state itself; onDisconnected clears it before
        // calling here, while the launch-intent path in onCreate does not.
        isAccountRemovedDialogShow = true;
        DemoApplication.getInstance_2().logout(null);
        String st5 = getResources().getString(R.string.Remove_the_notification);
        // The OK button finishes this activity before opening LoginAty. An exception is logged,
        // and isCurrentAccountRemoved then stays false.
        if (!isFinishing()) {
            try {
                if (accountRemovedBuilder == null)
                    accountRemovedBuilder = new AlertDialog.Builder(this);
                accountRemovedBuilder.setTitle(st5);
                accountRemovedBuilder.setMessage(R.string.em_user_remove);
                accountRemovedBuilder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                accountRemovedBuilder = null;
                                finish();
                                startActivity(new Intent(MainActivity.this, LoginAty.class));
                            }
                        });
                accountRemovedBuilder.setCancelable(false);
                accountRemovedBuilder.create().show();
                isCurrentAccountRemoved = true;
            } catch (Exception e) {
                EMLog.e("MainAty", "---------color userRemovedBuilder error" + e.getMessage());
            }

        }
    }

    /*
     * 更新未读消息
     */
    public void updateUnreadLabel() {
        getUnreadMsgCountTotal();
    }

    @Override
    public int getUnreadMsgCountTotal() {
        // Reads the unread count straight from the chat SDK on each call; nothing is cached here.
        return EMChatManager.getInstance().getUnreadMsgsCount();
    }

    /**
     * 保存提示新消息
     *
     * @param msg
     */
    private void notifyNewInviteMessage(InviteMessage msg) {
        // The invite is stored and counted before the notifier is told.
        saveInviteMsg(msg);
        // 提示有新消息
        EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();
    }

    /**
     * 保存邀请等msg
     *
     * @param msg
     */
    private void saveInviteMsg(InviteMessage msg) {
        // 保存msg
        inviteMessgeDao.saveMessage(msg);
        // 未读数加1
        User user = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().get("item_new_friends");


        // The unread count of the item_new_friends entry only goes from 0 to 1. A count of 2 stays
        // 2, so the count works as a flag rather than a tally.
        if (user.getUnreadMsgCount() == 0)
            user.setUnreadMsgCount(user.getUnreadMsgCount() + 1);
    }


    /**
     * 设置hearder属性，方便通讯中对联系人按header分类显示，以及通过右侧ABCD...字母栏快速定位联系人
     *
     * @param username
     */
    User setUserHead(String username) {
        // Builds a new User for username and gives it a one-character index header. The header is
        // empty for item_new_friends and # when the name starts with a digit; otherwise it is the
        // upper-cased first letter of the pinyin of the first character. For example, "42x" gives
        // "#". headerName must be non-empty, because charAt(0) is read.
        User user = new User();
        user.setUsername(username);
        String headerName = null;
        if (!TextUtils.isEmpty(user.getNick())) {
            headerName = user.getNick();
        } else {
            headerName = user.getUsername();
        }
        // This check uses username, not the nick chosen as headerName above.
        if(username.equals("item_new_friends")){
            user.setHeader("");
        }
        else if (Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {
            user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
                    .toUpperCase());
            char header = user.getHeader().toLowerCase().charAt(0);
            // After lower-casing, a first letter outside a to z also falls back to "#".
            if (header < 'a' || header > 'z') {

                user.setHeader("#");
            }
        }
        return user;
    }

    /**
     * 获取联系人列表，并过滤掉黑名单和排序
     */
    private void initializeContacts() {
        // Fetches contact names from the server and stores them, plus the item_new_friends entry,
        // in the application's memory and in the database. It then saves the blacklist and loads
        // the group list. Each contact gets only a user name; only the extra entry gets a nick,
        // the localized label.
        Map<String, User> userlist = new HashMap<String, User>();
        try {
            //获取好友列表
            List<String> usernames = EMContactManager.getInstance().getContactUserNames();
            EMLog.d("roster", "contacts size: " + usernames.size());
            for (String username : usernames) {
                User user = new User();
                user.setUsername(username);

                userlist.put(username, user);
            }
            // 添加user"申请与通知"
            User newFriends = new User();
            newFriends.setUsername("item_new_friends");
            String strChat = getResources().getString(
                    R.string.Application_and_notify);
            newFriends.setNick(strChat);

            // Put after the loop, so a server contact named item_new_friends would be replaced by
            // this entry.
            userlist.put("item_new_friends", newFriends);
            // 把用户数据存入内存
            DemoApplication.getInstance_2().setContactList(userlist);
            // 存入db
            UserDao dao = new UserDao(this);
            List<User> users = new ArrayList<User>(userlist.values());
            dao.saveContactList(users);


            //获取黑名单列表
            List<String> blackList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
            //保存黑名单
            EMContactManager.getInstance().saveBlackList(blackList);

            //获取群聊列表(群聊里只有groupid和groupname等simple信息，不包含members),sdk会把群组存入到内存和db中
            EMGroupManager.getInstance().getGroupsFromServer();
        } catch (EaseMobException e) {
            // A server error at any step skips the rest. For example, a failure reading the
            // blacklist comes after contacts are saved, so the groups are then not loaded.
            System.out.println("error get my friend");
        }
    }
    /**
     * Receives connection events from the chat SDK. The dialog work is posted with runOnUiThread
     * so it runs on the UI thread whatever thread the callback comes on.
     */
    public class MyConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {
            runOnUiThread(new Runnable() {
                public void run() {
                }

            });
        }


        @Override
        public void onDisconnected(final int error) {
            final String st1 = getResources().getString(R.string.Less_than_chat_server_connection);
            final String st2 = getResources().getString(R.string.the_current_network);
            runOnUiThread(new Runnable() {
                public void run() {
                    // -1023: 帐号被移除, -1014: 帐号在别处登录
                    if (error == -1023) {
                        Config.setLoginState(false);
                        showAccountRemovedDialog();
                    }else if (error == -1014) {
                        Config.setLoginState(false);
                        showConflictDialog();
                    }
                }

            });
        }
    }
}
