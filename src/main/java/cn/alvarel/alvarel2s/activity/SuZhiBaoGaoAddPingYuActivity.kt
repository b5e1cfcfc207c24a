/*
 * Shows an editor for the parent's or the student's comment on a quality report, and publishes the
 * text back to the server. On view setup it reads term, student and semester ids from the intent
 * and fetches the existing comments into model. The role field links the two tabs to the editor:
 * viewClick sets it, updateEditText fills the text box with that role's saved comment, and
 * onToolbarRightClick uses it to pick where and how the text is sent. A successful publish shows a
 * dialog that returns RESULT_OK and closes the screen.
 */
package cn.alvarel.alvarel2s.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.jiang.com.library.ws_ret
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import cn.alvarel.alvarel2s.BaseToolbarActivity
import cn.alvarel.alvarel2s.R
import cn.alvarel.alvarel2s.response.BaseModel
import cn.alvarel.alvarel2s.response.NormalCallBack
import cn.alvarel.alvarel2s.response.SuZhiBaoGaoPingYuModel
import cn.alvarel.alvarel2s.utils.RouteRequests
import cn.alvarel.alvarel2s.utils.SnackbarUtils

import kotlinx.android.synthetic.main.activity_szbg_add_pingyu.*

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity

/**
 * Kept open so the AndroidAnnotations processor can subclass it for the layout and click bindings.
 */
@EActivity(R.layout.activity_szbg_add_pingyu)
open class SuZhiBaoGaoAddPingYuActivity : BaseToolbarActivity() {
    /**
     * Set only when loadComments succeeds, so updateEditText must check it before reading.
     */
    lateinit var model: SuZhiBaoGaoPingYuModel
    /**
     * Starts on the parent tab. It decides both the shown text and the save endpoint, so it must
     * match the highlighted tab.
     */
    var role = Role.parentRole
    /**
     * The ids are kept as strings because the request parameters are strings.
     */
    var termId: String = ""
    var studentId: String = ""
    var semesterId: String = ""
 
    companion object Role {
        //家长身份
        val parentRole = 0
        //学生身份
        val studentRole = 1
    }

    @AfterViews
    fun initViews() {
        // A missing extra falls back to 0, so the request then sends "0" rather than leaving the
        // parameter out.
        termId = intent.getIntExtra("term_id",0).toString()
        studentId = intent.getIntExtra("student_id",0).toString()
        semesterId = intent.getIntExtra("semester_id",0).toString()

        setToolbarTitle("添加评语")
        rightMenuView.visibility = View.VISIBLE
        rightMenuView.text = "发表"

        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Counts down from 140. For example, 25 typed characters show 115 remaining.
                textView.text = "还可以输入" + (140 - charSequence!!.length) + "字"
            }
        })

        // Called after the watcher is attached, so the setText in updateEditText also refreshes
        // the counter.
        loadComments()
    }

    /**
     * 加载评语
     */
    fun loadComments() {
        showLoading()
        // This fetch sends only term_id and student_id. The semester id is used only when saving.
        RouteRequests.createShortRouteRequest(this,"record/archives_diathesis/connents_info")
                .addHeader("k12av","1.1")
                .addParams("term_id",termId)
                .addParams("student_id",studentId)
                .build().execute(object : NormalCallBack<BaseModel<SuZhiBaoGaoPingYuModel>>() {
            override fun onSuccess(response: BaseModel<SuZhiBaoGaoPingYuModel>?) {
                handleResponse(response)
            }

            override fun onAfter() {
                hideLoading()
            }

            override fun onFail(ret: ws_ret) {
                SnackbarUtils.show(editText, ret.msg)
            }

            fun handleResponse(model:BaseModel<SuZhiBaoGaoPingYuModel>?) {
                // The tab may have changed while the request was running, so the editor is filled
                // for the current role, not the starting one.
                this@SuZhiBaoGaoAddPingYuActivity.model = model!!.data

                updateEditText(role)
            }
        })
    }

    /**
     * 根据 家长/学生评语 标签，更新评语说明
     */
    fun updateEditText(i: Int) {
        //评语未加载成功时没有可显示的内容
        if (!::model.isInitialized) return
        // An empty opinion still clears the box, so switching tabs never leaves the other role's
        // text showing.
        if (i == Role.parentRole) {
            if (!TextUtils.isEmpty(model.opinion)) {
                editText.setText(model.opinion)
            } else {
                editText.setText("")
            }
        } else if (i == Role.studentRole) {
            if (!TextUtils.isEmpty(model.student_opinion)) {
                editText.setText(model.student_opinion)
            } else {
                editText.setText("")
            }
        }
    }

    override fun onToolbarRightClick() {
        // The matching hideLoading runs in the callback's onAfter.
        showLoading()

        // The role picks both the endpoint and the name of the text
        // parameter, and semester_id carries a value only for the parent.
        RouteRequests.createRouteRequest(this,if (role == Role.parentRole) "record/archives_diathesis/opinion_edit" else "record/archives_diathesis/student_opinion_edit")
                .addHeader("k12av","1.1")
                .addParams("student_id",studentId)
                .addParams("term_id",termId)
                .addParams("semester_id", if (role == Role.parentRole) semesterId else "")
                .addParams(if (role == Role.parentRole) "opinion" else "student_opinion", editText.text.toString().trim())
                .build().execute(object : NormalCallBack<BaseModel<Any>>() {
            override fun onSuccess(response: BaseModel<Any>?) {
                handleResponse(response)
            }

            override fun onAfter() {
                super.onAfter()

                hideLoading()
            }

            override fun onFail(ret: ws_ret) {
                SnackbarUtils.show(editText, ret.msg)
            }

            fun handleResponse(model:BaseModel<Any>?) {
                // The dialog is shown only on success. Its button is the only way this screen sets
                // RESULT_OK.
                val dialog = android.app.AlertDialog.Builder(this@SuZhiBaoGaoAddPingYuActivity)
                dialog.setMessage("发表成功")
                    .setPositiveButton("确定", object: DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            this@SuZhiBaoGaoAddPingYuActivity.setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }).show()
            }
        })
    }

    /**
     * Both tabs share one handler, and the view id tells them apart.
     */
    @Click(R.id.jiazhangPingYu, R.id.xueshengPingYu)
    fun viewClick(view: View) {
        when (view.id) {
            R.id.jiazhangPingYu -> {
                role = Role.parentRole
                // The style and the text are both keyed off the role just set, so the highlighted
                // tab and the editor content stay in step.
                updateTabStyle(role)
                updateEditText(role)
            }
            R.id.xueshengPingYu -> {
                role = Role.studentRole
                updateTabStyle(role)
                updateEditText(role)
            }
            else -> {
            }
        }
    }

    /**
     * 根据 家长/学生评语 标签更新UI
     */
    fun updateTabStyle(i: Int) {
        // The chosen tab becomes red at 16, and the other turns grey at 14. A value other than 0
        // or 1 leaves both tabs unchanged.
        if (i == Role.parentRole) {
            jiazhangPingYu.setTextColor(resources.getColor(R.color._D63E3E))
            jiazhangPingYu.setTextSize(16f)

            xueshengPingYu.setTextColor(resources.getColor(R.color._9b9b9b))
            xueshengPingYu.setTextSize(14f)
        } else if (i == Role.studentRole) {
            xueshengPingYu.setTextColor(resources.getColor(R.color._D63E3E))
            xueshengPingYu.setTextSize(16f)

            jiazhangPingYu.setTextColor(resources.getColor(R.color._9b9b9b))
            jiazhangPingYu.setTextSize(14f)
        }
    }
}
