package com.melsarex.blitfeedback;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melsarex.blitfeedback.androidutils.AndroidGraphicTools;
import com.melsarex.blitfeedback.data.BlitFeedbackModelData;
import com.melsarex.blitfeedback.data.Note;
import com.melsarex.blitfeedback.data.Note.NoteType;
import com.melsarex.blitfeedback.data.Report;
import com.melsarex.views.AspectRatioImageView;
import com.melsarex.views.ExtendedEditText;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/*************************************************************************//**
 * This class is an adapter which connects the report notes with the list view
 * of the parent activity.
**/
public class NotesAdapter extends BaseAdapter {
    /**
     * The request code passed to startActivityForResult by the picker buttons.
     */
    public static final int PICKFILE_RESULT_CODE = 1;
    private LayoutInflater mInflater; ///< The layout inflater
    private Activity mActivity; ///< The parent activity
    /**
     * Used only to build unique recorder names; it is never decreased, even when notes are
     * removed.
     */
    private int mRecordsCount = 0; ///< The number of audio recorders created so far
    private ListView mListView; ///< The list view to which the adapter is bound
    ///< Flag saying if the record/play/pause button was pressed or not. Only
    ///< one button can be pressed at a time.
    private boolean mVoiceNoteWorking = false;
    /**
     * Hashtable with all holders of different types.
    **/
    private Hashtable<ViewHolder, Integer> mHolders =
            new Hashtable<NotesAdapter.ViewHolder, Integer>();


    /**
     * This is a view holder for views.
     */
    private static class ViewHolder {
        /**
         * Only the fields used by the layout of one note type are filled in; the rest stay null. A
         * holder must therefore only be reused for a view of the same type.
         */
        Note.NoteType type;
        LinearLayout commentLayout;
        Button addNoteButton;
        ImageButton editNoteButton;
        ImageButton deleteNoteButton;
        TextView noteDate;
        TextView timePlayed;
        TextView timeRecorded;
        Button backwardButton;
        Button forwardButton;
        Button recButton;
        Button playButton;
        ExtendedEditText textNote;
        RelativeLayout voiceNoteBackground;
        RelativeLayout snapshotNoteBackground;
        RelativeLayout textNoteBackground;
        LinearLayout toolbarBackground;
        RelativeLayout attachmentNoteBackground;
        TextView attachmentFilename;
        ImageButton snapshotButton;
        ImageButton textButton;
        ImageButton plusButton;
        ImageButton voiceButton;
        ImageButton attachmentButton;
        AspectRatioImageView snapshotImage;
        ImageButton editPictureButton;
        TextView textViewNote;
        Button editImageButton;
        ImageButton menuButton;
        View snapshotImageButtonLayer;
    }

    /**
     * Constructor for adapter. It caches the layout inflater, creates the report
     * if there is none yet and adds the toolbar note to an empty list of notes.
     *
     * @param activity The parent activity
     */
    public NotesAdapter(Activity activity) {
        mActivity = activity;
        mListView = (ListView) mActivity.findViewById(R.id.notes_list);
        // Cache the LayoutInflate to avoid asking for a new one each time
        mInflater = LayoutInflater.from(activity);
        // This note is used only when the report has no items yet, and then it becomes the
        // toolbar.
        Note note = new Note();
        note.setPainted(true);
        Report report = BlitFeedbackModelData.getInstance().getReport();
        if(report == null) {
            report = new Report();
            BlitFeedbackModelData.getInstance().setReport(report);
        }
        ArrayList<Note> notesList = report.getReportItems();
        // The toolbar note is added only when the list is empty, so an existing report keeps its
        // notes. It is already marked painted, so drawing it never triggers the focus or scroll
        // meant for new notes.
        if(notesList.size() == 0) {
            notesList.add(note);
        }
    }

    @Override
    public int getCount() {
        // The count and the items are read live from the shared model on every call. The
        // constructor makes sure a report exists before the list asks for them.
        return BlitFeedbackModelData.getInstance().getReport().getReportItems().size();
    }

    @Override
    public Object getItem(int position) {
        return BlitFeedbackModelData.getInstance().getReport().getReportItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so after a removal it refers to a different note.
        return position;
    }

    @Override
    /**
     * Depending on Note type position different view creations are called.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        Note note = BlitFeedbackModelData.getInstance().getReport().getReportItems().get(position);
        // Each note type has its own layout, and the matching builder fills the recycled view or
        // inflates a new one.
        switch (note.getType()) {
        case UNDEFINED:
            convertView = createToolbarListElement(parent, note, convertView);
            break;
        case TEXT:
            convertView = createTextNoteListElement(parent, note, convertView);
            break;
        case SNAPSHOT:
            convertView = createSnapshotNoteListElement(parent, note, convertView, position);
            break;
        case VOICE:
            convertView = createVoiceNoteListElement(parent, note, convertView);
            break;
        case ATTACH:
            convertView = createAttachmentNoteListElement(parent, note, convertView, position);
            break;
        default:
            break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is always below getViewTypeCount(), because that count is
        // NoteType.values().length. Since recycled views are only handed back for the same type,
        // view.getTag() always holds a ViewHolder filled for this note's layout.
        return BlitFeedbackModelData.getInstance().getReport().getReportItems()
                .get(position).getType().ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return Note.NoteType.values().length;
    }

    /**
     * Function creates view and handles the process of filling list with
     * information.
     *
     * @param parent The parent list containing all elements
     * @param note The current note which is being processed
     * @param view The view created
     *
     * @return Created view.
     */
    private View createToolbarListElement(ViewGroup parent, Note note,
            View view) {
        ViewHolder holder;
        if (view == null) {
            // inflate new view and setup view holder for future use
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.remote_feedback_element_toolbar,
                    parent, false);
            holder.snapshotButton = (ImageButton) view
                    .findViewById(R.id.snapshot_button);
            holder.toolbarBackground = (LinearLayout) view
                    .findViewById(R.id.toolbar_background);
            view.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) view.getTag();
        }
        // The listener is set on every bind, so recycled and new views behave the same.
        holder.snapshotButton.setOnClickListener(new SnapshotButtonClickListener());

        return view;
    }

    /**
     * @brief This function creates a view for a text note.
     *
     * The editable text field is filled with the note text and bound with a
     * watcher that stores every change in the note. A newly added note gets
     * the focus.
     *
     * @param parent Parent of view that will be created
     * @param note Current note that will be displayed
     * @param view View that will be modified
     *
     * @return View that was created
     */
    private View createTextNoteListElement(ViewGroup parent, Note note,
            View view) {
        ViewHolder holder;
        if (view == null) {
            // inflate new view and setup view holder for future use
            holder = new ViewHolder();
            view = mInflater.inflate(
                    R.layout.remote_feedback_element_text_note, parent, false);
            holder.textNote = (ExtendedEditText) view.findViewById(R.id.text_note);
            holder.textNoteBackground = (RelativeLayout) view
                    .findViewById(R.id.text_note_background);
            view.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) view.getTag();
        }

        // A recycled view still carries the watcher of the note it showed before. That watcher is
        // removed before setText, otherwise this note's text would be written into the previous
        // note. The new watcher is added only after setText, so loading the text does not store it
        // back.
        holder.textNote.clearTextChangedListeners();
        holder.textNote.setText(note.getText());
        holder.textNote.addTextChangedListener(new TextNoteTextWatcher(note));
        final ExtendedEditText text = holder.textNote;
        holder.textNote.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    Toast.makeText(mActivity, "No focus", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(mActivity, "Focus", Toast.LENGTH_SHORT)
                    .show();
                }
            }
        });
        // The painted flag makes focusing happen only on the first bind of a note. Later rebinds,
        // such as during scrolling, leave the focus alone.
        if (note.isPainted() != true) {
            holder.textNote.requestFocus();
            note.setPainted(true);
        }
        return view;
    }

    /**
     * @brief This function creates view for voice note.
     *
     * This function handles the process of voice note creation. This process consists
     * of creating new view using layout inflater, binding view with proper listeners
     * and displaying voice recording buttons for controlling user application.
     *
     * @param parent A parent of view will be created
     * @param note Actually edited note
     * @param view View that will be modified
     *
     * @return The modified view
     */
    private View createVoiceNoteListElement(ViewGroup parent, Note note,
            View view) {
        ViewHolder holder;
        if (view == null) {
            // inflate new view and setup view holder for future use
            holder = new ViewHolder();
            view = mInflater.inflate(
                    R.layout.remote_feedback_element_voice_note, parent, false);
            holder.timePlayed = (TextView) view.findViewById(R.id.time_played);
            holder.timeRecorded = (TextView) view.findViewById(R.id.time_recorded);
            holder.backwardButton = (Button) view.findViewById(R.id.backward_button);
            holder.playButton = (Button) view.findViewById(R.id.play_button);
            holder.forwardButton = (Button) view.findViewById(R.id.forward_button);
            holder.recButton = (Button) view.findViewById(R.id.rec_button);
            holder.voiceNoteBackground = (RelativeLayout) view
                    .findViewById(R.id.voice_note_background);
            view.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) view.getTag();
        }
        // If this note has been never created a new unnamed recorder will be created
        AudioRecorder noteAudioRecorder = note.getAudioRecorder();
        if(noteAudioRecorder == null) {
            // The recorder is created lazily and kept on the note, so rebinding reuses it. The
            // counter grows only here, which gives names note0, note1, … that are unique within
            // this adapter.
            noteAudioRecorder = new AudioRecorder("note" + mRecordsCount, mActivity);
            note.setAudioRecorder(noteAudioRecorder);
            mRecordsCount++;
        }
        // Setting the TextBoxes with the current times
        holder.timePlayed.setText(DateFormat.format("mm:ss",
                noteAudioRecorder.getSecondsPlayed() * 1000));
        holder.timeRecorded.setText(DateFormat.format("mm:ss",
                noteAudioRecorder.getSecondsRecorded() * 1000));

        // Setting the buttons actions
        holder.backwardButton.setOnClickListener(new BackClickListener(
                note.getAudioRecorder(), holder.timePlayed, holder.timeRecorded));
        holder.playButton.setOnClickListener(new PlayClickListener(
                note.getAudioRecorder(), holder.timePlayed, holder.timeRecorded));
        holder.forwardButton.setOnClickListener(new ForwardClickListener(
                note.getAudioRecorder(), holder.timePlayed, holder.timeRecorded));
        holder.recButton.setOnClickListener(new RecClickListener(
                note.getAudioRecorder(), holder.timePlayed, holder.timeRecorded));
        // The scroll to the last item, the toolbar, happens only once, when the note is first
        // drawn.
        if (note.isPainted() != true) {
            mListView.smoothScrollToPosition(BlitFeedbackModelData.getInstance()
                    .getReport().getReportItems().size() - 1);
            note.setPainted(true);
        }
        return view;
    }

    /**
     * @brief Function handles creation of snapshot note in the notes list.
     *
     * Function did a lot of work including: displaying snapshot image in the list,
     * checking if image for this note was not edited. If yes it will show the
     * edited version of image. Also popup menu is another important element
     * in this class and it's information is displayed for user usage.
     *
     * @param parent Parent element of view
     * @param note Actually edited note
     * @param view View that will contain information about graphic note type
     * @param index Index in the ListReport of note specified by notePosition
     *
     * @return View that was modified
     */
    private View createSnapshotNoteListElement(ViewGroup parent,
            Note note, View view, int index) {
        ViewHolder holder;
        if (view == null) {
            // inflate new view and setup view holder for future use
            holder = new ViewHolder();
            view = mInflater.inflate(
                    R.layout.remote_feedback_element_snapshot_note, parent,
                    false);
            holder.snapshotImage = (AspectRatioImageView) view.findViewById(R.id.snapshot_image);
            holder.snapshotImage.setDrawingCacheEnabled(false);
            holder.menuButton = (ImageButton) view.findViewById(R.id.menu_button);
            holder.snapshotImageButtonLayer = view.findViewById(R.id.snapshot_image_button_layer);
            holder.addNoteButton = (Button) view.findViewById(R.id.add_note_button);
            holder.editImageButton = (Button) view.findViewById(R.id.edit_image_button);
            holder.commentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
            holder.textViewNote = (TextView) view.findViewById(R.id.note_text_view);
            holder.deleteNoteButton = (ImageButton) view.findViewById(R.id.delete_note_button);
            holder.editNoteButton = (ImageButton) view.findViewById(R.id.edit_note_button);
            holder.noteDate = (TextView) view.findViewById(R.id.note_date);
            view.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) view.getTag();
        }

        // Adding listener for showing menu.
        holder.menuButton.setOnClickListener(new PopupMenuClickListener(index));

        try {
            if (note.getFilename() != null) {
                // The original image is set first and is replaced below when an edited version
                // exists.
                holder.snapshotImage.setImageURI(Uri.parse("file://"
                        + note.getFilename()));
                // Path of the picture is changed if picture of a note had been edited.
                String filename = note.getFilename();
                if(note.getEditedImage() != null) {
                    // This builds the edited image path from the original one. For example,
                    // "/x/shot.jpg" with edited number 2 becomes "/x/shot_edited2.png".
                    filename = filename.substring(0, filename.lastIndexOf('.')) + "_edited"
                            + note.getEditedNum() + ".png";
                    holder.snapshotImage.setImageURI(Uri.parse("file://" + filename));
                }
                holder.snapshotImageButtonLayer.setOnClickListener(new EditImageClickListener(index));
                holder.editImageButton.setOnClickListener(new EditImageClickListener(index));
            }
        } catch(OutOfMemoryError e) {
            Toast.makeText(mActivity, "Not enought memory to create snapshot note",
                    Toast.LENGTH_LONG).show();
            mActivity.finish();
        }
        // Show comment layout if there is a text note.
        if(note.getText() == null || note.getText().equals("")) {
            holder.commentLayout.setVisibility(View.GONE);
        } else {
            holder.commentLayout.setVisibility(View.VISIBLE);
            holder.textViewNote.setText(note.getText());
        }
        // Index-based listeners are recreated on every bind, so they always carry the note's
        // current position. This holds after a removal too, because notifyDataSetChanged triggers
        // a rebind.
        holder.textViewNote.setOnClickListener(new EditNoteClickListener(index));
        holder.editNoteButton.setOnClickListener(new EditNoteClickListener(index));
        holder.deleteNoteButton.setOnClickListener(new DeleteNoteClickListener(holder.commentLayout, index));
        holder.addNoteButton.setOnClickListener(new EditNoteClickListener(index));

        // Set last modification time
        if(note.getLastModified() != 0)
            holder.noteDate.setText(DateFormat.format("dd/MM/yyyy \ufffd kk:mm", note.getLastModified()));

        if (note.isPainted() != true) {
            mListView.smoothScrollToPosition(BlitFeedbackModelData.getInstance()
                    .getReport().getReportItems().size() - 1);
            note.setPainted(true);
        }
        mListView.invalidateViews();

        return view;
    }

    /**
     * This function will create attachment note.
     *
     * It consists of a text view displaying file name and a menu button.
     *
     * @param parent Parent view of attached file view.
     * @param note The current note which is being edited.
     * @param view The view of the note
     * @param index Index of note in array list in BlitFeedbackModelData class.
     *
     * @return View that was modified
     */
    private View createAttachmentNoteListElement(ViewGroup parent,
            Note note, View view , int index) {
        ViewHolder holder;
        if (view == null) {
            // inflate new view and setup view holder for future use
            holder = new ViewHolder();
            view = mInflater.inflate(
                    R.layout.remote_feedback_element_attachment_note, parent,
                    false);
            holder.attachmentFilename = (TextView) view.findViewById(R.id.attachment_filename);
            holder.attachmentNoteBackground = (RelativeLayout) view.findViewById(R.id.attachment_note_background);
            holder.menuButton = (ImageButton) view.findViewById(R.id.menu_button);
            view.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) view.getTag();
        }
        holder.menuButton.setOnClickListener(new PopupMenuClickListener(index));
        if (note.getFilename() != null) {
            holder.attachmentFilename.setText(note.getFilename());
        }
        if (note.isPainted() != true) {
            mListView.smoothScrollToPosition(BlitFeedbackModelData.getInstance()
                    .getReport().getReportItems().size() - 1);
            note.setPainted(true);
        }
        return view;
    }

    /**
     * Removing an item from the array at a certain position.
     *
     * Removing is possible only from list of notes in BlitFeedbackModelData.
     * Also it is done in some steps - first stopping playing/recording, then
     * deleting recording and in the end removement of whole note form array.
     *
     * @param position Position of note in ListReport
     */
    public void remove(int position) {
        ArrayList<Note> notesList = BlitFeedbackModelData.getInstance().getReport()
                .getReportItems();
        // The last position always holds the toolbar note, so a request to remove it is silently
        // ignored. The toolbar must remain so addNote and the toolbar buttons can keep using
        // size() - 1.
        if(position != (notesList.size() - 1)) {
            Note note = notesList.get(position);
            if(note.getType() == NoteType.VOICE) {
                // Playback or recording is stopped before the recording is deleted.
                // mVoiceNoteWorking is also cleared, since it is shared by all voice notes; if it
                // stayed set after this note is gone, no other voice note could start.
                AudioRecorder audioRecorder = note.getAudioRecorder();
                if (audioRecorder.isPlaying()) {
                    audioRecorder.pause();
                    mVoiceNoteWorking = false;
                }
                if (audioRecorder.isRecording()) {
                    audioRecorder.pauseRec();
                    mVoiceNoteWorking = false;
                }
                audioRecorder.delete();
            }
            notesList.remove(position);
        }
    }

    /**
     * Function adding notes to the list.
     *
     * The toolbar is always the last element of the list, so each new note is
     * inserted just before it.
     *
     * @param note The note that will be added to the list of reports
     */
    public void addNote(Note note) {
        ArrayList<Note> notesList = BlitFeedbackModelData.getInstance().getReport()
                .getReportItems();
        // The toolbar note is always the last element of the list, so a new note goes just before
        // it. With [text, voice, toolbar] (size 3), the note is inserted at index 2 and the
        // toolbar moves to index 3. The constructor guarantees the list holds at least the
        // toolbar, so the index is never -1.
        notesList.add(notesList.size() - 1, note);
        notifyDataSetChanged();
    }

    /**
     * Listener added to plus button. When it is clicked the toolbar is expanded
     * to its full width with an animation.
     */
    private class AddButtonClickListener implements OnClickListener {
        private View mParent;

        public AddButtonClickListener(View parent) {
            mParent = parent;
        }

        public void onClick(View v) {
            ArrayList<Note> notesList = BlitFeedbackModelData.getInstance().getReport()
                    .getReportItems();
            final Note lastNote = notesList.get(notesList.size() - 1);
            // The last note is always the toolbar, and its flag records whether the toolbar has
            // been expanded.
            if (lastNote.isExpanded() == false) {
                final LinearLayout toolbarLayout = (LinearLayout) mParent
                        .findViewById(R.id.toolbar_background);
                final LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) toolbarLayout
                        .getLayoutParams();
                // The layout is set to MATCH_PARENT and measured with an UNSPECIFIED spec to learn
                // the width the full toolbar needs. That width is the animation target.
                lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                toolbarLayout.setLayoutParams(lp);

                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                toolbarLayout.measure(widthMeasureSpec, heightMeasureSpec);
                final int finalWidth = toolbarLayout.getMeasuredWidth();
                // The animation starts from the collapsed toolbar width of 56 dp, converted to
                // pixels for this screen.
                final int initWidth = (int) AndroidGraphicTools.dpToPixel(56.0f,
                        toolbarLayout.getContext());

                ValueAnimator anim = ValueAnimator.ofInt(initWidth, finalWidth);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int val = (Integer) valueAnimator.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = toolbarLayout
                                .getLayoutParams();
                        layoutParams.width = val;
                        // On the last frame the width goes back to MATCH_PARENT, so the toolbar
                        // keeps filling its parent on later layouts instead of a fixed pixel
                        // width.
                        if (val == finalWidth)
                            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        toolbarLayout.setLayoutParams(layoutParams);
                    }
                });
                anim.setDuration(500);
                anim.start();
                // Marking the toolbar note expanded stops later clicks from replaying the
                // animation.
                lastNote.setExpanded(true);
            }
        }
    }

    /**
     * The class called when the snapshot note button is clicked. Lets the user
     * pick an image.
     */
    private class SnapshotButtonClickListener implements OnClickListener {

        public void onClick(View v) {
            // The chosen image comes back in the parent activity's onActivityResult with
            // PICKFILE_RESULT_CODE.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            mActivity.startActivityForResult(intent, PICKFILE_RESULT_CODE);
        }
    }

    /**
     * Adding button that is responsible for creating new notes. Whenever button
     * is pressed this class is called.
     */
    private class TextButtonClickListener implements OnClickListener {

        public void onClick(View v) {
            ArrayList<Note> notesList = BlitFeedbackModelData.getInstance().getReport()
                    .getReportItems();
            // The current toolbar note turns into the new text note. A fresh Note is appended to
            // become the new toolbar, which keeps the toolbar at the last position.
            Note lastNote = notesList.get(notesList.size() - 1);
            lastNote.setType(NoteType.TEXT);
            notesList.add(new Note());
            notifyDataSetChanged();
        }
    }

    /**
     * This class is listener for add voice button of toolbar. Whenever button
     * is clicked it want this class which binds button with its responsibility.
     */
    private class VoiceButtonClickListener implements OnClickListener {

        public void onClick(View v) {
            ArrayList<Note> notesList = BlitFeedbackModelData.getInstance().getReport()
                    .getReportItems();
            // Works the same way as the text button: the toolbar note becomes the voice note, and
            // a fresh Note takes over as the last, toolbar element.
            Note lastNote = notesList.get(notesList.size() - 1);
            lastNote.setType(NoteType.VOICE);
            notesList.add(new Note());
            notifyDataSetChanged();
        }
    }

    /**
     * Listener for a text watcher. Whenever user text changes it is stored
     * in the note.
     */
    private class TextNoteTextWatcher implements TextWatcher {
        private Note mNote;

        public TextNoteTextWatcher(Note note) {
            mNote = note;
        }

        public void afterTextChanged(Editable s) {
            mNote.setText(s.toString());
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }
    }

    /**
     * The class called when the attachment note button is clicked. It opens
     * a chooser that will make user choose wanted file.
     */
    private class AttachmentButtonClickListener implements OnClickListener {

        public void onClick(View v) {
            // open file chooser
            Intent getFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
            getFileIntent.setType("file/*");

            mActivity.startActivityForResult(getFileIntent, PICKFILE_RESULT_CODE);
        }
    }

    /**
     * This class is a listener for record button of voice notes.
     */
    private class RecClickListener implements OnClickListener {
        private AudioRecorder mAudioRecorder;
        private Timer mSoundTimer;
        private TextView mCurrentTime;
        private TextView mTotalTime;

        public RecClickListener(AudioRecorder audioRecorder, TextView currentTime,
                TextView totalTime) {
            mAudioRecorder = audioRecorder;
            mCurrentTime = currentTime;
            mTotalTime = totalTime;
        }

        public void onClick(final View v) {
            // Recording is ignored while this note is playing back.
            if (mAudioRecorder.isPlaying() == false) {
                if (mAudioRecorder.isRecording()) {
                    mAudioRecorder.pauseRec();
                    // the timer is missing if recording was started from a previous view
                    if (mSoundTimer != null) {
                        mSoundTimer.cancel();
                    }
                    mCurrentTime.setText(DateFormat.format("mm:ss",
                            mAudioRecorder.getSecondsPlayed() * 1000));
                    mTotalTime.setText(DateFormat.format("mm:ss",
                            mAudioRecorder.getSecondsRecorded() * 1000));
                    v.clearAnimation();
                    mVoiceNoteWorking = false;
                } else {
                    // A new recording starts only if no voice note in the list is currently
                    // recording or playing.
                    if(mVoiceNoteWorking == false) {
                        mVoiceNoteWorking = true;
                        final View recButton = v;
                        mAudioRecorder.record();
                        mSoundTimer = new Timer();
                        // The timer runs on its own thread and fires first after 300 ms, then
                        // every 300 ms. All view updates are therefore posted to the UI thread.
                        mSoundTimer.scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run() {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mCurrentTime.setText(DateFormat.format(
                                                        "mm:ss",
                                                        mAudioRecorder.getSecondsPlayed() * 1000));
                                        mTotalTime.setText(DateFormat.format(
                                                        "mm:ss",
                                                        mAudioRecorder.getSecondsRecorded() * 1000));
                                        // When recording stops without this button, the timer ends
                                        // itself, stops the blinking and frees the shared flag.
                                        if (mAudioRecorder.isRecording() == false) {
                                            mSoundTimer.cancel();
                                            recButton.clearAnimation();
                                            mVoiceNoteWorking = false;
                                        }
                                    }
                                });
                            }
                        }, 300, 300);

                        v.startAnimation(AnimationUtils.loadAnimation(
                                mActivity, R.anim.rec_animation));
                    }
                }
            }
        }
    }

    /**
     * This class is a listener for play button available in voice note.
     */
    private class PlayClickListener implements OnClickListener {
        private AudioRecorder mAudioRecorder;
        private Timer mSoundTimer;
        private TextView mCurrentTime;
        private TextView mTotalTime;

        public PlayClickListener(AudioRecorder audioRecorder, TextView currentTime,
                TextView totalTime) {
            mAudioRecorder = audioRecorder;
            mCurrentTime = currentTime;
            mTotalTime = totalTime;
        }

        public void onClick(View v) {
            // Playback controls are ignored while this note is recording.
            if (mAudioRecorder.isRecording() == false) {
                if (mAudioRecorder.isPlaying()) {
                    mAudioRecorder.pause();
                    // the timer is missing if playback was started from a previous view
                    if (mSoundTimer != null) {
                        mSoundTimer.cancel();
                    }
                    mCurrentTime.setText(DateFormat.format("mm:ss",
                            mAudioRecorder.getSecondsPlayed() * 1000));
                    mTotalTime.setText(DateFormat.format("mm:ss",
                            mAudioRecorder.getSecondsRecorded() * 1000));
                    v.setBackgroundResource(R.drawable.remote_feedback_play_button);
                    mVoiceNoteWorking = false;
                } else {
                    // All this is done only if there is something recorded in
                    // the audio recorder and it's not being used.
                    if(mAudioRecorder.isSomethingRecorded() == true && mVoiceNoteWorking == false) {
                        mVoiceNoteWorking = true;
                        final View playButton = v;
                        mAudioRecorder.playback();
                        mSoundTimer = new Timer();
                        mSoundTimer.scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run() {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mCurrentTime.setText(DateFormat.format(
                                                        "mm:ss",
                                                        mAudioRecorder.getSecondsPlayed() * 1000));
                                        mTotalTime.setText(DateFormat.format(
                                                        "mm:ss",
                                                        mAudioRecorder.getSecondsRecorded() * 1000));
                                        // When playback reaches its end, the timer stops, the play
                                        // icon returns and the shared flag is released.
                                        if (mAudioRecorder.isPlaying() == false) {
                                            mSoundTimer.cancel();
                                            // restoring the play icon
                                            playButton.setBackgroundResource(R.drawable.remote_feedback_play_button);
                                            mVoiceNoteWorking = false;
                                        }
                                    }
                                });
                            }
                        }, 300, 300);
                        // While playback runs, the button shows the pause icon. A second click
                        // pauses it.
                        v.setBackgroundResource(R.drawable.remote_feedback_pause_button);
                    }
                }
            }
        }
    }

    /**
     * This class is a listener for backward button included in voice notes.
     */
    private class BackClickListener implements OnClickListener {
        private AudioRecorder mAudioRecorder;
        private TextView mCurrentTime;
        private TextView mTotalTime;

        public BackClickListener(AudioRecorder audioRecorder, TextView currentTime,
                TextView totalTime) {
            mAudioRecorder = audioRecorder;
            mCurrentTime = currentTime;
            mTotalTime = totalTime;
        }

        public void onClick(View v) {
            // Seeking is done only while the recorder is idle.
            if (mAudioRecorder.isRecording() == false
                    && mAudioRecorder.isPlaying() == false) {
                mAudioRecorder.goToBegining();
                mCurrentTime.setText(DateFormat.format("mm:ss",
                        mAudioRecorder.getSecondsPlayed() * 1000));
                mTotalTime.setText(DateFormat.format("mm:ss",
                        mAudioRecorder.getSecondsRecorded() * 1000));
            }
        }
    }

    /**
     * This class is a listener for forward button included in voice notes.
     */
    private class ForwardClickListener implements OnClickListener {
        private AudioRecorder mAudioRecorder;
        private TextView mCurrentTime;
        private TextView mTotalTime;

        public ForwardClickListener(AudioRecorder audioRecorder, TextView currentTime,
                TextView totalTime) {
            mAudioRecorder = audioRecorder;
            mCurrentTime = currentTime;
            mTotalTime = totalTime;
        }

        public void onClick(View v) {
            // Seeking is done only while the recorder is idle.
            if (mAudioRecorder.isRecording() == false
                    && mAudioRecorder.isPlaying() == false) {
                mAudioRecorder.goToEnd();
                mCurrentTime.setText(DateFormat.format("mm:ss",
                        mAudioRecorder.getSecondsPlayed() * 1000));
                mTotalTime.setText(DateFormat.format("mm:ss",
                        mAudioRecorder.getSecondsRecorded() * 1000));
            }
        }
    }

    /**
     * This class is a listener for pop up menu listeners.
     *
     * It performs definition of pop up menu and actions taken after clicking it.
     * Opening this type of menu is made by pressing the menu button of snapshot
     * and attachment notes.
     */
    private class PopupMenuClickListener implements OnClickListener {
        private int mIndex;

        public PopupMenuClickListener(int index) {
            mIndex = index;
        }

        public void onClick(View v) {
            PopupMenu popup = new PopupMenu(mActivity, v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.remote_feedback_note_menu, popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenuItemClickListener(mIndex));

            popup.show();
        }
    }

    /**
     * Listener for items contained in popup menu. It performs the action of
     * the clicked item.
     */
    private class PopupMenuItemClickListener implements OnMenuItemClickListener {
        private int mIndex;

        public PopupMenuItemClickListener(int index) {
            mIndex = index;
        }

        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == R.id.menu_remove) {
                remove(mIndex);
                // The list is refreshed right after removal so rows are rebound and every
                // index-based listener gets the new positions.
                notifyDataSetChanged();
                return true;
            }
            return false;
        }
    }

    /**
     * This class is a listener for add note button contained in snapshot note.
     */
    private class EditNoteClickListener implements OnClickListener {
        private int mIndex;

        public EditNoteClickListener(int index) {
            mIndex = index;
        }

        public void onClick(View v) {
            Intent i = new Intent(mActivity, TextEditorActivity.class);
            // The editor is given the note's position in the report list, not the note itself.
            i.putExtra("com.melsarex.blitfeedback.noteIndex", mIndex);
            mActivity.startActivity(i);
        }
    }

    /**
     * This listener is called when delete text button if clicked.
     * It hides layout of view and deletes text field in this layout.
     */
    private class DeleteNoteClickListener implements OnClickListener {
        private LinearLayout mCommentLayout;
        private Note mNote;

        public DeleteNoteClickListener(LinearLayout commentLayout, int index) {
            mCommentLayout = commentLayout;
            // The note is resolved once, when the listener is created. A click clears the text of
            // that note object even if positions shift later.
            mNote = BlitFeedbackModelData.getInstance().getReport().getReportItems().get(index);
        }

        public void onClick(View v) {
            // Clearing the text to "" makes the next bind hide the comment layout as well.
            mNote.setText("");
            mCommentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * This class is a listener for edit image button contained in snapshot view.
     *
     */
    private class EditImageClickListener implements OnClickListener {
        private int mIndex;

        public EditImageClickListener(int index) {
            mIndex = index;
        }

        public void onClick(View v) {
            Intent i = new Intent(mActivity, EditActivity.class);
            // The editing activity is given the note's position in the report list.
            i.putExtra("com.melsarex.blitfeedback.noteIndex", mIndex);
            mActivity.startActivity(i);
        }
    }
}
