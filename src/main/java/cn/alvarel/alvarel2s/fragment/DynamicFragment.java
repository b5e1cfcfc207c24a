/*
 * Shows a paged feed of teacher messages for the signed-in user, next to a navigation drawer with
 * profile and settings entries. Once the activity exists, the top bar and drawer header are filled
 * from the cached personal model. Then loadList fetches a page. Its callback parses each item's
 * detail JSON into a typed model chosen by function id, appends the items to dataList and keeps
 * the server's last_id as the paging cursor. setupAdapter builds one load-more adapter on its
 * first call and afterwards only redraws it. The row binders and openItemDetail branch on the same
 * function ids. EventBus messages received between onCreate and onDestroy refresh the avatars or
 * adjust the counts of the last tapped row.
 */
package cn.alvarel.alvarel2s.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.jiang.com.library.utils.HttpUtils;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2s.BaseFragment;
import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.event.EventMessage;
import cn.alvarel.alvarel2s.activity.ActiveMainActivity_;
import cn.alvarel.alvarel2s.activity.AnnouncementDetailActivity_;
import cn.alvarel.alvarel2s.activity.DaoXueClassActivity;
import cn.alvarel.alvarel2s.activity.DaoXueListActivity_;
import cn.alvarel.alvarel2s.activity.ExerciseDetailActivity_;
import cn.alvarel.alvarel2s.activity.KeTangDetailActivity_;
import cn.alvarel.alvarel2s.activity.PersonInfoActivity;
import cn.alvarel.alvarel2s.activity.RefreshWebActivity_;
import cn.alvarel.alvarel2s.activity.SecuritySetActivity_;
import cn.alvarel.alvarel2s.activity.SystemSettingActivity;
import cn.alvarel.alvarel2s.activity.WebViewTwoActivity_;
import cn.alvarel.alvarel2s.adapter.NormalAdapter;
import cn.alvarel.alvarel2s.adapter.OnItemClickListener;
import cn.alvarel.alvarel2s.common.UserInfoManager;
import cn.alvarel.alvarel2s.response.BaseModel;
import cn.alvarel.alvarel2s.response.CeYanCenterModel;
import cn.alvarel.alvarel2s.response.DaoxueModel;
import cn.alvarel.alvarel2s.response.DaoxueStatusModel;
import cn.alvarel.alvarel2s.response.ExamCenterModel;
import cn.alvarel.alvarel2s.response.JiaXIaoModel;
import cn.alvarel.alvarel2s.response.KeTangModel;
import cn.alvarel.alvarel2s.response.LianXiModel;
import cn.alvarel.alvarel2s.response.MoralActiveModel;
import cn.alvarel.alvarel2s.response.MsgCenterModel;
import cn.alvarel.alvarel2s.response.NormalCallBack;
import cn.alvarel.alvarel2s.response.PersonalModel;
import cn.alvarel.alvarel2s.response.QingjiaModel;
import cn.alvarel.alvarel2s.utils.Utils;
import cn.alvarel.alvarel2s.utils.RouteRequests;
import cn.alvarel.alvarel2s.utils.SnackbarUtils;
import cn.alvarel.alvarel2s.widget.AlertDialogBuilder;
import cn.alvarel.alvarel2s.widget.IconTextView;
import cn.alvarel.alvarel2s.widget.SquareTextView;
import cn.alvarel.alvarel2s.widget.refresh.BaseLoadMoreAdapter;
import cn.alvarel.alvarel2s.widget.refresh.BaseViewHolder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the feed state that the network callbacks, the adapter, the click handlers and the event
 * handler all share. dataList and lastId are written by the page callback and read by the adapter.
 * clickedPosition ties a tapped row to later event updates.
 */
public class DynamicFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = DynamicFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Backing list read directly by the adapter. A refresh (type 1) clears it before appending,
     * and a load-more (type 2) appends to the end, so rows keep the server's order page after
     * page.
     */
    private List<MsgCenterModel.ListEntity> dataList = new ArrayList<>();
    private BaseLoadMoreAdapter adapter;
    /**
     * Paging cursor sent as last_id. A value of 0 requests the newest page, and after each page it
     * is replaced by the server's last_id. The load-more listener treats -1 as the end of the
     * feed.
     */
    private int lastId = 0;
    private SimpleDraweeView userIconView;
    private TextView userClassDesView;
    private TextView schoolNameView;
    private TextView userNameView;
    private SimpleDraweeView drawerIconView;
    private TextView drawerUsernameView;
    private TextView drawerSchoolNameView;
    private RelativeLayout drawerGrxxLayout;
    private RelativeLayout drawerZhaqLayout;
    private RelativeLayout drawerXtszLayout;
    private RelativeLayout drawerUserLayout;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Gson gson;
    /**
     * Reassigned on every bind of a JiaXiao row, so it refers to the unread marker of the row
     * bound most recently, not to any particular item; moralReadMarkView behaves the same for
     * moral activity rows.
     */
    View readMarkView;
    View moralReadMarkView;
    /**
     * Index into dataList of the last tapped row. Like and comment events apply their change to
     * the item at this index.
     */
    private int clickedPosition;
    /**
     * These strings hold the details of the last tapped daoxue row, written in openItemDetail.
     * fetchCurriculaStatus and its callback read them after the tap handler has returned, and they
     * are also forwarded as intent extras.
     */
    String curriculaId;
    String toolbarTitle;
    String courseId;
    String courseName;
    String specialId;
    String specialName;
    String isToa;
    /**
     * Overwritten with the bound row's model each time bindDaoxueItem runs. The initially created
     * instance is replaced on the first daoxue bind.
     */
    DaoxueModel daoxueModel = new DaoxueModel();

    /**
     * Creates the fragment with an empty arguments bundle; this class reads nothing from it.
     */
    public static DynamicFragment newInstance() {
        DynamicFragment fragment = new DynamicFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy. Events are therefore delivered for the
        // whole fragment lifetime, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout and looks up views. Filling data and wiring clicks wait for
        // onActivityCreated, because both need the activity to read the stored personal model.
        View view = inflater.inflate(R.layout.fragment_dynamic, container, false);

        userIconView = view.findViewById(R.id.user_icon);
        userClassDesView = view.findViewById(R.id.user_class_des);
        schoolNameView = view.findViewById(R.id.school_name);
        userNameView = view.findViewById(R.id.user_name);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recyclerview);
        // The drawer and navigation view ids come from cn.alvarel.alvarel2s.liangxi.R, not from
        // the app's own R class; the drawer header rows below use the same class.
        drawerLayout = view.findViewById(cn.alvarel.alvarel2s.liangxi.R.id.drawer_layout);
        navigationView = view.findViewById(cn.alvarel.alvarel2s.liangxi.R.id.nav_view);
        return view;
    }

    /**
     * Looks up the drawer rows and labels inside the navigation view's first header view and fills
     * in name, avatar and school. It must run before setClickListeners, which attaches listeners
     * to the layouts found here; called earlier, those fields would still be null.
     */
    private void fillDrawerHeader(PersonalModel personalModel) {
        View headerView = navigationView.getHeaderView(0);
        drawerUserLayout = headerView.findViewById(R.id.drawer_user_layout);
        drawerGrxxLayout = headerView.findViewById(cn.alvarel.alvarel2s.liangxi.R.id.drawer_grxx_layout);
        drawerZhaqLayout = headerView.findViewById(cn.alvarel.alvarel2s.liangxi.R.id.drawer_zhaq_layout);
        drawerXtszLayout = headerView.findViewById(cn.alvarel.alvarel2s.liangxi.R.id.drawer_xtsz_layout);
        drawerIconView = headerView.findViewById(cn.alvarel.alvarel2s.liangxi.R.id.drawer_icon);
        drawerUsernameView = headerView.findViewById(cn.alvarel.alvarel2s.liangxi.R.id.drawer_username);
        drawerSchoolNameView = headerView.findViewById(cn.alvarel.alvarel2s.liangxi.R.id.drawer_school_name);
        drawerUsernameView.setText(personalModel.getDetails().getName());
        // Same avatar call as the top bar, with size argument 35; feed rows pass 12 for their
        // smaller avatars.
        Utils.setAvatar(getActivity(), personalModel.getDetails().getName(),
                String.valueOf(personalModel.getDetails().getSex()),
                drawerIconView,
                personalModel.getDetails().getAvatar(), 35);
        drawerSchoolNameView.setText(personalModel.getSchool_name());

    }

    /**
     * All five views share this fragment's onClick. drawerUserLayout has no case there, so a tap
     * on it currently does nothing.
     */
    private void setClickListeners() {
        userIconView.setOnClickListener(this);
        drawerGrxxLayout.setOnClickListener(this);
        drawerZhaqLayout.setOnClickListener(this);
        drawerXtszLayout.setOnClickListener(this);
        drawerUserLayout.setOnClickListener(this);
    }

    /**
     * The order of steps matters. The drawer header fields must be looked up before
     * setClickListeners uses them. gson must exist before setupRefresh starts the first request,
     * whose success callback parses each item detail with it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PersonalModel personalModel = UserInfoManager.getInstance().getPersonalModel(getActivity());
        fillUserInfo(personalModel);
        // Calling excludeFieldsWithModifiers with no arguments clears Gson's default exclusion of
        // static and transient fields, so the detail models are mapped using every declared field.
        gson = new GsonBuilder().excludeFieldsWithModifiers().create();
        fillDrawerHeader(personalModel);
        setClickListeners();
        setupRefresh();
    }

    /**
     * Fills the top bar from the cached personal model. The description line passes grade name,
     * class name and school name, in that order, into the dynamic_user_des format string.
     */
    private void fillUserInfo(PersonalModel personalModel) {
        Utils.setAvatar(getActivity(), personalModel.getDetails().getName(),
                String.valueOf(personalModel.getDetails().getSex()),
                userIconView,
                personalModel.getDetails().getAvatar(), 35);
        userClassDesView.setText(String.format(getString(R.string.dynamic_user_des),
                personalModel.getDetails().getGrade_name(),
                personalModel.getDetails().getClass_name(),
                personalModel.getSchool_name()));
        schoolNameView.setText(personalModel.getSchool_name());
        userNameView.setText(personalModel.getDetails().getName());
    }

    private void loadList(final int type) {
        // Requests one page of the feed that follows lastId. type 1 is a full refresh, and its
        // finish stops the swipe spinner. type 2 is a load-more, and its finish closes the
        // adapter's footer. The callback captures type, so each response knows which indicator to
        // stop.
        RouteRequests.createShortRouteRequest(getActivity(), "pm_new/list_app_v5_1")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("last_id", String.valueOf(lastId))
                .notConvert(false)
                .build()
                .execute(new NormalCallBack<BaseModel<MsgCenterModel>>() {
            @Override
            public void onSuccess(BaseModel<MsgCenterModel> result) {
                handleList(result);
            }

            // onAfter, onFail and onNoData all stop the indicator that matches type. For type 2
            // the adapter is already set, because loadList(2) is called only from the adapter's
            // own load-more listener.
            @Override
            public void onAfter() {
                super.onAfter();
                if (type == 2) {
                    adapter.finishLoadMore();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFail(ws_ret ret) {
                if (type == 2) {
                    adapter.finishLoadMore();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }

            // Handles a successful page. On a refresh it empties dataList and resets the adapter's
            // all-loaded flag before appending, so that a later load-more can request and show the
            // footer again instead of staying at the end state.
            public void handleList(BaseModel<MsgCenterModel> baseModel) {
                if (type == 1) {
                    if (dataList.size() != 0) {
                        dataList.clear();
                    }
                    if (adapter != null) {
                        adapter.setAllLoaded(false);
                    }
                }
                // Each item's detail arrives as a JSON string. It is parsed once here into the
                // model that matches the function id, so binders and the click handler can read
                // typed fields. Ids 6 and 7 share MoralActiveModel. Id 27 and unlisted ids keep
                // only the raw detail string, which bindXinliItem shows as text.
                for (MsgCenterModel.ListEntity listEntity : baseModel.getData().getList()) {
                    switch (listEntity.getFunction_id()) {
                        case 1:
                            listEntity.setJiaXIaoModel(gson.fromJson(listEntity.getDetail(), JiaXIaoModel.class));
                            break;
                        case 10:
                            listEntity.setLianXiModel(gson.fromJson(listEntity.getDetail(), LianXiModel.class));
                            break;
                        case 11:
                            listEntity.setmExamCenterModel(gson.fromJson(listEntity.getDetail(), ExamCenterModel.class));
                            break;
                        case 13:
                            listEntity.setmDaoxueModel(gson.fromJson(listEntity.getDetail(), DaoxueModel.class));
                            break;
                        case 24:
                            listEntity.setmKetangModel(gson.fromJson(listEntity.getDetail(), KeTangModel.class));
                            break;
                        case 6:
                        case 7:
                            listEntity.setMoralActiveModel(gson.fromJson(listEntity.getDetail(), MoralActiveModel.class));
                            break;
                        case 19:
                            listEntity.setmQingjiaModel(gson.fromJson(listEntity.getDetail(), QingjiaModel.class));
                            break;
                        case 30:
                            listEntity.setmCeYanCenterModel(gson.fromJson(listEntity.getDetail(), CeYanCenterModel.class));
                            break;

                    }
                }
                dataList.addAll(baseModel.getData().getList());
                // The server's last_id becomes the cursor for the next request. For example, a
                // first page ending with last_id 120 makes the next scroll send last_id=120. A
                // value of -1 makes the next load-more show the all-loaded footer instead of
                // requesting.
                lastId = baseModel.getData().getLast_id();

                if (adapter != null) {
                    // Load-more is turned back on for any non-negative cursor. At -1 the setting
                    // is left unchanged, and onLoadMore handles the end of the feed.
                    if (lastId >= 0) {
                        adapter.setLoadMoreEnabled(true);
                    }
                }
                // On the first page this creates and attaches the adapter; on later pages it only
                // redraws all rows from dataList.
                setupAdapter();
            }

            @Override
            public void onNoData(ws_ret ret) {
                if (type == 2) {
                    adapter.finishLoadMore();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Shows the spinner and starts the first page load immediately, then registers the
     * pull-to-refresh handler. A pull resets lastId to 0 before requesting, so the server returns
     * the newest page, and handleList clears the old rows because type is 1.
     */
    private void setupRefresh() {
        refreshLayout.setRefreshing(true);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        loadList(1);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                lastId = 0;
                loadList(1);
            }
        });
    }

    /**
     * Creates the adapter, layout manager and load-more listener on the first call only. Every
     * later call, from handleList or from the event handler, just calls notifyDataSetChanged.
     */
    private void setupAdapter() {
        if (adapter == null) {
            // The adapter has no list of its own. Its count, layout choice and binding read
            // dataList directly, so changes to the list appear after the next notify.
            adapter = new BaseLoadMoreAdapter() {

                @Override
                public boolean canLoadMore() {
                    // Always answers true. Whether more pages exist is decided in onLoadMore by
                    // checking lastId.
                    return true;
                }

                @Override
                public void onBindItem(BaseViewHolder baseViewHolder, int i) {
                    // Sends each row to the binder for its function id; ids 6 and 7 share one
                    // binder. Unlisted ids bind nothing.
                    switch (dataList.get(i).getFunction_id()) {
                        case 1:
                            bindJiaXiaoItem(baseViewHolder, i);
                            break;
                        case 10:
                            bindLianXiItem(baseViewHolder, i);
                            break;
                        case 11:
                            bindExamItem(baseViewHolder, i);
                            break;
                        case 13:
                            bindDaoxueItem(baseViewHolder, i);
                            break;
                        case 30:
                            bindCeYanItem(baseViewHolder, i);
                            break;
                        case 24:
                            bindKetangItem(baseViewHolder, i);
                            break;
                        case 27:
                            bindXinliItem(baseViewHolder, i);
                            break;
                        case 6:
                            bindMoralActiveItem(baseViewHolder, i);
                            break;
                        case 7:
                            bindMoralActiveItem(baseViewHolder, i);
                            break;
                        case 19:
                            bindQingjiaItem(baseViewHolder, i);
                            break;
                        default:
                            break;
                    }

                }

                @Override
                public int getItemLayoutId(int i) {
                    // Must stay in step with onBindItem, because each binder looks up the view ids
                    // of the layout chosen here for the same function id. Unknown ids fall back to
                    // item_jiaxiao, and onBindItem leaves those rows unbound.
                    switch (dataList.get(i).getFunction_id()) {
                        case 1:
                            return R.layout.item_jiaxiao;
                        case 10:
                            return R.layout.item_lianxi_layout;
                        case 11:
                            return R.layout.item_exam_layout;
                        case 13:
                            return R.layout.item_daoxue_layout;
                        case 30:
                            return R.layout.item_ceyan_layout;
                        case 24:
                            return R.layout.item_ketang;
                        case 27:
                            return R.layout.item_xinli_layout;
                        case 6:
                            return R.layout.item_moral_active_layout;
                        case 7:
                            return R.layout.item_moral_active_layout;
                        case 19:
                            return R.layout.item_qingjia_layout;
                        default:
                            return R.layout.item_jiaxiao;
                    }
                }

                @Override
                public int getDataCount() {
                    return dataList.size();
                }

                @Override
                public void onItemClick(View view, int i) {
                    // The tapped position is stored before opening the detail, so that like or
                    // comment events sent back from that screen can update this row.
                    clickedPosition = i;
                    openItemDetail(i);
                }
            };
            // A vertical list; the fixed-size hint tells RecyclerView that content changes do not
            // change the list's own size.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // A cursor of -1 means the server reported no further pages. showAllLoaded is
                    // posted to run on a later message-loop turn instead of inside the current
                    // load-more callback. Any other cursor requests the next page with type 2.
                    if (lastId == -1) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.showAllLoaded();
                            }
                        });
                    } else {
                        loadList(2);
                    }
                }
            });
        } else {
            // Later calls keep the layout manager and listener from the first call and only redraw
            // the rows.
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Opens the start-side drawer if it is closed and closes it if it is open. The avatar in the
     * top bar triggers this.
     */
    private void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Routes taps from the top bar avatar and the three drawer rows. Each drawer row starts its
     * own screen without closing the drawer first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_icon:
                toggleDrawer();
                break;
            case cn.alvarel.alvarel2s.liangxi.R.id.drawer_grxx_layout:
                PersonInfoActivity.start(getActivity());
                break;
            case cn.alvarel.alvarel2s.liangxi.R.id.drawer_zhaq_layout:
                SecuritySetActivity_.intent(getActivity()).start();
                break;
            case cn.alvarel.alvarel2s.liangxi.R.id.drawer_xtsz_layout:
                SystemSettingActivity.start(getActivity());
                break;
        }
    }

    /**
     * Fills a classroom row from the KeTangModel that handleList parsed for id 24. The type line
     * is the course name plus a fixed suffix, and content shows the model's name.
     */
    private void bindKetangItem(BaseViewHolder baseViewHolder, int position) {
        SimpleDraweeView avatar = baseViewHolder.getView(R.id.rlvAvatar);
        TextView name = baseViewHolder.getView(R.id.tvName);
        TextView date = baseViewHolder.getView(R.id.tvDate);
        TextView type = baseViewHolder.getView(R.id.tvType);
        TextView content = baseViewHolder.getView(R.id.tvContent);
        TextView daoxueWeek = baseViewHolder.getView(R.id.ketang_week);
        Utils.setAvatar(avatar.getContext(), dataList.get(position).getTeacher_name(),
                dataList.get(position).getSex() + "",
                avatar,
                dataList.get(position).getAvatar(), 12);
        name.setText(dataList.get(position).getTeacher_name());
        date.setText(Utils.getRelativeTime(String.valueOf(dataList.get(position).getCreate())));
        type.setText(dataList.get(position).getmKetangModel().getCourse_name() + "课堂");
        content.setText(dataList.get(position).getmKetangModel().getName());
        // The weekday label formats the creation time with Utils.formatDate and passes the result
        // to Utils.toChineseWeekday.
        daoxueWeek.setText(Utils.toChineseWeekday(Utils.formatDate(dataList.get(position).getCreate() + "", 10)));
    }

    /**
     * Fills a JiaXiao row from its parsed model: avatar, teacher name, relative time, function
     * name, optional cover, text content, audio and vote flags, counts and read state.
     */
    private void bindJiaXiaoItem(BaseViewHolder baseViewHolder, int pos) {
        final SimpleDraweeView avatar = baseViewHolder.getView(R.id.rlvAvatar);
        TextView name = baseViewHolder.getView(R.id.tvName);
        TextView date = baseViewHolder.getView(R.id.tvDate);
        SimpleDraweeView cover = baseViewHolder.getView(R.id.ivAlbum);
        TextView desc = baseViewHolder.getView(R.id.tvContent);
        TextView type = baseViewHolder.getView(R.id.tvType);
        RelativeLayout audioVoteLayout = baseViewHolder.getView(R.id.rlAudioVote);
        RelativeLayout audioLayout = baseViewHolder.getView(R.id.rl_audio);
        RelativeLayout voteLayout = baseViewHolder.getView(R.id.rl_vote);
        TextView praiseNum = baseViewHolder.getView(R.id.tvPraiseNum);
        TextView connNum = baseViewHolder.getView(R.id.tvConnNum);
        // Stored in a field rather than a local variable, but the field is overwritten on each
        // bind of this row type.
        readMarkView = baseViewHolder.getView(R.id.vRead);
        final LinearLayout comment_layout = baseViewHolder.getView(R.id.comment_layout);
        LinearLayout zan_layout = baseViewHolder.getView(R.id.zan_layout);
        JiaXIaoModel jiaXIaoModel = dataList.get(pos).getJiaXIaoModel();
        Utils.setAvatar(avatar.getContext(), dataList.get(pos).getTeacher_name(), dataList.get(pos).getSex() + "", avatar, dataList.get(pos).getAvatar(), 12);
        name.setText(dataList.get(pos).getTeacher_name());
        date.setText(Utils.getRelativeTime(String.valueOf(dataList.get(pos).getCreate())));
        type.setText(dataList.get(pos).getFunction_name());
        // The cover is shown only when thum is non-empty. Its URL is built from the view's current
        // width and height, which Android reports as 0 before the view has been laid out.
        if (jiaXIaoModel.getThum() != null && !TextUtils.isEmpty(jiaXIaoModel.getThum())) {
            cover.setVisibility(View.VISIBLE);
            String image = jiaXIaoModel.getThum();
            String imageUrl = Utils.buildImageUrl(getActivity(), image, cover.getWidth(), cover.getHeight(), Utils.IMGTYPE.WH);
            cover.setImageURI(Utils.parseUri(imageUrl));
        } else {
            cover.setVisibility(View.GONE);
        }
        desc.setText(HttpUtils.getAllContent(jiaXIaoModel.getContent()));
        // The combined audio/vote strip is hidden only when neither flag is set, and each child is
        // then shown or hidden by its own flag. For example, exist_voice 1 with exist_vote 0 shows
        // the strip with only the audio part.
        if (jiaXIaoModel.getExist_voice() == 0 && jiaXIaoModel.getExist_vote() == 0) {
            audioVoteLayout.setVisibility(View.GONE);
        } else {
            audioVoteLayout.setVisibility(View.VISIBLE);
        }
        if (jiaXIaoModel.getExist_vote() == 0) {
            voteLayout.setVisibility(View.GONE);
        } else {
            voteLayout.setVisibility(View.VISIBLE);
        }
        if (jiaXIaoModel.getExist_voice() == 0) {
            audioLayout.setVisibility(View.GONE);
        } else {
            audioLayout.setVisibility(View.VISIBLE);
        }
        connNum.setText(String.valueOf(jiaXIaoModel.getComment_num()));
        praiseNum.setText(String.valueOf(jiaXIaoModel.getZan_num()));
        // An is_read value of 1 hides the unread marker. openItemDetail sets is_read to 1 on tap
        // and redraws, so the marker is gone when the user returns.
        if (jiaXIaoModel.getIs_read() == 1) {
            readMarkView.setVisibility(View.GONE);
        } else {
            readMarkView.setVisibility(View.VISIBLE);
        }
        // A positive aid hides the comment and like controls. Otherwise both are shown and the two
        // counts are written again.
        if (jiaXIaoModel.getAid() > 0) {
            comment_layout.setVisibility(View.GONE);
            zan_layout.setVisibility(View.GONE);
        } else {
            comment_layout.setVisibility(View.VISIBLE);
            zan_layout.setVisibility(View.VISIBLE);
            connNum.setText(String.valueOf(jiaXIaoModel.getComment_num()));
            praiseNum.setText(String.valueOf(jiaXIaoModel.getZan_num()));
        }


    }

    /**
     * Fills an exam row. Avatar, name and date come from the feed item; type, content, score block
     * and course grid come from the parsed ExamCenterModel, and are set only when that model is
     * not null.
     */
    private void bindExamItem(BaseViewHolder baseViewHolder, final int position) {
        SimpleDraweeView avatar = baseViewHolder.getView(R.id.rlvAvatar);
        TextView name = baseViewHolder.getView(R.id.tvName);
        TextView date = baseViewHolder.getView(R.id.tvDate);
        TextView content = baseViewHolder.getView(R.id.tvContent);
        TextView type = baseViewHolder.getView(R.id.tvType);
        SquareTextView total_score = baseViewHolder.getView(R.id.tvTotalScore);
        TextView class_avg_score = baseViewHolder.getView(R.id.tvClassAvgScore);
        RecyclerView rlv = baseViewHolder.getView(R.id.rlvScore);
        LinearLayout examLayout = baseViewHolder.getView(R.id.examLayout);
        ExamCenterModel examModel = dataList.get(position).getmExamCenterModel();
        Utils.setAvatar(avatar.getContext(), dataList.get(position).getTeacher_name(), dataList.get(position).getSex() + "", avatar, dataList.get(position).getAvatar(), 12);
        name.setText(dataList.get(position).getTeacher_name());
        date.setText(Utils.getRelativeTime(String.valueOf(dataList.get(position).getCreate())));
        if (examModel != null) {
            // A show_total_score value of 1 shows the total and class-average block with score
            // units appended; any other value hides the block.
            if (examModel.getShow_total_score() == 1) {
                examLayout.setVisibility(View.VISIBLE);
                total_score.setText(Utils.appendScoreUnit(examModel.getTotal_score()));
                class_avg_score.setText(Utils.appendScoreUnit(examModel.getAvg_score()));
            } else {
                examLayout.setVisibility(View.GONE);
            }
            type.setText(examModel.getType_name());
            content.setText(examModel.getName());
            // Per-course scores go into a nested three-column grid built by bindCourseScores,
            // which also passes the row position so that course taps open the whole item. A null
            // course list hides the grid.
            if (examModel.getCourse() != null) {
                rlv.setVisibility(View.VISIBLE);
                bindCourseScores(examModel.getCourse(), rlv, dataList.get(position).getFunction_id(), position);
            } else {
                rlv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills a quiz row from CeYanCenterModel. The score cell takes one of three looks: a plain
     * dash when the student did not attend; a graded square badge when the stored personal model's
     * stage is 1; otherwise the score with its unit appended.
     */
    private void bindCeYanItem(BaseViewHolder baseViewHolder, final int position) {
        SimpleDraweeView avatar = baseViewHolder.getView(R.id.rlvAvatar);
        TextView name = baseViewHolder.getView(R.id.tvName);
        TextView date = baseViewHolder.getView(R.id.tvDate);
        TextView content = baseViewHolder.getView(R.id.tvContent);
        TextView type = baseViewHolder.getView(R.id.tvType);
        SquareTextView total_score = baseViewHolder.getView(R.id.tvTotalScore);
        TextView tvTitle = baseViewHolder.getView(R.id.tvTotalTitle);
        TextView class_avg_score = baseViewHolder.getView(R.id.tvClassAvgScore);
        LinearLayout llAvgLayout = baseViewHolder.getView(R.id.llAvgLayout);
        CeYanCenterModel ceYanModel = dataList.get(position).getmCeYanCenterModel();
        Utils.setAvatar(avatar.getContext(), dataList.get(position).getTeacher_name(), dataList.get(position).getSex() + "", avatar, dataList.get(position).getAvatar(), 12);
        name.setText(dataList.get(position).getTeacher_name());
        date.setText(Utils.getRelativeTime(String.valueOf(dataList.get(position).getCreate())));
        if (ceYanModel != null) {
            tvTitle.setText(ceYanModel.getCourse_name());
            class_avg_score.setText(Utils.appendScoreUnit(ceYanModel.getClass_avg_score()));
            type.setText(ceYanModel.getType_name());
            content.setText(ceYanModel.getName());
            // attend 0 shows a plain dash. The class-average block stays visible only when mode is
            // 0.
            if (ceYanModel.getAttend() == 0) {

                total_score.setSquare(false);
                total_score.setText("-");
                total_score.setTextColor(Color.parseColor("#4A4A4A"));
                total_score.setTextSize(14);
                total_score.setBackgroundResource(0);
                if (ceYanModel.getMode() == 0) {
                    llAvgLayout.setVisibility(View.VISIBLE);
                } else {
                    llAvgLayout.setVisibility(View.GONE);
                }
            } else {
                // Stage 1 shows line_name in a square badge whose drawable and text color come
                // from line_id through getLineDrawable and getLineColor. An empty line_name falls
                // back to the plain dash. This branch hides the average block.
                if (Utils.getPersonalModel(getActivity()).getStage() == 1) {
                    if (TextUtils.isEmpty(ceYanModel.getLine_name())) {
                        total_score.setSquare(false);
                        total_score.setTextColor(Color.parseColor("#4A4A4A"));
                        total_score.setBackgroundResource(0);
                        total_score.setText("-");
                    } else {
                        total_score.setSquare(true);
                        total_score.setText(ceYanModel.getLine_name());
                        total_score.setBackgroundResource(getLineDrawable(ceYanModel.getLine_id()));
                        total_score.setTextColor(getLineColor(ceYanModel.getLine_id()));
                    }
                    total_score.setTextSize(12);
                    llAvgLayout.setVisibility(View.GONE);
                } else {
                    // Each branch sets the square flag, text color, text size and background,
                    // because RecyclerView can reuse this row view for another item after it has
                    // shown a badge.
                    total_score.setSquare(false);
                    total_score.setText(Utils.appendScoreUnit(ceYanModel.getScore()));
                    total_score.setTextColor(Color.parseColor("#4A4A4A"));
                    total_score.setTextSize(14);
                    total_score.setBackgroundResource(0);
                    llAvgLayout.setVisibility(View.VISIBLE);
                }
            }

        }
    }


    /**
     * Fills an exercise row. When the parsed LianXiModel is null, the row shows only the generic
     * label and hides the date range, content and calendar icon; openItemDetail then shows a
     * dialog instead of opening the exercise.
     */
    private void bindLianXiItem(BaseViewHolder baseViewHolder, int position) {
        SimpleDraweeView avatar = baseViewHolder.getView(R.id.rlvAvatar);
        TextView name = baseViewHolder.getView(R.id.tvName);
        TextView date = baseViewHolder.getView(R.id.tvDate);
        TextView type = baseViewHolder.getView(R.id.tvType);
        TextView content = baseViewHolder.getView(R.id.tvContent);
        TextView dateRange = baseViewHolder.getView(R.id.tvDataRange);
        LianXiModel lianXiModel = dataList.get(position).getLianXiModel();
        IconTextView icon = baseViewHolder.getView(R.id.iconCalender);
        Utils.setAvatar(avatar.getContext(), dataList.get(position).getTeacher_name(), dataList.get(position).getSex() + "", avatar, dataList.get(position).getAvatar(), 12);
        name.setText(dataList.get(position).getTeacher_name());
        date.setText(Utils.getRelativeTime(String.valueOf(dataList.get(position).getCreate())));
        // With a model present, the three views hidden by the null branch are made visible again,
        // since a reused row may have hidden them. The start and end times are formatted with the
        // same Utils.formatDate mode.
        if (lianXiModel != null) {
            dateRange.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
            type.setText(lianXiModel.getCourse_name() + "练习");
            dateRange.setText(Utils.formatDate(lianXiModel.getStart_time(), 7) + " - " + Utils.formatDate(lianXiModel.getEnd_time(), 7));
            content.setText(HttpUtils.getAllContent(lianXiModel.getContent()));
        } else {
            type.setText("练习");
            dateRange.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
        }


    }

    /**
     * Fills a row for ids 6 and 7. It reads the MoralActiveModel that handleList parsed for both
     * ids, and it has no null check on it.
     */
    private void bindMoralActiveItem(BaseViewHolder baseViewHolder, int position) {
        SimpleDraweeView avatar = baseViewHolder.getView(R.id.rlvAvatar);
        TextView name = baseViewHolder.getView(R.id.tvName);
        TextView date = baseViewHolder.getView(R.id.tvDate);
        TextView type = baseViewHolder.getView(R.id.tvType);
        TextView content = baseViewHolder.getView(R.id.tvContent);
        TextView dateRange = baseViewHolder.getView(R.id.tvDataRange);
        RelativeLayout dateLayout = baseViewHolder.getView(R.id.rlDateRange);
        // Kept in a field and overwritten on each bind, like readMarkView.
        moralReadMarkView=baseViewHolder.getView(R.id.vRead);
        MoralActiveModel moralActiveModel = dataList.get(position).getMoralActiveModel();
        Utils.setAvatar(avatar.getContext(), dataList.get(position).getTeacher_name(), dataList.get(position).getSex() + "", avatar, dataList.get(position).getAvatar(), 12);
        name.setText(dataList.get(position).getTeacher_name());
        date.setText(Utils.getRelativeTime(String.valueOf(dataList.get(position).getCreate())));
        type.setText(HttpUtils.getAllContent(moralActiveModel.getSubclass_name()) + "活动");
        content.setText(HttpUtils.getAllContent(moralActiveModel.getTitle()));

        // The date-range layout appears only when start_end_time is non-empty; the string is shown
        // as received, without formatting.
        if (!TextUtils.isEmpty(moralActiveModel.getStart_end_time())) {
            dateLayout.setVisibility(View.VISIBLE);
            dateRange.setText(moralActiveModel.getStart_end_time());
        } else {
            dateLayout.setVisibility(View.GONE);
        }
        if (moralActiveModel.getIs_read() == 1) {
            moralReadMarkView.setVisibility(View.GONE);
        } else {
            moralReadMarkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills a leave-request row. When the parsed QingjiaModel is null, nothing is set, not even
     * avatar or name.
     */
    private void bindQingjiaItem(BaseViewHolder baseViewHolder, int position) {
        SimpleDraweeView avatar = baseViewHolder.getView(R.id.rlQingAvatar);
        TextView name = baseViewHolder.getView(R.id.tvQingName);
        TextView date = baseViewHolder.getView(R.id.tvQingDate);
        TextView qingjiaKaishi = baseViewHolder.getView(R.id.tvQingKaishi);
        TextView qingjiaJieshu = baseViewHolder.getView(R.id.tvQingJieshu);
        TextView qingjiaStatus = baseViewHolder.getView(R.id.tvQingStatus);
        TextView qingjiaShiyou = baseViewHolder.getView(R.id.tvQingShiyou);
        QingjiaModel qingjiaModel = dataList.get(position).getmQingjiaModel();
        if (qingjiaModel != null) {
            Utils.setAvatar(avatar.getContext(), dataList.get(position).getTeacher_name(), dataList.get(position).getSex() + "", avatar, dataList.get(position).getAvatar(), 12);
            name.setText(dataList.get(position).getTeacher_name());
            date.setText(Utils.getRelativeTime(String.valueOf(dataList.get(position).getCreate())));
            qingjiaKaishi.setText(Utils.formatDate(String.valueOf(qingjiaModel.getBegin_time()), 6));
            qingjiaJieshu.setText(Utils.formatDate(String.valueOf(qingjiaModel.getEnd_time()), 6));
            // Status 0 and status 1 each get their own label, text color and background; any other
            // status hides the label.
            if (qingjiaModel.getStatus() == 0) {
                qingjiaStatus.setVisibility(View.VISIBLE);
                qingjiaStatus.setText("待确认");
                qingjiaStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color._47a8e1));
                qingjiaStatus.setBackgroundResource(R.drawable.qingjia_daiqueren);
            } else if (qingjiaModel.getStatus() == 1) {
                qingjiaStatus.setText("已确认");
                qingjiaStatus.setVisibility(View.VISIBLE);
                qingjiaStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color._ffffff));
                qingjiaStatus.setBackgroundResource(R.drawable.qingjia_yiqueren);
            } else {
                qingjiaStatus.setVisibility(View.GONE);
            }
            qingjiaShiyou.setText("请假事由：" + qingjiaModel.getRemark());
        }
    }

    /**
     * Id 27 is not parsed in handleList, so this row shows the raw detail string as its content.
     * An empty detail leaves the row unbound.
     */
    private void bindXinliItem(BaseViewHolder baseViewHolder, int position) {
        SimpleDraweeView avatar = baseViewHolder.getView(R.id.avatar);
        TextView xinliName = baseViewHolder.getView(R.id.tvXinliName);
        TextView xinliDate = baseViewHolder.getView(R.id.tvXinliDate);
        TextView xinliType = baseViewHolder.getView(R.id.tvXinliType);
        TextView content = baseViewHolder.getView(R.id.tvContent);
        if (!TextUtils.isEmpty(dataList.get(position).getDetail())) {
            Utils.setAvatar(avatar.getContext(), dataList.get(position).getTeacher_name(), dataList.get(position).getSex() + "", avatar, dataList.get(position).getAvatar(), 12);
            xinliName.setText(dataList.get(position).getTeacher_name());
            xinliDate.setText(Utils.getRelativeTime(String.valueOf(dataList.get(position).getCreate())));
            xinliType.setText(dataList.get(position).getFunction_name());
            content.setText(dataList.get(position).getDetail());
        }
    }

    /**
     * Stores the row's model in the shared daoxueModel field before reading from it, so the field
     * always reflects the daoxue row bound most recently.
     */
    private void bindDaoxueItem(BaseViewHolder baseViewHolder, int position) {
        SimpleDraweeView avatar = baseViewHolder.getView(R.id.rlDaoxueAvatar);
        TextView name = baseViewHolder.getView(R.id.tvDaoxueName);
        TextView type = baseViewHolder.getView(R.id.tvDaoxueType);
        TextView count = baseViewHolder.getView(R.id.tvDaoxueCount);
        TextView day = baseViewHolder.getView(R.id.tvDaoxueNum);
        LinearLayout llDaoxue = baseViewHolder.getView(R.id.llDaoxue);
        TextView ke = baseViewHolder.getView(R.id.tvDaoxueKe);
        TextView ti = baseViewHolder.getView(R.id.tvDaoxueTi);
        daoxueModel = dataList.get(position).getmDaoxueModel();
        Utils.setAvatar(avatar.getContext(), dataList.get(position).getTeacher_name(),
                dataList.get(position).getSex() + "",
                avatar,
                dataList.get(position).getAvatar(), 12);
        // Teacher name and relative time share one HTML string with two font colors, rendered
        // through Html.fromHtml into a single TextView.
        String nameHtml = "<font color = #4A4A4A>" + dataList.get(position).getTeacher_name() + "  </font>"
                + "<font color = #9B9B9B>" + Utils.getRelativeTime(String.valueOf(dataList.get(position).getCreate())) + "</font>";
        name.setText(Html.fromHtml(nameHtml));
        type.setText(daoxueModel.getCourse_name() + "导学");
        count.setText(daoxueModel.getCourse_name() + " " + daoxueModel.getSpecial_name());
        // guiding_type 0 shows the lesson number and name plus the question count, and hides the
        // lesson total. Any other value shows the total lesson count instead.
        if (daoxueModel.getGuiding_type() == 0) {
            day.setVisibility(View.GONE);
            llDaoxue.setVisibility(View.VISIBLE);
            ke.setText("第" + daoxueModel.getCurricula_hour() + "课  " + daoxueModel.getCurricula_name());
            ti.setText("共" + daoxueModel.getCurricula_question_num() + "题");

        } else {
            day.setVisibility(View.VISIBLE);
            day.setText("共" + daoxueModel.getCurricula_num() + "课");
            llDaoxue.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a new grid adapter over the exam's course list on each bind of the row. Inside
     * bindItem, the parameter named position shadows the row position and is a course index. The
     * click listener further down uses the outer row position.
     */
    private void bindCourseScores(final List<ExamCenterModel.CourseBean> source, RecyclerView rv, final int functionId, final int position) {
        NormalAdapter<ExamCenterModel.CourseBean> adapter = new NormalAdapter<ExamCenterModel.CourseBean>(source, R.layout.item_exam_course_layout) {
            @Override
            protected void bindItem(cn.alvarel.alvarel2s.adapter.BaseViewHolder baseViewHolder, int position) {
                TextView course = baseViewHolder.getView(R.id.tvCourseName);
                SquareTextView score = baseViewHolder.getView(R.id.tvCourseScore);
                course.setText(source.get(position).getCourse_name());

                if (source.get(position).getAttend() == 0) {
                    score.setSquare(false);
                    score.setText("-");
                    score.setTextColor(Color.parseColor("#4A4A4A"));
                    score.setTextSize(14);
                    score.setBackgroundResource(0);
                } else {
                    // Stage 1 shows type_name as a square badge colored by type_id, or a dash when
                    // it is empty. Other stages show the numeric score with its unit in a plain
                    // cell.
                    if (Utils.getPersonalModel(getActivity()).getStage() == 1) {
                        score.setSquare(true);
                        if (TextUtils.isEmpty(source.get(position).getType_name())) {
                            score.setText("-");
                            score.setBackgroundResource(0);
                            score.setTextColor(Color.parseColor("#4A4A4A"));
                        } else {
                            score.setText(source.get(position).getType_name());
                            score.setBackgroundResource(getLineDrawable(source.get(position).getType_id()));
                            score.setTextColor(getLineColor(source.get(position).getType_id()));
                        }
                        score.setTextSize(12);
                    } else {
                        score.setSquare(false);
                        score.setTextColor(Color.parseColor("#4A4A4A"));
                        score.setText(Utils.appendScoreUnit(source.get(position).getScore()));
                        score.setTextSize(14);
                        score.setBackgroundResource(0);
                    }
                }
            }
        };
        // Three columns. Auto-measure lets the nested grid take the height of its content inside
        // the row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        manager.setAutoMeasureEnabled(true);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setHasFixedSize(true);
        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);
        // any course tap opens the detail page of the whole feed item
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int coursePosition) {
                // Only exam (11) and quiz (30) items open a page. Both add a fixed base address to
                // the item's relative url, like the id 11 case in openItemDetail.
                switch (functionId) {
                    case 11:
                        if (!TextUtils.isEmpty(dataList.get(position).getUrl())) {
                            RefreshWebActivity_.intent(getActivity()).extra("url", "http://s.campus.example/" + dataList.get(position).getUrl()).start();
                        }
                        break;
                    case 30:
                        if (!TextUtils.isEmpty(dataList.get(position).getUrl())) {
                            RefreshWebActivity_.intent(getActivity()).extra("url", "http://s.campus.example/" + dataList.get(position).getUrl()).start();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Maps a grade line id to a hollow badge drawable. Ids 1, 2 and 3 get the a, b and c
     * drawables; any other id, including 0 and 4, gets the d drawable.
     */
    private int getLineDrawable(int line) {
        int drawable = R.drawable.index_dynamic_exam_d_hollow;
        switch (line) {
            case 1:
                drawable = R.drawable.index_dynamic_exam_a_hollow;
                break;
            case 2:
                drawable = R.drawable.index_dynamic_exam_b_hollow;
                break;
            case 3:
                drawable = R.drawable.index_dynamic_exam_c_hollow;
                break;
            default:
                drawable = R.drawable.index_dynamic_exam_d_hollow;
                break;
        }
        return drawable;
    }

    private int getLineColor(int line) {
        int color = Color.parseColor("#F15C80");
        switch (line) {
            case 1:
                color = Color.parseColor("#7CD500");
                break;
            case 2:
                color = Color.parseColor("#7CB5EC");
                break;
            case 3:
                color = Color.parseColor("#F9A454");
                break;
            case 4:
                color = Color.parseColor("#F15C80");
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * Opens the screen for a tapped row, chosen by function id. The parameter string is parsed as
     * JSON before the switch. A malformed string throws JSONException there, which is only logged,
     * so the tap opens nothing.
     */
    private void openItemDetail(int position) {

        try {
            if (TextUtils.isEmpty(dataList.get(position).getParameter())) {
                // A missing parameter becomes an empty object, so the optInt calls below return 0
                // instead of failing. The value is stored back into the row, so later taps reuse
                // it.
                dataList.get(position).setParameter("{}");
            }
            JSONObject parameter = new JSONObject(dataList.get(position).getParameter());
            switch (dataList.get(position).getFunction_id()) {
                case 1:
                    //家校详情
                    dataList.get(position).getJiaXIaoModel().setIs_read(1);
                    // Marking the row read and redrawing before the screen starts means the unread
                    // dot is hidden when the user comes back.
                    adapter.notifyDataSetChanged();
                    // The noticep key of the parameter JSON becomes the notice id; optInt gives 0
                    // when the key is absent.
                    AnnouncementDetailActivity_.intent(getActivity()).extra("noticep_id", parameter.optInt("noticep")).extra("function_id", dataList.get(position).getFunction_id()).start();
                    break;
                case 10:
                    //练习详情
                    if (dataList.get(position).getLianXiModel() != null) {
                        ExerciseDetailActivity_.intent(getActivity()).extra("Exercise_id", parameter.optInt("exercise")).extra("Course_name", dataList.get(position).getLianXiModel().getCourse_name()).start();
                    } else {
                        // A null LianXiModel means the row cannot be opened, so a one-button
                        // dialog is shown instead.
                        AlertDialogBuilder.with(getActivity()).setMessage("该练习被取消").setPositiveText("确定").build().show();
                    }

                    break;
                case 11:
                    //考试
                    if (!TextUtils.isEmpty(dataList.get(position).getUrl())) {
                        RefreshWebActivity_.intent(getActivity()).extra("url", "http://s.campus.example/" + dataList.get(position).getUrl()).start();
                    }
                    break;

                // A quiz opens only when it has a url and either has no parsed model or has mode
                // 0. Other modes do nothing on tap, even with a url.
                case 30:
                    //测验
                    if (!TextUtils.isEmpty(dataList.get(position).getUrl())&&(dataList.get(position).getmCeYanCenterModel()==null||dataList.get(position).getmCeYanCenterModel().getMode()==0)) {
                        RefreshWebActivity_.intent(getActivity()).extra("url", "http://s.campus.example/" + dataList.get(position).getUrl()).start();
                    }
                    break;
                case 6:
                    //德育活动
                    dataList.get(position).getMoralActiveModel().setIs_read(1);
                    adapter.notifyDataSetChanged();
                    ActiveMainActivity_.intent(getActivity())
                            .extra("activity_id", parameter.optInt("activity"))
                            .extra("class_id", dataList.get(position).getMoralActiveModel().getClass_id())
                            .extra("type_name", dataList.get(position).getMoralActiveModel().getType_name())
                            .extra("comment_index_id", dataList.get(position).getMoralActiveModel().getComment_index_id())
                            .extra("url", dataList.get(position).getUrl())
                            .start();
                    break;
                // Copies course, special, toa and curricula values into fields before branching.
                // The status request runs after this method returns and reads them from there.
                case 13:
                    //导学
                    toolbarTitle = dataList.get(position).getmDaoxueModel().getCourse_name() + " " + dataList.get(position).getmDaoxueModel().getSpecial_name();
                    courseId = String.valueOf(dataList.get(position).getmDaoxueModel().getCourse_id());
                    courseName = dataList.get(position).getmDaoxueModel().getCourse_name();
                    specialId = String.valueOf(dataList.get(position).getmDaoxueModel().getSpecial_id());
                    specialName = dataList.get(position).getmDaoxueModel().getSpecial_name();
                    isToa = String.valueOf(dataList.get(position).getmDaoxueModel().getIs_toa());
                    curriculaId = String.valueOf(dataList.get(position).getmDaoxueModel().getCurricula_id());
                    // guiding_type 1 goes straight to the list screen. Any other type first asks
                    // the server for the curriculum status of the row's class, and
                    // DaoXueClassActivity opens only after that reply.
                    if (dataList.get(position).getmDaoxueModel().getGuiding_type() == 1) {
                        //在线
                        DaoXueListActivity_.intent(getActivity()).extra("course_id", courseId).extra("special_id", specialId).extra("course_name", courseName).extra("name", specialName).extra("is_toa", isToa).start();
                    } else {
                        //离线请求他的状态
                        fetchCurriculaStatus(String.valueOf(dataList.get(position).getmDaoxueModel().getClass_id()));
                    }
                    break;
                case 24:
                    //课堂
                    KeTangDetailActivity_.intent(getActivity())
                            .extra("title", dataList.get(position).getmKetangModel().getCourse_name())
                            .extra("lesson_id", dataList.get(position).getmKetangModel().getLession_id())
                            .start();
                    break;
                case 27:
                    //心里模板
                    String loadUrl = null;
                    // Relative urls get the fixed base address added in front. Urls starting with
                    // http are used unchanged, and that includes https ones.
                    if (!dataList.get(position).getUrl().startsWith("http")) {
                        loadUrl = "http://s.campus.example/" + dataList.get(position).getUrl();
                    } else {
                        loadUrl = dataList.get(position).getUrl();
                    }
                    WebViewTwoActivity_.intent(getActivity())
                            .extra("url", loadUrl)
                            .start();
                    break;
                case 7:
                    //纪律活动
                    dataList.get(position).getMoralActiveModel().setIs_read(1);
                    adapter.notifyDataSetChanged();
                    ActiveMainActivity_.intent(getActivity())
                            .extra("activity_id", parameter.optInt("activity"))
                            .extra("class_id", dataList.get(position).getMoralActiveModel().getClass_id())
                            .extra("type_name", dataList.get(position).getMoralActiveModel().getType_name())
                            .extra("comment_index_id", dataList.get(position).getMoralActiveModel().getComment_index_id())
                            .extra("url", dataList.get(position).getUrl())
                            .start();
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Sends the curricula id and is_toa saved by openItemDetail, along with the row's class id. On
     * success it starts DaoXueClassActivity with a type derived from status, finish and correct. A
     * failure shows the server's message in a snackbar anchored on the refresh layout.
     */
    private void fetchCurriculaStatus(final String classId) {
        RouteRequests.createShortRouteRequest(getActivity(), "guiding_new/student/curricula_status")
                .addHeader("k12av", "1.1")
                .addParams("curricula_id", curriculaId)
                .addParams("is_toa", isToa)
                .addParams("class_id", classId)
                .with(this)
                .build()
                .execute(new NormalCallBack<BaseModel<DaoxueStatusModel>>() {
            @Override
            public void onSuccess(BaseModel<DaoxueStatusModel> result) {
                handleStatus(result);
            }

            @Override
            public void onFail(ws_ret ret) {
                SnackbarUtils.show(refreshLayout, ret.getMsg());
            }

            public void handleStatus(BaseModel<DaoxueStatusModel> baseModel) {
                // exist_subject is converted to a string here because it is forwarded as a string
                // extra.
                String exist_subject = String.valueOf(baseModel.getData().getExist_subject());
                int status = baseModel.getData().getStatus();  //0待开始 1正在进行  2已经结束
                int finish = baseModel.getData().getFinish();  //0未完成 1已完成
                int correct = baseModel.getData().getCorrect();//0有题未做对 有题做错 1全对
                // Derives the screen type: status 0 gives 0; status 1 with finish 0 gives 2;
                // status 1, finish 1 and correct 0 gives 1; status 1, finish 1 and correct 1 gives
                // 3; status 2 gives 5. Any other combination leaves -1. For example, status 1,
                // finish 1, correct 0 opens with type 1.
                int type = -1;
                if (status == 0) {
                    type = 0;
                } else if (status == 1) {
                    if (finish == 0) {
                        type = 2;
                    } else if (finish == 1) {
                        if (correct == 0) {
                            type = 1;
                        } else if (correct == 1) {
                            type = 3;
                        }
                    }
                } else if (status == 2) {
                    type = 5;
                }
                Intent intent = new Intent(getActivity(), DaoXueClassActivity.class);
                intent.putExtra("toolbar_title", toolbarTitle);
                // The course_id extra carries the curricula id, not the courseId field saved next
                // to it.
                intent.putExtra("course_id", curriculaId);
                intent.putExtra("exist_subject", exist_subject);
                intent.putExtra("type", type);      //0待开始 1做错 2未完成 3完成 5已经结束
                intent.putExtra("is_toa", isToa);
                intent.putExtra("class_id", classId);
                startActivity(intent);
            }
        });
    }


    /**
     * Runs on the main thread, so it can touch views and dataList directly. Code 10025 redraws
     * both avatars from the stored profile. Codes 100004 and 100005 adjust the JiaXiao model at
     * clickedPosition and redraw through setupAdapter, which only notifies once the adapter
     * exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(EventMessage msg) {
        switch (msg.getCode()) {
            // user profile changed
            case 10025:
                refreshAvatars();
                break;
            // like toggled on the opened item
            case 100004:
                int zanValue = msg.getBundle().getInt("zan_value");
                // A zan_value of 0 removes one like; any other value adds one. For example, a
                // count of 5 with zan_value 1 becomes 6, and with zan_value 0 it becomes 4.
                dataList.get(clickedPosition).getJiaXIaoModel().setZan_num(zanValue == 0 ? dataList.get(clickedPosition).getJiaXIaoModel().getZan_num() - 1 : dataList.get(clickedPosition).getJiaXIaoModel().getZan_num() + 1);
                setupAdapter();
                break;
            // comment added on the opened item
            case 100005:
                // Each comment event adds exactly one to the stored comment count; the event
                // carries no count of its own.
                dataList.get(clickedPosition).getJiaXIaoModel().setComment_num(dataList.get(clickedPosition).getJiaXIaoModel().getComment_num() + 1);
                setupAdapter();
                break;
        }

    }

    /**
     * Reads the personal model from UserInfoManager again for each argument, then redraws the
     * drawer avatar and the top bar avatar. Names and school texts are not updated here.
     */
    private void refreshAvatars() {
        Utils.setAvatar(getActivity(), UserInfoManager.getInstance().getPersonalModel(getActivity()).getDetails().getName(),
                String.valueOf(UserInfoManager.getInstance().getPersonalModel(getActivity()).getDetails().getSex()),
                drawerIconView,
                UserInfoManager.getInstance().getPersonalModel(getActivity()).getDetails().getAvatar(), 35);
        Utils.setAvatar(getActivity(), UserInfoManager.getInstance().getPersonalModel(getActivity()).getDetails().getName(),
                String.valueOf(UserInfoManager.getInstance().getPersonalModel(getActivity()).getDetails().getSex()),
                userIconView,
                UserInfoManager.getInstance().getPersonalModel(getActivity()).getDetails().getAvatar(), 35);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
