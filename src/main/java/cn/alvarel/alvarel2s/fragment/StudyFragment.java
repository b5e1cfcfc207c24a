/*
 * Shows a vertical, swipe-to-refresh list of study functions loaded from the route
 * school_public/2c_app_studies_menu. The server sends them in groups, and this class joins the
 * groups into one flat list. onActivityCreated calls setupRefresh, which starts the spinner and
 * the first request; every swipe repeats that request. On success, handleResult keeps the studies
 * object for its course list, copies each group's entries into menuItems with the first entry of
 * each group marked as a header, caches the studies under study_index, and refreshes the adapter.
 * Tapping a row passes its position to openFunction, which chooses a destination from the function
 * id and passes the course list or the function name where the target screen expects them.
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
import cn.alvarel.alvarel2s.activity.DaoXueActivity_;
import cn.alvarel.alvarel2s.activity.ExamIndexActivity_;
import cn.alvarel.alvarel2s.activity.ExerciseIndexActivity_;
import cn.alvarel.alvarel2s.activity.KeTangActivity_;
import cn.alvarel.alvarel2s.activity.KeTangLianXiActivity_;
import cn.alvarel.alvarel2s.activity.WebViewForOneActivity_;
import cn.alvarel.alvarel2s.activity.WrongCourseListActivity_;
import cn.alvarel.alvarel2s.adapter.BaseAdapter;
import cn.alvarel.alvarel2s.adapter.BaseViewHolder;
import cn.alvarel.alvarel2s.common.UserInfoManager;
import cn.alvarel.alvarel2s.response.BaseModel;
import cn.alvarel.alvarel2s.response.NormalCallBack;
import cn.alvarel.alvarel2s.response.StudentMenuModel;
import cn.alvarel.alvarel2s.utils.CacheCleaner;
import cn.alvarel.alvarel2s.utils.RouteRequests;
import cn.alvarel.alvarel2s.utils.SnackbarUtils;
import cn.alvarel.alvarel2s.utils.Utils;
import cn.alvarel.alvarel2s.widget.IconTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudyFragment extends BaseFragment {

    public static final String TAG = StudyFragment.class.getSimpleName();

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    /**
     * Kept from the last successful response because openFunction passes its course list to
     * several screens. It stays null until the first success.
     */
    private StudentMenuModel.StudiesEntity studies;
    private BaseAdapter adapter;
    private TextView titleView;
    private LinearLayout appBarLayout;

    /**
     * The flat list behind the adapter. handleResult clears and refills this same instance instead
     * of replacing it.
     */
    private List<StudentMenuModel.StudiesEntity.FunctionEntity.ListBean> menuItems = new ArrayList<>();

    public static StudyFragment newInstance() {
        return new StudyFragment();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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
        // On a tablet the app bar is hidden. On any other device it is shown and given the study
        // title.
        if(Utils.isPad(getActivity())) {
            appBarLayout.setVisibility(View.GONE);
        } else {
            appBarLayout.setVisibility(View.VISIBLE);
            titleView.setText(getText(R.string.index_study));
        }
    }

    private void setupRefresh() {
        // The spinner is turned on before the first request, so loading at startup looks the same
        // as a manual swipe.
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

    private void loadMenu(int page) {
        RouteRequests.createShortRouteRequest(getActivity(), "school_public/2c_app_studies_menu")
                .with(this)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<BaseModel<StudentMenuModel>>() {

            @Override
            public void onSuccess(BaseModel<StudentMenuModel> result) {
                handleResult(result);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // This final callback also turns the spinner off, as well as the calls in onFail
                // and handleResult.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFail(ws_ret error) {
                refreshLayout.setRefreshing(false);
                // The server's error message is shown in a snackbar anchored to the refresh
                // layout.
                SnackbarUtils.show(refreshLayout, error.getMsg());
            }

            @Override
            public void onNoData(ws_ret error) {

            }

            public void handleResult(BaseModel<StudentMenuModel> result) {
                refreshLayout.setRefreshing(false);

                // studies is updated on every success, even when the function list turns out to be
                // empty.
                studies = result.getData().getStudies();
                List<StudentMenuModel.StudiesEntity.FunctionEntity> functions = result.getData().getStudies().getFunction();
                // An empty function list leaves menuItems, the cache and the adapter as they were,
                // so the old menu stays on screen. A non-empty list rebuilds all three. Example:
                // groups of sizes 2 and 3 give five rows, and rows 0 and 2 are marked as headers.
                if (!functions.isEmpty()) {
                    menuItems.clear();
                    // Flatten the groups; the first entry of each group is marked as a section header
                    for (int i = 0; i < functions.size(); i++) {
                        for (int j = 0; j < functions.get(i).getList().size(); j++) {
                            if (j == 0) {
                                // The flag is set on the entry object itself before that object is
                                // added, so bindView can read it from menuItems.
                                functions.get(i).getList().get(j).setHeader(true);
                            }
                            menuItems.add(functions.get(i).getList().get(j));
                        }
                    }
                    // The studies object is cached, not the flattened list. The header flags are
                    // set before it is saved.
                    CacheCleaner.save(getActivity(), "study_index", studies);
                    refreshAdapter();
                }

            }
        });
    }

    private void refreshAdapter() {
        // The adapter and layout manager are created only on the first non-empty load. Later loads
        // just call notifyDataSetChanged.
        if (adapter == null) {
            adapter = new BaseAdapter() {

                @Override
                public void bindView(BaseViewHolder holder, int position) {
                    IconTextView iconTextView = holder.getView(R.id.menu_icon);
                    TextView menuName = holder.getView(R.id.menu_name);
                    View divider = holder.getView(R.id.divider);
                    int id = menuItems.get(position).getFunction_id();
                    iconTextView.setText(Utils.getIconTitle(getActivity(), id));
                    iconTextView.setTextColor(getActivity().getResources().getColor(Utils.getIconColor(id)));
                    // The divider uses the header flag set while flattening, so one divider
                    // appears at the start of each group. The else branch resets recycled holders
                    // that last showed a header row.
                    if (menuItems.get(position).isHeader()) {
                        divider.setVisibility(View.VISIBLE);
                    } else {
                        divider.setVisibility(View.GONE);
                    }
                    menuName.setText(menuItems.get(position).getFunction_name());
                }

                @Override
                public int getLayoutId(int viewType) {
                    return R.layout.item_study_index;
                }

                @Override
                public boolean clickable() {
                    return true;
                }

                @Override
                public int getItemCount() {
                    return menuItems.size();
                }

                @Override
                public void onItemClick(View view, int position) {
                    openFunction(position);
                }
            };

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    private void openFunction(int position) {
        // The list is checked for emptiness before it is indexed at the tapped position.
        if (menuItems.isEmpty()) {
            SnackbarUtils.show(refreshLayout, "暂无学业水平项目");
        } else {
            // Ids 10, 24 and 48 pass the course list from studies, cast to Serializable for the
            // intent extra, together with the function name. Ids 46 and 13 pass only the name. Any
            // id not listed does nothing.
            switch (menuItems.get(position).getFunction_id()) {
                case 10:
                    ExerciseIndexActivity_.intent(getActivity()).extra("course_list", (Serializable) studies.getCourse())
                            .extra("function_name", menuItems.get(position).getFunction_name())
                            .start();
                    break;
                case 46:
                    KeTangLianXiActivity_.intent(getActivity()).extra("function_name", menuItems.get(position).getFunction_name())
                            .start();
                    break;
                case 13:
                    // This entry's count is set to zero and the adapter is asked to rebind before
                    // the screen opens. The adapter already exists here, because clicks only come
                    // from its rows.
                    menuItems.get(position).setCount(0);
                    adapter.notifyDataSetChanged();
                    DaoXueActivity_.intent(getActivity()).extra("function_name", menuItems.get(position).getFunction_name())
                            .start();
                    break;
                case 24:
                    KeTangActivity_.intent(getActivity()).extra("course_list", (Serializable) studies.getCourse())
                            .extra("function_name", menuItems.get(position).getFunction_name())
                            .start();
                    break;
                case 30:
                    // For ids 30 and 11, a stage of 1 in the personal model opens a fixed web page
                    // with the function id. Any other stage opens the native exam index with both
                    // the id and the name.
                    if (Utils.getPersonalModel(getActivity()).getStage() == 1) {
                        WebViewForOneActivity_.intent(getActivity())
                                .extra("function_id", menuItems.get(position).getFunction_id())
                                .extra("url", "http://portal.example/app/test/test_app_primary/index")
                                .start();
                    } else {
                        ExamIndexActivity_.intent(getActivity()).extra("function_id", menuItems.get(position).getFunction_id())
                                .extra("function_name", menuItems.get(position).getFunction_name())
                                .start();
                    }
                    break;
                case 11:
                    if (Utils.getPersonalModel(getActivity()).getStage() == 1) {
                        WebViewForOneActivity_.intent(getActivity()).extra("function_id", menuItems.get(position).getFunction_id())
                                .extra("url", "http://portal.example/app/exam_primary/app_exam_list/index")
                                .start();
                    } else {
                        ExamIndexActivity_.intent(getActivity()).extra("function_id", menuItems.get(position).getFunction_id())
                                .extra("function_name", menuItems.get(position).getFunction_name())
                                .start();
                    }
                    break;
                case 34:
                    // The page address is built by putting in the student id from the personal
                    // model that UserInfoManager holds.
                    String url = String.format("http://portal.example/app/schedule/app_schedule/index?student_id=%1$s",
                            UserInfoManager.getInstance().getPersonalModel(getActivity()).getDetails().getStudent_id());
                    WebViewForOneActivity_.intent(getActivity()).extra("url", url).start();
                    break;
                case 48:
                    WrongCourseListActivity_.intent(getActivity()).extra("course_list", (Serializable) studies.getCourse())
                            .extra("function_name", menuItems.get(position).getFunction_name())
                            .start();
                    break;
                case 7:
                    // This is the only intent here started from the fragment itself rather than
                    // its activity. The target gets type 2 and an address made by adding the
                    // entry's own url to a fixed prefix.
                    ActiveListActivity_.intent(this)
                            .extra("Active_Type", 2)
                            .extra("url", "http://portal.example/" + menuItems.get(position).getUrl()).start();
                    break;
                default:
                    break;
            }

        }

    }
}
