/*
 * Gives every screen its shared plumbing: each instance registers with AppManager when created and
 * leaves it when destroyed, and one lazily made loading dialog is shown and hidden around
 * requests.
 */
package cn.alvarel.alvarel2s;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Base of every screen: registers with AppManager, a loading dialog and toasts.
 */
public class BaseActivity extends AppCompatActivity {
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so no dialog outlives its window.
        hideLoading();
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void showLoading() {
        // The dialog is built once per screen and reused by later calls.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // Showing again while already shown does nothing, and a screen that is finishing never
        // shows it.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
