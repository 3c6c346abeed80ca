/*
 * Adds nothing to PickerView beyond passing both constructors on, so a layout can name this class
 * and get the same wheel.
 */
package com.ww.luzhoutong.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sex picker of SexPickViewDialog ("男"/"女"). It is the wheel of PickerView, including its
 * setData, setSelected, setOnSelectListener and onSelectListener.
 */
public class SexView extends PickerView {

	public SexView(Context context) {
		super(context);
	}

	public SexView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
