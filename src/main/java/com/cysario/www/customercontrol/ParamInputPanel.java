/*
 * Drives a panel of five numeric settings, each an EditText with add, subtract, submit and a
 * cancel or finish button, and passes accepted values to the ImageEngineController or, for the
 * test ID, to Config. The constructor runs the five bind methods, and each looks up its views in
 * panel and attaches its listeners. Every group follows one pattern: a TextWatcher clamps typed
 * numbers into the group's min/max fields, add and subtract step inside that range, and submit
 * checks the range again before forwarding. The min/max fields are read when events fire, not when
 * listeners are attached.
 */
package com.cysario.www.customercontrol;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.imageengine.ImageEngineController;
import com.cysario.www.util.StringValidator;
import com.cysario.www.util.ToastUtils;

import jni.config.Config;

public class ParamInputPanel {

    /**
     * Test-ID group; unlike the other groups, its submit and finish buttons write to Config
     * instead of calling listener.
     */
    EditText testIdInput;
    Button testIdAddButton;
    Button testIdSubtractButton;
    Button testIdSubmitButton;
    Button testIdFinishButton;

    /**
     * Each group is found by ID in panel inside its bind method, so panel's layout must hold every
     * one of these views, or the setOnClickListener or addTextChangedListener call on the missing
     * view throws.
     */
    EditText singleElementNumInput;
    Button singleElementNumAddButton;
    Button singleElementNumSubtractButton;
    Button singleElementNumSubmitButton;
    Button singleElementNumCancelButton;


    EditText singleTxapoNumInput;
    Button singleTxapoNumAddButton;
    Button singleTxapoNumSubtractButton;
    Button singleTxapoNumSubmitButton;
    Button singleTxapoNumCancelButton;


    EditText fpsNumInput;
    Button fpsNumAddButton;
    Button fpsNumSubtractButton;
    Button fpsNumSubmitButton;
    Button fpsNumCancelButton;


    EditText saveDataNumInput;
    Button saveDataAddButton;
    Button saveDataSubtractButton;
    Button saveDataSubmitButton;
    Button saveDataFinishButton;

    /**
     * Inclusive bounds per group, shared by the watcher clamp, the step buttons and the submit
     * checks; the save-data range 1 to 9 matches the nine cases of its toast switch.
     */
    int singleElementNumMin = 0;
    int singleElementNumMax = 127;
    int singleTxapoNumMin = 0;
    int singleTxapoNumMax = 32;
    int fpsNumMin = 0;
    int fpsNumMax = 32;
    int saveDataNumMin = 1;
    int saveDataNumMax = 9;
    int testIdMin = 1;
    /**
     * No int exceeds Integer.MAX_VALUE, so the test ID is bounded only from below, and add stops
     * only at MAX_VALUE.
     */
    int testIdMax = Integer.MAX_VALUE;
    ViewGroup panel;

    /**
     * Receives the values submitted by four of the groups; it is used only inside click handlers,
     * never while binding.
     */
    ImageEngineController listener;

    /**
     * Runs the five binds in this order; each needs panel already assigned, since every lookup
     * goes through it.
     */
    public ParamInputPanel(ViewGroup panel, ImageEngineController listener) {
        super();
        this.panel = panel;
        this.listener = listener;

        bindSingleElementNum();

        bindSingleTxapoNum();

        bindFpsNum();

        bindSaveDataNum();

        bindTestIdNum();

    }

    /**
     * Single array element group, range 0 to 127, submitting through
     * listener.setSingleArrayElementNum.
     */
    public void bindSingleElementNum() {
        singleElementNumInput = (EditText) panel.findViewById(R.id.et_single_array_element_num);

        singleElementNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any minus sign empties the field, so negative numbers can't be typed; the
                // setText re-enters this watcher with empty text, which this test lets through.
                if (s == null || s.toString().contains("-")) {
                    singleElementNumInput.setText("");
                    return;
                }
                if (StringValidator.isInteger(s.toString())) {
                    Integer num = Integer.valueOf(s.toString());
                    // Clamping calls setText, which re-enters this watcher with the bound; that
                    // value is in range, so the nested call changes nothing. Example: typing 200
                    // becomes 127 with the caret moved to the end. The lower branch does not move
                    // the caret.
                    if (num < singleElementNumMin) {
                        singleElementNumInput.setText(String.valueOf(singleElementNumMin));
                    } else if (num > singleElementNumMax) {
                        singleElementNumInput.setText(String.valueOf(singleElementNumMax));
                        singleElementNumInput.setSelection(singleElementNumInput.getText().length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        singleElementNumAddButton = (Button) panel.findViewById(R.id.bt_single_array_element_num_add);

        singleElementNumSubtractButton = (Button) panel.findViewById(R.id.bt_single_array_element_num_subtract);

        singleElementNumSubmitButton = (Button) panel.findViewById(R.id.bt_single_array_element_num_submit);
        singleElementNumCancelButton = (Button) panel.findViewById(R.id.bt_single_array_element_num_cancle);

        singleElementNumAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numString = singleElementNumInput.getText().toString().trim();
                // Empty text counts as the minimum, so the first add on an empty field writes 1.
                if (TextUtils.isEmpty(numString)) numString = singleElementNumMin + "";
                if (StringValidator.isInteger(numString)) {
                    Integer num = Integer.valueOf(numString);
                    // Stepping is allowed only while num is below the max, so add at 127 leaves
                    // the field alone instead of overshooting.
                    if (num != null && num >= singleElementNumMin && num < singleElementNumMax) {
                        num++;
                        singleElementNumInput.setText(num.toString());
                        singleElementNumInput.setSelection(singleElementNumInput.getText().length());
                    }
                }
            }
        });

        singleElementNumSubtractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numString = singleElementNumInput.getText().toString().trim();
                if (TextUtils.isEmpty(numString)) numString = singleElementNumMin + "";
                if (StringValidator.isInteger(numString)) {
                    Integer num = Integer.valueOf(numString);
                    // Empty counts as the minimum and subtract needs num above it, so subtract on
                    // an empty field or at 0 does nothing.
                    if (num != null && num > singleElementNumMin && num <= singleElementNumMax) {
                        num--;
                        singleElementNumInput.setText(num.toString());
                        singleElementNumInput.setSelection(singleElementNumInput.getText().length());
                    }
                }
            }
        });
        singleElementNumSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numString = singleElementNumInput.getText().toString().trim();
                // Unlike add and subtract, submit does not treat empty text as the minimum. The
                // range is checked again because the watcher acts only on text that
                // StringValidator.isInteger accepts.
                if (StringValidator.isInteger(numString)) {
                    Integer num = Integer.valueOf(numString);
                    if (num != null && num >= singleElementNumMin && num <= singleElementNumMax) {
                        listener.setSingleArrayElementNum(num);
                    }
                }
            }
        });
        singleElementNumCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel needs no field value and always reaches the listener.
                listener.cancelSingleArrayElementNum();
            }
        });
        // Every bind method ends by hiding the panel, so it is INVISIBLE once construction
        // finishes; the toasts in the save-data and test-ID watchers check this visibility.
        panel.setVisibility(View.INVISIBLE);
    }

    /**
     * Same pattern for the Txapo count, range 0 to 32; submit calls listener.txapo and cancel
     * calls listener.cancelTxapo.
     */
    public void bindSingleTxapoNum() {
        singleTxapoNumInput = (EditText) panel.findViewById(R.id.et_single_array_txapo_num);
        singleTxapoNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s == null || s.toString().contains("-")) {
                    singleTxapoNumInput.setText("");
                    return;
                }
                if (StringValidator.isInteger(s.toString())) {
                    Integer num = Integer.valueOf(s.toString());
                    if (num < singleTxapoNumMin) {
                        singleTxapoNumInput.setText(String.valueOf(singleTxapoNumMin));
                    } else if (num > singleTxapoNumMax) {
                        singleTxapoNumInput.setText(String.valueOf(singleTxapoNumMax));
                        singleTxapoNumInput.setSelection(singleTxapoNumInput.getText().length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        singleTxapoNumAddButton = (Button) panel.findViewById(R.id.bt_single_array_txapo_num_add);

        singleTxapoNumSubtractButton = (Button) panel.findViewById(R.id.bt_single_array_txapo_num_subtract);

        singleTxapoNumSubmitButton = (Button) panel.findViewById(R.id.bt_single_array_txapo_num_submit);
        singleTxapoNumCancelButton = (Button) panel.findViewById(R.id.bt_single_array_txapo_num_cancle);

        singleTxapoNumAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numString = singleTxapoNumInput.getText().toString().trim();
                // Empty counts as 0, so add on an empty field writes 1 and subtract does nothing.
                if (TextUtils.isEmpty(numString)) numString = singleTxapoNumMin + "";
                if (StringValidator.isInteger(numString)) {
                    Integer num = Integer.valueOf(numString);
                    if (num != null && num >= singleTxapoNumMin && num < singleTxapoNumMax) {
                        num++;
                        singleTxapoNumInput.setText(num.toString());
                        singleTxapoNumInput.setSelection(singleTxapoNumInput.getText().length());
                    }
                }
            }
        });

        singleTxapoNumSubtractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numString = singleTxapoNumInput.getText().toString().trim();
                if (TextUtils.isEmpty(numString)) numString = singleTxapoNumMin + "";
                if (StringValidator.isInteger(numString)) {
                    Integer num = Integer.valueOf(numString);
                    if (num != null && num > singleTxapoNumMin && num <= singleTxapoNumMax) {
                        num--;
                        singleTxapoNumInput.setText(num.toString());
                        singleTxapoNumInput.setSelection(singleTxapoNumInput.getText().length());
                    }
                }
            }
        });

        singleTxapoNumSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numString = singleTxapoNumInput.getText().toString().trim();
                if (StringValidator.isInteger(numString)) {
                    Integer num = Integer.valueOf(numString);
                    if (num != null && num >= singleTxapoNumMin && num <= singleTxapoNumMax) {
                        // Only values 0 to 32 reach listener.txapo; text outside that range is
                        // ignored here.
                        listener.txapo(num);
                    }
                }
            }
        });
        singleTxapoNumCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.cancelTxapo();
            }
        });
        panel.setVisibility(View.INVISIBLE);
    }

    /**
     * FPS group, range 0 to 32, submitting through listener.applyFpsNum; it has no cancel action.
     */
    public void bindFpsNum() {
        fpsNumInput = (EditText) panel.findViewById(R.id.et_fps_num);
        fpsNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s == null || s.toString().contains("-")) {
                    fpsNumInput.setText("");
                    return;
                }
                if (StringValidator.isInteger(s.toString())) {
                    Integer num = Integer.valueOf(s.toString());
                    if (num < fpsNumMin) {
                        fpsNumInput.setText(String.valueOf(fpsNumMin));
                    } else if (num > fpsNumMax) {
                        fpsNumInput.setText(String.valueOf(fpsNumMax));
                        fpsNumInput.setSelection(fpsNumInput.getText().length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        fpsNumAddButton = (Button) panel.findViewById(R.id.bt_fps_num_add);

        fpsNumSubtractButton = (Button) panel.findViewById(R.id.bt_fps_num_subtract);

        fpsNumSubmitButton = (Button) panel.findViewById(R.id.bt_fps_num_submit);
        fpsNumCancelButton = (Button) panel.findViewById(R.id.bt_fps_num_cancle);

        fpsNumAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numString = fpsNumInput.getText().toString().trim();
                if (TextUtils.isEmpty(numString)) numString = fpsNumMin + "";
                if (StringValidator.isInteger(numString)) {
                    Integer num = Integer.valueOf(numString);
                    // At 31, add writes 32; at 32 this check blocks any further step.
                    if (num != null && num >= fpsNumMin && num < fpsNumMax) {
                        num++;
                        fpsNumInput.setText(num.toString());
                        fpsNumInput.setSelection(fpsNumInput.getText().length());
                    }
                }
            }
        });

        fpsNumSubtractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numString = fpsNumInput.getText().toString().trim();
                if (TextUtils.isEmpty(numString)) numString = fpsNumMin + "";
                if (StringValidator.isInteger(numString)) {
                    Integer num = Integer.valueOf(numString);
                    if (num != null && num > fpsNumMin && num <= fpsNumMax) {
                        num--;
                        fpsNumInput.setText(num.toString());
                        fpsNumInput.setSelection(fpsNumInput.getText().length());
                    }
                }
            }
        });

        fpsNumSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numString = fpsNumInput.getText().toString().trim();
                if (StringValidator.isInteger(numString)) {
                    Integer num = Integer.valueOf(numString);
                    if (num != null && num >= fpsNumMin && num <= fpsNumMax) {
                        // applyFpsNum only ever gets 0 to 32; empty or unparseable text makes
                        // submit do nothing.
                        listener.applyFpsNum(num);
                    }
                }
            }
        });
        // An INVISIBLE view takes no taps, so the empty handler below can't be triggered from the
        // screen.
        fpsNumCancelButton.setVisibility(View.INVISIBLE);
        fpsNumCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        panel.setVisibility(View.INVISIBLE);
    }

    /**
     * Save-data group, range 1 to 9. Submit starts saving in the chosen mode, finish stops it with
     * the mode in the field, and the watcher shows a per-mode toast while the panel is visible.
     */
    public void bindSaveDataNum() {
        saveDataNumInput = (EditText) panel.findViewById(R.id.et_save_data_num);
        saveDataNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s == null || s.toString().contains("-")) {
                    saveDataNumInput.setText("");
                    return;
                }
                if (StringValidator.isInteger(s.toString())) {
                    Integer num = Integer.valueOf(s.toString());
                    if (num < saveDataNumMin) {
                        saveDataNumInput.setText(String.valueOf(saveDataNumMin));
                    } else if (num > saveDataNumMax) {
                        saveDataNumInput.setText(String.valueOf(saveDataNumMax));
                        saveDataNumInput.setSelection(saveDataNumInput.getText().length());
                    }

                    // Toasts appear only while panel is shown, so setText calls made while it is
                    // INVISIBLE stay silent. The switch uses num as typed, before clamping: typing
                    // 12 rewrites the field to 9, whose nested watcher call shows the mode-9
                    // toast, and this outer call, still holding 12, then falls to default.
                    if (panel != null
                            && panel.getVisibility() == View.VISIBLE) {
                        // Each mode 1 to 9 has its own message naming the data to be saved; other
                        // values show nothing.
                        switch (num) {
                            case 1:
                                ToastUtils.showToast("保存USB原始数据");
                                break;
                            case 2:
                                ToastUtils.showToast("保存组完B帧的数据");
                                break;
                            case 3:
                                ToastUtils.showToast("保存组完C帧的数据");
                                break;
                            case 4:
                                ToastUtils.showToast("保存信号处理后B帧数据");
                                break;
                            case 5:
                                ToastUtils.showToast("保存信号处理后C帧数据");
                                break;
                            case 6:
                                ToastUtils.showToast("保存波束合成后的B数据");
                                break;
                            case 7:
                                ToastUtils.showToast("保存组完D帧的数据");
                                break;
                            case 8:
                                ToastUtils.showToast("保存组完NE帧的数据");
                                break;
                            case 9:
                                ToastUtils.showToast("保存组完M帧的数据");
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        saveDataAddButton = (Button) panel.findViewById(R.id.bt_save_data_add);

        saveDataSubtractButton = (Button) panel.findViewById(R.id.bt_save_data_subtract);

        saveDataSubmitButton = (Button) panel.findViewById(R.id.bt_save_data_submit);
        saveDataFinishButton = (Button) panel.findViewById(R.id.bt_save_data_finish);

        saveDataAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numString = saveDataNumInput.getText().toString().trim();
                // Empty counts as 1, so the first add gives 2, and subtract on empty text does
                // nothing.
                if (TextUtils.isEmpty(numString)) numString = saveDataNumMin + "";
                if (StringValidator.isInteger(numString)) {
                    Integer num = Integer.valueOf(numString);
                    if (num != null && num >= saveDataNumMin && num < saveDataNumMax) {
                        num++;
                        saveDataNumInput.setText(num.toString());
                        saveDataNumInput.setSelection(saveDataNumInput.getText().length());
                    }
                }
            }
        });

        saveDataSubtractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numString = saveDataNumInput.getText().toString().trim();
                if (TextUtils.isEmpty(numString)) numString = saveDataNumMin + "";
                if (StringValidator.isInteger(numString)) {
                    Integer num = Integer.valueOf(numString);
                    if (num != null && num > saveDataNumMin && num <= saveDataNumMax) {
                        num--;
                        saveDataNumInput.setText(num.toString());
                        saveDataNumInput.setSelection(saveDataNumInput.getText().length());
                    }
                }
            }
        });

        saveDataSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numString = saveDataNumInput.getText().toString().trim();
                if (StringValidator.isInteger(numString)) {
                    Integer num = Integer.valueOf(numString);
                    if (num != null && num >= saveDataNumMin && num <= saveDataNumMax) {
                        // Starts saving in the chosen mode; finish below passes whatever mode is
                        // in the field at that moment, which can differ from the one submitted.
                        listener.startSaveData(num);
                    }
                }
            }
        });
        saveDataFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numString = saveDataNumInput.getText().toString().trim();
                if (StringValidator.isInteger(numString)) {
                    Integer num = Integer.valueOf(numString);
                    if (num != null && num >= saveDataNumMin && num <= saveDataNumMax) {
                        listener.stopSaveData(num);
                    }
                }
            }
        });

        panel.setVisibility(View.INVISIBLE);

    }


    /**
     * Test-ID group with minimum 1 and no effective upper limit; valid submissions go to
     * Config.setTestProbeID rather than to listener.
     */
    public void bindTestIdNum() {
        testIdInput = (EditText) panel.findViewById(R.id.et_test_id_num);
        testIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s == null || s.toString().contains("-")) {
                    testIdInput.setText("");

                    return;
                }
                if (StringValidator.isInteger(s.toString())) {
                    Integer num = Integer.valueOf(s.toString());
                    // Example: typing 0 sets the field to 1. The nested call for 1 shows nothing,
                    // and then this outer call, still holding 0, reaches the switch and shows the
                    // warning toast.
                    if (num < testIdMin) {
                        testIdInput.setText(String.valueOf(testIdMin));
                    } else if (num > testIdMax) {
                        testIdInput.setText(String.valueOf(testIdMax));
                        testIdInput.setSelection(testIdInput.getText().length());
                    }//-1  0 21845"5555" 43690"AAAA"
                    // The listed IDs only raise a warning toast while the panel is visible. The
                    // submit handler checks only the range, so 21845 and 43690 can still be sent.
                    if (panel != null
                            && panel.getVisibility() == View.VISIBLE) {
                        switch (num) {
                            case -1:
                            case 0:
                            case 21845:
                            case 43690:
                                ToastUtils.showToast("不可用的ID");
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        testIdAddButton = (Button) panel.findViewById(R.id.bt_test_id_add);

        testIdSubtractButton = (Button) panel.findViewById(R.id.bt_test_id_subtract);

        testIdSubmitButton = (Button) panel.findViewById(R.id.bt_test_id_submit);
        testIdFinishButton = (Button) panel.findViewById(R.id.bt_test_id_finish);

        testIdAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numString = testIdInput.getText().toString().trim();
                // Empty counts as 1, so add on an empty field writes 2; add stops below
                // Integer.MAX_VALUE, so num++ cannot overflow.
                if (TextUtils.isEmpty(numString)) numString = testIdMin + "";
                if (StringValidator.isInteger(numString)) {
                    Integer num = Integer.valueOf(numString);
                    if (num != null && num >= testIdMin && num < testIdMax) {
                        num++;
                        testIdInput.setText(num.toString());
                        testIdInput.setSelection(testIdInput.getText().length());
                    }
                }
            }
        });

        testIdSubtractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numString = testIdInput.getText().toString().trim();
                if (TextUtils.isEmpty(numString)) numString = testIdMin + "";
                if (StringValidator.isInteger(numString)) {
                    Integer num = Integer.valueOf(numString);
                    // Subtract at 1 or on empty text does nothing.
                    if (num != null && num > testIdMin && num <= testIdMax) {
                        num--;
                        testIdInput.setText(num.toString());
                        testIdInput.setSelection(testIdInput.getText().length());
                    }
                }
            }
        });

        testIdSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numString = testIdInput.getText().toString().trim();
                if (StringValidator.isInteger(numString)) {
                    Integer num = Integer.valueOf(numString);
                    if (num != null && num >= testIdMin && num <= testIdMax) {
                        // Writes the typed ID straight to Config; no listener call is made.
                        Config.setTestProbeID(num);
                    }
                }
            }
        });
        testIdFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numString = testIdInput.getText().toString().trim();
                if (StringValidator.isInteger(numString)) {
                    Integer num = Integer.valueOf(numString);
                    if (num != null && num >= testIdMin && num <= testIdMax) {
                        // Finish needs a valid ID in the field, yet it writes Integer.MAX_VALUE
                        // instead of that ID, so the typed value only gates the call.
                        Config.setTestProbeID(Integer.MAX_VALUE);
                    }
                }
            }
        });

        // This is the last bind the constructor runs, so this hide is the final visibility change
        // during construction.
        panel.setVisibility(View.INVISIBLE);

    }
}
