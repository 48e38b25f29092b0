/*
 * Lets the user pick a background for a portrait and export the combined picture. initView reads
 * the title, size and print extras from the launching Intent, sizes the preview frame to the pixel
 * aspect ratio, shows the portrait bytes held in PhotoCache, and builds four background lists of
 * five entries each, whose tab order depends on whether type is 8. Tapping a tab swaps the list
 * the background adapter shows, and tapping a background sets the frame drawable and
 * backgroundColor. Export waits out a three-second window and a storage permission check, then
 * saveAndNavigate writes the files, records them and opens the download screen, whose result codes
 * this screen passes back.
 */
package com.vr9.cv62.tvl;

import android.Manifest;
import android.animation.Animator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bafenyi.zh.bafenyilib.BFYMethod;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.vr9.cv62.tvl.base.BaseActivity;
import com.vr9.cv62.tvl.bean.BackgroundBean;
import com.vr9.cv62.tvl.bean.CertificateType;
import com.vr9.cv62.tvl.bean.HistoryImageInfo;
import com.vr9.cv62.tvl.bean.HistoryInfo;
import com.vr9.cv62.tvl.bean.IDPhoto;
import com.vr9.cv62.tvl.bean.ImagePhoto;

import app.photo.core.shared.adapter.BackgroundAdapter;
import app.photo.core.shared.adapter.CertificateTypeAdapter;
import app.photo.core.shared.dialog.PermissionDialog;
import app.photo.core.shared.listener.OnItemClickListener;
import app.photo.core.shared.util.AppUtils;
import app.photo.core.shared.util.PhotoCache;
import app.photo.core.shared.util.SizeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds its state in public fields shared by initView, the two click listeners and
 * saveAndNavigate, so the meaning of selectedTab and of each list's position depends on photoType
 * staying as initView set it.
 */
public class PhotoEditActivity extends BaseActivity {

    @BindView(R.id.csl_edit_alp)
    public ConstraintLayout csl_edit_alp;

    @BindView(R.id.csl_photo_background)
    public ConstraintLayout csl_photo_background;

    @BindView(R.id.rc_background_type)
    public RecyclerView rc_background_type;

    @BindView(R.id.iv_edit_marker)
    public ImageView iv_edit_marker;

    @BindView(R.id.iv_edit_export)
    public ImageView iv_edit_export;

    @BindView(R.id.rc_background)
    public RecyclerView rc_background;

    @BindView(R.id.iv_portrait_origin_photo)
    public ImageView iv_portrait_origin_photo;

    @BindView(R.id.iv_portrait)
    public ImageView iv_portrait;

    @BindView(R.id.ll_filter_tip)
    public LinearLayout ll_filter_tip;

    @BindView(R.id.tv_filter_tip)
    public TextView tv_filter_tip;


    /**
     * Tab entries for rc_background_type. Their order is also the order the tab listener and
     * saveAndNavigate assume when they map a position to a list.
     */
    public List<CertificateType> certificateTypes = new ArrayList<>();
    public CertificateTypeAdapter typeAdapter;
    /**
     * Time in milliseconds of the last accepted export click. Zero lets the first click always
     * pass the three-second check.
     */
    public long lastExportTime = 0L;


    /**
     * Only the list the background adapter is built with. Later tab taps hand other lists straight
     * to the adapter and do not update this field.
     */
    public ArrayList<BackgroundBean> currentBackgrounds = new ArrayList<>();

    /**
     * Each of these four lists gets exactly five BackgroundBean entries in initView. setColor
     * takes the thumbnail drawable and setOriginSrc the drawable the preview frame uses once that
     * entry is tapped.
     */
    public ArrayList<BackgroundBean> standardBackgrounds = new ArrayList<>();
    public ArrayList<BackgroundBean> fashionBackgrounds = new ArrayList<>();
    public ArrayList<BackgroundBean> imageBackgrounds = new ArrayList<>();
    public ArrayList<BackgroundBean> formalBackgrounds = new ArrayList<>();

    public BackgroundAdapter backgroundAdapter;

    /**
     * Read from the "type" extra. Value 8 puts the image list first, starts on 素白 and picks the
     * icon_bg_ thumbnails. Any other value puts the standard list first.
     */
    public int photoType = 0;

    public String title;
    /**
     * Title of the chosen background. It starts from photoType and the "白底" check, is replaced on
     * each background tap, and saveAndNavigate stores it in the history record.
     */
    public String background;
    public String backgroundColor;

    public int pixelWidth;
    public int pixelHeight;
    public int printWidth;
    public int printHeight;
    public int printStandard;
    /**
     * Index of the last tapped tab. Position 0 means the image list when photoType is 8 but the
     * standard list otherwise, so every reader branches on photoType first.
     */
    public int selectedTab = 0;
    /**
     * 1 when the incoming background text contains "白底", else 0; it decides which standard entry
     * starts selected, and keeps the type 8 image entry 素白 unselected.
     */
    public int whiteBackgroundFlag = 0;
    /**
     * Portrait bytes as PhotoCache held them when initView ran. They are shown in both image views
     * and saved as the second file on export.
     */
    public byte[] photoBytes;

    @Override
    public int getLayout() {
        return R.layout.activity_photo_edit;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        addScaleTouch(iv_edit_export);

        // Missing int extras default to 0. A zero pixel size is handled below by a fixed ratio,
        // while zero print values pass unchanged into the history record.
        photoType = getIntent().getIntExtra("type", 0);
        title = getIntent().getStringExtra("title");
        background = getIntent().getStringExtra("background");
        pixelWidth = getIntent().getIntExtra("pixelWidth", 0);
        pixelHeight = getIntent().getIntExtra("pixelHeight", 0);
        printWidth = getIntent().getIntExtra("printWidth", 0);
        printHeight = getIntent().getIntExtra("printHeight", 0);
        printStandard = getIntent().getIntExtra("printStandard", 0);
        getIntent().getStringExtra("imgUrl");

        // Height 0 with both vertical constraints makes the frame a match-constraint height, so
        // the dimension ratio below derives it from the width. The width is the parent minus the
        // two 50 dp margins.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);

        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.leftMargin = (int) SizeUtils.dpToPx(50.0F);
        layoutParams.rightMargin = (int) SizeUtils.dpToPx(50.0F);
        layoutParams.topToBottom = R.id.csl_edit_top;
        layoutParams.bottomToTop = R.id.csl_edit_alp;


        String dimensionRatioStr;
        // The ratio string is width:height, with the height expressed per unit of width. For 295 x
        // 413 pixels, 413 / 295f gives 1.4, so "1:1.4". That is also the value used when either
        // size is zero, which also keeps the division away from a zero width.
        if (pixelWidth == 0 || pixelHeight == 0) {
            dimensionRatioStr = "1:1.4";
        } else {
            dimensionRatioStr = "1:" + pixelHeight / (float) pixelWidth;
            Log.e("2004", "dimensionRatio: " + dimensionRatioStr);
        }

        layoutParams.dimensionRatio = dimensionRatioStr;

        csl_photo_background.setLayoutParams(layoutParams);

        // iv_edit_marker stays visible only when BFYMethod.isShowAdState() is true and
        // isReviewState() is false. Every other combination hides it.
        if (!(BFYMethod.isShowAdState() && !BFYMethod.isReviewState())) {
            iv_edit_marker.setVisibility(View.GONE);
        }

        photoBytes = PhotoCache.photoData;

        // Each view gets its own bitmap decoded from the same bytes. When PhotoCache holds no
        // data, both views keep whatever the layout gave them.
        if (photoBytes != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
            iv_portrait.setImageBitmap(bitmap);

            Bitmap originBitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
            iv_portrait_origin_photo.setImageBitmap(originBitmap);
        }


        // The tab order here must match the position branches in both listeners. With type 8 the
        // order is image, formal, fashion, standard; otherwise it is standard, fashion, image,
        // formal.
        if (photoType == 8) {
            backgroundColor = "素白";
            CertificateType imageType = new CertificateType();
            imageType.setTitle("专业形象");
            certificateTypes.add(imageType);
            CertificateType formalType = new CertificateType();
            formalType.setTitle("轻奢正装");
            certificateTypes.add(formalType);
            CertificateType fashionType = new CertificateType();
            fashionType.setTitle("时尚潮搭");
            certificateTypes.add(fashionType);
            CertificateType standardType = new CertificateType();
            standardType.setTitle("证件常用");
            certificateTypes.add(standardType);
        } else {
            backgroundColor = "标准蓝";
            CertificateType standardType = new CertificateType();
            standardType.setTitle("证件常用");
            certificateTypes.add(standardType);
            CertificateType fashionType = new CertificateType();
            fashionType.setTitle("时尚潮搭");
            certificateTypes.add(fashionType);
            CertificateType imageType = new CertificateType();
            imageType.setTitle("专业形象");
            certificateTypes.add(imageType);
            CertificateType formalType = new CertificateType();
            formalType.setTitle("轻奢正装");
            certificateTypes.add(formalType);
        }


        // The 0 passed here is taken to be the tab highlighted first, which matches the list
        // chosen for currentBackgrounds below.
        typeAdapter = new CertificateTypeAdapter(this, certificateTypes, 0, new OnItemClickListener() {
            @Override
            public void onItemSelected(int position) {

            }

            @Override
            public void onItemClick(int position) {
                // selectedTab is updated before the null check, so the background listener reads
                // the new tab even if the adapter swap is skipped.
                selectedTab = position;
                if (photoType == 8) {
                    if (position == 0) {
                        // The background adapter is only created further down in initView, so each
                        // branch returns early while it is still null.
                        if (backgroundAdapter == null) return;
                        backgroundAdapter.setData(imageBackgrounds);
                    } else if (position == 1) {
                        if (backgroundAdapter == null) return;
                        backgroundAdapter.setData(formalBackgrounds);
                    } else if (position == 2) {
                        if (backgroundAdapter == null) return;
                        backgroundAdapter.setData(fashionBackgrounds);
                    } else if (position == 3) {
                        if (backgroundAdapter == null) return;
                        backgroundAdapter.setData(standardBackgrounds);
                    }
                } else {
                    if (position == 0) {
                        if (backgroundAdapter == null) return;
                        backgroundAdapter.setData(standardBackgrounds);
                    } else if (position == 1) {
                        if (backgroundAdapter == null) return;
                        backgroundAdapter.setData(fashionBackgrounds);
                    } else if (position == 2) {
                        if (backgroundAdapter == null) return;
                        backgroundAdapter.setData(imageBackgrounds);
                    } else if (position == 3) {
                        if (backgroundAdapter == null) return;
                        backgroundAdapter.setData(formalBackgrounds);

                    }
                }
            }
        });
        // A request for a white background overrides the type 8 default. backgroundColor becomes
        // 标准白 and the frame shows bg_white. Without it, only type 8 sets the frame to bg_subai,
        // and other types keep the frame's layout background with 标准蓝 as the recorded colour.
        if (background.contains("白底")) {
            whiteBackgroundFlag = 1;
            csl_photo_background.setBackgroundResource(R.mipmap.bg_white);
            backgroundColor = "标准白";
        } else {
            whiteBackgroundFlag = 0;
            if (photoType == 8) {
                csl_photo_background.setBackgroundResource(R.mipmap.bg_subai);
            }
        }



        // Four columns fit the four tabs in one row. The background grid below uses five columns
        // for the five entries of each list.
        GridLayoutManager typeLayoutManager = new GridLayoutManager(this, 4);
        rc_background_type.setLayoutManager(typeLayoutManager);
        rc_background_type.setAdapter(typeAdapter);

        for (int i = 0; i < 5; i++) {
            BackgroundBean bean = new BackgroundBean();
            if (i == 0) {
                // 标准蓝 starts selected only for a non-8 type without a white request. Such as type
                // 3 with a 蓝底 text: flag 0, so index 0 is selected and matches backgroundColor
                // 标准蓝.
                if (photoType != 8 && whiteBackgroundFlag != 1) {
                    bean.setSelect(true);
                } else {
                    bean.setSelect(false);
                }
                bean.setTitle("标准蓝");
                bean.setColor(photoType == 8 ? R.mipmap.icon_bg_fresh : R.mipmap.icon_certificate_fresh);
                bean.setOriginSrc(R.mipmap.bg_blue);
            } else if (i == 1) {
                // A white request selects 标准白 in both modes. In type 8 the adapter opens on the
                // image list, where no entry is then selected, although backgroundColor and the
                // frame are white.
                if (whiteBackgroundFlag == 1) {
                    bean.setSelect(true);
                } else {
                    bean.setSelect(false);
                }
                bean.setTitle("标准白");
                bean.setColor(photoType == 8 ? R.mipmap.icon_bg_deep : R.mipmap.icon_certificate_deep);
                bean.setOriginSrc(R.mipmap.bg_white);
            } else if (i == 2) {
                bean.setSelect(false);
                bean.setTitle("标准红");
                bean.setColor(photoType == 8 ? R.mipmap.icon_bg_formal : R.mipmap.icon_certificate_formal);
                bean.setOriginSrc(R.mipmap.bg_red);
            } else if (i == 3) {
                bean.setSelect(false);
                bean.setTitle("标准蓝白");
                bean.setColor(photoType == 8 ? R.mipmap.icon_bg_lively : R.mipmap.icon_certificate_lively);
                bean.setOriginSrc(R.mipmap.bg_gradient);
            } else if (i == 4) {
                bean.setSelect(false);
                bean.setTitle("标准灰白");
                bean.setColor(photoType == 8 ? R.mipmap.icon_bg_cute : R.mipmap.icon_certificate_cute);
                bean.setOriginSrc(R.mipmap.bg_gray);
            }
            standardBackgrounds.add(bean);
        }


        // All fashion entries start unselected, because no default background comes from this
        // list.
        for (int i = 0; i < 5; i++) {
            BackgroundBean bean = new BackgroundBean();
            if (i == 0) {
                bean.setSelect(false);
                bean.setTitle("粉夏");
                bean.setColor(photoType == 8 ? R.mipmap.icon_bg_fenxia : R.mipmap.icon_fashion_fenxia);
                bean.setOriginSrc(R.mipmap.bg_fenxia);
            } else if (i == 1) {
                bean.setSelect(false);
                bean.setTitle("甜橙");
                bean.setColor(photoType == 8 ? R.mipmap.icon_bg_tianceng : R.mipmap.icon_fashion_tianceng);
                bean.setOriginSrc(R.mipmap.bg_tianceng);
            } else if (i == 2) {
                bean.setSelect(false);
                bean.setTitle("茶绿");
                bean.setColor(photoType == 8 ? R.mipmap.icon_bg_tea : R.mipmap.icon_fashion_tea);
                bean.setOriginSrc(R.mipmap.bg_tea);
            } else if (i == 3) {
                bean.setSelect(false);
                bean.setTitle("奶黄");
                bean.setColor(photoType == 8 ? R.mipmap.icon_bg_naihuang : R.mipmap.icon_fashion_naihuang);
                bean.setOriginSrc(R.mipmap.bg_naihuang);
            } else if (i == 4) {
                bean.setSelect(false);
                bean.setTitle("樱紫");
                bean.setColor(photoType == 8 ? R.mipmap.icon_bg_yinzi : R.mipmap.icon_fashion_yinzi);
                bean.setOriginSrc(R.mipmap.bg_yinzi);
            }

            fashionBackgrounds.add(bean);
        }

        for (int i = 0; i < 5; i++) {
            BackgroundBean bean = new BackgroundBean();
            if (i == 0) {
                // In type 8 mode without a white request the first image entry (素白) starts
                // selected, matching the default backgroundColor and frame.
                if (photoType == 8 && whiteBackgroundFlag != 1) {
                    bean.setSelect(true);
                } else {
                    bean.setSelect(false);
                }
                bean.setTitle("素白");
                bean.setColor(photoType == 8 ? R.mipmap.icon_bg_subai : R.mipmap.icon_image_subai);
                bean.setOriginSrc(R.mipmap.bg_subai);
            } else if (i == 1) {
                bean.setSelect(false);
                bean.setTitle("润黄");
                bean.setColor(photoType == 8 ? R.mipmap.icon_bg_sunhuang : R.mipmap.icon_image_runhuang);
                bean.setOriginSrc(R.mipmap.bg_runhuang);
            } else if (i == 2) {
                bean.setSelect(false);
                bean.setTitle("碳灰");
                bean.setColor(photoType == 8 ? R.mipmap.icon_bg_tanhui : R.mipmap.icon_image_tanhui);
                bean.setOriginSrc(R.mipmap.bg_tanhui);
            } else if (i == 3) {
                bean.setSelect(false);
                bean.setTitle("海蓝");
                bean.setColor(photoType == 8 ? R.mipmap.icon_bg_hailan : R.mipmap.icon_image_hailan);
                bean.setOriginSrc(R.mipmap.bg_hailan);
            } else if (i == 4) {
                bean.setSelect(false);
                bean.setTitle("冷灰");
                bean.setColor(photoType == 8 ? R.mipmap.icon_bg_lenghui : R.mipmap.icon_image_lenghui);
                bean.setOriginSrc(R.mipmap.bg_lenghui);
            }
            imageBackgrounds.add(bean);
        }

        // All formal entries start unselected, because no default background comes from this list.
        for (int i = 0; i < 5; i++) {
            BackgroundBean bean = new BackgroundBean();
            if (i == 0) {
                bean.setSelect(false);
                bean.setTitle("雅红");
                bean.setColor(photoType == 8 ? R.mipmap.icon_bg_yahong : R.mipmap.icon_formal_yahong);
                bean.setOriginSrc(R.mipmap.bg_yahong);
            } else if (i == 1) {
                bean.setSelect(false);
                bean.setTitle("纯蓝");
                bean.setColor(photoType == 8 ? R.mipmap.icon_bg_chunlan : R.mipmap.icon_formal_chunlan);
                bean.setOriginSrc(R.mipmap.bg_chunlan);
            } else if (i == 2) {
                bean.setSelect(false);
                bean.setTitle("焦黑");
                bean.setColor(photoType == 8 ? R.mipmap.icon_bg_jiaohei : R.mipmap.icon_formal_jiaohei);
                bean.setOriginSrc(R.mipmap.bg_jiaohei);
            } else if (i == 3) {
                bean.setSelect(false);
                bean.setTitle("奢绿");
                bean.setColor(photoType == 8 ? R.mipmap.icon_bg_shelv : R.mipmap.icon_formal_shelv);
                bean.setOriginSrc(R.mipmap.bg_shelv);
            } else if (i == 4) {
                bean.setSelect(false);
                bean.setTitle("冷紫");
                bean.setColor(photoType == 8 ? R.mipmap.icon_bg_lengzi : R.mipmap.icon_formal_lengzi);
                bean.setOriginSrc(R.mipmap.bg_lengzi);
            }
            formalBackgrounds.add(bean);
        }

        // The opening list must be the one at tab position 0 for this photoType, or the
        // highlighted tab and the shown backgrounds would disagree.
        currentBackgrounds = photoType == 8 ? imageBackgrounds : standardBackgrounds;
        backgroundAdapter = new BackgroundAdapter(this, currentBackgrounds, new OnItemClickListener() {
            @Override
            public void onItemSelected(int position) {

            }

            @Override
            public void onItemClick(int position) {
                // Each branch resolves the position against the list the current tab shows, clears
                // the selection flags of the other three lists and leaves the tapped list's flags
                // alone. Then it shows the title in the tip, records it as backgroundColor, sets
                // the frame drawable and starts the fade. For type 8 with selectedTab 2 and
                // position 3, the result is 奶黄 and bg_naihuang.
                if (photoType == 8) {
                    if (selectedTab == 0) {
                        clearFashionSelection();
                        clearStandardSelection();
                        clearFormalSelection();
                        tv_filter_tip.setText(imageBackgrounds.get(position).getTitle());
                        backgroundColor = imageBackgrounds.get(position).getTitle();
                        csl_photo_background.setBackgroundResource(imageBackgrounds.get(position).getOriginSrc());
                        fadeOutFilterTip();
                    } else if (selectedTab == 1) {
                        clearFashionSelection();
                        clearStandardSelection();
                        clearImageSelection();
                        tv_filter_tip.setText(formalBackgrounds.get(position).getTitle());
                        backgroundColor = formalBackgrounds.get(position).getTitle();
                        csl_photo_background.setBackgroundResource(formalBackgrounds.get(position).getOriginSrc());
                        fadeOutFilterTip();
                    } else if (selectedTab == 2) {
                        clearStandardSelection();
                        clearFormalSelection();
                        clearImageSelection();
                        tv_filter_tip.setText(fashionBackgrounds.get(position).getTitle());
                        backgroundColor = fashionBackgrounds.get(position).getTitle();
                        csl_photo_background.setBackgroundResource(fashionBackgrounds.get(position).getOriginSrc());
                        fadeOutFilterTip();
                    } else {
                        clearFashionSelection();
                        clearImageSelection();
                        clearFormalSelection();
                        tv_filter_tip.setText(standardBackgrounds.get(position).getTitle());
                        backgroundColor = standardBackgrounds.get(position).getTitle();
                        csl_photo_background.setBackgroundResource(standardBackgrounds.get(position).getOriginSrc());
                        fadeOutFilterTip();
                    }
                } else {
                    if (selectedTab == 0) {
                        clearFashionSelection();
                        clearFormalSelection();
                        clearImageSelection();
                        tv_filter_tip.setText(standardBackgrounds.get(position).getTitle());
                        backgroundColor = standardBackgrounds.get(position).getTitle();
                        csl_photo_background.setBackgroundResource(standardBackgrounds.get(position).getOriginSrc());
                        fadeOutFilterTip();
                    } else if (selectedTab == 1) {
                        clearFormalSelection();
                        clearStandardSelection();
                        clearImageSelection();
                        tv_filter_tip.setText(fashionBackgrounds.get(position).getTitle());
                        backgroundColor = fashionBackgrounds.get(position).getTitle();
                        csl_photo_background.setBackgroundResource(fashionBackgrounds.get(position).getOriginSrc());
                        fadeOutFilterTip();
                    } else if (selectedTab == 2) {
                        clearFashionSelection();
                        clearStandardSelection();
                        clearFormalSelection();
                        tv_filter_tip.setText(imageBackgrounds.get(position).getTitle());
                        backgroundColor = imageBackgrounds.get(position).getTitle();
                        csl_photo_background.setBackgroundResource(imageBackgrounds.get(position).getOriginSrc());
                        fadeOutFilterTip();
                    } else {
                        clearFashionSelection();
                        clearStandardSelection();
                        clearImageSelection();
                        tv_filter_tip.setText(formalBackgrounds.get(position).getTitle());
                        backgroundColor = formalBackgrounds.get(position).getTitle();
                        csl_photo_background.setBackgroundResource(formalBackgrounds.get(position).getOriginSrc());
                        fadeOutFilterTip();
                    }
                }
            }
        });
        GridLayoutManager backgroundLayoutManager = new GridLayoutManager(this, 5);
        rc_background.setLayoutManager(backgroundLayoutManager);
        rc_background.setAdapter(backgroundAdapter);

    }

    public final void saveAndNavigate() {
        // A single timestamp feeds every time field and the "time" extra, so the record, the photo
        // entry and the next screen share the same formatted values.
        long time = System.currentTimeMillis();
        if (photoType == 8) {
            HistoryImageInfo historyInfo = new HistoryImageInfo();
            historyInfo.setTime(AppUtils.formatTime(time));
            historyInfo.setCurrentTime(AppUtils.formatCurrentTime(time));

            historyInfo.setTitle(title);
            historyInfo.setBackgroundColor(backgroundColor);
            historyInfo.setPixelWidth(pixelWidth);
            historyInfo.setPixelHeight(pixelHeight);
            historyInfo.setPrintWidth(printWidth);
            historyInfo.setPrintHeight(printHeight);
            historyInfo.setPrintStandard(printStandard);

            // The composed image is taken by drawing the background frame view, portrait included.
            // If saving throws, the user is told and nothing is recorded or opened.
            try {
                // Drawing csl_photo_background captures the frame drawable with the portrait views
                // inside it, so the file holds the background as currently chosen.
                historyInfo.setFilePath(AppUtils.saveImage(this,
                        AppUtils.bitmapToBytes(AppUtils.viewToBitmap(csl_photo_background))));
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            ImagePhoto image = new ImagePhoto();
            image.setTime(AppUtils.formatTime(time));
            image.setCurrentTime(AppUtils.formatCurrentTime(time));
            try {
                // The raw portrait bytes are written as a second, separate file from the composed
                // one.
                image.setFilePath(AppUtils.saveImage(this, photoBytes));
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            // Saved only once both files are written.
            image.save();
            Intent intent = new Intent(this, DownloadImageActivity.class);
            intent.putExtra("time", AppUtils.formatCurrentTime(time));
            // The history object goes out as an Intent extra and is not saved here, unlike the
            // ImagePhoto entry just above.
            intent.putExtra("historyBean", historyInfo);
            intent.putExtra("type", 0);

            // Request code 0 is not checked in onActivityResult, which acts on the result code
            // alone.
            startActivityForResult(intent, 0);

            // The event names follow the list rather than the tab position. Tab 0 here is the
            // image list and sends the same name as tab 2 in the other mode.
            if (selectedTab == 0) {
                AppUtils.onEvent(this, "042_.2.0.0_function19");
            } else if (selectedTab == 1) {
                AppUtils.onEvent(this, "043_.2.0.0_function20");
            } else if (selectedTab == 2) {
                AppUtils.onEvent(this, "041_.2.0.0_function18");
            } else {
                AppUtils.onEvent(this, "040_.2.0.0_function17");
            }

        } else {

            // In this mode the event is sent before any file is written, so it is sent even when a
            // save below fails and returns.
            if (selectedTab == 0) {
                AppUtils.onEvent(this, "040_.2.0.0_function17");
            } else if (selectedTab == 1) {
                AppUtils.onEvent(this, "041_.2.0.0_function18");
            } else if (selectedTab == 2) {
                AppUtils.onEvent(this, "042_.2.0.0_function19");
            } else {
                AppUtils.onEvent(this, "043_.2.0.0_function20");
            }

            HistoryInfo historyInfo = new HistoryInfo();
            historyInfo.setTime(AppUtils.formatTime(time));
            historyInfo.setCurrentTime(AppUtils.formatCurrentTime(time));

            historyInfo.setTitle(title);
            historyInfo.setBackgroundColor(backgroundColor);
            historyInfo.setPixelWidth(pixelWidth);
            historyInfo.setPixelHeight(pixelHeight);
            historyInfo.setPrintWidth(printWidth);
            historyInfo.setPrintHeight(printHeight);
            historyInfo.setPrintStandard(printStandard);

            try {
                historyInfo.setFilePath(AppUtils.saveImage(this,
                        AppUtils.bitmapToBytes(AppUtils.viewToBitmap(csl_photo_background))));
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            IDPhoto image = new IDPhoto();
            image.setTime(AppUtils.formatTime(time));
            image.setCurrentTime(AppUtils.formatCurrentTime(time));
            try {
                image.setFilePath(AppUtils.saveImage(this, photoBytes));
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            image.save();
            Intent intent = new Intent(this, DownloadActivity.class);
            intent.putExtra("time", AppUtils.formatCurrentTime(time));
            intent.putExtra("historyBean", historyInfo);
            intent.putExtra("type", 0);

            startActivityForResult(intent, 0);
        }

    }

    /**
     * Resets every selection flag in this list. The background listener calls these helpers so
     * that only the tapped list can still hold a selected entry.
     */
    public final void clearStandardSelection() {
        for (int i = 0; i < standardBackgrounds.size(); i++) {
            standardBackgrounds.get(i).setSelect(false);
        }
    }

    public final void clearFormalSelection() {
        for (int i = 0; i < formalBackgrounds.size(); i++) {
            formalBackgrounds.get(i).setSelect(false);
        }
    }

    public final void clearFashionSelection() {
        for (int i = 0; i < fashionBackgrounds.size(); i++) {
            fashionBackgrounds.get(i).setSelect(false);
        }
    }

    public final void clearImageSelection() {
        for (int i = 0; i < imageBackgrounds.size(); i++) {
            imageBackgrounds.get(i).setSelect(false);
        }
    }

    /**
     * Each call shows the tip and fades it out over 2000 ms. No end listener hides it, so it stays
     * VISIBLE at the alpha the fade leaves it, and the next background tap shows it again.
     */
    public final void fadeOutFilterTip() {
        YoYo.with(Techniques.FadeOut)
                .duration(2000)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Guarded in case the animation starts after the bound view has been
                        // cleared.
                        if (ll_filter_tip != null) {
                            ll_filter_tip.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(ll_filter_tip);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 1001, 1003, 1004 and 1005 are passed to this screen's caller and close it.
        // Any other code, including a plain back press with 0, returns the user to editing.
        if (resultCode == 1001) {
            setResult(1001);
            finish();
        } else if (resultCode == 1003) {
            setResult(1003);
            finish();
        } else if (resultCode == 1004) {
            setResult(1004);
            finish();
        } else if (resultCode == 1005) {
            setResult(1005);
            finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of the request is examined. An empty array, as for an interrupted
        // request, does nothing, and a request for other permissions is ignored.
        if (permissions.length > 0 && (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE))) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 101 is the code onViewClicked uses when asking for the storage permissions, so
                // only that grant starts an export. A denial shows the toast whatever the code.
                if (requestCode == 101) {
                    saveAndNavigate();
                }
            } else {
                // Permission denied by user
                Toast.makeText(this, getResources().getString(R.string.no_permission), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick({R.id.iv_edit_back,R.id.iv_edit_export})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_edit_export:
                long currentTime = System.currentTimeMillis();
                // Clicks within 3000 ms of the last accepted one are dropped without updating
                // lastExportTime. Clicks at 10000 and 12000 ms: the second is dropped, and one at
                // 13000 ms goes through.
                if (currentTime - lastExportTime < 3000) {
                    return;
                }
                // The time is stored before the permission check, so a click that only opens the
                // dialog also starts the three-second window.
                lastExportTime = currentTime;
                // Only the write permission is checked here, though both storage permissions are
                // requested. The dialog's confirm button asks the system, and the answer arrives
                // in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    PermissionDialog.show(this, 399, new PermissionDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            ActivityCompat.requestPermissions(PhotoEditActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
                        }

                        @Override
                        public void onCancel() {
                            Toast.makeText(PhotoEditActivity.this, getResources().getString(R.string.no_permission), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    saveAndNavigate();
                }
                break;
            case R.id.iv_edit_back:
                finish();
                break;
        }
    }

}
