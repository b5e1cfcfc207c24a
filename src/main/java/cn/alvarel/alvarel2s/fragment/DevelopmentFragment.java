/*
 * Lists the development menu entries fetched from the school server and opens a matching screen
 * when one is tapped. After the activity is created, setupRefresh shows the spinner and requests
 * the menu, and pull-to-refresh repeats the same request. A successful reply replaces the studies
 * field, saves it under "study_index" and then either builds the list adapter or tells it to
 * redraw. The adapter reads studies on each bind, count and click, so after a redraw it shows the
 * latest reply. openFunction routes a tapped entry by its function id.
 */
package cn.alvarel.alvarel2s.fragment;

import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2s.BaseFragment;
import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.activity.ActiveListActivity_;
import cn.alvarel.alvarel2s.activity.EvaluateListActivity_;
import cn.alvarel.alvarel2s.activity.WebViewTwoActivity_;
import cn.alvarel.alvarel2s.adapter.BaseAdapter;
import cn.alvarel.alvarel2s.adapter.BaseViewHolder;
import cn.alvarel.alvarel2s.response.BaseModel;
import cn.alvarel.alvarel2s.response.NormalCallBack;
import cn.alvarel.alvarel2s.response.StudentMenuModel;
import cn.alvarel.alvarel2s.utils.CacheCleaner;
import cn.alvarel.alvarel2s.utils.RouteRequests;
import cn.alvarel.alvarel2s.utils.SnackbarUtils;
import cn.alvarel.alvarel2s.utils.Utils;
import cn.alvarel.alvarel2s.widget.IconTextView;

/**
 * 学习中的综合发展
 */

public class DevelopmentFragment extends BaseFragment {
    public static final String TAG = DevelopmentFragment.class.getSimpleName();
    /**
     * Holds the last menu reply and is null until the first success; the adapter is created only
     * after it is set.
     */
    private StudentMenuModel.StudiesEntity studies;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BaseAdapter adapter;
    private LinearLayout appBarLayout;
    private TextView titleView;

    public static DevelopmentFragment newInstance() {
        return new DevelopmentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the study layout. The views found here are used from onActivityCreated onward.
        View view = inflater.inflate(R.layout.fragment_study, container, false);
        refreshLayout = view.findViewById(R.id.mStudyRefresh);
        recyclerView = view.findViewById(R.id.mStudyRv);
        appBarLayout = view.findViewById(R.id.app_bar_layout);
        titleView = view.findViewById(R.id.toolbar_title);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRefresh();

        // On tablets the fragment's own app bar is hidden; on phones it is shown with the
        // development title.
        if (Utils.isPad(getActivity())) {
            appBarLayout.setVisibility(View.GONE);
        } else {
            appBarLayout.setVisibility(View.VISIBLE);
            titleView.setText(getText(R.string.index_development));
        }

    }

    private void setupRefresh() {
        // The spinner is turned on in code because the first load is not started by a swipe; the
        // request callbacks turn it off.
        refreshLayout.setRefreshing(true);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMenu(1);
            }
        });
        loadMenu(1);
    }

    /**
     * 加载菜单
     */
    private void loadMenu(int page) {

        // The menu route is requested with a "k12av" header set to "1.1", and the reply is handled
        // by the callbacks below.
        RouteRequests.createShortRouteRequest(getActivity(), "school_public/2c_app_studies_menu")
                .with(this)
                .addHeader("k12av", "1.1")
                .build().execute(new NormalCallBack<BaseModel<StudentMenuModel>>() {
            @Override
            public void onSuccess(BaseModel<StudentMenuModel> model) {
                handleModel(model);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Clears the spinner once the request ends, whatever the outcome; the success and
                // failure paths also clear it themselves.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onNoData(ws_ret wsRet) {

            }

            @Override
            public void onFail(ws_ret wsRet) {
                refreshLayout.setRefreshing(false);
                // Shows the failure result's message in a snackbar anchored to the refresh layout.
                SnackbarUtils.show(refreshLayout, wsRet.getMsg());
            }

            public void handleModel(BaseModel<StudentMenuModel> model) {
                refreshLayout.setRefreshing(false);
                // A success reply must carry data. The field is replaced before the adapter is
                // touched, so the next bind reads the new list.
                studies = model.getData().getStudies();

                // Saves the studies through CacheCleaner under the key "study_index".
                CacheCleaner.save(DevelopmentFragment.this.getActivity(), "study_index", studies);

                setupAdapter();
            }
        });
    }

    private void setupAdapter() {
        // The first reply creates the adapter and attaches it with a vertical LinearLayoutManager.
        // Later replies only call notifyDataSetChanged, because the adapter already reads the
        // studies field.
        if (adapter == null) {
            adapter = new BaseAdapter() {
                @Override
                public void bindView(BaseViewHolder viewHolder, int i) {
                    IconTextView icon = viewHolder.getView(R.id.menu_icon);
                    TextView name = viewHolder.getView(R.id.menu_name);
                    View divider = viewHolder.getView(R.id.divider);
                    // The entry's function id picks both the icon glyph and its color through
                    // Utils.
                    int function_id = studies.getColligate().get(i).getFunction_id();

                    icon.setText(Utils.getIconTitle(getActivity(), function_id));
                    icon.setTextColor(getActivity().getResources().getColor(Utils.getIconColor(function_id)));

                    // Only the first row shows its divider. Visibility is set in both branches
                    // because recycled holders keep whatever the last bind left.
                    if (i == 0) {
                        divider.setVisibility(View.VISIBLE);
                    } else {
                        divider.setVisibility(View.GONE);
                    }

                    name.setText(studies.getColligate().get(i).getFunction_name());

                }

                @Override
                public int getLayoutId(int i) {
                    return R.layout.item_study_index;
                }

                @Override
                public boolean clickable() {
                    return true;
                }

                @Override
                public int getItemCount() {
                    return studies.getColligate().size();
                }

                @Override
                public void onItemClick(View view, int position) {

                    openFunction(position);

                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // Tells RecyclerView that changes to its items do not change its own size.
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    private void openFunction(final int position) {

        // An empty colligate list shows a snackbar instead of opening a screen.
        if (studies.getColligate().isEmpty()) {
            SnackbarUtils.show(refreshLayout, "暂无综合发展");
        } else {

            // Ids without a case fall to default and do nothing.
            switch (studies.getColligate().get(position).getFunction_id()) {

                case 6://活动
                    // Opens the active list with type 1 and a URL made by appending the entry's
                    // path to the fixed host.
                    ActiveListActivity_.intent(DevelopmentFragment.this)
                            .extra("Active_Type", 1)
                            .extra("url", "http://app.school.example/" + studies.getColligate()
                                    .get(position).getUrl())
                            .start();
                    break;

                case 20://评价
                    EvaluateListActivity_.intent(getActivity()).start();
                    break;
                case 27:
                    String url = studies.getColligate().get(position).getUrl();
                    String pause_url = null;


                    // Anything starting with "http", including "https", is used as is. A relative
                    // path such as "news/list" gets the fixed host prepended.
                    if (url.startsWith("http")) {
                        pause_url = studies.getColligate().get(position).getUrl();
                    } else {
                        pause_url = "http://app.school.example/" + studies.getColligate().get(position).getUrl();
                    }

                    WebViewTwoActivity_.intent(getActivity()).extra("url", pause_url).start();
                    break;

                default:
                    break;

            }
        }
    }
}
