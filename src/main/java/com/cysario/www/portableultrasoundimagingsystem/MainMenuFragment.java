/*
 * Runs the side menu of the host screen: the buttons for mode, freeze, save, measure, note and
 * update, and five popup menus for measurement, PW measurement, M measurement, notes and mode
 * choice. Taps and mapped key events go through handleClick, which turns each one into an
 * onValuesWithFlag call on the host's ImageCallbacks.Listener, always with 4112 as the first
 * argument. The refresh methods read ImagingStateManager and the host's autoMode flag to set
 * icons, selection and visibility for the current imaging mode. Keyboard navigation inside the
 * measurement popups depends on three shared fields: commandMask, selectedView and
 * selectionActive. The lifecycle order matters: onAttach captures the listener and the screen
 * orientation, onCreateView inflates every layout, and onActivityCreated binds the views, builds
 * the popups and runs the first refresh.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysario.www.customercontrol.ToggleImageButton;
import com.cysario.www.imageengine.Common.ImageCallbacks;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.fragment.BaseMenuFragment;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.KeyEventUtil;
import com.cysario.www.util.LogUtils;

import jni.config.Config;

/**
 * One instance of this fragment is registered as the click listener on every button and popup
 * item, so all taps arrive at onClick and are told apart only by view id inside handleClick.
 */
public class MainMenuFragment extends BaseMenuFragment implements View.OnClickListener, View.OnLongClickListener{
    private View measureMenuView;
    private PopupWindow measureMenuPopup;
    private View pwMenuView;
    private PopupWindow pwMenuPopup;
    private View mMenuView;
    private PopupWindow mMenuPopup;
    private View noteMenuView;
    private PopupWindow notePopup;
    private View modelMenuView;
    private PopupWindow modelPopup;
    private cysaRioImageShowMainActivity activity;
    private View upMenuView;
    private ImageView upMenuButton;
    private ImageView obMeasureImage;
    private ImageView obMeasureLine;
    private ImageView uroMeasureImage;
    private ImageView uroMeasureLine;
    private ImageView bpMeasureImage;
    private ImageView bpMeasureLine;
    private ImageView chestMeasureImage;
    private ImageView chestMeasureLine;
    private ImageView preAvfLine;
    private ImageView preAvfImage;
    private ImageView postAvfLine;
    private ImageView postAvfImage;
    /**
     * Holds the last save state given to setSaveState. It is kept so that a state set before the
     * views exist can be applied once onActivityCreated has bound saveButton.
     */
    int currentState;
    private ImageView bModelImage;
    private ImageView distanceImage;
    private ImageView areaImage;
    private ImageView volumeImage;
    private ImageView angleImage;
    private ImageView pwHrImage;
    private ImageView pwVelImage;
    private ImageView mDisImage;
    private ImageView mTimeImage;
    private ImageView mSlopeImage;
    private ImageView mHrImage;
    private ImageView mDiaDisImage;
    private ViewGroup mDiaDisLayout;
    private ImageView mDiaThiImage;
    private ViewGroup mDiaThiLayout;
    private ImageView mConDiaImage;
    private ViewGroup mConDiaLayout;
    private ImageView mAccImage;
    private ViewGroup mAccLayout;
    private ImageView diameterImage;
    private ImageView diameterLine;
    private ImageView bDiaThiImage;
    private ViewGroup bDiaThiLayout;
    private ImageView modelPwImage;
    private RelativeLayout pwModelMain;
    private RelativeLayout cModelMain;
    private RelativeLayout mModelMain;
    private RelativeLayout bModelMain;
    private RelativeLayout pwModelLayout;
    private RelativeLayout cModelLayout;
    private RelativeLayout mModelLayout;
    private RelativeLayout bModelLayout;
    private ImageView modelMImage;
    private ImageView modelTbImage;
    private ImageView pwFImage;
    private ImageView pwPreAvfLine;
    private ImageView pwPreAvfImage;
    private ImageView pwPostAvfLine;
    private ImageView pwPostAvfImage;
    private ImageView modelCImage;
    private ImageView modelBBcImage;
    private int modeIndex;
    private ImageView mModelImage;
    private ImageView pwModelImage;
    private ImageView cModelImage;
    /**
     * These three arrays list the items that keyboard navigation can walk through in the
     * measurement, PW and M popups. Their order is the order in which cycleSelection moves through
     * the items.
     */
    View[] measureViews;
    View[] pwViews;
    View[] mViews;
    /**
     * True only when the popup selection is being driven by keys or by clickMeasureButton. onClick
     * resets it to false, so a touch tap removes the key highlight from every item.
     */
    boolean selectionActive;

    public MainMenuFragment() {
        // Required empty public constructor
    }


    /**
     * Inflates the fragment's own layout plus five popup content layouts. The views are only
     * created here; they are bound to fields in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        anchorView = inflater.inflate(R.layout.fragment_main_menu, container, false);
        // The popup layouts are inflated with no parent because each one becomes the content of a
        // PopupWindow built later by the create methods, and not part of the fragment's view tree.
        measureMenuView=inflater.inflate(R.layout.measure_menu_popupwindow, null);
        pwMenuView=inflater.inflate(R.layout.measure_pw_menu_popupwindow, null);
        mMenuView=inflater.inflate(R.layout.measure_m_menu_popupwindow, null);
        noteMenuView=inflater.inflate(R.layout.note_menu_popupwindow, null);
        modelMenuView=inflater.inflate(R.layout.model_menu_popupwindow, null);
        // Only the measurement, PW and M popups get the key listener, so key navigation and the
        // key commands work only while one of these three has focus. The note and mode popups
        // ignore those keys.
        measureMenuView.setOnKeyListener(keyListener);
        pwMenuView.setOnKeyListener(keyListener);
        mMenuView.setOnKeyListener(keyListener);
        upMenuView=inflater.inflate(R.layout.up_menu_view, null);
        modeIndex=0;
        return anchorView;
    }
    /**
     * Stores the state first and then updates the save icon if the button is bound. State 1 sets
     * the plain save icon and state 2 sets the alternate icon. Both hide the countdown text. Any
     * other value is only stored.
     */
    public void setSaveState(int state){
        setCurrentState(state);
        if (saveButton != null) {
            if (state == 1) {
                saveButton.setImageResource(R.drawable.selector_button_save);
                if (saveCountdownView != null) {
                    saveCountdownView.setVisibility(View.INVISIBLE);
                }
            } else if (state == 2) {
                saveButton.setImageResource(R.drawable.selector_button_save_before);
                if (saveCountdownView != null) {
                    saveCountdownView.setVisibility(View.INVISIBLE);
                }

            }
        }
    }
    public void setCurrentState(int state){
        currentState=state;
    }
    /**
     * Updates the classic single mode button and the update button for the current mode. The test
     * is the exact negation of the tab-layout test in onActivityCreated, so tab layouts are sent
     * to refreshModelPanels instead. modeButton is only null before the views are bound.
     */
    public void refreshModeButtons(){
        if (!ImagingStateManager.isModelTabMode()||Constants.VERSION_CODE==3){
            if (modeButton != null) {
                // Clears all four tab images first, so at most one is marked selected when a mode
                // branch below sets its own tab.
                mModelImage.setSelected(false);
                pwModelImage.setSelected(false);
                cModelImage.setSelected(false);
                bModelImage.setSelected(false);
                // In every branch, autoMode shows the grey icon and makes the mode button
                // unclickable. Mode 64 hides the update button and its divider and marks the B tab
                // image, although its log text reads M.
                if (ImagingStateManager.getCurrentMode()==64) {
                    LogUtils.logInfo(logTag, "选择的模式为 M");
                    if (cysaRioImageShowMainActivity.instance.autoMode){
                        modeButton.setImageResource(R.drawable.model_m_gray);
                        modeButton.setClickable(false);
                    }
                    else {
                        modeButton.setImageResource(R.drawable.model_m);
                        modeButton.setClickable(true);
                    }
                    upDataButton.setVisibility(View.GONE);
                    modelSaveLine.setVisibility(View.GONE);
                    bModelImage.setSelected(true);
                } else if (ImagingStateManager.getCurrentMode()==66) {
                    LogUtils.logInfo(logTag, "选择的模式为 M");
                    upDataButton.setVisibility(View.VISIBLE);
                    modelSaveLine.setVisibility(View.VISIBLE);
                    mModelImage.setSelected(true);
                    if (cysaRioImageShowMainActivity.instance.autoMode) {
                        modeButton.setImageResource(R.drawable.model_m_gray);
                        modeButton.setClickable(false);

                        upDataButton.setImageResource(R.drawable.ic_updata_m_d_gray);
                    }else {
                        modeButton.setImageResource(R.drawable.model_m);
                        modeButton.setClickable(true);
                        upDataButton.setImageResource(R.drawable.ic_updata_m_d);
                    }
                } else if (ImagingStateManager.getCurrentMode()==65){
                    LogUtils.logInfo(logTag, "选择的模式为 M");
                    upDataButton.setVisibility(View.VISIBLE);
                    modelSaveLine.setVisibility(View.VISIBLE);
                    mModelImage.setSelected(true);
                    if (cysaRioImageShowMainActivity.instance.autoMode) {
                        modeButton.setImageResource(R.drawable.model_m_gray);
                        modeButton.setClickable(false);
                        upDataButton.setImageResource(R.drawable.ic_updata_m_d_gray);
                    }else {
                        modeButton.setImageResource(R.drawable.model_m);
                        modeButton.setClickable(true);
                        upDataButton.setImageResource(R.drawable.ic_updata_m_b);
                    }
                }
                else if (ImagingStateManager.getCurrentMode()==33) {
                    LogUtils.logInfo(logTag, "选择的模式为 PW");
                    upDataButton.setVisibility(View.VISIBLE);
                    modelSaveLine.setVisibility(View.VISIBLE);
                    pwModelImage.setSelected(true);
                    if (cysaRioImageShowMainActivity.instance.autoMode) {
                        modeButton.setImageResource(R.drawable.model_pw_gray);
                        modeButton.setClickable(false);
                        upDataButton.setImageResource(R.drawable.ic_updata_bpw_gray);
                    }else {
                        modeButton.setImageResource(R.drawable.model_pw);
                        modeButton.setClickable(true);
                        upDataButton.setImageResource(R.drawable.ic_updata_bpw_b);
                    }

                }
                else if (ImagingStateManager.getCurrentMode()==34) {
                    LogUtils.logInfo(logTag, "选择的模式为 PW");
                    upDataButton.setVisibility(View.VISIBLE);
                    modelSaveLine.setVisibility(View.VISIBLE);
                    pwModelImage.setSelected(true);
                    if (cysaRioImageShowMainActivity.instance.autoMode) {
                        modeButton.setImageResource(R.drawable.model_pw_gray);
                        modeButton.setClickable(false);
                        upDataButton.setImageResource(R.drawable.ic_updata_bpw_gray);
                    }else {
                        modeButton.setImageResource(R.drawable.model_pw);
                        modeButton.setClickable(true);
                        upDataButton.setImageResource(R.drawable.ic_updata_bpw_d);
                    }
                }
                else if (ImagingStateManager.getCurrentMode()==35) {
                    LogUtils.logInfo(logTag, "选择的模式为 PW");
                    upDataButton.setVisibility(View.VISIBLE);
                    modelSaveLine.setVisibility(View.VISIBLE);
                    pwModelImage.setSelected(true);
                    if (cysaRioImageShowMainActivity.instance.autoMode) {
                        modeButton.setImageResource(R.drawable.model_pw_gray);
                        modeButton.setClickable(false);
                        upDataButton.setImageResource(R.drawable.ic_updata_cpw_gray);
                    }else {
                        modeButton.setImageResource(R.drawable.model_pw);
                        modeButton.setClickable(true);
                        upDataButton.setImageResource(R.drawable.ic_updata_cpw_c);
                    }
                }
                else if (ImagingStateManager.getCurrentMode()==36) {
                    LogUtils.logInfo(logTag, "选择的模式为 PW");
                    upDataButton.setVisibility(View.VISIBLE);
                    modelSaveLine.setVisibility(View.VISIBLE);
                    pwModelImage.setSelected(true);
                    if (cysaRioImageShowMainActivity.instance.autoMode) {
                        modeButton.setImageResource(R.drawable.model_pw_gray);
                        modeButton.setClickable(false);
                        upDataButton.setImageResource(R.drawable.ic_updata_cpw_gray);
                    }else {
                        modeButton.setImageResource(R.drawable.model_pw);
                        modeButton.setClickable(true);
                        upDataButton.setImageResource(R.drawable.ic_updata_cpw_d);
                    }

                }
                else if (ImagingStateManager.getCurrentMode()==33 ||
                        ImagingStateManager.getCurrentMode()==34||
                        ImagingStateManager.getCurrentMode()==35
                        ||ImagingStateManager.getCurrentMode()==36) {
                    LogUtils.logInfo(logTag, "选择的模式为 PW");
                    pwModelImage.setSelected(true);
                    modeButton.setImageResource(R.drawable.model_pw);
                    upDataButton.setVisibility(View.VISIBLE);
                    modelSaveLine.setVisibility(View.VISIBLE);
                }
                else if (ImagingStateManager.getCurrentMode()==49) {
                    LogUtils.logInfo(logTag, "选择的模式为 双B");
                    if (cysaRioImageShowMainActivity.instance.autoMode) {
                        modeButton.setClickable(false);
                        modeButton.setImageResource(R.drawable.ic_towb_gray);
                    }
                    else {
                        modeButton.setImageResource(R.drawable.selector_ic_towb);
                        modeButton.setClickable(true);
                    }
                    upDataButton.setVisibility(View.VISIBLE);
                    modelSaveLine.setVisibility(View.VISIBLE);
                    upDataButton.setImageResource(R.drawable.ic_updata_bb_r);
                    bModelImage.setSelected(true);
                }
                else if (ImagingStateManager.getCurrentMode()==50) {
                    LogUtils.logInfo(logTag, "选择的模式为 双B");
                    if (cysaRioImageShowMainActivity.instance.autoMode) {
                        modeButton.setClickable(false);
                        modeButton.setImageResource(R.drawable.ic_towb_gray);
                    }
                    else {
                        modeButton.setImageResource(R.drawable.selector_ic_towb);
                        modeButton.setClickable(true);
                    }
                    upDataButton.setVisibility(View.VISIBLE);
                    modelSaveLine.setVisibility(View.VISIBLE);
                    upDataButton.setImageResource(R.drawable.ic_updata_bb_l);
                    bModelImage.setSelected(true);
                }
                else if (ImagingStateManager.getCurrentMode()==1) {
                    LogUtils.logInfo(logTag, "选择的模式为 B");
                    if (cysaRioImageShowMainActivity.instance.autoMode) {
                        modeButton.setImageResource(R.drawable.model_b_gray);
                        modeButton.setClickable(false);
                    }
                    else {
                        modeButton.setImageResource(R.drawable.model_b);
                        modeButton.setClickable(true);
                    }
                    upDataButton.setVisibility(View.GONE);
                    modelSaveLine.setVisibility(View.GONE);
                    bModelImage.setSelected(true);
                }
                else if (ImagingStateManager.getCurrentMode() == 4145) {
                    LogUtils.logInfo(logTag, "选择的模式为 C");
                    if (cysaRioImageShowMainActivity.instance.autoMode){
                        modeButton.setImageResource(R.drawable.model_c_gray);
                        modeButton.setClickable(false);
                    }
                    else {
                        modeButton.setImageResource(R.drawable.model_c);
                        modeButton.setClickable(true);
                    }
                    upDataButton.setVisibility(View.GONE);
                    modelSaveLine.setVisibility(View.GONE);
                    cModelImage.setSelected(true);
                }else if (ImagingStateManager.getCurrentMode() == 4144) {
                    LogUtils.logInfo(logTag, "选择的模式为 B|BC");
                    if (cysaRioImageShowMainActivity.instance.autoMode){
                        modeButton.setImageResource(R.drawable.model_b_bc_gray);
                        modeButton.setClickable(false);
                    }
                    else {
                        modeButton.setImageResource(R.drawable.model_b_bc);
                        modeButton.setClickable(true);
                    }
                    upDataButton.setVisibility(View.GONE);
                    modelSaveLine.setVisibility(View.GONE);
                    cModelImage.setSelected(true);
                }
                else {

                    // Any other mode value gets the B icon, hides the update controls and marks
                    // the C tab image.
                    if (cysaRioImageShowMainActivity.instance.autoMode){
                        modeButton.setImageResource(R.drawable.model_b_gray);
                        modeButton.setClickable(false);
                    }
                    else {
                        modeButton.setImageResource(R.drawable.model_b);
                        modeButton.setClickable(true);
                    }
                    LogUtils.logInfo(logTag, "选择的模式为 B");
                    upDataButton.setVisibility(View.GONE);
                    modelSaveLine.setVisibility(View.GONE);
                    cModelImage.setSelected(true);
                }
                // When the update feature is not supported, this hides the update button after
                // every branch, including branches that had just made it visible.
                if (!ImagingStateManager.isUpDataSupported()){
                    upDataButton.setVisibility(View.GONE);
                    modelSaveLine.setVisibility(View.GONE);
                }
            }
        }else {
            // Tab layout: the update control is shown inside the active mode's tab instead of as a
            // separate button.
            refreshModelPanels();
        }


    }
    /**
     * Tab-layout version of the mode refresh. It resets the tab backgrounds, highlights the main
     * area of the active tab, and moves the shared upMenuView into the panel of the active mode,
     * or hides all panels.
     */
    public void refreshModelPanels(){
        // The M and B backgrounds are reset here. updateColorAvailability then resets PW and C, so
        // all four tabs start unhighlighted before one branch below re-highlights a tab.
        mModelMain.setBackgroundResource(R.drawable.background_button_pressed);
        bModelMain.setBackgroundResource(R.drawable.background_button_pressed);
        updateColorAvailability();
        if (modeButton != null) {
            if (ImagingStateManager.getCurrentMode()==64) {
                LogUtils.logInfo(logTag, "选择的模式为 M");
                // Mode 64 shows no update panel and instead highlights the M tab's main area.
                // Modes 1, 4145, 4144 and the fallback branch do the same for their own tab.
                showModelPanel(null);
                mModelMain.setBackgroundResource(R.drawable.selector_button_menu_up);
                if (cysaRioImageShowMainActivity.instance.autoMode) {
                    modeButton.setImageResource(R.drawable.model_m_gray);
                    modeButton.setClickable(false);
                    setUpButtonClickable(false);
                }
                else {
                    modeButton.setImageResource(R.drawable.model_m);
                    modeButton.setClickable(true);
                    setUpButtonClickable(true);
                }

            } else if (ImagingStateManager.getCurrentMode()==66) {
                LogUtils.logInfo(logTag, "选择的模式为 M");
                // The M, PW and both-B modes place the update view inside their own tab panel, and
                // in the M and PW modes autoMode makes the update button unclickable.
                showModelPanel(mModelLayout);
                if (cysaRioImageShowMainActivity.instance.autoMode) {
                    modeButton.setImageResource(R.drawable.model_m_gray);
                    modeButton.setClickable(false);
                    setUpButtonClickable(false);
                    upMenuButton.setImageResource(R.drawable.ic_updata_m_d_gray);
                }else {
                    modeButton.setImageResource(R.drawable.model_m);
                    modeButton.setClickable(true);
                    setUpButtonClickable(true);
                    upMenuButton.setImageResource(R.drawable.ic_updata_m_d);
                }
            } else if (ImagingStateManager.getCurrentMode()==65){
                LogUtils.logInfo(logTag, "选择的模式为 M");
                showModelPanel(mModelLayout);
                if (cysaRioImageShowMainActivity.instance.autoMode) {

                    modeButton.setImageResource(R.drawable.model_m_gray);
                    modeButton.setClickable(false);
                    setUpButtonClickable(false);
                    upMenuButton.setImageResource(R.drawable.ic_updata_m_d_gray);
                }else {
                    modeButton.setImageResource(R.drawable.model_m);
                    modeButton.setClickable(true);
                    setUpButtonClickable(true);
                    upMenuButton.setImageResource(R.drawable.ic_updata_m_b);
                }
            }
            else if (ImagingStateManager.getCurrentMode()==33) {
                LogUtils.logInfo(logTag, "选择的模式为 PW");
                showModelPanel(pwModelLayout);
                if (cysaRioImageShowMainActivity.instance.autoMode) {
                    modeButton.setImageResource(R.drawable.model_pw_gray);
                    modeButton.setClickable(false);
                    setUpButtonClickable(false);
                    upMenuButton.setImageResource(R.drawable.ic_updata_bpw_gray);
                }else {
                    modeButton.setImageResource(R.drawable.model_pw);
                    modeButton.setClickable(true);
                    setUpButtonClickable(true);
                    upMenuButton.setImageResource(R.drawable.ic_updata_bpw_b);
                }

            }
            else if (ImagingStateManager.getCurrentMode()==34) {
                LogUtils.logInfo(logTag, "选择的模式为 PW");
                showModelPanel(pwModelLayout);
                if (cysaRioImageShowMainActivity.instance.autoMode) {
                    modeButton.setImageResource(R.drawable.model_pw_gray);
                    modeButton.setClickable(false);
                    setUpButtonClickable(false);
                    upMenuButton.setImageResource(R.drawable.ic_updata_bpw_gray);
                }else {
                    modeButton.setImageResource(R.drawable.model_pw);
                    modeButton.setClickable(true);
                    setUpButtonClickable(true);
                    upMenuButton.setImageResource(R.drawable.ic_updata_bpw_d);
                }
            }
            else if (ImagingStateManager.getCurrentMode()==35) {
                LogUtils.logInfo(logTag, "选择的模式为 PW");
                showModelPanel(pwModelLayout);
                if (cysaRioImageShowMainActivity.instance.autoMode) {
                    modeButton.setImageResource(R.drawable.model_pw_gray);
                    modeButton.setClickable(false);
                    setUpButtonClickable(false);
                    upMenuButton.setImageResource(R.drawable.ic_updata_cpw_gray);
                }else {
                    modeButton.setImageResource(R.drawable.model_pw);
                    modeButton.setClickable(true);
                    setUpButtonClickable(true);
                    upMenuButton.setImageResource(R.drawable.ic_updata_cpw_c);
                }

            }
            else if (ImagingStateManager.getCurrentMode()==36) {
                LogUtils.logInfo(logTag, "选择的模式为 PW");
                showModelPanel(pwModelLayout);
                if (cysaRioImageShowMainActivity.instance.autoMode) {
                    modeButton.setImageResource(R.drawable.model_pw_gray);
                    modeButton.setClickable(false);
                    setUpButtonClickable(false);
                    upMenuButton.setImageResource(R.drawable.ic_updata_cpw_gray);
                }else {
                    modeButton.setImageResource(R.drawable.model_pw);
                    modeButton.setClickable(true);
                    setUpButtonClickable(true);
                    upMenuButton.setImageResource(R.drawable.ic_updata_cpw_d);
                }
            }
            else if (ImagingStateManager.getCurrentMode()==33 ||
                    ImagingStateManager.getCurrentMode()==34||
                    ImagingStateManager.getCurrentMode()==35
                    ||ImagingStateManager.getCurrentMode()==36) {
                LogUtils.logInfo(logTag, "选择的模式为 PW");
                modeButton.setImageResource(R.drawable.model_pw);
                showModelPanel(pwModelLayout);
            }
            else if (ImagingStateManager.getCurrentMode()==49) {
                LogUtils.logInfo(logTag, "选择的模式为 双B");
                // Modes 49 and 50 use the B panel. In these two modes the update button stays
                // clickable even when autoMode is on.
                attachModelPanel(bModelLayout, 1);
                if (cysaRioImageShowMainActivity.instance.autoMode) {
                    modeButton.setClickable(false);
                    modeButton.setImageResource(R.drawable.ic_towb_gray);
                    setUpButtonClickable(true);
                }
                else {
                    modeButton.setImageResource(R.drawable.ic_towb);
                    modeButton.setClickable(true);
                    setUpButtonClickable(true);
                }
                upMenuButton.setImageResource(R.drawable.ic_updata_bb_r);
            }
            else if (ImagingStateManager.getCurrentMode()==50) {
                LogUtils.logInfo(logTag, "选择的模式为 双B");
                attachModelPanel(bModelLayout, 1);
                if (cysaRioImageShowMainActivity.instance.autoMode) {
                    modeButton.setClickable(false);
                    modeButton.setImageResource(R.drawable.ic_towb_gray);
                    setUpButtonClickable(true);
                }
                else {
                    modeButton.setImageResource(R.drawable.ic_towb);
                    modeButton.setClickable(true);
                    setUpButtonClickable(true);
                }
                upMenuButton.setImageResource(R.drawable.ic_updata_bb_l);
            }
            else if (ImagingStateManager.getCurrentMode()==1) {
                LogUtils.logInfo(logTag, "选择的模式为 B");
                showModelPanel(null);
                bModelMain.setBackgroundResource(R.drawable.selector_button_menu_up);
                if (cysaRioImageShowMainActivity.instance.autoMode) {
                    modeButton.setImageResource(R.drawable.model_b_gray);
                    modeButton.setClickable(false);
                    setUpButtonClickable(false);
                }
                else {
                    modeButton.setImageResource(R.drawable.model_b);
                    modeButton.setClickable(true);
                    setUpButtonClickable(true);
                }
            }
            else if (ImagingStateManager.getCurrentMode() == 4145) {
                LogUtils.logInfo(logTag, "选择的模式为 C");
                cModelMain.setBackgroundResource(R.drawable.selector_button_menu_up);
                if (cysaRioImageShowMainActivity.instance.autoMode){
                    modeButton.setImageResource(R.drawable.model_c_gray);
                    modeButton.setClickable(false);
                    setUpButtonClickable(false);
                }
                else {
                    modeButton.setImageResource(R.drawable.model_c);
                    modeButton.setClickable(true);
                    setUpButtonClickable(true);
                }
                showModelPanel(null);
            }else if (ImagingStateManager.getCurrentMode() == 4144) {
                LogUtils.logInfo(logTag, "选择的模式为 B|BC");
                cModelMain.setBackgroundResource(R.drawable.selector_button_menu_up);
                if (cysaRioImageShowMainActivity.instance.autoMode){
                    modeButton.setImageResource(R.drawable.model_b_bc_gray);
                    modeButton.setClickable(false);
                    setUpButtonClickable(false);
                }
                else {
                    modeButton.setImageResource(R.drawable.model_b);
                    modeButton.setClickable(true);
                    setUpButtonClickable(true);
                }
                showModelPanel(null);
            }
            else {
                bModelMain.setBackgroundResource(R.drawable.selector_button_menu_up);
                if (cysaRioImageShowMainActivity.instance.autoMode) {
                    modeButton.setImageResource(R.drawable.model_b_gray);
                    modeButton.setClickable(false);
                    setUpButtonClickable(false);
                }
                else {
                    modeButton.setImageResource(R.drawable.model_b);
                    modeButton.setClickable(true);
                    setUpButtonClickable(true);
                }
                LogUtils.logInfo(logTag, "选择的模式为 B");
                showModelPanel(null);
            }
            // This hides every panel when the update feature is unsupported, after any branch
            // above may have attached one.
            if (!ImagingStateManager.isUpDataSupported()){
                showModelPanel(null);
            }
        }


    }
    /**
     * Changes only whether the update button inside upMenuView responds to taps. Its icon is set
     * separately by the callers.
     */
    private void setUpButtonClickable(boolean isClickable){
        upMenuButton.setClickable(isClickable);
    }
    /**
     * Passing null hides all four panels. Passing a layout moves upMenuView into that layout.
     */
    private void showModelPanel(RelativeLayout mLayout){
        attachModelPanel(mLayout,0);
    }

    /**
     * Moves the single shared upMenuView into the chosen panel. upMenuButton must already be
     * bound, which happens near the end of onActivityCreated.
     */
    private void attachModelPanel(RelativeLayout mLayout,int type){
        upMenuButton.setVisibility(View.VISIBLE);
        // Clearing all four panels first detaches upMenuView from whatever panel held it.
        // Android's addView throws IllegalStateException when a view already has a parent, so this
        // step must come before the addView below.
        pwModelLayout.removeAllViews();
        mModelLayout.removeAllViews();
        cModelLayout.removeAllViews();
        bModelLayout.removeAllViews();
        // With a target panel, all four containers are made visible, but only the target one holds
        // the update view, so the other three are empty. With null, all four are collapsed.
        if (mLayout!=null){
            pwModelLayout.setVisibility(View.VISIBLE);
            mModelLayout.setVisibility(View.VISIBLE);
            cModelLayout.setVisibility(View.VISIBLE);
            bModelLayout.setVisibility(View.VISIBLE);
            mLayout.addView(upMenuView);
        }else {
            pwModelLayout.setVisibility(View.GONE);
            mModelLayout.setVisibility(View.GONE);
            cModelLayout.setVisibility(View.GONE);
            bModelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets which measurement items the popups show. State 1 hides the OB item, state 2 shows it,
     * and state 0 recalculates every exam-dependent item from ImagingStateManager. Any other state
     * changes nothing.
     */
    public void updateMeasureItems(int state){
        // obMeasureImage is bound in onActivityCreated. Until then this method returns without
        // touching any view.
        if (obMeasureImage==null){
            return;
        }
        if (state==1) {
            obMeasureImage.setVisibility(View.GONE);
        }else if (state==2){
            obMeasureImage.setVisibility(View.VISIBLE);
        }else if (state==0){
            // Each feature check switches an item and its divider line together, so the menu does
            // not keep a dangling separator.
            if (ImagingStateManager.isSupportedFeature()) {
                obMeasureImage.setVisibility(View.VISIBLE);
                obMeasureLine.setVisibility(View.VISIBLE);
            } else {
                obMeasureImage.setVisibility(View.GONE);
                obMeasureLine.setVisibility(View.GONE);
            }
            if (ImagingStateManager.isUroMode()) {
                uroMeasureImage.setVisibility(View.VISIBLE);
                uroMeasureLine.setVisibility(View.VISIBLE);
            } else {
                uroMeasureImage.setVisibility(View.GONE);
                uroMeasureLine.setVisibility(View.GONE);

            }
            if (ImagingStateManager.isChestMode()) {
                chestMeasureImage.setVisibility(View.VISIBLE);
                chestMeasureLine.setVisibility(View.VISIBLE);
            } else {
                chestMeasureImage.setVisibility(View.GONE);
                chestMeasureLine.setVisibility(View.GONE);

            }
            if (ImagingStateManager.isLaborMode()) {
                bpMeasureImage.setVisibility(View.VISIBLE);
                bpMeasureLine.setVisibility(View.VISIBLE);
            } else {
                bpMeasureImage.setVisibility(View.GONE);
                bpMeasureLine.setVisibility(View.GONE);
            }
            // Diaphragm items depend on the probe. When the current probe does not match the name
            // for index 0, the M distance and M contraction items are shown. When it matches, the
            // M and B thickness items are shown. Outside diaphragm mode all of these are hidden.
            if (ImagingStateManager.isDiaphragmMode()) {
                if (!ImagingStateManager.isCurrentProbe(MyApplication.getCurrentProberName(0))) {
                    mDiaDisLayout.setVisibility(View.VISIBLE);
                    mDiaThiLayout.setVisibility(View.GONE);
                } else {
                    mDiaDisLayout.setVisibility(View.GONE);
                    mDiaThiLayout.setVisibility(View.VISIBLE);
                }
            } else {
                mDiaDisLayout.setVisibility(View.GONE);
                mDiaThiLayout.setVisibility(View.GONE);
            }
            // This block sets the final state of the diaphragm rows, and in every path of state 0
            // the M acceleration row ends up hidden.
            if (ImagingStateManager.isDiaphragmMode()) {
                if (!ImagingStateManager.isCurrentProbe(MyApplication.getCurrentProberName(0))) {
                    mDiaDisLayout.setVisibility(View.VISIBLE);
                    mDiaThiLayout.setVisibility(View.GONE);
                    bDiaThiLayout.setVisibility(View.GONE);
                    mConDiaLayout.setVisibility(View.VISIBLE);
                    mAccLayout.setVisibility(View.GONE);
                } else {
                    mDiaDisLayout.setVisibility(View.GONE);
                    mDiaThiLayout.setVisibility(View.VISIBLE);
                    bDiaThiLayout.setVisibility(View.VISIBLE);
                    mConDiaLayout.setVisibility(View.GONE);
                    mAccLayout.setVisibility(View.GONE);
                }
            } else {
                mDiaDisLayout.setVisibility(View.GONE);
                mDiaThiLayout.setVisibility(View.GONE);
                bDiaThiLayout.setVisibility(View.GONE);
                mConDiaLayout.setVisibility(View.GONE);
                mAccLayout.setVisibility(View.GONE);
            }


        }

    }
    /**
     * Same state convention as updateMeasureItems: 1 hides the PW F item and 2 shows it. State 0
     * hides it in modes 33 and 35 and shows it in every other mode.
     */
    public void updatePwFItem(int state){
        if (pwFImage==null){
            return;
        }
        if (state==1) {
            pwFImage.setVisibility(View.GONE);
        }else if (state==2){
            pwFImage.setVisibility(View.VISIBLE);
        }else if (state==0){
            if (ImagingStateManager.getCurrentMode()==33||ImagingStateManager.getCurrentMode()==35) {
                pwFImage.setVisibility(View.GONE);

            }
            else {
                pwFImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds every view, chooses between the tab layout and the classic layout, builds the popups
     * and their navigation arrays, and then syncs the controls with the current imaging state.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This cast throws ClassCastException if the host activity is of any other type.
        activity = (cysaRioImageShowMainActivity) getActivity();

        if (anchorView != null) {
            modeButton = (ImageView) anchorView.findViewById(R.id.menuSidebarButton);
            freezeButton = (ToggleImageButton) anchorView.findViewById(R.id.freezeButton);
            secondFreezeButton= (ToggleImageButton) anchorView.findViewById(R.id.freezeButton2);
            saveButton = (ImageView) anchorView.findViewById(R.id.saveButton);
            saveCountdownView = (TextView) anchorView.findViewById(R.id.tv_saveButton);
            // Applies any save state that was stored before saveButton existed.
            setSaveState(currentState);
            measureButton = (ImageView) anchorView.findViewById(R.id.measureButton);
            noteButton = (ImageView) anchorView.findViewById(R.id.noteButton);
            upDataButton = (ImageView) anchorView.findViewById(R.id.iv_main_menu_up_data);
            modelUpdataLine= (ImageView) anchorView.findViewById(R.id.iv_model_updata_line);
            modelSaveLine= (ImageView) anchorView.findViewById(R.id.iv_model_save_line);


            pwModelMain= (RelativeLayout) anchorView.findViewById(R.id.rl_model_pw_main);
            mModelMain= (RelativeLayout) anchorView.findViewById(R.id.rl_model_m_main);
            cModelMain= (RelativeLayout) anchorView.findViewById(R.id.rl_model_c_main);
            bModelMain= (RelativeLayout) anchorView.findViewById(R.id.rl_model_b_main);

            mModelImage= (ImageView) anchorView.findViewById(R.id.iv_model_m);
            pwModelImage= (ImageView) anchorView.findViewById(R.id.iv_model_pw);
            cModelImage= (ImageView) anchorView.findViewById(R.id.iv_model_c);
            bModelImage= (ImageView) anchorView.findViewById(R.id.iv_model_b);


            pwModelLayout= (RelativeLayout) anchorView.findViewById(R.id.rl_model_pw);
            mModelLayout= (RelativeLayout) anchorView.findViewById(R.id.rl_model_m);
            cModelLayout= (RelativeLayout) anchorView.findViewById(R.id.rl_model_c);
            bModelLayout= (RelativeLayout) anchorView.findViewById(R.id.rl_model_b);

            ImageView ivModelTopLine= (ImageView) anchorView.findViewById(R.id.iv_model_top_line);
            ImageView ivModelMLine= (ImageView) anchorView.findViewById(R.id.iv_model_m_line);
            ImageView ivModelBLine= (ImageView) anchorView.findViewById(R.id.iv_model_b_line);
            ImageView ivModelPwLine= (ImageView) anchorView.findViewById(R.id.iv_model_pw_line);
            ImageView ivModelCLine= (ImageView) anchorView.findViewById(R.id.iv_model_c_line);
            ImageView ivFreezeButtonLine= (ImageView) anchorView.findViewById(R.id.iv_model_freeze_line);
            ImageView ivFreezeButtonLine2= (ImageView) anchorView.findViewById(R.id.iv_model_freeze_line2);

            // Tab layout is used when tab mode is on and VERSION_CODE is not 3. It hides the
            // classic mode button, the first freeze button and the update button, and makes the
            // four tab images clickable. The classic layout instead hides the tabs, their dividers
            // and the second freeze button.
            if (ImagingStateManager.isModelTabMode()&&Constants.VERSION_CODE!=3) {
                modelSaveLine.setVisibility(View.GONE);
                modelUpdataLine.setVisibility(View.GONE);
                modeButton.setVisibility(View.GONE);
                freezeButton.setVisibility(View.GONE);
                ivFreezeButtonLine.setVisibility(View.GONE);
                upDataButton.setVisibility(View.GONE);
                modelSaveLine.setVisibility(View.GONE);
                mModelImage.setOnClickListener(this);
                pwModelImage.setOnClickListener(this);
                cModelImage.setOnClickListener(this);
                bModelImage.setOnClickListener(this);
            }else {
                secondFreezeButton.setVisibility(View.GONE);
                ivFreezeButtonLine2.setVisibility(View.GONE);
                mModelImage.setVisibility(View.GONE);
                pwModelImage.setVisibility(View.GONE);
                cModelImage.setVisibility(View.GONE);
                bModelImage.setVisibility(View.GONE);
                mModelMain.setVisibility(View.GONE);
                pwModelMain.setVisibility(View.GONE);
                cModelMain.setVisibility(View.GONE);
                bModelMain.setVisibility(View.GONE);
                ivModelTopLine.setVisibility(View.GONE);
                ivModelMLine.setVisibility(View.GONE);
                ivModelPwLine.setVisibility(View.GONE);
                ivModelCLine.setVisibility(View.GONE);
                ivModelBLine.setVisibility(View.GONE);
            }

            // These are registered in both layouts. In the tab layout some of these buttons are
            // hidden, so they simply receive no taps.
            modeButton.setOnClickListener(this);
            freezeButton.setOnClickListener(this);
            secondFreezeButton.setOnClickListener(this);
            saveButton.setOnClickListener(this);
            saveButton.setOnLongClickListener(this);
            measureButton.setOnClickListener(this);
            noteButton.setOnClickListener(this);
            upDataButton.setOnClickListener(this);
        } else {
            Log.e(logTag, " onActivityCreated is null");
        }
        // Each item is null-checked before its listener is set, so a layout variant without a
        // given item still binds the rest.
        if (measureMenuView!=null){

            distanceImage=(ImageView) measureMenuView.findViewById(R.id.distanceImageView);
            areaImage=(ImageView) measureMenuView.findViewById(R.id.areaImageView);
            volumeImage=(ImageView) measureMenuView.findViewById(R.id.volumeImageView);
            angleImage=(ImageView) measureMenuView.findViewById(R.id.angleImageView);

            obMeasureImage=(ImageView) measureMenuView.findViewById(R.id.iv_measure_ob);
            obMeasureLine=(ImageView) measureMenuView.findViewById(R.id.iv_measure_ob_line);

            bpMeasureImage=(ImageView) measureMenuView.findViewById(R.id.iv_measure_bp);
            bpMeasureLine=(ImageView) measureMenuView.findViewById(R.id.iv_measure_bp_line);

            uroMeasureImage=(ImageView) measureMenuView.findViewById(R.id.iv_measure_uro);
            uroMeasureLine=(ImageView) measureMenuView.findViewById(R.id.iv_measure_uro_line);

            chestMeasureImage=(ImageView) measureMenuView.findViewById(R.id.iv_measure_chest);
            chestMeasureLine=(ImageView) measureMenuView.findViewById(R.id.iv_measure_chest_line);

            preAvfLine=(ImageView) measureMenuView.findViewById(R.id.iv_measure_pre_avf_line);
            preAvfImage=(ImageView) measureMenuView.findViewById(R.id.iv_measure_pre_avf);

            postAvfLine=(ImageView) measureMenuView.findViewById(R.id.iv_measure_post_avf_line);
            postAvfImage=(ImageView) measureMenuView.findViewById(R.id.iv_measure_post_avf);

            diameterImage=(ImageView) measureMenuView.findViewById(R.id.diameterImageView);
            diameterLine=(ImageView) measureMenuView.findViewById(R.id.diameterImageView_line);

            bDiaThiImage=(ImageView) measureMenuView.findViewById(R.id.iv_measure_b_dia_thi);
            bDiaThiLayout=(ViewGroup) measureMenuView.findViewById(R.id.ll_measure_b_dia_thi);

            if (distanceImage!=null){
                distanceImage.setOnClickListener(this);
            }
            if (areaImage!=null){
                areaImage.setOnClickListener(this);
            }
            if (volumeImage!=null){
                volumeImage.setOnClickListener(this);
            }
            if (angleImage!=null){
                angleImage.setOnClickListener(this);
            }
            if (obMeasureImage!=null){
                obMeasureImage.setOnClickListener(this);
            }
            if (chestMeasureImage!=null){
                chestMeasureImage.setOnClickListener(this);
            }
            if (uroMeasureImage!=null){
                uroMeasureImage.setOnClickListener(this);
            }
if (bpMeasureImage!=null){
            bpMeasureImage.setOnClickListener(this);
            }
            if (postAvfImage!=null){
                postAvfImage.setOnClickListener(this);
            }
            if (preAvfImage!=null){
                preAvfImage.setOnClickListener(this);
            }
            if (diameterImage!=null){
                diameterImage.setOnClickListener(this);
            }
            if (bDiaThiLayout!=null){
                bDiaThiLayout.setOnClickListener(this);
            }
// Creating the popup here depends on popupMode having been set in onAttach, which runs before this
// method.
createMeasurePopup();
            // The array order sets the keyboard order. Moving forward from the diameter item goes
            // to distance, then angle, and so on. The array ends with the B thickness image, while
            // the click listener above is on its layout.
            measureViews=new View[]{diameterImage,distanceImage,angleImage,areaImage,volumeImage,bpMeasureImage,obMeasureImage,
                    uroMeasureImage,chestMeasureImage,preAvfImage,postAvfImage,bDiaThiImage};
        } else {
            Log.e(logTag, " mMeasure_menu_popupView is null");

        }

        if (pwMenuView!=null){

            pwHrImage=(ImageView) pwMenuView.findViewById(R.id.iv_pw_hr_menu);
            pwVelImage=(ImageView) pwMenuView.findViewById(R.id.iv_pw_vel_menu);
            pwFImage=(ImageView) pwMenuView.findViewById(R.id.iv_pw_f_menu);
            pwPreAvfLine=(ImageView) pwMenuView.findViewById(R.id.iv_measure_pw_pre_avf_line);
            pwPreAvfImage=(ImageView) pwMenuView.findViewById(R.id.iv_measure_pw_pre_avf);
            pwPostAvfLine=(ImageView) pwMenuView.findViewById(R.id.iv_measure_pw_post_avf_line);
            pwPostAvfImage=(ImageView) pwMenuView.findViewById(R.id.iv_measure_pw_post_avf);

            if (pwHrImage!=null){
                pwHrImage.setOnClickListener(this);
            }
            if (pwVelImage!=null){
                pwVelImage.setOnClickListener(this);
            }
            if (pwFImage!=null){
                pwFImage.setOnClickListener(this);
            }if (pwPreAvfImage!=null){
                pwPreAvfImage.setOnClickListener(this);
            }
            if (pwPostAvfImage!=null){
                pwPostAvfImage.setOnClickListener(this);
            }
createPwPopup();
            // Keyboard order for the PW popup: heart rate, velocity, F, then the two AVF items.
            pwViews=new View[]{pwHrImage,pwVelImage,pwFImage,pwPreAvfImage,pwPostAvfImage};
        } else {
            Log.e(logTag, " mMeasure_pw_menu_popupView is null");

        }
        if (mMenuView!=null){
            mDisImage=(ImageView) mMenuView.findViewById(R.id.iv_measure_m_dis);
            mTimeImage=(ImageView) mMenuView.findViewById(R.id.iv_measure_m_time);
            mSlopeImage=(ImageView) mMenuView.findViewById(R.id.iv_measure_m_slope);
            mHrImage=(ImageView) mMenuView.findViewById(R.id.iv_measure_m_hr);
            mDiaDisImage=(ImageView) mMenuView.findViewById(R.id.iv_measure_m_dia_dis);
            mDiaDisLayout=(ViewGroup) mMenuView.findViewById(R.id.ll_measure_m_dia_dis);
            mDiaThiImage=(ImageView) mMenuView.findViewById(R.id.iv_measure_m_dia_thi);
            mDiaThiLayout=(ViewGroup) mMenuView.findViewById(R.id.ll_measure_m_dia_thi);
            mConDiaImage=(ImageView) mMenuView.findViewById(R.id.iv_measure_m_con_dia);
            mConDiaLayout=(ViewGroup) mMenuView.findViewById(R.id.ll_measure_m_con_dia);
            mAccImage=(ImageView) mMenuView.findViewById(R.id.iv_measure_m_acc);
            mAccLayout=(ViewGroup) mMenuView.findViewById(R.id.ll_measure_m_acc);
            // Keyboard order for the M popup. This array holds the image views, while
            // updateMeasureItems shows and hides their enclosing layouts.
            mViews=new View[]{mDisImage,mTimeImage,mSlopeImage,mHrImage,mDiaDisImage,mDiaThiImage,mConDiaImage,mAccImage};
            if (mDisImage!=null){
                mDisImage.setOnClickListener(this);

            }
            if (mTimeImage!=null){
                mTimeImage.setOnClickListener(this);
            }
            if (mSlopeImage!=null){
                mSlopeImage.setOnClickListener(this);
            }
            if (mHrImage!=null){
                mHrImage.setOnClickListener(this);
            }if (mDiaThiImage!=null){
                mDiaThiImage.setOnClickListener(this);
            }
            if (mDiaDisImage!=null){
                mDiaDisImage.setOnClickListener(this);
            }
            if (mConDiaImage!=null){
                mConDiaImage.setOnClickListener(this);
            }
            if (mAccImage!=null){
                mAccImage.setOnClickListener(this);
            }   createMPopup();

        } else {
            Log.e(logTag, " mMeasure_pw_menu_popupView is null");

        }
        // The note items are bound only to click listeners; no field keeps them and they are not
        // in any navigation array.
        if (noteMenuView!=null){
            ImageView rectangleImageView=(ImageView) noteMenuView.findViewById(R.id.rectangleImageView);
            ImageView ellipseImageView=(ImageView) noteMenuView.findViewById(R.id.ellipseImageView);
            ImageView arrowImageView=(ImageView) noteMenuView.findViewById(R.id.arrowImageView);
            ImageView textImageView=(ImageView) noteMenuView.findViewById(R.id.textImageView);
            ImageView bodymarkImageView=(ImageView) noteMenuView.findViewById(R.id.bodymarkImageView);
            if (rectangleImageView!=null){
                rectangleImageView.setOnClickListener(this);
            }
            if (ellipseImageView!=null){
                ellipseImageView.setOnClickListener(this);
            }
            if (arrowImageView!=null){
                arrowImageView.setOnClickListener(this);
            }
            if (textImageView!=null){
                textImageView.setOnClickListener(this);
            }
            if (bodymarkImageView!=null){
                bodymarkImageView.setOnClickListener(this);
            }
            createNotePopup();
        } else {
            Log.e(logTag, " mNote_menu_popupView is null");

        }
        if (modelMenuView!=null){
            // These ids are the same ids used by the tab images in the fragment layout, so a tap
            // on a tab or on the matching popup item reaches the same case in handleClick.
            ImageView bModelImageView=(ImageView) modelMenuView.findViewById(R.id.iv_model_b);
            modelPwImage=(ImageView) modelMenuView.findViewById(R.id.iv_model_pw);
            modelMImage=(ImageView) modelMenuView.findViewById(R.id.iv_model_m);
            modelTbImage=(ImageView) modelMenuView.findViewById(R.id.iv_model_tb);
            modelCImage=(ImageView) modelMenuView.findViewById(R.id.iv_model_c);
            modelBBcImage=(ImageView) modelMenuView.findViewById(R.id.iv_model_b_bc);
            if (bModelImageView!=null){
                bModelImageView.setOnClickListener(this);
            }
            if (modelPwImage!=null){
                modelPwImage.setOnClickListener(this);
            }
            if (modelMImage!=null){
                modelMImage.setOnClickListener(this);
            }
            if (modelTbImage!=null){
                modelTbImage.setOnClickListener(this);
            }
            if (modelCImage!=null){
                modelCImage.setOnClickListener(this);
            }if (modelBBcImage!=null){
                modelBBcImage.setOnClickListener(this);
            }
            createModelPopup();
        } else {
            Log.e(logTag, " mNote_menu_popupView is null");

        }
        // upMenuButton is bound before refreshModeButtons runs below, because the tab-layout
        // refresh writes to it.
        if (upMenuView!=null){
            upMenuButton = (ImageView) upMenuView.findViewById(R.id.iv_main_menu_up);
            if (upMenuButton!=null){
                upMenuButton.setOnClickListener(this);
            }
        } else {
            Log.e(logTag, " iv_main_menu_up is null");

        }
        // Tells the inherited listener that the menu is built and its views are bound.
        if (listener!=null){
            listener.onMenuAction(this);
        }
        // Syncs the color-dependent tabs and the mode controls with the current probe and mode
        // before the first user interaction.
        updateColorAvailability();
        refreshModeButtons();
    }
/**
 * Enables or disables the PW and C controls depending on color support. When color is supported,
 * it also resets the PW and C backgrounds, and refreshModelPanels depends on that reset.
 */
public void updateColorAvailability(){
        // The hardware color type is read first, but only the unsupported branch uses it, to
        // choose the disabled background.
        int colorType=Config.getProbeInfo().getHardWareInfo().colorType;
    if (ImagingStateManager.isSupportColorMode()){
        pwModelImage.setEnabled(true);
        cModelImage.setEnabled(true);
        modelPwImage.setEnabled(true);
        pwModelMain.setEnabled(true);
        cModelMain.setEnabled(true);
        pwModelMain.setBackgroundResource(R.drawable.background_button_pressed);
        cModelMain.setBackgroundResource(R.drawable.background_button_pressed);
    }else {
        pwModelImage.setEnabled(false);
        cModelImage.setEnabled(false);
        modelPwImage.setEnabled(false);
        pwModelMain.setEnabled(false);
        cModelMain.setEnabled(false);
        // With colorType 0 the disabled tabs get the flat progress color. Any other value gets the
        // gray shape drawable.
        if (colorType==0){
            pwModelMain.setBackgroundColor(MyApplication.getAppContext().getResources().getColor(R.color.color_progress));
            cModelMain.setBackgroundColor(MyApplication.getAppContext().getResources().getColor(R.color.color_progress));
        }else {

            pwModelMain.setBackgroundResource(R.drawable.shape_background_gray);
            cModelMain.setBackgroundResource(R.drawable.shape_background_gray);
        }
    }
}

    /**
     * Rejects any host that does not implement ImageCallbacks.Listener by throwing
     * RuntimeException during attach. The listener it keeps is the target for every command this
     * fragment sends.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ImageCallbacks.Listener) {
            interactionListener = (ImageCallbacks.Listener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // The orientation at attach time decides the shape of every popup. Popups built afterwards
        // keep that shape even if the screen rotates later.
        popupMode=context.getResources().getConfiguration().orientation;
    }

    /**
     * With the listener cleared, handleClick returns at once, so late taps after detach send
     * nothing.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        interactionListener = null;
    }


    /**
     * The last command code given to selectCommand. It starts as 0XFFFF, which
     * findViewIdForCommand does not map to any item.
     */
    private int commandMask=0XFFFF;
    /**
     * Field initializers run during construction, before distanceImage is bound, so selectedView
     * starts out null and is first set through the command lookup.
     */
    private View selectedView=distanceImage;

    /**
     * Records the command and drops the cached view, so the next getSelectedViewId resolves the
     * item again from the code. The highlight is redrawn immediately if a measurement popup is
     * open. It always returns true.
     */
    public boolean selectCommand(int type){
        commandMask=type;
        selectedView=null;
        refreshPopupSelection();
        return true;
    }
    /**
     * Resolves lazily. For example, after selectCommand(113), selectedView is null, so this calls
     * findViewIdForCommand(113), which caches pwHrImage and returns its id. Later calls return the
     * cached id directly.
     */
    public int getSelectedViewId(){
        if (selectedView==null) {
            return findViewIdForCommand(commandMask);
        }
        return selectedView.getId();
    }
    /**
     * Maps a command code to its menu item. The codes must stay equal to the ones handleClick
     * sends for the same items, for example 48 for distance and 129 for M distance; otherwise the
     * highlight and key navigation would point at the wrong item.
     */
    public int findViewIdForCommand(int type){
        View view;
        switch (type){
            case 48:
                view=distanceImage;
                break;
            case 49:
                view=areaImage;
                break;
            case 50:
                view=volumeImage;
                break;
            case 51:
                view=angleImage;
                break;
            case 52:
                view=obMeasureImage;
                break;
            case 53:
                view=uroMeasureImage;
                break;
            case 54:
                view=chestMeasureImage;
                break;
            case 55:
                view=preAvfImage;
                break;
            case 56:
                view=postAvfImage;
                break;
            case 57:
                view=diameterImage;
                break;
            case 58:
                view=bpMeasureImage;
                break;
            case 64:
                view=bDiaThiImage;
                break;
            case 113:
                view=pwHrImage;
                break;
            case 114:
                view=pwVelImage;
                break;
            case 115:
                view=pwFImage;
                break;
            case 129:
                view=mDisImage;
                break;
            case 130:
                view=mTimeImage;
                break;
            case 131:
                view=mSlopeImage;
                break;
            case 132:
                view=mHrImage;
                break;
            case 133:
                view=mDiaDisImage;
                break;
            case 134:
                view=mDiaThiImage;
                break;
            case 135:
                view=mConDiaImage;
                break;
            case 136:
                view=mAccImage;
                break;
            default:
                view=null;
                break;

        }
        // A found view is cached as selectedView, so this lookup changes state even though it
        // looks like a query.
        if (view!=null){
            selectedView=view;
            return view.getId();
        }
        // For an unmapped code, such as 258 from the B/BC mode item, the code itself is returned
        // in place of a view id and selectedView stays null.
        return type;
    }
    /**
     * The type argument is ignored. Nothing happens while selectedView is null, which is the case
     * right after selectCommand if no measurement popup was showing to resolve it.
     */
    public void clickSelectedView(int type){
        if (selectedView!=null){
            handleClick(selectedView);
        }

    }
    /**
     * Sets selectionActive before the click so the preselected item in the popup that opens is
     * highlighted at once, as it would be during key navigation.
     */
    public void clickMeasureButton(int type){
        if (measureButton!=null){
            selectionActive=true;
            handleClick(measureButton);
        }

    }
    /**
     * Only one popup is refreshed, picked in the order measurement, PW, M, so the highlight
     * follows whichever of these is showing.
     */
    private void refreshPopupSelection(){

        if (measureMenuPopup != null && measureMenuPopup.isShowing()&&measureViews!=null) {
            markSelectedViews(measureViews);
        }else if (pwMenuPopup != null && pwMenuPopup.isShowing()&&pwViews!=null){
            markSelectedViews(pwViews);
        }else if (mMenuPopup!=null&&mMenuPopup.isShowing()&&mViews!=null){
            markSelectedViews(mViews);
        }

    }

    /**
     * Marks exactly the item whose id matches the current selection, and only while
     * selectionActive is true. Every other item, and every item after a touch tap, is cleared.
     */
    private void markSelectedViews(View[] views){
        if (views!=null){
            View view=null;
            for (int i=0;i<views.length;i++){
                view=views[i];
                if (view!=null){
// Calling getSelectedViewId inside the loop may resolve and cache selectedView on the first pass;
// later passes then compare against the cached id.
if (view.getId()==getSelectedViewId()&&selectionActive){
    view.setSelected(true);
}else {
    view.setSelected(false);
}
                }
            }
        }
    }
    /**
     * Closes only the first showing popup, checked in the order measurement, PW, M. The note and
     * mode popups are not affected; dismissAllPopups closes all of them.
     */
    public void dismissShowingPopup(){
        if (measureMenuPopup != null && measureMenuPopup.isShowing()){
            if (ImagingStateManager.isLaborMode()){
                measureMenuPopup.dismiss();
            }
            else {
                measureMenuPopup.dismiss();
            }
               }else if (pwMenuPopup != null && pwMenuPopup.isShowing()){
            pwMenuPopup.dismiss();
        }else if (mMenuPopup!=null&&mMenuPopup.isShowing()){
            mMenuPopup.dismiss();
        }


    }
    /**
     * A step of 1 moves forward, -1 moves back and 0 stays on the current item if it is visible.
     * When no measurement popup is open, it presses the measure button instead, which opens a
     * popup and preselects its first command.
     */
    public void moveSelection(int type){
        if (measureMenuPopup != null && measureMenuPopup.isShowing()){
            if (ImagingStateManager.isLaborMode()){
                cycleSelection(type,measureViews);
            }
            else {
                cycleSelection(type,measureViews);
            }
        }else if (pwMenuPopup != null && pwMenuPopup.isShowing()){
            cycleSelection(type,pwViews);
        }else if (mMenuPopup!=null&&mMenuPopup.isShowing()){
            cycleSelection(type,mViews);
        }else{
            handleClick(measureButton);
        }
    }

    /**
     * Finds the index of the selected item and then searches for the next visible item starting
     * step places away. If the selected id is not in the array, nothing changes.
     */
    private void cycleSelection(int step, View[] views) {
        for(int i=0;i<views.length;i++) {
            View view=views[i];
            if (view!=null&&view.getId()==getSelectedViewId()){
                // The start index wraps at both ends. For example, with 12 items and the selection
                // at index 11, a step of 1 gives 12, which becomes 0. At index 0, a step of -1
                // gives -1, which becomes 11. The search from there always runs forward.
                int start = i + step;
                if (start < 0) {
                    start = views.length - 1;
                } else if (start > views.length - 1) {
                    start = 0;
                }
                // pick the next visible item, wrapping around
                for (int n = 0; n < views.length; n++) {
                    view = views[(start + n) % views.length];
                    // Hidden items are skipped, so items that updateMeasureItems or the exam
                    // checks turned off are never selected. If no item is visible, the selection
                    // stays where it was.
                    if (view != null && view.getVisibility() == View.VISIBLE) {
                        selectedView=view;
                        refreshPopupSelection();
                        return;
                    }
                }
                // The first match ends the search whether or not a new item was selected.
                break;
            }
        }

    }

    /**
     * Touch input turns off the key highlight before the shared handler runs.
     */
    @Override
    public void onClick(View view) {
        selectionActive=false;
        handleClick(view);
    }

    /**
     * Shared handler for touch and key actions. It sends the command for the tapped view, updates
     * the selection, and closes the popup that held the item.
     */
    public void handleClick(View view){
        if (interactionListener == null) {
            return;
        }
        // While the listener reports itself disabled, no command is sent. Only the freeze buttons
        // are re-synced to the listener's isActive value through updateButtonState.
        if (!interactionListener.isEnabled()){
            updateButtonState(4129,interactionListener.isActive());
            return;
        }
        switch (view.getId()) {

            // Each note item sends its own command code and closes the note popup. Closing it also
            // clears noteButton through the dismiss listener.
            case R.id.rectangleImageView:
                interactionListener.onValuesWithFlag(4112, 8256,65535,false);//矩形
                notePopup.dismiss();
                break;
            case R.id.ellipseImageView:
                interactionListener.onValuesWithFlag(4112, 8257,65535,false);//椭圆
                notePopup.dismiss();
                break;
            case R.id.arrowImageView:
                interactionListener.onValuesWithFlag(4112, 8258,65535,false);//箭头
                notePopup.dismiss();
                break;
            case R.id.textImageView:
                interactionListener.onValuesWithFlag(4112, 8259,65535,false);//文本
                notePopup.dismiss();
                break;

            case R.id.bodymarkImageView:
                interactionListener.onValuesWithFlag(4112, 8260,65535,false);//标记
                notePopup.dismiss();
                break;
            // Measurement items follow one pattern: send the code, record it with selectCommand,
            // then dismiss. selectCommand runs while the popup is still showing, so the highlight
            // refresh inside it still finds an open popup.
            case R.id.distanceImageView:
                interactionListener.onValuesWithFlag(4112, 48,65535,false);
                selectCommand(48);
                measureMenuPopup.dismiss();
                break;
            case R.id.areaImageView:
                interactionListener.onValuesWithFlag(4112, 49,65535,false);//面积测量
                selectCommand(49);

                measureMenuPopup.dismiss();
                break;
            case R.id.volumeImageView:
                interactionListener.onValuesWithFlag(4112, 50,65535,false);//体积测量
                selectCommand(50);
                measureMenuPopup.dismiss();

                break;
            case R.id.angleImageView:
                interactionListener.onValuesWithFlag(4112, 51,65535,false);//角度测量
                selectCommand(51);
                measureMenuPopup.dismiss();

                break;
            // Prepares the mode popup before showing it. It sets which mode items are visible and
            // enabled from the screen shape, color support, dual-frame support and M-mode support.
            case R.id.menuSidebarButton:
                if(modelTbImage!=null){
                    // A display wider than it is tall enables the two dual-image items. Otherwise
                    // they are greyed out and made unclickable.
                    if(MyApplication.displaySize.y<MyApplication.displaySize.x){
                        modelTbImage.setImageResource(R.drawable.ic_towb);
                        modelBBcImage.setImageResource(R.drawable.model_b_bc);
                        modelTbImage.setClickable(true);
                        modelBBcImage.setClickable(true);
                    }else {
                        modelTbImage.setImageResource(R.drawable.ic_towb_gray);
                        modelBBcImage.setImageResource(R.drawable.model_b_bc_gray);
                        modelTbImage.setClickable(false);
                        modelBBcImage.setClickable(false);
                    }
                }
                // With color supported, C, PW and B/BC are enabled and shown, and B/BC only on a
                // wide display. Without color support, all three are hidden and disabled.
                if (ImagingStateManager.isSupportColorMode()){
                    modelCImage.setEnabled(true);
                    modelPwImage.setEnabled(true);
                    modelBBcImage.setEnabled(true);
                    modelCImage.setVisibility(View.VISIBLE);
                    modelPwImage.setVisibility(View.VISIBLE);
                    modelPwImage.setBackgroundResource(R.drawable.background_button_pressed);
                    modelCImage.setBackgroundResource(R.drawable.background_button_pressed);
                    modelBBcImage.setBackgroundResource(R.drawable.background_button_pressed);
                    if (MyApplication.displaySize.y<MyApplication.displaySize.x){
                        modelBBcImage.setVisibility(View.VISIBLE);
                    }else {
                        modelBBcImage.setVisibility(View.GONE);
                    }
                }else {
                    modelCImage.setVisibility(View.GONE);
                    modelPwImage.setVisibility(View.GONE);
                    modelBBcImage.setVisibility(View.GONE);
                    modelCImage.setEnabled(false);
                    modelPwImage.setEnabled(false);
                    modelBBcImage.setEnabled(false);
                    modelBBcImage.setBackgroundColor(MyApplication.getAppContext().getResources().getColor(R.color.color_progress));
                    modelPwImage.setBackgroundColor(MyApplication.getAppContext().getResources().getColor(R.color.color_progress));
                    modelCImage.setBackgroundColor(MyApplication.getAppContext().getResources().getColor(R.color.color_progress));

                }

                // This check runs after the color block, so disabling dual frames hides B/BC even
                // if the color block had just made it visible.
                if (ImagingStateManager.isDualFrameDisabled()){
                    modelTbImage.setVisibility(View.GONE);
                    modelBBcImage.setVisibility(View.GONE);
                }
                if (ImagingStateManager.isMModeSupported()){
                    modelMImage.setVisibility(View.VISIBLE);
                }else {
                    modelMImage.setVisibility(View.GONE);
                }
                // The measurement items are recalculated here too, so they match the current exam
                // when a measurement popup opens next.
                updateMeasureItems(0);
                showPopup(modelPopup);


                break;
            // Opens the measurement popup that suits the current mode, or starts a measurement
            // directly, after first updating which items the current exam allows.
            case R.id.measureButton:
                // Measure and note are mutually exclusive. While the note popup holds noteButton
                // selected, a measure tap does nothing, and the note case below checks
                // measureButton the same way.
                if (noteButton.isSelected()) {
                    break;
                }
                interactionListener.onValuesWithFlag(4112, 4149,1,true);
                updateMeasureItems(0);
                if (ImagingStateManager.isPwFMeasureSupported()){
                    updatePwFItem(0);
                }else {
                    updatePwFItem(1);
                }

                // The exam name decides the AVF items in both the measurement and PW popups, and
                // together with Vascular it decides the diameter item.
                String type=MyApplication.getExamNameByType(1);
                if ("AVF".equals(type)){
                    preAvfImage.setVisibility(View.VISIBLE);
                    preAvfLine.setVisibility(View.VISIBLE);
                    postAvfImage.setVisibility(View.VISIBLE);
                    postAvfLine.setVisibility(View.VISIBLE);
                    pwPreAvfImage.setVisibility(View.VISIBLE);
                    pwPreAvfLine.setVisibility(View.VISIBLE);
                    pwPostAvfImage.setVisibility(View.VISIBLE);
                    pwPostAvfLine.setVisibility(View.VISIBLE);
                }else {
                    preAvfImage.setVisibility(View.GONE);
                    preAvfLine.setVisibility(View.GONE);
                    postAvfImage.setVisibility(View.GONE);
                    postAvfLine.setVisibility(View.GONE);
                    pwPreAvfImage.setVisibility(View.GONE);
                    pwPreAvfLine.setVisibility(View.GONE);
                    pwPostAvfImage.setVisibility(View.GONE);
                    pwPostAvfLine.setVisibility(View.GONE);
                }
                if ("AVF".equals(type)||"Vascular".equals(type)){
                    diameterImage.setVisibility(View.VISIBLE);
                    diameterLine.setVisibility(View.VISIBLE);
                }else {
                    diameterImage.setVisibility(View.GONE);
                    diameterLine.setVisibility(View.GONE);
                }


                // Modes 34 and 36 open the PW popup with heart rate preselected, and modes 66 and
                // 64 open the M popup with M distance preselected. Other modes go to the B
                // measurement logic below.
                if (ImagingStateManager.getCurrentMode()==34
                        ||ImagingStateManager.getCurrentMode()==36){

                    showPopup(pwMenuPopup);
                    selectCommand(113);
                    noteButton.setSelected(false);
                }
                else if (ImagingStateManager.getCurrentMode()==66||ImagingStateManager.getCurrentMode()==64) {
                    showPopup(mMenuPopup);
                    selectCommand(129);
                    noteButton.setSelected(false);
                }else if (ImagingStateManager.isLaborMode()){
                    if (bpMeasureImage.getVisibility()==View.VISIBLE){
                        interactionListener.onValuesWithFlag(4112, 58,65535,false);
                        measureMenuPopup.dismiss();
                        break;
                    }
                    interactionListener.onValuesWithFlag(4112, 58,65535,false);
                    measureMenuPopup.dismiss();
                }else {

                    // With no measurement item map and no measure menu, a measurement starts
                    // without a popup. It is diameter when that item is visible for this exam,
                    // otherwise distance.
                    if((MyApplication.getMeasureItemMap()==null||MyApplication.getMeasureItemMap().size()==0)&&!ImagingStateManager.hasMeasureMenu()){
                        if (diameterImage.getVisibility()==View.VISIBLE) {
                            interactionListener.onValuesWithFlag(4112, 57,65535,false);
                            measureMenuPopup.dismiss();
                            selectCommand(57);
                        }else {
                            interactionListener.onValuesWithFlag(4112, 48,65535,false);
                            measureMenuPopup.dismiss();
                            selectCommand(48);
                        }
                    }else {
                        // Otherwise the full measurement popup opens with distance preselected,
                        // and measureButton stays selected until the popup's dismiss listener
                        // clears it.
                        showPopup(measureMenuPopup);
                        selectCommand(48);
                        measureButton.setSelected(true);
                        noteButton.setSelected(false);
                    }

                }


                break;
            // Sends the note command, opens the note popup and marks noteButton, which blocks the
            // measure button until the popup closes.
            case R.id.noteButton:
                if (measureButton.isSelected()) {
                    break;
                }
                interactionListener.onValuesWithFlag(4112, 8263, 1, true);
                showPopup(notePopup);
                noteButton.setSelected(true);
                break;
            // Sends the checked state of the toggle that was tapped. Only one of the two freeze
            // buttons is visible in each layout.
            case R.id.freezeButton:
                interactionListener.onValuesWithFlag(4112,
                        4129, 1,
                        freezeButton.isChecked());
                break;
            case R.id.freezeButton2:
                interactionListener.onValuesWithFlag(4112,
                        4129, 1,
                        secondFreezeButton.isChecked());
                break;
            // A tap sends the save command with a true flag. The long press in onLongClick sends
            // the same code through onValues.
            case R.id.saveButton:
                interactionListener.onValuesWithFlag(4112,
                        4130, 1,
                        true);
                break;
            // The update button in the classic layout and the one inside a tab panel send the same
            // command.
            case R.id.iv_main_menu_up:
            case R.id.iv_main_menu_up_data:
                interactionListener.onValuesWithFlag(4112,
                        36, 1,
                        true);
                break;
            // Each mode item is ignored while the host's autoMode is on. Otherwise it sends its
            // mode command and closes the mode popup, which also clears modeButton's selection.
            case R.id.iv_model_b:
                if (cysaRioImageShowMainActivity.instance.autoMode) {
                    break;
                }
                interactionListener.onValuesWithFlag(4112,
                        97, 1,
                        true);
                modelPopup.dismiss();
                break;
            case R.id.iv_model_c:
                if (cysaRioImageShowMainActivity.instance.autoMode) {
                    break;
                }
                interactionListener.onValuesWithFlag(4112,
                        257, 1,
                        true);
                modelPopup.dismiss();
                break;
            case R.id.iv_model_m:
                if (cysaRioImageShowMainActivity.instance.autoMode) {
                    break;
                }
                interactionListener.onValuesWithFlag(4112,
                        100, 1,
                        true);
                modelPopup.dismiss();
                break;
            case R.id.iv_model_tb:
                if (cysaRioImageShowMainActivity.instance.autoMode) {
                    break;
                }
                interactionListener.onValuesWithFlag(4112,
                        99, 1,
                        true);
                modelPopup.dismiss();
                break;
            case R.id.iv_model_pw:
                if (cysaRioImageShowMainActivity.instance.autoMode) {
                    break;
                }
                interactionListener.onValuesWithFlag(4112,
                        98, 1,
                        true);
                modelPopup.dismiss();
                break;
            // The B/BC item is not gated by autoMode. Its code 258 has no entry in
            // findViewIdForCommand, so the selectCommand here leaves no item resolved.
            case R.id.iv_model_b_bc:
                interactionListener.onValuesWithFlag(4112,
                        258, 1,
                        true);
                selectCommand(258);
                modelPopup.dismiss();
                break;
            // PW and M measurement items pass true as the last argument, while the B measurement
            // items pass false.
            case R.id.iv_pw_hr_menu:
                interactionListener.onValuesWithFlag(4112, 113,65535,true);

                selectCommand(113);
                pwMenuPopup.dismiss();
                break;
            case R.id.iv_pw_vel_menu:
                interactionListener.onValuesWithFlag(4112, 114,65535,true);

                selectCommand(114);
                pwMenuPopup.dismiss();
                break;
            case R.id.iv_pw_f_menu:
                interactionListener.onValuesWithFlag(4112, 115,65535,true);
                selectCommand(115);
                pwMenuPopup.dismiss();
                break;
            // The pre-AVF and post-AVF items exist in both the B and PW popups. Dismissing both
            // popups closes whichever one held the tapped item.
            case R.id.iv_measure_pw_pre_avf:
            case R.id.iv_measure_pre_avf:
                interactionListener.onValuesWithFlag(4112, 55,65535,false);
                selectCommand(55);
                measureMenuPopup.dismiss();
                pwMenuPopup.dismiss();
                break;
            case R.id.iv_measure_pw_post_avf:
            case R.id.iv_measure_post_avf:
                interactionListener.onValuesWithFlag(4112, 56,65535,false);
                selectCommand(56);
                measureMenuPopup.dismiss();
                pwMenuPopup.dismiss();
                break;
            case R.id.iv_measure_chest:
                interactionListener.onValuesWithFlag(4112, 54,65535,false);
                selectCommand(54);
                measureMenuPopup.dismiss();
                break;
            case R.id.iv_measure_bp:
                interactionListener.onValuesWithFlag(4112, 58,65535,false);
                selectCommand(58);
                measureMenuPopup.dismiss();
                break;
            case R.id.iv_measure_uro:
                interactionListener.onValuesWithFlag(4112, 53,65535,false);
                selectCommand(53);
                measureMenuPopup.dismiss();
                break;
            case R.id.iv_measure_ob:
                interactionListener.onValuesWithFlag(4112, 52,65535,false);
                selectCommand(52);
                measureMenuPopup.dismiss();
                break;
            case R.id.diameterImageView:
                interactionListener.onValuesWithFlag(4112, 57,65535,false);
                selectCommand(57);
                measureMenuPopup.dismiss();
                break;
            // This case matches the B thickness layout's id, because the click listener for that
            // row was set on the layout and not on its image.
            case R.id.ll_measure_b_dia_thi:
                interactionListener.onValuesWithFlag(4112, 64,65535,false);
                selectCommand(64);
                measureMenuPopup.dismiss();
                break;
            // M items send codes 129 to 136, matching the M branch of findViewIdForCommand, and
            // close the M popup.
            case R.id.iv_measure_m_dis:
                interactionListener.onValuesWithFlag(4112, 129,65535,true);

                selectCommand(129);
                mMenuPopup.dismiss();
                break;
            case R.id.iv_measure_m_time:
                interactionListener.onValuesWithFlag(4112, 130,65535,true);

                selectCommand(130);
                mMenuPopup.dismiss();
                break;
            case R.id.iv_measure_m_slope:
                interactionListener.onValuesWithFlag(4112, 131,65535,true);

                selectCommand(131);
                mMenuPopup.dismiss();
                break;
            case R.id.iv_measure_m_hr:
                interactionListener.onValuesWithFlag(4112, 132,65535,true);

                selectCommand(132);
                mMenuPopup.dismiss();
                break;
            case R.id.iv_measure_m_dia_dis:
                interactionListener.onValuesWithFlag(4112, 133,65535,true);

                selectCommand(133);
                mMenuPopup.dismiss();
                break;
            case R.id.iv_measure_m_dia_thi:
                interactionListener.onValuesWithFlag(4112, 134,65535,true);

                selectCommand(134);
                mMenuPopup.dismiss();
                break;
            case R.id.iv_measure_m_con_dia:
                interactionListener.onValuesWithFlag(4112, 135,65535,true);

                selectCommand(135);
                mMenuPopup.dismiss();
                break;
            case R.id.iv_measure_m_acc:
                interactionListener.onValuesWithFlag(4112, 136,65535,true);

                selectCommand(136);
                mMenuPopup.dismiss();
                break;
            default:
                break;
        }

    }
    /**
     * Returning true consumes the long press, so releasing after a long press on save does not
     * also send the tap command. Only saveButton is registered for long clicks here.
     */
    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()){
            case R.id.saveButton:
                interactionListener.onValues(4112,
                4130,
                1);
                break;
            case R.id.measureButton:
                interactionListener.onValues(4112,
                        4149,
                        ((ToggleImageButton)view).getButtonType());
                break;
        }
        return true;
    }

    /**
     * Shows the remaining seconds. For example, second 2 and mSecond 5 show "3s". It does not
     * change the label's visibility.
     */
    public void updateSaveCountdown(int second, int mSecond) {
        if (saveCountdownView != null) {
            saveCountdownView.setText((mSecond - second) + "s");
        }
    }


    /**
     * Set in onAttach and cleared in onDetach. handleClick checks it for null before use.
     */
    private ImageCallbacks.Listener interactionListener;
    private final int commandBase=4112;
    private final String logTag="ObMeasureFragment";
    /**
     * The view fields below stay null until onActivityCreated binds them, which is why the refresh
     * and update methods check them before use.
     */
    private ImageView modeButton = null;
    private ToggleImageButton freezeButton = null;
    private ToggleImageButton secondFreezeButton=null;
    private ImageView saveButton = null;
    private TextView saveCountdownView = null;
    private ImageView measureButton = null;
    private ImageView noteButton = null;
    private ImageView upDataButton=null;
    private ImageView modelUpdataLine=null;
    private ImageView modelSaveLine=null;
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    private int selectionIndex=0;
    private int selectionStep=1;

    /**
     * Lets outside code sync button states. It returns true when the requested button existed and
     * was handled.
     */
    public boolean updateButtonState(int type, boolean state){
        switch (type){
            case 4128:
                if (modeButton!=null){
                    modeButton.setSelected(true);
                    return true;
                }
                break;
            case 4129:
                // Both freeze toggles get the same state. The result is true if either exists;
                // once the second toggle is found, the method returns at that point.
                boolean updated = false;
                if (freezeButton != null) {
                    freezeButton.setCheckedAnimated(state, false);
                    updated = true;
                }
                if (secondFreezeButton!=null){
                    secondFreezeButton.setCheckedAnimated(state,false);
                    return true;
                }
                return updated;
            // Code 4128 marks the mode button selected regardless of the state argument. Code 4130
            // only reports whether the save button exists and changes nothing.
            case 4130:
                if (saveButton != null) {
                    return true;
                }
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Portrait popups span the full width with wrapped height; landscape popups wrap their width
     * and span the full height. The other four create methods use the same two shapes.
     */
    private void createMeasurePopup(){
        switch (popupMode){
            case Configuration.ORIENTATION_PORTRAIT:
                measureMenuPopup = new PopupWindow(measureMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                measureMenuPopup = new PopupWindow(measureMenuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                break;
        }
        // Focus lets the popup's content receive key events, which the key listener set in
        // onCreateView needs. Outside touches close the popup.
        measureMenuPopup.setFocusable(true);
        measureMenuPopup.setOutsideTouchable(true);
        // Closing the measurement popup by any route, whether a tap, a key or an outside touch,
        // clears the measure button's selected state.
        measureMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                measureButton.setSelected(false);
            }
        });
    }
    /**
     * The PW popup clears measureButton on dismiss, the same as the B measurement popup, because
     * both are opened from the measure button.
     */
    private void createPwPopup(){
        switch (popupMode){
            case Configuration.ORIENTATION_PORTRAIT:
                pwMenuPopup = new PopupWindow(pwMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                pwMenuPopup = new PopupWindow(pwMenuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                break;
        }
        pwMenuPopup.setFocusable(true);
        pwMenuPopup.setOutsideTouchable(true);
        pwMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                measureButton.setSelected(false);
            }
        });
    }
    /**
     * The note popup clears noteButton on dismiss, which lets the measure button work again.
     */
    private void createNotePopup(){
        switch (popupMode){
            case Configuration.ORIENTATION_PORTRAIT:
                notePopup = new PopupWindow(noteMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                notePopup = new PopupWindow(noteMenuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                break;
        }
        notePopup.setFocusable(true);
        notePopup.setOutsideTouchable(true);
        notePopup.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                noteButton.setSelected(false);
            }
        });
    }
    /**
     * The mode popup clears modeButton on dismiss. The mode button can also be marked selected
     * through updateButtonState with code 4128.
     */
    private void createModelPopup(){
        switch (popupMode){
            case Configuration.ORIENTATION_PORTRAIT:
                modelPopup = new PopupWindow(modelMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                modelPopup = new PopupWindow(modelMenuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                break;
        }
        modelPopup.setFocusable(true);
        modelPopup.setOutsideTouchable(true);
        modelPopup.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                modeButton.setSelected(false);
            }
        });
    }
    /**
     * The M popup is also opened from the measure button and clears it on dismiss.
     */
    private void createMPopup(){
        switch (popupMode){
            case Configuration.ORIENTATION_PORTRAIT:
                mMenuPopup = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                mMenuPopup = new PopupWindow(mMenuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                break;
        }
        mMenuPopup.setFocusable(true);
        mMenuPopup.setOutsideTouchable(true);
        mMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                measureButton.setSelected(false);
            }
        });
    }
    /**
     * Each popup is checked on its own, so every open popup is closed, unlike dismissShowingPopup,
     * which closes only one.
     */
    public void dismissAllPopups(){
        if(measureMenuPopup!=null&&measureMenuPopup.isShowing()) {
            measureMenuPopup.dismiss();
        }
        if (notePopup!=null&&notePopup.isShowing()){
            notePopup.dismiss();
        }
        if (pwMenuPopup!=null&&pwMenuPopup.isShowing()) {
            pwMenuPopup.dismiss();
        }
        if (modelPopup!=null&&modelPopup.isShowing()){
            modelPopup.dismiss();
        }
        if (mMenuPopup!=null&&mMenuPopup.isShowing()){
            mMenuPopup.dismiss();
        }
    }
    /**
     * Handles keys for the three measurement popups. Each key is turned into a command by
     * KeyEventUtil.mapKeyCode on release.
     */
    View.OnKeyListener keyListener=new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            // Only key releases are acted on, so holding a key does not repeat the action.
            if (keyEvent.getAction()==KeyEvent.ACTION_UP){
                int command= KeyEventUtil.mapKeyCode(i,keyEvent);
                switch (command){
                    // The first press of command 8 only turns the highlight on at the current
                    // item, or opens a popup through moveSelection. Each later press moves forward
                    // by one item.
                    case 8:
                        if (selectionActive) {
                            moveSelection(1);
                        } else {
                            selectionActive = true;
                            moveSelection(0);
                        }

                        break;
                    case 12:
                        dismissShowingPopup();
                        break;
                    case 13:
                        clickSelectedView(4149);
                        break;


                }
            }
            // Every key event is reported as handled, including key presses and unmapped keys.
            return true;
        }
    };
}
