/*
 * Strips emoji code points from an EditText as its text changes. A range test decides which code
 * points count, and a TextWatcher deletes the matches in place and then shows a single toast.
 */
package com.norbetro.uitls;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 过滤输入框中的 emoji 表情（服务器不支持保存表情字符）。
 */
public class EmojStringUtils {

	/**
	 * 是否为 emoji 或与之组合使用的字符（变体选择符、零宽连接符、键帽等）；汉字及其扩展区不算。
	 */
	private static boolean isEmoji(int codePoint) {
		return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF)
				|| (codePoint >= 0x2300 && codePoint <= 0x23FF)
				|| (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
				|| (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
				|| (codePoint >= 0xE0020 && codePoint <= 0xE007F)
				|| codePoint == 0x200D || codePoint == 0x20E3;
	}

	/**
	 * 挂在 EditText 上：输入（或粘贴）的内容一旦含有 emoji，立即删掉这些字符并提示。
	 */
	public static class MyTextContentTextWatcher implements TextWatcher {
		private EditText editText;
		/**
		 * Deleting from the Editable inside afterTextChanged fires the watcher again; this flag
		 * makes that nested call return at once.
		 */
		private boolean filtering = false;

		public MyTextContentTextWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (filtering) {
				return;
			}
			filtering = true;
			boolean removed = false;
			// Walks backward from the end one code point at a time, so deletions never shift
			// positions that are still to be checked.
			int i = s.length();
			while (i > 0) {
				// codePointBefore joins a surrogate pair into one code point, so for U+1F600 len
				// is 2 and both chars are deleted together.
				int codePoint = Character.codePointBefore(s, i);
				int len = Character.charCount(codePoint);
				if (isEmoji(codePoint)) {
					s.delete(i - len, i);
					removed = true;
				}
				i -= len;
			}
			filtering = false;
			// One toast per edit, however many characters were removed.
			if (removed) {
				Utils.showToast(editText.getContext(), "不支持输入表情符号");
			}
		}
	}
}
