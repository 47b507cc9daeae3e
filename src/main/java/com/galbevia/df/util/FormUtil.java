/*
 * Form helpers: one shows or hides a button from an edit text's focus and content, the other
 * validates a field through InputValidator, shows a toast for the field kind and clears the field
 * when the input is invalid.
 */
package com.galbevia.df.util;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class FormUtil {

	/**
	 * The button is visible only when hasFocus is true and the trimmed text is not empty.
	 */
	public static void updateButtonVisibility(boolean hasFocus, EditText editText,
			Button button) {

		if (!hasFocus) {
			button.setVisibility(View.INVISIBLE);
		} else {
			String text = editText.getText().toString().trim();
			if (text.equals("")) {
				button.setVisibility(View.INVISIBLE);
			} else {
				button.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returns true for invalid input; an unrecognised kind still clears the field but shows no
	 * toast.
	 */
	public static boolean isInvalidInput(Context ctx, EditText et, String kind) {
		boolean invalid = true;
		if (!InputValidator.isValidInput(et)) {
			switch (kind) {
			case "USERNAME":
				Toast.makeText(ctx, "请输入正确的用户名", Toast.LENGTH_SHORT).show();
				break;
			case "USERANDTEL":
				Toast.makeText(ctx, "请输入正确的用户名或手机号", Toast.LENGTH_SHORT)
						.show();
				break;
			case "TELEPHONE":
				Toast.makeText(ctx, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				break;
			}
			et.getText().clear();

		} else {
			invalid = false;
		}
		return invalid;
	}

}
