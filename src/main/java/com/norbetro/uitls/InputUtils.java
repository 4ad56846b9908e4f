/*
 * Limits an EditText to the characters held in a string resource by installing a DigitsKeyListener
 * whose accepted characters and input type are overridden.
 */
package com.norbetro.uitls;

import android.content.Context;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

import com.norbetro.R;

public class InputUtils {
	/*EdiText只能输入数字和英文*/
	public static void setEditTextInputNumberAndEnglishChars(final Context context, EditText edt){
		//设置只可以输入数字和英文
		edt.setKeyListener(new DigitsKeyListener() {
			@Override
			public int getInputType() {
				// Text class keeps a full keyboard instead of the numeric one DigitsKeyListener
				// requests by default.
				return InputType.TYPE_CLASS_TEXT;
			}

			@Override
			protected char[] getAcceptedChars() {

				char[] data = context.getResources().getString(R.string.login_only_can_input).toCharArray();
				return data;
			}

		});
	}
}
