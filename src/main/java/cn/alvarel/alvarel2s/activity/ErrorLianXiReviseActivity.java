package cn.alvarel.alvarel2s.activity;

import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import cn.alvarel.alvarel2s.BaseToolbarActivity;
import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.response.BaseModel;
import cn.alvarel.alvarel2s.response.LianXiWeiKeModel;
import cn.alvarel.alvarel2s.response.NormalCallBack;
import cn.alvarel.alvarel2s.utils.RouteRequests;
import cn.alvarel.alvarel2s.utils.SnackbarUtils;
import cn.alvarel.alvarel2s.widget.ProgressWebView;
import cn.alvarel.alvarel2s.widget.QuestionPopup;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.item_wrong_lianxi_revise)
public class ErrorLianXiReviseActivity extends BaseToolbarActivity {

    @ViewById(R.id.lianxi_webview)
    ProgressWebView webView;

    @ViewById(R.id.mWrongQuestionRefresh)
    MaterialRefreshLayout refreshLayout;

    /**
     * 0 selects the exercise page and 1 the error-book page.
     */
    private int typeId;
    private  String title;
    /**
     * Used as the exercise id or, when typeId is 1, as the exam paper id.
     */
    private  int exerciseId;
    private  String url;
    private WindowManager.LayoutParams windowParams;
    /**
     * The same list object is given to each QuestionPopup, so its contents are replaced in place
     * rather than swapped for a new list.
     */
    private ArrayList<LianXiWeiKeModel.ListEntity> questions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the views are bound, so initViews can use the title and ids.
        readExtras();
    }
    public void  readExtras(){
        typeId=getIntent().getExtras().getInt("type_id");
        title=getIntent().getExtras().getString("title");
        exerciseId=getIntent().getExtras().getInt("exercise_id");

    }
    @AfterViews
    void  initViews(){
        setupRefresh();
        setToolbarTitle(title);
        loadPage();
    }

    private void setupRefresh() {
        // Only pull-down refresh is used, and load-more is turned off.
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void a(MaterialRefreshLayout materialRefreshLayout) {
                // Reloads the current page, then calls e() on the layout 500 ms later without
                // waiting for the page to finish.
                webView.reload();
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.e();
                    }
                }, 500);
            }
        });
    }

    private  void  loadPage(){
      if(typeId==0){
          url="http://school.example/app/exercise/app_exercise/exercise?exercise_id="+exerciseId;
      }else if(typeId==1){
          url="http://school.example/app/exam_error_book/App_error_book/error_book?exam_paper_id="+exerciseId;
      }
        webView.loadUrl(url);
        // The client is attached right after loadUrl, and every later navigation from the page
        // goes through it, including the k12tos links.
        webView.setWebViewClient(new  WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The uuid check comes first, so a k12tos link containing both "uuid" and "files"
                // is treated as a question link.
                if (url.startsWith("k12tos://")&&url.contains("uuid")) {
                    // Everything after the first '=' is taken as the uuid.
                    String uuid = url.substring(url.indexOf("=") + 1);
                    fetchQuestions(uuid);
                }else  if(url.startsWith("k12tos://")&&url.contains("files")){
                    String displayurl=url.substring(url.indexOf("=")+1);
                    List<String> urls=new ArrayList<>();
                    // Each pass moves the text before the next comma into the list; the last
                    // piece, which has no comma, ends the loop.
                    while (displayurl!=null){
                        if(displayurl.contains(",")){
                            urls.add(displayurl.substring(0,displayurl.indexOf(",")));
                            displayurl=displayurl.substring(displayurl.indexOf(",")+1);
                        }else {
                            urls.add(displayurl);
                            displayurl=null;
                        }
                    }
                    // The photo pager always opens at the first image.
                    PhotoPagerActivity.start(ErrorLianXiReviseActivity.this, urls, 0);
                }
                else {
                    // Other links load inside this same WebView, and returning true keeps the
                    // system from opening them elsewhere.
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    private  void  fetchQuestions(String uuid){
        // The loading indicator is hidden in onAfter, which runs on both success and failure.
        showLoading();
        RouteRequests.createShortRouteRequest(this, "weike_new/list_question")
                .addParams("uuid",uuid)
                .addHeader("k12av","1.1")
                .build()
                .execute(new NormalCallBack<BaseModel<LianXiWeiKeModel>>() {
                    @Override
                    public void onSuccess(BaseModel<LianXiWeiKeModel> baseModel) {
                        saveQuestions(baseModel);
                    }

                    @Override
                    public void onFail(ws_ret retMessage) {
                        SnackbarUtils.show(refreshLayout, retMessage.getMsg());
                    }

                    @Override
                    public void onAfter() {
                        hideLoading();
                    }

                    public  void  saveQuestions(BaseModel<LianXiWeiKeModel> questionsModel){
                        // Old questions are cleared before new ones are added, so the popup shows
                        // only the latest uuid's list.
                        if(questions.size()!=0){
                            questions.clear();
                        }
                        questions.addAll(questionsModel.getData().getList());
                        showQuestionPopup();
                    }
                });
    }

    public void  showQuestionPopup(){
        final  QuestionPopup popup=new QuestionPopup(this,questions);
        popup.showAtLocation(refreshLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        windowParams=getWindow().getAttributes();
        // The window is dimmed to 0.7 while the popup is open, and the dismiss listener below sets
        // it back to 1.
        windowParams.alpha=0.7f;  //设置popWindow透明度
        getWindow().setAttributes(windowParams);//设置popWindow透明度
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowParams=getWindow().getAttributes();
                windowParams.alpha=1f;
                getWindow().setAttributes(windowParams);
            }
        });
        popup.setOnQuestionSelectListener(new QuestionPopup.QuestionSelectListener() {
            @Override
            public void onSelect(int position) {
                // The popup is dismissed first, so the window is brightened again before
                // WeikeAcitivity_ starts.
                popup.dismiss();
                // The selected position indexes the shared questions list, whose uuid is passed as
                // weike_key.
                WeikeAcitivity_.intent(ErrorLianXiReviseActivity.this).extra("weike_key",questions.get(position).getUuid()).start();
            }
        });
    }
}
