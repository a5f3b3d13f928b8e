package com.dordenix.arc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.dordenix.arc.net.HttpManager;
import com.dordenix.arc.sdk.ArcSDK;
import com.dordenix.arc.storage.ArcSharedPreference;
import com.dordenix.arc.utils.LogUtils;
import com.dordenix.arc.utils.StringUtil;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class FunctionActivity extends FragmentActivity implements DistinctFragment.OnNumChangeListener {
    private static final String TAG = "FunctionActivity";

    private static final String F_HOME = "Home";
    private static final String F_GAMES = "Games";
    private static final String F_FORUM = "Forum";
    private static final String F_MESSAGES = "Messages";
    private static final String F_SUPPORT = "Support";

    private static final int TAB_HOME = 0;
    private static final int TAB_GAMES = 1;
    private static final int TAB_FORUM = 2;
    private static final int TAB_MESSAGES = 3;
    private static final int TAB_SUPPORT = 4;

    private FragmentManager mFragmentManager;
    private Tab mTabNow;
    private SparseArray<Tab> mTabs = new SparseArray<Tab>();
    private ArcSDK arc;

    private ImageView mTabHomeView, mTabGamesView, mTabForumView, mTabMessagesView, mTabSupportView;

    private TextView mNewMessagesText, mNewGamesText;

    public static void startFunctionActivity(Activity activity) {
        activity.startActivity(new Intent(activity, FunctionActivity.class));
        activity.overridePendingTransition(activity.getResources().getIdentifier(
                "fade", "anim", activity.getPackageName()), activity.getResources()
                .getIdentifier("hold", "anim", activity.getPackageName()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        arc = ArcSDK.getInstance();
        if (arc.getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(arc.getScreenOrientation());
        }
        setContentView(arc.getResId("arc_functions", "layout"));

        mFragmentManager = this.getSupportFragmentManager();
        initViews();
        setBottomActions();
        initTabs();
        selectFirstTab();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
        arc.updateMessageNumber();
    }

    @Override
    protected void onStop() {
        super.onStop();
        arc.updateMessageNumber();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(arc.getResId("arc_functions", "layout"));
        initViews();
        setBottomActions();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (int i = 0; i < mTabs.size(); i++) {
            ft.remove(mTabs.valueAt(i).getFragment());
        }
        ft.commitAllowingStateLoss();
        mTabNow = null;
        initTabs();
        //将第一个tab移到最前面。
        selectTab(TAB_HOME);
        LogUtils.d(TAG, "onConfigurationChanged");
        LogUtils.d(TAG, "mTabs.size:" + mTabs.size());
    }

    private void initViews() {
        mTabHomeView = (ImageView) findViewById(arc.getResId("tab_home", "id"));
        mTabGamesView = (ImageView) findViewById(arc.getResId("tab_games", "id"));
        mTabForumView = (ImageView) findViewById(arc.getResId("tab_forum", "id"));
        mTabMessagesView = (ImageView) findViewById(arc.getResId("tab_message", "id"));
        mTabSupportView = (ImageView) findViewById(arc.getResId("tab_support", "id"));
        mNewMessagesText = (TextView) findViewById(arc.getResId("new_messages_text", "id"));
        mNewGamesText = (TextView) findViewById(arc.getResId("new_games_text", "id"));
        mNewMessagesText.setVisibility(View.GONE);
        mNewGamesText.setVisibility(View.GONE);
    }

    private void initTabs() {
        addTab(new Tab(TAB_HOME, F_HOME, mTabHomeView));
        addTab(new Tab(TAB_GAMES, F_GAMES, mTabGamesView));
        addTab(new Tab(TAB_FORUM, F_FORUM, mTabForumView));
        addTab(new Tab(TAB_MESSAGES, F_MESSAGES, mTabMessagesView));
        addTab(new Tab(TAB_SUPPORT, F_SUPPORT, mTabSupportView));
    }

    private void addTab(Tab tab) {
        mTabs.put(tab.id, tab);
    }

    private void setBottomActions() {
        View.OnClickListener tabClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab((Integer) v.getTag());
            }
        };

        mTabHomeView.setTag(TAB_HOME);
        mTabHomeView.setOnClickListener(tabClick);

        mTabGamesView.setTag(TAB_GAMES);
        mTabGamesView.setOnClickListener(tabClick);

        mTabForumView.setTag(TAB_FORUM);
        mTabForumView.setOnClickListener(tabClick);

        mTabMessagesView.setTag(TAB_MESSAGES);
        mTabMessagesView.setOnClickListener(tabClick);

        mTabSupportView.setTag(TAB_SUPPORT);
        mTabSupportView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getEmailAddressFromNet();
            }
        });
    }

    /**
     * 获取email地址
     */
    protected void getEmailAddressFromNet() {
        HttpManager httpManager = new HttpManager(this);
        httpManager.getSupportEmailAddress(new Response.Listener<String>() {


            @Override
            public void onResponse(String jsonStr) {
                Log.d(TAG, "EmailAddress:" + jsonStr);
                String emailAddress = "";
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    emailAddress = json.optString("support_email");
                    if (!TextUtils.isEmpty(emailAddress)) {
                        ArcSharedPreference.saveSupportEmailAddress(FunctionActivity.this, emailAddress);
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, e.getMessage());
                }
                emailAddress = getEmailAddress(emailAddress);
                sendEmail(emailAddress);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                sendEmail(getEmailAddress(""));
            }
        });
    }

    private String getEmailAddress(String emailAddress) {
        if (TextUtils.isEmpty(emailAddress))
            emailAddress = ArcSharedPreference.getSupportEmailAddress(FunctionActivity.this);
        if (TextUtils.isEmpty(emailAddress))
            emailAddress = arc.getmSupportEmail();
        return emailAddress;
    }

    /**
     * 发送邮件
     *
     * @param emailAddress 客服的邮箱地址
     */
    protected void sendEmail(String emailAddress) {
        if (checkContent(emailAddress)) {

            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", emailAddress, null));
            emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(
                    arc.getResId("support_email_default", "string")));

            try {
                if (Build.VERSION.SDK_INT < 17) {
                    startActivity(emailIntent);
                } else {
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                }
            } catch (NullPointerException e) {
                Toast.makeText(
                        this,
                        getResources().getString(
                                arc.getResId("no_email_client", "string")), Toast.LENGTH_SHORT)
                        .show();
            } catch (ActivityNotFoundException e) {
                Toast.makeText(
                        this,
                        getResources().getString(
                                arc.getResId("no_email_client", "string")), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * 邮件地址检验
     *
     * @param address 需要检验的邮箱地址
     * @return 检验结果
     */
    private boolean checkContent(String address) {
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(this, arc.getResId("SendEmailNotNull", "string"),
                    Toast.LENGTH_LONG).show();
            return false;
        }

        if (!StringUtil.isEmail(address)) {
            Toast.makeText(this, arc.getResId("SendEmailFormatError", "string"),
                    Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    public void selectTab(int tabId) {
        Tab tab = mTabs.get(tabId);
        if (mTabNow != tab) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            if (mTabNow != null) {
                mTabNow.hide(ft);
            }
            tab.show(ft);
            ft.setTransition(FragmentTransaction.TRANSIT_UNSET);
            ft.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
            mTabNow = tab;
        }
    }

    private void selectFirstTab() {
        selectTab(TAB_HOME);
    }

    @Override
    public void onBackPressed() {
        if (!mTabNow.getFragment().goBack()) {
            finish();
        }
    }

    private class Tab {
        private int id;
        private String tag;
        private View view;

        private Tab(int id, String tag, View view) {
            this.id = id;
            this.tag = tag;
            this.view = view;
            init();
        }

        private void init() {
            FragmentWrapper fw = new FragmentWrapper();
            fw.tag = tag;
            fw.fragment = (DistinctFragment) Fragment.instantiate(FunctionActivity.this, getFragmentClass(tag).getName());
            fragments.push(fw);
        }

        /**
         * tab点击后，显示对应的fragment
         */
        private void show(FragmentTransaction ft) {
            view.setSelected(true);
            FragmentWrapper fw = fragments.peek();
            DistinctFragment f = fw.fragment;
            if (f.isAdded()) {
                f.onResume();
                ft.show(f);
            } else {
                ft.add(arc.getResId("fragment_layout", "id"), f, tag);
            }
        }

        /**
         * 切换时，隐藏fragment
         */
        private void hide(FragmentTransaction ft) {
            view.setSelected(false);
            ft.hide(mTabNow.getFragment());
            mTabNow.getFragment().onPause();
        }

        /**
         * 获取当前显示的fragment
         *
         * @return 当前fragment
         */
        private DistinctFragment getFragment() {
            return fragments.peek().fragment;
        }

        private class FragmentWrapper {
            private String tag;
            private DistinctFragment fragment;

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                FragmentWrapper that = (FragmentWrapper) o;

                if (fragment != null ? !fragment.equals(that.fragment) : that.fragment != null) return false;
                if (tag != null ? !tag.equals(that.tag) : that.tag != null) return false;

                return true;
            }

            @Override
            public int hashCode() {
                int result = fragment != null ? fragment.hashCode() : 0;
                result = 31 * result + (tag != null ? tag.hashCode() : 0);
                return result;
            }
        }

        /**
         * 栈，存储当前标签的fragment
         */
        private Stack<FragmentWrapper> fragments = new Stack<FragmentWrapper>();

        /**
         * 暂时没用到，在当前标签中压入新的fragment并显示。
         */
        private void addFragment(String tag, Bundle args) {
            FragmentWrapper fw = new FragmentWrapper();
            fw.tag = tag;
            fw.fragment = (DistinctFragment) Fragment.instantiate(FunctionActivity.this, getFragmentClass(tag).getName(), args);
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            while (fragments.search(fw.fragment) != -1) {
                ft.remove(fragments.pop().fragment);
            }
            ft.hide(fragments.peek().fragment);
            ft.add(arc.getResId("fragment_layout", "id"), fw.fragment);
            ft.commit();
            mFragmentManager.executePendingTransactions();
            fragments.push(fw);
        }

        /**
         * 根据tag获取对应的Fragment类
         */
        private Class<? extends Fragment> getFragmentClass(String tag) {
            Class<? extends Fragment> clazz = null;
            if (tag.equals(F_HOME)) {
                clazz = HomeFragment.class;
            } else if (tag.equals(F_GAMES)) {
                clazz = GamesFragment.class;
            } else if (tag.equals(F_FORUM)) {
                clazz = ForumFragment.class;
            } else if (tag.equals(F_MESSAGES)) {
                clazz = MessagesFragment.class;
            } else if (tag.equals(F_SUPPORT)) {
                clazz = SupportFragment.class;
            }
            return clazz;
        }
    }

    @Override
    public void onNewGamesNumChanged(int num) {
        if (num > 0) {
            mNewGamesText.setText(String.valueOf(num));
            mNewGamesText.setVisibility(View.VISIBLE);
        } else {
            mNewGamesText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMessagesNumChanged(int num) {
        if (num > 0) {
            mNewMessagesText.setText(String.valueOf(num));
            mNewMessagesText.setVisibility(View.VISIBLE);
        } else {
            mNewMessagesText.setVisibility(View.GONE);
        }
    }

}
