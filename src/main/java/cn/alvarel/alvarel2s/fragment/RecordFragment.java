/*
 * Shows a vertical, swipe-to-refresh menu of record functions loaded from the route
 * school_public/2c_app_growth_menu. onActivityCreated calls setupRefresh, which turns on the
 * spinner and sends the first request; each later swipe sends the same request again. A successful
 * response replaces the records list, saves it in the cache under the key record_index, and then
 * either builds the adapter or tells the existing one that the data changed. Tapping a row passes
 * its position to openFunction, which chooses a destination activity from that row's function id.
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
import cn.alvarel.alvarel2s.activity.ChengzhangIndexActivity_;
import cn.alvarel.alvarel2s.activity.GrowthDetailActivity_;
import cn.alvarel.alvarel2s.activity.SuZhiBaoGaoActivity_;
import cn.alvarel.alvarel2s.activity.WebViewForOneActivity_;
import cn.alvarel.alvarel2s.adapter.BaseAdapter;
import cn.alvarel.alvarel2s.adapter.BaseViewHolder;
import cn.alvarel.alvarel2s.response.BaseModel;
import cn.alvarel.alvarel2s.response.NormalCallBack;
import cn.alvarel.alvarel2s.response.RecordModel;
import cn.alvarel.alvarel2s.utils.CacheCleaner;
import cn.alvarel.alvarel2s.utils.RouteRequests;
import cn.alvarel.alvarel2s.utils.SnackbarUtils;
import cn.alvarel.alvarel2s.utils.Utils;
import cn.alvarel.alvarel2s.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

public class RecordFragment extends BaseFragment {
    public static final String TAG = RecordFragment.class.getSimpleName();
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BaseAdapter adapter;
    private TextView titleView;
    private LinearLayout appBarLayout;
    /**
     * Holds the rows behind the adapter. handleResult replaces this reference instead of changing
     * the list it points to. The adapter's methods read the field on every call, so after a reload
     * they see the new list without being rebuilt.
     */
    private List<RecordModel.ListBean> records = new ArrayList<>();


    public static RecordFragment newInstance() {
        return new RecordFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view references are kept in fields because onActivityCreated and the network
        // callbacks still need them after this method returns.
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
        // On a tablet the fragment's own app bar is hidden. On any other device it is shown and
        // given the record title.
        if (Utils.isPad(getActivity())) {
            appBarLayout.setVisibility(View.GONE);
        } else {
            appBarLayout.setVisibility(View.VISIBLE);
            titleView.setText(getText(R.string.index_record));
        }
    }

    private void setupRefresh() {
        // The spinner is turned on before the first load, so the request made at startup shows
        // progress just as a manual swipe does.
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
        RouteRequests.createShortRouteRequest(getActivity(), "school_public/2c_app_growth_menu")
                .with(this)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<BaseModel<RecordModel>>() {

            @Override
            public void onSuccess(BaseModel<RecordModel> result) {
                handleResult(result);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // This closing callback also turns the spinner off, as well as the explicit calls
                // in onFail and handleResult.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFail(ws_ret error) {
                refreshLayout.setRefreshing(false);
                // The server's message is shown in a snackbar anchored to the refresh layout.
                SnackbarUtils.show(refreshLayout, error.getMsg());
            }

            @Override
            public void onNoData(ws_ret error) {

            }

            public void handleResult(BaseModel<RecordModel> result) {
                refreshLayout.setRefreshing(false);

                // The server list is taken as a whole, so an empty list from the server empties
                // the menu. The list is cached before the adapter is refreshed.
                records = result.getData().getList();
                CacheCleaner.save(getActivity(), "record_index", records);
                refreshAdapter();

            }
        });
    }

    private void refreshAdapter() {
        // The adapter and layout manager are created only on the first successful load. Later
        // loads just call notifyDataSetChanged on the same adapter.
        if (adapter == null) {
            adapter = new BaseAdapter() {

                @Override
                public void bindView(BaseViewHolder holder, int position) {
                    IconTextView iconTextView = holder.getView(R.id.menu_icon);
                    TextView menuName = holder.getView(R.id.menu_name);
                    View divider = holder.getView(R.id.divider);
                    int id = records.get(position).getFunction_id();
                    // Both the icon glyph and its colour are looked up from the function id.
                    iconTextView.setText(Utils.getIconTitle(getActivity(), id));
                    iconTextView.setTextColor(getActivity().getResources().getColor(Utils.getIconColor(id)));
                    // Only row 0 shows its divider. The else branch matters because a recycled
                    // holder keeps the visibility set for its previous row.
                    if (position == 0) {
                        divider.setVisibility(View.VISIBLE);
                    } else {
                        divider.setVisibility(View.GONE);
                    }
                    menuName.setText(records.get(position).getFunction_name());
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
                    return records.size();
                }

                @Override
                public void onItemClick(View view, int position) {
                    openFunction(position);
                }
            };

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // Tells the RecyclerView that changes to its items do not change its own size.
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    private void openFunction(int position) {
        // The list is checked for emptiness before it is indexed. When rows exist, the function id
        // is read at the tapped position.
        if (records.isEmpty()) {
            SnackbarUtils.show(refreshLayout, "暂无成长记录");
        } else {
            // Ids 21, 22 and 26 open native screens with no extras. Id 23 builds a web page
            // address from the student id in the personal model and titles the page with the
            // student's name plus a fixed suffix. Any other id does nothing.
            switch (records.get(position).getFunction_id()) {
                case 21:
                    GrowthDetailActivity_.intent(getActivity()).start();
                    break;
                case 22:
                    ChengzhangIndexActivity_.intent(getActivity()).start();
                    break;
                case 23:
                    String url = String.format("http://portal.example/app/archives/app_archives/cards?student_id=%1$s",
                            Utils.getPersonalModel(getActivity()).getDetails().getStudent_id());
                    WebViewForOneActivity_.intent(getActivity()).extra("url", url).extra("title",
                            Utils.getPersonalModel(getActivity()).getDetails().getName() + "的学籍卡").start();
                    break;
                case 26:
                    SuZhiBaoGaoActivity_.intent(getActivity()).start();
                    break;
                default:
                    break;
            }
        }

    }
}
