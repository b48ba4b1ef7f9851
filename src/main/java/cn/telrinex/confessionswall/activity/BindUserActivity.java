/*
 * Shows a dialog-sized form for a nickname and a confession password, checks the password with the
 * server on a background thread, and on success saves the pair in the private "bind_user"
 * preferences before closing with a result. When it is started with both "name" and "pwd" extras,
 * it edits an existing pair instead of adding one. initView makes that choice, and it decides
 * which branch bindPwd2User takes. Each button click copies the fields into name and pwd, and the
 * worker thread then reads those fields.
 */
package cn.telrinex.confessionswall.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.telrinex.confessionswall.R;
import cn.telrinex.confessionswall.model.VPModel;
import cn.telrinex.confessionswall.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BindUserActivity extends Activity {
    private Button button;
    private EditText editGbpwd;
    private EditText editUser;
    /**
     * True only when both extras were present at launch; it selects the rename-or-update branch
     * instead of the add branch.
     */
    private boolean editMode;
    private String name;
    private SharedPreferences prefs;
    private String pwd;
    /**
     * The nickname the pair was stored under when editing began; it is the key to drop if the
     * nickname changes.
     */
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bind_user);
        WindowManager wm = getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is 90% of the display width (for example, 1080 px gives 972 px) and is offset
        // 100 px on y from its gravity position.
        params.width = (int) (d.getWidth() * 0.9d);
        params.x = 0;
        params.y = -100;
        getWindow().setAttributes(params);
        this.prefs = getSharedPreferences("bind_user", MODE_PRIVATE);
        initView();
    }

    private void initView() {
        this.editUser = (EditText) findViewById(R.id.edit_user);
        this.editGbpwd = (EditText) findViewById(R.id.edit_gbpwd);
        Intent i = getIntent();
        this.userName = i.getStringExtra("name");
        String userPwd = i.getStringExtra("pwd");
        // Either extra on its own leaves the form empty and in add mode.
        if (this.userName != null && userPwd != null) {
            this.editMode = true;
            this.editUser.setText(this.userName);
            this.editGbpwd.setText(userPwd);
        }
        this.button = (Button) findViewById(R.id.button_bind);
        this.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input made only of spaces counts as empty in
                // validatePwd.
                BindUserActivity.this.name = BindUserActivity.this.editUser.getText().toString().trim();
                BindUserActivity.this.pwd = BindUserActivity.this.editGbpwd.getText().toString().trim();
                BindUserActivity.this.bindUser();
            }
        });
    }

    private void bindUser() {
        // The password check waits for the server, so it runs on its own thread and the dialog
        // stays responsive; the binding itself is done back on the UI thread.
        new Thread() {
            @Override
            public void run() {
                boolean isValidate = validatePwd();
                if (isValidate) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bindPwd2User();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Returns true only when both fields are non-empty and the server reply parses as JSON whose
     * "r0" is the string "200"; any other reply, or a parse failure, returns false, and a parse
     * failure shows no message.
     */
    private boolean validatePwd() {
        boolean validate = false;
        if (this.name == null || this.name.equals("")) {
            ToastUtil.showToast("昵称不能为空", Toast.LENGTH_SHORT);
        } else if (this.pwd == null || this.pwd.equals("")) {
            ToastUtil.showToast("告白密码不能为空", Toast.LENGTH_SHORT);
        } else {
            String returnValue = VPModel.validatePassword(this.pwd);
            System.out.println("sss*****" + returnValue);
            try {
                JSONObject obj = new JSONObject(returnValue);
                String r0 = obj.getString("r0");
                if (r0.equals("200")) {
                    validate = true;
                } else {
                    ToastUtil.showToast("告白密码不正确", Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return validate;
    }

    private void bindPwd2User() {
        if (!this.editMode) {
            SharedPreferences.Editor editor = this.prefs.edit();
            // Each nickname is its own key, with the password as its value, and "last" records the
            // nickname added most recently; an existing key is overwritten.
            editor.putString(this.name, this.pwd);
            editor.putString("last", this.name);
            editor.commit();
            Intent i = new Intent(this, RecordSoundActivity.class);
            i.putExtra("name", this.name);
            // Only the nickname is handed back to the caller, under result code 10001.
            setResult(10001, i);
        } else {
            SharedPreferences.Editor editor = this.prefs.edit();
            // When the nickname changes, for example from x to y, the x entry is removed and y is
            // stored with the password in the same commit; otherwise the same key just gets the
            // new password.
            if (!this.name.equals(this.userName)) {
                editor.remove(this.userName);
                editor.putString(this.name, this.pwd);
            } else {
                editor.putString(this.name, this.pwd);
            }
            editor.commit();
            Intent intent = new Intent(this, ListUserActivity.class);
            intent.putExtra("name", this.name);
            intent.putExtra("pwd", this.pwd);
            // Both the final nickname and the password go back under result code 10004.
            setResult(10004, intent);
        }
        finish();
    }
}
