package cn.alvarel.alvarel2s;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Screen with the common toolbar (layout_toolbar_base): back, title, two right texts and a close
 * view. The screen's layout goes into base_content. A tap on the right text calls
 * onToolbarRightClick(), a tap on back onBackPressed().
 */
public class BaseToolbarActivity extends BaseActivity {
    protected ImageView backButton;
    protected ImageView closeButton;
    protected TextView rightMenuView;
    protected TextView rightMenuLeftView;
    private TextView titleView;

    @Override
    public void setContentView(int layoutResID) {
        // Every screen layout is wrapped: the toolbar frame is set first and the screen's own
        // layout goes into base_content last.
        super.setContentView(R.layout.layout_toolbar_base);
        Toolbar toolbar = findViewById(R.id.base_toolbar);
        setSupportActionBar(toolbar);
        // The centered toolbar_title view replaces the action bar's own title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        backButton = findViewById(R.id.topbar_back);
        titleView = findViewById(R.id.toolbar_title);
        rightMenuLeftView = findViewById(R.id.rightMenuLeft);
        rightMenuView = findViewById(R.id.topbar_right);
        closeButton = findViewById(R.id.topbar_close);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rightMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToolbarRightClick();
            }
        });
        // Attaching to base_content adds the screen's views under the toolbar.
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.base_content), true);
    }

    /**
     * Call only after setContentView, which finds titleView.
     */
    public void setToolbarTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Does nothing by default; screens that use the right text override it.
     */
    public void onToolbarRightClick() {
    }
}
