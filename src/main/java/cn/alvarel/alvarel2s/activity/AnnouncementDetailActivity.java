/*
 * All actions go through send, which posts the notice id (and the comment text for comments) and
 * redraws the whole screen from the notice each answer returns; the event code picked by the
 * caller decides what, if anything, is broadcast afterwards.
 */
package cn.alvarel.alvarel2s.activity;

import android.jiang.com.library.OkHttpRequest;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2s.BaseToolbarActivity;
import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.event.EventMessage;
import cn.alvarel.alvarel2s.response.BaseModel;
import cn.alvarel.alvarel2s.response.NoticeDetailModel;
import cn.alvarel.alvarel2s.response.NormalCallBack;
import cn.alvarel.alvarel2s.utils.RouteRequests;
import cn.alvarel.alvarel2s.utils.SnackbarUtils;
import cn.alvarel.alvarel2s.utils.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

/**
 * 通知详情: the notice loaded through the gateway. A tap on the like count toggles this student's like and
 * posts EventMessage 100004 with "zan_value" = the new like state (1 liked, 0 not), so the feed adds or
 * takes one like; a sent comment posts 100005, so the feed adds one comment.
 */
@EActivity(R.layout.activity_announcement_detail)
public class AnnouncementDetailActivity extends BaseToolbarActivity {

    @ViewById(R.id.tvTitle)
    TextView titleView;
    @ViewById(R.id.ivAvatar)
    SimpleDraweeView avatarView;
    @ViewById(R.id.tvTeacher)
    TextView teacherView;
    @ViewById(R.id.ivThum)
    SimpleDraweeView thumView;
    @ViewById(R.id.tvContent)
    TextView contentView;
    @ViewById(R.id.tvZan)
    TextView zanView;
    @ViewById(R.id.tvCommentNum)
    TextView commentNumView;
    @ViewById(R.id.llComments)
    LinearLayout commentsLayout;
    @ViewById(R.id.etComment)
    EditText commentEdit;

    /**
     * Read from the launching intent and sent as noticep_id with every request.
     */
    @Extra("noticep_id")
    int noticepId;

    @AfterViews
    void initViews() {
        setToolbarTitle("通知详情");
        // Event code 0 matches neither branch in onSuccess, so the first load broadcasts nothing.
        send("pm_new/notice_detail", null, 0);
    }

    @Click(R.id.tvZan)
    void onZanClick() {
        // The server flips the like; the new state is read back from the answer, not computed
        // here.
        send("pm_new/notice_zan", null, 100004);
    }

    @Click(R.id.tvSend)
    void onSendClick() {
        String content = commentEdit.getText().toString().trim();
        // Text that is empty after trimming stops here, before any request or loading dialog.
        if (TextUtils.isEmpty(content)) {
            SnackbarUtils.show(commentEdit, "请输入评论内容");
        } else {
            send("pm_new/notice_comment", content, 100005);
        }
    }

    /**
     * Every call answers with the whole notice; eventCode (0 none) is posted once the call succeeds.
     */
    private void send(String url, String content, final int eventCode) {
        OkHttpRequest.Builder builder = RouteRequests.createRouteRequest(this, url)
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("noticep_id", String.valueOf(noticepId));
        // Only the comment call passes text; the others send the id alone.
        if (content != null) {
            builder.addParams("content", content);
        }
        showLoading();
        builder.build().execute(new NormalCallBack<BaseModel<NoticeDetailModel>>() {
            @Override
            public void onSuccess(BaseModel<NoticeDetailModel> model) {
                // The screen is redrawn from the answer first, so it already shows the server's
                // state when the event goes out.
                showNotice(model.getData());
                if (eventCode == 100004) {
                    Bundle bundle = new Bundle();
                    // Example: is_zan was 0, the tap returns is_zan 1, so zan_value 1 goes out and
                    // the feed adds one like.
                    bundle.putInt("zan_value", model.getData().getIs_zan());
                    EventBus.getDefault().post(new EventMessage(100004, bundle));
                } else if (eventCode == 100005) {
                    // The box is cleared only after a successful send, so a failed comment stays
                    // for another try.
                    commentEdit.setText("");
                    EventBus.getDefault().post(new EventMessage(100005));
                }
            }

            @Override
            public void onFail(ws_ret ret) {
                SnackbarUtils.show(contentView, ret.getMsg());
            }

            @Override
            public void onAfter() {
                // The dialog shown before the request is hidden here rather than in onSuccess or
                // onFail.
                hideLoading();
            }
        });
    }

    private void showNotice(NoticeDetailModel notice) {
        titleView.setText(notice.getTitle());
        Utils.setAvatar(this, notice.getTeacher_name(), String.valueOf(notice.getSex()), avatarView, notice.getAvatar(), 32);
        teacherView.setText(notice.getTeacher_name() + "  " + Utils.getRelativeTime(String.valueOf(notice.getCreate())));
        // Visibility is set both ways because showNotice runs again on every answer and the view
        // keeps its last state.
        if (TextUtils.isEmpty(notice.getThum())) {
            thumView.setVisibility(View.GONE);
        } else {
            thumView.setVisibility(View.VISIBLE);
            thumView.setImageURI(Utils.parseUri(Utils.getImageUrl(this, notice.getThum())));
        }
        contentView.setText(Html.fromHtml(notice.getContent()));
        zanView.setSelected(notice.getIs_zan() == 1);
        // Example: is_zan 1 and zan_num 5 give "已赞 5" on a selected view; is_zan 0 gives "赞 5" on
        // an unselected one.
        zanView.setText((notice.getIs_zan() == 1 ? "已赞 " : "赞 ") + notice.getZan_num());
        commentNumView.setText("评论 " + notice.getComment_num());
        // Cleared first so each redraw rebuilds the comment rows instead of appending to the
        // previous ones.
        commentsLayout.removeAllViews();
        for (NoticeDetailModel.CommentEntity comment : notice.getComments()) {
            TextView commentView = new TextView(this);
            commentView.setPadding(0, Utils.dpToPx(this, 8f), 0, 0);
            commentView.setText(comment.getName() + "：" + comment.getContent());
            commentsLayout.addView(commentView);
        }
    }
}
