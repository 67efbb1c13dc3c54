/*
 * Opens the screenshot of one note from the shared report in a drawing editor, where the user
 * annotates it with pencil, square, circle or arrow strokes in a chosen color and size, then saves
 * the result from the menu. onCreate looks up the note by the index passed in the launching
 * intent. It hands the note's image and any earlier edit to the EditView, sets the defaults and
 * wires one listener per toolbar button. The listeners share mEditView, mModeSelected and three
 * pop-up toolbars, and each hides the toolbars it does not open, so at most one toolbar is visible
 * at a time. save() stores the edit on the note and writes it as a PNG beside the original file.
 */
package com.melsarex.blitfeedback;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.melsarex.blitfeedback.androidutils.AndroidGraphicTools;
import com.melsarex.blitfeedback.data.BlitFeedbackModelData;
import com.melsarex.blitfeedback.data.Note;
import com.melsarex.views.EditView;

import java.io.File;
import java.io.IOException;

public class EditActivity extends Activity {
	/**
	 * Last drawing tool picked, kept apart from the view's current mode so that leaving MOVE
	 * through the tools button returns to this tool.
	 */
	private EditView.EditMode mModeSelected;
	private EditView mEditView;
	/**
	 * Note being edited, taken from the report item list by the intent index; save() writes its
	 * edited image back here.
	 */
	private Note mNote;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Fixes the screen to the orientation it had at launch, so turning the device afterwards
		// does not rotate this screen.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(R.layout.remote_feedback_activity_edit);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		
		// All three pop-up toolbars start hidden; the color, size and tools buttons toggle them
		// later.
		findViewById(R.id.color_toolbar).setVisibility(View.GONE);
		findViewById(R.id.size_toolbar).setVisibility(View.GONE);
		findViewById(R.id.tools_toolbar).setVisibility(View.GONE);
		
		mEditView = (EditView)findViewById(R.id.edit_view);

		// A missing extra yields -1, which ends the activity before mNote is read; any other value
		// must be a valid position in the report's item list, or get() throws.
		int noteIndex = getIntent().getIntExtra("com.melsarex.blitfeedback.noteIndex", -1);
		if(noteIndex == -1) {
			finish();
			return;
		}
		
		mNote = BlitFeedbackModelData.getInstance().getReport().getReportItems().get(noteIndex);
		String screenshotFilename = mNote.getFilename();
		Log.e("TEST2",screenshotFilename);
		mEditView.setActivity(this);		
		try {
			// Loads the screenshot first, then lays this note's earlier edit over it if there is
			// one, so reopening a note continues from its saved changes.
			mEditView.setImageFilename(screenshotFilename);
			if(mNote.getEditedImage() != null){
				mEditView.setEditedImage(mNote.getEditedImage());
			}
		} catch (OutOfMemoryError e) {
			// On an OutOfMemoryError while loading, the user gets a message and the activity is
			// finished.
			Toast.makeText(this, "Not enought memory available to open image editor", Toast.LENGTH_LONG).show();
			finish();			
		}
		
		// Starts in drawing mode with a red pencil of stroke 5; the tools toggle is checked next
		// to match.
		mModeSelected = EditView.EditMode.PENCIL;
		
		mEditView.setCurrentColor(Color.RED);
		mEditView.setStrokeSize(5);
		mEditView.setEditMode(mModeSelected);
		
		((ToggleButton)findViewById(R.id.tools_toolbar_button)).setChecked(true);
		
		findViewById(R.id.move_toolbar_button).setOnClickListener(new MoveButtonClickListener());
		findViewById(R.id.tools_toolbar_button).setOnClickListener(new ToolButtonClickListener());
		findViewById(R.id.undo_toolbar_button).setOnClickListener(new UndoButtonClickListener());
		findViewById(R.id.redo_toolbar_button).setOnClickListener(new RedoButtonClickListener());
				
		findViewById(R.id.color_toolbar_button).setOnClickListener(new ColorMenuButtonClickListener());
		findViewById(R.id.size_toolbar_button).setOnClickListener(new SizeMenuButtonClickListener());
		
		Resources res = getResources();
		// Sizes run from 5 to 17 in steps of 2, and SizeClickListener relies on 17 being the
		// largest when it positions the preview dot.
		findViewById(R.id.size_toolbar_button_5).setOnClickListener(new SizeClickListener(5, res.getDrawable(R.drawable.remote_feedback_drawing_tool_size_5)));
		findViewById(R.id.size_toolbar_button_7).setOnClickListener(new SizeClickListener(7, res.getDrawable(R.drawable.remote_feedback_drawing_tool_size_7)));
		findViewById(R.id.size_toolbar_button_9).setOnClickListener(new SizeClickListener(9, res.getDrawable(R.drawable.remote_feedback_drawing_tool_size_9)));
		findViewById(R.id.size_toolbar_button_11).setOnClickListener(new SizeClickListener(11, res.getDrawable(R.drawable.remote_feedback_drawing_tool_size_11)));
		findViewById(R.id.size_toolbar_button_13).setOnClickListener(new SizeClickListener(13, res.getDrawable(R.drawable.remote_feedback_drawing_tool_size_13)));
		findViewById(R.id.size_toolbar_button_15).setOnClickListener(new SizeClickListener(15, res.getDrawable(R.drawable.remote_feedback_drawing_tool_size_15)));
		findViewById(R.id.size_toolbar_button_17).setOnClickListener(new SizeClickListener(17, res.getDrawable(R.drawable.remote_feedback_drawing_tool_size_17)));
		
		// Black comes from Color; the other six come from color resources.
		findViewById(R.id.color_toolbar_button_black).setOnClickListener(new ColorClickListener(Color.BLACK));
		findViewById(R.id.color_toolbar_button_blue).setOnClickListener(new ColorClickListener(res.getColor(R.color.remote_feedback_toolbar_ao)));
		findViewById(R.id.color_toolbar_button_purple).setOnClickListener(new ColorClickListener(res.getColor(R.color.remote_feedback_toolbar_murasaki)));
		findViewById(R.id.color_toolbar_button_red).setOnClickListener(new ColorClickListener(res.getColor(R.color.remote_feedback_toolbar_aka)));
		findViewById(R.id.color_toolbar_button_yellow).setOnClickListener(new ColorClickListener(res.getColor(R.color.remote_feedback_toolbar_kiiro)));
		findViewById(R.id.color_toolbar_button_green).setOnClickListener(new ColorClickListener(res.getColor(R.color.remote_feedback_toolbar_midori)));
		findViewById(R.id.color_toolbar_button_grey).setOnClickListener(new ColorClickListener(res.getColor(R.color.remote_feedback_toolbar_haiiro)));
		
		
		// Each tool button switches the view to its mode and puts that tool's icon on the tools
		// button.
		findViewById(R.id.pincel_toolbar_button).setOnClickListener(new ChangeToolToClickListener(EditView.EditMode.PENCIL, R.drawable.remote_feedback_drawing_tool_pincel));
		findViewById(R.id.square_toolbar_button).setOnClickListener(new ChangeToolToClickListener(EditView.EditMode.SQUARE, R.drawable.remote_feedback_drawing_tool_square));
		findViewById(R.id.circle_toolbar_button).setOnClickListener(new ChangeToolToClickListener(EditView.EditMode.CIRCLE, R.drawable.remote_feedback_drawing_tool_circle));
		findViewById(R.id.arrow_toolbar_button).setOnClickListener(new ChangeToolToClickListener(EditView.EditMode.ARROW, R.drawable.remote_feedback_drawing_tool_arrow));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The boolean extra picks which of two menu resources is inflated; when it is absent it
		// defaults to false and the done menu is used.
		if(getIntent().getBooleanExtra("com.melsarex.blitfeedback.nextButton", false)) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.remote_feedback_editor, menu);
		} else {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.remote_feedback_editor_done, menu);
		}
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the item with id menu_next saves and closes; every item is still passed on to the
		// superclass.
		if (item.getItemId() == R.id.menu_next){
			save();
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override 
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	
	private class MoveButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// MOVE is set on the view but not stored in mModeSelected, so the chosen drawing tool
			// survives a switch to move mode.
			mEditView.setEditMode(EditView.EditMode.MOVE);
			((ToggleButton)findViewById(R.id.tools_toolbar_button)).setChecked(false);
			((ToggleButton)findViewById(R.id.move_toolbar_button)).setChecked(true);
			findViewById(R.id.color_toolbar).setVisibility(View.GONE);
			findViewById(R.id.size_toolbar).setVisibility(View.GONE);
			findViewById(R.id.tools_toolbar).setVisibility(View.GONE);
		}
	}
	
	private class ToolButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Restores the last drawing tool; clicking again while the tools toolbar is open just
			// hides it, since the mode is already set.
			mEditView.setEditMode(mModeSelected);
			((ToggleButton)findViewById(R.id.tools_toolbar_button)).setChecked(true);
			((ToggleButton)findViewById(R.id.move_toolbar_button)).setChecked(false);
			findViewById(R.id.color_toolbar).setVisibility(View.GONE);
			findViewById(R.id.size_toolbar).setVisibility(View.GONE);
			
			View toolbar = findViewById(R.id.tools_toolbar);
			if(toolbar.getVisibility() == View.VISIBLE) {
				toolbar.setVisibility(View.GONE);
			} else {
				toolbar.setVisibility(View.VISIBLE);
			}
		}
	}	
	
	private class ChangeToolToClickListener implements View.OnClickListener {
		private EditView.EditMode mMode;
		private int mDrawable;
		public ChangeToolToClickListener(EditView.EditMode mode, int drawable) {
			mMode = mode;
			mDrawable = drawable;
		}
		@Override
		public void onClick(View v) {
			mEditView.setEditMode(mMode);
			// Remembered so that the tools button can return to this tool after MOVE.
			mModeSelected = mMode;
			ToggleButton tb = (ToggleButton)findViewById(R.id.tools_toolbar_button);
			tb.setChecked(true);
			// The tools toggle shows the icon of the current tool, giving the user a visible
			// record of the selection.
			tb.setBackgroundResource(mDrawable);
			((ToggleButton)findViewById(R.id.move_toolbar_button)).setChecked(false);
			findViewById(R.id.color_toolbar).setVisibility(View.GONE);
			findViewById(R.id.size_toolbar).setVisibility(View.GONE);
			findViewById(R.id.tools_toolbar).setVisibility(View.GONE);
		}
	}
	
	
	private class TextButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			mEditView.setEditMode(EditView.EditMode.TEXT);
			findViewById(R.id.color_toolbar).setVisibility(View.GONE);
			findViewById(R.id.size_toolbar).setVisibility(View.GONE);
			findViewById(R.id.tools_toolbar).setVisibility(View.GONE);
		}
	}
	
	private class UndoButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Undo, like redo below, also closes whichever toolbar is open.
			mEditView.undo();
			findViewById(R.id.color_toolbar).setVisibility(View.GONE);
			findViewById(R.id.size_toolbar).setVisibility(View.GONE);
			findViewById(R.id.tools_toolbar).setVisibility(View.GONE);
		}
	}
	private class RedoButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			mEditView.redo();
			findViewById(R.id.color_toolbar).setVisibility(View.GONE);
			findViewById(R.id.size_toolbar).setVisibility(View.GONE);
			findViewById(R.id.tools_toolbar).setVisibility(View.GONE);
		}
	}
	
	private class CropButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			
		}
	}
	
	private class ColorMenuButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			findViewById(R.id.tools_toolbar).setVisibility(View.GONE);
			findViewById(R.id.size_toolbar).setVisibility(View.GONE);
			View toolbar = findViewById(R.id.color_toolbar);
			// Same toggle pattern as the tools button: the other two toolbars are hidden first,
			// then this one flips between visible and gone.
			if(toolbar.getVisibility() == View.VISIBLE) {
				toolbar.setVisibility(View.GONE);
			} else {
				toolbar.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	private class SizeMenuButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			findViewById(R.id.tools_toolbar).setVisibility(View.GONE);
			findViewById(R.id.color_toolbar).setVisibility(View.GONE);
			View toolbar = findViewById(R.id.size_toolbar);
			if(toolbar.getVisibility() == View.VISIBLE) {
				toolbar.setVisibility(View.GONE);
			} else {
				toolbar.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private class SizeClickListener implements View.OnClickListener {
		private int mSize;
		private Drawable mDrawable;
		
		public SizeClickListener(int size, Drawable drawable) {
			mSize = size;
			mDrawable = drawable;
		}
		
		@Override
		public void onClick(View v) {
			mEditView.setStrokeSize(mSize);
			findViewById(R.id.color_toolbar).setVisibility(View.GONE);
			findViewById(R.id.size_toolbar).setVisibility(View.GONE);
			findViewById(R.id.tools_toolbar).setVisibility(View.GONE);
			
			// Sizes the preview dot on the size button to the stroke in dp and raises it by half
			// the gap to the 17 dp maximum, so dots of every size sit centred. For example, size 5
			// gives a bottomMargin of (17-5)/2 = 6 dp and a 5 by 5 dp dot, while size 17 gives a
			// margin of 0. All sizes are odd, so the integer division is exact.
			View view = findViewById(R.id.size_toolbar_button_image);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
			lp.bottomMargin = (int) AndroidGraphicTools.dpToPixel((17-mSize)/2, EditActivity.this);
			lp.height = (int) AndroidGraphicTools.dpToPixel(mSize, EditActivity.this);
			lp.width = (int) AndroidGraphicTools.dpToPixel(mSize, EditActivity.this);
			view.setLayoutParams(lp);
			
			((TextView)findViewById(R.id.size_toolbar_button_text)).setText(""+mSize);
		}
	}
	
	private class ColorClickListener implements View.OnClickListener {
		private int mColor;
		
		public ColorClickListener(int color){
			mColor = color;
		}
		@Override
		public void onClick(View v) {
			mEditView.setCurrentColor(mColor);
			findViewById(R.id.color_toolbar).setVisibility(View.GONE);
			findViewById(R.id.size_toolbar).setVisibility(View.GONE);
			findViewById(R.id.tools_toolbar).setVisibility(View.GONE);
			// Fills the color button with the picked color so it shows the current choice.
			findViewById(R.id.color_toolbar_button).setBackgroundDrawable(new ColorDrawable(mColor));
		}
	}
	
	private void save() {
		// Nothing is stored or written when the view reports no modifications, so an untouched
		// note keeps its earlier edit and file.
		if(mEditView.hasModifications()) {
			EditView.EditedImage editedImage = mEditView.getEditedImage();
			// Kept so that an I/O failure can put the note's previous edit back.
			EditView.EditedImage previousImage = mNote.getEditedImage();
			mNote.setEditedImage(editedImage);
			
			String originalFilename = mNote.getFilename();
			// Builds the output path by replacing the original extension with "_edited", the
			// note's edited number and ".png": "/x/shot.jpg" with number 2 gives
			// "/x/shot_edited2.png". The name must contain a dot; without one, lastIndexOf returns
			// -1 and substring throws.
			String filename = originalFilename.substring(0,originalFilename.lastIndexOf('.'))+"_edited"+mNote.getEditedNum()+".png";
			
			File file = new File(filename);
			try {
				// Creating the file before rendering means a path that cannot be created fails
				// with IOException before any bitmap is drawn.
				file.createNewFile();
				Bitmap bitmap = editedImage.draw(this);
				AndroidGraphicTools.writeBitmapPNGToFile(this, bitmap, file);
				// The shared model is marked as changed only after the PNG has been written.
				BlitFeedbackModelData.getInstance().setModified(true);
				
			}catch (OutOfMemoryError e){
				Toast.makeText(this, "Not enought memory available to save the edited image", Toast.LENGTH_LONG).show();
			}catch (IOException e) {
				Log.e("EditActivity", "Error creating file...");
				mNote.setEditedImage(previousImage);
				Toast.makeText(this, "Could not save the edited image", Toast.LENGTH_LONG).show();
			}
		}
	}
}
