/*
 * Runs the measurement toolbar: anchor buttons send undo, delete, save, backup and update commands
 * to the host, and the current-use button opens one of three popup menus chosen from
 * ImagingStateManager's current mode. Picking a popup item sends 4114, the item's value, 65535 and
 * a flag to the host listener, stores the value in selectedMeasure, repaints the highlight, swaps
 * the toolbar icon and dismisses the popup, whose dismiss listener unchecks the current-use
 * button. selectedMeasure and focusedView together decide which item is highlighted: focusedView
 * wins when set, otherwise findViewForMeasure maps the stored value to a view. Hardware keys on
 * the popup contents step focusedView through per-popup view arrays, trigger it, or close the
 * menu. onActivityCreated relies on onAttach having already set hostListener, context and
 * popupMode, then binds every view, builds the popups and arrays, and replays the stored
 * selection.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.KeyEventUtil;
import com.cysario.www.util.LogUtils;
import com.cysario.www.customercontrol.ToggleImageButton;
import com.cysario.www.imageengine.Common.ImageCallbacks;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.fragment.BaseMenuFragment;

/**
 * Measurement toolbar fragment. It owns three popup menus (main, PW and M), picks one by the
 * current imaging mode and forwards each choice to the host activity's
 * ImageCallbacks.Listener. Hardware keys can move a highlight through the open menu.
 */
public class MeasureMenuFragment extends BaseMenuFragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * 0x1012 equals 4114, the value that every host call in this class passes as its first
     * argument.
     */
    private final int commandCategory = 0x1012;
    public final String TAG2 = "MeasureMenuFragment";
    private Context context = null;
    private ImageCallbacks.Listener hostListener;
    private View mainMenuView;
    private PopupWindow mainPopup;
    /**
     * Set through setMeasureMode or updateSaveIcon; 1 and 2 select save icons, and
     * onActivityCreated reapplies it once saveView is bound, so a mode set before the view exists
     * is not lost.
     */
    int measureMode;

    /**
     * Command value of the chosen measurement. The starting 65535 matches no case in
     * findViewForMeasure, updateMeasureIcon or sendSelectedMeasure, so at first nothing is
     * highlighted, the toolbar icon gets a null drawable and nothing is replayed to the host.
     */
    private int selectedMeasure = 65535;
    private ImageView obView;
    private ImageView obLineView;
    private ImageView bpView;
    private ImageView bpLineView;
    private ImageView uroView;
    private ImageView uroLineView;
    private ImageView chestView;
    private ImageView chestLineView;
    private ImageView diameterView;
    private ImageView diameterLineView;
    /**
     * Row around bDiaThiView; the row, not the image, carries the click listener, and its id is
     * the one onMeasureItemClick handles.
     */
    private ViewGroup llBDiaThiView;

    private ToggleImageButton undoButton = null;
    private ToggleImageButton deleteButton = null;
    private ImageView saveView = null;
    private ImageView updataImageView = null;
    private View updataRowView;
    private View mainMenuUpRowView;
    private ImageView mainMenuUpView;
    /**
     * Toolbar button that shows the chosen measurement's icon; pressing it opens a popup, and each
     * popup's dismiss listener unchecks it again.
     */
    private ToggleImageButton currentUseButton = null;
    private ToggleImageButton backupButton = null;


    /**
     * Content of the popup opened when the current mode is 34 or 36; inflated in onCreateView and
     * wrapped by pwPopup in createPwPopup.
     */
    private View pwMenuView;
    private PopupWindow pwPopup;
    /**
     * Content of the popup opened when the current mode is 66 or 64; wrapped by mPopup in
     * createMPopup.
     */
    private View mMenuView;
    private PopupWindow mPopup;
    private ImageView distanceView = null;
    private ImageView areaView = null;
    private ImageView angleView = null;
    private ImageView volumeView = null;
    /**
     * Looked up with the same ids as preAvfView and postAvfView, so both pairs point at the same
     * views in mainMenuView; this pair is the one placed in mainMeasureViews and returned by
     * findViewForMeasure.
     */
    private ImageView mPreAvfLineView = null;
    private ImageView mPreAvfView = null;
    private ImageView mPostAvfLineView = null;
    private ImageView mPostAvfView = null;
    /**
     * Hidden in onActivityCreated and given no click listener; they still occupy slots in
     * pwMeasureViews, where moveSelection passes over them because they are not VISIBLE.
     */
    private ImageView pwPreAvfLineView = null;
    private ImageView pwPreAvfView = null;
    private ImageView pwPostAvfLineView = null;
    private ImageView pwPostAvfView = null;
    private ImageView bDiaThiView = null;

    private ImageView pwHrView = null;
    private ImageView pwVelView = null;
    private ImageView pwFView = null;

    private ImageView mDisView = null;
    private ImageView mTimeView = null;
    private ImageView mSlopeView = null;
    private ImageView mHrView = null;

    private ViewGroup llMDiaDisView = null;
    private ImageView mDiaDisView = null;
    private ViewGroup llMDiaThiView = null;
    private ImageView mDiaThiView = null;
    private ViewGroup llMConDiaView = null;
    private ImageView mConDiaView = null;
    private ViewGroup llMAccView = null;
    private ImageView mAccView = null;

    /**
     * Item highlighted in the open popup. The initializer reads distanceView while that field is
     * still null, so this starts null, and null makes getSelectedViewId derive the item from
     * selectedMeasure. selectMeasure clears it; moveSelection and findViewForMeasure set it.
     */
    private View focusedView = distanceView;
    /**
     * Key-navigation order for the main popup, the pwPopup and the mPopup, built at the end of
     * onActivityCreated; updateSelection and moveSelection skip null slots.
     */
    View[] mainMeasureViews;
    View[] pwMeasureViews;
    View[] mMeasureViews;
    /**
     * False after a touch click. The first mapped key 8 after that sets it and calls
     * cycleSelection(0) to highlight the current item; later presses step forward by one.
     */
    boolean navigating;

    public MeasureMenuFragment() {
        super();
    }


    /**
     * Shared by all three popup content views. Only key-up events act, after
     * KeyEventUtil.mapKeyCode translates the code. The listener returns true for every event,
     * key-down included, so no key on these views reaches another handler.
     */
    View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                keyCode = KeyEventUtil.mapKeyCode(keyCode, event);
                switch (keyCode) {
                    // Mapped code 13 runs the focused item through triggerSelectedMeasure; nothing
                    // happens while focusedView is null.
                    case 13:
                        triggerSelectedMeasure(4149);
                        break;
                    // Mapped code 12 dismisses the showing popup, or acts as a backup-button press
                    // when no popup is showing.
                    case 12:
                        closeMenu();
                        break;
                    // Example: with distanceView selected, the first press keeps distanceView
                    // highlighted (step 0) and the second moves to angleView, the next slot in
                    // mainMeasureViews, if it is visible.
                    case 8:
                        if (navigating)
                            cycleSelection(1);
                        else {
                            navigating = true;
                            cycleSelection(0);
                        }
                        break;
                }
            }
            return true;
        }
    };

    private int unusedFlagA = 0;

    // Fragment lifecycle.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The anchor layout is inflated against container without attaching, because a fragment
        // returns its view for the system to attach; the three popup layouts get no parent because
        // each is later handed to a PopupWindow.
        int resourceId = R.layout.fragment_measure_menu;
        anchorView = inflater.inflate(resourceId, container, false);
        mainMenuView = inflater.inflate(R.layout.measure_menu_popupwindow, null);
        pwMenuView = inflater.inflate(R.layout.measure_pw_menu_popupwindow, null);
        mMenuView = inflater.inflate(R.layout.measure_m_menu_popupwindow, null);

        // One listener serves all three content roots, so keys behave the same whichever popup is
        // open.
        mainMenuView.setOnKeyListener(keyListener);
        pwMenuView.setOnKeyListener(keyListener);
        mMenuView.setOnKeyListener(keyListener);

        return anchorView;
    }

    /**
     * Stores the mode first, so the value survives when saveView is not yet bound; modes 1 and 2
     * choose different save selectors, and any other value leaves the current icon in place.
     */
    public void updateSaveIcon(int measureMode) {
        setMeasureMode(measureMode);
        if (saveView != null) {
            if (measureMode == 1) {
                saveView.setImageResource(R.drawable.selector_button_save);
            } else if (measureMode == 2) {
                saveView.setImageResource(R.drawable.selector_button_save_before);
            }
        }
    }

    public void setMeasureMode(int measureMode) {
        this.measureMode = measureMode;
    }

    private int unusedFlagB = 1;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All anchor lookups must come before updateMeasureIcon and sendSelectedMeasure below.
        // Those methods dereference undoButton, currentUseButton and hostListener without null
        // checks.
        if (anchorView != null) {
            undoButton = null;
            deleteButton = null;
            saveView = null;
            currentUseButton = null;
            backupButton = null;
            currentUseButton = (ToggleImageButton) anchorView.findViewById(R.id.currentUseMeasureButton);
            undoButton = (ToggleImageButton) anchorView.findViewById(R.id.undoMeasureButton);
            deleteButton = (ToggleImageButton) anchorView.findViewById(R.id.delMeasureButton);
            saveView = (ImageView) anchorView.findViewById(R.id.saveButton);
            // Reapplies the stored measureMode now that saveView exists.
            updateSaveIcon(measureMode);

            backupButton = (ToggleImageButton) anchorView.findViewById(R.id.backupButton);
            updataImageView = (ImageView) anchorView.findViewById(R.id.iv_measure_menu_up_data);
            updataRowView = anchorView.findViewById(R.id.rl_measure_menu_up_data);

            mainMenuUpRowView = anchorView.findViewById(R.id.rl_main_menu_up);

            // Every anchor button routes to onClick; saveView also takes long clicks.
            if (currentUseButton != null) {
                currentUseButton.setOnClickListener(this);
            }
            if (undoButton != null) {
                undoButton.setOnClickListener(this);
            }
            if (deleteButton != null) {
                deleteButton.setOnClickListener(this);
            }
            if (saveView != null) {
                saveView.setOnClickListener(this);
            }
            if (saveView != null) {
                saveView.setOnLongClickListener(this);
            }
            // The update row shows only when ImagingStateManager reports support and the mode is
            // 50 (left icon) or 49 (right icon); updataRowView is used without a check, so the
            // layout must hold it whenever updataImageView exists.
            if (updataImageView != null) {
                if (ImagingStateManager.isUpDataSupported() && ImagingStateManager.getCurrentMode() == 50) {
                    updataRowView.setVisibility(View.VISIBLE);
                    updataImageView.setImageResource(R.drawable.ic_updata_bb_l);
                } else if (ImagingStateManager.isUpDataSupported() && ImagingStateManager.getCurrentMode() == 49) {
                    updataRowView.setVisibility(View.VISIBLE);
                    updataImageView.setImageResource(R.drawable.ic_updata_bb_r);
                } else {
                    updataRowView.setVisibility(View.GONE);
                }
                updataImageView.setOnClickListener(this);
            }
            if (backupButton != null) {
                backupButton.setOnClickListener(this);
            }
            // With live scan on, the main-menu up row is shown; otherwise it is set to GONE and
            // takes no space.
            if (ImagingStateManager.isLiveScanEnabled()) {
                mainMenuUpRowView.setVisibility(View.VISIBLE);
            } else {
                mainMenuUpRowView.setVisibility(View.GONE);
            }
            mainMenuUpView = (ImageView) anchorView.findViewById(R.id.iv_main_menu_up);
            if (mainMenuUpView != null) {
                mainMenuUpView.setOnClickListener(this);
            }

            // Restores the button icon and resends the stored selection, so the engine matches the
            // UI after the view is recreated. hostListener is already set because onAttach runs
            // before this.
            updateMeasureIcon();
            sendSelectedMeasure();
        } else {
            Log.e(TAG2, " onActivityCreated is null");
        }
        // Each popup's items are bound and wired before its PopupWindow is built. The dismiss
        // listeners the create methods install call currentUseButton when they fire, and the
        // anchor block above has already bound it.
        if (mainMenuView != null) {
            distanceView = (ImageView) mainMenuView.findViewById(R.id.distanceImageView);
            areaView = (ImageView) mainMenuView.findViewById(R.id.areaImageView);
            angleView = (ImageView) mainMenuView.findViewById(R.id.angleImageView);
            volumeView = (ImageView) mainMenuView.findViewById(R.id.volumeImageView);
            obView = (ImageView) mainMenuView.findViewById(R.id.iv_measure_ob);
            obLineView = (ImageView) mainMenuView.findViewById(R.id.iv_measure_ob_line);
            bpView = (ImageView) mainMenuView.findViewById(R.id.iv_measure_bp);
            bpLineView = (ImageView) mainMenuView.findViewById(R.id.iv_measure_bp_line);
            uroView = (ImageView) mainMenuView.findViewById(R.id.iv_measure_uro);
            uroLineView = (ImageView) mainMenuView.findViewById(R.id.iv_measure_uro_line);
            chestView = (ImageView) mainMenuView.findViewById(R.id.iv_measure_chest);
            chestLineView = (ImageView) mainMenuView.findViewById(R.id.iv_measure_chest_line);
            diameterView = (ImageView) mainMenuView.findViewById(R.id.diameterImageView);
            diameterLineView = (ImageView) mainMenuView.findViewById(R.id.diameterImageView_line);

            mPreAvfLineView = (ImageView) mainMenuView.findViewById(R.id.iv_measure_pre_avf_line);
            mPreAvfView = (ImageView) mainMenuView.findViewById(R.id.iv_measure_pre_avf);
            mPostAvfLineView = (ImageView) mainMenuView.findViewById(R.id.iv_measure_post_avf_line);
            mPostAvfView = (ImageView) mainMenuView.findViewById(R.id.iv_measure_post_avf);

            // These lookups reuse the ids read just above into mPreAvfView and mPostAvfView, so
            // both names hold the same views. Hiding them keeps the AVF items out of the menu, and
            // moveSelection passes over them.
            ImageView preAvfLineView = (ImageView) mainMenuView.findViewById(R.id.iv_measure_pre_avf_line);
            preAvfView = (ImageView) mainMenuView.findViewById(R.id.iv_measure_pre_avf);
            ImageView postAvfLineView = (ImageView) mainMenuView.findViewById(R.id.iv_measure_post_avf_line);
            postAvfView = (ImageView) mainMenuView.findViewById(R.id.iv_measure_post_avf);
            preAvfLineView.setVisibility(View.GONE);
            preAvfView.setVisibility(View.GONE);
            postAvfLineView.setVisibility(View.GONE);
            postAvfView.setVisibility(View.GONE);

            // bDiaThiView is the image inside llBDiaThiView; it fills the selection slot in
            // mainMeasureViews while the row handles clicks.
            bDiaThiView = (ImageView) mainMenuView.findViewById(R.id.iv_measure_b_dia_thi);
            llBDiaThiView = (ViewGroup) mainMenuView.findViewById(R.id.ll_measure_b_dia_thi);
            if (distanceView != null) {
                distanceView.setOnClickListener(this);
            }
            if (angleView != null) {
                angleView.setOnClickListener(this);
            }
            if (areaView != null) {
                areaView.setOnClickListener(this);
            }
            if (volumeView != null) {
                volumeView.setOnClickListener(this);
            }
            if (obView != null) {
                obView.setOnClickListener(this);
            }
            if (bpView != null) {
                bpView.setOnClickListener(this);
            }
            if (uroView != null) {
                uroView.setOnClickListener(this);
            }
            if (chestView != null) {
                chestView.setOnClickListener(this);
            }
            if (diameterView != null) {
                diameterView.setOnClickListener(this);
            }
            if (postAvfView != null) {
                postAvfView.setOnClickListener(this);
            }
            if (preAvfView != null) {
                preAvfView.setOnClickListener(this);
            }
            if (llBDiaThiView != null) {
                llBDiaThiView.setOnClickListener(this);
            }
            // createMainPopup sizes the window from the popupMode captured in onAttach.
            createMainPopup();
        } else {
            Log.e(TAG2, " mMeasure_menu_popupView is null");
        }
        if (pwMenuView != null) {
            pwHrView = (ImageView) pwMenuView.findViewById(R.id.iv_pw_hr_menu);
            pwVelView = (ImageView) pwMenuView.findViewById(R.id.iv_pw_vel_menu);
            pwFView = (ImageView) pwMenuView.findViewById(R.id.iv_pw_f_menu);

            pwPreAvfLineView = (ImageView) pwMenuView.findViewById(R.id.iv_measure_pw_pre_avf_line);
            pwPreAvfView = (ImageView) pwMenuView.findViewById(R.id.iv_measure_pw_pre_avf);
            pwPostAvfLineView = (ImageView) pwMenuView.findViewById(R.id.iv_measure_pw_post_avf_line);
            pwPostAvfView = (ImageView) pwMenuView.findViewById(R.id.iv_measure_pw_post_avf);
            pwPreAvfLineView.setVisibility(View.GONE);
            pwPreAvfView.setVisibility(View.GONE);
            pwPostAvfLineView.setVisibility(View.GONE);
            pwPostAvfView.setVisibility(View.GONE);

            if (pwHrView != null) {
                pwHrView.setOnClickListener(this);
            }
            if (pwVelView != null) {
                pwVelView.setOnClickListener(this);
            }
            if (pwFView != null) {
                pwFView.setOnClickListener(this);
            }

            createPwPopup();
        } else {
            Log.e(TAG2, " mMeasure_pw_menu_popupView is null");
        }
        if (mMenuView != null) {
            mDisView = (ImageView) mMenuView.findViewById(R.id.iv_measure_m_dis);
            mTimeView = (ImageView) mMenuView.findViewById(R.id.iv_measure_m_time);
            mSlopeView = (ImageView) mMenuView.findViewById(R.id.iv_measure_m_slope);
            mHrView = (ImageView) mMenuView.findViewById(R.id.iv_measure_m_hr);

            mHrView = (ImageView) mMenuView.findViewById(R.id.iv_measure_m_hr);
            mHrView = (ImageView) mMenuView.findViewById(R.id.iv_measure_m_hr);
            // The diaphragm items register their image views for clicks, while
            // updateMainMenuVisibility shows or hides the ll_ rows around them.
            mDiaDisView = (ImageView) mMenuView.findViewById(R.id.iv_measure_m_dia_dis);
            llMDiaDisView = (ViewGroup) mMenuView.findViewById(R.id.ll_measure_m_dia_dis);
            mDiaThiView = (ImageView) mMenuView.findViewById(R.id.iv_measure_m_dia_thi);
            llMDiaThiView = (ViewGroup) mMenuView.findViewById(R.id.ll_measure_m_dia_thi);
            mConDiaView = (ImageView) mMenuView.findViewById(R.id.iv_measure_m_con_dia);
            llMConDiaView = (ViewGroup) mMenuView.findViewById(R.id.ll_measure_m_con_dia);
            mAccView = (ImageView) mMenuView.findViewById(R.id.iv_measure_m_acc);
            llMAccView = (ViewGroup) mMenuView.findViewById(R.id.ll_measure_m_acc);
            if (mDisView != null) {
                mDisView.setOnClickListener(this);
            }
            if (mTimeView != null) {
                mTimeView.setOnClickListener(this);
            }
            if (mSlopeView != null) {
                mSlopeView.setOnClickListener(this);
            }
            if (mHrView != null) {
                mHrView.setOnClickListener(this);
            }
            if (mDiaThiView != null) {
                mDiaThiView.setOnClickListener(this);
            }
            if (mDiaDisView != null) {
                mDiaDisView.setOnClickListener(this);
            }
            if (mConDiaView != null) {
                mConDiaView.setOnClickListener(this);
            }
            if (mAccView != null) {
                mAccView.setOnClickListener(this);
            }

            createMPopup();
        } else {
            Log.e(TAG2, " mMeasure_pw_menu_popupView is null");
        }

        // Example of the order in use: one step forward from volumeView (slot 4) lands on bpView,
        // or on obView when bpView is GONE.
        mainMeasureViews = new View[]{
                diameterView,
                distanceView,
                angleView,
                areaView,
                volumeView,
                bpView,
                obView,
                uroView,
                chestView,
                mPreAvfView,
                mPostAvfView,
                bDiaThiView,};

        // pwFView sits in slot 2 and is GONE in modes 33 and 35 or when PW F measuring is
        // unsupported. In that case a step forward from pwVelView passes the hidden slots 2 to 4
        // and wraps to pwHrView.
        pwMeasureViews = new View[]{
                pwHrView,
                pwVelView,
                pwFView,
                pwPreAvfView,
                pwPostAvfView,};

        // Eight slots, so a step forward from mAccView wraps to mDisView and a step back from
        // mDisView goes to mAccView.
        mMeasureViews = new View[]{
                mDisView,
                mTimeView,
                mSlopeView,
                mHrView,
                mDiaDisView,
                mDiaThiView,
                mConDiaView,
                mAccView,};

        // Runs after the anchor block, so updataImageView and updataRowView are already bound;
        // with live scan on it defers to updateMenuUpIcon.
        updateUpdataVisibility();
    }


    @Override
    public void onAttach(Context context) {
        // Kept for the drawable lookups in updateMeasureIcon.
        this.context = context;
        super.onAttach(context);
        // The host activity must implement ImageCallbacks.Listener; attaching to any other
        // context throws immediately.
        if (context instanceof ImageCallbacks.Listener) {
            hostListener = (ImageCallbacks.Listener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // Orientation is read here, before onActivityCreated builds the popups. Portrait gives
        // full-width, content-high popups; landscape gives content-wide, full-height ones. The
        // popups keep the shape chosen when they were built.
        popupMode = context.getResources().getConfiguration().orientation;
    }

    /**
     * arg 1 hides only obView, 2 shows only obView, and 0 recomputes every optional item from
     * ImagingStateManager and the exam name; other values do nothing. Only obView is null-checked,
     * so arg 0 also needs the M popup rows bound, which onActivityCreated does.
     */
    public void updateMainMenuVisibility(int arg) {
        if (obView == null) {
            return;
        }
        if (arg == 1) {
            obView.setVisibility(View.GONE);
        } else if (arg == 2) {
            obView.setVisibility(View.VISIBLE);
        } else if (arg == 0) {
            if (ImagingStateManager.isSupportedFeature()) {
                obView.setVisibility(View.VISIBLE);
                obLineView.setVisibility(View.VISIBLE);
            } else {
                obView.setVisibility(View.GONE);
                obLineView.setVisibility(View.GONE);
            }
            if (ImagingStateManager.isUroMode()) {
                uroView.setVisibility(View.VISIBLE);
                uroLineView.setVisibility(View.VISIBLE);
            } else {
                uroView.setVisibility(View.GONE);
                uroLineView.setVisibility(View.GONE);
            }

            if (ImagingStateManager.isChestMode()) {
                chestView.setVisibility(View.VISIBLE);
                chestLineView.setVisibility(View.VISIBLE);
            } else {
                chestView.setVisibility(View.GONE);
                chestLineView.setVisibility(View.GONE);
            }

            // The diameter item depends on the exam name returned for type 1, compared
            // case-sensitively with two fixed strings; calling equals on the literal also handles
            // a null name.
            if ("AVF".equals(MyApplication.getExamNameByType(1)) || "Vascular".equals(MyApplication.getExamNameByType(1))) {
                diameterView.setVisibility(View.VISIBLE);
                diameterLineView.setVisibility(View.VISIBLE);
            } else {
                diameterView.setVisibility(View.GONE);
                diameterLineView.setVisibility(View.GONE);
            }

            if (ImagingStateManager.isLaborMode()) {
                bpView.setVisibility(View.VISIBLE);
                bpLineView.setVisibility(View.VISIBLE);
            } else {
                bpView.setVisibility(View.GONE);
                bpLineView.setVisibility(View.GONE);
            }
            // In diaphragm mode, when isCurrentProbe is false for the name from
            // getCurrentProberName(0), the M distance and contraction rows show; when it is true,
            // the M and B thickness rows show. The acceleration row is hidden in every branch.
            if (ImagingStateManager.isDiaphragmMode()) {
                if (!ImagingStateManager.isCurrentProbe(MyApplication.getCurrentProberName(0))) {
                    llMDiaDisView.setVisibility(View.VISIBLE);
                    llMDiaThiView.setVisibility(View.GONE);
                    llBDiaThiView.setVisibility(View.GONE);
                    llMConDiaView.setVisibility(View.VISIBLE);
                    llMAccView.setVisibility(View.GONE);
                } else {
                    llMDiaDisView.setVisibility(View.GONE);
                    llMDiaThiView.setVisibility(View.VISIBLE);
                    llBDiaThiView.setVisibility(View.VISIBLE);
                    llMConDiaView.setVisibility(View.GONE);
                    llMAccView.setVisibility(View.GONE);
                }
            } else {
                llMDiaDisView.setVisibility(View.GONE);
                llMDiaThiView.setVisibility(View.GONE);
                llBDiaThiView.setVisibility(View.GONE);
                llMConDiaView.setVisibility(View.GONE);
                llMAccView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same arg scheme as updateMainMenuVisibility, applied only to pwFView: with arg 0 it is
     * hidden in modes 33 and 35 and shown in all others.
     */
    public void updatePwMenuVisibility(int arg) {
        if (pwFView == null) {
            return;
        }
        if (arg == 1) {
            pwFView.setVisibility(View.GONE);
        } else if (arg == 2) {
            pwFView.setVisibility(View.VISIBLE);
        } else if (arg == 0) {
            if (ImagingStateManager.getCurrentMode() == 33 || ImagingStateManager.getCurrentMode() == 35) {
                pwFView.setVisibility(View.GONE);
            } else {
                pwFView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onMeasureItemClick returns early instead of calling into a detached
        // activity.
        hostListener = null;
    }

    @Override
    public void onClick(View v) {
        // A touch ends key navigation, so the next mapped key 8 restarts at the current item with
        // step 0.
        navigating = false;
        onMeasureItemClick(v);
    }

    public void onMeasureItemClick(View view) {
        // Shared by touch clicks, triggerSelectedMeasure, closeMenu and cycleSelection; the host
        // can block every action through isEnabled.
        if (hostListener == null) {
            return;
        }
        if (!hostListener.isEnabled())
            return;
        int arg = 0;

        switch (view.getId()) {
            // Visibility is refreshed before the popup opens, so it reflects the current exam,
            // probe and mode. Example: mode 36 opens pwPopup, mode 64 opens mPopup, and mode 50
            // opens mainPopup.
            case R.id.currentUseMeasureButton:
                updateMainMenuVisibility(0);
                if (ImagingStateManager.isPwFMeasureSupported()) {
                    updatePwMenuVisibility(0);
                } else {
                    updatePwMenuVisibility(1);
                }
                if (ImagingStateManager.getCurrentMode() == 34 || ImagingStateManager.getCurrentMode() == 36) {
                    showPopup(pwPopup);
                } else if (ImagingStateManager.getCurrentMode() == 66 || ImagingStateManager.getCurrentMode() == 64) {
                    showPopup(mPopup);
                } else {
                    showPopup(mainPopup);
                }
                break;
            case R.id.undoMeasureButton:
                // Undo, delete and backup forward the toggle's own button type and checked state;
                // save always sends 1 and true.
                hostListener.onValuesWithFlag(4114, 4147, ((ToggleImageButton) view).getButtonType(), ((ToggleImageButton) view).isChecked());
                break;
            case R.id.delMeasureButton:
                hostListener.onValuesWithFlag(4114, 4148, ((ToggleImageButton) view).getButtonType(), ((ToggleImageButton) view).isChecked());
                break;
            case R.id.saveButton:
                hostListener.onValuesWithFlag(4114,
                        4130,
                        1,
                        true);
                break;
            case R.id.backupButton:
                hostListener.onValuesWithFlag(4114,
                        4131,
                        ((ToggleImageButton) view).getButtonType(),
                        ((ToggleImageButton) view).isChecked());
                break;
            // Each measurement item follows one sequence: notify the host, store the value, swap
            // the toolbar icon, then dismiss. selectMeasure runs while the popup is still showing,
            // so refreshSelection can repaint its highlight before the dismiss listener unchecks
            // currentUseButton.
            case R.id.distanceImageView:
                arg = 48;
                hostListener.onValuesWithFlag(4114, arg,
                        65535, false);
                selectMeasure(arg);
                updateMeasureIcon();
                mainPopup.dismiss();
                break;
            case R.id.areaImageView:
                arg = 49;
                hostListener.onValuesWithFlag(4114, arg,
                        65535, false);
                selectMeasure(arg);
                updateMeasureIcon();
                mainPopup.dismiss();
                break;
            case R.id.angleImageView:
                arg = 51;
                hostListener.onValuesWithFlag(4114, arg,
                        65535, false);
                selectMeasure(arg);
                updateMeasureIcon();
                mainPopup.dismiss();
                break;
            case R.id.volumeImageView:
                arg = 50;
                hostListener.onValuesWithFlag(4114, arg,
                        65535, false);
                selectMeasure(arg);
                updateMeasureIcon();
                mainPopup.dismiss();
                break;

            case R.id.diameterImageView:
                arg = 57;
                hostListener.onValuesWithFlag(4114, arg,
                        65535, false);
                selectMeasure(arg);
                updateMeasureIcon();
                mainPopup.dismiss();
                break;
            case R.id.iv_measure_ob:
                arg = 52;
                hostListener.onValuesWithFlag(4114, arg, 65535, false);
                selectMeasure(arg);
                updateMeasureIcon();
                mainPopup.dismiss();
                break;
            case R.id.iv_measure_bp:
                arg = 58;
                hostListener.onValuesWithFlag(4114, arg, 65535, false);
                selectMeasure(arg);
                updateMeasureIcon();
                mainPopup.dismiss();
                break;
            case R.id.iv_measure_pre_avf:
                arg = 55;
                hostListener.onValuesWithFlag(4114, arg, 65535, false);
                selectMeasure(arg);
                updateMeasureIcon();
                mainPopup.dismiss();
                break;
            case R.id.iv_measure_post_avf:
                arg = 56;
                hostListener.onValuesWithFlag(4114, arg, 65535, false);
                selectMeasure(arg);
                updateMeasureIcon();
                mainPopup.dismiss();
                break;
            case R.id.iv_measure_uro:
                arg = 53;
                hostListener.onValuesWithFlag(4114, arg,
                        65535, false);
                selectMeasure(arg);
                updateMeasureIcon();
                mainPopup.dismiss();
                break;
            // This entry and iv_main_menu_up send the same command (36, 1, true) and leave the
            // selection untouched.
            case R.id.iv_measure_menu_up_data:
                hostListener.onValuesWithFlag(4114, 36, 1, true);
                break;
            // The diaphragm items (64 here and 133 to 136 in the M popup) pass true as the flag;
            // every other measurement item passes false.
            case R.id.ll_measure_b_dia_thi:
                arg = 64;
                hostListener.onValuesWithFlag(4114, arg, 65535, true);
                selectMeasure(arg);
                updateMeasureIcon();
                mainPopup.dismiss();
                break;
            case R.id.iv_measure_chest:
                arg = 54;
                hostListener.onValuesWithFlag(4114, arg, 65535, false);
                selectMeasure(arg);
                updateMeasureIcon();
                mainPopup.dismiss();
                break;

            case R.id.iv_pw_hr_menu:
                arg = 113;
                hostListener.onValuesWithFlag(4114, arg, 65535, false);
                selectMeasure(arg);
                updateMeasureIcon();
                pwPopup.dismiss();
                break;
            case R.id.iv_pw_vel_menu:
                arg = 114;
                hostListener.onValuesWithFlag(4114, arg, 65535, false);
                selectMeasure(arg);
                updateMeasureIcon();
                pwPopup.dismiss();
                break;
            case R.id.iv_pw_f_menu:
                arg = 115;
                hostListener.onValuesWithFlag(4114, arg, 65535, false);
                selectMeasure(arg);
                updateMeasureIcon();
                pwPopup.dismiss();
                break;

            case R.id.iv_measure_m_dis:
                arg = 129;
                hostListener.onValuesWithFlag(4114, arg, 65535, false);
                selectMeasure(arg);
                updateMeasureIcon();
                mPopup.dismiss();
                break;
            case R.id.iv_measure_m_time:
                arg = 130;
                hostListener.onValuesWithFlag(4114, arg, 65535, false);
                selectMeasure(arg);
                updateMeasureIcon();
                mPopup.dismiss();
                break;
            case R.id.iv_measure_m_slope:
                arg = 131;
                hostListener.onValuesWithFlag(4114, arg, 65535, false);
                selectMeasure(arg);
                updateMeasureIcon();
                mPopup.dismiss();
                break;
            case R.id.iv_measure_m_hr:
                arg = 132;
                hostListener.onValuesWithFlag(4114, arg, 65535, false);
                selectMeasure(arg);
                updateMeasureIcon();
                mPopup.dismiss();
                break;
            case R.id.iv_measure_m_dia_dis:
                arg = 133;
                hostListener.onValuesWithFlag(4114, arg, 65535, true);
                selectMeasure(arg);
                updateMeasureIcon();
                mPopup.dismiss();
                break;
            case R.id.iv_measure_m_dia_thi:
                arg = 134;
                hostListener.onValuesWithFlag(4114, arg, 65535, true);
                selectMeasure(arg);
                updateMeasureIcon();
                mPopup.dismiss();
                break;
            case R.id.iv_measure_m_con_dia:
                arg = 135;
                hostListener.onValuesWithFlag(4114, arg, 65535, true);
                selectMeasure(arg);
                updateMeasureIcon();
                mPopup.dismiss();
                break;
            case R.id.iv_measure_m_acc:
                arg = 136;
                hostListener.onValuesWithFlag(4114, arg, 65535, true);
                selectMeasure(arg);
                updateMeasureIcon();
                mPopup.dismiss();
                break;
            case R.id.iv_main_menu_up:
                hostListener.onValuesWithFlag(4114, 36, 1, true);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on save sends the same codes through onValues, which carries no flag.
        // Returning true consumes the long press, so Android does not also deliver onClick for it.
        if (v.getId() == R.id.saveButton) {
            hostListener.onValues(4114, 4130, 1);
        }
        return true;
    }

    /**
     * Clearing focusedView makes getSelectedViewId resolve from the new value, so the highlight
     * follows the choice rather than any item reached by keys. Always returns true.
     */
    public boolean selectMeasure(int commandValue) {
        selectedMeasure = commandValue;
        focusedView = null;
        refreshSelection();
        return true;
    }

    /**
     * Returns a view id, or the raw command value when findViewForMeasure finds no view. Example:
     * selectedMeasure 114 yields pwVelView's id and sets focusedView; 65535 returns 65535 and
     * leaves focusedView null.
     */
    public int getSelectedViewId() {
        if (focusedView == null) {
            return findViewForMeasure(selectedMeasure);
        }
        return focusedView.getId();
    }

    /**
     * Maps a command value to its popup item and, as a side effect, makes that item focusedView.
     * Values with no case, such as 65535 or 4149, are returned unchanged and leave focusedView as
     * it was.
     */
    public int findViewForMeasure(int commandValue) {
        View foundMeasure = null;
        switch (commandValue) {
            case 113:
                foundMeasure = pwHrView;
                break;
            case 114:
                foundMeasure = pwVelView;
                break;
            case 115:
                foundMeasure = pwFView;
                break;
            //--------M
            case 129:
                foundMeasure = mDisView;
                break;
            case 130:
                foundMeasure = mTimeView;
                break;
            case 131:
                foundMeasure = mSlopeView;
                break;
            case 132:
                foundMeasure = mHrView;
                break;
            //-------B
            case 52:
                foundMeasure = obView;
                break;
            case 49:
                foundMeasure = areaView;
                break;
            case 48:
                foundMeasure = distanceView;
                break;
            case 50:
                foundMeasure = volumeView;
                break;
            case 51:
                foundMeasure = angleView;
                break;
            case 58:
                foundMeasure = bpView;
                break;
            case 55:
                foundMeasure = mPreAvfView;
                break;
            case 56:
                foundMeasure = mPostAvfView;
                break;
            case 53:
                foundMeasure = uroView;
                break;
            case 54:
                foundMeasure = chestView;
                break;
            case 57:
                foundMeasure = diameterView;
                break;
            case 64:
                foundMeasure = bDiaThiView;
                break;
        }
        if (foundMeasure != null) {
            focusedView = foundMeasure;
            return focusedView.getId();
        }
        return commandValue;
    }

    /**
     * Replays a click on focusedView through onMeasureItemClick; returns false and does nothing
     * when no item is focused. navigating is set to true, so further key 8 presses keep stepping.
     */
    public boolean triggerSelectedMeasure(int commandValue) {
        if (focusedView != null) {
            navigating = true;
            onMeasureItemClick(focusedView);
            return true;
        }
        return false;
    }

    /**
     * Repaints only the first showing popup, in the order main, PW, M; with none showing it does
     * nothing.
     */
    private void refreshSelection() {
        if (mainPopup != null && mainPopup.isShowing() && mainMeasureViews != null) {
            updateSelection(mainMeasureViews);
        } else if (pwPopup != null && pwPopup.isShowing() && pwMeasureViews != null) {
            updateSelection(pwMeasureViews);
        } else if (mPopup != null && mPopup.isShowing() && mMeasureViews != null) {
            updateSelection(mMeasureViews);
        }
    }

    /**
     * Each non-null candidate whose id equals getSelectedViewId is marked selected, and every
     * other one is cleared. getSelectedViewId is evaluated again for each candidate, and its first
     * call may set focusedView through findViewForMeasure.
     */
    private void updateSelection(View[] candidates) {
        if (candidates != null) {
            for (int i = 0; i < candidates.length; i++) {
                View candidate = candidates[i];
                if (candidate != null) {
                    if (candidate.getId() == getSelectedViewId()) {
                        candidate.setSelected(true);
                    } else {
                        candidate.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * Dismisses the first showing popup in the order main, PW, M; dismissal fires the listener
     * that unchecks currentUseButton. With no popup showing it runs the backup button's click path
     * instead.
     */
    public void closeMenu() {
        if (mainPopup != null && mainPopup.isShowing()) {
            if (ImagingStateManager.isLaborMode()) {
                mainPopup.dismiss();
            } else {
                mainPopup.dismiss();
            }
        } else if (pwPopup != null && pwPopup.isShowing()) {
            pwPopup.dismiss();
        } else if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        } else {
            onMeasureItemClick(backupButton);
        }
    }

    /**
     * Steps the highlight in whichever popup is showing. With none showing it runs the current-use
     * click path, which opens the popup for the current mode instead of moving anything.
     */
    public void cycleSelection(int cycleMode) {
        if (mainPopup != null && mainPopup.isShowing()) {
            if (ImagingStateManager.isLaborMode()) {
                moveSelection(cycleMode, mainMeasureViews);
            } else {
                moveSelection(cycleMode, mainMeasureViews);
            }
        } else if (pwPopup != null && pwPopup.isShowing()) {
            moveSelection(cycleMode, pwMeasureViews);
        } else if (mPopup != null && mPopup.isShowing()) {
            moveSelection(cycleMode, mMeasureViews);
        } else {
            onMeasureItemClick(currentUseButton);
        }
    }

    // Moves the focus from the selected view by step, skipping hidden entries and wrapping around.
    private void moveSelection(int step, View[] candidates) {
        // Nothing happens if no candidate matches the selected id. An index past either end is
        // reset to the opposite end rather than wrapped by remainder, and the inner loop then
        // tries each slot once from there. Example with mMeasureViews: from mAccView at 7, step 1
        // gives 8, which resets to 0, so mDisView gets the focus if it is VISIBLE. If no slot is
        // VISIBLE, the focus stays as it was.
        for (int i = 0; i < candidates.length; i++) {
            View candidate = candidates[i];
            if (candidate != null) {
                if (candidate.getId() == getSelectedViewId()) {
                    int nextIndex = i + step;
                    if (nextIndex < 0) {
                        nextIndex = candidates.length - 1;
                    } else if (nextIndex > candidates.length - 1) {
                        nextIndex = 0;
                    }
                    for (int j = 0; j < candidates.length; j++) {
                        View nextCandidate = candidates[(nextIndex + j) % candidates.length];
                        if (nextCandidate == null || nextCandidate.getVisibility() != View.VISIBLE) {
                            continue;
                        }
                        // Only focusedView changes here; selectedMeasure changes later, if mapped
                        // key 13 triggers the item.
                        focusedView = nextCandidate;
                        refreshSelection();
                        return;
                    }
                    return;
                }
            }
        }
    }


    /**
     * Picks the toolbar drawable for selectedMeasure and sets it as both the default and pressed
     * image, so the button looks the same while pressed. The undo button is shown for every value
     * except 52 and 58, which hide it; values with no case leave the drawable null. The
     * two-argument Resources.getDrawable used here needs API 21 or later. Requires context from
     * onAttach and a bound undoButton and currentUseButton.
     */
    private void updateMeasureIcon() {
        undoButton.setVisibility(View.VISIBLE);
        Drawable measureDrawable = null;
        switch (selectedMeasure) {
            case 48:
                measureDrawable = context.getResources().getDrawable(R.drawable.distance_measure, null);
                break;
            case 49:
                measureDrawable = context.getResources().getDrawable(R.drawable.area_measure, null);
                break;
            case 52:
                measureDrawable = context.getResources().getDrawable(R.drawable.animal_measure, null);
                undoButton.setVisibility(View.GONE);
                break;
            case 50:
                measureDrawable = context.getResources().getDrawable(R.drawable.volume_measure, null);
                break;
            case 53:
                measureDrawable = context.getResources().getDrawable(R.drawable.uro_measure, null);
                break;
            case 64:
                measureDrawable = context.getResources().getDrawable(R.drawable.measure_dia_thi, null);
                break;
            case 54:
                measureDrawable = context.getResources().getDrawable(R.drawable.animal_measure, null);
                break;
            case 51:
                measureDrawable = context.getResources().getDrawable(R.drawable.angle_measure, null);
                break;
            case 58:
                measureDrawable = context.getResources().getDrawable(R.drawable.selector_bp_measure, null);
                undoButton.setVisibility(View.GONE);
                break;
            case 57:
                measureDrawable = context.getResources().getDrawable(R.drawable.diameter_measure, null);
                break;
            case 115:
                measureDrawable = context.getResources().getDrawable(R.drawable.measure_f, null);
                break;
            case 114:
                measureDrawable = context.getResources().getDrawable(R.drawable.measure_vel, null);
                break;
            case 113:
                measureDrawable = context.getResources().getDrawable(R.drawable.measure_hr, null);
                break;
            case 129:
                measureDrawable = context.getResources().getDrawable(R.drawable.measure_m_dis, null);
                break;
            case 130:
                measureDrawable = context.getResources().getDrawable(R.drawable.measure_m_time, null);
                break;
            case 131:
                measureDrawable = context.getResources().getDrawable(R.drawable.measure_m_slope, null);
                break;
            case 132:
                measureDrawable = context.getResources().getDrawable(R.drawable.measure_hr, null);
                break;
            case 133:
                measureDrawable = context.getResources().getDrawable(R.drawable.measure_dia_dis, null);
                break;
            case 134:
                measureDrawable = context.getResources().getDrawable(R.drawable.measure_dia_thi, null);
                break;
            case 135:
                measureDrawable = context.getResources().getDrawable(R.drawable.measure_con_dia, null);
                break;
            case 136:
                measureDrawable = context.getResources().getDrawable(R.drawable.measure_con_dia, null);
                break;
            case 4149:
                measureDrawable = context.getResources().getDrawable(R.drawable.animal_measure, null);
                break;
        }
        currentUseButton.setDefaultDrawable(measureDrawable);
        currentUseButton.setIsPressedDrawable(measureDrawable);
    }

    /**
     * Replays the stored choice to the host after the view is recreated, always with 65535 and
     * false. Only the listed values are sent; 52, 53, 54, 55 and the starting 65535 are not.
     */
    private void sendSelectedMeasure() {
        switch (selectedMeasure) {
            case 48:
            case 49:
            case 50:
            case 51:
            case 57:
            case 56:
            case 58:
            case 114:
            case 115:
            case 113:

            case 129:
            case 130:
            case 131:
            case 132:
            case 133:
            case 134:
            case 135:
            case 136:
                hostListener.onValuesWithFlag(4114, selectedMeasure, 65535, false);
                break;
            case 64:
                hostListener.onValuesWithFlag(4114, selectedMeasure, 65535, false);
                break;
        }
    }

    /**
     * True only for command 4130, the value the save button sends, and only once saveView is
     * bound.
     */
    public boolean canSave(int commandValue, boolean enabled) {
        return commandValue == 4130 && saveView != null;
    }

    /**
     * Wraps mainMenuView in a PopupWindow sized by popupMode. Making it focusable lets the popup
     * window take key focus, so keyListener can receive hardware keys while it is open. Any
     * dismissal unchecks currentUseButton, so the toolbar toggle matches the closed menu.
     */
    @SuppressWarnings("deprecation")
    private void createMainPopup() {
        switch (popupMode) {
            case Configuration.ORIENTATION_PORTRAIT:
                mainPopup = new PopupWindow(mainMenuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                mainPopup = new PopupWindow(mainMenuView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                break;
            default:
                break;
        }
        mainPopup.setFocusable(true);
        mainPopup.setOutsideTouchable(true);
        mainPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                currentUseButton.setChecked(false);
            }
        });

        // Binds again the same listener that onCreateView already set.
        mainMenuView.setOnKeyListener(keyListener);
    }

    /**
     * Same construction as createMainPopup for the pwMenuView content; its key listener comes only
     * from onCreateView.
     */
    private void createPwPopup() {
        switch (popupMode) {
            case Configuration.ORIENTATION_PORTRAIT:
                pwPopup = new PopupWindow(pwMenuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                pwPopup = new PopupWindow(pwMenuView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                break;
            default:
                break;
        }
        pwPopup.setFocusable(true);
        pwPopup.setOutsideTouchable(true);
        pwPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                currentUseButton.setChecked(false);
            }
        });
    }

    /**
     * Same construction for the mMenuView content, with the same dismiss behaviour on
     * currentUseButton.
     */
    private void createMPopup() {
        switch (popupMode) {
            case Configuration.ORIENTATION_PORTRAIT:
                mPopup = new PopupWindow(mMenuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                mPopup = new PopupWindow(mMenuView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                break;
            default:
                break;
        }
        mPopup.setFocusable(true);
        mPopup.setOutsideTouchable(true);
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                currentUseButton.setChecked(false);
            }
        });
    }

    /**
     * Mode 49 gives the right-hand icon and mode 50 the left-hand one, the same pairing the update
     * row uses. The icon goes on mainMenuUpView and the visibility on updataRowView, so both must
     * already be bound by onActivityCreated.
     */
    public void updateMenuUpIcon() {
        if (ImagingStateManager.getCurrentMode() == 49) {
            LogUtils.logInfo("MeasureMenuFragment", "选择的模式为 双B");
            updataRowView.setVisibility(View.VISIBLE);
            mainMenuUpView.setImageResource(R.drawable.ic_updata_bb_r);
        } else if (ImagingStateManager.getCurrentMode() == 50) {
            updataRowView.setVisibility(View.VISIBLE);
            mainMenuUpView.setImageResource(R.drawable.ic_updata_bb_l);
        } else {
            updataRowView.setVisibility(View.GONE);
        }
    }

    /**
     * With live scan on, the icon logic of updateMenuUpIcon applies; otherwise the update row is
     * set up the same way as in onActivityCreated.
     */
    public void updateUpdataVisibility() {
        if (ImagingStateManager.isLiveScanEnabled()) {
            updateMenuUpIcon();
        } else {
            if (updataImageView != null) {
                if (ImagingStateManager.isUpDataSupported() && ImagingStateManager.getCurrentMode() == 50) {
                    updataRowView.setVisibility(View.VISIBLE);
                    updataImageView.setImageResource(R.drawable.ic_updata_bb_l);
                } else if (ImagingStateManager.isUpDataSupported() && ImagingStateManager.getCurrentMode() == 49) {
                    updataRowView.setVisibility(View.VISIBLE);
                    updataImageView.setImageResource(R.drawable.ic_updata_bb_r);
                } else {
                    updataRowView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Set in onActivityCreated to the same views as mPreAvfView and mPostAvfView; this pair
     * carries the click listeners for the AVF items.
     */
    private ImageView preAvfView;
    private ImageView postAvfView;

    public void setMeasureModeSettings(int measureType, int measureMode) {

    }
}
