/*
 * Asks for a password and hands it back to the calling activity as the "pass" extra, using the
 * caller's "type" extra as the result code. A password already saved under "materials_pass" in the
 * "Atom" preferences is returned at once without user input. Cancel returns result code -1 with no
 * data.
 */
package com.symetix.main.worldfood;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

public class CustomDialog extends Activity implements OnClickListener {
	EditText dialogEditText;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialogbox);
		final String myPrefs = "Atom";
		final SharedPreferences settings = getSharedPreferences(myPrefs,
				MODE_PRIVATE);
		String mtr_pass = settings.getString("materials_pass", "");
		// finish() only schedules the close, so the view setup below still runs in this case too.
		if (!mtr_pass.equals("")) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("pass", mtr_pass);
			int type = getIntent().getIntExtra("type", -1);
			setResult(type, returnIntent);
			finish();
		}

		context = this;
		
		findViewById(R.id.dialog_ok_button).setOnClickListener(this);
		findViewById(R.id.dialog_cancel_button).setOnClickListener(this);
		
		dialogEditText = ((EditText) findViewById(R.id.dialog_edittext));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key that reaches the activity, Back included, so it closes only through
		// the two buttons or the saved password.
		return true;
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.dialog_ok_button:
			Intent returnIntent = new Intent();
			returnIntent.putExtra("pass",dialogEditText.getText().toString());
			int type = getIntent().getIntExtra("type", -1);
			setResult(type, returnIntent);
			finish();
		break;
		case R.id.dialog_cancel_button:
			// If the caller passed no "type" extra, OK also returns -1, so the two buttons then
			// differ only by the data intent.
			setResult(-1);
			finish();
			break;
		}
	}

}
