/*
 * Drives the feedback tool's screens end to end: the overlay panel attached to each activity,
 * screenshots, the annotation editor, the notes list, the text editor, and sending a report by
 * upload or by e-mail. Tests share the report singleton, which setUp clears, and external storage
 * set as mounted. Helpers write PNG files, open the editor on a one-note report and synthesize
 * touch gestures. The later tests pin down rules: which notes reach report.json, refusal of an
 * empty summary, date formatting and undo/redo history.
 */
package com.melsarex.blitfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.fenlenex.TestHttp;
import com.melsarex.blitfeedback.androidutils.DateHelper;
import com.melsarex.blitfeedback.data.BlitFeedbackModelData;
import com.melsarex.blitfeedback.data.Note;
import com.melsarex.blitfeedback.data.Report;
import com.melsarex.views.EditView;

import feedbackserver.FeedbackServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackToolTest {
	/**
	 * Prefix of the intent extra keys the feedback screens read, such as imageFile, noteIndex,
	 * nextButton and sendByEmail.
	 */
	private static final String EXTRA = "com.melsarex.blitfeedback.";

	/** A screen of the app: blue content, the feedback tool attached as the app's activities do it. */
	public static class ScreenActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			View content = new View(this);
			content.setBackgroundColor(Color.BLUE);
			setContentView(content);
			// Attaching gives each screen the overlay panel that the tests find by
			// R.id.fly_layout.
			FeedbackManager.getInstance().attachActivity(this);
		}
	}

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Screenshots and picked files live under the external files directory, so storage is
		// reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The report model is a singleton shared by all tests; clearing it keeps one test's notes
		// out of the next.
		BlitFeedbackModelData.getInstance().setReport(null);
	}

	// Jobs

	@Test
	public void overlayOpensOnTapKeepsItsPlacePerScreenAndStartsAReport() {
		ScreenActivity screen = Robolectric.setupActivity(ScreenActivity.class);
		View panel = screen.findViewById(R.id.fly_layout);
		int width = panel.getRootView().getWidth();
		// Closed, the panel sits almost off screen, with only its first 25dp showing at the right
		// edge.
		assertEquals(width - dp(25), ((FrameLayout.LayoutParams) panel.getLayoutParams()).leftMargin);

		View handle = panel.findViewById(R.id.fly_button);
		// A press and release without movement is a tap; it opens the panel. Idling a second lets
		// the move finish, leaving the left margin at width - 259dp.
		touch(handle, 10, 300, 10, 300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(width - dp(259), ((FrameLayout.LayoutParams) panel.getLayoutParams()).leftMargin);

		// A vertical drag from y 300 to 420 moves the handle within the panel, leaving its top
		// margin above 50dp.
		touch(handle, 10, 300, 10, 420);
		int y = ((RelativeLayout.LayoutParams) handle.getLayoutParams()).topMargin;
		assertTrue(y > dp(50));
		// Sliding the panel afterwards keeps the handle's place.
		touch(handle, 10, 300, 200, 300);
		// A second instance of the screen starts with the handle where the first one left it.
		ScreenActivity again = Robolectric.setupActivity(ScreenActivity.class);
		assertEquals(y, ((RelativeLayout.LayoutParams) again.findViewById(R.id.fly_button).getLayoutParams()).topMargin);

		// The new-report button opens the send screen directly.
		again.findViewById(R.id.new_report_button).performClick();
		assertEquals(SendFeedbackActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void screenshotIsSavedAsPngAndOpensAsSnapshotNoteInTheEditor() {
		ScreenActivity screen = Robolectric.setupActivity(ScreenActivity.class);
		screen.findViewById(R.id.new_screenshot_button).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		String path = intent.getStringExtra(EXTRA + "imageFile");
		// Screenshots go into a screenshots folder of the app's external files.
		assertEquals(new File(screen.getExternalFilesDir(null), "screenshots").getPath(), new File(path).getParent());
		Bitmap shot = BitmapFactory.decodeFile(path);
		// The content is blue, also where the overlay's handle lies over it.
		assertEquals(Color.BLUE, shot.getPixel(shot.getWidth() / 2, shot.getHeight() - 5));
		// Pixels are taken 5px above the bottom middle and 3px from the right edge at 100dp, so a
		// capture that included the handle would fail these checks.
		assertEquals(Color.BLUE, shot.getPixel(shot.getWidth() - 3, dp(100)));

		// Opening the send screen with the imageFile extra turns the image into the report's first
		// note and starts the editor on it right away.
		SendFeedbackActivity send = Robolectric.buildActivity(SendFeedbackActivity.class, intent).setup().get();
		Note note = notes().get(0);
		assertEquals(Note.NoteType.SNAPSHOT, note.getType());
		assertEquals(path, note.getFilename());
		Intent edit = shadowOf(send).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
		// noteIndex 0 points the editor at that snapshot note; -1 is only the fallback for a
		// missing extra.
		assertEquals(0, edit.getIntExtra(EXTRA + "noteIndex", -1));
	}

	@Test
	public void annotationIsSavedInTheNoteAndAsFlattenedPng() throws Exception {
		// A white 200x300 image; drawAcross at 0.5 draws a horizontal stroke through y 150.
		File image = png("shot.png", 200, 300);
		EditActivity edit = editor(image);
		EditView view = (EditView) edit.findViewById(R.id.edit_view);
		drawAcross(view, 0.5f);
		// The next menu item saves the annotation into the note, writes the flattened copy and
		// finishes the editor.
		edit.onOptionsItemSelected(new RoboMenuItem(R.id.menu_next));

		Note note = notes().get(0);
		assertNotNull(note.getEditedImage());
		// The flattened copy sits next to the original, named after it with _edited and the note's
		// edit number.
		Bitmap saved = BitmapFactory.decodeFile(image.getParent() + "/shot_edited" + note.getEditedNum() + ".png");
		// (100, 150) lies on the stroke, which is red; (100, 20) is far from it and stays white.
		assertEquals(Color.RED, saved.getPixel(100, 150));
		assertEquals(Color.WHITE, saved.getPixel(100, 20));
		assertTrue(edit.isFinishing());
	}

	@Test
	public void notesAddPickedImagesAndFilesTakeTextNotesAndAreRemoved() throws Exception {
		// Opened without an imageFile extra, the report starts with a single UNDEFINED note. Its
		// row's snapshot button opens the image picker.
		SendFeedbackActivity send = Robolectric.setupActivity(SendFeedbackActivity.class);
		ListView list = (ListView) send.findViewById(R.id.notes_list);
		NotesAdapter adapter = (NotesAdapter) list.getAdapter();
		adapter.getView(0, null, list).findViewById(R.id.snapshot_button).performClick();
		Intent pick = shadowOf(send).peekNextStartedActivityForResult().intent;
		assertEquals("image/*", pick.getType());

		File image = png("picked.png", 20, 20);
		// A decodable PNG becomes a SNAPSHOT note.
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		File log = new File(mContext.getExternalFilesDir(null), "log.txt");
		try (FileOutputStream out = new FileOutputStream(log)) {
			out.write("no image".getBytes(StandardCharsets.UTF_8));
		}
		// A file that is not an image, here a text file, becomes an ATTACH note instead.
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(log)));
		List<Note> notes = notes();
		assertEquals(Note.NoteType.SNAPSHOT, notes.get(0).getType());
		assertEquals(image.getPath(), notes.get(0).getFilename());
		assertEquals(Note.NoteType.ATTACH, notes.get(1).getType());
		// The UNDEFINED note stays last after both picks, so the list reads SNAPSHOT, ATTACH,
		// UNDEFINED.
		assertEquals(Note.NoteType.UNDEFINED, notes.get(2).getType());

		// The first row's add-note button opens the text editor for that note, and going back
		// stores the typed text in it.
		adapter.getView(0, null, list).findViewById(R.id.add_note_button).performClick();
		TextEditorActivity text = Robolectric.buildActivity(TextEditorActivity.class, shadowOf(send).getNextStartedActivity()).setup().get();
		((EditText) text.findViewById(R.id.editor_edit_text)).setText("Crest is blurred");
		text.onBackPressed();
		assertEquals("Crest is blurred", notes.get(0).getText());
		View row = adapter.getView(0, null, list);
		// A note with text shows its comment area in its row.
		assertEquals(View.VISIBLE, row.findViewById(R.id.comment_layout).getVisibility());
		// Deleting the comment only empties the text; the note stays in the report.
		row.findViewById(R.id.delete_note_button).performClick();
		assertEquals("", notes.get(0).getText());

		adapter.getView(1, null, list).findViewById(R.id.menu_button).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// Choosing remove in the second row's popup menu drops the ATTACH note, leaving the
		// snapshot first and two notes in all.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_remove));
		assertEquals(2, notes.size());
		assertEquals(Note.NoteType.SNAPSHOT, notes.get(0).getType());
	}

	@Test
	public void reportIsZippedAndPostedWithTheTokenToTheFeedbackServer() throws Exception {
		// A local feedback server that stores received zips under the cache folder. The app's
		// static server URL is pointed at its port and restored in finally so later tests are
		// unaffected.
		FeedbackServer server = new FeedbackServer(0, new File(mContext.getCacheDir(), "received"));
		String setting = SettingsManager.FEEDBACK_SERVER_URL;
		SettingsManager.FEEDBACK_SERVER_URL = "http://127.0.0.1:" + server.getPort() + "/";
		try {
			File image = png("shot.png", 20, 20);
			Intent intent = new Intent(mContext, SendFeedbackActivity.class).putExtra(EXTRA + "imageFile", image.getPath());
			SendFeedbackActivity send = Robolectric.buildActivity(SendFeedbackActivity.class, intent).setup().get();
			((EditText) send.findViewById(R.id.title_edit_text)).setText("Score is wrong");
			send.onOptionsItemSelected(new RoboMenuItem(R.id.menu_send));
			// The upload runs off the main thread; its notification reading Upload Complete marks
			// the end.
			assertTrue(TestHttp.await(() -> "Upload Complete".equals(notificationText())));

			// Exactly one upload arrived, carrying the token local.
			assertEquals(Collections.singletonList("local"), server.getTokens());
			try (ZipFile zip = new ZipFile(server.getReports().get(0))) {
				List<String> names = new ArrayList<String>();
				zip.stream().forEach(entry -> names.add(entry.getName()));
				// Entries come in this order: system info, app info, the report, then the note's
				// image under its bare file name.
				assertEquals(List.of("system_info.json", "app_info.json", "report.json", "shot.png"), names);
				JSONObject report = new JSONObject(new String(zip.getInputStream(zip.getEntry("report.json")).readAllBytes(), StandardCharsets.UTF_8));
				assertEquals("Score is wrong", report.getString("reportSummary"));
				// The report refers to the image by file name only, matching the zip entry.
				assertEquals("shot.png", report.getJSONArray("reportItems").getJSONObject(0).getString("screenshotFileName"));
				JSONObject app = new JSONObject(new String(zip.getInputStream(zip.getEntry("app_info.json")).readAllBytes(), StandardCharsets.UTF_8));
				assertEquals("com.raltavo.secondscreen", app.getString("package_name"));
			}
		} finally {
			SettingsManager.FEEDBACK_SERVER_URL = setting;
			server.stop();
		}
	}

	// Rules

	@Test
	public void reportJsonNamesEditedImagesAndLeavesOutNotesWithoutFiles() throws Exception {
		// The first note is an edited snapshot with text, time and size set, and the second an
		// attachment with only a file path. The TEXT note and the typeless note added below carry
		// no file.
		Note shot = new Note(Note.NoteType.SNAPSHOT);
		shot.setFilename("/sdcard/shots/shot.png");
		shot.setText("Blurred");
		shot.setLastModified(5000);
		shot.setFilesize(10);
		shot.setEditedImage(new EditView.EditedImage());
		Note file = new Note(Note.NoteType.ATTACH);
		file.setFilename("/sdcard/log.txt");
		Report report = new Report();
		report.setReportSummary("Crash");
		report.getReportItems().addAll(List.of(shot, file, new Note(Note.NoteType.TEXT), new Note()));

		JSONObject json = report.toJson();
		assertEquals("Crash", json.getString("reportSummary"));
		JSONArray items = json.getJSONArray("reportItems");
		// The two notes without a file name are left out, so only two items remain.
		assertEquals(2, items.length());
		JSONObject first = items.getJSONObject(0);
		// itemType is 0 for the snapshot here and 2 for the attachment below.
		assertEquals(0, first.getInt("itemType"));
		// An edited snapshot is named by its flattened copy, shot_edited<n>.png, not shot.png, and
		// the directory part of the path is dropped.
		assertEquals("shot_edited" + shot.getEditedNum() + ".png", first.getString("screenshotFileName"));
		assertEquals("Blurred", first.getString("screenshotTextNote"));
		assertEquals(5000, first.getLong("screenshotCreatedDate"));
		assertEquals(10, first.getLong("screenshotFileSize"));
		JSONObject second = items.getJSONObject(1);
		assertEquals(2, second.getInt("itemType"));
		assertEquals("log.txt", second.getString("attachmentFileName"));
		// Fields the attachment never set are left out rather than written as empty or zero
		// values.
		assertFalse(second.has("attachmentTextNote") || second.has("attachmentCreatedDate") || second.has("attachmentFileSize"));
	}

	@Test
	public void emptySummaryIsRefusedWithAnAlertAndNothingIsSent() {
		SendFeedbackActivity send = Robolectric.setupActivity(SendFeedbackActivity.class);
		send.onOptionsItemSelected(new RoboMenuItem(R.id.menu_send));
		// The empty summary is rejected with the fill-title alert before anything is sent.
		assertEquals(send.getString(R.string.blit_feedback_fill_title_field),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Nothing was started: there is no upload notification and no report.json was written.
		assertNull(notificationText());
		assertFalse(new File(send.getExternalFilesDir(null), "report.json").exists());
	}

	@Test
	public void reportByEmailGoesToAChooserWithTheHtmlAndTheImagesAndNoAddress() throws Exception {
		File image = png("shot.png", 20, 20);
		Intent intent = new Intent(mContext, SendFeedbackActivity.class).putExtra(EXTRA + "imageFile", image.getPath())
				.putExtra(EXTRA + "sendByEmail", true);
		SendFeedbackActivity send = Robolectric.buildActivity(SendFeedbackActivity.class, intent).setup().get();
		// Drains the editor start that the imageFile extra triggers, so the next started activity
		// is the mail chooser.
		shadowOf(send).getNextStartedActivity();
		Note file = new Note(Note.NoteType.ATTACH);
		file.setFilename("/sdcard/log.txt");
		// The attachment goes in front of the screenshot note.
		notes().add(0, file);
		((EditText) send.findViewById(R.id.title_edit_text)).setText("Score is wrong");
		send.onOptionsItemSelected(new RoboMenuItem(R.id.menu_send));

		// The started activity is a chooser whose EXTRA_INTENT holds the actual send intent.
		Intent mail = shadowOf(send).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		// No recipient or copy address is preset.
		assertFalse(mail.hasExtra(Intent.EXTRA_EMAIL) || mail.hasExtra(Intent.EXTRA_CC));
		String text = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(text.startsWith("Score is wrong"));
		// The file, the screenshot, then the system information.
		assertTrue(text.contains("3. System Information"));
		ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// Only one file goes out as a stream, and it holds data, although the report also lists
		// the attachment.
		assertEquals(1, files.size());
		assertTrue(new File(files.get(0).getPath()).length() > 0);
		assertTrue(send.isFinishing());
	}

	@Test
	public void reportTimesAreShownAtTheDevicesOffset() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00"));
		try {
			// Epoch 0 at offset +01:00 is one o'clock on 1 January 1970, printed with a UTC+01:00
			// suffix.
			assertEquals("1970-01-01 01:00:00 UTC+01:00", DateHelper.formatDate(0, "+01:00"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void undoAndRedoMoveTheLastStrokeAndANewStrokeDropsTheRedoHistory() throws Exception {
		EditActivity edit = editor(png("shot.png", 200, 300));
		EditView view = (EditView) edit.findViewById(R.id.edit_view);
		View undo = edit.findViewById(R.id.undo_toolbar_button);
		View redo = edit.findViewById(R.id.redo_toolbar_button);
		// Undo with no strokes does nothing, and the view stays unmodified.
		undo.performClick();
		assertFalse(view.hasModifications());
		drawAcross(view, 0.3f);
		drawAcross(view, 0.6f);
		// After two strokes, undo leaves one.
		undo.performClick();
		assertEquals(1, view.getStrokes().size());
		redo.performClick();
		redo.performClick();
		// Two redos bring back only the single undone stroke, so the count is 2, not 3.
		assertEquals(2, view.getStrokes().size());
		undo.performClick();
		// A stroke drawn after an undo drops the redo history.
		drawAcross(view, 0.9f);
		redo.performClick();
		// Redo therefore has nothing to restore, and the count stays at 2.
		assertEquals(2, view.getStrokes().size());
	}

	// Helpers

	private int dp(int value) {
		// Converts dp to pixels with the display density and truncates, e.g. 25dp at density 1.5
		// is 37px.
		return (int) (value * mContext.getResources().getDisplayMetrics().density);
	}

	private static List<Note> notes() {
		return BlitFeedbackModelData.getInstance().getReport().getReportItems();
	}

	private String notificationText() {
		NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// The upload notification is looked up by its tag and id; null means none was posted.
		Notification notification = shadowOf(manager).getNotification("remote_feedback", 123456789);
		return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/** A white PNG in the app's external files. */
	private File png(String name, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		File file = new File(mContext.getExternalFilesDir(null), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The editor on a report whose only note is a snapshot of the image. */
	private EditActivity editor(File image) {
		Note note = new Note(Note.NoteType.SNAPSHOT);
		note.setFilename(image.getPath());
		Report report = new Report();
		report.getReportItems().add(note);
		BlitFeedbackModelData.getInstance().setReport(report);
		Intent intent = new Intent(mContext, EditActivity.class).putExtra(EXTRA + "noteIndex", 0).putExtra(EXTRA + "nextButton", true);
		EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
		// The image shows on the screen before a finger touches it.
		View view = edit.findViewById(R.id.edit_view);
		// The draw pass goes into a throwaway bitmap of the view's size, since no real frame is
		// rendered in the test.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		return edit;
	}

	/** A finger drawn across the whole view at the given fraction of its height. */
	private static void drawAcross(View view, float height) {
		float y = view.getHeight() * height;
		long down = SystemClock.uptimeMillis();
		// Down at the left edge, then ten moves at tenths of the width 30 ms apart, then up at the
		// right edge at 330 ms. For a 200px-wide view the moves fall at x 20, 40, ... 200.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + 30 * i, MotionEvent.ACTION_MOVE, view.getWidth() * i / 10f, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 330, MotionEvent.ACTION_UP, view.getWidth(), y, 0));
	}

	/** A finger pressed on the view at the first point and lifted at the second. */
	private static void touch(View view, float x1, float y1, float x2, float y2) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
		// The move is sent only when the points differ, so equal points make a plain tap.
		if (x1 != x2 || y1 != y2) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x2, y2, 0));
	}
}
