/*
 * Lets the user choose between the default server and a manually typed address, and saves the
 * choice through ConfigService. The startup state, the switch listener and a click on the
 * network_set_rl1 row each put the edit box into one of two states: disabled and gray, or enabled
 * and editable. ipEnable records which state holds, so the other rows open the keyboard only when
 * editing is allowed. login_back and the back key run the same save. A non-empty manual address
 * becomes serverIp and is merged into a '#'-separated history of at most ten entries, while an
 * empty field falls back to the default server.
 */
package com.garralio.fastmeeting.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.garralio.fastmeeting.R;
import com.garralio.fastmeeting.domain.ConfigEntity;
import com.garralio.fastmeeting.engine.ConfigService;
import com.garralio.fastmeeting.view.SwitchButton;

public class NetSetActivity extends Activity {

	private static final String TAG = "NetSetActivity";
	private EditText editText;
	private SwitchButton defaultServer;

	/**
	 * True only while the manual address box is editable; checked by the row and field clicks
	 * before showing the keyboard.
	 */
	private boolean ipEnable = false;
	/**
	 * History entries split on '#', loaded only when a server address was saved; otherwise null,
	 * and the rebuilt history then holds just the new entry.
	 */
	private String[] items = null;
	private InputMethodManager imm;
	private ConfigEntity configEntity;
	boolean isBoolean = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_setting);
		findViewById(R.id.networksetting).setBackgroundResource(
				R.drawable.settings_background);
		configEntity = ConfigService.LoadConfig(this);
		defaultServer = findViewById(R.id.net_default_server);
		editText = findViewById(R.id.network_set_ip);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		InitialNormalValue();
	}

	private void InitialNormalValue() {
		try {
			Log.v(TAG, configEntity.serverIpHistory);
			// An empty saved address leaves the box blank and items null.
			if (!"".equals(configEntity.serverIp)) {
				items = configEntity.serverIpHistory.split("#");
				editText.setText(configEntity.serverIp);
			}
			// Restores the edit box state from the saved flag, using the same two setups as the
			// listener below.
			if (configEntity.IsSaveDefaultServer) {
				defaultServer.setChecked(true);
				editText.setBackgroundColor(getResources()
						.getColor(R.color.gray));
				ipEnable = false;
				editText.setEnabled(false);
				editText.setFocusableInTouchMode(false);
				editText.setInputType(InputType.TYPE_NULL);
			} else {
				defaultServer.setChecked(false);
				editText.setBackgroundResource(R.drawable.inputfield);
				ipEnable = true;
				editText.setEnabled(true);
				editText.setFocusable(true);
				editText.requestFocus();
				editText.setSelection(editText.getText().length());
				editText.setFocusableInTouchMode(true);
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			defaultServer
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// 勾选时，选中默认
							if (isChecked) {
								defaultServer.setChecked(true);
								editText.setBackgroundColor(getResources()
										.getColor(R.color.gray));
								ipEnable = false;
								editText.setEnabled(false);
								editText.setFocusableInTouchMode(false);
								editText.setInputType(InputType.TYPE_NULL);
							} else {
								defaultServer.setChecked(false);
								editText.setBackgroundResource(R.drawable.inputfield);
								ipEnable = true;
								editText.setEnabled(true);
								editText.setFocusable(true);
								editText.requestFocus();
								editText.setSelection(editText.getText()
										.length());
								editText.setFocusableInTouchMode(true);
								editText.setInputType(InputType.TYPE_CLASS_TEXT);
							}
						}
					});
		} catch (Exception e) {
			Log.e(TAG, "给控件赋默认值异常", e);
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.network_set_rl1:
			// The row toggles the switch and applies the matching edit box state directly.
			if (defaultServer.isChecked()) {
				defaultServer.setChecked(false);
				editText.setBackgroundResource(R.drawable.inputfield);
				ipEnable = true;
				editText.setEnabled(true);
				editText.setFocusable(true);
				editText.requestFocus();
				editText.setSelection(editText.getText().length());
				editText.setFocusableInTouchMode(true);
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
			} else {
				defaultServer.setChecked(true);
				editText.setBackgroundColor(getResources()
						.getColor(R.color.gray));
				ipEnable = false;
				editText.setEnabled(false);
				editText.setFocusableInTouchMode(false);
				editText.setInputType(InputType.TYPE_NULL);
			}
			break;
		case R.id.network_set_rl2:
			// When the default server is chosen this row does nothing; otherwise it focuses the
			// box, puts the cursor at the end and opens the keyboard.
			if (ipEnable) {
				editText.setEnabled(true);
				editText.setFocusable(true);
				editText.requestFocus();
				editText.setSelection(editText.getText().length());
				editText.setFocusableInTouchMode(true);
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				imm.showSoftInput(editText, 0);
			}
			break;
		case R.id.network_set_ip:
			if (ipEnable) {
				editText.setEnabled(true);
				editText.setFocusableInTouchMode(true);
				editText.setFocusable(true);
				editText.setSelection(editText.getText().length());
				editText.requestFocus();
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				// 弹出键盘
				imm.showSoftInput(editText, 0);
			}
			break;
		}
	}

	public void login_back(View view) {
		try {
			String ipText = editText.getText().toString();
			// Only a non-empty manual address is saved; anything else falls to the else branch and
			// forces default mode.
			if (!defaultServer.isChecked() && !"".equals(ipText)) {
				Log.v(TAG, "选择服务器ip=" + ipText);
				if (ipText.indexOf(":") != -1) {
					configEntity.serverIp = ipText;
				} else {
					configEntity.serverIp = ipText + ":1089";
				}
				boolean isNew = true;
				StringBuffer sbHis = new StringBuffer();
				// 历史记录达到10条时丢弃第一条
				if (!"".equals(configEntity.serverIpHistory) && items != null
						&& items.length >= 1) {
					// With 10 or more entries, i starts at 1, so the oldest is dropped: ten stored
					// entries plus a new one leave ten.
					int i = 0;
					if (items.length >= 10) {
						i = 1;
					}
					for (; i < items.length; i++) {
						sbHis.append(items[i]).append("#");
						// The duplicate check compares the raw typed text with the kept entries,
						// so an address already in the history is not appended again and keeps its
						// place.
						if (ipText.equals(items[i])) {
							isNew = false;
						}
					}
				}
				if (isNew) {
					// The history stores the text as typed, without the ":1089" added to serverIp.
					sbHis.append(editText.getText().toString()).append("#");
				}
				configEntity.serverIpHistory = sbHis.toString();
			} else {
				// Forcing the switch on makes the check below save IsSaveDefaultServer as true.
				defaultServer.setChecked(true);
			}
			// Every save clears serverLoginMode, whichever server was chosen.
			configEntity.serverLoginMode = false;
			if (defaultServer.isChecked()) {
				configEntity.IsSaveDefaultServer = true;
			} else {
				configEntity.IsSaveDefaultServer = false;
			}
			// 保存配置
			ConfigService.SaveConfig(this, configEntity);
			finish();
		} catch (Exception e) {
		}
	}

	// 返回键时保存配置并退出
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats the save steps of login_back, so a change to one must be made in both.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Acts only on the first key-down, so a held back key saves and finishes once.
			if ((event.getRepeatCount() == 0)) {
				String ipText = editText.getText().toString();
				if (!defaultServer.isChecked() && !"".equals(ipText)) {
					Log.v(TAG, "选择服务器ip=" + ipText);
					if (ipText.indexOf(":") != -1) {
						configEntity.serverIp = ipText;
					} else {
						configEntity.serverIp = ipText + ":1089";
					}
					boolean isNew = true;
					StringBuffer sbHis = new StringBuffer();
					// 历史记录达到10条时丢弃第一条
					if (!"".equals(configEntity.serverIpHistory)
							&& items != null && items.length >= 1) {
						int i = 0;
						if (items.length >= 10) {
							i = 1;
						}
						for (; i < items.length; i++) {
							sbHis.append(items[i]).append("#");
							if (ipText.equals(items[i])) {
								isNew = false;
							}
						}
					}
					if (isNew) {
						sbHis.append(editText.getText().toString()).append("#");
					}
					configEntity.serverIpHistory = sbHis.toString();
				} else {
					defaultServer.setChecked(true);
				}
				configEntity.serverLoginMode = false;
				if (defaultServer.isChecked()) {
					configEntity.IsSaveDefaultServer = true;
				} else {
					configEntity.IsSaveDefaultServer = false;
				}
				ConfigService.SaveConfig(this, configEntity);
				NetSetActivity.this.finish();
			}
			break;
		default:
			break;
		}
		return false;
	}
}
