/*
 * Turns the question list into numbered labels in a ListView, shown as a full-width white popup,
 * and reports the index of the tapped row to the listener set afterwards.
 */
package cn.alvarel.alvarel2s.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import cn.alvarel.alvarel2s.response.LianXiWeiKeModel;

/**
 * 底部弹出的题目列表(第1题、第2题…，后附题名)，点击一题回调QuestionSelectListener.onSelect(位置)
 */
public class QuestionPopup extends PopupWindow {

    public interface QuestionSelectListener {
        void onSelect(int position);
    }

    private QuestionSelectListener listener;

    public QuestionPopup(Context context, ArrayList<LianXiWeiKeModel.ListEntity> questions) {
        super(context);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            String name = questions.get(i).getName();
            // Labels count from one: index 0 with the name 名称 becomes 第1题  名称, and an empty or
            // null name leaves just 第1题.
            names.add("第" + (i + 1) + "题" + (TextUtils.isEmpty(name) ? "" : "  " + name));
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onSelect(position);
                }
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        // With a background set, focusable and outside-touchable together let a tap outside the
        // popup or the back key close it.
        setOutsideTouchable(true);
    }

    public void setOnQuestionSelectListener(QuestionSelectListener listener) {
        this.listener = listener;
    }
}
