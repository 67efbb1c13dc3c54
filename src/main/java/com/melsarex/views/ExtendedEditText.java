package com.melsarex.views;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * An EditText that keeps its text watchers so that they can all be removed at once.
 */
public class ExtendedEditText extends EditText
{
	// Not initialised here: the EditText constructor may add a watcher before field initialisers run.
	private ArrayList<TextWatcher> mListeners;

	public ExtendedEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher)
	{
		if (mListeners == null)
		{
			mListeners = new ArrayList<TextWatcher>();
		}
		mListeners.add(watcher);
		super.addTextChangedListener(watcher);
	}

	@Override
	public void removeTextChangedListener(TextWatcher watcher)
	{
		if (mListeners != null)
		{
			mListeners.remove(watcher);
		}
		super.removeTextChangedListener(watcher);
	}

	public void clearTextChangedListeners()
	{
		if (mListeners != null)
		{
			for (TextWatcher watcher : mListeners)
			{
				super.removeTextChangedListener(watcher);
			}
			mListeners.clear();
		}
	}
}
