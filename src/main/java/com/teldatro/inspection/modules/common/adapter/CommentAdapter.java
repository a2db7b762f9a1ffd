/*
 * List adapter that binds LocalPhotoItem entries into item_publish_photo cells for a photo picker
 * grid. An item whose localUrl equals "发布" is the add tile: it shows a camera icon and a click
 * calls onAddPhoto. Any other item loads its image, reveals its delete button on long press, and a
 * tap on that button calls onDeletePhoto with the item's URL. The adapter never edits the list
 * itself; the PhotoActionListener must change the data and refresh the adapter.
 */
package com.teldatro.inspection.modules.common.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldatro.inspection.R;
import com.teldatro.inspection.utils.ImageLoaderKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class CommentAdapter extends BaseQuickAdapter<LocalPhotoItem, BaseViewHolder> {
    /**
     * Always true here; isEditable exposes it to the long-press listener, which reveals the delete
     * button only while it holds.
     */
    private final boolean editable = true;
    /**
     * Receives add and delete requests; the constructor rejects null.
     */
    private final PhotoActionListener listener;

    public interface PhotoActionListener {
        void onAddPhoto();

        void onDeletePhoto(String localUrl);
    }

    final class AddPhotoClickListener implements View.OnClickListener {
        AddPhotoClickListener() {
        }

        @Override
        public final void onClick(View view) {
            CommentAdapter.this.getListener().onAddPhoto();
        }
    }

    final class DeletePhotoClickListener implements View.OnClickListener {
        final String localUrl;

        /**
         * The URL is captured at bind time, so the callback names the photo this cell showed when
         * it was last bound.
         */
        DeletePhotoClickListener(String localUrl) {
            this.localUrl = localUrl;
        }

        @Override
        public final void onClick(View view) {
            CommentAdapter.this.getListener().onDeletePhoto(this.localUrl);
        }
    }

    // Reveals the delete button on long press of an editable photo
    final class ShowDeleteLongClickListener implements View.OnLongClickListener {
        final AppCompatImageView del;
        final String localUrl;

        ShowDeleteLongClickListener(String localUrl, AppCompatImageView del) {
            this.localUrl = localUrl;
            this.del = del;
        }

        @Override
        public final boolean onLongClick(View view) {
            // Returning true in both branches consumes the long press, so no click fires after it.
            if (Intrinsics.areEqual("发布", this.localUrl) || !CommentAdapter.isEditable(CommentAdapter.this)) {
                return true;
            }
            AppCompatImageView appCompatImageView = this.del;
            Intrinsics.checkExpressionValueIsNotNull(appCompatImageView, "del");
            // 0 is View.VISIBLE.
            appCompatImageView.setVisibility(0);
            return true;
        }
    }

    public CommentAdapter(ArrayList<LocalPhotoItem> mPhotoList, PhotoActionListener mDelPhotoListener) {
        // Java requires the super call first, so the list reaches the base class before the null
        // checks run.
        super(R.layout.item_publish_photo, mPhotoList);
        Intrinsics.checkParameterIsNotNull(mPhotoList, "mPhotoList");
        Intrinsics.checkParameterIsNotNull(mDelPhotoListener, "mDelPhotoListener");
        this.listener = mDelPhotoListener;
    }

    public static final boolean isEditable(CommentAdapter adapter) {
        return adapter.editable;
    }

    public final PhotoActionListener getListener() {
        return this.listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalPhotoItem item) {
        Intrinsics.checkParameterIsNotNull(helper, "helper");
        Intrinsics.checkParameterIsNotNull(item, "item");
        ImageView imageView = (ImageView) helper.getView(R.id.img_photo);
        AppCompatImageView appCompatImageView = (AppCompatImageView) helper.getView(R.id.img_del);
        Intrinsics.checkExpressionValueIsNotNull(appCompatImageView, "del");
        // The delete button ends up INVISIBLE (4) on every bind, which resets a button a recycled
        // cell had revealed while keeping its layout space.
        appCompatImageView.setVisibility(0);
        String localUrl = item.getLocalUrl();
        appCompatImageView.setVisibility(4);
        // Any value other than the "发布" sentinel is treated as a photo path to load.
        if (!Intrinsics.areEqual("发布", localUrl)) {
            Intrinsics.checkExpressionValueIsNotNull(imageView, "photo");
            ImageLoaderKt.loadImageWithPlaceholder(imageView, localUrl, R.color.colorDividerLight);
            appCompatImageView.setOnClickListener(new DeletePhotoClickListener(localUrl));
            imageView.setOnLongClickListener(new ShowDeleteLongClickListener(localUrl, appCompatImageView));
            // Replaces an add-photo click listener a recycled cell may still carry.
            imageView.setOnClickListener(NoOpClickListener.INSTANCE);
            return;
        }
        imageView.setImageResource(R.mipmap.ic_select_camera);
        imageView.setOnClickListener(new AddPhotoClickListener());
        // Replaces a reveal-delete long-press listener left from a recycled photo cell.
        imageView.setOnLongClickListener(NoOpLongClickListener.INSTANCE);
    }
}
