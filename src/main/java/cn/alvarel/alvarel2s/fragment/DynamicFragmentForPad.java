/*
 * Shows a paged feed of entries, each identified by a numeric function_id, below a header row with
 * the signed-in user's avatar, name and class. onActivityCreated calls setupRefresh, which calls
 * loadPage. For each page, loadPage parses every row's detail JSON into a typed model chosen by
 * function_id and adds the rows to the shared entities list. setupAdapter then builds the
 * load-more adapter once and afterwards only notifies it. The adapter maps row 0 to the header and
 * row n to entities[n-1], picking a layout and a bind method by the same function_id. A click
 * records selectedIndex, and openItem starts the matching screen; later EventBus messages change
 * the like and comment counts of that selected entry.
 */
package cn.alvarel.alvarel2s.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.jiang.com.library.utils.HttpUtils;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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
import cn.alvarel.alvarel2s.activity.ActiveMainActivity_;
import cn.alvarel.alvarel2s.activity.AnnouncementDetailActivity_;
import cn.alvarel.alvarel2s.activity.DaoXueClassActivity;
import cn.alvarel.alvarel2s.activity.DaoXueListActivity_;
import cn.alvarel.alvarel2s.activity.ExerciseDetailActivity_;
import cn.alvarel.alvarel2s.activity.KeTangDetailActivity_;
import cn.alvarel.alvarel2s.activity.RefreshWebActivity_;
import cn.alvarel.alvarel2s.activity.WebViewTwoActivity_;
import cn.alvarel.alvarel2s.adapter.NormalAdapter;
import cn.alvarel.alvarel2s.adapter.OnItemClickListener;
import cn.alvarel.alvarel2s.common.UserInfoManager;
import cn.alvarel.alvarel2s.event.EventMessage;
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

public class DynamicFragmentForPad extends BaseFragment {
    /**
     * Tag string built from the class's simple name; nothing in this class reads it.
     */
    public static final String TAG = DynamicFragmentForPad.class.getSimpleName();
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BaseLoadMoreAdapter adapter;
    /**
     * Feed rows in display order, shared by the paging callback, the adapter's count, layout and
     * bind methods, openItem and the EventBus handler. Adapter row n shows entities[n-1], because
     * row 0 is the header.
     */
    private List<MsgCenterModel.ListEntity> entities = new ArrayList<>();
    /**
     * Paging cursor sent as last_id. It is 0 for the first page and after a pull-to-refresh, and
     * is replaced by the server's last_id after each page. The value -1 makes the load-more
     * listener show the all-loaded footer instead of requesting another page.
     */
    private int lastId = 0;
    /**
     * Overwritten by bindDaoxue with the model of whichever guided-study row was bound last, so
     * its value depends on scroll order, not on a chosen row.
     */
    DaoxueModel daoxueModel=new DaoxueModel();
    /**
     * Created in onActivityCreated, so loadPage must not run before that.
     */
    private Gson gson;
    /**
     * Index into entities of the row clicked last. The EventBus handler uses it for the like and
     * comment counts, so it must still point at the same row when those messages arrive.
     */
    private int selectedIndex;
    private SimpleDraweeView userIcon;
    private TextView userClassDes , userNameView;
    /**
     * Hold the read-marker views of the most recently bound notice row and activity row. They are
     * reassigned on every bind.
     */
    View readView, moralReadView;
    /**
     * Filled by openItem for a guided-study row just before requestCurriculaStatus runs. Its
     * request and the screen it opens read curriculaId, isToa and courseTitle from here, not from
     * parameters.
     */
    String courseTitle, courseId, courseName, specialId, specialName, isToa, curriculaId;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container; the fragment framework adds the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_dynamic_pad, container, false);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recyclerview);
        return view;
    }

    /**
     * Runs after the view exists, so setupRefresh can use refreshLayout and recyclerView found in
     * onCreateView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passing no modifiers replaces Gson's default exclusion of static and transient fields.
        // As a result, fields with any modifier take part when the detail strings are parsed.
        gson = new GsonBuilder().excludeFieldsWithModifiers().create();
        setupRefresh();
    }

    /**
     * Fetches one feed page. type 1 replaces the list and comes from the first load and from
     * pull-to-refresh. type 2 appends a page and comes from the load-more listener. The type also
     * decides which loading indicator is stopped when the request ends.
     */
    private void loadPage(final int type) {
        // The page is chosen only by the current lastId, so a refresh must reset lastId to 0
        // before it calls this method.
        RouteRequests.createShortRouteRequest(getActivity(), "pm_new/list_app_v5_1")
                .with(DynamicFragmentForPad.this)
                .addHeader("k12av", "1.1")
                .addParams("last_id", String.valueOf(lastId))
                .notConvert(false)
                .build()
                .execute(new NormalCallBack<BaseModel<MsgCenterModel>>() {
                    @Override
                    public void onSuccess(BaseModel<MsgCenterModel> result) {
                        // All parsing and list updates run in handleData, declared below in this
                        // callback.
                        handleData(result);
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        // A load-more call (type 2) ends by closing the adapter's load-more
                        // footer. Any other type came from the refresh path and stops the swipe
                        // spinner instead. adapter is only null before the first page arrives, and
                        // then only type 1 can be running.
                        if (type == 2) {
                            adapter.finishLoadMore();
                        } else {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Same indicator choice as in onNoData, here for the callback's after
                        // hook.
                        if (type == 2) {
                            adapter.finishLoadMore();
                        } else {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // A failed request shows no message; it only stops the matching indicator,
                        // and the list and lastId stay unchanged.
                        if (type == 2) {
                            adapter.finishLoadMore();
                        } else {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    // Turns one page into rows. For type 1 it clears the old rows first. It then
                    // parses each row's detail JSON into the model named by function_id, appends
                    // the rows, stores the next cursor, and lets setupAdapter create or refresh
                    // the list.
                    public void handleData(BaseModel<MsgCenterModel> baseModel) {
                        // Clearing happens only when the new page has arrived, so a refresh that
                        // fails or returns nothing keeps the old rows on screen.
                        if (type == 1) {
                            if (entities.size() != 0) {
                                entities.clear();
                            }
                            // On the very first load the adapter does not exist yet, so the
                            // no-more reset and enabling load-more are skipped; the adapter's own
                            // canLoadMore returns true anyway.
                            if (adapter != null) {
                                adapter.setAllLoaded(false);
                            }
                        }
                        // The function_id cases here, in getItemLayoutId and in onBindItem must stay in
                        // step. An id with no parsed model here leaves its getter null for the
                        // bind and open code. Id 27 has no model and is bound from its raw detail
                        // string.
                        for (MsgCenterModel.ListEntity entity : baseModel.getData().getList()) {
                            // Example: a row with function_id 10 gets a LianXiModel from its
                            // detail string, and later bindLianXi and openItem read it through
                            // getLianXiModel.
                            switch (entity.getFunction_id()) {
                                case 1:
                                    entity.setJiaXIaoModel(gson.fromJson(entity.getDetail(), JiaXIaoModel.class));
                                    break;
                                case 10:
                                    entity.setLianXiModel(gson.fromJson(entity.getDetail(), LianXiModel.class));
                                    break;
                                case 13:
                                    entity.setmDaoxueModel(gson.fromJson(entity.getDetail(), DaoxueModel.class));
                                    break;
                                case 19:
                                    entity.setmQingjiaModel(gson.fromJson(entity.getDetail(), QingjiaModel.class));
                                    break;
                                case 24:
                                    entity.setmKetangModel(gson.fromJson(entity.getDetail(), KeTangModel.class));
                                    break;
                                // Ids 6 and 7 share one model type, one layout and one bind
                                // method.
                                case 6:
                                    entity.setMoralActiveModel(gson.fromJson(entity.getDetail(), MoralActiveModel.class));
                                    break;
                                case 7:
                                    entity.setMoralActiveModel(gson.fromJson(entity.getDetail(), MoralActiveModel.class));
                                    break;
                                case 11:
                                    entity.setmExamCenterModel(gson.fromJson(entity.getDetail(), ExamCenterModel.class));
                                    break;
                                case 30:
                                    entity.setmCeYanCenterModel(gson.fromJson(entity.getDetail(), CeYanCenterModel.class));
                                    break;
                                case 27:
                                    break;
                            }
                        }
                        // Rows are added even when their function_id matched no case above; those
                        // rows then have no parsed model.
                        entities.addAll(baseModel.getData().getList());
                        // The cursor moves on only after a successful page. For example, a
                        // response with last_id 120 makes the next load-more send last_id=120, and
                        // a response with -1 ends paging.
                        lastId = baseModel.getData().getLast_id();
                        if (adapter != null) {
                            // The cursor value -1 does not enable load-more here; the listener
                            // handles that value when the footer is reached.
                            if (lastId >= 0) {
                                adapter.setLoadMoreEnabled(true);
                            }
                        }
                        // On the first page this builds the adapter and its listener; on later
                        // pages it only calls notifyDataSetChanged.
                        setupAdapter();
                    }
                });
    }

    /**
     * Shows the spinner at once, loads the first page, and then installs pull-to-refresh, which
     * resets the cursor and loads page one again.
     */
    private void setupRefresh() {
        refreshLayout.setRefreshing(true);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        loadPage(1);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes the request return the newest page; handleData then clears
                // the old rows because type is 1.
                lastId = 0;
                loadPage(1);
            }
        });
    }

    /**
     * Creates the adapter only once, so the anonymous adapter and the load-more listener are never
     * replaced. Every later call just redraws all rows from entities.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new BaseLoadMoreAdapter() {
                @Override
                public int getDataCount() {
                    // One extra row for the header. For example, 3 entities give 4 rows: row 0 is
                    // the header and rows 1 to 3 show entities[0] to entities[2].
                    return entities.size() + 1;
                }

                @Override
                public int getItemLayoutId(int position) {
                    // Row 0 is always the profile header. All other rows subtract 1 to find their
                    // entity.
                    if (position == 0) {
                        return R.layout.item_dynamic_pad_header;
                    } else {
                        switch (entities.get(position - 1).getFunction_id()) {
                            case 1:
                                return R.layout.item_jiaxiao;
                            case 10:
                                return R.layout.item_lianxi_layout;
                            case 13:
                                return R.layout.item_daoxue_layout;
                            case 19:
                                return R.layout.item_qingjia_layout;
                            case 24:
                                return R.layout.item_ketang;
                            case 6:
                                return R.layout.item_moral_active_layout;
                            case 7:
                                return R.layout.item_moral_active_layout;
                            case 11:
                                return R.layout.item_exam_layout;
                            case 30:
                                return R.layout.item_ceyan_layout;
                            case 27:
                                return R.layout.item_xinli_layout;
                        }
                    }
                    // Any function_id not listed falls back to the notice layout; onBindItem has no
                    // case for such ids.
                    return R.layout.item_jiaxiao;
                }

                @Override
                public void onBindItem(BaseViewHolder holder, int position) {
                    // The bind choice uses the same position-1 mapping and function_id cases as
                    // getItemLayoutId, so each bind method finds the view ids of its own layout.
                    if (position == 0) {
                        bindHeader(holder);
                    } else {
                        switch (entities.get(position - 1).getFunction_id()) {
                            case 1:
                                bindJiaXiao(holder, position - 1);
                                break;
                            case 19:
                                bindQingjia(holder, position - 1);
                                break;
                            case 24:
                                bindKetang(holder, position - 1);
                                break;
                            case 10:
                                bindLianXi(holder, position - 1);
                                break;
                            case 13:
                                bindDaoxue(holder, position - 1);
                                break;
                            case 6:
                                bindMoralActive(holder, position - 1);
                                break;
                            case 7:
                                bindMoralActive(holder, position - 1);
                                break;
                            case 11:
                                bindExam(holder, position - 1);
                                break;
                            case 30:
                                bindCeYan(holder, position - 1);
                                break;
                            case 27:
                                bindXinli(holder, position - 1);
                                break;
                        }
                    }
                }

                @Override
                public boolean canLoadMore() {
                    // The listener, not this flag, decides whether another page is requested.
                    return true;
                }

                @Override
                public void onItemClick(View view, int position) {
                    // The header row opens nothing. selectedIndex is stored before openItem so
                    // later EventBus updates reach the clicked row.
                    if (position > 0) {
                        selectedIndex = position - 1;
                        openItem(position - 1);
                    }
                }
            };
            // A vertical list that is not reversed; the header is therefore at the top.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // A cursor of -1 means the server has no more pages. showAllLoaded is posted
                    // to run after the current load-more callback returns, not inside it.
                    if (lastId == -1) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.showAllLoaded();
                            }
                        });
                    } else {
                        // Any other cursor, including 0, requests the page after lastId and
                        // appends it.
                        loadPage(2);
                    }
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the header from the profile held by UserInfoManager. It is redrawn each time row 0 is
     * bound, including after refreshHeader calls notifyItemChanged(0).
     */
    private void bindHeader(BaseViewHolder holder) {
        PersonalModel personalModel = UserInfoManager.getInstance().getPersonalModel(getActivity());
        userIcon = holder.getView(R.id.user_icon);
        userClassDes = holder.getView(R.id.user_class_des);
        userNameView = holder.getView(R.id.user_name);
        // Avatar from the profile's name, sex, as a string, and avatar URL. The final number is
        // passed as is; the other rows pass 12.
        Utils.setAvatar(
                getActivity(),
                personalModel.getDetails().getName(),
                String.valueOf(personalModel.getDetails().getSex()),
                userIcon,
                personalModel.getDetails().getAvatar(),
                27);
        // The string resource supplies the pattern, filled in order with grade name, class name
        // and school name.
        userClassDes.setText(String.format(getString(R.string.dynamic_user_des), personalModel.getDetails().getGrade_name(), personalModel.getDetails().getClass_name(), personalModel.getSchool_name()));
        userNameView.setText(personalModel.getDetails().getName());
    }

    /**
     * Binds a function_id 24 row. Teacher and time come from the entity; course and lesson name
     * come from its KeTangModel.
     */
    private void bindKetang(BaseViewHolder holder, int position) {
        SimpleDraweeView rvAvatar = holder.getView(R.id.rlvAvatar);
        TextView teacherName = holder.getView(R.id.tvName);
        TextView date = holder.getView(R.id.tvDate);
        TextView type = holder.getView(R.id.tvType);
        TextView title = holder.getView(R.id.tvContent);
        TextView week = holder.getView(R.id.ketang_week);

        Utils.setAvatar(
                rvAvatar.getContext(),
                entities.get(position).getTeacher_name(),
                entities.get(position).getSex() + "",
                rvAvatar,
                entities.get(position).getAvatar(),
                12);
        teacherName.setText(entities.get(position).getTeacher_name());
        date.setText(Utils.getRelativeTime(String.valueOf(entities.get(position).getCreate())));
        // The label is the course name followed by a fixed suffix.
        type.setText(entities.get(position).getmKetangModel().getCourse_name() + "课堂");
        title.setText(entities.get(position).getmKetangModel().getName());
        // The weekday is derived from the creation time, formatted with format code 10 and then
        // converted by toChineseWeekday.
        week.setText(Utils.toChineseWeekday(Utils.formatDate(String.valueOf(entities.get(position).getCreate()), 10)));
    }

    /**
     * Binds a function_id 1 notice. Teacher, time and function name come from the entity; image,
     * text, audio and vote markers, counts and read state come from its JiaXIaoModel.
     */
    private void bindJiaXiao(BaseViewHolder holder, final int position) {
        SimpleDraweeView rvAvatar = holder.getView(R.id.rlvAvatar);
        TextView teacherName = holder.getView(R.id.tvName);
        TextView date = holder.getView(R.id.tvDate);
        SimpleDraweeView album = holder.getView(R.id.ivAlbum);
        TextView content = holder.getView(R.id.tvContent);
        TextView type = holder.getView(R.id.tvType);
        RelativeLayout rlAudioVote = holder.getView(R.id.rlAudioVote);
        RelativeLayout rlAudio = holder.getView(R.id.rl_audio);
        RelativeLayout rlVote = holder.getView(R.id.rl_vote);
        TextView tvPraiseNum = holder.getView(R.id.tvPraiseNum);
        TextView tvCommentNum = holder.getView(R.id.tvConnNum);
        readView = holder.getView(R.id.vRead);
        LinearLayout commentLayout = holder.getView(R.id.comment_layout);
        LinearLayout likeLayout = holder.getView(R.id.zan_layout);

        final JiaXIaoModel jiaxiao = entities.get(position).getJiaXIaoModel();
        Utils.setAvatar(
                rvAvatar.getContext(),
                entities.get(position).getTeacher_name(),
                entities.get(position).getSex() + "",
                rvAvatar,
                entities.get(position).getAvatar(),
                12);
        teacherName.setText(entities.get(position).getTeacher_name());
        date.setText(Utils.getRelativeTime(String.valueOf(entities.get(position).getCreate())));
        type.setText(entities.get(position).getFunction_name());

        // The image is shown only when a thumbnail path exists. Its URL is built for the view's
        // current width and height; otherwise the view is hidden so no old image stays visible.
        if (jiaxiao.getThum() != null && !TextUtils.isEmpty(jiaxiao.getThum())) {
            album.setVisibility(View.VISIBLE);
            album.setImageURI(Utils.parseUri(Utils.buildImageUrl(getActivity(), jiaxiao.getThum(), album.getWidth(), album.getHeight(), Utils.IMGTYPE.WH)));
        } else {
            album.setVisibility(View.GONE);
        }
        content.setText(HttpUtils.getAllContent(jiaxiao.getContent()));

        // The audio/vote container appears when at least one flag is non-zero. For example, voice
        // 1 and vote 0 show the container and the audio row and hide the vote row.
        if (jiaxiao.getExist_voice() == 0 && jiaxiao.getExist_vote() == 0) {
            rlAudioVote.setVisibility(View.GONE);
        } else {
            rlAudioVote.setVisibility(View.VISIBLE);
        }
        if (jiaxiao.getExist_vote() == 0) {
            rlVote.setVisibility(View.GONE);
        } else {
            rlVote.setVisibility(View.VISIBLE);
        }
        if (jiaxiao.getExist_voice() == 0) {
            rlAudio.setVisibility(View.GONE);
        } else {
            rlAudio.setVisibility(View.VISIBLE);
        }

        // Both branches show the number itself; zero is written as "0".
        if (jiaxiao.getComment_num() == 0) {
            tvCommentNum.setText("0");
        } else {
            tvCommentNum.setText(String.valueOf(jiaxiao.getComment_num()));
        }

        if (jiaxiao.getZan_num() == 0) {
            tvPraiseNum.setText("0");
        } else {
            tvPraiseNum.setText(String.valueOf(jiaxiao.getZan_num()));
        }

        // The unread marker is hidden only when is_read is exactly 1. openItem sets 1 before
        // opening, so the marker goes away on the next redraw.
        if (jiaxiao.getIs_read() == 1) {
            readView.setVisibility(View.GONE);
        } else {
            readView.setVisibility(View.VISIBLE);
        }
        // When aid is positive the comment and like areas are hidden. Otherwise they are shown and
        // the counts written again.
        if (jiaxiao.getAid() > 0) {
            commentLayout.setVisibility(View.GONE);
            likeLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
            likeLayout.setVisibility(View.VISIBLE);
            tvCommentNum.setText(String.valueOf(jiaxiao.getComment_num()));
            tvPraiseNum.setText(String.valueOf(jiaxiao.getZan_num()));
        }
    }

    /**
     * Binds a function_id 11 exam row. The header part always comes from the entity. Scores, type,
     * name and the per-course grid are set only when an ExamCenterModel was parsed.
     */
    private void bindExam(BaseViewHolder holder, int position) {
        SimpleDraweeView rlvAvatar = holder.getView(R.id.rlvAvatar);
        TextView tvName = holder.getView(R.id.tvName);
        TextView tvDate = holder.getView(R.id.tvDate);
        TextView tvContent = holder.getView(R.id.tvContent);
        TextView tvType = holder.getView(R.id.tvType);
        SquareTextView tvTotalScore = holder.getView(R.id.tvTotalScore);
        TextView tvClassAvgScore = holder.getView(R.id.tvClassAvgScore);
        RecyclerView rlvScore = holder.getView(R.id.rlvScore);
        LinearLayout examLayout = holder.getView(R.id.examLayout);

        final ExamCenterModel item = entities.get(position).getmExamCenterModel();

        Utils.setAvatar(
                rlvAvatar.getContext(),
                entities.get(position).getTeacher_name(),
                entities.get(position).getSex() + "",
                rlvAvatar,
                entities.get(position).getAvatar(),
                12);
        tvName.setText(entities.get(position).getTeacher_name());
        tvDate.setText(Utils.getRelativeTime(String.valueOf(entities.get(position).getCreate())));

        // Without a model only the avatar, name and date are written.
        if (item != null) {
            // The total and class average appear only when show_total_score is 1; any other value
            // hides the block.
            if (item.getShow_total_score() == 1) {
                examLayout.setVisibility(View.VISIBLE);
                tvTotalScore.setText(Utils.appendScoreUnit(item.getTotal_score()));
                tvClassAvgScore.setText(Utils.appendScoreUnit(item.getAvg_score()));
            } else {
                examLayout.setVisibility(View.GONE);
            }
            tvType.setText(item.getType_name());
            tvContent.setText(item.getName());
            // A course list adds a score grid built by bindCourseGrid; that grid's clicks use this
            // row's function_id and index.
            if (item.getCourse() != null) {
                rlvScore.setVisibility(View.VISIBLE);
                bindCourseGrid(item.getCourse(), rlvScore, entities.get(position).getFunction_id(), position);
            } else {
                rlvScore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds a function_id 30 quiz row. The score cell shows a dash if the student did not take
     * part, a grade badge for stage 1 profiles, or a number otherwise.
     */
    private void bindCeYan(BaseViewHolder holder, int position) {
        SimpleDraweeView rlvAvatar = holder.getView(R.id.rlvAvatar);
        TextView tvName = holder.getView(R.id.tvName);
        TextView tvDate = holder.getView(R.id.tvDate);
        TextView tvContent = holder.getView(R.id.tvContent);
        TextView tvType = holder.getView(R.id.tvType);
        SquareTextView tvTotalScore = holder.getView(R.id.tvTotalScore);
        TextView tvTotalTitle = holder.getView(R.id.tvTotalTitle);
        TextView tvClassAvgScore = holder.getView(R.id.tvClassAvgScore);
        LinearLayout llAvgLayout = holder.getView(R.id.llAvgLayout);

        final CeYanCenterModel item = entities.get(position).getmCeYanCenterModel();

        Utils.setAvatar(
                rlvAvatar.getContext(),
                entities.get(position).getTeacher_name(),
                entities.get(position).getSex() + "",
                rlvAvatar,
                entities.get(position).getAvatar(),
                12);
        tvName.setText(entities.get(position).getTeacher_name());
        tvDate.setText(Utils.getRelativeTime(String.valueOf(entities.get(position).getCreate())));

        // Course name, class average, type and name are written before the score branches, and
        // only when a quiz model exists.
        if (item != null) {

            tvTotalTitle.setText(item.getCourse_name());
            tvClassAvgScore.setText(Utils.appendScoreUnit(item.getClass_avg_score()));
            tvType.setText(item.getType_name());
            tvContent.setText(item.getName());
            // Not taken part: a plain dash with no badge background. The class average row is
            // shown only when mode is 0.
            if (item.getAttend() == 0) {
                //未参考
                tvTotalScore.setSquare(false);
                tvTotalScore.setText("-");
                tvTotalScore.setTextColor(Color.parseColor("#4A4A4A"));
                tvTotalScore.setTextSize(14);
                tvTotalScore.setBackgroundResource(0);
                if (item.getMode() == 0) {
                    llAvgLayout.setVisibility(View.VISIBLE);
                } else {
                    llAvgLayout.setVisibility(View.GONE);
                }
            } else {
                // Stage comes from the stored profile, so every quiz row in one list uses the same
                // display style.
                if (Utils.getPersonalModel(getActivity()).getStage() == 1) {
                    //按等级线展示
                    if (TextUtils.isEmpty(item.getLine_name())) {
                        tvTotalScore.setSquare(false);
                        tvTotalScore.setTextColor(Color.parseColor("#4A4A4A"));
                        tvTotalScore.setBackgroundResource(0);
                        tvTotalScore.setText("-");
                    } else {
                        // A named grade line becomes a square badge. Its background and text color
                        // both come from line_id, for example line_id 2 maps to the b badge and
                        // its color.
                        tvTotalScore.setSquare(true);
                        tvTotalScore.setText(item.getLine_name());
                        tvTotalScore.setBackgroundResource(getBadgeDrawable(item.getLine_id()));
                        tvTotalScore.setTextColor(getLineColor(item.getLine_id()));
                    }
                    // Badge text is smaller, and the class average is hidden in this style.
                    tvTotalScore.setTextSize(12);
                    llAvgLayout.setVisibility(View.GONE);
                } else {
                    //按分数展示
                    tvTotalScore.setSquare(false);
                    tvTotalScore.setText(Utils.appendScoreUnit(item.getScore()));
                    tvTotalScore.setTextColor(Color.parseColor("#4A4A4A"));
                    tvTotalScore.setTextSize(14);
                    tvTotalScore.setBackgroundResource(0);
                    llAvgLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Binds a function_id 10 exercise row. With a model it shows course label, start to end range
     * and content. Without one it shows only the fixed label and hides the range, the content and
     * the icon.
     */
    private void bindLianXi(BaseViewHolder holder, int position) {
        SimpleDraweeView rlvAvatar = holder.getView(R.id.rlvAvatar);
        TextView name = holder.getView(R.id.tvName);
        TextView date = holder.getView(R.id.tvDate);
        TextView type = holder.getView(R.id.tvType);
        TextView title = holder.getView(R.id.tvContent);
        TextView time = holder.getView(R.id.tvDataRange);
        IconTextView icon = holder.getView(R.id.iconCalender);

        Utils.setAvatar(
                rlvAvatar.getContext(),
                entities.get(position).getTeacher_name(),
                entities.get(position).getSex() + "",
                rlvAvatar,
                entities.get(position).getAvatar(),
                12);
        name.setText(entities.get(position).getTeacher_name());
        date.setText(Utils.getRelativeTime(String.valueOf(entities.get(position).getCreate())));

        final LianXiModel item = entities.get(position).getLianXiModel();
        if (item != null) {
            time.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
            type.setText(item.getCourse_name() + "练习");
            // Both ends use date format code 7, joined by a dash.
            time.setText(Utils.formatDate(item.getStart_time(), 7) + " - " + Utils.formatDate(item.getEnd_time(), 7));
            title.setText(HttpUtils.getAllContent(item.getContent()));
        } else {
            type.setText("练习");
            time.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * Binds rows with function_id 6 or 7. It reads getMoralActiveModel without a null check, so
     * handleData must have parsed a model for the row.
     */
    private void bindMoralActive(BaseViewHolder holder, int position) {
        SimpleDraweeView rlvAvatar = holder.getView(R.id.rlvAvatar);
        TextView name = holder.getView(R.id.tvName);
        TextView date = holder.getView(R.id.tvDate);
        TextView type = holder.getView(R.id.tvType);
        TextView title = holder.getView(R.id.tvContent);
        TextView time = holder.getView(R.id.tvDataRange);
        RelativeLayout rlDateRange = holder.getView(R.id.rlDateRange);
        moralReadView = holder.getView(R.id.vRead);

        final MoralActiveModel item = entities.get(position).getMoralActiveModel();

        Utils.setAvatar(
                rlvAvatar.getContext(),
                entities.get(position).getTeacher_name(),
                entities.get(position).getSex() + "",
                rlvAvatar,
                entities.get(position).getAvatar(),
                12);
        name.setText(entities.get(position).getTeacher_name());
        date.setText(Utils.getRelativeTime(String.valueOf(entities.get(position).getCreate())));

        // The label is the subclass name passed through getAllContent, followed by a fixed suffix.
        type.setText(HttpUtils.getAllContent(item.getSubclass_name()) + "活动");
        title.setText(HttpUtils.getAllContent(item.getTitle()));
        // The date row appears only when start_end_time is not empty, and shows that text as
        // given.
        if (!TextUtils.isEmpty(item.getStart_end_time())) {
            rlDateRange.setVisibility(View.VISIBLE);
            time.setText(item.getStart_end_time());
        } else {
            rlDateRange.setVisibility(View.GONE);
        }
        // Same read rule as for notices: only is_read 1 hides the marker.
        if (item.getIs_read() == 1) {
            moralReadView.setVisibility(View.GONE);
        } else {
            moralReadView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds a function_id 19 leave row. Every view, avatar included, is written only when a
     * QingjiaModel was parsed.
     */
    private void bindQingjia(BaseViewHolder holder, int position) {
        SimpleDraweeView rlQingAvatar = holder.getView(R.id.rlQingAvatar);
        TextView name = holder.getView(R.id.tvQingName);
        TextView date = holder.getView(R.id.tvQingDate);
        TextView start = holder.getView(R.id.tvQingKaishi);
        TextView end = holder.getView(R.id.tvQingJieshu);
        TextView type = holder.getView(R.id.tvQingStatus);
        TextView conn = holder.getView(R.id.tvQingShiyou);

        final QingjiaModel item = entities.get(position).getmQingjiaModel();
        if (item != null) {
            Utils.setAvatar(
                    rlQingAvatar.getContext(),
                    entities.get(position).getTeacher_name(),
                    entities.get(position).getSex() + "",
                    rlQingAvatar,
                    entities.get(position).getAvatar(),
                    12);
            name.setText(entities.get(position).getTeacher_name());
            date.setText(Utils.getRelativeTime(String.valueOf(entities.get(position).getCreate())));
            start.setText(Utils.formatDate(String.valueOf(item.getBegin_time()), 6));
            end.setText(Utils.formatDate(String.valueOf(item.getEnd_time()), 6));
            // Status 0 and 1 each get their own text, color and background. Any other status hides
            // the label.
            if (item.getStatus() == 0) {
                type.setVisibility(View.VISIBLE);
                type.setText("待确认");
                type.setTextColor(ContextCompat.getColor(getActivity(), R.color._47a8e1));
                type.setBackgroundResource(R.drawable.qingjia_daiqueren);
            } else if (item.getStatus() == 1) {
                type.setText("已确认");
                type.setVisibility(View.VISIBLE);
                type.setTextColor(ContextCompat.getColor(getActivity(), R.color._ffffff));
                type.setBackgroundResource(R.drawable.qingjia_yiqueren);
            } else {
                type.setVisibility(View.GONE);
            }
            // The remark follows a fixed prefix; a null remark would be added as the text "null".
            conn.setText("请假事由：" + item.getRemark());
        }
    }

    /**
     * Binds a function_id 27 row from the entity alone; no model is parsed for this id.
     */
    private void bindXinli(BaseViewHolder holder, final int position) {
        SimpleDraweeView rvAvatar = holder.getView(R.id.avatar);
        TextView teacherName = holder.getView(R.id.tvXinliName);
        TextView date = holder.getView(R.id.tvXinliDate);
        TextView type = holder.getView(R.id.tvXinliType);
        TextView tvConten = holder.getView(R.id.tvContent);
        // With an empty detail the method returns before it sets any view.
        if (TextUtils.isEmpty(entities.get(position).getDetail()))
            return;
        Utils.setAvatar(
                rvAvatar.getContext(),
                entities.get(position).getTeacher_name(),
                entities.get(position).getSex() + "",
                rvAvatar,
                entities.get(position).getAvatar(),
                12);
        teacherName.setText(entities.get(position).getTeacher_name());
        date.setText(Utils.getRelativeTime(String.valueOf(entities.get(position).getCreate())));
        type.setText(entities.get(position).getFunction_name());
        // The raw detail string is shown as plain text.
        tvConten.setText(entities.get(position).getDetail());
    }

    /**
     * Binds a function_id 13 guided-study row. The model is stored in the daoxueModel field first.
     */
    private void bindDaoxue(BaseViewHolder holder, int position) {
        SimpleDraweeView rlDaoxueAvatar = holder.getView(R.id.rlDaoxueAvatar);
        TextView name = holder.getView(R.id.tvDaoxueName);
        TextView type = holder.getView(R.id.tvDaoxueType);
        TextView title = holder.getView(R.id.tvDaoxueCount);
        TextView text = holder.getView(R.id.tvDaoxueNum);
        LinearLayout layout = holder.getView(R.id.llDaoxue);
        TextView keName = holder.getView(R.id.tvDaoxueKe);
        TextView tiName = holder.getView(R.id.tvDaoxueTi);

        daoxueModel = entities.get(position).getmDaoxueModel();

        Utils.setAvatar(
                rlDaoxueAvatar.getContext(),
                entities.get(position).getTeacher_name(),
                entities.get(position).getSex() + "",
                rlDaoxueAvatar,
                entities.get(position).getAvatar(),
                12);
        // Teacher name and relative time share one view, colored through two HTML font tags.
        name.setText(Html.fromHtml("<font color = #4A4A4A>" + entities.get(position).getTeacher_name() + "  </font>" + "<font color = #9B9B9B>" + Utils.getRelativeTime(String.valueOf(entities.get(position).getCreate())) + "</font>"));
        type.setText(daoxueModel.getCourse_name() + "导学");
        title.setText(daoxueModel.getCourse_name() + " " + daoxueModel.getSpecial_name());
        // guiding_type 0 shows a single lesson with its number, name and question count. Any other
        // value shows only the total lesson count. openItem splits these cases differently: it
        // tests for 1.
        if (daoxueModel.getGuiding_type() == 0) {
            text.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            keName.setText("第" + daoxueModel.getCurricula_hour() + "课  " + daoxueModel.getCurricula_name());
            tiName.setText("共" + daoxueModel.getCurricula_question_num() + "题");
        } else {
            text.setVisibility(View.VISIBLE);
            text.setText("共" + daoxueModel.getCurricula_num() + "课");
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills an exam row's nested grid with one cell per course. A new adapter and layout manager
     * are set each time the row is bound.
     */
    private void bindCourseGrid(final List<ExamCenterModel.CourseBean> list, final RecyclerView rlvScore, final int functionId, final int index) {

        // Each cell shows the course name and a score cell using the same rules as the quiz row's
        // total: a dash when not taken part, a badge by type_id for stage 1, and otherwise the
        // score with its unit.
        NormalAdapter<ExamCenterModel.CourseBean> adapter = new NormalAdapter<ExamCenterModel.CourseBean>(list, R.layout.item_exam_course_layout) {

            @Override
            protected void bindItem(cn.alvarel.alvarel2s.adapter.BaseViewHolder baseViewHolder, final int i) {
                TextView tvCourseName = baseViewHolder.getView(R.id.tvCourseName);
                SquareTextView tvCourseScore = baseViewHolder.getView(R.id.tvCourseScore);
                //科目名称
                tvCourseName.setText(list.get(i).getCourse_name());
                //分数
                if (list.get(i).getAttend() == 0) {
                    //未参考
                    tvCourseScore.setSquare(false);
                    tvCourseScore.setText("-");
                    tvCourseScore.setTextColor(Color.parseColor("#4A4A4A"));
                    tvCourseScore.setTextSize(14);
                    tvCourseScore.setBackgroundResource(0);
                } else {
                    // In stage 1 the cell is square even when it shows a dash; the quiz row's
                    // total turns square off in that case.
                    if (Utils.getPersonalModel(getActivity()).getStage() == 1) {
                        tvCourseScore.setSquare(true);
                        if (TextUtils.isEmpty(list.get(i).getType_name())) {
                            tvCourseScore.setText("-");
                            tvCourseScore.setBackgroundResource(0);
                            tvCourseScore.setTextColor(Color.parseColor("#4A4A4A"));
                        } else {
                            tvCourseScore.setText(list.get(i).getType_name());
                            tvCourseScore.setBackgroundResource(getBadgeDrawable(list.get(i).getType_id()));
                            tvCourseScore.setTextColor(getLineColor(list.get(i).getType_id()));
                        }
                        tvCourseScore.setTextSize(12);
                    } else {
                        tvCourseScore.setSquare(false);
                        tvCourseScore.setTextColor(Color.parseColor("#4A4A4A"));
                        tvCourseScore.setText(Utils.appendScoreUnit(list.get(i).getScore()));
                        tvCourseScore.setTextSize(14);
                        tvCourseScore.setBackgroundResource(0);
                    }
                }
            }
        };
        // Three columns. For example, 7 courses fill rows of 3, 3 and 1.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        mLayoutManager.setAutoMeasureEnabled(true);
        rlvScore.setItemAnimator(new DefaultItemAnimator());
        rlvScore.setHasFixedSize(true);
        rlvScore.setLayoutManager(mLayoutManager);
        rlvScore.setAdapter(adapter);
        // Any cell opens the whole entry's report, not the report of one course. Only ids 11 and
        // 30 open a page, and only when the entry has a URL, which is added after a fixed host
        // prefix.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                switch (functionId) {
                    case 30:
                    case 11:
                        if (!TextUtils.isEmpty(entities.get(index).getUrl()))
                            RefreshWebActivity_.intent(getActivity()).extra("url", "http://s.learning-portal.example/" + entities.get(index).getUrl()).start();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Maps a grade line id to a badge background: 1, 2 and 3 have their own badge, and every other
     * value, including 0 and 4, uses the d badge.
     */
    private int getBadgeDrawable(int type) {
        switch (type) {
            case 1:
                return R.drawable.index_dynamic_exam_a_hollow;
            case 2:
                return R.drawable.index_dynamic_exam_b_hollow;
            case 3:
                return R.drawable.index_dynamic_exam_c_hollow;
            default:
                return R.drawable.index_dynamic_exam_d_hollow;
        }
    }

    /**
     * Maps a grade line id to a text color: 1 to 4 each have a color, and any other value gets the
     * same color as 4.
     */
    private int getLineColor(int type) {
        switch (type) {
            case 1:
                return Color.parseColor("#7CD500");
            case 2:
                return Color.parseColor("#7CB5EC");
            case 3:
                return Color.parseColor("#F9A454");
            case 4:
                return Color.parseColor("#F15C80");
        }
        return Color.parseColor("#F15C80");
    }

    /**
     * Opens the detail screen for entities[position], chosen by function_id. A parameter string
     * that cannot be parsed as JSON is only logged, and nothing opens.
     */
    private void openItem(final int position) {
        JSONObject parameter;
        try {
            // 参数为空时按空JSON对象解析
            if (TextUtils.isEmpty(entities.get(position).getParameter())) {
                // The "{}" is written back into the entity, so later clicks on this row parse it
                // directly, and optInt then returns 0 for each key.
                entities.get(position).setParameter("{}");
            }
            parameter = new JSONObject(entities.get(position).getParameter());
            switch (entities.get(position).getFunction_id()) {
                case 1:
                    // The notice is marked read and the list redrawn before the detail screen
                    // opens, so the unread marker is already gone when the user returns.
                    entities.get(position).getJiaXIaoModel().setIs_read(1);
                    adapter.notifyDataSetChanged();
                    // The notice id comes from the "noticep" key of the parameter JSON; the
                    // function_id is sent along with it.
                    AnnouncementDetailActivity_.intent(getActivity())
                            .extra("noticep_id", parameter.optInt("noticep"))
                            .extra("function_id", entities.get(position).getFunction_id())
                            .start();
                    break;
                // Leave rows open nothing.
                case 19://请假
                    break;
                case 24://课堂
                    KeTangDetailActivity_.intent(getActivity())
                            .extra("title", entities.get(position).getmKetangModel().getCourse_name())
                            .extra("lesson_id", entities.get(position).getmKetangModel().getLession_id())
                            .start();
                    break;
                case 10://练习
                    // A missing exercise model shows a dialog instead of opening the exercise.
                    if (entities.get(position).getLianXiModel() == null) {
                        AlertDialogBuilder.with(getActivity()).setMessage("该练习被取消").setPositiveText("确定").build().show();
                    } else {
                        ExerciseDetailActivity_.intent(getActivity())
                                .extra("Exercise_id", parameter.optInt("exercise"))
                                .extra("Course_name", entities.get(position).getLianXiModel().getCourse_name())
                                .start();
                    }
                    break;
                case 13://导学
                    // These fields are stored on the fragment because requestCurriculaStatus and
                    // its callback read them later.
                    courseTitle = entities.get(position).getmDaoxueModel().getCourse_name() + " " + entities.get(position).getmDaoxueModel().getSpecial_name();
                    courseId = String.valueOf(entities.get(position).getmDaoxueModel().getCourse_id());
                    courseName = entities.get(position).getmDaoxueModel().getCourse_name();
                    specialId = String.valueOf(entities.get(position).getmDaoxueModel().getSpecial_id());
                    specialName = entities.get(position).getmDaoxueModel().getSpecial_name();
                    isToa = String.valueOf(entities.get(position).getmDaoxueModel().getIs_toa());
                    curriculaId = String.valueOf(entities.get(position).getmDaoxueModel().getCurricula_id());
                    // guiding_type 1 opens the lesson list. Every other value asks the server for
                    // the lesson status first, passing the model's class id.
                    if (entities.get(position).getmDaoxueModel().getGuiding_type() == 1) {
                        DaoXueListActivity_.intent(getActivity())
                                .extra("course_id", courseId)
                                .extra("special_id", specialId)
                                .extra("course_name", courseName)
                                .extra("name", specialName)
                                .extra("is_toa", isToa)
                                .start();
                    } else {
                        requestCurriculaStatus(String.valueOf(entities.get(position).getmDaoxueModel().getClass_id()));
                    }
                    break;
                case 6://活动
                    // Ids 6 and 7 run the same steps: mark read, redraw, and open the activity
                    // screen with the id from the "activity" key and the row's URL.
                    entities.get(position).getMoralActiveModel().setIs_read(1);
                    adapter.notifyDataSetChanged();
                    ActiveMainActivity_.intent(getActivity())
                            .extra("activity_id", parameter.optInt("activity"))
                            .extra("class_id", entities.get(position).getMoralActiveModel().getClass_id())
                            .extra("type_name", entities.get(position).getMoralActiveModel().getType_name())
                            .extra("comment_index_id", entities.get(position).getMoralActiveModel().getComment_index_id())
                            .extra("url", entities.get(position).getUrl())
                            .start();
                    break;
                case 7://活动
                    entities.get(position).getMoralActiveModel().setIs_read(1);
                    adapter.notifyDataSetChanged();
                    ActiveMainActivity_.intent(getActivity())
                            .extra("activity_id", parameter.optInt("activity"))
                            .extra("class_id", entities.get(position).getMoralActiveModel().getClass_id())
                            .extra("type_name", entities.get(position).getMoralActiveModel().getType_name())
                            .extra("comment_index_id", entities.get(position).getMoralActiveModel().getComment_index_id())
                            .extra("url", entities.get(position).getUrl())
                            .start();
                    break;
                case 30:
                    // Without a URL nothing opens.
                    if (!TextUtils.isEmpty(entities.get(position).getUrl())) {
                        // Quiz entries open the web report only when their mode is 0 (or no
                        // quiz detail came) and they have a URL.
                        if (entities.get(position).getmCeYanCenterModel() == null || entities.get(position).getmCeYanCenterModel().getMode() == 0) {
                            RefreshWebActivity_.intent(getActivity()).extra("url", "http://s.learning-portal.example/" + entities.get(position).getUrl()).start();
                        }
                    }
                    break;
                case 11:
                    // Exam reports open whenever a URL exists; unlike quizzes there is no mode
                    // check.
                    if (!TextUtils.isEmpty(entities.get(position).getUrl()))
                        RefreshWebActivity_.intent(getActivity()).extra("url", "http://s.learning-portal.example/" + entities.get(position).getUrl()).start();
                    break;
                case 27:
                    // A URL already starting with "http" is used as is; any other value is added
                    // after the fixed host prefix.
                    String xinliUrl = entities.get(position).getUrl().startsWith("http") ? entities.get(position).getUrl() : "http://s.learning-portal.example/" + entities.get(position).getUrl();
                    WebViewTwoActivity_.intent(getActivity())
                            .extra("url", xinliUrl)
                            .start();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the lesson's progress, using the curriculaId and isToa fields set by
     * openItem. It then opens the lesson screen with a type code derived from the reply.
     */
    private void requestCurriculaStatus(final String classId) {
        RouteRequests.createShortRouteRequest(getActivity(), "guiding_new/student/curricula_status")
                .addHeader("k12av", "1.1")
                .addParams("curricula_id", curriculaId)
                .addParams("is_toa", isToa)
                .addParams("class_id", classId)
                .with(DynamicFragmentForPad.this)
                .build()
                .execute(new NormalCallBack<BaseModel<DaoxueStatusModel>>() {
                    @Override
                    public void onSuccess(BaseModel<DaoxueStatusModel> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // On failure the server's message is shown in a snackbar on the list and
                        // no screen opens.
                        SnackbarUtils.show(refreshLayout, ret.getMsg());
                    }

                    public void handleResult(BaseModel<DaoxueStatusModel> baseModel) {
                        String existSubject = String.valueOf(baseModel.getData().getExist_subject());
                        int status = baseModel.getData().getStatus();
                        int finish = baseModel.getData().getFinish();
                        int correct = baseModel.getData().getCorrect();
                        // Codes: status 0 gives 0; status 1 with finish 0 gives 2; status 1 with
                        // finish 1 gives 1 when correct is 0 and 3 when correct is 1; status 2
                        // gives 5. Any other combination keeps -1, for example status 1 with
                        // finish 2.
                        int getCurType = -1;    //-1 initial state

                        if (status == 0) {
                            getCurType = 0;
                        } else if (status == 1) {
                            if (finish == 0) {  //课堂未完成
                                getCurType = 2;
                            } else if (finish == 1) {//课堂已完成
                                if (correct == 0) {
                                    getCurType = 1;     //未批改
                                } else if (correct == 1) {
                                    getCurType = 3;     //已完成
                                }
                            }
                        } else if (status == 2) {
                            getCurType = 5;
                        }
                        // The course_id extra carries curriculaId, and exist_subject is sent as a
                        // string.
                        Intent intent = new Intent(getActivity(), DaoXueClassActivity.class);
                        intent.putExtra("toolbar_title", courseTitle);
                        intent.putExtra("course_id", curriculaId);
                        intent.putExtra("exist_subject", existSubject);
                        intent.putExtra("type", getCurType);
                        intent.putExtra("is_toa", isToa);
                        intent.putExtra("class_id", classId);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Runs on the main thread, so it may change entities and the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(EventMessage eventMessage) {
        // 10025 redraws only the header. 100004 and 100005 change the like or comment count of the
        // notice at selectedIndex and redraw the list.
        switch (eventMessage.getCode()) {
            case 10025:
                refreshHeader();
                break;
            case 100004:
                int value = eventMessage.getBundle().getInt("zan_value");
                // A zan_value of 0 removes one like and any other value adds one. For example, 5
                // likes become 4 or 6.
                entities.get(selectedIndex).getJiaXIaoModel().setZan_num(value == 0 ? entities.get(selectedIndex).getJiaXIaoModel().getZan_num() - 1 : entities.get(selectedIndex).getJiaXIaoModel().getZan_num() + 1);
                setupAdapter();
                break;
            case 100005:
                // Each 100005 message adds exactly one comment to the selected notice.
                entities.get(selectedIndex).getJiaXIaoModel().setComment_num(entities.get(selectedIndex).getJiaXIaoModel().getComment_num() + 1);
                setupAdapter();
                break;
        }
    }

    /**
     * Before the first page arrives there is no adapter, and the call does nothing.
     */
    private void refreshHeader() {
        if (adapter != null) {
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus stops delivering to this fragment once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Factory that sets an empty arguments Bundle; nothing in this class reads the arguments.
     */
    public static DynamicFragmentForPad newInstance() {
        DynamicFragmentForPad fragment = new DynamicFragmentForPad();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any view exists. Events received before the first page,
        // other than 10025, therefore depend on entities already holding the selected row.
        EventBus.getDefault().register(this);
    }

}
