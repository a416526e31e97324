/*
 * Shows the images of one check item in a swipeable pager and lets the user delete the current
 * image, open a rename dialog for it, or start a share upload on legacy hardware. onCreate takes
 * the check item from the intent, may drop the video entries, and then builds the pager over
 * checkInfo's image list. The adapter keeps that same list, so a removal made through
 * checkInfo.getImg() changes the page count directly. disableStatusBarFlags is the shared refresh
 * step after a page change or a deletion: it updates the counter, currentImage, the per-image
 * check flags and the action container. Deletions go back to the caller through setResult, which
 * is rebuilt after each one.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.util.ShareUploader;
import com.cysario.www.cloudserver.base.FileListing;
import com.cysario.www.cloudserver.base.ShareInfo;
import com.cysario.www.customercontrol.photoview.PhotoView;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.DicomImage;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.activity.PlayVideoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageDisplayActivityone extends BaseActivity{
    /**
     * Check item whose image list the pager shows. It comes from patientInfo or straight from the
     * intent, and its list may be swapped for a filtered copy in onCreate.
     */
    private CheckInfoItem checkInfo;

    @BindView(R.id.vp_activity_show_picture)
    ViewPager vpActivityShowPicture;
    @BindView(R.id.tv_activity_show_picture)
    TextView tvActivityShowPicture;
    @BindView(R.id.iv_activity_share)
    ImageView tvActivityShare;

    /**
     * Created in setupPager. Its count follows checkInfo's image list, so after a deletion it is
     * set on the pager again to rebuild the pages.
     */
    PagerAdapter pagerAdapter;

    /**
     * Index into patientInfo's check items. The default of -1 means the check item arrives whole
     * in the "checkInof" extra instead.
     */
    private int selectModePosition;
    private PatientInfo patientInfo;
    /**
     * Rename dialog built in getTopActivityClassName. It is kept as a field so the OK button's
     * listener can dismiss it.
     */
    AlertDialog shearDialog;
    /**
     * Action view of the menu item. It stays null when the menu is not inflated, which is why
     * disableStatusBarFlags checks it before use.
     */
    RelativeLayout actionContainer;
    /**
     * Image on the current page, kept in step by disableStatusBarFlags and onPageScrolled. The
     * rename dialog takes its default name from this image's path.
     */
    DicomImage currentImage;
    /**
     * Comes from the "showDelete" extra. When false, the whole action menu is skipped, and that
     * also removes the share button.
     */
    boolean showDeleteButton = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_picture);
        ButterKnife.bind(this);
        showBackButton();
        setActionBarTitle(getString(R.string.title_activity_image_display));
        Intent intent = getIntent();
        // Page to open first; defaults to 0.
        selectImagePosition = intent.getIntExtra("selectImageItemPosition", 0);
        selectModePosition = intent.getIntExtra("selectModeItemPosition", -1);
        // When false, every entry whose video path is non-null is dropped, so only still images
        // are paged.
        boolean showVideo = intent.getBooleanExtra("showVideo", true);
        showDeleteButton = intent.getBooleanExtra("showDelete", true);
        patientInfo = (PatientInfo) intent.getSerializableExtra("PatientInfo");
        // A mode position of 0 or more requires "PatientInfo" in the intent; without it this
        // lookup throws.
        if (selectModePosition >= 0)
            checkInfo = patientInfo.getCheckInfoItem().get(selectModePosition);
        else
            checkInfo = (CheckInfoItem) intent.getSerializableExtra("checkInof");

        // The filtered copy is set on checkInfo before setupPager runs, so the list the adapter
        // caches on its first getCount is already the filtered one.
        if (!showVideo) {
            List<DicomImage> images = checkInfo.getImg();
            ArrayList<DicomImage> finalImages = new ArrayList<>();
            for (DicomImage image :
                    images) {
                if (image.getVideoPath() == null)
                    finalImages.add(image);
            }
            checkInfo.setImg(finalImages);
        }

        setupPager();
        tvActivityShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTopActivityClassName();
            }
        });

        // The pager listener is registered only after the first setCurrentItem, so the first page
        // must be synced here by hand.
        disableStatusBarFlags(selectImagePosition);
    }

    /**
     * Share-button handler. When PlayVideoActivity.getTopActivityClassName() returns a non-empty
     * list and the current image has a path, it opens a dialog prefilled with the file name.
     * Otherwise it shows one of two error toasts.
     */
    private void getTopActivityClassName() {
        List<String> video = PlayVideoActivity.getTopActivityClassName();
        if (video.size() != 0) {
            if (currentImage != null && !TextUtils.isEmpty(currentImage.getPath())) {
                String path = currentImage.getPath();
                // Strips the directory and the extension. For example, "/data/img/scan_07.jpg"
                // gives "scan_07".
                final String fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                final EditText et = new EditText(this);
                et.setHint(R.string.ShearHint);
                et.setText(fileName);
                // Both buttons get null listeners here. The real OK handler is attached after
                // show(), because getButton only returns the button once the dialog is shown.
                shearDialog = new AlertDialog.Builder(this).setTitle(R.string.ShearTitle).setView(et).
                        setPositiveButton(R.string.ok, null).setNegativeButton(R.string.Maintenance_Cancel, null).create();
                // Touches outside the dialog do not close it, so it ends only through its buttons
                // or the back key.
                shearDialog.setCanceledOnTouchOutside(false);
                shearDialog.show();
                // This listener replaces the button's built-in dismiss, so the handler has to call
                // dismiss itself.
                shearDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String s = et.getText().toString().trim();
                        // Blank input falls back to the original image name.
                        if (TextUtils.isEmpty(s)) {
                            s = fileName;
                        }
                        renameImage(s);
                        shearDialog.dismiss();
                    }
                });
                // Runs however the dialog closes and hides any soft keyboard the text field
                // raised.
                shearDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        et.clearFocus();
                        hideSoftInput(et);
                    }
                });
                et.requestFocus();
            } else
                Toast.makeText(this, ResourceUtils.getString(R.string.ShearError), Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(this, R.string.ShearError3, Toast.LENGTH_SHORT).show();

    }

    private void renameImage(String s) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!showDeleteButton)
            return true;
        getMenuInflater().inflate(R.menu.menu_or_code, menu);
        // The menu item's action view is a RelativeLayout that hosts the inflated delete and share
        // layout.
        actionContainer = (RelativeLayout) menu.findItem(R.id.menu_or_code).getActionView();

        View inflate = View.inflate(this, R.layout.layout_or_code, null);
        actionContainer.addView(inflate);
        View rlDelete = inflate.findViewById(R.id.rl_activity_delete);
        rlDelete.setVisibility(View.VISIBLE);
        rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCentralDialog(null, "", ResourceUtils.getString(R.string.PatientsInfoIsDell2), ResourceUtils.getString(R.string.cancel), ResourceUtils.getString(R.string.ok), null, new DialogListener() {

                    @Override
                    public void onCancel(AlertDialog dialog, CheckBox cb) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRetrieve(AlertDialog dialog, CheckBox cb) {
                        // Shadows the field with the pager's live page at the moment the deletion
                        // is confirmed.
                        int selectImagePosition = vpActivityShowPicture.getCurrentItem();
                        List<DicomImage> images = checkInfo.getImg();
                        if (selectImagePosition >= 0 && images.size() > selectImagePosition) {
                            // Removing from checkInfo's list also shrinks pagerAdapter, because
                            // the adapter holds that same list.
                            DicomImage dicomImage = images.remove(selectImagePosition);
                            // removedImages builds up across deletions in this activity, so the
                            // result can list all of them.
                            if(!removedImages.contains(dicomImage))
                                removedImages.add(dicomImage);
                            // Clamps to the new last page when the last page was deleted. For
                            // example, deleting position 3 of 4 leaves a count of 3, and the
                            // position becomes 2.
                            if (selectImagePosition >= pagerAdapter.getCount())
                                selectImagePosition = pagerAdapter.getCount() - 1;
                            // Setting the adapter again drops the old page views, so the pages are
                            // rebuilt from the shortened list.
                            vpActivityShowPicture.setAdapter(pagerAdapter);
                            if (dicomImage != null) {
                                String videoPath = dicomImage.getVideoPath();
                                List<String> paths = new ArrayList<>();
                                // The video path of the entry just removed goes in first; the loop
                                // below then skips it as a duplicate.
                                if (!TextUtils.isEmpty(videoPath))
                                    paths.add(videoPath);
                                // Each setResult replaces the previous one. So the intent carries
                                // every image removed in this session, plus the video path of
                                // each removed entry that has one.
                                for (int i = 0; i < removedImages.size(); i++) {
                                    String removedVideoPath = removedImages.get(i).getVideoPath();
                                    if (!TextUtils.isEmpty(removedVideoPath) && !paths.contains(removedVideoPath))
                                        paths.add(removedVideoPath);
                                    // Image paths need no duplicate check here, because
                                    // removedImages holds each image only once.
                                    paths.add(removedImages.get(i).getPath());
                                }
                                String[] removeImagePaths = paths.toArray(new String[]{});
                                Intent intent = new Intent(ImageDisplayActivityone.this, PatientsInfoActivity.class);
                                intent.putExtra("removeImagePaths", removeImagePaths);
                                // The UUID tells the caller which check item these paths belong
                                // to.
                                intent.putExtra("checkInfoUID", checkInfo.getUUID());
                                setResult(RESULT_OK, intent);
                            }
                            // Deleting the last image closes the viewer with the result already
                            // set.
                            if (pagerAdapter.getCount() == 0) {
                                finish();
                                return;
                            }
                            if (selectImagePosition > 0 && selectImagePosition < pagerAdapter.getCount())
                                vpActivityShowPicture.setCurrentItem(selectImagePosition);
                            // Refreshes the counter and flags for the clamped page. For example,
                            // position 2 with 3 images left shows "3/3".
                            disableStatusBarFlags(selectImagePosition);
                        }
                        dialog.dismiss();
                    }

                });

            }
        });
        // The share button is shown and wired only on legacy hardware; elsewhere it is GONE.
        boolean legacyHardware = ImagingStateManager.isLegacyHardware();
        inflate.findViewById(R.id.rl_activity_or_code).setVisibility(!legacyHardware ? View.GONE : View.VISIBLE);
        if (legacyHardware) {
            inflate.findViewById(R.id.rl_activity_or_code).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUploader.getInstance();
                    // The callback gives the uploader this activity's patient and check item.
                    ShareUploader.getInstance().startShare("image", ImageDisplayActivityone.this, new ShareUploader.ShareCallback() {

                        @Override
                        public void onFinished() {

                        }

                        @Override
                        public ArrayList<PatientInfo> findPatients(String patientID) {
                            // Matches only the one patient this screen holds. A blank ID, no
                            // patient, or a different ID gives null; a match gives a one-element
                            // list.
                            if (TextUtils.isEmpty(patientID) || getCurrentPatient() == null
                                    || !patientID.equals(getCurrentPatient().getPatientID())) {
                                return null;
                            }
                            ArrayList<PatientInfo> list = new ArrayList<>();
                            list.add(getCurrentPatient());
                            return list;
                        }

                        @Override
                        public PatientInfo getCurrentPatient() {

                            return patientInfo;
                        }

                        @Override
                        public CheckInfoItem getCurrentCheckItem() {

                            return checkInfo;
                        }

                        @Override
                        public void onInfo(ShareInfo share_info, FileListing.FileRecord file_info, PatientInfo patient_info, String error_msg, long time_used) {

                        }

                        @Override
                        public void onScan(ShareInfo share_info, FileListing.FileRecord file_info, long total_size, long remain_size, double cur_progress, int how_slowly,
                                      double speed_kb, int object_index) {

                        }

                        @Override
                        public void onRegion(ShareInfo share_info, int object_index, String error_msg, FileListing.FileRecord file_info) {

                        }

                        @Override
                        public void onUpdate(ShareInfo share_info, int how_many_objects, int how_many_succeeded, double total_time_sec) {

                        }

                        @Override
                        public ArrayList<PatientInfo> getPatientList() {
                            return null;
                        }

                    });
                }
            });
        }
        return true;
    }


    /**
     * Syncs the screen to a page. The counter shows position+1 over the total (position 1 of 5
     * shows "2/5"), currentImage is set, and only that image's check flag is set to true.
     */
    private void disableStatusBarFlags(int position) {
        // A null or empty image list leaves everything unchanged, which avoids calling
        // get(position) on an empty list.
        if (checkInfo != null && checkInfo.getImg() != null && checkInfo.getImg().size() > 0) {
            tvActivityShowPicture.setText((position + 1) + "/" + checkInfo.getImg().size());
            currentImage = (DicomImage) checkInfo.getImg().get(position);
            List<DicomImage> img = checkInfo.getImg();
            for (int i = 0; i < img.size(); i++) {
                DicomImage image = img.get(i);
                if (position == i)
                    image.setCheck(true);
                else
                    image.setCheck(false);
            }
            // Video entries hide the action container with its delete and share buttons; still
            // images show it again.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (currentImage != null) {
                        if (!TextUtils.isEmpty(currentImage.getVideoPath())) {
                            if (actionContainer != null)
                                actionContainer.setVisibility(View.GONE);
                        } else {
                            if (actionContainer != null)
                                actionContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Does nothing when checkInfo is null, which leaves pagerAdapter null.
     */
    public void setupPager() {
        if (checkInfo != null) {
            pagerAdapter = new PagerAdapter() {
                // Bound to checkInfo.getImg() on the first getCount and then kept. Removals from
                // that list reach the adapter, but a later setImg on checkInfo would not.
                List<DicomImage> images;

                @Override
                public int getCount() {
                    if(images == null)
                        images = checkInfo.getImg();
                    return images.size();
                }

                @Override
                public boolean isViewFromObject(View arg0, Object arg1) {
                    // instantiateItem returns the page view itself as its key, so comparing by
                    // identity is enough.
                    return arg0 == arg1;
                }

                @Override
                public Object instantiateItem(ViewGroup container, final int position) {
                    final View view = View.inflate(getApplicationContext(), R.layout.activity_image_display_activityone, null);
                    ImageView iv = (ImageView) view.findViewById(R.id.imagedisplay);
                    PhotoView photoView = (PhotoView) view.findViewById(R.id.pv_video);
                    ImageView mVideo = (ImageView) view.findViewById(R.id.iv_video);
                    final TextView errorView = (TextView) view.findViewById(R.id.tv_error);
                    // A non-empty videoPath marks a video entry, whose path image is shown behind
                    // a play button.
                    String path = ((DicomImage) checkInfo.getImg().get(position)).getPath();
                    String videoPath = ((DicomImage) checkInfo.getImg().get(position)).getVideoPath();
                    container.addView(view);
                    errorView.setVisibility(View.INVISIBLE);
                    // Both methods return false so Glide carries on with its normal handling; the
                    // only extra step is showing the error text when a load fails.
                    RequestListener<File, GlideDrawable> listener = new RequestListener<File, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                            errorView.setVisibility(View.VISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    };
                    if (!TextUtils.isEmpty(videoPath)) {
                        // Disk caching is off, so each load decodes the file again instead of
                        // reading a cached copy.
                        Glide
                                .with(ImageDisplayActivityone.this)
                                .load(new File(path))
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .listener(listener)
                                .into(iv);
                        mVideo.setVisibility(View.VISIBLE);
                        iv.setVisibility(View.VISIBLE);
                        photoView.setVisibility(View.INVISIBLE);
                        // Opens the player on this entry, passing the whole check item and this
                        // page's position.
                        mVideo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ImageDisplayActivityone.this, PlayVideoActivity.class);
                                intent.putExtra("checkInof", checkInfo);
                                intent.putExtra("selectImageItemPosition", position);
                                startActivity(intent);
                            }
                        });
                    } else {
                        // Still images go into the PhotoView, and the plain ImageView and the play
                        // icon are taken out of the layout.
                        mVideo.setVisibility(View.GONE);
                        iv.setVisibility(View.GONE);
                        photoView.setVisibility(View.VISIBLE);
                        Glide
                                .with(ImageDisplayActivityone.this)
                                .load(new File(path))
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .listener(listener)
                                .into(photoView);
                    }
                    return view;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            };
            vpActivityShowPicture.setAdapter(pagerAdapter);
            // Set before the listener is registered, so no callback fires for the first page;
            // onCreate calls disableStatusBarFlags itself.
            vpActivityShowPicture.setCurrentItem(selectImagePosition);
            vpActivityShowPicture.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                // Fires repeatedly during a swipe, with position being the left-most visible page.
                // So the counter and currentImage can change before a page settles, while the
                // check flags and the action container wait for onPageSelected.
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    tvActivityShowPicture.setText((position + 1) + "/" + checkInfo.getImg().size());
                    currentImage = (DicomImage) checkInfo.getImg().get(position);
                }

                @Override
                public void onPageSelected(int position) {
                    disableStatusBarFlags(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * First page to show, taken from the "selectImageItemPosition" extra.
     */
    private int selectImagePosition;
    /**
     * Every image deleted in this activity, each held once. It is turned into the result paths
     * again after each deletion.
     */
    List<DicomImage> removedImages = new ArrayList<>();

}
