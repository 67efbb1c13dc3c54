/*
 * Builds a feedback report from a title and a list of notes (screenshots and file attachments)
 * held in the shared BlitFeedbackModelData singleton, then sends it as an HTML email or as a
 * zipped multipart upload. onCreate stores app and system details in the singleton and may open a
 * file picker or the image editor, and onActivityResult turns picked files into notes. The send
 * menu item either copies screenshots to the cache and builds a body with fillHtml, or calls send,
 * which writes JSON files and hands them with the note files to the ZipUploader task. The report
 * is cleared on back, after sending, and in onDestroy unless an orientation change is recreating
 * the activity.
 */
package com.melsarex.blitfeedback;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melsarex.blitfeedback.androidutils.AndroidCommTools;
import com.melsarex.blitfeedback.androidutils.AndroidSystemTools;
import com.melsarex.blitfeedback.androidutils.DateHelper;
import com.melsarex.blitfeedback.androidutils.ExternalStorage;
import com.melsarex.blitfeedback.data.AppInfo;
import com.melsarex.blitfeedback.data.BlitFeedbackModelData;
import com.melsarex.blitfeedback.data.Note;
import com.melsarex.blitfeedback.data.Report;
import com.melsarex.blitfeedback.data.RunningApp;
import com.melsarex.blitfeedback.data.RunningService;
import com.melsarex.blitfeedback.data.Storage;
import com.melsarex.blitfeedback.data.SystemInfo;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;

import org.json.JSONObject;

/**
 * The list adapter is rebuilt in onResume and dropped in onPause, so mNotesAdapter can be null
 * between those calls. onActivityResult runs before onResume, so it recreates the adapter when it
 * finds it missing.
 */
public class SendFeedbackActivity extends Activity {

	/**
	 * This is a request code in the same switch as NotesAdapter.PICKFILE_RESULT_CODE, so the two
	 * values must differ. RESULT_OK shows a success toast and any other result shows a cancel
	 * toast.
	 */
	public static final int SEND_RESULT_CODE = 2;

	// Globals
	private Timer mSoundTimer;
	private static final SimpleDateFormat mTimeFormater = new SimpleDateFormat(
			"mm:ss", Locale.getDefault());
	private int mTimeCount;
	/**
	 * Read once from the launching intent. It chooses the email path or the upload path when send
	 * is pressed.
	 */
	private boolean mSendByEmail;
	private String mFileName;
	/**
	 * Set to null in onPause and rebuilt in onResume, so code running outside that window checks
	 * for null first.
	 */
	private NotesAdapter mNotesAdapter;
	/**
	 * True from the start of send until ZipUploader.onPostExecute, or until send catches an
	 * IOException. While it is true, the send item only shows a wait dialog.
	 */
	private boolean mSendingReport;
	/**
	 * Decides in onResume whether to pop up the keyboard for an empty title. onCreate clears it
	 * when it opens the picker or the editor, so the first resume skips the keyboard and sets the
	 * flag again.
	 */
	private boolean mShowKeyboard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_feedback_activity_remote_feedback);
		// Marks the report as modified, so onBackPressed asks before discarding it. send resets
		// this to false.
		BlitFeedbackModelData.getInstance().setModified(true);

		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);

		// App and system details are collected once for each creation and stored in the singleton,
		// where fillHtml and send read them.
		BlitFeedbackModelData.getInstance().setAppInfo(getAppInfo());
		BlitFeedbackModelData.getInstance().setSystemInfo(getSystemInfo());
		BlitFeedbackModelData.getInstance().setEdited(0);

		ListView lv = (ListView) findViewById(R.id.notes_list);
		mNotesAdapter = new NotesAdapter(SendFeedbackActivity.this);
		lv.setAdapter(mNotesAdapter);

		// Initialize UI

		ArrayList<Note> notesList = BlitFeedbackModelData.getInstance()
				.getReport().getReportItems();
		// With exactly one note already in the report, the stored summary is blanked before it is
		// copied into both title views below.
		if (notesList.size() == 1) {
			BlitFeedbackModelData.getInstance().getReport()
					.setReportSummary("");
		}

		TextView titleTextView = (TextView) findViewById(R.id.title_text_view);
		titleTextView.setText(BlitFeedbackModelData.getInstance().getReport()
				.getReportSummary());
		// The read-only title starts hidden and the edit field starts visible. The two title
		// listeners swap them after that.
		titleTextView.setVisibility(View.GONE);
		EditText titleEditText = (EditText) findViewById(R.id.title_edit_text);
		titleEditText.setText(BlitFeedbackModelData.getInstance().getReport()
				.getReportSummary());
		titleEditText.requestFocus();
		titleEditText.selectAll();
		findViewById(R.id.edit_title_button).setOnClickListener(new TitleEditClickListener());
		findViewById(R.id.title_ok_button).setOnClickListener(new TitleOkClickListener());

		String screenshotFilename = this.getIntent().getStringExtra(
				"com.melsarex.blitfeedback.imageFile");
		mSendByEmail = this.getIntent().getBooleanExtra(
				"com.melsarex.blitfeedback.sendByEmail", false);
		boolean startImageSelector = this.getIntent().getBooleanExtra(
				"com.melsarex.blitfeedback.startImageSelector", false);

		// The bit test uses the config mask saved by the previous instance's onDestroy. On a
		// recreation after rotation, the picker, screenshot and editor setup is skipped, so the
		// same intent extras do not add the screenshot a second time.
		if ((BlitFeedbackModelData.getInstance().getOldConfigInt() & ActivityInfo.CONFIG_ORIENTATION) != ActivityInfo.CONFIG_ORIENTATION) {
			if (startImageSelector) {
				// Opens the system content picker for images. The chosen item comes back in
				// onActivityResult under PICKFILE_RESULT_CODE.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, NotesAdapter.PICKFILE_RESULT_CODE);
				mShowKeyboard = false;
			} else {
				if (screenshotFilename != null
						&& (screenshotFilename.startsWith("http:")
						|| screenshotFilename.startsWith("https:"))) {
					Toast.makeText(
							SendFeedbackActivity.this,
							"Only local files are supported",
							Toast.LENGTH_LONG).show();
					finish();
				} else {
					// With no screenshot extra (null or empty), the user starts by typing a title,
					// so onResume is allowed to show the keyboard.
					if (screenshotFilename == null
							|| screenshotFilename.equals("")) {
						mShowKeyboard = true;
					} else {
						// File.lastModified and File.length return 0 when the file does not exist,
						// so a missing screenshot still becomes a note, with zero timestamp and
						// size.
						Note screenshotNote = new Note(Note.NoteType.SNAPSHOT);
						screenshotNote.setFilename(screenshotFilename);
						screenshotNote.setLastModified(new File(screenshotFilename).lastModified());
						screenshotNote.setFilesize(new File(screenshotFilename).length());
						mNotesAdapter.addNote(screenshotNote);

						// The editor opens at index getCount() - 2, the same index onResume
						// scrolls to. This index depends on how NotesAdapter counts its rows.
						Intent intent = new Intent(this, EditActivity.class);
						intent.putExtra("com.melsarex.blitfeedback.noteIndex",
								mNotesAdapter.getCount() - 2);
						intent.putExtra("com.melsarex.blitfeedback.nextButton", true);
						startActivity(intent);
						mShowKeyboard = false;
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		final ListView lv = (ListView) findViewById(R.id.notes_list);
		// A new adapter is built on every resume because onPause throws the old one away.
		// notifyDataSetChanged then refreshes the list.
		mNotesAdapter = new NotesAdapter(SendFeedbackActivity.this);
		lv.setAdapter(mNotesAdapter);
		mNotesAdapter.notifyDataSetChanged();

		final EditText titleEditText = (EditText) findViewById(R.id.title_edit_text);
		// The keyboard is requested only when the title is empty and the flag allows it. It is
		// posted 50 ms later instead of being shown immediately.
		if (titleEditText.getText().toString().equals("")) {
			if (mShowKeyboard) {
				titleEditText.postDelayed(new Runnable() {
					public void run() {
						InputMethodManager keyboard = (InputMethodManager) SendFeedbackActivity.this
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						keyboard.showSoftInput(titleEditText, 0);
					}
				}, 50);
			} else {
				mShowKeyboard = true;
			}
		}

		// Scrolls to the last note after 50 ms. The null check covers an onPause that cleared the
		// adapter before the runnable ran.
		lv.postDelayed(new Runnable() {
			public void run() {
				if (mNotesAdapter != null)
					lv.setSelection(mNotesAdapter.getCount() - 2);
			}
		}, 50);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The changing-configurations mask is saved so the next onCreate can tell a rotation from
		// a fresh start. For a rotation the orientation bit is set, the test below fails and the
		// report survives in the singleton. Any other teardown clears the summary and the notes.
		int oldConfigInt = getChangingConfigurations();
		BlitFeedbackModelData.getInstance().setOldConfigInt(oldConfigInt);
		if ((oldConfigInt & ActivityInfo.CONFIG_ORIENTATION) != ActivityInfo.CONFIG_ORIENTATION) {
			BlitFeedbackModelData.getInstance().getReport().setReportSummary(
					"");
			BlitFeedbackModelData.getInstance().getReport()
					.setReportItems(new ArrayList<Note>());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Detaches the adapter from the list and asks the runtime to collect garbage. onResume
		// builds a new adapter.
		mNotesAdapter = null;
		ListView lv = (ListView) findViewById(R.id.notes_list);
		lv.setAdapter(null);
		lv.invalidateViews();
		System.gc();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.remote_feedback_feedback, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only menu_send is handled here. Any other item goes to the superclass, and its answer is
		// returned.
		boolean processed = true;
		if (item.getItemId() == R.id.menu_send) {
			// While an upload runs, the send item only shows a dialog whose OK button just closes
			// it.
			if (mSendingReport) {
				AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
				dlgAlert.setMessage(R.string.blit_feedback_wait_until_finished);
				dlgAlert.setPositiveButton(R.string.blit_feedback_ok, new DialogInterface.OnClickListener() {
				     public void onClick(DialogInterface dialog, int which) {
				     }
				});
				dlgAlert.show();
			} else {
				EditText ev = (EditText) findViewById(R.id.title_edit_text);
				String summary = ev.getText().toString();
				// The typed title is stored before it is validated, so an empty title also
				// overwrites the stored summary.
				BlitFeedbackModelData.getInstance().getReport()
						.setReportSummary(summary);
				if (!summary.equals("")) {
					if (mSendByEmail) {
						Report report = BlitFeedbackModelData.getInstance()
								.getReport();
						ArrayList<String> attachments = new ArrayList<String>();
						ArrayList<Note> reportItems = report.getReportItems();
						// Only SNAPSHOT notes are copied. Each copy's cache path, or null when the
						// copy threw, is added in note order, so fillHtml can pair the entries
						// with screenshots one by one. The index passed to the copy is the note's
						// position among all notes.
						for (int i = 0; i < reportItems.size(); i++) {
							Note reportItem = reportItems.get(i);
							switch (reportItem.getType()) {
							case SNAPSHOT:
								try {
									Log.e("TESTING", reportItem.getFilename());
									String path = copyTemporalAndGetPath(
											reportItem.getFilename(), i,
											reportItem);
									attachments.add(path);
								} catch (IOException e) {
									e.printStackTrace();
									attachments.add(null);
								}
								break;
							}
						}
						// The HTML body covers every note plus the stored app and system details.
						// The same attachments list, including any null entries, goes to
						// sendEmail.
						String email = fillHtml(report, BlitFeedbackModelData
								.getInstance().getAppInfo(),
								BlitFeedbackModelData.getInstance()
										.getSystemInfo(), attachments);

						AndroidCommTools.sendEmail(SendFeedbackActivity.this,
								(String) null, (String) null, "Blit Feedback report", email,
								attachments);
						// Reset report data
						BlitFeedbackModelData.getInstance().getReport()
								.setReportSummary("");
						BlitFeedbackModelData.getInstance().getReport()
								.setReportItems(new ArrayList<Note>());

						// The report is cleared and the activity finishes as soon as sendEmail
						// returns.
						SendFeedbackActivity.this.finish();
					} else {
						send();
					}
				} else {
					AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
					dlgAlert.setMessage(R.string.blit_feedback_fill_title_field);
					dlgAlert.setPositiveButton(R.string.blit_feedback_ok, new DialogInterface.OnClickListener() {
					     public void onClick(DialogInterface dialog, int which) {
					     }
					});
					dlgAlert.show();
				}
			}
		} else {
			processed = super.onOptionsItemSelected(item);
		}
		return processed;
	}

	/**
	 * Switches the title to edit mode. It copies the shown title into the edit field, focuses and
	 * selects it, opens the keyboard and swaps the edit button for the OK button.
	 */
	private class TitleEditClickListener implements View.OnClickListener {
		public void onClick(View v) {
			TextView titleTextView = (TextView) findViewById(R.id.title_text_view);
			titleTextView.setVisibility(View.GONE);
			EditText titleEditText = (EditText) findViewById(R.id.title_edit_text);
			titleEditText.setVisibility(View.VISIBLE);
			titleEditText.setText(titleTextView.getText().toString());
			titleEditText.requestFocus();
			InputMethodManager imm = (InputMethodManager) SendFeedbackActivity.this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(titleEditText, InputMethodManager.SHOW_IMPLICIT);

			titleEditText.selectAll();

			findViewById(R.id.edit_title_button).setVisibility(View.GONE);
			findViewById(R.id.title_ok_button).setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Commits the edited text to both the read-only view and the report summary, hides the
	 * keyboard and brings back the edit button.
	 */
	private class TitleOkClickListener implements View.OnClickListener {
		public void onClick(View v) {
			TextView titleTextView = (TextView) findViewById(R.id.title_text_view);
			titleTextView.setVisibility(View.VISIBLE);
			EditText titleEditText = (EditText) findViewById(R.id.title_edit_text);
			titleEditText.setVisibility(View.GONE);
			titleTextView.setText(titleEditText.getText().toString());
			BlitFeedbackModelData.getInstance().getReport()
					.setReportSummary(titleEditText.getText().toString());
			InputMethodManager imm = (InputMethodManager) SendFeedbackActivity.this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(titleEditText.getWindowToken(), 0);

			findViewById(R.id.edit_title_button).setVisibility(View.VISIBLE);
			findViewById(R.id.title_ok_button).setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the email body: an h1 with the summary, a numbered h2 for each note, then System and
	 * App sections when those objects are not null. Text from notes and from the info objects is
	 * inserted as it is.
	 */
	private String fillHtml(Report report, AppInfo appInfo,
			SystemInfo systemInfo, ArrayList<String> attachments) {

		StringBuilder html = new StringBuilder();

		ArrayList<Note> reportItems = report.getReportItems();
		html.append("<h1>" + report.getReportSummary() + "</h1>\n");

		// i is declared outside the loop so the trailing sections can continue its numbering.
		int i = 0;
		int attachmentIndex = 0;
		for (; i < reportItems.size(); i++) {
			Note reportItem = reportItems.get(i);
			switch (reportItem.getType()) {
			case SNAPSHOT:
				String filePath = reportItem.getFilename();
				html.append("<h2>"
						+ (i + 1)
						+ ". Screenshot ("
						+ DateHelper.formatDate(reportItem.getLastModified(),
								(systemInfo != null ? systemInfo.getTimeZone()
										: null)) + ")</h2><br/>\n");
				// attachmentIndex advances only for SNAPSHOT notes. This matches the caller's
				// list, which holds one entry per screenshot in the same order.
				String attachment = attachments.get(attachmentIndex++);
				if (attachment == null) {
					html.append("Sorry, image could not be attached!");
				} else {
					// Only the part after the last slash is shown. For example, a path ending in
					// /cache/image0_edited2.png shows image0_edited2.png.
					String[] test = attachment.split("/");
					html.append("Check attachment file: "
							+ test[test.length - 1]);
				}

				if ((reportItem.getText() != null)
						&& reportItem.getText().length() > 0) {
					html.append("<h3>Text Note: </h3>\n");
					html.append(reportItem.getText() + "<br/>\n");
				}

				break;
			// Attachments are not copied. The heading links straight to the note's stored path.
			case ATTACH:
				String attachmentUrl = reportItem.getFilename();
				html.append("<h2>"
						+ (i + 1)
						+ ". <a href='"
						+ attachmentUrl
						+ "'>Attachment ("
						+ DateHelper.formatDate(reportItem.getLastModified(),
								(systemInfo != null ? systemInfo.getTimeZone()
										: null)) + ")</a></h2><br/>\n");

				if ((reportItem.getText() != null)
						&& reportItem.getText().length() > 0) {
					html.append("<h3>Text Note: </h3>\n");
					html.append(reportItem.getText() + "<br/>\n");
				}

				break;
			}

			html.append("<br/>\n");
		}

		i--;

		if (systemInfo != null) {
			html.append("<h2>" + (++i) + ". System Information: </h2><br/>\n");
			if (systemInfo.getDeviceModel() != null) {
				html.append("<b>device_model</b>: "
						+ systemInfo.getDeviceModel() + "<br/>\n");
			}
			if (systemInfo.getOsVersion() != null) {
				html.append("<b>os_version</b>: " + systemInfo.getOsVersion()
						+ "<br/>\n");
			}
			if (systemInfo.getLanguage() != null) {
				html.append("<b>language</b>: " + systemInfo.getLanguage()
						+ "<br/>\n");
			}
			if (systemInfo.getTimeZone() != null) {
				html.append("<b>time_zone</b>: "
						+ DateHelper.parseTimeZone(systemInfo.getTimeZone())
						+ "<br/>\n");
			}
			// CPU speed, screen density and connection type are primitives, so they are printed
			// without a null check.
			html.append("<b>cpu_speed</b>: " + systemInfo.getCpuSpeed()
					+ "<br/>\n");
			if (systemInfo.getScreenSize() != null) {
				html.append("<b>screen_size</b>: " + systemInfo.getScreenSize()
						+ "<br/>\n");
			}
			html.append("<b>screen_density</b>: "
					+ systemInfo.getScreenDensity() + "<br/>\n");
			html.append("<b>connection_type</b>: "
					+ systemInfo.getConnectionType() + "<br/>\n");
			if (systemInfo.getGeolocation() != null) {
				// The coordinates are written twice: once in brackets and once inside a maps query
				// link.
				html.append("<b>geolocation</b>: ["
						+ systemInfo.getGeolocation() + "]"
						+ "(https://maps.google.com/?q="
						+ systemInfo.getGeolocation() + " \"See on map\") "
						+ "<br/>\n");
			}
			if ((systemInfo.getStorages() != null)
					&& (systemInfo.getStorages().size() > 0)) {
				html.append("<b>storages</b>: ");
				for (Storage storage : systemInfo.getStorages()) {
					html.append(storage.getType() + " " + storage.getSize()
							+ "MB total / " + storage.getFree() + "MB free, ");
				}
				// Each entry ends with a comma and a space. Replacing the last two characters
				// turns the final separator into a line break, for example "0 100MB total / 50MB
				// free, " ends as "free<br/>\n". The size check above guarantees that at least one
				// separator exists.
				html.replace(html.length() - 2, html.length(), "<br/>\n");
			}
			if ((systemInfo.getRunningApps() != null)
					&& (systemInfo.getRunningApps().size() > 0)) {
				html.append("<b>running_apps</b>: ");
				// The label is appended in parentheses only when getSystemInfo could resolve one.
				for (RunningApp runningApp : systemInfo.getRunningApps()) {
					html.append(runningApp.getPackage()
							+ ((runningApp.getName() != null) ? " ("
									+ runningApp.getName() + ")" : "") + ", ");
				}
				html.replace(html.length() - 2, html.length(), "<br/>\n");
			}
			if ((systemInfo.getRunningServices() != null)
					&& (systemInfo.getRunningServices().size() > 0)) {
				html.append("<b>running_services</b>: ");
				for (RunningService runningService : systemInfo
						.getRunningServices()) {
					html.append(runningService.getPackage()
							+ ((runningService.getName() != null) ? " ("
									+ runningService.getName() + ")" : "")
							+ ", ");
				}
				html.replace(html.length() - 2, html.length(), "<br/>\n");
			}
			// The body ends in "<br/>\n" here, so replacing its final newline with "<br/>\n" adds
			// one more break to close the section.
			html.replace(html.length() - 1, html.length(), "<br/>\n");
		}

		if (appInfo != null) {
			html.append("<h2>" + (++i) + ". App Information: </h2><br/>\n");
			if (appInfo.getName() != null) {
				html.append("<b>name</b>: " + appInfo.getName() + "<br/>\n");
			}
			if (appInfo.getPackage() != null) {
				html.append("<b>package_name</b>: " + appInfo.getPackage()
						+ "<br/>\n");
			}
			if (appInfo.getVersionName() != null) {
				html.append("<b>version_name</b>: " + appInfo.getVersionName()
						+ "<br/>\n");
			}
			html.append("<b>sdk_version</b>: " + appInfo.getSdkVersion()
					+ "<br/>\n");
			if ((appInfo.getPermissions() != null)
					&& (appInfo.getPermissions().size() > 0)) {
				html.append("<b>permissions</b>: ");
				for (String permission : appInfo.getPermissions()) {
					html.append(permission + ", ");
				}
				html.replace(html.length() - 2, html.length(), "<br/>\n");
			}
			html.replace(html.length() - 1, html.length(), "<br/>\n");
		}

		return html.toString();
	}

	/**
	 * Copies one screenshot into the external cache directory under a name built from its note
	 * position and edit count, and returns the new path. A failure to open or write either file is
	 * thrown to the caller, which records null for that screenshot.
	 */
	public String copyTemporalAndGetPath(String src, int image, Note reportItem)
			throws IOException {
		// The split happens only at the last dot, so "shot.v2.jpg" gives the extension "jpg". A
		// name with no dot gives an empty extension, and the destination then ends in a bare dot,
		// such as image0_edited0.
		String[] nameParts = src.split("\\.(?=[^\\.]+$)");
		String extension = nameParts.length > 1 ? nameParts[1] : "";
		String path = getExternalCacheDir() + "/image" + image + "_edited"
				+ reportItem.getEditedNum() + "." + extension;
		String filename = reportItem.getFilename();
		// When the note has an edited image, the bytes come from the edited PNG next to the
		// original: /sdcard/a.jpg with edit count 2 is read from /sdcard/a_edited2.png. The name
		// must contain a dot, or substring throws.
		if (reportItem.getEditedImage() != null) {
			filename = filename.substring(0, filename.lastIndexOf('.'))
					+ "_edited" + reportItem.getEditedNum() + ".png";
		}
		Log.e("TESTING2", path);

		// The nested finally blocks close the input even when opening the output fails. The copy
		// moves up to 1 KB at a time until a read returns no bytes.
		InputStream in = new FileInputStream(filename);
		try {
			OutputStream out = new FileOutputStream(new File(path));
			try {
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		return path;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result that is not RESULT_OK leaves the notes and the modified flag untouched.
		switch (requestCode) {
		case NotesAdapter.PICKFILE_RESULT_CODE:
			if (resultCode == RESULT_OK) {
				// Resolves a filesystem path for the picked URI and falls back to the URI's raw
				// path when none is found.
				String filePath = AndroidSystemTools.getPath(
						SendFeedbackActivity.this, data.getData());
				if (filePath == null) {
					filePath = data.getData().getPath();
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
		        // A decode of bounds only reads the header, with no pixel memory allocated.
		        // outWidth and outHeight stay -1 when the file cannot be decoded as an image.
		        options.inJustDecodeBounds = true;
		        BitmapFactory.decodeFile(filePath, options);
		        
		        if ((options.outWidth==-1) || (options.outHeight==-1)) { 
		        	// Not an image: keep it as a plain attachment
		        	Note note = new Note(Note.NoteType.ATTACH);
					note.setFilename(filePath);
					note.setLastModified(new File(filePath).lastModified());
					note.setFilesize(new File(filePath).length());
					// onActivityResult runs before onResume, while the adapter left null by
					// onPause is still missing, so it is rebuilt here before the note is added.
					if (mNotesAdapter == null) {
						ListView lv = (ListView) findViewById(R.id.notes_list);
						mNotesAdapter = new NotesAdapter(
								SendFeedbackActivity.this);
						lv.setAdapter(mNotesAdapter);
					}
					mNotesAdapter.addNote(note);
		        } else {
		        	Uri selectedImageUri = data.getData();
					String filemanagerstring = selectedImageUri.getPath();
					// The image path is resolved again from the same URI, with the same fallback
					// to the raw path.
					String selectedImagePath = AndroidSystemTools.getPath(
							SendFeedbackActivity.this, selectedImageUri);
					if (selectedImagePath != null) {
						filePath = selectedImagePath;
					} else {
						filePath = filemanagerstring; 
					}
					
					boolean validUploadPath = true;
					// http and https paths get a toast. break leaves the whole switch, so
					// setModified is skipped for this pick.
					if (filePath.startsWith("http:")
							|| filePath.startsWith("https:")) {
						validUploadPath = false;
					}
					if (!validUploadPath) {
						Toast.makeText(
								SendFeedbackActivity.this,
								"Only local files are supported",
								Toast.LENGTH_LONG).show();
						break;
					}
					Note note = new Note(Note.NoteType.SNAPSHOT);
					note.setFilename(filePath);
					note.setLastModified(new File(filePath).lastModified());
					note.setFilesize(new File(filePath).length());
					if (mNotesAdapter == null) {
						ListView lv = (ListView) findViewById(R.id.notes_list);
						mNotesAdapter = new NotesAdapter(
								SendFeedbackActivity.this);
						lv.setAdapter(mNotesAdapter);
					}
					mNotesAdapter.addNote(note);

					// As in onCreate, a new screenshot opens the editor at once, with the next
					// button enabled.
					Intent intent = new Intent(this, EditActivity.class);
					intent.putExtra("com.melsarex.blitfeedback.noteIndex",
							mNotesAdapter.getCount() - 2);
					intent.putExtra("com.melsarex.blitfeedback.nextButton", true);
					startActivity(intent);
		        }
				// Any accepted pick, image or not, marks the report as modified for onBackPressed.
				BlitFeedbackModelData.getInstance().setModified(true);
			}
			break;
		case SEND_RESULT_CODE:
			if (resultCode == RESULT_OK) {
				Toast.makeText(SendFeedbackActivity.this,
						"Data sent successfully", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(SendFeedbackActivity.this, "Cancelled",
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// With unsent changes, a dialog asks before discarding. The positive button clears the
		// summary and notes and finishes, and the negative button only closes the dialog. Without
		// changes, the report is cleared and the activity finishes at once.
		if (BlitFeedbackModelData.getInstance().isModified()) {
			AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
			dlgAlert.setMessage(R.string.blit_feedback_report_has_not_been_sent);
			dlgAlert.setPositiveButton(R.string.blit_feedback_continue,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							BlitFeedbackModelData.getInstance().getReport()
									.setReportSummary("");
							BlitFeedbackModelData.getInstance().getReport()
									.setReportItems(new ArrayList<Note>());
							SendFeedbackActivity.this.finish();
						}
					});
			dlgAlert.setNegativeButton(R.string.blit_feedback_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			dlgAlert.show();
		} else {
			BlitFeedbackModelData.getInstance().getReport().setReportSummary(
					"");
			BlitFeedbackModelData.getInstance().getReport().setReportItems(
					new ArrayList<Note>());
			finish();
		}
	}

	/**
	 * Fills slot 0 from the system root directory, slot 1 from the sdCard entry and slot 2 from
	 * the externalSdCard entry of getAllStorageLocations. A slot whose File is missing is not
	 * added, and get then returns null for it.
	 */
	private SparseArray<String> listStorages() {
		// 0 internal, 1 external, 2 second external
		SparseArray<String> storages = new SparseArray<String>();
		Map<String, File> externalLocations = ExternalStorage
				.getAllStorageLocations();
		File f = Environment.getRootDirectory();
		if (f != null) {
			storages.put(0, f.getPath());
		}
		File f1 = externalLocations.get("sdCard");
		if (f1 != null) {
			storages.put(1, f1.getPath());
		}
		File f2 = externalLocations.get("externalSdCard");
		if (f2 != null) {
			storages.put(2, f2.getPath());
		}

		return storages;
	}

	@SuppressWarnings("deprecation")
	private SystemInfo getSystemInfo() {
		SystemInfo systemInfo = new SystemInfo();
		systemInfo.setDeviceModel(getDeviceName());
		systemInfo.setOs(1);
		systemInfo.setOsVersion(Build.VERSION.RELEASE);
		systemInfo.setLanguage(Locale.getDefault().getLanguage());

		Calendar calendar = Calendar.getInstance(TimeZone.getDefault(),
				Locale.getDefault());
		Date currentLocalTime = calendar.getTime();
		// Pattern Z gives a five-character offset such as +0530, which is rewritten as +05:30. Any
		// other length leaves the time zone unset.
		SimpleDateFormat date = new SimpleDateFormat("Z");
		String localTime = date.format(currentLocalTime);
		if (localTime.length() == 5) {
			systemInfo.setTimeZone(localTime.substring(0, 3) + ":"
					+ localTime.substring(3));
		}

		try {
			// cpuinfo_max_freq holds kHz. All characters except digits and dots are stripped,
			// which removes the trailing newline, and dividing by 1000 gives MHz, so 1800000
			// becomes 1800. Any read or parse error leaves the speed unset.
			String maxFreq = getStringFromFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
			systemInfo.setCpuSpeed(Integer.parseInt(maxFreq.replaceAll("[^\\d.]", "")) / 1000);
		} catch (Exception e) {
		}

		systemInfo.setCpuCores(Runtime.getRuntime().availableProcessors());
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		int width;
		int height;
		// Display.getSize exists from API 13. Older releases use the deprecated width and height
		// getters, which is why this method suppresses deprecation warnings.
		if (android.os.Build.VERSION.SDK_INT >= 13) {
			display.getSize(size);
			width = size.x;
			height = size.y;
		} else {
			width = display.getWidth();
			height = display.getHeight();
		}
		// Stored as width*height, for example 1080*1920.
		systemInfo.setScreenSize(width + "*" + height);
		systemInfo.setScreenDensity(getResources().getDisplayMetrics().density);

		// Connection type: 3 wifi, 2 fast mobile, 1 slow mobile, 0 none, -1 unknown
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives -1. A connection that is up but is neither wifi nor mobile also
		// gives -1. A network that exists but is not connected gives 0.
		if (info != null) {
			if (info.isConnected()) {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					systemInfo.setConnectionType(3);
				} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					if (isConnectionFast(info.getType(), info.getSubtype())) {
						systemInfo
								.setConnectionType(2);
					} else {
						systemInfo
								.setConnectionType(1);
					}
				} else {
					systemInfo
							.setConnectionType(-1);
				}
			} else {
				systemInfo.setConnectionType(0);
			}
		} else {
			systemInfo.setConnectionType(-1);
		}

		ArrayList<Storage> storages = new ArrayList<Storage>();
		SparseArray<String> storagesFilename = listStorages();

		Storage storage = new Storage();
		storage.setType(0);
		String internalDirectory = storagesFilename
				.get(0);
		// Each size is the block count times the block size, divided by 1048576 to give whole
		// megabytes. The cast makes the product a long. For example, 200000 free blocks of 4096
		// bytes give 781 MB.
		StatFs stat = new StatFs(internalDirectory);
		long megAvailable = (long) stat.getFreeBlocks() * stat.getBlockSize()
				/ (1048576L);
		storage.setFree(megAvailable);
		megAvailable = (long) stat.getBlockSize() * stat.getBlockCount()
				/ (1048576L);
		storage.setSize(megAvailable);
		storages.add(storage);

		storage = new Storage();
		storage.setType(1);
		String dataDirectory = storagesFilename
				.get(1);
		StatFs stat1 = new StatFs(dataDirectory);
		megAvailable = (long) stat1.getFreeBlocks() * stat1.getBlockSize()
				/ (1048576L);
		storage.setFree(megAvailable);
		megAvailable = (long) stat1.getBlockSize() * stat1.getBlockCount()
				/ (1048576L);
		storage.setSize(megAvailable);
		storages.add(storage);

		String externalStorageDirectory = storagesFilename
				.get(2);
		// The second external slot is optional. It is measured only when listStorages found it,
		// and a NullPointerException while measuring leaves it out of the list.
		if ((storagesFilename != null) && (externalStorageDirectory != null)) {
			storage = new Storage();
			storage.setType(2);
			try {
				StatFs stat2 = new StatFs(externalStorageDirectory);
				megAvailable = (long) stat2.getFreeBlocks()
						* stat2.getBlockSize() / (1048576L);
				storage.setFree(megAvailable);
				megAvailable = (long) stat2.getBlockSize()
						* stat2.getBlockCount() / (1048576L);
				storage.setSize(megAvailable);
				storages.add(storage);
			} catch (NullPointerException e) {
			}
		}
		systemInfo.setStorages(storages);

		ArrayList<RunningApp> runningApps = new ArrayList<RunningApp>();
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> recentTasks = activityManager
				.getRunningAppProcesses();
		PackageManager pm = getPackageManager();
		// Each running process becomes a RunningApp keyed by its process name. The label lookup
		// treats that name as a package name and leaves the label unset when no such package
		// exists, for example for a process named com.example:remote.
		for (ActivityManager.RunningAppProcessInfo rapi : recentTasks) {
			RunningApp ra = new RunningApp();
			try {
				ra.setName(pm.getApplicationLabel(
						pm.getApplicationInfo(rapi.processName, PackageManager.GET_META_DATA)).toString());
			} catch (PackageManager.NameNotFoundException e) {
			}
			ra.setPackage(rapi.processName);
			runningApps.add(ra);
		}
		systemInfo.setRunningApps(runningApps);

		ArrayList<RunningService> runningServices = new ArrayList<RunningService>();
		// Integer.MAX_VALUE as the limit asks for every running service the system is willing to
		// report.
		for (ActivityManager.RunningServiceInfo rsi : activityManager
				.getRunningServices(Integer.MAX_VALUE)) {
			RunningService rs = new RunningService();
			try {
				rs.setName(pm.getApplicationLabel(
						pm.getApplicationInfo(rsi.process, PackageManager.GET_META_DATA)).toString());
			} catch (PackageManager.NameNotFoundException e) {
			}
			rs.setPackage(rsi.process);
			runningServices.add(rs);
		}
		systemInfo.setRunningServices(runningServices);

		return systemInfo;
	}

	@SuppressWarnings("unused")
	private static boolean isSdCardPresent() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Wifi counts as fast. For mobile, GPRS, EDGE, CDMA, 1xRTT and iDEN are slow, while UMTS, the
	 * EVDO, HSPA and HSPA+ types, LTE and eHRPD are fast. Unknown subtypes and other network types
	 * count as slow.
	 */
	private static boolean isConnectionFast(int type, int subType) {
		if (type == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else if (type == ConnectivityManager.TYPE_MOBILE) {
			switch (subType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
				return false;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return false;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				return false;
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return false;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return false;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_LTE:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return true;
			default:
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Reads line by line and appends a newline after each line, so the result ends with one even
	 * when the file did not.
	 */
	private String convertStreamToString(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		return sb.toString();
	}

	/**
	 * Returns a file's whole text. Any I/O error is thrown to the caller, and getSystemInfo
	 * ignores it.
	 */
	private String getStringFromFile(String filePath) throws Exception {
		File fl = new File(filePath);
		FileInputStream fin = new FileInputStream(fl);
		String ret = convertStreamToString(fin);
		fin.close();
		return ret;
	}
	
	/**
	 * Avoids naming the maker twice. Manufacturer "acme" with model "acme X1" gives "Acme X1", and
	 * with model "X1" also gives "Acme X1". The prefix check is case-sensitive.
	 */
	private String getDeviceName() {
		  String manufacturer = Build.MANUFACTURER;
		  String model = Build.MODEL;
		  if (model.startsWith(manufacturer)) {
		    return capitalize(model);
		  } else {
		    return capitalize(manufacturer) + " " + model;
		  }
		}


		/**
		 * Upper-cases only the first character and leaves the rest as it is. Null or empty input
		 * gives an empty string.
		 */
		private String capitalize(String s) {
		  if (s == null || s.length() == 0) {
		    return "";
		  }
		  char first = s.charAt(0);
		  if (Character.isUpperCase(first)) {
		    return s;
		  } else {
		    return Character.toUpperCase(first) + s.substring(1);
		  }
		} 

	/**
	 * Fills an AppInfo with the label, package, version code and name, target SDK and permissions.
	 * A failed package lookup gives version code -1 and an empty version name.
	 */
	private AppInfo getAppInfo() {
		AppInfo appInfo = new AppInfo();
		appInfo.setName(getString(getApplicationInfo().labelRes));
		appInfo.setPackage(getPackageName());

		try {
			appInfo.setVersionCode(getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			appInfo.setVersionCode(-1);
		}

		try {
			appInfo.setVersionName(getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			appInfo.setVersionName("");
		}

		// This is the SDK level the app targets, not the level of the device.
		appInfo.setSdkVersion(getApplicationInfo().targetSdkVersion);

		ArrayList<String> permissionsList = new ArrayList<String>();
		String[] requestedPremissions = null;
		try {
			requestedPremissions = getPackageManager()
					.getPackageInfo(getPackageName(),
							PackageManager.GET_PERMISSIONS).requestedPermissions;
		} catch (PackageManager.NameNotFoundException e1) {
		}
		if (requestedPremissions != null) {
			for (final String rp : requestedPremissions) {
				permissionsList.add(rp);
			}
		}

		PermissionInfo[] permissions = null;
		try {
			permissions = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_PERMISSIONS).permissions;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Declared permissions are added after the requested ones, and only if they are not
		// already listed, so a name appears once.
		if (permissions != null) {
			for (final PermissionInfo pi : permissions) {
				if (!permissionsList.contains(pi.name)) {
					permissionsList.add(pi.name);
				}
			}
		}

		appInfo.setPermissions(permissionsList);

		return appInfo;
	}

	/**
	 * Marks a send as running, clears the modified flag, saves system, app and report JSON files
	 * and collects their paths under the external files directory. It then adds each note's file
	 * and starts ZipUploader. The dialog's OK clears the report and finishes the activity while
	 * the task keeps running. An IOException while saving shows a failure toast and clears the
	 * sending flag.
	 */
	private void send() {
		ArrayList<String> filesList = new ArrayList<String>();

		try {
			mSendingReport = true;
			BlitFeedbackModelData.getInstance().setModified(false);

			JSONObject json = BlitFeedbackModelData.getInstance()
					.getSystemInfo().toJson();
			AndroidCommTools.saveJsonObjectToFile(SendFeedbackActivity.this,
					json, "system_info.json");

			File directory = getExternalFilesDir(null);
			filesList.add(new File(directory, "system_info.json")
					.getAbsolutePath());

			json = BlitFeedbackModelData.getInstance().getAppInfo().toJson();
			AndroidCommTools.saveJsonObjectToFile(SendFeedbackActivity.this,
					json, "app_info.json");

			directory = getExternalFilesDir(null);
			filesList
					.add(new File(directory, "app_info.json").getAbsolutePath());

			json = BlitFeedbackModelData.getInstance().getReport().toJson();
			AndroidCommTools.saveJsonObjectToFile(SendFeedbackActivity.this,
					json, "report.json");

			directory = getExternalFilesDir(null);
			filesList.add(new File(directory, "report.json").getAbsolutePath());

			ArrayList<Note> notes = BlitFeedbackModelData.getInstance()
					.getReport().getReportItems();

			for (Note note : notes) {
				switch (note.getType()) {
				case SNAPSHOT:
					String snapshotFilename = note.getFilename();
					if (snapshotFilename != null) {
						// Edited screenshots are sent from the same _edited<n>.png name that
						// copyTemporalAndGetPath reads.
						if (note.getEditedImage() != null) {
							snapshotFilename = snapshotFilename.substring(0,
									snapshotFilename.lastIndexOf('.'))
									+ "_edited" + note.getEditedNum() + ".png";
						}
						filesList.add(snapshotFilename);
					}
					break;

				case ATTACH:
					String attachFilename = note.getFilename();
					if (attachFilename != null) {
						filesList.add(attachFilename);
					}
					break;
				}
			}

			// execute runs doInBackground on a worker thread, and the pre-execute, progress and
			// post-execute callbacks run on the main thread.
			new ZipUploader(filesList).execute();

			AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
			dlgAlert.setMessage(R.string.blit_feedback_report_currently_sending);
			dlgAlert.setPositiveButton(R.string.blit_feedback_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							BlitFeedbackModelData.getInstance().getReport()
									.setReportSummary("");
							BlitFeedbackModelData.getInstance().getReport()
									.setReportItems(new ArrayList<Note>());
							SendFeedbackActivity.this.finish();
						}
					});
			dlgAlert.show();

		} catch (IOException e) {
			Toast.makeText(SendFeedbackActivity.this, "Upload Failed",
					Toast.LENGTH_LONG).show();
			mSendingReport = false;
		}
	}

	/**
	 * Zips the collected files into data.zip and posts it to SettingsManager.FEEDBACK_SERVER_URL
	 * as a multipart form with a report file part and a token field. Progress is shown in an
	 * ongoing notification, and the outcome appears in that notification and in a toast.
	 */
	private class ZipUploader extends AsyncTask<Void, Integer, Void> {

		private ArrayList<String> mFilesList;
		/**
		 * 200 means success. Any exception during the upload sets -1.
		 */
		private int mServerResponseCode;
		private String mServerResponseMessage;
		private int mFileSize;
		/**
		 * Written on the worker thread and read in onProgressUpdate for the kilobyte display.
		 */
		private int mBytesRead;
		private String mFileSizeString;
		private Notification.Builder mBuilder;
		private NotificationManager mNotificationManager;
		private String TAG = "remote_feedback";
		/**
		 * Together with TAG, this identifies the one notification that every notify call in this
		 * task replaces.
		 */
		private int ID = 123456789;

		public ZipUploader(ArrayList<String> filesList) {
			mFilesList = filesList;
		}

		@Override
		protected void onPreExecute() {
			mNotificationManager =
				    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mBuilder = new Notification.Builder(SendFeedbackActivity.this);
			// Progress is indeterminate (max 0, indeterminate true) until the first progress
			// update arrives.
			mBuilder.setContentTitle("Feedback Upload")
			    .setContentText("Upload in progress")
			    .setProgress(0, 0, true)
			    .setSmallIcon(R.drawable.ic_launcher)
			    .setOngoing(true)
			    .setOnlyAlertOnce(false);
			mNotificationManager.notify(TAG, ID, mBuilder.getNotification());
		}

		@SuppressWarnings("deprecation")
		@Override
		protected Void doInBackground(Void... params) {
			File directory = getExternalFilesDir(null);
			File ourFile = new File(directory, "data.zip");
			String urlServer = SettingsManager.FEEDBACK_SERVER_URL;
			String lineEnd = "\r\n";
			String twoHyphens = "--";
			// The separators written between parts must use the boundary declared in the
			// Content-Type header. The last one carries two trailing hyphens to end the body.
			String boundary = "*****";
			int bytesRead, bytesAvailable, bufferSize;
			byte[] buffer;
			int maxBufferSize = 8 * 1024;
			FileInputStream fileInputStream = null;
			HttpURLConnection connection = null;
			DataOutputStream outputStream = null;
			try {
				// The zip name passed here must match ourFile, which is read back just below.
				AndroidCommTools.createStoredZipFile(SendFeedbackActivity.this,
						"data.zip", mFilesList);

				fileInputStream = new FileInputStream(ourFile);
				URL url = new URL(urlServer);
				connection = (HttpURLConnection) url
						.openConnection();
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setUseCaches(false);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Connection", "Keep-Alive");
				connection.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + boundary);
				outputStream = new DataOutputStream(
						connection.getOutputStream());
				outputStream.writeBytes(twoHyphens + boundary + lineEnd);
				outputStream
						.writeBytes("Content-Disposition: form-data; name=\"report\";filename=\""
								+ "report.zip" + "\"" + lineEnd);
				outputStream
						.writeBytes("Content-Type: application/zip" + lineEnd);
				outputStream.writeBytes(lineEnd);

				mFileSize = (int) ourFile.length();
				mFileSizeString = (mFileSize / 1024) + "KB";
				bytesAvailable = fileInputStream.available();
				mBytesRead = 0;

				// The buffer is sized once, at most 8 KB. Each read asks for the smaller of the
				// available bytes and 8192, and the loop ends when a read returns 0 or -1. A
				// 20000-byte zip is read as 8192, 8192 and 3616 bytes.
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				buffer = new byte[bufferSize];

				bytesRead = fileInputStream.read(buffer, 0, bufferSize);
				while (bytesRead > 0) {
					outputStream.write(buffer, 0, bytesRead);
					mBytesRead += bytesRead;
					// Long arithmetic keeps the percentage from overflowing int. 30000000 of
					// 60000000 bytes gives 50, even though 30000000 times 100 is beyond the int
					// range.
					publishProgress((int) (((long) mBytesRead * 100) / mFileSize));
					bytesAvailable = fileInputStream.available();
					bufferSize = Math.min(bytesAvailable, maxBufferSize);
					bytesRead = fileInputStream.read(buffer, 0, bufferSize);
				}
				outputStream.writeBytes(lineEnd);
				outputStream.writeBytes(twoHyphens + boundary + lineEnd);
				outputStream.writeBytes("Content-Disposition: form-data; name=\"token\""
						+ lineEnd);
				outputStream.writeBytes(lineEnd);

				// The token is the BlitFeedbackToken meta-data value from this app's manifest. A
				// missing value throws, and the catch below turns that into response code -1.
				outputStream.writeBytes((String) getPackageManager()
						.getApplicationInfo(getPackageName(),
								PackageManager.GET_META_DATA).metaData
						.get("BlitFeedbackToken"));
				outputStream.writeBytes(lineEnd);
				outputStream.writeBytes(twoHyphens + boundary + twoHyphens
						+ lineEnd);

				// getResponseCode sends the request and waits for the server's status line.
				mServerResponseCode = connection.getResponseCode();
				mServerResponseMessage = connection.getResponseMessage();

				fileInputStream.close();
				outputStream.flush();
				outputStream.close();
			} catch (Exception ex) {
				mServerResponseCode = -1;
			} finally {
				// The streams may already be closed on the success path. Closing them again here
				// covers the exception path.
				try {
					if (fileInputStream != null) {
						fileInputStream.close();
					}
				} catch (IOException e) {
				}
				try {
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (IOException e) {
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Log.d("SendFeedback", "ServerResponseCode: "
					+ mServerResponseCode);
			Log.d("SendFeedback", "ServerResponseMessage: "
					+ mServerResponseMessage);
			// Only 200 counts as success. Either way the progress bar is removed and the
			// notification stops being ongoing, so it can be dismissed.
			if (mServerResponseCode == 200) {
				mBuilder.setContentText("Upload Complete")
				        // Removes the progress bar
				        .setProgress(0, 0, false)
				        .setOngoing(false);
				Toast.makeText(SendFeedbackActivity.this, "Upload Complete",
						Toast.LENGTH_LONG).show();
			} else {
				mBuilder.setContentText("Upload Failed")
		        // Removes the progress bar
		        .setProgress(0, 0, false)
		        .setOngoing(false);
				Toast.makeText(SendFeedbackActivity.this, "Upload Failed",
						Toast.LENGTH_LONG).show();
			}
			mNotificationManager.notify(TAG, ID, mBuilder.getNotification());
			// Clearing the flag lets the send menu item start a new upload.
			mSendingReport = false;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Shows sent and total kilobytes, for example 512KB/2048KB at 25.
			mBuilder.setContentText("Upload in progress: " + (mBytesRead / 1024) + "KB/" + mFileSizeString)
		    .setProgress(100, values[0], false)
		    .setOngoing(true);
			mNotificationManager.notify(TAG, ID, mBuilder.getNotification());
			Log.d("SendFeedback", "Progress: " + values[0] + " Size: " + (mBytesRead / 1024) + "KB/" + mFileSizeString);
		}
	}

}
