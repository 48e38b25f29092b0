/*
 * Screen that shows one exported photo. BaseActivity inflates the layout and binds the views, then
 * initView reads the HistoryInfo from the "historyBean" extra, puts its title in the header and
 * decodes the image at its file path into the image view. The back button just finishes the
 * screen.
 */
package com.vr9.cv62.tvl;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vr9.cv62.tvl.base.BaseActivity;
import com.vr9.cv62.tvl.bean.HistoryInfo;

/**
 * Shows the photo that the editor just exported, from the file path of its "historyBean" extra.
 */
public class DownloadActivity extends BaseActivity {

    @BindView(R.id.iv_download_photo)
    public ImageView iv_download_photo;

    @BindView(R.id.tv_download_title)
    public TextView tv_download_title;

    @Override
    public int getLayout() {
        return R.layout.activity_download;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        HistoryInfo historyInfo = (HistoryInfo) getIntent().getSerializableExtra("historyBean");
        tv_download_title.setText(historyInfo.getTitle());
        iv_download_photo.setImageBitmap(BitmapFactory.decodeFile(historyInfo.getFilePath()));
    }

    @OnClick(R.id.iv_download_back)
    public void onViewClicked() {
        finish();
    }
}
