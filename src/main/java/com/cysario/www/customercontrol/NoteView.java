/*
 * Draws user annotations (rectangles, ellipses, arrows and text) over other content by touch.
 * Committed notes live in a CopyOnWriteArrayList and are painted once into an offscreen cache
 * bitmap. onDraw copies that bitmap to the screen and then draws the single pending note on top,
 * so moving the pending note does not repaint the others. A note starts on touch-down and gets its
 * final end point on touch-up. It joins the list only through commitCurrentNote, which setNoteType
 * also calls. Touch is ignored until setCanRecvTouchEvent(true) is called.
 */
package com.cysario.www.customercontrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.bean.Note.NoteTextMarkInof;
import com.cysario.www.bean.Note.TextMark;
import com.cysario.www.imageengine.Common.Annotation;
import com.cysario.www.imageengine.Common.Annotation.NoteType;
import com.cysario.www.imageengine.Common.Measurable;
import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.adapter.NoteTextMarkAdapter;
import com.cysario.www.util.KeyboardHeightWatcher;
import com.cysario.www.util.LanguageUtils;
import com.cysario.www.util.NoteConfigLoader;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class NoteView extends View {
    public interface OnNoteOperationListener {
        void onNoteStarted();
        void onNoteFinished(NoteType noteType);
    }

    /**
     * Both paints are templates. Each new note copies them at touch-down: committed notes draw
     * with the copy of finishPaint and the pending note with the copy of unfinishPaint. A color
     * change therefore reaches only notes started after it.
     */
    private Paint finishPaint = null;
    private Paint unfinishPaint = null;
    private OnNoteOperationListener listener = null;
    private Annotation.NoteType noteType = Annotation.NoteType.NONE;
    /**
     * Null when nothing is pending. While it is non-null, a touch-down moves this note instead of
     * starting another one, so it must be committed or cancelled before the next shape can be
     * drawn.
     */
    private Annotation currentNote = null;
    private float lastTouchX;
    private float lastTouchY;
    private Paint circlePaint;
    private float circleRadius;
    private int circleInnerRadius;
    private Path circlePath;
    private boolean isDragging = false;

    /**
     * Kept in commit order; undo removes from the end. drawNotes casts each element back to
     * Annotation.
     */
    private CopyOnWriteArrayList<Measurable> notes = null;
    /**
     * cacheBitmap holds the committed notes rendered once. needsRedraw makes the next onDraw
     * repaint the whole list into cacheCanvas. Methods that change the list set the flag together
     * with recreateCacheBitmap, so the repaint starts from a blank bitmap rather than adding to
     * old pixels.
     */
    private Bitmap cacheBitmap = null;
    private Canvas cacheCanvas = null;
    private Bitmap cacheBitmapBuffer = null;
    private Canvas cacheCanvasBuffer = null;
    private boolean needsRedraw = false;

    /**
     * initPaints colors finishPaint from a resource through a local variable of the same name, so
     * this value reaches the paint only through setFinishColor.
     */
    private int finishColor = 0xFF00FF00;

    /**
     * False by default, so a new view ignores touches until enabled.
     */
    private boolean canRecvTouchEvent = false;

    private float defaultStrokeWidth = 2.5f;

    public NoteView(Context context) {
        super(context);
        initPaints(null, 0);
    }

    public NoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(attrs, 0);
    }

    public NoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(attrs, defStyleAttr);
    }

    /**
     * Notes already started keep their own paint copies and keep their color.
     */
    public void setFinishColor(int color) {
        this.finishColor = color;
        finishPaint.setColor(finishColor);
    }

    /**
     * Every constructor runs this, so the notes list and both paints are non-null from
     * construction on. Both paints stroke at width 5 until onTouchEvent changes the style of its
     * per-note copies.
     */
    private void initPaints(AttributeSet attrs, int defStyleAttr) {
        notes = new CopyOnWriteArrayList<>();
        Resources res = getResources();
        int finishColor = res.getColor(R.color.color_note_path_finish);
        int selectColor = res.getColor(R.color.color_note_path_unfinish);

        finishPaint = new Paint();
        finishPaint.setAntiAlias(true);
        finishPaint.setColor(finishColor);
        finishPaint.setStyle(Paint.Style.STROKE);
        finishPaint.setStrokeWidth(5);

        unfinishPaint = new Paint();
        unfinishPaint.setAntiAlias(true);
        unfinishPaint.setColor(selectColor);
        unfinishPaint.setStyle(Paint.Style.STROKE);
        unfinishPaint.setStrokeWidth(5);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The sides are ints, so the division truncates before the value becomes a float. For a
        // 1080x720 view the radius is 180, and the inner radius below is 360 - 180 = 180.
        circleRadius = Math.min(getWidth(), getHeight()) / 4;

        circlePath = new Path();
        circlePath.addCircle(circleRadius, circleRadius, circleRadius, Path.Direction.CCW);

        circleInnerRadius = (int) (Math.min(getWidth(), getHeight()) / 2 - circleRadius);
        circlePaint = new Paint();
        circlePaint.setColor(0xAAFFFFFF);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeJoin(Paint.Join.ROUND);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setStrokeWidth(10);
    }

    public void setCanRecvTouchEvent(boolean canRecvTouchEvent) {
        this.canRecvTouchEvent = canRecvTouchEvent;
    }

    public boolean getCanRecvTouchEvent() {
        return this.canRecvTouchEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false hands the event to views underneath, and onTouchEvent never runs while
        // touch is disabled.
        if(canRecvTouchEvent) {
            return super.dispatchTouchEvent(event);
        } else {
            return false;
        }
    }

    /**
     * One gesture either creates a note (down sets start, move and up set the end) or, when a note
     * is already pending, drags that note. Shape notes whose sides are 5 px or less are dropped on
     * release.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean needRefresh = false;
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(null == currentNote) {
                    currentNote = new Annotation();
                    currentNote.setMaxX(getWidth());
                    currentNote.setMaxY(getHeight());
                    // The paints are copied so per-type style changes leave the shared templates
                    // alone. Arrows and text fill, other types stroke, and text also gets size 32
                    // with left alignment.
                    TextPaint paint = new TextPaint(finishPaint);
                    TextPaint dashPaint = new TextPaint(unfinishPaint);
                    if (noteType == Annotation.NoteType.ARROW_NOTE) {
                        paint.setStyle(Paint.Style.FILL);
                        dashPaint.setStyle(Paint.Style.FILL);
                    } else {
                        paint.setStyle(Paint.Style.STROKE);
                        dashPaint.setStyle(Paint.Style.STROKE);
                    }
                    if(noteType == Annotation.NoteType.TEXT_NOTE) {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setTextSize(32);
                        paint.setTextAlign(Paint.Align.LEFT);
                        dashPaint.setStyle(Paint.Style.FILL);
                        dashPaint.setTextSize(32);
                        dashPaint.setTextAlign(Paint.Align.LEFT);
                    }
                    currentNote.setTextPaint(paint);
                    currentNote.setOutlinePaint(dashPaint);
                    currentNote.setType(noteType);
                    // Start keeps the raw touch position and end is clamped to the view bounds.
                    // Until the finger moves, the two points coincide.
                    currentNote.setStart(new Point2(event.getX(), event.getY()));
                    currentNote.setEnd(createClampedPoint(event));
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                } else {
                    // A note is already pending, so this gesture moves it. The flag stays set
                    // until up or cancel.
                    isDragging = true;
                    if (currentNote != null) {
                        currentNote.dragTo(new Point2(event.getX(), event.getY()));
                    }
                }
                // Fires for both new notes and drags.
                if(null != listener) {
                    listener.onNoteStarted();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(null != currentNote) {
                    if (isDragging) {
                        if(currentNote != null) {
                            currentNote.dragTo(new Point2(event.getX(), event.getY()));
                            currentNote.buildPath();
                            lastTouchX = currentNote.getEnd().x;
                            lastTouchY = currentNote.getEnd().y;
                        }
                    } else if(currentNote.getType() != Annotation.NoteType.TEXT_NOTE){
                        currentNote.setEnd(createClampedPoint(event));
                        currentNote.buildPath();
                    }
                    needRefresh = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if(null != currentNote) {
                    // The end is not overwritten after a drag, because dragTo already moved the
                    // note, nor for text notes.
                    if(!isDragging && currentNote.getType() != Annotation.NoteType.TEXT_NOTE) {
                        currentNote.setEnd(createClampedPoint(event));
                        lastTouchX = currentNote.getEnd().x;
                        lastTouchY = currentNote.getEnd().y;
                    }
                    currentNote.buildPath();
                    currentNote.reset();
                    if(null != listener) {
                        Point2 start = currentNote.getStart();
                        Point2 end = currentNote.getEnd();
                        NoteType type = currentNote.getType();
                        if (type == NoteType.RECT_NOTE || type == NoteType.ELLIPSE_NOTE || type == NoteType.ARROW_NOTE) {
                            // Both sides must exceed 5 px. For start (100,100) and end (103,220),
                            // x differs by only 3, so the shape is discarded. This check and the
                            // callback run only when a listener is set; without one, small shapes
                            // stay pending.
                            if (Math.abs(start.x - end.x) > 5f && Math.abs(start.y - end.y) > 5f) {
                                listener.onNoteFinished(currentNote.getType());
                            } else {
                                if (getCanRecvTouchEvent()) {
                                    cancelCurrentNote();
                                }
                                invalidate();
                            }
                        } else {
                            // Text and any other non-shape type are always reported as finished.
                            listener.onNoteFinished(currentNote.getType());
                        }
                    }
                    needRefresh = true;
                } else {
                    invalidate();
                }
                // Cleared for every end of gesture, so the next down decides again between
                // creating and dragging.
                isDragging = false;
                break;
        }
        if (needRefresh) {
            invalidate();
        }
        // Consuming every event keeps this view the target for the rest of the gesture.
        return true;
    }

    @NonNull
    private Point2 createClampedPoint(MotionEvent event) {
        float maxY = event.getY();
        float maxX = event.getX();
        if (maxY < 0) {
            maxY = 0;
        } else if (maxY > getHeight()) {
            maxY = getHeight();
        }
        if (maxX < 0) {
            maxX = 0;
        } else if (maxX > getWidth()) {
            maxX = getWidth();
        }
        return new Point2(maxX, maxY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // undo and clearAll can leave a recycled bitmap here. This replaces it with a blank one,
        // which needsRedraw then fills.
        if (cacheBitmap != null && cacheBitmap.isRecycled()) {
            recreateCacheBitmap();
        }
        if (needsRedraw) {
            drawNotes(cacheCanvas);
            needsRedraw = false;
        }
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            try {
                drawCachedBitmap(canvas, cacheBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The pending note goes directly on the screen canvas after the cache, so it appears above
        // committed notes and a drag never touches the cache.
        drawCurrentNote(canvas);
    }
    /**
     * 当视图从窗口分离时调用。这是清理资源的最佳时机。
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 解除Canvas与Bitmap的关联
        if (cacheCanvas != null) {
            cacheCanvas.setBitmap(null);
        }
        // 回收Bitmap
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
    }

    /**
     * The old bitmap is recycled first. At zero size the method returns without a replacement, and
     * onDraw tries again once the bitmap is seen as recycled. The new bitmap is blank, so callers
     * must also set needsRedraw.
     */
    private void recreateCacheBitmap() {
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
        }
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
    }

    /**
     * 设置 Note 操作监听器
     * @param listener Note 操作监听器
     */
    public void setOnNoteOperationListener(OnNoteOperationListener listener) {
        this.listener = listener;
    }

    /**
     * 设置注释类型会提交当前未完成的注释
     * @param noteType 设置新的注释类型
     */
    public void setNoteType(NoteType noteType) {
        // A pending note is committed, not dropped, when the type changes.
        if(null != this.currentNote) {
            commitCurrentNote();
        }
        this.noteType = noteType;
        this.currentNote = null;
        // The cache is only created when missing; an existing one is kept as is.
        if(cacheBitmap == null) {
            needsRedraw = true;
            recreateCacheBitmap();
        }
    }

    /**
     * 此视图是否有注释
     * @return 有注释时返回 true
     */
    public boolean hasNotes() {
        // Counts committed notes only; a pending note does not count.
        return notes != null && notes.size() > 0;
    }

    /**
     * Moves the pending note into the list. The fresh blank cache plus needsRedraw make the next
     * onDraw repaint every committed note, this one included.
     */
    public void commitCurrentNote() {
        notes.add(currentNote);
        needsRedraw = true;
        currentNote = null;
        recreateCacheBitmap();
        invalidate();
    }

    /**
     * Drops the pending note without touching the list or the cache.
     */
    public void cancelCurrentNote() {
        currentNote = null;
        invalidate();
    }

    /**
     * 清除所有注释
     */
    public void clearAll() {
        currentNote = null;
        if(notes != null) {
            notes.clear();
        }
        needsRedraw = true;
        recreateCacheBitmap();
        invalidate();

        // The bitmap recycled here is replaced in onDraw by its isRecycled check. needsRedraw,
        // still true, then paints the now empty list.
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
        }
    }

    /**
     * 撤消一步操作
     */
    public void undo() {
        // Does nothing on an empty list and never affects a pending note. The whole cache is
        // rebuilt from the remaining notes.
        if(notes.size() > 0) {
            Measurable last = notes.remove(notes.size() - 1);
            if (cacheBitmap != null) {
                cacheBitmap.recycle();
            }
            needsRedraw = true;
            recreateCacheBitmap();
            invalidate();
        }
    }

    /**
     * 编辑尚未完成的文字注释
     */
    public void editCurrentText() {
        // Only the pending note can be edited; committed text notes are not reachable here.
        if(null != this.currentNote) {
            showTextEditDialog(this.currentNote);
        }
    }

    private void showTextEditDialog(Annotation note) {
        // Assumes the view was created with an Activity context.
        Activity activity = (Activity) getContext();
        final Window window = activity.getWindow();
        Dialog dialog;
        // 检查当前 Activity 是否是全屏模式
        boolean isFullscreen = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;

        // The dialog theme follows the activity's fullscreen flag, so opening it keeps the
        // activity's fullscreen state.
        if(isFullscreen) {
            dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        } else {
            dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        }
        // ADJUST_RESIZE lets the dialog window shrink when the soft keyboard opens, which the
        // keyboard watcher below also reacts to.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();

        final Dialog finalDialog = dialog;
        ViewGroup dialogView = (ViewGroup) View.inflate(this.getContext(), R.layout.note_change_text, null);
        // Tapping the root layout outside its children dismisses the dialog, and the dismiss
        // listener treats that like OK.
        dialogView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        final EditText text = (EditText)dialogView.findViewById(R.id.et_changetext);
        final View cancelButton = dialogView.findViewById(R.id.text_cancel_btn);
        final TextView okButton = (TextView)dialogView.findViewById(R.id.text_ok_btn);
        // The note's current text is preloaded unless it equals this exact literal.
        if(!note.getText().equals("Mark  Here")) {
            text.setText(note.getText());
        }
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String str = text.getText() + "";
                str=str.trim();
                if(TextUtils.isEmpty(str)) {
                    okButton.setEnabled(false);
                    okButton.setTextColor(0xffB3B3B3);
                } else {
                    okButton.setEnabled(true);
                    okButton.setTextColor(0xff232323);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Setting the text to itself fires onTextChanged, so the OK button state matches the
        // starting text; an empty field leaves it disabled. The cursor then moves to the end.
        text.setText(text.getText().toString());
        text.setSelection(text.getText().length());
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state marks a cancel for the dismiss listener, the only path that
                // skips applying the text.
                cancelButton.setSelected(true);
                finalDialog.dismiss();
            }
        });
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });
        // Runs for every dismissal: OK, backdrop tap or back key. Only a trimmed, non-empty text
        // replaces the note's text; blank input keeps the old text.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(cancelButton.isSelected()){
                    return;
                }
                String content = text.getText() + "";
                content=content.trim();
                if(TextUtils.isEmpty(content)) {
                    return;
                }
                note.setText(content);
                NoteView.this.invalidate();
            }
        });

        final RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.rv_text_note);
        KeyboardHeightWatcher keyboardHeightWatcher = new KeyboardHeightWatcher(activity);
        keyboardHeightWatcher.setKeyboardListener(new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // Uses this NoteView's height. For a 1600 px view and a 700 px keyboard, the list
                // gets 900 px; it returns to wrap_content when the keyboard hides.
                ViewGroup.LayoutParams recyclerViewLayoutParams = recyclerView.getLayoutParams();
                recyclerViewLayoutParams.height = getHeight() -  keyboardHeight;
                recyclerView.setLayoutParams(recyclerViewLayoutParams);
            }

            @Override
            public void onKeyboardHidden() {
                ViewGroup.LayoutParams recyclerViewLayoutParams = recyclerView.getLayoutParams();
                recyclerViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                recyclerView.setLayoutParams(recyclerViewLayoutParams);
            }
        });

        // Preset phrases appear only when an exam name is set. Their configuration is loaded once
        // and cached on MyApplication for later dialogs.
        String examName = MyApplication.getExamNameByType(1);
        if (!TextUtils.isEmpty(examName)) {
            String language = LanguageUtils.detectLanguage();
            NoteTextMarkInof noteTextMark = MyApplication.getNoteTextMark();
            if (null == noteTextMark) {
                noteTextMark = NoteConfigLoader.getNoteTextMarkInfo();
                MyApplication.setNoteTextMark(noteTextMark);
            }
            if (null != noteTextMark) {
                // "zh" chooses the Chinese list and any other language the English one; entries
                // are looked up by exam name.
                NoteTextMarkInof.NoteText noteTextMarks = (language.equals("zh") ? noteTextMark.getTextMarkItem_zh() : noteTextMark.getTextMarkItem_en()).getNoteTexts().get(examName);
                if (null != noteTextMarks) {
                    ArrayList<TextMark> textList = noteTextMarks.getTextList();
                    if (null != textList && textList.size() > 0) {
                        final NoteTextMarkAdapter noteTextMarkAdapter = new NoteTextMarkAdapter(getContext(), textList, 1);
                        noteTextMarkAdapter.setListener(new NoteTextMarkAdapter.OnMarkActionListener() {
                            @Override
                            public void onMarkFocus(TextMark mark) {
                            }

                            @Override
                            public void onMarkSelect(TextMark mark) {
                                String markText = mark.getMark();
                                if (TextUtils.isEmpty(markText)) {
                                    okButton.setEnabled(false);
                                    okButton.setTextColor(0xffB3B3B3);
                                } else {
                                    okButton.setEnabled(true);
                                    okButton.setTextColor(0xff232323);
                                }
                                text.setText(markText);

                                int selectionStart = text.getSelectionStart();
                                Editable textAfter = text.getText();
                                int length = textAfter.length();
                                text.setSelection(length);
                            }

                            @Override
                            public void onMarkAdd(TextMark mark) {
                                String markText = mark.getMark();
                                if (TextUtils.isEmpty(markText)) {
                                    okButton.setEnabled(false);
                                    okButton.setTextColor(0xffB3B3B3);
                                } else {
                                    okButton.setEnabled(true);
                                    okButton.setTextColor(0xff232323);
                                }
                                text.setText(text.getText().append(markText));

                                int selectionStart = text.getSelectionStart();
                                Editable textAfter = text.getText();
                                int length = textAfter.length();
                                text.setSelection(length);
                            }
                        });
                        // One span gives a single-column list.
                        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
                        recyclerView.setLayoutManager(gridLayoutManager);
                        recyclerView.setHasFixedSize(true);  // 现在布局固定
                        // 禁用变更动画
                        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
                        itemAnimator.setSupportsChangeAnimations(false);
                        recyclerView.setAdapter(noteTextMarkAdapter);
                    }
                }
            }
        }
    }

    /**
     * Stretches the bitmap to the view bounds. This is 1:1 when the cache was built at the current
     * size.
     */
    private void drawCachedBitmap(Canvas canvas, Bitmap bitmap) {
        canvas.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF dst = new RectF(0,0,getWidth(),getHeight());
        canvas.drawBitmap(bitmap, null, dst, paint);
    }

    /**
     * Committed notes use their textPaint copy. Shapes draw their prebuilt path, text goes through
     * a StaticLayout, and null or NONE entries are skipped.
     */
    private void drawNotes(Canvas canvas) {
        for(int i=0; i<notes.size(); ++i) {
            Annotation note = (Annotation) notes.get(i);
            if(null != note && note.getType() != Annotation.NoteType.NONE) {
                if(note.getType() == NoteType.TEXT_NOTE) {
                    String text = note.getText();
                    // Text wraps at the right edge; in a 1080 px wide view, a note starting at x
                    // 900 wraps at 180 px.
                    float widthValue = getWidth() - note.getStart().x;
                    StaticLayout staticLayout = new StaticLayout(text, note.getTextPaint(),(int)widthValue, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                    // Shifts up by one text size, so with size 32 the layout top sits 32 px above
                    // the start point. The opposite translate after drawing restores the cache
                    // canvas.
                    canvas.translate(note.getStart().x, note.getStart().y - (note.getOutlinePaint().getTextSize()));
                    staticLayout.draw(canvas);
                    canvas.translate(-(note.getStart().x), -(note.getStart().y - (note.getOutlinePaint().getTextSize())));
                    canvas.save();
                    canvas.restore();
                } else {
                    canvas.drawPath(note.getPath(), note.getTextPaint());
                }
            }
        }
    }

    /**
     * The pending note uses its outline paint; save and restore undo the translate for text.
     */
    private void drawCurrentNote(Canvas canvas) {
        if(null != this.currentNote && this.currentNote.getType() != NoteType.NONE) {
            if(this.currentNote.getType() == NoteType.TEXT_NOTE) {
                String text = this.currentNote.getText();
                float widthValue = getWidth() - this.currentNote.getStart().x;
                StaticLayout staticLayout = new StaticLayout(text, this.currentNote.getOutlinePaint(),(int)widthValue, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                canvas.save();
                canvas.translate(this.currentNote.getStart().x, this.currentNote.getStart().y - (this.currentNote.getOutlinePaint().getTextSize()));
                staticLayout.draw(canvas);
                canvas.restore();
            } else {
                // The path exists only after buildPath, so right after touch-down a shape has
                // nothing to draw yet.
                if(null == this.currentNote.getPath()) {
                    return;
                }
                canvas.drawPath(this.currentNote.getPath(), this.currentNote.getOutlinePaint());
            }
        }
    }

    public NoteType getNoteType() {
        return this.noteType;
    }

    /**
     * 释放缓存位图资源
     */
    public void releaseCacheBitmap() {
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            if (cacheCanvas != null) {
                cacheCanvas.setBitmap(null);
            }
            cacheBitmap.recycle();
            cacheBitmap = null;
            // With cacheBitmap null, onDraw shows only the pending note until a later call
            // recreates the cache.
            post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
        System.gc(); // 提示垃圾回收
    }
}
