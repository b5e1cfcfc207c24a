/*
 * Builds a tabbed screen for one activity. It reads the activity id, class, type and comment index
 * from a deep-link query or from intent extras, asks the activity/student_function_display route
 * which function modules are shown, and creates one tab per module. The modules and fragments
 * lists are filled in the same order and passed together to TabLayoutAdapter, so index i in each
 * list describes the same tab. Every tab loads the same details URL with a different nav_type.
 * Module ids 0 to 2 use ActiveTabFragment_, and any other id uses ActiveCommFragment_. Leaving
 * with back depends on an optional ExitInterceptor.
 */
package cn.alvarel.alvarel2s.activity;

import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import cn.alvarel.alvarel2s.BaseToolbarActivity;
import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.adapter.TabLayoutAdapter;
import cn.alvarel.alvarel2s.fragment.ActiveCommFragment_;
import cn.alvarel.alvarel2s.fragment.ActiveTabFragment;
import cn.alvarel.alvarel2s.fragment.ActiveTabFragment_;
import cn.alvarel.alvarel2s.response.ActiveDisplayModel;
import cn.alvarel.alvarel2s.response.BaseModel;
import cn.alvarel.alvarel2s.response.ModuleModel;
import cn.alvarel.alvarel2s.response.NormalCallBack;
import cn.alvarel.alvarel2s.utils.AppLogger;
import cn.alvarel.alvarel2s.utils.RouteRequests;
import cn.alvarel.alvarel2s.utils.SnackbarUtils;
import cn.alvarel.alvarel2s.utils.Utils;
import cn.alvarel.alvarel2s.widget.MultiStateView;
import cn.alvarel.alvarel2s.widget.SlideTripTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_active_main)
public class ActiveMainActivity extends BaseToolbarActivity {

    private int activityId;
    private int classId;
    private int studentUid;
    private int studentId;
    private int type;
    /**
     * Reassigned for each tab while buildTabs runs; it ends holding the value for the last module.
     */
    private int navType;
    /**
     * Taken from the link or the extras and passed into every tab URL and to the comment fragment.
     */
    private int commentIndexId;
    private String typeName;
    private String url;

    @ViewById(R.id.tabStrip)
    SlideTripTabLayout tabLayout;
    @ViewById(R.id.viewPager)
    ViewPager viewPager;
    @ViewById(R.id.multiStateView)
    MultiStateView stateView;

    private TabLayoutAdapter tabAdapter;
    private List<ModuleModel.ListEntity> modules;
    private List<Fragment> fragments;
    private ActiveTabFragment tabFragment;

    /**
     * Set by a hosted fragment through setExitInterceptor; while it is null, back does nothing on
     * this screen.
     */
    public ExitInterceptor exitInterceptor;

    /**
     * The lists exist before any callback runs, so addModules and buildTabs can append to them
     * straight away.
     */
    public ActiveMainActivity() {
        fragments = new ArrayList<>();
        modules = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        studentUid = Utils.getPersonalModel(this).getDetails().getStudent_uid();
        studentId = Utils.getPersonalModel(this).getDetails().getStudent_id();
        tabFragment = new ActiveTabFragment();
    }

    @AfterViews
    void readIntentAndLoad() {
        // The toolbar is set up before the title is set, so the back and close buttons show even
        // if module loading fails.
        setupToolbar();
        String scheme = getIntent().getScheme();
        String path = getIntent().getDataString();
        if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(path)){
            // Example: "...?activity_id=5&class_id=7&type=2" gives activityId 5, classId 7, type
            // 2, and typeNameOf then returns the second type name. Keys that are not recognised
            // are ignored, and commentIndexId stays 0 if the link has none.
            String para = path.substring(path.lastIndexOf("?") + 1);
            String[] param = para.split("&");
            String[] keyValue;
            for (int i = 0; i < param.length; i++) {
                keyValue = param[i].split("=");
                if (keyValue[0].equals("comment_index_id")) {
                    commentIndexId = Integer.parseInt(keyValue[1]);
                } else if (keyValue[0].equals("activity_id")) {
                    activityId = Integer.parseInt(keyValue[1]);
                } else if (keyValue[0].equals("class_id")) {
                    classId = Integer.parseInt(keyValue[1]);
                } else if (keyValue[0].equals("type")) {
                    type = Integer.parseInt(keyValue[1]);
                }
            }
            // A deep link carries only the number, so the toolbar name is derived from it; any
            // type other than 1 or 2 gives an empty title.
            typeName = typeNameOf(type);
            AppLogger.log("active_url = " + para + path);
        } else {
            activityId = getIntent().getExtras().getInt("activity_id");
            classId = getIntent().getExtras().getInt("class_id");
            typeName = getIntent().getExtras().getString("type_name");
            commentIndexId = getIntent().getExtras().getInt("comment_index_id");
            // For extras the name is given, and the number is derived from it, which is the
            // reverse of the deep-link path.
            type = parseType(typeName);
        }
        setToolbarTitle(typeName);
        // The tabs are built only after the module request succeeds; if it fails, a snackbar shows
        // the message and no tabs appear.
        loadModules();
    }

    private void setupToolbar() {
        // The toolbar's own up arrow is hidden in favour of the custom backButton, which goes
        // through onBackPressed and so through the interceptor.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        backButton.setVisibility(View.VISIBLE);
        backButton.setBackgroundResource(R.mipmap.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Close calls finish directly, so it leaves even when the interceptor would refuse.
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private int parseType(String typeName) {
        int type = 1;
        switch (typeName) {
            case "德育活动":
                type = 1;
                break;
            case "学科活动":
                type = 2;
                break;
        }
        return type;
    }

    private String typeNameOf(int type) {
        String typeName = "";
        switch (type) {
            case 1:
                typeName = "德育活动";
                break;
            case 2:
                typeName = "学科活动";
                break;
        }
        return typeName;
    }

    private void loadModules() {
        RouteRequests.createShortRouteRequest(this, "activity/student_function_display")
                .with(this)
                .addParams("activity_id", String.valueOf(activityId))
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<BaseModel<ActiveDisplayModel>>() {
                    @Override
                    public void onSuccess(BaseModel<ActiveDisplayModel> baseModel) {
                        addModules(baseModel);
                    }

                    @Override
                    public void onFail(ws_ret retMessage) {
                        SnackbarUtils.show(viewPager, retMessage.getMsg());
                    }

                    public void addModules(BaseModel<ActiveDisplayModel> model) {
                        // A module with id 0 is always added first, so the details tab exists even
                        // when the server displays no functions.
                        modules.add(new ModuleModel.ListEntity(0, "活动详情"));
                        for (int i = 0; i < model.getData().getList().size(); i++) {
                            // Only entries whose display value is 1 become tabs; the server's
                            // order is kept.
                            if (model.getData().getList().get(i).getDisplay() == 1) {
                                modules.add(new ModuleModel.ListEntity(model.getData().getList().get(i).getId(), model.getData().getList().get(i).getFunction_name()));
                            }
                        }
                        buildTabs();
                    }
                });
    }

    private void buildTabs() {
        for (ModuleModel.ListEntity module : modules) {
            if (module.getModule_id() == 0) {
                navType = 0;
                // Each branch fills the same template, and only nav_type changes: module id 0, 1
                // or 2 gives that number. For example, id 5 falls through to nav_type 3 and gets a
                // comment fragment.
                url = String.format("http://school.example/app/activity/app_activity_details?mobile_type=1&activity_id=%1$s&class_id=%2$s&user_id=%3$s&student_id=%4$s&type=%5$s&comment_index_id=%6$s&nav_type=%7$s"
                        , activityId
                        , classId
                        , studentUid
                        , studentId
                        , type
                        , commentIndexId
                        , navType);
                fragments.add(ActiveTabFragment_.newInstance(url));
            } else if (module.getModule_id() == 1) {
                navType = 1;
                url = String.format("http://school.example/app/activity/app_activity_details?mobile_type=1&activity_id=%1$s&class_id=%2$s&user_id=%3$s&student_id=%4$s&type=%5$s&comment_index_id=%6$s&nav_type=%7$s"
                        , activityId
                        , classId
                        , studentUid
                        , studentId
                        , type
                        , commentIndexId
                        , navType);
                fragments.add(ActiveTabFragment_.newInstance(url));
            } else if (module.getModule_id() == 2) {
                navType = 2;
                url = String.format("http://school.example/app/activity/app_activity_details?mobile_type=1&activity_id=%1$s&class_id=%2$s&user_id=%3$s&student_id=%4$s&type=%5$s&comment_index_id=%6$s&nav_type=%7$s"
                        , activityId
                        , classId
                        , studentUid
                        , studentId
                        , type
                        , commentIndexId
                        , navType);
                fragments.add(ActiveTabFragment_.newInstance(url));
            } else {
                navType = 3;
                url = String.format("http://school.example/app/activity/app_activity_details?mobile_type=1&activity_id=%1$s&class_id=%2$s&user_id=%3$s&student_id=%4$s&type=%5$s&comment_index_id=%6$s&nav_type=%7$s"
                        , activityId
                        , classId
                        , studentUid
                        , studentId
                        , type
                        , commentIndexId
                        , navType);
                // Only the comment fragment also receives commentIndexId as a separate argument
                // besides the URL.
                fragments.add(ActiveCommFragment_.newInstance(url, commentIndexId));
            }
        }
        showTabs();
    }

    private void showTabs() {
        // The content state is forced on before the adapter is attached, so the pager is not
        // hidden by a loading or error view.
        if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
            stateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
        tabAdapter = new TabLayoutAdapter(getSupportFragmentManager(),fragments,modules);
        viewPager.setAdapter(tabAdapter);
        // The offscreen limit equals the tab count, so every tab's fragment stays alive and its
        // web page is not reloaded when swiping back to it.
        viewPager.setOffscreenPageLimit(modules.size());
        tabLayout.setVisibility(View.VISIBLE);
        // The tab strip is bound to the pager and starts on tab 0, the details page.
        tabLayout.setViewPager(viewPager,0);
    }

    /**
     * Lets a tab decide whether back may leave, for example after it has handled its own web
     * history.
     */
    public interface ExitInterceptor {
        boolean canExit();
    }

    public void setExitInterceptor(ExitInterceptor interceptor) {
        this.exitInterceptor = interceptor;
    }

    @Override
    public void onBackPressed() {
        // Back leaves only when an interceptor exists and agrees; otherwise the press is consumed
        // with no effect.
        if (exitInterceptor != null && exitInterceptor.canExit()) {
            super.onBackPressed();
        }
    }
}
