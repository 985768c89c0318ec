/*
 * Filters what is typed or pasted into an EditText. It caps the text's UTF-8 byte length and can
 * drop Chinese, currency, special or semicolon characters, or any character outside a given
 * pattern. beforeTextChanged stores the old text in tmp, and the later callbacks compare the new
 * text against it, so both must run for every edit. afterTextChanged first calls checkString,
 * which rebuilds the whole text when several characters change at once. It then removes one
 * character before the cursor if the byte cap or a rule is broken.
 */
package com.h3c.smarthome.app.common;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

import org.kymjs.kjframe.utils.KJLoger;

/**
 *<pre>
 *  <b>说   明</b>：自定义文本输入限制条件
 *</pre>
 */
public class MaxLengthWatcher implements TextWatcher {

	/** 最大文本长度 */
	private int maxLen = 32;
	/** 缓存文本，当文本中包含大于rule条件的字符时，还原显示 */
	private String tmp = "";
	/** 是否接收汉字 */
	private boolean isAccpetChinese = true;
	/** 是否接收特殊字符 */
	private boolean isAccpetSpecCode = true;
	/** 是否接收分号 */
	private boolean isAccpetSemicolon = true;
	private EditText editText = null;
	Pattern digits = null;

	/**
	 * <pre>
	 * 自定义文本输入限制条件
	 *  @param maxLen 最大文本长度
	 *  @param rule 限制规则 1：不接收汉字  2：不接收特殊字符 4：不接收分号 （采用位运算）
	 *  @param editText
	 *</pre>
	 */
	public MaxLengthWatcher(int maxLen,int rule,EditText editText) {
		this.maxLen = maxLen;
		this.editText = editText;
		// rule is a bitmask in which each set bit turns off one kind of character: rule 5 (1|4)
		// rejects Chinese and semicolons but keeps special characters, and rule 0 accepts
		// everything.
		this.isAccpetChinese = (rule & 1) == 0;
		this.isAccpetSpecCode = (rule & 2) == 0;
		this.isAccpetSemicolon = (rule & 4) == 0;
	}
	
	public MaxLengthWatcher(int maxLen, EditText editText) {
		this.maxLen = maxLen;
		this.editText = editText;
	}
	
	public MaxLengthWatcher(int maxLen, String numberic, EditText editText) {
		this.maxLen = maxLen;
		// When set, the pattern replaces all flag checks. It is matched against the whole text in
		// afterTextChanged but against single characters in checkString, so it must accept both,
		// as [0-9]* does.
		digits = Pattern.compile(numberic);
		this.editText = editText;
	}
	
	public MaxLengthWatcher(int maxLen, boolean isAccpetChinese, boolean isAccpetSpecCode, EditText editText) {
		this.maxLen = maxLen;
		this.editText = editText;
		this.isAccpetChinese = isAccpetChinese;
		this.isAccpetSpecCode = isAccpetSpecCode;
	}

	public MaxLengthWatcher(EditText editText) {
		this.editText = editText;
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// This snapshot lets checkString tell a single keystroke from a paste or bulk delete.
		tmp = s.toString();
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		if (this.editText == null) {
			return;
		}
		String str = s.toString();
		if(str.equals(tmp))
			return;
		//当tmp与s不同，采取步骤才能响应用户操作
		
		checkString(s);//检查输入条件
		// The text is read back from the EditText rather than s, because checkString may have
		// replaced it through setText.
		Editable e = this.editText.getText();
		try {
			// The cap counts UTF-8 bytes, not characters. A Chinese character takes 3 bytes, so
			// with maxLen 32, ten fit (30 bytes) and an eleventh (33) is removed. Only one
			// character is deleted per call.
			int len = e.toString().getBytes("UTF-8").length;
			if (len > maxLen) {
				int selEndIndex = Selection.getSelectionEnd(e);
				// With the cursor at the start there is nothing before it, so the last character
				// is removed instead of deleting at index -1.
				if (selEndIndex == 0) {
					selEndIndex = e.toString().length();
					KJLoger.debug("selEndIndex = " + selEndIndex);
				}
				e.delete(selEndIndex - 1, selEndIndex);
				return;
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		int selEndIndex = Selection.getSelectionEnd(s);
		if (selEndIndex - 1 < 0)
			return;
		if (digits != null) {
			if (!digits.matcher(str).matches())
				s.delete(selEndIndex - 1, selEndIndex);
		} else {
			// Each check tests only the character just before the cursor, taken as the one just
			// typed. Currency symbols are rejected together with Chinese.
			if (!this.isAccpetChinese
					&& (AppUtil.isChinese(str.charAt(selEndIndex - 1)) || AppUtil
							.isCurrency(str.charAt(selEndIndex - 1)))) {
				s.delete(selEndIndex - 1, selEndIndex);
			}
			if (!this.isAccpetSpecCode
					&& AppUtil.isSpecCode(str.charAt(selEndIndex - 1))) {
				s.delete(selEndIndex - 1, selEndIndex);
			}
			if (!this.isAccpetSemicolon
					&& (';' == str.charAt(selEndIndex - 1)
					|| '；' == str.charAt(selEndIndex - 1))) {
				s.delete(selEndIndex - 1, selEndIndex);
			}
		}
	}

	private void checkString(Editable s) {

		// A length change of more than one character means a paste or multi-character delete, and
		// the whole text is re-filtered.
		if (s.toString().length() - this.tmp.length() > 1
				|| this.tmp.length() - s.toString().length() > 1) {
			// 粘贴或者删除多个字符

			String str = s.toString();
			int selEndIndex = Selection.getSelectionEnd(s);
			if (selEndIndex < 0)
				return;
			// If everything up to the cursor already existed in the old text, nothing new was
			// inserted there, so no filtering is needed.
			if (this.tmp.contains(str.substring(0, selEndIndex)))
				return;

			// 长度裁剪
			StringBuilder copy = new StringBuilder(str);
			try {
				// Characters are cut from the end until the byte count fits, so the tail of a
				// paste is lost.
				while (copy.toString().getBytes("UTF-8").length > this.maxLen) {
					copy.delete(copy.length() - 1, copy.length());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 字符合规检查
			StringBuilder newString = new StringBuilder();
			char[] ch = copy.toString().toCharArray();
			for (int i = 0; i < ch.length; i++) {
				char c = ch[i];
				if (digits != null) {
					if (digits.matcher(String.valueOf(c)).matches()) {
						newString.append(c);
					}
				} else {
					if (this.isAccpetChinese == false
							&& (AppUtil.isChinese(c) || AppUtil.isCurrency(c))) {
						continue;// 不接收汉字，过滤掉汉字
					}
					if (this.isAccpetSpecCode == false
							&& AppUtil.isSpecCode(c)) {
						continue;// 不接收特殊字符，过滤掉特殊字符
					}
					if (this.isAccpetSemicolon == false
							&& (';' == c || '；' == c)) {
						continue;
					}
					newString.append(c);
				}
			}

			// 恢复到EditText
			this.editText.setText(newString.toString());
			// 将光标定位到一开始粘贴下来的位置
			if (selEndIndex > newString.toString().length()) {
				// Filtering may have shortened the text below the old cursor position, so the
				// cursor is clamped before setSelection.
				selEndIndex = newString.toString().length();
			}
			this.editText.setSelection(selEndIndex);
		} else {

			// A one-character change where one text contains the other is a plain insert or
			// delete, left to afterTextChanged. Only a replacement, where neither contains the
			// other, is re-filtered here.
			String str = s.toString();
			// 仅当新旧文本互不包含时才处理
			if (this.tmp.contains(str) || str.contains(this.tmp))
				return;
			int selEndIndex = Selection.getSelectionEnd(s);
			if (selEndIndex < 0)
				return;
			if (this.tmp.contains(str.substring(0, selEndIndex)))
				return;

			// 长度裁剪
			StringBuilder copy = new StringBuilder(str);
			try {
				while (copy.toString().getBytes("UTF-8").length > this.maxLen) {
					copy.delete(copy.length() - 1, copy.length());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 字符合规检查
			StringBuilder newString = new StringBuilder();
			char[] ch = copy.toString().toCharArray();
			for (int i = 0; i < ch.length; i++) {
				char c = ch[i];
				if (digits != null) {
					if (digits.matcher(String.valueOf(c)).matches()) {
						newString.append(c);
					}
				} else {
					if (this.isAccpetChinese == false
							&& (AppUtil.isChinese(c) || AppUtil.isCurrency(c))) {
						continue;// 不接收汉字，过滤掉汉字
					}
					if (this.isAccpetSpecCode == false
							&& AppUtil.isSpecCode(c)) {
						continue;// 不接收特殊字符，过滤掉特殊字符
					}
					if (this.isAccpetSemicolon == false
							&& (';' == c || '；' == c)) {
						continue;
					}
					newString.append(c);
				}
			}

			// 恢复到EditText
			this.editText.setText(newString.toString());
			// 将光标定位到一开始粘贴下来的位置
			if (selEndIndex > newString.toString().length()) {
				selEndIndex = newString.toString().length();
			}
			this.editText.setSelection(selEndIndex);
		}
	}
}
